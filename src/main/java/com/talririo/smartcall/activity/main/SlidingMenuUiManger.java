/*
 * Builds and drives the app's side menu: the constructor creates a SlidingMenu attached to the
 * activity, inflates its layout, binds the views, then init() registers this object as a scene
 * observer. Scene updates arrive through the observer callbacks; onSceneListChanged fills the
 * shared adapter with the scenes plus one trailing blank entry that acts as the "add scene" cell.
 * The other scan-and-update methods therefore skip the last adapter position. Menu item clicks are
 * routed through onViewClick to other activities or web pages. Callers must call onDestory to
 * unregister the observer.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.accesscontrol.AccessControlActivity;
import com.talririo.smartcall.activity.facemanager.FaceManagerActivity;
import com.talririo.smartcall.activity.websupport.WebViewActivity;
import com.talririo.smartcall.adapter.SceneAdapter;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.entity.msg.req.MsgEnableSceneReq;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.oss.OssJumper;
import com.talririo.smartcall.utils.CacheUtil;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.HtmlUrlGetter;
import com.talririo.smartcall.utils.MtaManager;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ToastUtil;
import com.talririo.smartcall.widget.MyGridView;
import com.talririo.smartcall.widget.slidingmenu.SlidingMenu;

import guide.NewbieGuide;
import guide.listener.OnHighlightDrewListener;
import guide.model.GuidePage;
import guide.model.HighLight;
import guide.model.HighlightOptions;
import guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to scene grid taps and to scene changes from the device-props singleton; the adapter,
 * the current scene id and the account vid are the state shared across these paths.
 */
public class SlidingMenuUiManger implements AdapterView.OnItemClickListener, DevicePropsManager.SceneObserver {
    private MyVideos activity;
    private SlidingMenu mSlidingMenu;
    /**
     * Account vid taken from the last scene list update and passed to the account and settings
     * screens; it is 0 until the first update.
     */
    private int vid;
    @BindView(R.id.scene_grid)
    MyGridView mSceneGrid;
    @BindView(R.id.menu_shade)
    ImageView menuShade;
    @BindView(R.id.scenc)
    LinearLayout sceneView;
    @BindView(R.id.oss_service)
    TextView ossService;
    public SceneAdapter mSceneAdapter;
    @BindView(R.id.oss_new_event_hint)
    ImageView ossActiviNewReddot;
    @BindView(R.id.face_manager_red_hint)
    ImageView faceMangerReddot;
    @BindView(R.id.access_manager_red_hint)
    ImageView accessMangerReddot;
    @BindView(R.id.setting_event_hint)
    ImageView settingReddot;
    @BindView(R.id.more_service_red_hint)
    ImageView moreServiceReddot;
    @BindView(R.id.more_service)
    View moreServiceView;
    @BindView(R.id.feedback)
    TextView feedbackAchor;
    @BindView(R.id.feeback_red_hint)
    ImageView feedbackReddot;
    @BindView(R.id.more_service_text)
    TextView moreServiceAchor;

    /**
     * Scene id last confirmed by onEnabledSceneChanged, not the one last requested; it starts at
     * 0.
     */
    private int currentScenceId;
    private ViewGroup mSlidingMenuView;


    /**
     * ButterKnife.bind must run after the menu layout is inflated and before init(), because
     * init() reads the bound views.
     */
    public SlidingMenuUiManger(MyVideos mainActivity) {
        this.activity = mainActivity;
        mSlidingMenu = new SlidingMenu(mainActivity);
        mSlidingMenu.setMode(0);
        // 设置触摸屏幕的模式
        mSlidingMenu.setTouchModeAbove(1);
        // 设置阴影的宽度
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setBehindOffsetRes(R.dimen.x110);
        // 设置渐入渐出效果的值
        mSlidingMenu.setFadeDegree(0.6f);
        mSlidingMenu.attachToActivity(mainActivity, 0);
        // 为侧滑菜单设置布局
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        mSlidingMenuView = (ViewGroup) inflater.inflate(R.layout.menu_layout, null);
        mSlidingMenu.setMenu(mSlidingMenuView);
        // Without this call every bound view field stays null.
        ButterKnife.bind(this, mSlidingMenuView);
        init();
    }

    /**
     * The adapter starts empty and is only attached to the grid in onSceneListChanged, so the grid
     * shows nothing until the first scene list arrives.
     */
    private void init() {
        Drawable drawable = menuShade.getDrawable();
        // mutate() gives this ImageView its own drawable state, so the alpha of 100 out of 255
        // does not spread to other views that share the same drawable resource.
        drawable.mutate().setAlpha(100);
        menuShade.setImageDrawable(drawable);
        if (!DeviceParamUtil.isEnableCloudStorage()) {
            ossService.setVisibility(View.GONE);
        }
        mSceneAdapter = new SceneAdapter(activity, new ArrayList<>());
        mSceneGrid.setOnItemClickListener(this);
        // Paired with removeSceneObserver in onDestory; if that is skipped, the singleton keeps a
        // reference to this object and to the activity.
        DevicePropsManager.getInstance().addSceneObserver(this);
    }

    /**
     * Shows a one-page guide over the "more services" label that is drawn with a dashed outline;
     * tapping the guide opens the same page as the menu item.
     */
    public void showGuideView() {
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(activity.getResources()
                                .getColor(R.color.light_blue));
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(5);
                        // Dash pattern of 20 px drawn, 20 px gap, with a 5 px stroke, drawn with
                        // the same 40 px corner radius as the highlight shape.
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        RectF r = rectF;
                        canvas.drawRoundRect(r, 40, 40, paint);
                    }
                })
                .setRelativeGuide(new RelativeGuide(R.layout.ly_guide_view1, 5, 10) {
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToMoreService();
                    }
                })
                .build();
        GuidePage guide = GuidePage.newInstance().addHighLightWithOptions(moreServiceAchor, HighLight.Shape.ROUND_RECTANGLE, 40, 0, options);
        NewbieGuide.with(activity)
                .setLabel("relative")
                .anchor(this.getmSlidingMenu())
                .alwaysShow(true)
                .addGuidePage(guide)
                .show();
    }

    /**
     * The web page opens only when Oss reports an AI login, but the red dot is hidden in every
     * case, so a tap with no login still clears the hint.
     */
    private void jumpToMoreService() {
        if (Oss.getInstance().isAiLogin()) {
            activity.startActivity(new Intent(activity, WebViewActivity.class)
                    .putExtra("page_title", activity.getString(R.string.VALUE_ADDED_SERVICES_3_4_0))
                    .putExtra("web_url", HtmlUrlGetter.getMoreserviceUrl(activity))
                    .putExtra("muti_page", true)
            );
        }
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.MORE_SERVICE_ITEM);
    }

    public void toggleMenu(boolean toggledOpen) {
        mSlidingMenu.toggle(toggledOpen);
    }

    public boolean isMenuShowing() {
        return mSlidingMenu.isMenuShowing();
    }

    public void onDestory() {
        DevicePropsManager.getInstance().removeSceneObserver(this);
    }

    public SlidingMenu getmSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Each red dot is visible exactly when FeatureReddotManger reports its feature event;
     * otherwise it is GONE and takes no space.
     */
    public void refreshReddot() {
        accessMangerReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.ACCESS_MANAGER_ITEM) ? View.VISIBLE : View.GONE);
        faceMangerReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.FACE_MANAGER_ITEM) ? View.VISIBLE : View.GONE);
        ossActiviNewReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.OSS_ACTIVITY) ? View.VISIBLE : View.GONE);
        settingReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.SETING_ITEM) ? View.VISIBLE : View.GONE);
        moreServiceReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.MORE_SERVICE_ITEM) ? View.VISIBLE : View.GONE);
        feedbackReddot.setVisibility(FeatureReddotManger.hasFeatureForType(FeatureReddotManger.FeatrueEvent.FEED_BACK) ? View.VISIBLE : View.GONE);
    }


    /**
     * Handles the ten ids that the view binding wires to this method; the scene row expands or
     * collapses the grid and swaps the arrow icon to match.
     */
    @OnClick({R.id.account, R.id.setting, R.id.feedback_view, R.id.web_help, R.id.scenc, R.id.oss_service, R.id.more_service, R.id.oss_activity, R.id.face_manager, R.id.access_control})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.more_service:
                jumpToMoreService();
                break;
            case R.id.web_help:
                MtaManager.trackCustomEvent(activity, "userHelpCount");
                activity.startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("page_title", activity.getString(R.string.USER_HELP))
                        .putExtra("web_url", HtmlUrlGetter.getHelpPageUrl(activity))
                );
                break;
            case R.id.feedback_view:
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.account:
                activity.startActivity(new Intent(activity, MyAccountActivity.class).putExtra("ACCOUNT_VID", vid));
                break;
            case R.id.setting:
                activity.startActivity(new Intent(activity, SettingActivity.class).putExtra("ACCOUNT_VID", vid));
                break;
            case R.id.scenc:
                if (mSceneGrid.getVisibility() == View.VISIBLE) {
                    mSceneGrid.setVisibility(View.GONE);
                    ImageView arrow = (ImageView) mSlidingMenuView.findViewById(R.id.arrows);
                    arrow.setImageResource(R.drawable.menu_unexpand_arrow);
                } else {
                    mSceneGrid.setVisibility(View.VISIBLE);
                    ImageView arrow = (ImageView) mSlidingMenuView.findViewById(R.id.arrows);
                    arrow.setImageResource(R.drawable.menu_expand_arrow);
                }
                break;
            case R.id.oss_service:
                clickOssLayout();
                break;
            case R.id.oss_activity:
                clickOssActivityLayout();
                break;
            case R.id.face_manager:
                Intent intent = new Intent(activity, FaceManagerActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.access_control:
                Intent intent2 = new Intent(activity, AccessControlActivity.class);
                activity.startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * With no network it returns before the jump, so the red dot stays visible; page type 5 is
     * passed to OssJumper.
     */
    private void clickOssActivityLayout() {
        if (!Oss.getInstance().hasNetWord()) return;
        OssJumper.OssJumperBuilder builder = new OssJumper.OssJumperBuilder(activity);
        builder.setPageType(5);
        builder.build().jump();
        FeatureReddotManger.hideFeatureInApp(FeatureReddotManger.FeatrueEvent.OSS_ACTIVITY);
    }

    /**
     * Same network guard as above; records an analytics event and then opens OssJumper page type
     * 1.
     */
    private void clickOssLayout() {
        if (!Oss.getInstance().hasNetWord()) return;
        MtaManager.trackCustomEvent(activity, "CloudStorage_Service", "CloudStorage_Service_Device List");
        new OssJumper.OssJumperBuilder(activity).setPageType(1).build().jump();
    }

    /**
     * The last grid position is the blank placeholder added in onSceneListChanged. For example,
     * with 3 scenes the count is 4: positions 0 to 2 switch scene and position 3 opens the
     * add-scene screen with request code 2.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!MyApp.getIsLogin()) return;
        if (position != mSceneAdapter.getCount() - 1) {//是情景列表
            MsgSceneData scene = (MsgSceneData) mSceneAdapter.getItem(position);
            changeSceneById(scene.scene_id);
        } else {//添加情景
            activity.startActivityForResult(new Intent(activity, EditSceneActivity.class).putExtra("flag", EditSceneActivity.FLAG_ADD), 2);
        }
    }

    /**
     * Sends an enable request over the websocket and returns; currentScenceId changes only when
     * onEnabledSceneChanged reports the result. Re-selecting the confirmed scene sends nothing.
     */
    public void changeSceneById(int sceneId) {
        if (sceneId == currentScenceId)
            return;
        String account = PreferenceUtil.getBindingPhone(activity);
        MyApp.wsRequest(new MsgEnableSceneReq(account, sceneId).toBytes());
    }


    //清除relay mask
    public void clearRelayMaskInfo() {
        // Loops to size - 1 to skip the trailing placeholder, then deletes the cached relay mask
        // entry for each device id in every scene.
        if (mSceneAdapter != null) {
            int size = mSceneAdapter.getCount();
            for (int i = 0; i < size - 1; ++i) {
                MsgSceneData sceneData = mSceneAdapter.getItem(i);
                int caidLen = 0;
                if (sceneData != null && sceneData.getCidDataCompat() != null) {
                    caidLen = sceneData.getCidDataCompat().size();
                }
                for (int j = 0; j < caidLen; ++j) {
                    CacheUtil.remove(CacheUtil.getCID_RELAYMASKINFO_KEY(sceneData.getCidDataCompat().get(j).cid));
                }
            }
        }
    }

    //<editor-fold desc="SceneObserver接口实现">
    @Override
    public void onEnabledSceneChanged(int sceneId, MsgSceneData enabledData) {
        // The comparison with currentScenceId must come before the assignment below; it calls
        // toggle only when a different scene was enabled while the menu is open.
        activity.onEnabledSceneChanged(enabledData);
        if (mSceneAdapter != null)
            mSceneAdapter.notifyDataSetChanged();
        if (isMenuShowing() && currentScenceId != sceneId)//切换场景 刷新列表 并关闭窗口
            this.toggleMenu(true);
        currentScenceId = sceneId;
    }

    @Override
    public void onSceneDeleted(int sceneId) {
        // Dismisses the activity's dialog and asks it to reload, presumably so a fresh scene list
        // arrives through onSceneListChanged.
        activity.dismissDialog();
        activity.Request(1, true);
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> sceneDataList, long vid) {
        // The id is narrowed from long to int. A null list leaves the adapter cleared with no
        // placeholder and skips setAdapter; a non-null list, even an empty one, gets the blank
        // "add" entry at the end.
        mSceneAdapter.clear();
        this.vid = (int) vid;
        if (sceneDataList != null) {
            mSceneAdapter.addAll(sceneDataList);
            mSceneAdapter.add(new MsgSceneData());
            mSceneGrid.setAdapter(mSceneAdapter);
        }
    }

    @Override
    public void onSceneError(int msgId, String err) {
        ToastUtil.showFailToast(activity, err);
    }
    //</editor-fold>

    public int onAliceChange(String cid, String alice) {

        int index = -1;
        if (mSceneAdapter != null) {
            for (int i = 0; i < mSceneAdapter.getCount() - 1; i++) {
                MsgSceneData sceneData = (MsgSceneData) mSceneAdapter.getItem(i);
                List<MsgCidData> cidDatas = sceneData.getCidDataCompat();
                for (int j = 0; j < cidDatas.size(); j++) {
                    if (cidDatas.get(j).cid.equals(cid)) {
                        cidDatas.get(j).alias = alice;
                        if (sceneData.enable == 1) {
                            index = j;
                        }
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Removes the first matching device from every scene's list and returns its former index in
     * the enabled scene, or -1. The break right after remove stops the loop before it indexes past
     * the now-shorter list, which caidLen would otherwise allow.
     */
    public int onDeviceDelete(String cid) {
        int index = -1;
        if (mSceneAdapter != null) {
            int size = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < size; i++) {
                MsgSceneData sceneData = (MsgSceneData) mSceneAdapter.getItem(i);
                List<MsgCidData> cidDatas = sceneData.getCidDataCompat();
                int caidLen = cidDatas.size();
                for (int j = 0; j < caidLen; j++) {
                    if (cidDatas.get(j).cid.equals(cid)) {
                        cidDatas.remove(j);
                        if (sceneData.enable == 1) {
                            index = j;
                        }
                        break;
                    }
                }
            }
        }
        return index;
    }

    //推送消息处理
    public void onPushNotify(MsgClientPushSimpleNotice msg) {
        if (mSceneAdapter != null) {
            int end = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < end; i++) {
                MsgSceneData sceneData = (MsgSceneData) mSceneAdapter.getItem(i);
                List<MsgCidData> cidDatas = sceneData.getCidDataCompat();
                int caidLen = cidDatas.size();
                for (int j = 0; j < caidLen; j++) {
                    if (cidDatas.get(j).cid.equals(msg.caller)) {
                        if (msg.push_type == 4 || msg.push_type == 1)
                            cidDatas.get(j).noAnswerBC = msg.count;
                        else {
                            cidDatas.get(j).noAnswerBC = 0;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unlike the methods above there is no break, so every matching entry in every scene gets the
     * new vid. The config is cached under the device's key once per match, and each write goes to
     * the same key.
     */
    public void changeVideoVid(MsgDeviceConfig msg) {
        String cid = msg.cid;
        if (mSceneAdapter != null) {
            int end = mSceneAdapter.getCount() - 1;
            for (int i = 0; i < end; i++) {
                MsgSceneData sceneData = (MsgSceneData) mSceneAdapter.getItem(i);
                List<MsgCidData> cidDatas = sceneData.getCidDataCompat();
                int caidLen = cidDatas.size();
                for (int j = 0; j < caidLen; j++) {
                    if (cid.equals(cidDatas.get(j).cid)) {
                        cidDatas.get(j).vid = msg.vid;
                        CacheUtil.saveObject(msg, CacheUtil.getMSG_VIDEO_CONFIG_KEY(cid));
                    }
                }
            }
        }
    }
}
