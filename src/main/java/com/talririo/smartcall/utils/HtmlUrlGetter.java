/*
 * Builds the web addresses the app opens for help, the official site, the privacy page, extra
 * services, the Alexa introduction and the oss pages. Server pages start from the address returned
 * by RobotAddressV2. They carry the current token and the language code from
 * LanguageUtils.getLanguageForOss, and some also carry the bound account. The help page instead
 * uses the saved IP and the short country name, and an OEM build flag swaps in a fixed page.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.msg.dp.RobotAddressV2;
import com.talririo.smartcall.oss.Oss;

public class HtmlUrlGetter {


    public static final String HELP_BIND_FAIL = "#bf";
    public static final String HELP_DEVICE_SCAN_FAIL = "#sf";
    public static final String HELP_ABOUT_AI = "#ai";

    public static String getHelpPageUrl(Context context) {
        return getHelpPageUrlOpenFolder(context, "");
    }

    public static String getMoreserviceUrl(Context context) {
        String language = LanguageUtils.getLanguageForOss();
        StringBuilder sb = new StringBuilder(RobotAddressV2.get().getFinalAddress());
        String token = "";
        // A missing token object leaves the token parameter empty instead of failing the build.
        if (Oss.get().totalToken != null) {
            token = Oss.get().totalToken.token;
        }
        sb.append("/appservice/v1/get_all_services?")
                .append("&token=")
                .append(token)
                .append("&lang=")
                .append(language)
                .append("&account=")
                .append(PreferenceUtil.getBindingPhone(context));
        return sb.toString();
    }

    public static String getAlexaPageUrl(Context context) {
        String language = LanguageUtils.getLanguageForOss();
        StringBuilder sb = new StringBuilder(RobotAddressV2.get().getFinalAddress());
        String token = "";
        if (Oss.get().alexaToken != null) {
            token = Oss.getInstance().alexaToken.token;
        }
        sb.append("/alexa/v4/introduction?")
                .append("&token=")
                .append(token)
                .append("&lang=")
                .append(language)
                .append("&productpage=")
                .append("alexa")
                .append("&account=")
                .append(PreferenceUtil.getBindingPhone(context));
        return sb.toString();
    }

    public static String getHelpPageUrlOpenFolder(Context context, String suffix) {
        if (OEMConf.isGecurity()) {
            return "http://help.vendor.example/help/gecurity_kr.html";
        }
        // The suffix is appended to the format pattern itself, so it must not contain a percent
        // sign. With IP h, country c and suffix HELP_BIND_FAIL, the path ends in /help/c.html#bf.
        return String.format("http://%1$s/help/%2$s.html" + suffix, PreferenceUtil.getIP(context), Utils.getShortCountryName(context));
    }

    /**
     * 官网
     */
    public static String getOfficeWeb(Context context) {
        return context.getString(R.string.web);
    }

    public static String getUserPrivacy() {
        return OEMConf.showTreayUrl();
    }


    /**
     * Maps the numeric type to a path key: 1 lists devices, 3 shows the price and 5 lists
     * activities. Type 4 shows the service status, unless the cached flag says the device still
     * needs to pay, in which case it opens the price page. Any other type, such as 2, returns
     * about:blank.
     */
    public static String getOssPageUrlByType(int oss_type, String uuid) {
        String url = "about:blank";
        String language = LanguageUtils.getLanguageForOss();
        boolean needJumpToService = Oss.getInstance().isOssNeedPayFromCache(uuid);
        String type = "";
        if (oss_type == 1) {  //服务列表
            type = "device_list";
        } else if (oss_type == 3) { //服务详情
            type = "get_price";
        } else if (oss_type == 4) { //服务状态
            if (!needJumpToService) {
                type = "get_service_status";
            } else {
                type = "get_price";
            }
        } else if (oss_type == 5) { //活动专题列表
            type = "activity_list";
        }
        if (!TextUtils.isEmpty(type)) {
            url = getUrl(type, uuid, Oss.getInstance().cloudToken.token, language);
        }
        return url;
    }

    /**
     * An unrecognised type falls through the switch and returns only the base address plus /oss/.
     * The activity_list page is the only one sent without a language.
     */
    public static String getUrl(String type, String uuid, String token, String language) {
        StringBuilder sb = new StringBuilder(RobotAddressV2.get().getFinalAddress());
        sb.append("/oss/");
        switch (type) {
            case "device_list":
                sb.append("v1/device_list?token=").append(token)
                        .append("&lang=").append(language);
                break;
            case "get_price":
                sb.append("v1/get_price?sn=")
                        .append(uuid).append("&token=")
                        .append(token).append("&lang=")
                        .append(language);
                break;
            case "activity_list":
                sb.append("v1/oss_activity_list?act=list")
                        .append("&token=").append(token);
                break;
            case "get_service_status":
                sb.append("v1/get_service_status?sn=")
                        .append(uuid)
                        .append("&token=")
                        .append(token)
                        .append("&lang=")
                        .append(language);
                break;
        }
        return sb.toString();
    }
}
