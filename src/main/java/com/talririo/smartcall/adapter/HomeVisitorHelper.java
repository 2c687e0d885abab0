/*
 * Keeps the most recent visitor for each device id and shows it on the home device list. At
 * construction it subscribes to message, scene and app-background events, and it seeds an
 * in-memory map from the ObjectBox store. A scene change or a qualifying push sends a websocket
 * request, type 24, listing the devices that have face recognition. The universal response with
 * the same type id updates the store and the map, and it may place a visitor call for one device.
 * It then tells the registered listeners. Listener notifications raised while the app is in the
 * background wait until it returns to the foreground.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.activity.message.T02MessageActivity;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.LastVisitor;
import com.talririo.smartcall.entity.LastVisitor_;
import com.talririo.smartcall.entity.msg.MessageMapper;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.entity.msg.MsgPush;
import com.talririo.smartcall.entity.msg.MsgSceneData;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.push.PushServerUtils;
import com.talririo.smartcall.utils.AppBackgroundChecker;
import com.talririo.smartcall.utils.AppMsgManager;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DevicePropsManager;
import com.talririo.smartcall.utils.MsgpackNotificationHelper;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.widget.CircleImageView;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeVisitorHelper
        implements AppMsgManager.MsgpackNotificationListener,
        DevicePropsManager.SceneObserver,
        View.OnClickListener, AppBackgroundChecker.AppBackgroundListener {
    private static final String TAG = "HomeVisitorHelper";

    /**
     * Keyed by device cid, one LastVisitor per device. It is seeded from the box, written by
     * handleUniversalMsg, pruned by deleteVisitorByCID and read by showHomeVisitor when binding a
     * row.
     */
    private ConcurrentHashMap<String, LastVisitor> mHomeVisitorMap = new ConcurrentHashMap<>();
    /**
     * Stays null when there is no default BoxStore or opening it throws. Every use checks for
     * null, so visitors then live only in the map and are lost on restart.
     */
    Box<LastVisitor> lastVisitorBox;

    private CopyOnWriteArrayList<HomeVisitorChangedListener> mHomeVisitorListeners = new CopyOnWriteArrayList<>();

    /**
     * Set when notifyHomeVisitorChanged runs while the app is in the background, and cleared when
     * the listeners are actually called. onAppBackgroundStateChanged replays it.
     */
    private volatile boolean mHasPendingHomeVisitorNotifyAction = false;

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly constructed instance.
     */
    private static volatile HomeVisitorHelper sInstance;

    private MsgCidData info;

    private HomeVisitorHelper() {
        info = null;
        // Listener registration and the initial load happen here, so the first getInstance call
        // both subscribes to events and fills the map.
        initHomeVisitorHelperIfNeeded();
    }

    public static HomeVisitorHelper getInstance() {
        if (sInstance == null) {
            synchronized (HomeVisitorHelper.class) {
                if (sInstance == null) {
                    sInstance = new HomeVisitorHelper();
                }
            }
        }
        return sInstance;
    }

    private void initHomeVisitorHelperIfNeeded() {
        AppMsgManager.getInstance().addListener(this);
        DevicePropsManager.getInstance().addSceneObserver(this);
        AppBackgroundChecker.getInstance().addAppBackgroundListener(this);

        try {
            // Any exception while opening the box is caught and printed, leaving lastVisitorBox
            // null instead of failing construction.
            if (BoxStore.getDefault() != null) {
                lastVisitorBox = BoxStore.getDefault().boxFor(LastVisitor.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        List<LastVisitor> lastVisitorList;
        if (lastVisitorBox != null) {
            lastVisitorList = lastVisitorBox.getAll();
        } else {
            lastVisitorList = new ArrayList<>();
        }

        // If the store holds several rows with the same cid, the later one in getAll order
        // replaces the earlier one in the map.
        for (LastVisitor lastVisitor : lastVisitorList) {
            mHomeVisitorMap.put(lastVisitor.cid, lastVisitor);
        }
    }

    @Override
    public void onSceneError(int scene, String cid) {
    }

    @Override
    public void onSceneListChanged(List<MsgSceneData> sceneDataList, long version) {
        Log.e(TAG, "onSceneListChanged");
        // A changed scene list can change which devices are enabled, so visitors are re-requested
        // for the new device set.
        loadHomeVisitorList();
    }

    @Override
    public void onEnabledSceneChanged(int scene, MsgSceneData sceneData) {
        Log.e(TAG, "onEnabledSceneChanged");
        loadHomeVisitorList();
    }

    @Override
    public void onSceneDeleted(int scene) {
    }

    @Override
    public void onClick(View view) {
        // The holder is attached under this key by showHomeVisitor. A view that did not come from
        // there has no holder and the click is ignored.
        VisitorViewHolder holder = (VisitorViewHolder) view.getTag(R.id.home_visitor_container);
        if (holder == null) {
            DswLog.i("HomeVisitorHelper:enter message detail error ,no available info");
            return;
        }
        // Clicks on devices whose os lacks face recognition are rejected even though the container
        // is also disabled for them.
        if (!holder.hasAiFeature) {
            DswLog.i("HomeVisitorHelper:current os:" + holder.os + ",do not have ai function");
            return;
        }
        Context context = view.getContext();
        // The message screen receives the device cid, the alias with the cid as its default, and
        // the os as a string.
        context.startActivity(new Intent(context, T02MessageActivity.class)
                .putExtra("cid", holder.cid)
                .putExtra("alias", StringUtils.getOrDefault(holder.alias, holder.cid))
                .putExtra("os", String.valueOf(holder.os))
        );
    }

    @Override
    public void onAppBackgroundStateChanged(boolean isBackground) {
        if (isBackground) {
            return;
        }
        // Only a notification that was suppressed while in the background is replayed. Coming to
        // the foreground without one does nothing.
        if (mHasPendingHomeVisitorNotifyAction) {
            notifyHomeVisitorChanged();
        }
    }

    /**
     * 首页显示陌生人图像
     */
    public void showHomeVisitor(final View videoItemView, final String cid, final int os, final String alias) {
        // The container is created once per item view and reused on later binds. It is found by
        // id, and its holder is read from the tag.
        ViewGroup mHomeVisitorContainer = videoItemView.findViewById(R.id.home_visitor_container);
        VisitorViewHolder holder = null;
        if (mHomeVisitorContainer == null) {
            LinearLayout itemNameContainer = videoItemView.findViewById(R.id.item_video_name_layout);
            mHomeVisitorContainer = (ViewGroup) LayoutInflater.from(videoItemView.getContext())
                    .inflate(R.layout.layout_home_visitor, itemNameContainer, false);
            holder = new VisitorViewHolder(mHomeVisitorContainer);
            mHomeVisitorContainer.setTag(R.id.home_visitor_container, holder);
            // It is inserted at index 1 of the name layout with wrap_content size. addView throws
            // if that layout has no child at index 0.
            itemNameContainer.addView(mHomeVisitorContainer, 1, new LinearLayout.LayoutParams(-2, -2));
            mHomeVisitorContainer.setOnClickListener(this);
        } else {
            holder = (VisitorViewHolder) mHomeVisitorContainer.getTag(R.id.home_visitor_container);
        }
        // Every holder field is rewritten on each bind because item views are recycled across
        // devices. onClick relies on these values matching the current row.
        holder.hasAiFeature = DeviceParamUtil.hasFaceRecognitionSwitch(os);
        mHomeVisitorContainer.setEnabled(holder.hasAiFeature);
        mHomeVisitorContainer.setClickable(holder.hasAiFeature);
        mHomeVisitorContainer.setFocusable(holder.hasAiFeature);
        holder.cid = cid;
        holder.os = os;
        holder.alias = alias;
        boolean hasStranger = DeviceParamUtil.hasFaceRecognitionSwitch(os);
        LastVisitor homeVisitorInfo = mHomeVisitorMap.get(cid);
        // Cancels any image load still pending on this view, so a recycled row cannot show the
        // previous device's avatar.
        Glide.with(videoItemView.getContext()).clear(holder.icon1);

        Context context = ContextUtils.getContext();

        //是否开启陌生人,有get接口的或者本地有缓存陌生人visitor才显示头像
        holder.icon1.setVisibility(hasStranger && homeVisitorInfo != null ? View.VISIBLE : View.GONE);
        holder.visitorName.setVisibility(hasStranger && homeVisitorInfo != null ? View.VISIBLE : View.GONE);
        if (hasStranger && homeVisitorInfo != null) {
            loadVisitor(context, homeVisitorInfo, holder.icon1);
            StringBuilder builder = new StringBuilder();
            Calendar calendar = Calendar.getInstance();
            int yearNow = calendar.get(Calendar.YEAR);
            int monthNow = calendar.get(Calendar.MONTH);
            int dayNow = calendar.get(Calendar.DATE);
            // Yesterday is found by subtracting one day from now through Calendar. That handles
            // month and year rollover, for example the first of a month yields the last day of the
            // previous one.
            calendar.add(Calendar.DATE, -1);
            int yearYesterday = calendar.get(Calendar.YEAR);
            int monthYesterday = calendar.get(Calendar.MONTH);
            int dayYesterday = calendar.get(Calendar.DATE);
            // visitorTime is stored in seconds, so it is multiplied by 1000 with a long to avoid
            // int overflow.
            calendar.setTimeInMillis(homeVisitorInfo.visitorTime * 1000L);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            // A visit today is shown as hour and minute, for example 9:05 becomes "09:05". A visit
            // yesterday shows the localized yesterday string. Anything older shows month and day.
            if (yearNow == year && monthNow == month && dayNow == day) {//同一天
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                builder
                        .append(String.format("%02d", hour))
                        .append(":")
                        .append(String.format("%02d", minute));
            } else if (yearYesterday == year && monthYesterday == month && dayYesterday == day) {//昨天
                builder.append(context.getString(R.string.Time_Yesterday));
            } else {
                // Calendar.MONTH is zero-based, so March reads 2 and is printed as "03" after
                // adding one.
                builder.append(String.format("%02d", month + 1)).append("/" + String.format("%02d", day));
            }
            String visitorText = context.getResources().getString(R.string.DETECTED_AI_alarm, homeVisitorInfo.name);
            // When the visitor has no name, the localized stranger label is used in the detection
            // text instead.
            if (TextUtils.isEmpty(homeVisitorInfo.name)) {
                String unkonwn = context.getResources().getString(R.string.MESSAGES_STRANGER);
                visitorText = context.getResources().getString(R.string.DETECTED_AI_alarm, unkonwn);
            }
            holder.visitorName.setText(builder.toString() + " " + visitorText);
            // The text is capped at half the screen width so it cannot push the rest of the name
            // row off screen.
            holder.visitorName.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        }
    }

    /**
     * 加载陌生人
     */
    private void loadVisitor(Context context, LastVisitor homeVisitorInfo, ImageView icon1) {
        // Without an image URL the default avatar is shown. Otherwise the URL goes through
        // OssHelper.applySinger with the stored ossType, and the default avatar is used as
        // placeholder and error image.
        if (TextUtils.isEmpty(homeVisitorInfo.imgUrl)) {
            Glide.with(context).load(R.drawable.avatar_dafault).into(icon1);
            return;
        }
        GlideUrl glideUrl = OssHelper.applySinger(homeVisitorInfo.ossType.intValue(), homeVisitorInfo.imgUrl);
        Log.e(TAG, "loadVisitor url:" + glideUrl.toStringUrl());
        Glide.with(context).load(glideUrl)
                .placeholder(R.drawable.avatar_dafault)
                .error(R.drawable.avatar_dafault)
                .into(icon1);
    }

    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification notification) {
        // Every notification is dropped while the app is in the background, including visitor
        // responses, so the cache is not updated then.
        if (AppBackgroundChecker.getInstance().isBackground()) {
            return;
        }
        Log.e(TAG, "receive notification:" + notification.msgId() + "," + notification.getNotification());
        // Notifications that fail MsgpackNotificationHelper.isSafe are dropped before any cast.
        if (!MsgpackNotificationHelper.isSafe(notification)) {
            Log.e(TAG, "rsp is not safe:" + notification.getNotification());
            return;
        }
        int msgId = notification.msgId();
        Object msgHeader = (MsgpackMsg.MsgHeader) notification.getNotification();
        Log.i("alexdoe", "HomeVisitorHelpermsgpack header is :" + ((MsgpackMsg.MsgHeader) msgHeader).msgId);
        // msgId 1066 is read as a MsgPush and routed on push_type 25. msgId 20261 is read as a
        // universal response and handled only for typeID 24, the type that loadHomeVisitorList
        // sends.
        if (msgId == 1066) {
            Object notif = notification.getNotification();
            MsgPush msgPush = (MsgPush) notif;
            if (msgPush.push_type == 25) {
                handleWarnPushMsg(msgPush);
            }
        } else if (msgId == 20261) {
            Object notif = notification.getNotification();
            UniversalMsg.Respone respone = (UniversalMsg.Respone) notif;
            if (respone.typeID == 24) {
                byte[] bytes = notification.msgBytes();
                Log.e(TAG, "raw universal:" + MsgPackUtils.unpackToStrNoThrow(bytes));
                handleUniversalMsg(respone);
            }

        }

    }

    /**
     * 处理透传的消息
     *
     * @param respone
     */
    private void handleUniversalMsg(UniversalMsg.Respone respone) {
        Log.e(TAG, "raw universal:" + MsgPackUtils.unpackToStrNoThrow(respone.rsp));
        // The payload is unpacked into FetStrangerVisitorRsp. When unpacking fails or the visitor
        // list is null, listeners are still notified so the UI refreshes.
        MessageMapper.FetStrangerVisitorRsp strangerVisitorRsp = MsgPackUtils.unpackNoThrow(
                respone.rsp, MessageMapper.FetStrangerVisitorRsp.class);
        if (strangerVisitorRsp == null || strangerVisitorRsp.visitors == null) {
            Log.e(TAG, "handle stranger rsp unpack error:" + MsgPackUtils.unpackToStrNoThrow(respone.rsp));
            notifyHomeVisitorChanged();
            return;
        }

        // ends up holding the visitor of the last device in the response that has visitors
        LastVisitor firstVisitor = null;
        for (MessageMapper.StrangerVisitor strangerVisitor : strangerVisitorRsp.visitors) {
            if (strangerVisitor.visitors == null || strangerVisitor.visitors.size() == 0) {
                continue;
            }
            // An existing row for this cid is looked up first, so put updates it rather than
            // adding a second row for the same device.
            LastVisitor lastVisitor = null;
            if (lastVisitorBox != null) {
                lastVisitor = lastVisitorBox.query().equal(LastVisitor_.cid, strangerVisitor.cid).build().findFirst();
            }
            if (lastVisitor == null) {
                lastVisitor = new LastVisitor();
            }
            lastVisitor.cid = strangerVisitor.cid;
            // Only the first visitor of each device and that visitor's first detail are kept. When
            // the detail list is empty, a row loaded from the box keeps its earlier image URL and
            // ossType.
            MessageMapper.Visitor mVisitor = strangerVisitor.visitors.get(0);
            lastVisitor.name = mVisitor.personName;
            lastVisitor.visitorTime = mVisitor.lastTime;
            lastVisitor.personType = mVisitor.objectType;
            if (mVisitor.detailList != null && mVisitor.detailList.size() != 0) {
                MessageMapper.VisitorDetail visitorDetail = mVisitor.detailList.get(0);
                lastVisitor.imgUrl = visitorDetail.imgUrl;
                lastVisitor.ossType = Long.valueOf(visitorDetail.ossType);
            }
            if (lastVisitorBox != null) {
                lastVisitorBox.put(lastVisitor);
            }
            mHomeVisitorMap.put(strangerVisitor.cid, lastVisitor);
            firstVisitor = lastVisitor;
        }

        // The call decision only runs when an enabled scene exists. Without one, listeners are
        // notified and the method returns early.
        MsgSceneData enableSceneData = DevicePropsManager.getInstance().getEnableSceneData();
        if (enableSceneData == null) {
            Log.e(TAG, "loadHomeVisitorList enable scene is null");
            notifyHomeVisitorChanged();
            return;
        }

        enableSceneData.getCidDataCompat();

        if (firstVisitor == null) {
            Log.e(TAG, "doVisitorcall visitor is null");
        } else {

            // The per-device call reminder setting decides through comparePattern which person
            // types may trigger a call.
            int cidsetting = PreferenceUtil.getCallReminder(firstVisitor.cid);
            Log.e(TAG, "doVisitorcall firstVisitor alias is:" + firstVisitor.name + "type:" +
                    firstVisitor.personType + "cid is:" + firstVisitor.cid + "binaryToDecimal:" +
                    StringUtils.binaryToDecimal(cidsetting, 4) +
                    "visitorTime:" + firstVisitor.visitorTime);
            boolean isAlarmPattern = comparePattern(cidsetting, firstVisitor.personType);
            // only visits within the last hour trigger a call
            boolean isInvalid = System.currentTimeMillis() / 1000 - firstVisitor.visitorTime < 60 * 60;
            // A call is placed only when the visitor's type is enabled for that device and the
            // visit time passes the one-hour check.
            if (isAlarmPattern && isInvalid) {
                //陌生人拨打
                PushServerUtils.doVisitorCall(ContextUtils.getContext(),
                        firstVisitor, false, 0);
            }
        }
        // Listeners are notified on every path through this method, whether or not a call was
        // placed.
        notifyHomeVisitorChanged();
    }


    /**
     * Maps the four characters returned by StringUtils.binaryToDecimal to person types. A '1' at
     * positions 0 to 3 enables types 1, 3, 4 and 0. For example "0110" gives {-1,3,4,-1}, so type
     * 3 matches and type 1 does not. If the string is not four characters long, every slot stays
     * -1.
     */
    private boolean comparePattern(int set, int comparetype) {
        int[] ints = {-1, -1, -1, -1};
        String binaryString = StringUtils.binaryToDecimal(set, 4);
        if (binaryString.length() == 4) {
            ints[0] = binaryString.charAt(0) == '1' ? 1 : -1;
            ints[1] = binaryString.charAt(1) == '1' ? 3 : -1;
            ints[2] = binaryString.charAt(2) == '1' ? 4 : -1;
            ints[3] = binaryString.charAt(3) == '1' ? 0 : -1;
        }

        boolean isAlarm = false;
        for (int item : ints) {
            if (comparetype == item) {
                isAlarm = true;
                Log.i(TAG, "匹配到能报警的人" + comparetype);
                break;
            }
        }

        return isAlarm;
    }

    /**
     * Removes the device from both the map and the box so it is not re-seeded on the next start.
     * Unknown cids change nothing.
     */
    public void deleteVisitorByCID(String cid) {
        if (mHomeVisitorMap != null && mHomeVisitorMap.containsKey(cid)) {
            mHomeVisitorMap.remove(cid);
        }

        if (lastVisitorBox != null) {
            LastVisitor lastVisitor = lastVisitorBox.query().equal(LastVisitor_.cid, cid).build().findFirst();
            if (lastVisitor != null) {
                lastVisitorBox.remove(lastVisitor);
            }
        }
    }

    /**
     * In the background the flag is set and the call returns. In the foreground the flag is
     * cleared before listeners run.
     */
    private void notifyHomeVisitorChanged() {
        if (AppBackgroundChecker.getInstance().isBackground()) {
            mHasPendingHomeVisitorNotifyAction = true;
            Log.i(TAG, "app is in background notify action will resumed once app into foreground!");
            return;
        }
        mHasPendingHomeVisitorNotifyAction = false;
        // CopyOnWriteArrayList iterates a snapshot, so a listener can add or remove listeners
        // during its callback without a ConcurrentModificationException.
        for (HomeVisitorChangedListener homeVisitorChangedListener : mHomeVisitorListeners) {
            homeVisitorChangedListener.onHomeVisitorChanged();
        }
    }

    private void handleWarnPushMsg(MsgPush msgPush) {
        //有透传信息再去获取陌生人,目前只要是有陌生人功能就去获取
        if (DeviceParamUtil.hasFaceRecognitionSwitch(msgPush.os))
            loadHomeVisitorList(msgPush);
    }

    /**
     * Builds the cid list from the enabled scene, keeping only devices whose os has face
     * recognition. It packs that list, wraps it in a type 24 universal request and sends it over
     * the websocket. If the scene has devices but none qualify, an empty list is still sent.
     */
    private void loadHomeVisitorList() {
        MsgSceneData enableSceneData = DevicePropsManager.getInstance().getEnableSceneData();
        if (enableSceneData == null) {
            Log.e(TAG, "loadHomeVisitorList enable scene is null");
            return;
        }
        List<MsgCidData> enableCidList = enableSceneData.getCidDataCompat();
        if (enableCidList == null || enableCidList.size() == 0) {
            Log.e(TAG, "loadHomeVisitorList cid list is null or empty");
            return;
        }

        List<String> cids = new ArrayList<>();
        for (MsgCidData msgCidData : enableCidList) {
            if (DeviceParamUtil.hasFaceRecognitionSwitch(msgCidData.os)) {
                cids.add(msgCidData.cid);
            }
        }
        Log.e(TAG, "stranger list cids:" + cids);

        MessageMapper.FetStrangerVisitorReq req = new MessageMapper.FetStrangerVisitorReq(cids);
        byte[] fetStranger = MsgPackUtils.packNoThrow(req);
        Log.e(TAG, "fetStranger body is:" + MsgPackUtils.unpackToStrNoThrow(fetStranger));
        // packNoThrow is expected to yield null on failure. In that case nothing is sent and only
        // an error is logged.
        byte[] universal = MsgPackUtils.packNoThrow(new UniversalMsg.Request(24, fetStranger));
        if (universal != null) {
            Log.e(TAG, "loadHomeVisitorList started");
            MyApp.wsRequest(universal);
        } else {
            Log.e(TAG, "loadHomeVisitorList error,pack bytes is null!");
        }
    }

    /**
     * Sends the same type 24 request as the no-argument overload, built from the same filtered cid
     * list.
     */
    private void loadHomeVisitorList(MsgPush cid) {
        MsgSceneData enableSceneData = DevicePropsManager.getInstance().getEnableSceneData();
        if (enableSceneData == null) {
            Log.e(TAG, "loadHomeVisitorList enable scene is null");
            return;
        }
        List<MsgCidData> enableCidList = enableSceneData.getCidDataCompat();
        if (enableCidList == null || enableCidList.size() == 0) {
            Log.e(TAG, "loadHomeVisitorList cid list is null or empty");
            return;
        }
        for (int i = 0; i < enableCidList.size(); i++) {
            if (cid.equals(enableCidList.get(i).cid)) {
                info = enableCidList.get(i);
                break;
            }
        }

        List<String> cids = new ArrayList<>();
        for (MsgCidData msgCidData : enableCidList) {
            if (DeviceParamUtil.hasFaceRecognitionSwitch(msgCidData.os)) {
                cids.add(msgCidData.cid);
            }
        }
        Log.e(TAG, "stranger list cids:" + cids);

        MessageMapper.FetStrangerVisitorReq req = new MessageMapper.FetStrangerVisitorReq(cids);
        byte[] fetStranger = MsgPackUtils.packNoThrow(req);
        Log.e(TAG, "fetStranger body is:" + MsgPackUtils.unpackToStrNoThrow(fetStranger));
        byte[] universal = MsgPackUtils.packNoThrow(new UniversalMsg.Request(24, fetStranger));
        if (universal != null) {
            Log.e(TAG, "loadHomeVisitorList started");
            MyApp.wsRequest(universal);
        } else {
            Log.e(TAG, "loadHomeVisitorList error,pack bytes is null!");
        }
    }

    public void addHomeVisitorChangedListener(HomeVisitorChangedListener listener) {
        // addIfAbsent keeps a listener from being registered twice and so called twice per change.
        mHomeVisitorListeners.addIfAbsent(listener);
    }

    public void removeHomeVisitorChangedListener(HomeVisitorChangedListener listener) {
        mHomeVisitorListeners.remove(listener);
    }

    public interface HomeVisitorChangedListener {
        void onHomeVisitorChanged();
    }

    /**
     * Stored as a tag on the visitor container. Besides the two views, it carries the device
     * fields from the last bind that onClick uses to open the message screen.
     */
    private static class VisitorViewHolder {
        CircleImageView icon1;
        TextView visitorName;
        boolean hasAiFeature;
        String cid;
        int os;
        String alias;

        VisitorViewHolder(ViewGroup container) {
            icon1 = container.findViewById(R.id.icon_1);
            visitorName = container.findViewById(R.id.tv_visitor_name);
        }
    }
}
