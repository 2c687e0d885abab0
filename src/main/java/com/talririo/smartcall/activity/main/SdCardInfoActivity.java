/*
 * Shows how full one device's SD card is, as a pie chart plus used and free labels, and lets the
 * user erase the card after a confirmation. onStart schedules an info request through the shared
 * handler. The reply arrives in handleMsg, is kept in a field and is drawn by the handler's
 * MSG_SDCARD_INFO_RSP case. Erasing sends a command, starts a two-minute timeout and saves a
 * per-cid flag and start time in PreferenceUtil; the response or the timeout clears them. A
 * connectivity receiver re-sends the request and re-checks the button, and onStop cancels every
 * pending handler message and unregisters that receiver.
 */
package com.talririo.smartcall.activity.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.CallMessageCallBack;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.NetUtils;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.RequestMessage;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgCidSdcardFormat;
import com.talririo.smartcall.entity.msg.MsgStatusSdcardToClient;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSdcardFormatRsp;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class SdCardInfoActivity extends BaseActivity {

    /**
     * Codes for the handler callback below; they must stay distinct because removeMessages and
     * sendEmptyMessage pick messages by code alone.
     */
    private static final int MSG_SDCARD_INFO_REQ = 0;
    private static final int MSG_SDCARD_INFO_RSP = 1;
    private static final int MSG_SDCARD_TIME_OUT = 2;
    private static final int MSG_GET_SDCARD_INFO_TIME_OUT = 3;
    private static final int MSG_UPDATE_BTN_STATE = 4;

    /**
     * 2 * 60 * 1000 = 120000 ms, used both as the info-fetch timeout and as the erase-command
     * timeout.
     */
    private static final long TIME_DELAY = 2 * 60 * 1000L;

    /**
     * Reused for every redraw: cleared and refilled with exactly two slices, used then free, and
     * handed to pieChartData.
     */
    private ArrayList<SliceValue> values = new ArrayList<>();
    private TextView tvUsed;
    private TextView tvFree;
    private ProgressBar progressBar;
    /**
     * Looked up by cid in onCreate; its cid keys every request and preference entry, and the erase
     * response writes sdcard and err back into it.
     */
    private MsgCidData mData;//获取cid
    private View btnSwipeSD;

    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private NotifyDialog dialog;

    /**
     * 0 发送 擦除命令
     * 1 收到命令结果
     */
    private int wipeState = -1;

    /**
     * System time at which the last erase command was sent.
     */
    private long wipeStartTime;

    /**
     * Created while the activity is constructed, so it runs on the main looper, which lets every
     * case below touch views; the callback returns true for all codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SDCARD_INFO_REQ:
                    //发送请求信息
                    MyApp.wsRequest(RequestMessage.getDeviceInfo(mData.cid).toBytes());
                    break;
                case MSG_SDCARD_INFO_RSP://更新sd卡信息
                    dismissProgressDialog();

                    Log.d("", "" + msgStatusSdcardToClient);

                    // Without a status yet, storage falls back to 99 and used to 0. Example:
                    // storage 12 and used 3 times Utils.getGBUnit() give "3.00GB" used, "9.00GB"
                    // free, "12.00GB" in the centre, and slices 0.25 and 0.75.
                    long storage = (msgStatusSdcardToClient == null) ? 99 : msgStatusSdcardToClient.storage;//总数
                    long used = (msgStatusSdcardToClient == null) ? 0 : msgStatusSdcardToClient.used;//已使用

                    //已使用
                    tvUsed.setText(new DecimalFormat("#0.00").format((float) used / Utils.getGBUnit()) + "GB");
                    //空闲
                    tvFree.setText(new DecimalFormat("#0.00").format(((float) storage - (float) used) / Utils.getGBUnit()) + "GB");
                    //画饼
                    pieChartData.setCenterText2(new DecimalFormat("#0.00").format((float) storage / Utils.getGBUnit()) + "GB");
                    if (values != null) {
                        values.clear();
                    }
                    // With no status, nothing used or zero capacity, this draws the same
                    // placeholder as initPicChart and never divides by storage.
                    if (msgStatusSdcardToClient == null || used == 0 || storage == 0) {
                        values.add(new SliceValue(0.99F, 0xFFBBDEFB));
                        values.add(new SliceValue(0F, 0xFFBBDEFB));
                    } else {
                        values.add(new SliceValue((float) used / (float) storage, 0xFF42A5F5));
                        values.add(new SliceValue(((float) storage - (float) used) / (float) storage, 0xFFBBDEFB));
                    }

                    pieChartData.setValues(values);
                    pieChart.setPieChartData(pieChartData);

                    // With nothing used, the erase button's listener is replaced by SimpleClick,
                    // so taps only toast until a redraw with data puts the confirmation dialog
                    // back.
                    if (used == 0) {//已使用为0：点击擦除按钮只做提示
                        btnSwipeSD.setOnClickListener(new SimpleClick());
                    } else {
                        btnSwipeSD.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog();
                            }
                        });
                    }
                    break;
                // Fires 120 s after the erase command unless a response cancelled it; it
                // re-enables the button, hides the spinner and clears the saved wipe flag and
                // time.
                case MSG_SDCARD_TIME_OUT:
                    //发送擦除命令超过两分钟，提示擦除失败
                    dismissProgressDialog();
                    progressBar.setVisibility(View.INVISIBLE);
                    findViewById(R.id.lLayout_format_sd).setEnabled(true);

                    //重置
                    PreferenceUtil.setWipeSdcardTime(getApplicationContext(), mData.cid, 0);
                    PreferenceUtil.setWipeSdcardState(getApplicationContext(), mData.cid, false);//清除

                    //如果点击过擦除sdcard，提示此消息
                    if (wipeState == 0) {
                        ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips5));
                    }
                    wipeState = -1;
                    break;
                // Info-fetch timeout started in onStart; it only closes the loading dialog,
                // leaving the default or last drawn values.
                case MSG_GET_SDCARD_INFO_TIME_OUT:

                    dismissProgressDialog();
                    if (wipeState == 0 && !handler.hasMessages(MSG_SDCARD_TIME_OUT)) {
                        ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips5));
                    }
                    break;

                // Posted by SimpleBroadcast 2 s after a connectivity change; network type 0 counts
                // as no network and disables the erase button.
                case MSG_UPDATE_BTN_STATE:

                    int state = NetUtils.getJfgNetType(getApplicationContext());
                    //0 表示无网络
                    btnSwipeSD.setEnabled(state != 0);

                    DswLog.d("state: " + state);

                    break;
            }

            return true;
        }
    });
    /**
     * Built once in initPicChart and changed in place by later redraws.
     */
    private PieChartView pieChart;
    private PieChartData pieChartData;
    /**
     * Latest card status, null until a response arrives; it is also changed locally after a
     * successful erase.
     */
    private MsgStatusSdcardToClient msgStatusSdcardToClient;
    /**
     * A new instance is created on every onStart.
     */
    private SimpleBroadcast simpleBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdcard_info);
        setTitle(R.string.SETTING_SD);

        // mData must be non-null for the cid passed under "CIDINFO", because mData.os is read
        // below.
        String cid = getIntent().getStringExtra("CIDINFO");
        mData = JFGDevices.getInstance().getDeviceInfoByCid(cid);

        tvUsed = (TextView) findViewById(R.id.tv_used);//已用
        tvFree = (TextView) findViewById(R.id.tv_free);//空闲
        progressBar = (ProgressBar) findViewById(R.id.init_sdcard_loading);
        pieChart = (PieChartView) findViewById(R.id.pcv_sdcard);

        initPicChart();

        btnSwipeSD = findViewById(R.id.lLayout_format_sd);//擦除按钮
        btnSwipeSD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // The tips view stays visible only when mData.os is 4.
        if (mData.os != 4) {
            findViewById(R.id.tv_simple_tips).setVisibility(View.GONE);
        }

        // Initial enabled state; MSG_UPDATE_BTN_STATE refreshes it after connectivity changes.
        int state = NetUtils.getJfgNetType(getApplicationContext());
        btnSwipeSD.setEnabled(state != 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so it receives broadcasts only while the
        // screen is started.
        registerNetState();

        //有网络就启动timer，否则只显示默认值
        if (NetUtils.getJfgNetType(this) != 0) {
            // Shown only when there is a network, together with the 120 s info timeout; offline
            // the placeholder chart simply stays.
            mProgressDialog.showDialog(getString(R.string.getting));
            handler.sendEmptyMessageDelayed(MSG_GET_SDCARD_INFO_TIME_OUT, TIME_DELAY);
        }

        if (mData != null && !TextUtils.isEmpty(mData.cid)) {
            //延迟200ms ，避免页面初始化时间过长
            handler.removeMessages(MSG_SDCARD_INFO_REQ);
            handler.sendEmptyMessageDelayed(MSG_SDCARD_INFO_REQ, 200);
        }

        resumeWipeTimeOut();
    }

    private void resumeWipeTimeOut() {
        if (wipeState == 0) {
            handler.sendEmptyMessageDelayed(MSG_SDCARD_TIME_OUT, wipeStartTime + TIME_DELAY - System.currentTimeMillis());
        }
    }

    private void dismissProgressDialog() {
        // Checks first, so every path may call this whether or not the dialog is open.
        if (mProgressDialog != null && mProgressDialog.isShow()) {
            mProgressDialog.dismissDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // A null token drops every pending message and posted Runnable, both timeouts
            // included; onStart schedules the erase timeout again for an unanswered erase.
            handler.removeCallbacksAndMessages(null);
        }

        if (simpleBroadcast != null) {
            unregisterReceiver(simpleBroadcast);
        }
    }

    private void registerNetState() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        simpleBroadcast = new SimpleBroadcast();
        try {
            // Any registration exception is ignored and the screen keeps working without
            // connectivity updates.
            registerReceiver(simpleBroadcast, filter);
        } catch (Exception ignore) {

        }
    }

    /***
     * 提示是否确定格式化
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new NotifyDialog(this);
        }

        // Returns early while the dialog is already open, so a double tap cannot stack a second
        // set of listeners.
        if (dialog.isShowing()) return;
        dialog.setButtonText(R.string.CANCEL, R.string.CARRY_ON);
        dialog.setNegRedTheme(0, getResources().getColor(R.color.mycount_not_set));
        dialog.show(R.string.Clear_SDCARD_tips, new View.OnClickListener() {
            @Override//取消
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override//发送：格式化存储卡
            public void onClick(View v) {
                dialog.dismiss();

                // For net values 0 and -3 it shows the offline toast and sends nothing.
                if (mData.net == 0 || mData.net == -3) {
                    ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.RET_EUNONLINE_CID));
                    return;
                }

                //判定网络：发送WebMessage
                if (!MyApp.getIsLogin()) {
                    dismissProgressDialog();
                    ToastUtil.showFailToast(SdCardInfoActivity.this, "(-" + MyApp.getMsgID() + ")" + getString(R.string.GLOBAL_NO_NETWORK));
                    return;
                }

                //禁用擦除按钮
                btnSwipeSD.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);

                MsgCidSdcardFormat m = new MsgCidSdcardFormat(mData.cid);
                MyApp.wsRequest(m.toBytes());
                DswLog.i("send MsgCidSdcardFormat msg-->" + m.toString());

                //发送格式化命令超过两分钟，设置格式化失败
                handler.sendEmptyMessageDelayed(MSG_SDCARD_TIME_OUT, TIME_DELAY);
                wipeState = 0;
                wipeStartTime = System.currentTimeMillis();

                //记录擦除状态及开始时间
                PreferenceUtil.setWipeSdcardState(getApplicationContext(), mData.cid, true);
                PreferenceUtil.setWipeSdcardTime(getApplicationContext(), mData.cid, System.currentTimeMillis());
            }
        });
        dialog.show();
    }

    /**
     * Sets up the chart: centre hole at 0.6 scale, a title with "0.00GB" below it, no slice
     * spacing, no rotation or touch, and placeholder slices.
     */
    private void initPicChart() {

        pieChartData = new PieChartData();
        pieChartData.setHasCenterCircle(true);
        pieChartData.setCenterCircleScale(0.6F);
        pieChartData.setCenterText1(getString(R.string.SDCARD_TotalCapacity));
        pieChartData.setCenterText1Color(0xFF666666);
        pieChartData.setCenterText1FontSize(15);

        pieChartData.setCenterText2("0.00GB");
        pieChartData.setCenterText2Color(0xFF333333);
        pieChartData.setCenterText2FontSize(15);

        //去掉缝隙
        pieChartData.setSlicesSpacing(0);

        //不旋转
        pieChart.setChartRotationEnabled(false);
        //禁用点击高亮效果
        pieChart.setValueTouchEnabled(false);
        pieChart.setAlpha(0.9F);

        if (values != null) {
            values.clear();
        }

        // A 0.99 slice plus a zero slice, both in the same colour, fill the ring before any data
        // arrives.
        values.add(new SliceValue(0.99F, 0xFFBBDEFB));//画大圆
        values.add(new SliceValue(0.0F, 0xFFBBDEFB));

        pieChartData.setValues(values);
        pieChart.setPieChartData(pieChartData);

    }

    @Override
    public void handleMsg(int i, Object msg) {
        // i must be a valid MSG_TO_UI ordinal, since values()[i] indexes the array directly.
        CallMessageCallBack.MSG_TO_UI msgType = CallMessageCallBack.MSG_TO_UI.values()[i];
        switch (msgType) {
            case MSGPACK_MESSAGE:

                // Every msgpack message is read as a MsgHeader for its msgId, then cast to the
                // concrete class for the ids handled below.
                MsgpackMsg.MsgHeader header = (MsgpackMsg.MsgHeader) msg;
                switch (header.msgId) {
                    case 119:
                        //擦除回调
                        if (!mData.cid.equals(((MsgCidSdcardFormatRsp) msg).caller)) break;
                        wipeState = 1;

                        // Clears everything pending: the erase timeout and any queued info request
                        // or info timeout.
                        handler.removeCallbacksAndMessages(null);

                        MsgCidSdcardFormatRsp rsp = (MsgCidSdcardFormatRsp) msg;
                        int sdcard = rsp.sdcard;
                        int err = rsp.err;
                        String caller = rsp.caller;

                        // A response for this screen's cid resets the saved flag and time and
                        // updates mData, which the err check below reads; responses for other
                        // devices are ignored above.
                        if (caller.equals(mData.cid)) {
                            //重置
                            PreferenceUtil.setWipeSdcardState(getApplicationContext(), caller, false);
                            PreferenceUtil.setWipeSdcardTime(getApplicationContext(), caller, 0);

                            mData.sdcard = sdcard;
                            mData.err = err;
                        }

                        // View changes are posted to the handler instead of made directly in
                        // handleMsg.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                btnSwipeSD.setEnabled(true);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        });

                        //需要重新请求sdcard信息
                        if (mData.err == 0) {
                            // Success zeroes used in the cached status and redraws through
                            // MSG_SDCARD_INFO_RSP, which then also installs SimpleClick; with no
                            // cached status that redraw shows the defaults.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    btnSwipeSD.setEnabled(true);
                                    ToastUtil.showSuccessToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips3));

                                    if (msgStatusSdcardToClient != null) {
                                        msgStatusSdcardToClient.used = 0;
                                    }
                                    //发送消息请求
                                    handler.sendEmptyMessage(MSG_SDCARD_INFO_RSP);
                                }
                            });
                        } else {
                            // Failure re-enables the button and toasts, leaving the chart as it
                            // was.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    btnSwipeSD.setEnabled(true);
                                    ToastUtil.showFailToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips4));
                                }
                            });
                        }

                        break;
                    // Clearing all messages here also cancels the info timeout; a pending erase
                    // timeout is scheduled again for its remaining time.
                    case 1067:

                        //获取存储卡信息成功，移除所有handler
                        handler.removeCallbacksAndMessages(null);
                        resumeWipeTimeOut();

                        msgStatusSdcardToClient = (MsgStatusSdcardToClient) msg;
                        //发送消息请求
                        handler.sendEmptyMessage(MSG_SDCARD_INFO_RSP);
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Runs on every connectivity change while the activity is started.
     */
    private class SimpleBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int state = NetUtils.getJfgNetType(context);
            // Once a network is back, the info request is re-sent 200 ms later, replacing any
            // request still queued.
            if (state != 0) {
                //重发
                handler.removeMessages(MSG_SDCARD_INFO_REQ);
                handler.sendEmptyMessageDelayed(MSG_SDCARD_INFO_REQ, 200);
            }

            //检查格式化按钮
            handler.removeMessages(MSG_UPDATE_BTN_STATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_BTN_STATE, 2000);
        }
    }

    /**
     * Installed once the card shows nothing used; it never sends an erase command and only toasts.
     */
    private class SimpleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With no network it shows the no-network toast; otherwise it shows the
                    // success text.
                    int state = NetUtils.getJfgNetType(getApplicationContext());
                    if (state == 0) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.GLOBAL_NO_NETWORK));
                        return;
                    }

                    ToastUtil.showToast(SdCardInfoActivity.this, getString(R.string.Clear_SDCARD_tips3));
                }
            });
        }
    }
}
