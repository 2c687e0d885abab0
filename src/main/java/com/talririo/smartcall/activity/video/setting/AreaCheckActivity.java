/*
 * Lets the user view a camera snapshot and mark a rectangular detection area on it, then stores
 * that area for the device. On create it shows the locally cached snapshot and sends the device a
 * forward request with id 521. It looks in the reply for an entry with id 522 holding a picture
 * URL, downloads that picture, scales both views to fit the screen and queries the saved area
 * under id 519. One Handler carries three timeouts as message codes: -1 when the picture cannot be
 * obtained, -2 when saving takes too long, and -3 when the area query gets no answer; each success
 * callback removes its own pending timeout. Area coordinates are fractions from 0 to 1 of the
 * picture size, and saving sends either the drawn rectangle or the full frame.
 */
package com.talririo.smartcall.activity.video.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.base.RootActivity;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.dp.DetectionArea;
import com.talririo.smartcall.entity.msg.dp.RectF;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.NotifyDialog;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.crop.CropLayout;
import com.talririo.smartcall.widget.crop.EffectLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import org.msgpack.annotation.Index;

public class AreaCheckActivity extends RootActivity {
    @BindView(R.id.cL_contain)
    CropLayout cropLayout;
    @BindView(R.id.iv_pic)
    ImageView backPic;
    @BindView(R.id.tv_over)
    TextView tvOver;
    @BindView(R.id.ico_back)
    ImageView ivBack;
    @BindView(R.id.rl_add)
    RelativeLayout rlAdd;
    @BindView(R.id.load_progress)
    ProgressBar loadding;
    @BindView(R.id.effect_view)
    EffectLayout effectLayout;
    @BindView(R.id.ib_default)
    ImageView ivDefault;
    @BindView(R.id.tv_tips)
    TextView tips;
    @BindView(R.id.set_area_root_layout)
    RelativeLayout rootLayout;
    /**
     * Created on the thread that runs onCreate, with no looper passed, so its callback runs on
     * that thread; the messages it carries act as timeouts that success callbacks cancel with
     * removeMessages.
     */
    Handler handler;
    MsgCidData dev;
    double screenW, screenH;
    /**
     * Area to be saved, as fractions of the picture from 0 to 1; initArea replaces it with the
     * loaded area and over replaces it with the drawn one.
     */
    RectF rect;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_area);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The device id arrives in the CIDINFO extra; dev is read by nearly every later step
        // (dev.cid, dev.os), so this lookup is needed before anything below runs.
        String cid = getIntent().getStringExtra("CIDINFO");
        dev = JFGDevices.getInstance().getDeviceInfoByCid(cid);
        MtaManager.trackCustomEvent(this, "regionAlarmSetting", "osType", dev.os + "");
        screenW = DensityUtil.getScreenWidth(this);
        screenH = DensityUtil.getScreenHeight(this);
        rect = new RectF();
        ctx = this;
        // The handler has to exist before loadLivePic, which posts its 25 second timeout on it.
        initHandler();
        loadding.setVisibility(View.VISIBLE);
        loadLivePic();
    }

    /**
     * 回退
     */
    @OnClick(R.id.ico_back)
    public void back() {
        onBackPressed();
    }

    @OnTouch({R.id.effect_view, R.id.tv_over, R.id.ico_back, R.id.cL_contain, R.id.ib_default, R.id.tv_tips, R.id.set_area_root_layout})
    public boolean touchView(View view, MotionEvent e) {
        // The first touch anywhere while the one-time tip is showing hides it and records that it
        // has been seen.
        if (e.getAction() == MotionEvent.ACTION_DOWN && tips.getVisibility() == View.VISIBLE) {
            PreferenceUtil.setKeyFirstAreaTips(ctx, false);
            tips.setVisibility(View.GONE);
        }
        // Returns false so the event still goes on to each view's normal handling, such as its
        // click listener.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending timeout messages so none of them runs against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // The picture could not be obtained: reached by the 25 second timeout, by a
                    // reply without a usable URL, or by a failed download. The save button is
                    // enabled in every one of these cases.
                    case -1:
                        //显示一个错误框
                        loadding.setVisibility(View.GONE);
                        tvOver.setEnabled(true);
                        tvOver.setAlpha(1.0f);
                        // While no download has yet succeeded for this device (the flag is cleared
                        // when a download succeeds), the dialog's only button closes the screen.
                        // After that, a toast is shown instead and the saved area is loaded over
                        // the cached picture.
                        if (PreferenceUtil.getFirstLoadLiveAreaPic(ctx, dev.cid)) {
                            final NotifyDialog dialog = new NotifyDialog(ctx);
                            dialog.hideNegButton();
                            dialog.setButtonText(R.string.WELL_OK, R.string.WELL_OK);
                            dialog.show(getString(R.string.DETECTION_AREA_FAILED_LOAD_RETRY), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            }, null);
                        } else {
                            ToastUtil.showFailToast(ctx, getString(R.string.DETECTION_AREA_FAILED_LOAD));
                            //从服务器上去取得区域
                            loadArea();
                        }
                        break;
                    // Save got no reply within 30 seconds; failure is reported only if the wait
                    // dialog is still showing.
                    case -2:
                        if (mProgressDialog.isShow()) {
                            mProgressDialog.dismissDialog();
                            ToastUtil.showToast(ctx, getString(R.string.SETTINGS_FAILED));
                        }
                        break;
                    // Area query got no reply within 5 seconds; falls back to the area passed in
                    // the "area" extra, and a null there shows the add prompt.
                    case -3:
                        //读取区域超时,显示结果
                        DetectionArea area = getIntent().getParcelableExtra("area");
                        initArea(area, backPic.getWidth(), backPic.getHeight());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 保存区域
     */
    @OnClick(R.id.tv_over)
    public void over() {
        showWaitView();
        // rlAdd is visible when no area is on screen, so the full frame 0,0,1,1 is sent.
        if (rlAdd.getVisibility() == View.VISIBLE) {
            //没有区域，发送默认全图区域
            rect.set(0f, 0f, 1f, 1f);
        } else {
            // getMotionArea gives the drawn rectangle; when legal() rejects it, the full frame is
            // sent as well.
            rect = cropLayout.getMotionArea();
            if (!rect.legal()) {
                //非法区域，使用全图区域
                DswLog.i("不合法的区域!!!");
                rect.set(0f, 0f, 1f, 1f);
            }
        }
        sendFinalArea();
    }

    /**
     * 发送正式的区域,无论是用户设置的，还是系统设置的(即用户删除的)
     */
    private void sendFinalArea() {
        MtaManager.trackCustomEvent(this, "regionAlarmSetSuccess", "osType", dev.os + "");
        // The -2 timeout is not removed on success; finishing the activity leads to onDestroy,
        // which clears it.
        handler.sendEmptyMessageDelayed(-2, 30000L);
        // Built from true and rect, packed with MessagePack and written as id 519 for this device.
        DetectionArea area = new DetectionArea(true, rect);
        DswLog.i("send final area: " + area.toString());
        try {
            addDisposable(
                    DPManager.get().getTargetObservable(DPManager.get().setSingleDP(dev.cid, 519L, MsgPackUtils.pack(area)))
                            .subscribe(new Consumer<DP.MHeader>() {
                                @Override
                                public void accept(DP.MHeader mHeader) throws Exception {
                                    if (mProgressDialog.isShow()) {
                                        mProgressDialog.dismissDialog();
                                    }
                                    // RESULT_OK tells the caller the area was stored before the
                                    // screen closes.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }, throwable -> DswLog.i("time out: " + throwable))
            );
        } catch (IOException e) {
            // If packing fails nothing is sent, while the wait dialog and the 30 second timeout
            // remain, so message -2 later reports the failure.
            e.printStackTrace();
        }
    }

    /**
     * 切换到默认画面
     */
    @OnClick(R.id.ib_default)
    public void changeToDefult() {
        // Removing the area only hides it; the next save sees rlAdd visible and sends the full
        // frame.
        cropLayout.setVisibility(View.GONE);
        rlAdd.setVisibility(View.VISIBLE);
        ivDefault.setVisibility(View.GONE);
    }

    /**
     * 添加检测区域
     */
    @OnClick(R.id.tv_add_area)
    public void addArea() {
        cropLayout.setVisibility(View.VISIBLE);
        ivDefault.setVisibility(View.VISIBLE);
        rlAdd.setVisibility(View.GONE);
        // The tip appears at most once, because the preference is cleared as soon as it is shown.
        if (PreferenceUtil.getKeyFirstAreaTips(AreaCheckActivity.this)) {
            tips.setVisibility(View.VISIBLE);
            PreferenceUtil.setKeyFirstAreaTips(ctx, false);
        }
    }

    private void showWaitView() {
        // Posted to the UI thread so the call works from any thread; nothing is shown when
        // mProgressDialog is null.
        if (mProgressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.showDialog("");
                }
            });
        }
    }

    private void loadLivePic() {
        // RGB_565 uses two bytes per pixel instead of four; a failed load or an empty path shows
        // the loading placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).showImageOnFail(R.drawable.bg_loading)
                .showImageForEmptyUri(R.drawable.bg_loading)
                .build();
        String path = PathGetter.getLivePicPath(ctx, dev.cid);
        // Shows the last cached snapshot from local storage while a fresh one is requested.
        ImageLoader.getInstance().displayImage("file://" + path, backPic, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                super.onLoadingComplete(s, view, bitmap);
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Fit-inside scale: the smaller ratio keeps the whole picture on screen. Example:
                // 1280x720 on a 1080x1920 screen gives min(0.84375, 2.67) = 0.84375, and the
                // compound assignments truncate the result to 1080x607.
                double r = Math.min(screenW / w, screenH / h);
                w *= r;
                h *= r;
                // The same params go to the picture and to the crop layout, so area fractions line
                // up with the visible picture.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                backPic.setLayoutParams(layoutParams);
                cropLayout.setLayoutParams(layoutParams);
            }
        });
        // Arms the -1 timeout; only a reply to the request below removes it.
        handler.sendEmptyMessageDelayed(-1, 25000);
        DP.DPMsg msg;
        try {
            // If packing fails, an empty value is sent instead so the request still goes out.
            msg = new DP.DPMsg(521L, now(), MsgPackUtils.pack(true));
        } catch (IOException e) {
            e.printStackTrace();
            msg = new DP.DPMsg(521L, now(), new byte[0]);
        }
        addDisposable(
                DPManager.get().getTargetObservable(
                        DPManager.get().forwordDPByGet(dev.cid, new DP.DPMsg[]{msg})
                ).subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader mHeader) throws Exception {
                        // Reply entries are scanned for id 522, whose value unpacks to
                        // LivePicUrlResult; entries with other ids are skipped.
                        MsgpackMsg.MsgForwardDP msgForwardDP = MsgPackUtils.unpack(mHeader.source, MsgpackMsg.MsgForwardDP.class);
                        handler.removeMessages(-1);
                        for (DP.DPMsg dpMsg : msgForwardDP.list) {
                            if (dpMsg.id != 522L) {
                                continue;
                            }
                            LivePicUrlResult livePicUrlResult = MsgPackUtils.unpack(dpMsg.value, LivePicUrlResult.class);
                            DswLog.i(livePicUrlResult.toString());
                            // A ret of 0 with a non-empty url starts the download; anything else
                            // takes the -1 path at once instead of waiting for the timeout.
                            if (livePicUrlResult.ret == 0 && !TextUtils.isEmpty(livePicUrlResult.url)) {
                                // 取得地址,直接下载
                                loadLivePicFromNet(livePicUrlResult.url);
                            } else {
                                handler.sendEmptyMessage(-1);
                            }
                        }
                    }
                }, throwable -> DswLog.i("time out: " + throwable))
        );
    }

    /**
     * 从服务器去取图片
     */
    private void loadLivePicFromNet(String url) {
        ImageLoader.getInstance().displayImage(url, backPic, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                //显示图片加载失败的
                super.onLoadingFailed(s, view, failReason);
                // A failed download takes the same -1 path as the timeout.
                handler.sendEmptyMessage(-1);
            }

            /**
             * 加载成功，本地保存，然后设置给背景
             */
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                String path = PathGetter.getLivePicPath(ctx, dev.cid);
                // Hands the bitmap to BitmapUtil under the local snapshot path and clears the
                // first-load flag, so later failures show a toast and keep this screen open.
                BitmapUtil.addBitmapToLruCache(path, ((ImageView) view), null, bitmap);
                PreferenceUtil.setFirstLoadLiveAreaPic(ctx, dev.cid, false);
                //加载背景
                setFinalbackPic(bitmap.getWidth(), bitmap.getHeight());
            }
        });
    }

    /**
     * 设置最终的背景
     */
    private void setFinalbackPic(double picW, double picH) {
        // Starts the area query; its reply places the area using backPic's current width and
        // height.
        loadArea();
        // Same fit-inside scale as in loadLivePic, with the pixel sizes cast to int.
        double r = Math.min(screenW / picW, screenH / picH);
        DswLog.i("最终缩放倍率: " + r);
        int w = (int) (picW * r);
        int h = (int) (picH * r);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
        DswLog.i("pic [" + w + " * " + h + "]");
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backPic.setLayoutParams(layoutParams);
        cropLayout.setLayoutParams(layoutParams);
        // Saving becomes possible only after a picture has loaded here or the -1 path has run.
        tvOver.setEnabled(true);
        //成功才可以设置区域
        tvOver.setAlpha(1.0f);
        loadding.setVisibility(View.GONE);
    }

    /**
     * 从服务器去取区域
     */
    private void loadArea() {
        //需要加载区域
        handler.sendEmptyMessageDelayed(-3, 5000L);
        // The 5 second -3 timeout set just above is removed when this reply arrives.
        addDisposable(
                DPManager.get().getTargetObservable(
                        DPManager.get().querySingleDP(dev.cid, 519L, now())
                ).subscribe(new Consumer<DP.MHeader>() {
                    @Override
                    public void accept(DP.MHeader mHeader) throws Exception {
                        handler.removeMessages(-3);
                        DP.QueryDPRsp querySingleDPRsp = MsgPackUtils.unpack(mHeader.source, DP.QueryDPRsp.class);
                        // An area counts as present only when the map is non-empty, its 519 list
                        // is non-empty, and the first entry is non-null with a non-empty value;
                        // otherwise initArea gets null and shows the add prompt.
                        if (!querySingleDPRsp.map.isEmpty() && !querySingleDPRsp.map.get(519).isEmpty()
                                && null != querySingleDPRsp.map.get(519).get(0)
                                && querySingleDPRsp.map.get(519).get(0).value.length != 0) {
                            //有区域
                            DetectionArea area = MsgPackUtils.unpack(querySingleDPRsp.map.get(519).get(0).value, DetectionArea.class);
                            DswLog.i(area.toString());
                            //显示区域
                            initArea(area, backPic.getWidth(), backPic.getHeight());
                        } else {
                            initArea(null, backPic.getWidth(), backPic.getHeight());
                        }
                    }
                }, throwable -> DswLog.i("time out: " + throwable)));
    }

    /**
     * 按图片大小摆放区域，区域坐标限制在 0~1 之间
     */
    private void initArea(DetectionArea area, int w, int h) {
        // Null means there is no stored area: only the add prompt is shown, and cropLayout keeps
        // its current visibility.
        if (area == null) {
            DswLog.i(" area is null");
            rlAdd.setVisibility(View.VISIBLE);
            return;
        }
        cropLayout.setVisibility(View.VISIBLE);
        // Only the first rectangle in the list is used.
        RectF f = area.list.get(0);
        DswLog.i(f.toString());
        // The two passes clamp every edge into 0..1; for example, left -0.2 and right 1.3 become 0
        // and 1.
        f.set(Math.max(f.left, 0), Math.max(f.top, 0), Math.max(f.right, 0), Math.max(f.bottom, 0));
        f.set(Math.min(f.left, 1), Math.min(f.top, 1), Math.min(f.right, 1), Math.min(f.bottom, 1));
        rect = f;
        DswLog.i("兼容后: " + f.toString());
        // Fractions become pixel margins: left and top measure from the start, right and bottom
        // give the remaining distance to the far edge. With w=1000, left 0.2 and right 0.7, the
        // left margin is 200, the right margin 300 and the width 500.
        int left = (int) (f.left * w);
        int top = (int) (f.top * h);
        int right = (int) (w - f.right * w);
        int bottom = (int) (h - f.bottom * h);
        // When isEmpty reports true, all four margins are reset to 0.
        if (f.isEmpty()) {
            DswLog.i(" 坐标不正确, l: " + left + ",t: " + top + ",r: " + right + ",b: " + bottom);
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }
        DswLog.i("f.width " + f.width() + " f.height " + f.height());
        int cw = (int) (f.width() * w);
        int ch = (int) (f.height() * h);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cw, ch);
        layoutParams.setMargins(left, top, right, bottom);
        DswLog.i("[" + cw + "*" + ch + "] " + "setMargins(" + left + "," + top + "," + right + "," + bottom + ")");
        effectLayout.setLayoutParams(layoutParams);
        ivDefault.setVisibility(View.VISIBLE);
        if (PreferenceUtil.getKeyFirstAreaTips(this)) {
            tips.setVisibility(View.VISIBLE);
            PreferenceUtil.setKeyFirstAreaTips(ctx, false);
        }
    }

    /**
     * Reply value for id 522, unpacked by MessagePack field index; loadLivePic downloads url only
     * when ret is 0.
     */
    @org.msgpack.annotation.Message
    public static class LivePicUrlResult {
        @Index(0)
        public int ret;
        @Index(1)
        public int ossType;
        @Index(2)
        public long time;
        @Index(3)
        public String url;

        @Override
        public String toString() {
            return "A{" +
                    "ret=" + ret +
                    ", ossType=" + ossType +
                    ", time=" + time +
                    ", url='" + url + '\'' +
                    '}';
        }
    }


}
