/*
 * Collects fixed event-name strings for analytics, grouped into nested holder classes by screen,
 * and static wrappers that forward page-view and custom-event reports to StatService. Each wrapper
 * captures its arguments in an anonymous Runnable and hands it to HandlerThreadUtils instead of
 * calling StatService directly. The end-event wrapper is the only one that hands over its Runnable
 * with a delay. The class keeps no state of its own, so the wrappers can be called from anywhere
 * without setup.
 */
package com.talririo.smartcall.utils;

import android.content.Context;

import com.tencent.stat.StatService;

/**
 * Every member is a static final String constant or a static method. Callers get the constant
 * values copied in when they are compiled, so changing a value here needs those callers rebuilt
 * before the new value is reported.
 */
public class MtaManager {
    /**
     * The top-level constants mix camelCase, snake case and capitalised forms. The string value,
     * not the field name, is what StatService receives, so a field can be renamed freely but its
     * value must stay unchanged to keep reports under the same event.
     */
    public static final String WECHAT = "weChatClicked";
    public static final String CHANGE_WECHAT = "changeWeChatClicked";
    public static final String TIME_ZONE = "Timezone_clicked";
    public static final String TAKE_PIC = "keepPhotoClicked";
    public static final String DEL_DEV = "deleteDeviceClicked";
    public static final String LAND_DOWN = "lan_downloadClicked";
    public static final String USE_MOBILE = "useMobileDataClicked";

    public static final String WIFI_SETTING = "Wifi_set_clicked";
    public static final String SAFE_SETTING = "Safety_clicked";
    public static final String OSTYPE = "osType";
    public static final String BIND_BELL = "bindDoorbellCount";
    public static final String CALL_REMINDER = "callReminder";

    public static final String USER_HELP = "userHelpCount";
    public static final String BIND_FAILED_HELP = " bindFailedHelpCount";

    public static final String ENABLE = "enable";
    public static final String MORE_SERVICE = "moreService";
    public static final String Msgcenter = "Msgcenter";
    public static final String AIRECOGNITIONS = "AiRecognitions";

    //region setting
    public static final String AREA_SETTING = "regionAlarmSetting";
    public static final String AREA_SETTING_SUCCESS = "regionAlarmSetSuccess";
    //endregion

    /**
     * 消息中心忽略未读
     */
    public static final class MsgcenterItem {
        /**
         * The nested holder classes only group names. A value here is an ordinary String like the
         * top-level ones and is reached as MtaManager.MsgcenterItem.Msgcenter_IgnoreUnread.
         */
        public static final String Msgcenter_IgnoreUnread = "Msgcenter_IgnoreUnread";
    }

    /**
     * 添加设备
     */
    public static final String Add_Device_Use_QR = "Add_Device_Use_QR";
    public static final String Add_Device_Wired_Connection = "Add_Device_Wired_Connection";
    public static final String Add_Device_Eenter_CID = "Add_Device_Eenter_CID";
    public static final String Add_Device_Scan_QR = "Add_Device_Scan_QR ";
    //使用二维码添加失败
    public static final String Add_Device_Use_QR_Add_Failed = "Add_Device_Use_QR_Add_Failed";
    //使用二维码添加成功
    public static final String Add_Device_Use_QR_Add_Sucess = "Add_Device_Use_QR_Add_Sucess";
    //设备绑定设备事件
    public static final String Add_Device_Send_binding_msg = "Add_Device_Send_binding_msg";
    //发送UDP设备的次数
    public static final String Add_Device_Send_UDP = "Add_Device_Send_UDP";
    //发送ping的次数
    public static final String Add_Device_Send_ping = "Add_Device_Send_ping";
    // 发送fping的次数
    public static final String Add_Device_Send_fping = "Add_Device_Send_fping";
    //成功绑定设备的次数
    public static final String Add_Device_bindSuccess = "Add_Device_bindSuccess";
    //设备绑定失败的次数
    public static final String Add_Device_bindFailed = "Add_Device_bindFailed";

    public static final String Android_Upgrade = "Android_Upgrade";

    /**
     * Holds the same string as CloudStorageVideo.Cloudstorage_DownloadList, so reports made
     * through either constant arrive under one event name.
     */
    public static final String Cloudstorage_DownloadList = "Cloudstorage_DownloadList";

    /**
     * 下载列表
     */
    public static final class CloudstorageDownloadList {
        public static final String DownloadList_DeleteVideo = "DownloadList_DeleteVideo";
        public static final String DownloadList_DownloadFailed = "DownloadList_DownloadFailed";
    }

    /**
     * 视频页面
     */
    public static final class CloudStorageVideo {
        public static final String Cloudstorage_Screenshot = "Cloudstorage_Screenshot";
        public static final String Cloudstorage_Download_Video = "Cloudstorage_Download_Video";
        public static final String Cloudstorage_DownloadList = "Cloudstorage_DownloadList";
        public static final String Cloudstorage_ClosePage = "Cloudstorage_ClosePage";
        public static final String Cloudstorage_Download = "Cloudstorage_Download";
        public static final String Cloudstorage_Delete = "Cloudstorage_Delete";
        public static final String Cloudstorage_Full_Screen = "Cloudstorage_Full_Screen";
        // 未打开页面到打开页面
        public static final String NotOpen_ToOpen = "NotOpen_ToOpen";
        /**
         * 视频加载成功
         */
        public static final String CloudStorage_Successful_Loading = "CloudStorage_Successful_Loading";

        /**
         * 视频加载失败
         */
        public static final String CloudStorage_Failed_To_Load = "CloudStorage_Failed_To_Load";

        /**
         *  失败重试
         */
        public static final String CloudStorage_Failure_Retry = "CloudStorage_Failure_Retry";

        /**
         * 角度切换
         */
        public static final String CloudStorage_Angle_Switching = "CloudStorage_Angle_Switching";

        /**
         * 拖拽时间轴
         */
        public static final String CloudStorage_Drag_Dnd_Drop_Timeline = "CloudStorage_Drag_Dnd_Drop_Timeline";

        /**
         * 时间选择器
         */
        public static final String CloudStorage_Time_Selector = "CloudStorage_Time_Selector";
    }

    /**
     * 云存储弹窗
     */
    public static final String CloudStorage_Pop_ups = "CloudStorage_Pop-ups";

    /**
     * 云存储弹窗
     */
    public static final class CloudStoragePopups{
        /**
         * 未开启-取消
         */
        public static final String Pop_ups_Not_Purchased_Cancel = "Pop-ups_Not_Purchased_Cancel";

        /**
         * 未开启-开启
         */
        public static final String Pop_ups_Not_Purchased_Opened = "Pop-ups_Not_Purchased_Opened";

        /**
         * 即将过期-取消
         */
        public static final String Pop_ups_ExpiringSoon_Cancel = "Pop-ups_ExpiringSoon_Cancel";

        /**
         * 即将过期-续费
         */
        public static final String Pop_ups_ExpiringSoon_Renewals = "Pop-ups_ExpiringSoon_Renewals";

        /**
         * 过期-取消
         */
        public static final String Pop_ups_Expired_Cancel = "Pop-ups_Expired_Cancel";

        /**
         * 过期-续费
         */
        public static final String Pop_ups_Expired_Renewals = "Pop-ups_Expired_Renewals";
    }

    /**
     * Top-level counterpart of the CloudStoragePaid holder class below. Its value differs from the
     * value held inside that class.
     */
    public static final String CloudStorage_Paid = "CloudStorage_Paid";

    /**
     * 打开云存储
     */
    public static final class CloudStoragePaid{
        /**
         * The value carries a Pop- prefix that the field name lacks, so search reported data by
         * the string, not by the field name.
         */
        public static final String CloudStorage_Open = "Pop-CloudStorage_Open";
    }

    /**
     * 云存储
     */
    public static final String CloudStorage_Video = "CloudStorage_Video";

    /**
     * 安全页面
     */
    public static final String SAFETY_AI = "Safety_AI";
    // 报警时段
    public static final String Safety_Period = "Safety_Period";
    // 灵敏度
    public static final String Safety_Sensitivity = "Safety_Sensitivity";
    // 报警频率
    public static final String Safety_Interval = "Safety_Interval";

    /**
     * 灵敏度
     */
    public static final class SafetySensitivity{
        public static final String High_Senstivity = "High_Senstivity";
        public static final String Medium_Senstivity = "Medium_Senstivity";
        public static final String Low_Senstivity = "Low_Senstivity";

    }

    /**
     * 报警时段
     */
    public static final class SafetyPeriod{
        public static final String Alarm_Period = "Alarm_Period";
    }

    /**
     * 报警频率
     */
    public static final class SafetyInterval{
        public static final String Alarm_interval = "Alarm_interval";
    }

    /**
     * Both parameters are final so the Runnable can capture them. The Context stays referenced
     * until the queued Runnable has run, so passing an Activity keeps it reachable until then.
     */
    public static void trackBeginPage(final Context context, final String equipt) {
        HandlerThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                StatService.trackBeginPage(context, equipt);
            }
        });
    }

    /**
     * Counterpart of trackBeginPage with the same hand-off through HandlerThreadUtils.post. It
     * forwards the page name to StatService.trackEndPage.
     */
    public static void trackEndPage(final Context context, final String equipt) {
        HandlerThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                StatService.trackEndPage(context, equipt);
            }
        });
    }

    /**
     * The varargs value arrives as a String array, which is empty when no extra values are given.
     * That array itself is captured and passed on when the Runnable runs. A caller that passes its
     * own array and changes it before then changes what is reported.
     */
    public static void trackCustomEvent(final Context context, final String item, final String... value) {
        HandlerThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                StatService.trackCustomEvent(context, item, value);
            }
        });
    }

    /**
     * Starts a timed event through StatService.trackCustomBeginEvent, posted without delay.
     */
    public static void trackCustomBeginEvent(final Context context, final String item, final String... value) {
        HandlerThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                StatService.trackCustomBeginEvent(context, item, value);
            }
        });
    }

    /**
     * 延迟 20 毫秒上报
     */
    public static void trackCustomEndEvent(final Context context, final String item, final String... value) {
        // Uses postDelay with 20 instead of post. When begin and end events are sent back to back,
        // the end report is handed over later than a begin report posted just before it.
        HandlerThreadUtils.postDelay(new Runnable() {
            @Override
            public void run() {
                StatService.trackCustomEndEvent(context, item, value);
            }
        }, 20);
    }


}
