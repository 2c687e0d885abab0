/*
 * Answers per-product feature questions by reading named properties from a shared
 * PropertiesLoader, keyed by an integer product id called pid or os. Most methods return whether a
 * named property is present. Others read a property value and turn it into a view type, a count, a
 * binding code or a version gate that compares the firmware version JFGDevices reports for a
 * device against a configured minimum. A few decisions use only the Android version, the system
 * locale, a login preference or fixed id lists, without consulting the loader.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.JFGDevices;
import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.widget.VideoViewFactory;

import java.util.Locale;

public class DeviceParamUtil {

    /**
     * Held once at class initialisation and used by every property lookup below.
     */
    private static PropertiesLoader loader = PropertiesLoader.getInstance();
    public static String CAMERA = "camera";

    public static boolean hasProtection(int pid, boolean isShared) {
            return loader.hasProperty(pid, "PROTECTION", isShared);
    }

    public static boolean hasRemoteControl(int pid, String shareAccount) {
        return loader.hasProperty(pid, "REMOTE_CONTROL");
    }

    public static boolean showFirmwareUpgrade(int pid, String shareAccount) {
        // Firmware upgrade is offered only when the product has FU and the device is not treated
        // as shared; the two-argument isShareDev also counts products the loader does not support
        // as shared.
        return loader.hasProperty(pid, "FU") && !isShareDev(shareAccount, pid);
    }

    public static boolean supportWireBind(int pid) {
        return loader.hasProperty(pid, "WIREDMODE");
    }

    public static boolean hasAllDayRecord(int pid) {
        return loader.hasProperty(pid, "24RECORD");
    }

    public static boolean hasAlarmPeriod(int pid) {
        return loader.hasProperty(pid, "ALARM_PERIOD");
    }

    public static boolean hasCameraZoom(int pid, String shareAccount) {
        return loader.hasProperty(pid, "Automatic_zoom");
    }

    public static boolean isDoorbell(int pid) {
        // ADD_ENTRANCE codes 11 to 20 mark doorbell binding. A missing or non-numeric code gives 0
        // from getBindingType, so such products count as doorbells only when pid is 6 or 15
        // (DevType.CAMEAR).
        int bindingType = getBindingType(pid);
        return (bindingType > 10 && bindingType <= 20) || pid == 6 || pid == DevType.CAMEAR;
    }

    public static boolean showWechatRecv(Context context, int pid) {
        //第三方登录不支持
        if (PreferenceUtil.getIsOtherLoginType(context)) {
            return false;
        }
        // From Android N the first entry of the user's locale list is used; older versions expose
        // only the single default locale.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else{
            locale = Locale.getDefault();
        }
        // Builds a tag such as zh-CN from language and country. Any other combination, including
        // zh-TW or a bare zh-, hides the option.
        String country = locale.getLanguage() + "-" + locale.getCountry();
        if (!TextUtils.equals("zh-CN", country)) {
            DswLog.i("country : " + country);
            return false;
        }
        return loader.hasProperty(pid, "VISITORS_CALL_WECHAT");
    }

    public static VideoViewFactory getPlayView(Context context, int pid) {
        // VIEW chooses the renderer. The two values also tested in isPanoram map to the RS and
        // round view types. Anything else, including a missing value, falls back to the rectangle
        // view.
        String view = loader.property(pid, "VIEW");
        VideoViewFactory factory;
        if ("鱼缸".equalsIgnoreCase(view)) {
            factory = new VideoViewFactory(context, VideoViewFactory.VIEW_TYPE_RS_2);
        } else if ("圆形".equalsIgnoreCase(view)) {
            factory = new VideoViewFactory(context, VideoViewFactory.VIEW_TYPE_ROUND_1);
        } else {
            factory = new VideoViewFactory(context, VideoViewFactory.VIEW_TYPE_RECTANGLE_0);
        }
        return factory;
    }

    public static boolean hasAlarmInterval(int pid) {
        return loader.hasProperty(pid, "INTERVAL_ALARM");
    }

    public static boolean hasChangeStream(int pid) {
        return loader.hasProperty(pid, "SD/HD");
    }

    public static boolean hasAI(int pid) {
        return loader.hasProperty(pid, "AI_RECOGNITION");
    }

    public static boolean hasSensitivity(int pid) {
        return loader.hasProperty(pid, "SENSITIVITY");
    }

    public static boolean hasCloudStorage(int pid) {
        // Cloud storage needs both Android 4.4 or later and the CLOUD_STORAGE property.
        if (!isEnableCloudStorage()) {
            return false;
        }
        return loader.hasProperty(pid, "CLOUD_STORAGE");
    }

    public static int numberOfCloudsPicture(int pid) {
        // Only the presence of the property matters: three pictures when it exists, otherwise one;
        // its value is never read.
        return loader.hasProperty(pid, "THE_NUMBER_OF_IMAGES_DISPLAYED") ? 3 : 1;
    }

    public static boolean hasFaceRecognitionSwitch(int pid) {
        return loader.hasProperty(pid, "FACERECOGNITION_SWITCH");
    }

    public static boolean hasVehicleRecognition(int pid) {
        return loader.hasProperty(pid, "VEHICLE_DETECTION");
    }

    public static boolean hasMotionRecongnitionSwitch(int pid) {
        return loader.hasProperty(pid, "MOTIONDETECTION_SWITCH");
    }

    public static boolean hasAlexa(int pid, String uuid) {
        JFGDevices jfgDevices = JFGDevices.getInstance();
        // Precondition: the device list must hold a record for uuid, because its version is read
        // without a null check.
        MsgCidData deviceInfoByCid = jfgDevices.getDeviceInfoByCid(uuid);
        String devVersion = deviceInfoByCid.version;
        String alexaVersion = loader.property(pid, "ALEXA_CRYING_SUPPORT_VERION");
        Log.i("robotAddress", "devVersion:" + devVersion + "os:" + pid + "alexaVersion:" + alexaVersion + "os:" + pid);
        // Without both a device version and a configured minimum, support rests on ALEXA_SERVICE
        // alone.
        if (devVersion == null || alexaVersion == null || "".equals(alexaVersion) || "".equals(devVersion)) {
            return  loader.hasProperty(pid, "ALEXA_SERVICE");
        }
        // Only compareVersion results 1 and 0 enable the feature, together with ALEXA_SERVICE; any
        // other result, such as -1, disables it.
        int i = StringUtils.compareVersion(devVersion, alexaVersion);
        return loader.hasProperty(pid, "ALEXA_SERVICE") && (i == 1 || i == 0);
    }

    public static boolean hasOss(int pid, String uuid) {
        JFGDevices jfgDevices = JFGDevices.getInstance();
        MsgCidData deviceInfoByCid = jfgDevices.getDeviceInfoByCid(uuid);
        String devVersion = deviceInfoByCid.version;
        String ossVersion = loader.property(pid, "CLOUD_MIN_VERSION");
        // Same gate as hasAlexa, keyed on CLOUD_MIN_VERSION and CLOUD_STORAGE. An empty or missing
        // version on either side leaves only the property check.
        if (ossVersion == null || devVersion == null || "".equals(ossVersion) || "".equals(devVersion)) {
            return loader.hasProperty(pid, "CLOUD_STORAGE");
        }
        int i = StringUtils.compareVersion(devVersion, ossVersion);
        return loader.hasProperty(pid, "CLOUD_STORAGE") && (i == 1 || i == 0);
    }

    /**
     * 版本号最后一段大于 625，且 os 为 165 或 130
     */
    public static boolean multiTimeAndAudio(MsgCidData cidData) {
        if (cidData == null) {
            return false;
        }
        if (cidData.version == null) {
            return false;
        }
        // A version without a dot has no last segment to compare, so it is rejected.
        if (!cidData.version.contains(".")) {
            return false;
        }
        // The text after the last dot is parsed as an integer. Version 3.0.626 gives 626, which
        // passes when os is 165 or 130. A non-numeric tail such as 3.0.beta makes Integer.valueOf
        // throw NumberFormatException.
        return Integer.valueOf(cidData.version.substring(cidData.version.lastIndexOf(".") + 1)) > 625
                && (cidData.os == 165 || cidData.os == 130);
    }

    /**
     * 设备版本号是否不低于最低云存储版本
     */
    public static boolean overMinCloudStorageVersion(int os, String deVersion) {
        // With no configured minimum, every device version qualifies, even an empty one.
        String minVersion = loader.property(os, "CLOUD_MIN_VERSION");
        if (TextUtils.isEmpty(minVersion)) {
            return true;
        }
        if (TextUtils.isEmpty(deVersion)) {
            //有最低版本号要求，设备版本号为空
            return false;
        }
        // Identical strings pass without parsing, so an equal non-numeric version is accepted.
        if (TextUtils.equals(deVersion, minVersion)) {
            return true;
        }
        Log.e("yun", "os:" + os + "  deversion:" + deVersion + "  minversion:" + minVersion);
        // Compares dot-separated segments left to right as integers, and the first differing
        // segment decides. Device 3.1.2 against minimum 3.0.9 stops at the second segment (1 > 0)
        // and returns true.
        String[] split = minVersion.split("\\.");
        String[] split1 = deVersion.split("\\.");
        int len = Math.min(split.length, split1.length);
        for (int i = 0; i < len; i++) {
            String d = split1[i];
            // Only the device's segments are checked for digits; a non-numeric minimum segment
            // makes Integer.valueOf throw. An empty device segment, as in 3..1, passes
            // isDigitsOnly and counts as 0.
            if(!TextUtils.isDigitsOnly(d)) {
                DswLog.d("版本号不是纯数字，无法匹配");
                return false;
            }
            int dd = TextUtils.isEmpty(d) ? 0 : Integer.valueOf(d);
            d = split[i];
            int mm = TextUtils.isEmpty(d) ? 0 : Integer.valueOf(d);
            if (dd < mm) return false;
            if (dd > mm) {
                return true;
            }
        }
        // When the device version has fewer segments, any remaining non-zero minimum segment fails
        // it: device 3.0 meets 3.0.0 but not 3.0.1. Extra device segments beyond the minimum are
        // ignored, so 3.0.1 meets 3.0.
        for (int i = len; i < split.length; i++) {
            String d = split[i];
            int mm = TextUtils.isEmpty(d) ? 0 : Integer.valueOf(d);
            if (mm > 0) return false;
        }
        return true;
    }

    /**
     * 判断是否支持开启云存储  Android 4.4 以下不支持云存储
     */
    public static boolean isEnableCloudStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 判断是否 是低电压设备
     */
    public static boolean isLowVoltage(int pid) {
        return loader.hasProperty(pid, "NTSC");
    }

    /**
     * 判断是否为全景设备
     */
    public static boolean isPanoram(int pid) {
        String albumFreshType = loader.property(pid, "VIEW");
        if ("鱼缸".equalsIgnoreCase(albumFreshType) || "圆形".equalsIgnoreCase(albumFreshType)) {
            return true;
        }
        return false;
    }

    /**
     * Binding type codes. Codes 11 to 19 fall in the 11 to 20 range that isDoorbell treats as
     * doorbell binding, and CAMEAR (15) is also compared directly with the pid there.
     */
    public static class DevType {
        public static final int DEFAULT_CAM = 0;
        public static final int OUTSIDE_CAM = 1;
        public static final int PTZ_CAM = 2;
        public static final int MINI_CAM = 3;
        public static final int CLOUD_CAM = 4;
        public static final int TOSEE_CAMERA = 5;
        public static final int XIAOHUI_CAMERA = 6;
        public static final int DEFAULT_BELL = 11;
        public static final int POWER_BELL = 12;
        public static final int FACE_BELL = 13;
        public static final int TOSEE_DOORBELL = 14;
        public static final int CAMEAR = 15;
        public static final int DOORBELL = 16;
        public static final int BOAT_BELL = 17;
        public static final int FIRE_LIGHT_CAM = 18;
        public static final int DEFAULT_CAM_WITH_QR = 19;
    }

    /**
     * 是否有 VIEWANGLE 视角属性
     */
    public static boolean isHasPerspective(int pid){
        return loader.hasProperty(pid, "VIEWANGLE");
    }

    public static boolean hasAreaDetection(int pid) {
        return loader.hasProperty(pid, "DETECTION_ZONE");
    }

    public static boolean hasSDCard(int pid){
        return loader.hasProperty(pid, "SD");
    }

    public static boolean canLanDownload(int pid){
        return loader.hasProperty(pid, "LAN_DOWNLOAD");
    }

    public static boolean hasBattery(int pid){
        return loader.hasProperty(pid, "BATTERY");
    }

    public static boolean hasHD_SD(int pid){
        return loader.hasProperty(pid, "SD/HD");
    }


    public static String getSSIDByOS(int pid){
        return loader.property(pid, "SSID");
    }

    public static boolean hasVoice(int pid) {
        return loader.hasProperty(pid, "WARMSOUND");
    }

    public static boolean isShareDev(String shareAccount) {
        return !TextUtils.isEmpty(shareAccount);
    }

    public static boolean isShareDev(String shareAccount, int pid) {
        // Unlike the one-argument form, this one also treats a product the loader does not support
        // as shared, even when the share account is empty.
        return !TextUtils.isEmpty(shareAccount) || (!loader.isSupportedDevice(pid));
    }

    public static String getPropertiesVersion(){
        return loader.getVersion();
    }

    public static int getBindingType(int os){
        int bindingType;
        try {
            // A missing or non-numeric ADD_ENTRANCE makes Integer.valueOf throw inside the try,
            // and the result falls back to 0.
            bindingType = Integer.valueOf(loader.property(os, "ADD_ENTRANCE"));
        }catch (Exception e){
            DswLog.e("getBindingType error:" + e.getMessage());
            e.printStackTrace();
            bindingType = 0;
        }
        return bindingType;
    }

    public static  String getOSByPid(int pid){
        return  loader.property(pid,"OS");
    }

    public static boolean isSupportScanQR(int os,String cid) {
        boolean hasProperty = loader.hasProperty(os, "LENS_SCAN_QR");
        if(!hasProperty){
            return  false;
        }

        // Scanning needs both LENS_SCAN_QR and a numeric cid at or above MIN_LENS_SCAN_QR_CID.
        return  checkScanQRMINCid(os,cid);
    }

    public static boolean checkScanQRMINCid(int os,String cid){
        String property = loader.property(os, "MIN_LENS_SCAN_QR_CID");
        boolean enable = false;

        try{
            // Both cid and the minimum are parsed as longs. If either is missing or not numeric,
            // the exception is logged and the result stays false. For example, cid 290000123
            // against minimum 290000000 enables scanning.
            long i = Long.valueOf(cid);
            long min = Long.valueOf(property);
            if(i >= min){
                enable = true;
            }
        }catch (Exception e) {
            DswLog.e(e.getMessage());
            e.printStackTrace();
        }
        return enable;
    }

    public static boolean isSupportStatistic(int os) {
        return loader.hasProperty(os, "PASSENGERS_FLOW_STATISTICS");
    }

    public static boolean isSupportVoice(int pid) {
        return loader.hasProperty(pid, "VOICE");
    }

    public static boolean isSupportTalkBack(int pid) {
        return loader.hasProperty(pid, "TALKBACK");
    }

    public static boolean isDevOnLine(int pid) {
        // The argument is read as a status code: 1 to 5 and 10 mean online, while 0, -3 and every
        // other value mean offline.
        switch (pid) {
            case 0:
                return false;
            case 10:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            return  true;
            case -3:
                return  false;
            default:
                return false;
        }
    }

    public static boolean isFastP2P(int pid) {
        return !(pid == 5||pid==7||pid==15);
    }




    public static boolean isMultiBlockDevice(int pid) {
        return false;
    }

    public static boolean isTOCODevice(int pid) {
        return (pid==1010||pid==1663||pid==1665);
    }

    /**
     *是否支持横竖屏切换
     */
    public static boolean showLandUseCase(int pid) {
        // Only these five ids allow switching between landscape and portrait.
        return pid == 4 || pid == 5 || pid == 7|| pid == 37 || pid == 82;
    }

    public static boolean hasHumanoidDetection(int pid) {
        return loader.hasProperty(pid, "Humanoid_detection");
    }

    public static boolean hasTemperatureDetection(int os) {
        return loader.hasProperty(os, "TEMPERATURE_DETECTION");
    }

    public static boolean hasMotionTrackDetection(int pid) {
        return loader.hasProperty(pid, "MOTION_TRACK");
    }

    public static boolean hasDecielDetection(int pid) {
        return loader.hasProperty(pid, "SETTING_DECIBEL");
    }

    public static boolean hasCryDetection(int pid) {
        return loader.hasProperty(pid, "CRYING_DETECTION");
    }
    public static boolean hasFaceCapture(int pid) {
        return loader.hasProperty(pid, "FACE_CAPTURE");
    }

    public static int getMessagePicNumber(int pid) {
        String picNum =  loader.property(pid, "NUMBER_OF_PICTURES_DISPLAYED");
        // Falls back to one picture when the property is missing or holds any non-digit character,
        // so -2 or 2.5 give 1. A digit string too large for int still throws in Integer.valueOf.
        if (TextUtils.isEmpty(picNum) || !TextUtils.isDigitsOnly(picNum)) {
            return 1;
        }
        return Integer.valueOf(picNum);
    }

    public static String getMessageType(int pid) {
        return loader.property(pid, "FUNCTION_TYPE");
    }

}
