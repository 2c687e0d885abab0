/*
 * Drives device binding as a chain of states held by a BinderContext and relays each state's
 * progress to a BindView. init builds the scan, connect-ap, ping, set-wifi and binding states, and
 * start registers a WifiResultBR for wifi broadcasts. The context reports back through
 * onActionStart, onDoAction and onActionFailed. onDoAction removes finished states, starts the
 * next current state, and points the wifi receiver and MyService observers at it. stop halts the
 * states, unregisters the receiver and clears all references.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.bind.BindUtils;
import com.talririo.smartcall.bind.BinderContext;
import com.talririo.smartcall.bind.BindingState;
import com.talririo.smartcall.bind.ConnectApState;
import com.talririo.smartcall.bind.IBindState;
import com.talririo.smartcall.bind.IContext;
import com.talririo.smartcall.bind.IWifiState;
import com.talririo.smartcall.bind.PingInfoState;
import com.talririo.smartcall.bind.ScanState;
import com.talririo.smartcall.bind.SetWifiState;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.bind.WifiResultBR;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.MyScanResult;
import com.talririo.smartcall.entity.msg.MsgClientPost;
import com.talririo.smartcall.listener.RequestCallback;

import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class BinderHandler implements IContext.ActionListener {

    private Context context;
    private BindView bindView;
    private BinderContext binderContext;
    /**
     * Set to the scan state in init; start hands it to the wifi receiver as its listener.
     */
    private IWifiState iWifiState;
    /**
     * Created in start and unregistered in stop; state transitions in onDoAction and onActionStart
     * re-point its listener at the context's current state.
     */
    private WifiResultBR wifiResultBR;
    /**
     * Given to the context and passed to BindUtils.transformMyList together with the raw scan
     * results.
     */
    private Pattern pattern;
    private DevType type;//绑定的设备类型,可以为空

    /**
     * start runs before init so that wifiResultBR exists when init hands it to the new
     * BinderContext.
     */
    public BinderHandler(Context context, BindView bindView, Pattern pattern) {
        this.context = context;
        this.bindView = bindView;
        this.pattern = pattern;
        start();
        init();
    }

    /**
     * Same order as the other constructor; type is also handed to the context in init.
     */
    public BinderHandler(Context context, BindView bindView, Pattern pattern, DevType type) {
        this.context = context;
        this.bindView = bindView;
        this.pattern = pattern;
        this.type = type;
        start();
        init();
    }

    public BinderContext getBinderContext() {
        return binderContext;
    }


    /**
     * The scan state is built with the view's device type and also becomes iWifiState.
     */
    private void init() {

        binderContext = new BinderContext(context);
        binderContext.setSetWifiListener(wifiResultBR);
        binderContext.setPattern(pattern);
        binderContext.setBindDevType(type);

        ScanState scanState = new ScanState<>(bindView.getDeviceType());
        ConnectApState connectApState = new ConnectApState();
        SetWifiState setWifiState = new SetWifiState();
        BindingState bindingState = new BindingState();
        PingInfoState pingInfoState = new PingInfoState();
        iWifiState = (IWifiState) scanState;
        // Registers this handler so the context's callbacks arrive at onDoAction, onActionFailed
        // and onActionStart.
        binderContext.setActionListener(this);
        // states run in reverse order of adding: scan first, binding last
        binderContext.addState(bindingState);
        binderContext.addState(setWifiState);
        binderContext.addState(pingInfoState);
        binderContext.addState(connectApState);
        binderContext.addState(scanState);
    }

    /**
     * Reuses any existing receiver, so a repeat call registers the same object again. It listens
     * for wifi state, scan results, network ids, supplicant state and connection, network state
     * and signal strength broadcasts.
     */
    public void start() {
        if (wifiResultBR == null) {
            wifiResultBR = new WifiResultBR();
        }
        wifiResultBR.setWifiResultListener(iWifiState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        context.registerReceiver(wifiResultBR, filter);
    }

    /**
     * Each state's stopAction runs in its own try block so one failure does not skip the rest.
     * Errors from unregistering are ignored, and bindView is nulled so the null checks skip any
     * later UI updates.
     */
    public void stop() {
        Log.e("BINDERHANDLER", "stop:--------------------");
        Stack<IBindState> stateStack = binderContext == null ? null : binderContext.getStateStack();
        if (stateStack != null) {
            for (IBindState state : stateStack) {
                try {
                    state.stopAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            if (wifiResultBR != null) {
                wifiResultBR.setWifiResultListener(null);
                context.unregisterReceiver(wifiResultBR);
                wifiResultBR = null;
            }
        } catch (Exception e) {

        }
        bindView = null;
        context = null;
        binderContext = null;
    }


    /**
     * Dispatches on the class of the reporting state and on the type of the obj it reported.
     */
    @Override
    public void onDoAction(IBindState state, Object obj) {
        DswLog.d("onDoAction: " + state + " " + obj);
        if (state instanceof ScanState) {
            if (obj != null) {
                // A ScanObject ends the scan: results are converted through the pattern, then the
                // current state is stopped and the scan state removed, each guarded so a failure
                // is only logged. Finally the view receives the list.
                if (obj instanceof ScanState.ScanObject) {
                    List<ScanResult> resultList = ((ScanState.ScanObject) obj).resultList;
                    List<MyScanResult> sortedList = BindUtils.transformMyList(resultList, pattern);
                    DswLog.d("resultList: " + sortedList);
                    if (binderContext != null) {
                        try {
                            IBindState currentState = binderContext.getCurrentState();
                            if (currentState != null) {
                                currentState.stopAction();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DswLog.e("get current state stop action error:" + e.getMessage());
                        }
                        try {
                            binderContext.removeState(state);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DswLog.e("bind context remove state error:" + e.getMessage());
                        }
                    }
                    if (bindView != null) {
                        bindView.scanFinish(sortedList);
                    }
                } else if (obj instanceof List) {
                    binderContext.removeState(state);
                    while (!(binderContext.getCurrentState() instanceof SetWifiState)) {
                        binderContext.removeState(binderContext.getCurrentState());
                    }
                    binderContext.getCurrentState().startAction();
                    if (bindView != null) {
                        bindView.showSetWifiFragment();
                    }
                }
                if (obj instanceof Integer) {
                    int ret = (int) obj;
                }
            } else {
                // A null scan result is reported to the view as scan failure -1.
                DswLog.d("object is null");
                if (bindView != null) {
                    bindView.scanFailed(-1);
                }
            }
        }


        // ping result 4: go back to the connect-ap step, unless the device is on 3G
        if (state instanceof PingInfoState) {
            if (obj instanceof Integer && ((Integer) obj) == 4) {
                if (handle3G()) {
                    return;
                }
                // The state that becomes current after removal takes over the wifi receiver, and
                // the view is told connect-ap result 7.
                binderContext.removeState(state);
                wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
                if (bindView != null) {
                    bindView.connectApResult(7);
                }
            }
        }

        if (state instanceof UpdateDogState) {
            if (obj instanceof Integer) {
                int sate = (int) obj;
                DswLog.d("ucos version check: " + Integer.toHexString(sate) + " " + bindView);
                // Codes 5 to 8 are only forwarded to the view. Code 9 stops the current state,
                // removes the update state, hands the receiver to the next state and reports
                // result 7. Other values are ignored.
                switch (sate) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        if (bindView != null) {
                            bindView.updateDogState(sate);
                        }
                        break;
                    case 9:
                        try {
                            binderContext.getCurrentState().stopAction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        binderContext.removeState(state);
                        wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
                        if (bindView != null) {
                            bindView.connectApResult(7);
                        }
                        break;
                }
            }
        }

        if (state instanceof ConnectApState) {
            if (obj instanceof Integer) {
                // Only result 7 advances, by removing the connect-ap state and starting whichever
                // state is then current; other integers are ignored.
                if (((int) obj) == 7) {
                    binderContext.removeState(state);
                    binderContext.getCurrentState().startAction();
                }
            } else {
                DswLog.d("ConnectApState.." + obj);
            }
        }
        if (state instanceof SetWifiState) {
            // An ArrayObject starts the next state with it, gives that state the wifi receiver
            // and, if it is a RequestCallback, adds it as a MyService observer. A String result
            // does the same but leaves the wifi listener unchanged.
            if ((obj instanceof MsgClientPost.ArrayObject)) {
                if (binderContext != null) {
                    binderContext.removeState(state);
                    wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
                    DswLog.d("setWifiFinish： " + obj);
                    binderContext.getCurrentState().startAction(obj);
                    if (binderContext.getCurrentState() instanceof RequestCallback) {
                        MyService.addObserver((RequestCallback) binderContext.getCurrentState());
                    } else {
                        DswLog.d("ABindState god err happen");
                    }
                }
            } else if (obj instanceof String) {
                binderContext.removeState(state);
                binderContext.getCurrentState().startAction(obj);
                if (binderContext.getCurrentState() instanceof RequestCallback) {
                    MyService.addObserver((RequestCallback) binderContext.getCurrentState());
                } else {
                    DswLog.d("ABindState god err happen");
                }
            }
        }

        if (state instanceof BindingState) {
            if (bindView != null) {
                if (obj instanceof Integer) {
                    Integer integer = (Integer) obj;
                    bindView.bindingState(integer);
                    // Codes 2 and 4 end binding, so the binding state stops observing MyService;
                    // other codes leave it registered.
                    boolean isEnd = integer == 2 || integer == 4;
                    if (isEnd) {
                        MyService.delObserver((RequestCallback) state);
                    }
                }
            }
        }
    }

    /**
     * @return true if the device is on 3G and binding was restarted
     */
    private boolean handle3G() {
        // When the ping reply's mNet is 2, the current state is removed twice and the context
        // restarts through start().
        AContext.CidPingInfo cidPingInfo = binderContext.getCidPingInfo();
        if (cidPingInfo != null) {
            if (cidPingInfo.jfgPong != null && cidPingInfo.jfgPong.mNet == 2) {
                binderContext.removeState(binderContext.getCurrentState());
                binderContext.removeState(binderContext.getCurrentState());
                binderContext.start();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActionFailed(IBindState state, int failCode) {
        DswLog.d("onFailed: " + state + " " + failCode);
        if (state instanceof ScanState) {
            if (bindView != null) {
                bindView.scanFailed(failCode);
            }
        }
        if (state instanceof ConnectApState) {
            if (bindView != null) {
                bindView.connectApResult(failCode);
            }
            DswLog.d("connectApResult： " + failCode);
        }

        if (state instanceof SetWifiState) {
            DswLog.d("setWifiFailed： failcode ==>" + failCode);
            if (failCode == 5) {
                if (bindView != null) {
                    String wifi = ((SetWifiState) state).getWifi();
                    bindView.deviceWifiChange(wifi);
                }
            } else {
                if (bindView != null) {
                    bindView.setWifiFailed(failCode);
                }
            }
        }
        if (state instanceof BindingState) {
            if (bindView != null) {
                bindView.bindingState(failCode);
            }
            DswLog.d("bindState： " + failCode);
        }
        if (state instanceof PingInfoState) {
            DswLog.d("PingInfoStateFailed failcode =>" + failCode);
            if (failCode == 3) {
                if (bindView != null) {
                    bindView.pingOverTime();
                }
            } else if (failCode == 5) {
                if (bindView != null) {
                    bindView.deviceWifiChange(((PingInfoState) state).getWifi());
                }
            }
        }
    }

    @Override

    public void onActionStart(IBindState state) {
        DswLog.d("onActionStart: " + state);
        if (state instanceof ScanState) {
            if (bindView != null) {
                bindView.startScan();
            }
            DswLog.d("startScan");
        }
        //获取设备状态是否需要升级
        if (state instanceof UpdateDogState) {

            binderContext.getClientUdp().addIUdpListener(binderContext.getCurrentState());
            wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
            if (bindView != null) {
                bindView.startConnectAp();
            }
            DswLog.d("startConnectAp");
        }

        if (state instanceof ConnectApState) {
            wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
            binderContext.getClientUdp().addIUdpListener(binderContext.getCurrentState());
            if (bindView != null) {
                bindView.startConnectAp();
            }
            DswLog.d("startConnectAp");
        }

        if (state instanceof PingInfoState) {
            if (bindView != null) {
                bindView.startConnectAp();
            }
            DswLog.d("startPingInfo");
        }
        if (state instanceof SetWifiState) {
            wifiResultBR.setWifiResultListener((IWifiState) binderContext.getCurrentState());
            binderContext.getClientUdp().addIUdpListener(binderContext.getCurrentState());
            if (bindView != null) {
                bindView.setWifiStart();
                DswLog.d("setWifiStart");
            }
        }
        if (state instanceof BindingState) {
            if (bindView != null) {
                bindView.startBinding();
            }
            // The binding state is added as a MyService observer here and also after set-wifi in
            // onDoAction; onDoAction removes it once binding reports 2 or 4.
            if (binderContext.getCurrentState() instanceof RequestCallback) {
                MyService.addObserver((RequestCallback) binderContext.getCurrentState());
            } else {
                DswLog.d("ABindState god err happen");
            }
        }
    }
}
