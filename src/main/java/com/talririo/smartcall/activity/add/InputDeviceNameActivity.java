/*
 * Screen where the user types a device serial number. On Save, the serial is packed with msgpack
 * and sent as a universal message, and the reply is awaited on the RxBus. The reply holds an int:
 * 0 or -1 rejects the serial. Any other value is mapped through DeviceParamUtil to a DevType from
 * CameraSeries and a wired or wifi mode, then the next add-device screen starts. The field dis
 * holds the current reply subscription, shared by both request paths. A handler message posted 3 s
 * after each send disposes dis and shows a timeout toast; a reply removes that message first.
 */
package com.talririo.smartcall.activity.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.activity.video.addDevice.BindDeviceActivity;
import com.talririo.smartcall.activity.video.addDevice.ChooesConnectTypeActivity;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.RxBus;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import org.msgpack.MessagePack;

public class InputDeviceNameActivity extends BaseActivity {

    /**
     * what value of the timeout message; a reply clears it through
     * removeCallbacksAndMessages(null).
     */
    private static final int SEND_REQUEST_OVER_TIME = 0x0B;
    private String random;
    private Disposable dis;

    @BindView(R.id.iv_clear_icon)
    ImageView ivClearIcon;
    @BindView(R.id.et_add_device_input)
    EditText etAddDeviceInput;

    /**
     * Created with no arguments, so it is bound to the looper of the thread that builds the
     * activity, which is the main thread, and its toasts run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEND_REQUEST_OVER_TIME) {
                // Disposing here stops a reply that arrives after the 3 s timeout from starting a
                // screen.
                if (dis != null && !dis.isDisposed()) {
                    dis.dispose();
                }
                ToastUtil.showToast(InputDeviceNameActivity.this, getString(R.string.Request_TimeOut));
            }
        }
    };
    private String inputCid;
    private int os;
    /**
     * Makes the offline toast show once per disconnect; connectServer sets it back to true.
     */
    private boolean showNetErr = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtaManager.trackCustomEvent(this, "Add_Device_Eenter_CID");
        setContentView(R.layout.add_device_input_name_activity);
        ButterKnife.bind(this);
        setTitle(R.string.ENTER_SN);
        // Save is the only trigger shown that starts the serial check.
        setRightBtn(R.string.SAVE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onComplete();
            }
        });

    }

    @OnTextChanged(R.id.et_add_device_input)
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Shows the clear icon only while the field has text; an empty field hides it with GONE.
        ivClearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_clear_icon)
    public void clearInput(View view) {
        etAddDeviceInput.setText("");
    }

    /**
     * Other request path: besides the os check, it rejects a serial already present in any scene
     * in JFGDevices, and it starts the chooser or bind screen straight from the reply. It does not
     * test mId, so the first DP.MHeader on the bus is taken as the reply.
     */
    void considerBindActionWithSnCheck(final String cid) {
        // The subscription is made before the request is sent, so a fast reply cannot arrive
        // before anyone is listening.
        dis = RxBus.get().toObservable(DP.MHeader.class).subscribe(new Consumer<DP.MHeader>() {
            @Override
            public void accept(DP.MHeader mHeader) throws Exception {
                // Cancels the timeout as soon as any message arrives, even if unpacking it then
                // fails.
                handler.removeCallbacksAndMessages(null);

                UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                MessagePack messagePack = new MessagePack();
                // rsp is a msgpack buffer, and its first value is read as the int os.
                int os = messagePack.createBufferUnpacker(respone.rsp).readInt();

                // os values 0 and -1 both mean the serial was not recognised.
                if (os != 0 && os != -1) {

                    //判断是否添加
                    List<MsgSceneData> msgSceneDataList = JFGDevices.getInstance().getDevs();
                    // Walks every scene and every cid in it. The first match shows DEVICE_EXISTED
                    // and returns without starting a screen. Null or empty lists are skipped.
                    if (msgSceneDataList != null && msgSceneDataList.size() != 0) {
                        for (MsgSceneData sceneData : msgSceneDataList) {
                            List<MsgCidData> msgCidDataList = sceneData.getCidDataCompat();
                            if (msgCidDataList != null && msgCidDataList.size() != 0) {
                                for (MsgCidData data : msgCidDataList) {
                                    if (cid.equals(data.cid)) {
                                        ToastUtil.showToast(InputDeviceNameActivity.this, getString(R.string.DEVICE_EXISTED));
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    DswLog.d("查询到的os==》" + os);
                    int bindType = DeviceParamUtil.getBindingType(os);
                    Intent intent = new Intent();
                    intent.putExtra("DEV_BIND_TYPE", bindType);
                    intent.putExtra("from", "scan");
                    intent.putExtra("cid", cid);
                    intent.putExtra("os", os);
                    intent.putExtra("is_support_force_binding", false);
                    // A binding type equal to DEV_CONNECT_TYPE_WIRE (1) opens the connection-type
                    // chooser; any other value opens the bind screen. Here os goes into the intent
                    // as an int, while toNextActivity puts it in as a String.
                    if (bindType == DevType.DEV_CONNECT_TYPE_WIRE) {
                        intent.setClass(InputDeviceNameActivity.this, ChooesConnectTypeActivity.class);
                    } else {
                        intent.setClass(InputDeviceNameActivity.this, BindDeviceActivity.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(InputDeviceNameActivity.this, getString(R.string.ERROR_SN));
                }
            }
        });

        try {
            byte[] contentPack = MsgPackUtils.pack(cid);
            // If packing throws, the exception is only printed and nothing is sent. The
            // subscription and the 3 s timeout below are still set up, so the timeout toast
            // appears.
            DPManager.get().sendUniversalMsg("", 1, contentPack);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Registers the subscription with the base activity's addDisposable as well as keeping it
        // in dis.
        addDisposable(dis);
        handler.sendEmptyMessageDelayed(SEND_REQUEST_OVER_TIME, 3000);
    }

    /**
     * 点击保存的时候，再进行验证
     */
    private void onComplete() {
        // Trimmed first, so input of only spaces counts as empty and is rejected.
        inputCid = etAddDeviceInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputCid)) {
            ToastUtil.showToast(this, getString(R.string.SN_CAN_NOT_EMPTY));
            return;
        }
        considerBindActionNoSnCheck(inputCid);
    }

    private void considerBindActionNoSnCheck(String cid) {
        /**
         * InputDeviceNameActivity ---> NextPage
         */
        if (dis != null) dis.dispose();
        dis = RxBus.get().toObservable(DP.MHeader.class).subscribe(new Consumer<DP.MHeader>() {
            @Override
            public void accept(DP.MHeader mHeader) throws Exception {
                // Only headers with mId 20261 count as the reply. Others are ignored, and the
                // timeout keeps running.
                if (mHeader.mId == 20261) {
                    handler.removeCallbacksAndMessages(null);
                    UniversalMsg.Respone respone = MsgPackUtils.unpack(mHeader.source, UniversalMsg.Respone.class);
                    MessagePack messagePack = new MessagePack();
                    int os = messagePack.createBufferUnpacker(respone.rsp).readInt();
                    Log.e("AAAAA", "accept: "+os);
                    if (os != 0 && os != -1) {
                        DswLog.d("查询到的os==》" + os);
                        // Stored in the field because toNextActivity reads os from there.
                        InputDeviceNameActivity.this.os = os;
                        toNextActivity();
                    } else {
                        ToastUtil.showToast(InputDeviceNameActivity.this, getString(R.string.ERROR_SN));
                    }
                }
            }
        });

        try {
            byte[] contentPack = MsgPackUtils.pack(cid);
            DPManager.get().sendUniversalMsg("", 1, contentPack);
        } catch (IOException e) {
            e.printStackTrace();
        }
        addDisposable(dis);
        handler.sendEmptyMessageDelayed(SEND_REQUEST_OVER_TIME, 3000);
    }

    /**
     * 跳转到下一个界面
     */
    private void toNextActivity() {
        MtaManager.trackCustomEvent(this, "Add_Device_Scan_QR ");
        // The reply os is converted through getOSByPid, and that result chooses both the
        // CameraSeries index and whether wired binding is used. For example, if getBindingType
        // returns 2, the third DevType in CameraSeries is taken. An index outside that list makes
        // getDevTypeByIndex throw IndexOutOfBoundsException.
        Integer _os = Integer.valueOf(DeviceParamUtil.getOSByPid(os));
        int bindType = DeviceParamUtil.getBindingType(_os);
        Intent intent = new Intent();
        CameraSeries cameraSeries = new CameraSeries();
        DevType deviceType = cameraSeries.getDevTypeByIndex(bindType);
        final boolean netMode = DeviceParamUtil.supportWireBind(_os);
        // Setting wired here also clears force binding on this DevType, through setConnectType.
        deviceType.setConnectType(netMode ? DevType.DEV_CONNECT_TYPE_WIRE : DevType.DEV_CONNECT_TYPE_WIFI);//区分连接方式
        intent.setClass(InputDeviceNameActivity.this, cameraSeries.getNextPage(deviceType));
        // DevType is Parcelable, so the extra is written through its writeToParcel.
        intent.putExtra("dev_serise", deviceType);
        intent.putExtra("DEV_BIND_TYPE", netMode ? DevType.DEV_CONNECT_TYPE_WIRE : DevType.DEV_CONNECT_TYPE_WIFI);//区分连接方式
        intent.putExtra("is_support_force_binding", false);
        intent.putExtra("from", "scan");
        intent.putExtra("cid", inputCid);
        intent.putExtra("os", String.valueOf(_os));
        startActivity(intent);
        // Finishing removes this screen, so going back skips the serial entry.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 300 ms after every resume: it requests focus, then shows the soft keyboard with
        // flag 2, which is InputMethodManager.SHOW_FORCED.
        etAddDeviceInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                etAddDeviceInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etAddDeviceInput, 2);
            }
        }, 300);
    }

    @Override
    public void disconnectServer() {
        super.disconnectServer();
        if (showNetErr) {
            showNetErr = false;
            ToastUtil.showToast(this, getString(R.string.OFFLINE_ERR_1));
        }
    }

    @Override
    public void connectServer() {
        super.connectServer();
        showNetErr = true;
    }

    @Override
    protected void onDestroy() {
        // Removes a pending timeout so its toast does not fire after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
