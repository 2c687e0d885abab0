/*
 * Chooses drawable resource ids for a device list. getOsDrawable picks a device icon from a pid
 * and an online flag. getSignalDrawable picks a connection icon from a connection type and a Wi-Fi
 * strength. Both are stateless lookups, and a result of 0 from getSignalDrawable means no icon
 * applies.
 */
package com.talririo.smartcall.utils;

import com.talririo.jiafeigou.R;

public class DeviceIconUtils {
    public static int getOsDrawable(int pid, boolean isOnLine) {
        // This starting value is always replaced, because every branch, the default included,
        // assigns drawable.
        int drawable = R.drawable.offline_yuntai_version;
        switch (pid) {
            case 8:
                drawable = isOnLine ? R.drawable.icon_ihome_online : R.drawable.icon_ihome_offline;
                break;
            case 6:
            case 15:
                drawable = isOnLine ? R.drawable.icon_doorbell_online : R.drawable.icon_doorbell_offline;
                break;
            case 82:
            case 130:
            case 107:
            case 153:
            case 165:
                drawable = isOnLine ? R.drawable.icon_cam_outdoor_online : R.drawable.icon_cam_outdoor_offline;
                break;
            case 106:
                // The offline icon here is the same one used by the 150/163/164/340 group. Only
                // the online icon differs.
                drawable = isOnLine ? R.drawable.page_yuntai_version : R.drawable.offline_yuntai_version;
                break;
            case 150:
            case 163:
            case 164:
            case 340:
                drawable = isOnLine ? R.drawable.new_yuntai_version : R.drawable.offline_yuntai_version;
                break;
            case 300:
            case 301:
            case 302:
                drawable = isOnLine ? R.drawable.md100_icon : R.drawable.md100_offline_icon;
                break;
            case 133:
            case 1010:
            case 1663:
                drawable = isOnLine ? R.drawable.page_battery_version : R.drawable.offline_battery_version;
                break;
            case 52:
            case 62:
                drawable = isOnLine ? R.drawable.icon_doorbell_powerversion_online : R.drawable.icon_doorbell_powerversion_offline;
                break;
            case 134:
                drawable = isOnLine ? R.drawable.square_version_icon : R.drawable.square_version_offline_icon;
                break;
            case 149:
                drawable = isOnLine ? R.drawable.xiaohui_icon_online : R.drawable.xiaohui_icon_offline;
                break;
            case 178:
                drawable = isOnLine ? R.drawable.mb200_icon : R.drawable.mb200_offline_icon;
                break;
            case 61:
                drawable = isOnLine ? R.drawable.aiaccess_icon : R.drawable.aiaccess_offline_icon;
                break;
            case 1665:
                drawable = isOnLine ? R.drawable.tosee_doorbell_online : R.drawable.tosee_doorbell_offline;
                break;
            default:
                // Any pid not listed falls through to the generic camera icons, so an unknown pid
                // still gets a valid resource.
                drawable = isOnLine ? R.drawable.icon_camera_online : R.drawable.icon_camera_offline;
                break;
        }
        return drawable;
    }


    public static int getSignalDrawable(int type, int wifiIcon) {
        switch (type) {
            case 1:
                // Type 1 buckets strength into three bars: 1–34 gives signal1, 35–79 gives signal2
                // and 80–100 gives signal3. For example, 50 gives signal2. A value of 0, a
                // negative value or one above 100 (e.g. 120) returns 0.
                return wifiIcon > 0 && wifiIcon < 35  ? R.drawable.wifi_signal1 :
                        wifiIcon >= 35 && wifiIcon < 80 ? R.drawable.wifi_signal2 :
                                wifiIcon >= 80 && wifiIcon <= 100 ? R.drawable.wifi_signal3 : 0;
            // Types 2 through 5 share one icon whatever wifiIcon holds.
            case 2:
            case 3:
            case 4:
            case 5:
                return R.drawable.gprs_signal_middle;
            case 10:
                return R.drawable.wired_signal_online;
        }
        // Any other type returns 0, so callers must check for 0 before using the result as a
        // resource.
        return 0;
    }

}
