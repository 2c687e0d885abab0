/*
 * Hosts a camera video player: it inflates player_v into itself, caches its child views once in
 * initView, and then lets a controller drive them through setters for the cover, control pages,
 * play toggles, resolution switcher, flow readout and layout size. A TextureView is attached once
 * by addVideoView and later resized by setReslution, which also reapplies the portrait or
 * landscape margins. The landscape title and control bars are slid and faded with MyAnimator
 * through YoYo. The portrait and landscape play toggles both feed one PlayCtrlLinstener, and dev,
 * set by setDev, only gates the landscape ring icon.
 */
package com.talririo.smartcall.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.DensityUtil;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.StringUtils;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;

import java.text.DecimalFormat;

public class VideoContainer extends LinearLayout {
    private static final String TAG = "VideoContainer";
    /**
     * Null until the first addVideoView call; setReslution dereferences it, so a video view must
     * be added before sizing.
     */
    private TextureView videoView;
    private ImageView cover;
    private Switcher switcher;
    /**
     * Control pages switched by child index: resetPlayCtrl shows page 0 and setExceptionStyle
     * shows page 2.
     */
    private ViewFlipper vf;
    private SwitchButton tbPlay;
    private SwitchButton tbHorizontalPlay;
    private ScrollView sv;
    private RelativeLayout horizontalCtrl;
    private RelativeLayout horizontalTitle;
    private TextView flow;
    /**
     * One fractional digit with optional integer digits, so 1.5 prints as "1.5" and 0.5 as ".5";
     * used only for the M and G flow values.
     */
    private DecimalFormat df = new DecimalFormat("###.0");
    private RelativeLayout container;
    private FrameLayout videoLayout;
    private PlayCtrlLinstener linstener;
    private TextView tips;
    private ImageView refresh;
    private TextView help;
    private ImageView ivRingHorizontal;
    private MsgCidData dev;

    public VideoContainer(Context context) {
        super(context);
        initView(context);
    }

    public VideoContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this as the root, then resolves each child once; if an id is missing, the
     * field stays null and later calls on it fail.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.player_v, this);
        cover = (ImageView) findViewById(R.id.iv_cover);
        container = (RelativeLayout) findViewById(R.id.root_container);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        switcher = (Switcher) findViewById(R.id.sv_switch_stream);
        vf = (ViewFlipper) findViewById(R.id.vf_center);
        tbPlay = (SwitchButton) findViewById(R.id.tb_player);

        tbHorizontalPlay = (SwitchButton) findViewById(R.id.tb_horizontal_player);

        flow = (TextView) findViewById(R.id.tv_flow);
        sv = (ScrollView) findViewById(R.id.scroll);
        horizontalCtrl = (RelativeLayout) findViewById(R.id.horizontal_ctrl);
        horizontalTitle = (RelativeLayout) findViewById(R.id.horizontal_titlebar);

        tips = (TextView) findViewById(R.id.tv_tips);
        help = (TextView) findViewById(R.id.tv_help);
        refresh = (ImageView) findViewById(R.id.refresh);
        ivRingHorizontal = findViewById(R.id.iv_ring_horizontal);
    }

    /**
     * 指定显示控制页面
     *
     * @param index 控制页面的序号
     */
    public void showCtrlViewByIndex(int index) {
        // Made visible first, since hideCtrl may have set the flipper GONE; index is a child
        // position, as with the 0 and 2 used elsewhere.
        vf.setVisibility(View.VISIBLE);
        vf.setDisplayedChild(index);
    }

    public void setDev(MsgCidData data) {
        this.dev = data;
    }

    /**
     * 设置UI播放按钮状态
     */
    public void setPlayerUiChecked(boolean check) {
        // Updates the portrait and landscape toggles together so they stay in step, using the
        // two-argument form that resetPlayCtrl and setExceptionStyle also use.
        tbPlay.setChecked(check, false);
        tbHorizontalPlay.setChecked(check, false);
    }

    public void setPlayerChecked(boolean check) {
        // Touches only the portrait toggle, with the one-argument form that refreshPlay also uses.
        tbPlay.setChecked(check);
    }

    /**
     * 设置播放按钮的监听
     */
    public void setOnPlayerListener(PlayCtrlLinstener linstener) {
        this.linstener = linstener;
        // Both toggles report to the same callback, which reads the field at event time, so the
        // current listener is used and a null one is skipped.
        tbPlay.setOnCheckedChangeListener((compoundButton, b) -> {
            if (VideoContainer.this.linstener != null) {
                VideoContainer.this.linstener.onPlayButtonUiChanged(compoundButton, b);
            }
        });
        tbHorizontalPlay.setOnCheckedChangeListener((compoundButton, b) -> {
            if (VideoContainer.this.linstener != null) {
                VideoContainer.this.linstener.onPlayButtonUiChanged(compoundButton, b);
            }
        });
    }

    /**
     * 添加视频view
     */
    public void addVideoView(final TextureView view) {
        // Only the first view is accepted; videoView is never cleared here, so later calls are
        // ignored.
        if (videoView != null) {
            return;
        }
        DswLog.d("addVideoView " + view.toString());
        videoView = view;
        // The field is set at once, but the view is attached in a task posted to the UI queue; the
        // cover is then stretched to MATCH_PARENT so it overlays the whole video area.
        sv.post(() -> {
            videoLayout.addView(videoView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            cover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * 切换分辨率按钮
     */
    public void hideSwitch(boolean hide) {
        switcher.setVisibility(hide ? GONE : View.VISIBLE);
    }

    /**
     * 隐藏封面
     */
    public void hideCover(boolean hide) {
        // Hiding the cover also hides the error tips and help text shown by setExceptionStyle;
        // showing it leaves them unchanged.
        if (hide) {
            tips.setVisibility(GONE);
            help.setVisibility(GONE);
        }
        cover.setVisibility(hide ? GONE : View.VISIBLE);
    }

    public void hideCover(boolean hide, @IntRange(from = 0, to = 255) int alpha) {
        hideCover(hide);
        // Below 50 the cover image is swapped for a transparent color instead of being faded; for
        // example, alpha 30 clears the image, while 128 keeps it at about half opacity.
        if (alpha < 50) {
            cover.setImageResource(android.R.color.transparent);
        } else {
            cover.setAlpha(alpha);
        }
    }

    public ImageView getCover() {
        return cover;
    }

    public void setCoverImg(final Bitmap bitmap) {
        // Posting lets callers on other threads pass a bitmap; it is applied on the UI thread.
        cover.post(() -> cover.setImageBitmap(bitmap));
    }

    /**
     * 隐藏控制栏
     */
    public void hideCtrl(boolean hide) {
        vf.setVisibility(hide ? GONE : View.VISIBLE);
    }

    /**
     * 隐藏横屏控制栏
     */
    public void hideLandCtrl(boolean hide) {
        // The ring icon follows the bars only for one OEM value; INVISIBLE keeps its space while
        // hidden.
        if ("nistulgrow".equals(OEMConf.getOEM())) {
            ivRingHorizontal.setVisibility(hide ? INVISIBLE : VISIBLE);
        }
        if (hide) {
            // The title slides up and the control bar slides down, each by its own height minus
            // one, while both fade over 200 ms; for example, a 120 px title moves to translationY
            // -119. Only alpha and offset change here, not visibility.
            YoYo.with(new MyAnimator(-(horizontalTitle.getHeight() - 1), false)).duration(200).playOn(horizontalTitle);
            YoYo.with(new MyAnimator(horizontalCtrl.getHeight() - 1, false)).duration(200).playOn(horizontalCtrl);
        } else {
            YoYo.with(new MyAnimator(-(horizontalTitle.getHeight() - 1), true)).duration(200).playOn(horizontalTitle);
            YoYo.with(new MyAnimator(horizontalCtrl.getHeight() - 1, true)).duration(200).playOn(horizontalCtrl);
            // Visibility is set after the show animations start, and these begin from whatever
            // alpha and offset the last hide left.
            horizontalTitle.setVisibility(View.VISIBLE);
            horizontalCtrl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates a view's alpha and vertical offset from their current values: show targets alpha 1
     * and offset 0, and hide targets alpha 0 and offset y.
     */
    public static class MyAnimator extends BaseViewAnimator {
        int y;
        boolean show;

        public MyAnimator(int y, boolean show) {
            this.y = y;
            this.show = show;
        }

        @Override
        protected void prepare(View target) {
            Log.e("VideoContainer", "prepare,alpha:" + target.getAlpha() + ",translationY:" + target.getTranslationY() + ",show:" + show);
            getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", show ? target.getAlpha() : target.getAlpha(), show ? 1 : 0),
                    ObjectAnimator.ofFloat(target, "translationY", show ? target.getTranslationY() : target.getTranslationY(), show ? 0 : y));
        }

        /**
         * Left empty, so the end alpha and offset of the last animation stay on the view until the
         * next one.
         */
        @Override
        public void reset(View target) {

        }
    }

    /**
     * Converts dp to pixels with this view's context; used for the margins in setReslution.
     */
    public int dip2px(int dip) {
        return DensityUtil.dip2px(getContext(), dip);
    }

    /**
     * 设置尺寸
     *
     * @param land 是否横屏
     */
    public void setReslution(int w, int h, int viewH, boolean land) {
        Log.i("VideoContainer", "setReslution: " + "宽：" + w + " 高：" + h + " view的高度：" + viewH);
        // Ring icon visibility is settled before sizing. The root, container and cover all take w
        // by h, while the TextureView takes w by viewH, so the video can be shorter or taller than
        // the frame.
        handlerScreenChange(land);
        {
            // Requires this view to already have layout params from its parent; the block mutates
            // and reapplies them.
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = w;
            params.height = h;
            this.setLayoutParams(params);
        }
        // Inside this LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams.
        container.setLayoutParams(new LayoutParams(w, h));
        cover.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) switcher.getLayoutParams();
        RelativeLayout.LayoutParams flowlp = (RelativeLayout.LayoutParams) flow.getLayoutParams();

        // Landscape lifts the switcher to 64 dp from the bottom and moves the flow text to 46 dp
        // from the top; portrait uses 16 dp and 10 dp. Right margins stay 10 dp in both.
        if (land) {
            lp.setMargins(0, 0, dip2px(10), dip2px(64));
            flowlp.setMargins(0, dip2px(46), dip2px(10), 0);
        } else {
            lp.setMargins(0, 0, dip2px(10), dip2px(16));
            flowlp.setMargins(0, dip2px(10), dip2px(10), 0);
        }
        flow.setLayoutParams(flowlp);
        switcher.setLayoutParams(lp);
        // Throws if no video view has been added yet.
        videoView.setLayoutParams(new FrameLayout.LayoutParams(w, viewH));
    }

    private void handlerScreenChange(boolean land) {
        // Only for one OEM value and a device whose os field equals 52 does the ring icon show in
        // landscape and go GONE in portrait; otherwise it is left as is. dev stays null until
        // setDev.
        if ("nistulgrow".equals(OEMConf.getOEM())) {
            if(dev != null && dev.os == 52){
                ivRingHorizontal.setVisibility(land ? VISIBLE : GONE);
            }
        }
    }

    /**
     * 重置播放UI
     */
    public void resetPlayCtrl() {
        // Returns to page 0, hides the error tips and switcher, shows the cover and unchecks both
        // toggles.
        vf.setDisplayedChild(0);
        vf.setVisibility(VISIBLE);
        tips.setVisibility(GONE);
        help.setVisibility(GONE);
        cover.setVisibility(VISIBLE);
        tbPlay.setChecked(false, false);
        switcher.setVisibility(GONE);
        tbHorizontalPlay.setChecked(false, false);
    }

    /**
     * 初始化分辨率选择按钮的状态
     */
    public void setSwitcherIndex(int index) {
        switcher.setMode(index);
    }

    /**
     * 分辨率切换监听，事件为UI
     */
    public void setSwitcherListener(Switcher.SwitcherListener listener) {
        switcher.setSwitcherListener(listener);
    }

    /**
     * 帮助，在控制页面或错误页面
     */
    public void setHelpListener(OnClickListener listener) {
        help.setOnClickListener(listener);
    }

    /**
     * 刷新按钮，在错误页面
     */
    public void setRefreshListener(OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    /**
     * 重新开始播放
     */
    public void refreshPlay() {
        tbPlay.setChecked(true);
    }

    /**
     * 显示异常页面
     */
    public void setExceptionStyle(final int tipsId) {
        // Page 2 is the error page, where both toggles are unchecked and the cover shows the
        // failure image. tipsId is a string resource id, passed to setText(int).
        vf.setVisibility(VISIBLE);
        vf.setDisplayedChild(2);
        tbPlay.setChecked(false, false);
        tbHorizontalPlay.setChecked(false, false);
        cover.setVisibility(View.VISIBLE);
        cover.setImageResource(R.drawable.play_failure_bg);
        tips.setVisibility(VISIBLE);
        help.setVisibility(VISIBLE);
        tips.setText(tipsId);
        switcher.setVisibility(GONE);
    }

    /**
     * 设置流量显示
     */
    public void setFlowValue(final String[] info) {
        // info needs at least three entries: index 1 is divided by 8 for the K/s rate, and index 2
        // is a size in KB. For example, {_, "800", "1536"} gives "100K/s 1.5M"; a size of 500
        // gives "500KB" and 2097152 gives "2.0G".
        if (flow.getVisibility() != VISIBLE) {
            flow.setVisibility(VISIBLE);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.toInt(info[1]) / 8);
        int flowInt = StringUtils.toInt(info[2]);
        sb.append("K/s");
        sb.append(" ");
        if (flowInt < 1024) {
            sb.append(flowInt);
            sb.append("KB");
        } else if (flowInt < 1024 * 1024) {
            sb.append(df.format(flowInt / 1024d));
            sb.append("M");
        } else {
            sb.append(df.format(flowInt / 1024d / 1024d));
            sb.append("G");
        }
        flow.setText(sb);
    }

    /**
     * Callback for both play toggles; the button argument tells the portrait toggle from the
     * landscape one.
     */
    public interface PlayCtrlLinstener {
        /**
         * 播放按钮的改变
         */
        void onPlayButtonUiChanged(CompoundButton button, boolean b);
    }

}
