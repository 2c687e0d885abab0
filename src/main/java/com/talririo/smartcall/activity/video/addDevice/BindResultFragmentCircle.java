/*
 * Shows the progress and outcome of binding a device: a circular progress view advanced once per
 * second by a timer, a status text, tips and a completion button. Outcome codes come in two ways.
 * One is setState, called from outside or from handleMsg when the fragment is registered with
 * CallbackManager. The other is onResume reading the Integer cached under "key_binding" in the
 * AContext. Code 2 is shown as success, 4 as timeout, 3 as a missing cid, 8 as already bound, and
 * any other code as a failure text taken from PlayerMsgpackMsg. Once a final outcome is shown,
 * isEnd is set and further state updates and the Wi-Fi switch-back message are ignored.
 */
package com.talririo.smartcall.activity.video.addDevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.NetUtils;
import com.talririo.publicApi.WifiUtils;
import com.talririo.smartcall.activity.add.DevType;
import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.bind.AContext;
import com.talririo.smartcall.engine.CallbackManager;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.PlayerMsgpackMsg;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.listener.RequestCallback;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.widget.view.CircleProgressView;
import com.lzy.okgo.utils.HttpUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * As a RequestCallback the fragment only gets handleMsg calls while registered with
 * CallbackManager, which onCreate does only for the wired type.
 */
public class BindResultFragmentCircle extends Fragment implements View.OnClickListener, RequestCallback {
    private static final String TAG = BindResultFragmentCircle.class.getSimpleName();
    public TextView mStateTextView;
    public Button mCompleteBtn;
    public TextView tvTips;
    public TextView watingTips;
    public TextView tvFaq;


    /**
     * Request code for the system Wi-Fi settings screen; onActivityResult checks for it and starts
     * another network check one second later.
     */
    private int FROM_WIFI_SETTING = 37008;

    public static BindResultFragmentCircle newInstance() {
        return new BindResultFragmentCircle();
    }

    /**
     * Set true when success, timeout, missing cid or another failure is displayed; setState,
     * onResume and the bind_reset_wifi handler all return early once it is true.
     */
    public boolean isEnd = false;
    private static final int bind_reset_wifi = 1;

    /**
     * Read only by canRebinding; while it stays true, canRebinding returns true whatever account
     * is cached.
     */
    private boolean supportFoceBinding = true;

    public void setSupportFoceBinding(boolean supportFoceBinding) {
        this.supportFoceBinding = supportFoceBinding;
    }

    /**
     * Compared with WIFIType and WiredType, and defaults to WIFIType. bindType must be called
     * before onCreate for the wired observer registration to take effect. It must also stay
     * unchanged until onDestroy, which unregisters under the same test.
     */
    private int type = 0;

    public void bindType(int type) {
        this.type = type;
    }

    public static int WIFIType = 0;
    public static int WiredType = 1;

    /**
     * Filled from the binding response's account when ret is 8 in wired mode, and shown in the
     * single-button already-bound dialog.
     */
    public String account = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WiredType == type) {
            CallbackManager.getInstance().addObserver(this);
        }
        // Keeps the screen on while binding runs; onDestroy clears the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void setIsEnd(boolean value) {
        this.isEnd = value;
    }

    public boolean getIsEnd() {
        return this.isEnd;
    }

    private CircleProgressView progressView;
    /**
     * Ticks remaining before the timer reports failure; start resets it to 180 one-second ticks,
     * roughly three minutes.
     */
    private int count = 180;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_add_result_layout_new, container, false);
        progressView = (CircleProgressView) v.findViewById(R.id.pd_connecting);
        mStateTextView = (TextView) v.findViewById(R.id.tv_connecting_state);
        mCompleteBtn = (Button) v.findViewById(R.id.btn_complete);
        tvTips = (TextView) v.findViewById(R.id.tv_tips);
        watingTips = (TextView) v.findViewById(R.id.waiting_tips);
        tvFaq = (TextView) v.findViewById(R.id.tv_failed);
        mCompleteBtn.setOnClickListener(this);
        // initDevView casts the host to BindDeviceActivity, so this fragment only works inside
        // that activity.
        initDevView(v);
        start();
        // The handler is created after start() but before checkNetwork, which posts onto it;
        // onResume also relies on it being set here.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == bind_reset_wifi) {
                    if (isEnd) return false;
                    // Prefers the application-wide context and falls back to the activity when it
                    // is unavailable.
                    Context context = ContextUtils.getContext();
                    if (context == null) {
                        context = getActivity();
                    }
                    if (context != null && aContext != null) {
                        String name = NetUtils.getNetName(context);
                        // Switches to the network named by aContext.getPRESSID() only when
                        // NetUtil.isDogWiFi accepts the name of the network currently connected.
                        if (NetUtil.isDogWiFi(name)) {
                            WifiUtils.convertWiFi(context, aContext.getPRESSID());
                        }
                    }
                }
                return false;
            }
        });
        // First connectivity check runs 30 seconds after the view is built.
        checkNetwork(30 * 1000);
        return v;
    }

    private DevType devType;

    private void initDevView(View v) {
        devType = ((BindDeviceActivity) getActivity()).devType;
        Log.d(TAG, "initDevView: DEVTYPE ==>" + devType.toString());
        setStateTextViewText(devType.bindResultTips);
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page at its "#bf" anchor in WebViewActivity, allowing the cached
                // copy to be used.
                startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("load_from_cache", true).putExtra("web_url", HtmlUrlGetter.getHelpPageUrlOpenFolder(getContext(), "#bf")));
            }
        });
    }

    /**
     * After the delay, no network at all shows the unavailable dialog at once. Otherwise an
     * asynchronous online check shows the same dialog only when it reports offline. The dialogs
     * and the return from Wi-Fi settings call this again, so checking repeats until the network is
     * online or the user gives up.
     */
    private void checkNetwork(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetUtil.isNetworkAvailable(getContext())) {
                    showUnvaliableDialog();
                } else {
                    NetUtil.isNetWorkOnline(getContext(), new NetUtil.NetworkOnlineListener() {
                        @Override
                        public void result(boolean isOnline) {
                            if (!isOnline) {
                                showUnvaliableDialog();
                            }
                        }
                    });
                }
            }
        }, delay);
    }

    private void showUnvaliableDialog() {
        Context context = getContext();
        // The posted check can run after the fragment lost its context; without a context no
        // dialog can be built.
        if (context == null)
            return;
        final NotifyDialog notifyDialog = new NotifyDialog(context);
        notifyDialog.setButtonText(R.string.Tap1_Tosetup, R.string.CANCEL);
        notifyDialog.show(R.string.BIND_CONNECT_SERVER_FAIL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                // Opens system Wi-Fi settings for a result so onActivityResult can schedule the
                // next check.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), FROM_WIFI_SETTING);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDialog.dismiss();
                // Cancelling does not end the flow directly; it asks whether to keep going or give
                // up.
                showAbandonDialog();
            }
        });
    }

    private void showAbandonDialog() {
        final NotifyDialog ndialog = new NotifyDialog(getContext());
        ndialog.setButtonText(R.string.CARRY_ON, R.string.GIVE_UP);
        ndialog.show(R.string.BIND_INFO, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndialog.dismiss();
                // Carrying on retries the network check after one second.
                checkNetwork(1000);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndialog.dismiss();
                getActivity().finish();
                // Giving up leaves the bind screen and returns to MyVideos, clearing activities
                // above it.
                startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FROM_WIFI_SETTING) {
            // The result code is not checked; any return from Wi-Fi settings triggers a recheck.
            checkNetwork(1000);
        }
    }

    private Timer timer;

    /**
     * Each resume, unless ended, queues the Wi-Fi switch-back message for 30 seconds later. It
     * then replays any result cached under "key_binding". setState drops results while the
     * fragment is not resumed, so this is how a result that arrived in the background gets shown.
     * The timeout branch here differs from setState: the button reads WELL_OK and the text does
     * not depend on login state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isEnd) return;
        handler.sendEmptyMessageDelayed(bind_reset_wifi, 30 * 1000);
        int finish = checkFinish();
        switch (finish) {
            // already bound
            case 8:
                if (type == WIFIType) {
                    dealReBind();
                } else {
                    dealReBind(account);
                }
                // Restarts the progress timer, which loadSuccess or loadFail may have stopped,
                // while the already-bound dialog is open.
                start();
                break;
            // success
            case 2:
                setCompleteBtnVisiblty(View.VISIBLE);
                loadSuccess();
                setStateTextViewText(R.string.ADD_SUCC_1);
                setCompleteBtnText(R.string.SAVE);
                tvTips.setVisibility(View.GONE);
                watingTips.setVisibility(View.GONE);
                isEnd = true;
                break;
            // timeout
            case 4:
                setCompleteBtnVisiblty(View.VISIBLE);
                setCompleteBtnText(R.string.WELL_OK);
                isEnd = true;
                loadFail();
                setStateTextViewText(R.string.NO_NERWORK_CHEAKDEVICE);
                tvTips.setVisibility(View.GONE);
                tvFaq.setVisibility(View.VISIBLE);
                watingTips.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when there is no AContext, no cached entry, or the entry is not an Integer. In
     * onResume, 0 reaches the default branch and changes nothing.
     */
    private int checkFinish() {
        if (aContext == null || aContext.getCache("key_binding") == null) {
            if (aContext != null) {
                DswLog.d("current state: " + aContext.getCurrentState());
            }
            return 0;
        }

        Object finish = aContext.getCache("key_binding");
        if (finish != null && finish instanceof Integer) {
            return (int) finish;
        } else {
            DswLog.d("already finish");
        }
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        timer.cancel();
    }

    /**
     * The same action serves both success (SAVE) and failure (TRY_AGAIN or WELL_OK): it clears the
     * Oss cloud token, reports RESULT_OK, finishes the bind activity and opens MyVideos.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            Oss.get().cloudToken = null;
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }

    public void setStateTextViewText(int resId) {
        if (mStateTextView != null) {
            mStateTextView.setText(resId);
        }
    }

    public void setStateTextViewText(String content) {
        if (mStateTextView != null) {
            mStateTextView.setText(content);
        }
    }

    public void setCompleteBtnVisiblty(int visiblity) {
        if (mCompleteBtn != null) {
            mCompleteBtn.setVisibility(visiblity);
        }
    }

    public void setCompleteBtnText(int resId) {
        if (mCompleteBtn != null) {
            mCompleteBtn.setText(resId);
        }
    }

    private Handler handler;

    /**
     * Ignored without a view, while not resumed, or after an outcome was shown. The work is posted
     * to the view so it runs on the UI thread even when the caller is the callback thread.
     */
    public void setState(final int state) {
        if (getView() == null || !isResumed() || isEnd)
            return;
        getView().post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    // cid does not exist
                    case 3:
                        loadFail();
                        dealCidNotExist();
                        break;
                    // already bound
                    case 8:
                        // The timer restarts before the dialog so the progress keeps moving while
                        // the user decides.
                        start();
                        if (type == WIFIType) {
                            dealReBind();
                        } else {
                            dealReBind(account);
                        }
                        break;
                    // success
                    case 2:
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setStateTextViewText(R.string.ADD_SUCC_1);
                        watingTips.setVisibility(View.GONE);
                        setCompleteBtnText(R.string.SAVE);
                        loadSuccess();
                        tvTips.setVisibility(View.GONE);
                        isEnd = true;
                        break;
                    // timeout
                    case 4:
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        isEnd = true;
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        loadFail();
                        // The text depends on login state: when not logged in the user is told to
                        // check network and device, otherwise that binding timed out.
                        if (!MyService.getIsLogin()) {
                            setStateTextViewText(R.string.NO_NERWORK_CHEAKDEVICE);
                        } else {
                            setStateTextViewText(R.string.TIMEOUT_TRY_AGIN);
                        }
                        watingTips.setVisibility(View.GONE);
                        break;
                    default:
                        loadFail();
                        // Other codes index the array at state + 1; for example state 5 shows
                        // ADD_FAILED, a newline, then arrays[6]. An out-of-range state returns
                        // after loadFail has already run, so the progress shows failure while the
                        // text and isEnd stay unchanged.
                        String[] arrays = PlayerMsgpackMsg.getInstance().updateArrays();
                        if (state < 0 || state + 1 >= arrays.length) {
                            DswLog.d("state is out of index of bounds");
                            return;
                        }
                        String content = getResources().getString(R.string.ADD_FAILED) + "\n" + arrays[state + 1];
                        setCompleteBtnVisiblty(View.VISIBLE);
                        setStateTextViewText(content);
                        setCompleteBtnText(R.string.TRY_AGAIN);
                        tvTips.setVisibility(View.GONE);
                        tvFaq.setVisibility(View.VISIBLE);
                        watingTips.setVisibility(View.GONE);
                        isEnd = true;
                        break;
                }
            }
        });
    }

    private void dealCidNotExist() {
        // Takes the fifth entry of the array, so the array must hold at least five entries.
        String content = PlayerMsgpackMsg.getInstance().updateArrays()[4];
        setCompleteBtnVisiblty(View.VISIBLE);
        loadFail();
        setStateTextViewText(content);
        setCompleteBtnText(R.string.TRY_AGAIN);
        tvTips.setVisibility(View.GONE);
        tvFaq.setVisibility(View.VISIBLE);
        watingTips.setVisibility(View.GONE);
        isEnd = true;
    }

    private AContext aContext;

    public void setaContext(AContext aContext) {
        this.aContext = aContext;
    }

    private NotifyDialog reBindDialog;

    // device already bound: ask whether to continue binding
    private void dealReBind() {
        // The dialog is kept and reused, and the isShowing check keeps a second report of code 8
        // from onResume or setState from showing it again.
        if (reBindDialog == null) {
            reBindDialog = new NotifyDialog(getActivity());
        }
        if (reBindDialog.isShowing())
            return;
        reBindDialog.setCanceledOnTouchOutside(false);
        reBindDialog.setCancelable(false);
        reBindDialog.setButtonText(R.string.CARRY_ON, R.string.CANCEL);
        reBindDialog.show(R.string.CID_USED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reBindDialog.dismiss();
                // Continuing restarts the progress, hides the button and asks the current state to
                // run action 1. Nothing happens beyond logging if no current state exists.
                start();
                setCompleteBtnVisiblty(View.GONE);
                setStateTextViewText(R.string.binding);
                if (aContext != null && aContext.getCurrentState() != null) {
                    aContext.getCurrentState().startAction(1);
                } else {
                    DswLog.d("state err: " + aContext);
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reBindDialog.dismiss();
                // Cancelling stops the AContext and finishes the activity without opening
                // MyVideos, unlike the other exit paths.
                if (aContext != null)
                    aContext.stop();
                getActivity().finish();
            }
        });
    }

    // device bound to another account: inform and leave
    private void dealReBind(String account) {
        // A new dialog is built on each call with no isShowing check. The negative button is
        // hidden, so the only way out is the OK button, which finishes the activity and opens
        // MyVideos.
        final NotifyDialog ndialog = new NotifyDialog(getActivity());
        ndialog.setCanceledOnTouchOutside(false);
        ndialog.setCancelable(false);
        ndialog.hideNegButton();
        ndialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        ndialog.show(getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED, account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ndialog.dismiss();
                FragmentActivity activity = getActivity();
                if (activity != null)
                    activity.finish();
                startActivity(new Intent(getContext(), MyVideos.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }, null);
    }

    /**
     * True when forced binding is supported or no account is cached under "already_bind_accout";
     * aContext must be non-null and the cached value, if any, a String.
     */
    private boolean canRebinding() {
        String strAccount = (String) aContext.getCache("already_bind_accout");
        return supportFoceBinding || TextUtils.isEmpty(strAccount);
    }

    /**
     * Gives the account-specific message only when rebinding is not allowed; otherwise the generic
     * CID_USED text.
     */
    private String getTipsString() {
        String strAccount = (String) aContext.getCache("already_bind_accout");
        if (!canRebinding()) {
            return getString(R.string.OUTDOOR_CHOOSE_OTHER_CONNECTED, strAccount);
        }
        return getString(R.string.CID_USED);
    }

    private void loadSuccess() {
        // The timer is cancelled but kept, so a later start() cancels it again before replacing
        // it.
        progressView.loadFinish();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void loadFail() {
        progressView.loadFail();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels any earlier timer, then resets the count to 180 and the progress to 0. From one
     * second on, each tick is moved to the UI thread to update the view. The first tick lowers
     * count to 179 and adds 1 to the progress. The 180th tick brings count to 0 and calls
     * loadFail, which cancels this timer. Only the progress view shows failure then; isEnd and the
     * texts stay as they were.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        count = 180;
        progressView.setProg(0);
        progressView.setLoading(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count--;
                        if (count < 1) {
                            loadFail();
                        } else {
                            progressView.incrementCircleProgressBy(1);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Command 4 carries a response whose msgId 1017 marks a binding reply, then read as
     * BindingDevRsp. ret 0 maps to state 2 and ret 8 to state 8, with the account recorded in
     * wired mode. ret 200 maps to state 3, and any other ret to state 4.
     */
    @Override
    public void handleMsg(int cmd, Object o) {
        if (cmd == 4) {
            RspMsgHeader msg = (RspMsgHeader) o;
            switch (msg.msgId) {
                // binding response
                case 1017:
                    BindingDevRsp rspbind = (BindingDevRsp) o;
                    if (rspbind.ret == 0) {
                        setState(2);
                    } else {
                        if (rspbind.ret == 8) {
                            if (WiredType == type) {
                                account = rspbind.account;
                            }
                            setState(8);
                        } else if (rspbind.ret == 200) {
                            setState(3);
                        } else {
                            setState(4);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Unregisters under the same type test as onCreate and clears keep-screen-on. It drops every
     * pending handler message and runnable, including the delayed Wi-Fi switch and network checks,
     * and stops the progress timer so none of them fire after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (WiredType == type) {
            CallbackManager.getInstance().delObserver(this);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //将所有msg清除
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
    }
}
