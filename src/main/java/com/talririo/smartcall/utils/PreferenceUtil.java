/*
 * Stores app settings as getter and setter pairs over a single private SharedPreferences file:
 * server address, login state, push tokens, notification switches, upgrade prompts, live-view
 * choices, first-run tips and cloud-storage values. Each getter passes a default, so an unset key
 * reads as that default instead of failing, and each setter writes through apply(). Day-based
 * prompts compare a stored yyyyMMdd string with today's. Per-device entries append an identifier
 * to a fixed prefix, while the cloud-storage accessors take the whole key from the caller.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talririo.jiafeigou.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App settings kept in one SharedPreferences file. Per-device values use the key plus the cid;
 * methods without a Context use the Application from ContextUtils.
 */
public class PreferenceUtil {

    /**
     * Both sp overloads open this one file, so a key string written through any accessor is the
     * same entry for every other accessor using that string.
     */
    private static final String PREF_NAME = "smartcall_preference";

    /**
     * Server host and port; when nothing is stored the getters fall back to the values built into
     * the app's resources.
     */
    private static final String KEY_IP = "key_ip";
    private static final String KEY_PORT = "key_port";
    private static final String KEY_BINDING_PHONE = "key_binding_phone";
    private static final String KEY_LOGIN_ACCOUNT = "key_login_account";
    private static final String KEY_PSW = "key_psw";
    private static final String KEY_UNENCODE_PSW = "key_unencode_psw";
    private static final String KEY_SESSION_ID = "key_session_id";
    private static final String KEY_IS_LOGOUT = "key_is_logout";
    private static final String KEY_OTHER_LOGIN_TYPE = "key_other_login_type";
    private static final String KEY_IS_OTHER_LOGIN_TYPE = "key_is_other_login_type";
    private static final String KEY_IS_LOGIN_TYPE = "key_is_login_type";
    private static final String KEY_OPEN_ID = "key_open_id";
    private static final String KEY_THIRD_LOGIN_PIC_URL = "key_third_login_pic_url";
    private static final String KEY_AREA_CODE = "key_area_code";
    private static final String KEY_AREA_EXCHANGE_COUNT = "key_area_exchange_count";
    private static final String KEY_GOOGLE_FCM_TOKEN = "key_google_fcm_token";
    private static final String KEY_HUAWEI_TOKEN = "key_huawei_token";
    private static final String KEY_FORCE_UPGRADE = "key_force_upgrade";
    private static final String KEY_MSG_COUNT = "key_msg_count";
    private static final String KEY_IS_SAFE_LOGIN = "key_is_safe_login";
    private static final String KEY_OSS_STATUS = "key_oss_status";
    private static final String KEY_OSS_LOGIN_RESULT = "key_oss_login_result";
    private static final String KEY_SET_IS_OPEN_VOICE = "key_set_is_open_voice";
    private static final String KEY_SET_IS_OPEN_VIBRATE = "key_set_is_open_vibrate";
    private static final String KEY_MAG_WARN_RSP = "key_mag_warn_rsp";
    private static final String KEY_DOORBELL_INCALL_NOTIFICATION = "key_doorbell_incall_notification";
    /**
     * Keys ending with an underscore are prefixes: the accessor appends a cid, did, id or key, so
     * "key_call_reminder_" with cid "c1" becomes "key_call_reminder_c1". A null suffix becomes the
     * text "null" through string concatenation, giving its own entry.
     */
    private static final String KEY_CALL_REMINDER = "key_call_reminder_";
    private static final String KEY_TEMPERATURE_UNIT = "key_temperature_unit";
    private static final String KEY_TEMPERATURE_PUSH_TYPE = "key_temperature_push_type";
    private static final String KEY_VERSION_NAME = "key_version_name";
    private static final String KEY_SHOW_GUIDE = "key_show_guide";
    private static final String KEY_AD_URL = "key_ad_url";
    private static final String KEY_AD_HREF_URL = "key_ad_href_url";
    private static final String KEY_AD_END_TIME = "key_ad_end_time";
    private static final String KEY_AD_SHOW_TIMES = "key_ad_show_times";
    private static final String KEY_IS_NEED_UPGRADE = "key_is_need_upgrade";
    private static final String KEY_SHOW_UPGRADE_DAY = "key_show_upgrade_day";
    private static final String KEY_FIRMWARE_UPGRADE_CONTENT = "key_firmware_upgrade_content_";
    private static final String KEY_FIRMWARE_NOTIFY_DAY = "key_firmware_notify_day_";
    private static final String KEY_UPGRADE_TIP_DAY = "key_upgrade_tip_day_";
    private static final String KEY_STREAM_MODE = "key_stream_mode_";
    private static final String KEY_RESOLUTION = "key_resolution_";
    private static final String KEY_ROUND_CONFIG = "key_round_config_";
    private static final String KEY_PERSPECTIVE_MODE = "key_perspective_mode_";
    private static final String KEY_SHOW_PERSPECTIVE_SETTING = "key_show_perspective_setting";
    private static final String KEY_FIRST_VERTICAL_SCREEN = "key_first_vertical_screen";
    private static final String KEY_FIRST_INFRARED = "key_first_infrared";
    private static final String KEY_FIRST_AI = "key_first_ai";
    private static final String KEY_FIRST_AREA = "key_first_area";
    private static final String KEY_FIRST_AREA_TIPS = "key_first_area_tips";
    private static final String KEY_FIRST_LOAD_LIVE_AREA_PIC = "key_first_load_live_area_pic_";
    private static final String KEY_FIRST_ADD_CAMERA = "key_first_add_camera";
    private static final String KEY_FIRST_ENTER_AI_MESSAGE = "key_first_enter_ai_message";
    private static final String KEY_CONFIG_BY_HAND_TOTAL_COUNT = "key_config_by_hand_total_count";
    private static final String KEY_WIPE_SDCARD_STATE = "key_wipe_sdcard_state_";
    private static final String KEY_WIPE_SDCARD_TIME = "key_wipe_sdcard_time_";
    private static final String KEY_CLICK_IN_SET = "key_click_in_set";
    private static final String KEY_OSS_COOKIE = "key_oss_cookie";
    private static final String KEY_OSS_END_TIME = "key_oss_end_time";
    private static final String KEY_RENEW_DIALOG = "key_renew_dialog_";
    private static final String KEY_SHOW_POINT = "key_show_point_";
    private static final String KEY_TOCO_GUIDE = "key_toco_guide_";
    private static final String KEY_TOCO_CH = "key_toco_ch_";

    /**
     * Android caches SharedPreferences per file name within a process, so opening the file on
     * every call returns the same object rather than rereading the disk.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Lets accessors that take no Context reach the same file; values written here or through
     * sp(context) are visible to both.
     */
    private static SharedPreferences sp() {
        return sp(ContextUtils.getContext());
    }

    /**
     * A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
     * use. Locale.US keeps the digits ASCII; the pattern gives eight digits, year first, in the
     * device's default time zone, so two equal strings mean the same calendar day.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    // server address

    public static String getIP(Context context) {
        // A stored host always wins; the resource value is only the fallback when none was ever
        // saved.
        return sp(context).getString(KEY_IP, context.getString(R.string.server_host));
    }

    public static void setIP(Context context, String ip) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getIP already sees the new value.
        sp(context).edit().putString(KEY_IP, ip).apply();
    }

    public static int getPort(Context context) {
        // The fallback port comes from an integer resource; a stored value replaces it from then
        // on.
        return sp(context).getInt(KEY_PORT, context.getResources().getInteger(R.integer.server_port));
    }

    public static void setPort(Context context, int port) {
        sp(context).edit().putInt(KEY_PORT, port).apply();
    }

    // account and login

    public static String getBindingPhone(Context context) {
        // An empty string here, as in the other string getters, means nothing has been stored yet.
        return sp(context).getString(KEY_BINDING_PHONE, "");
    }

    public static void setBindingPhone(Context context, String account) {
        sp(context).edit().putString(KEY_BINDING_PHONE, account).apply();
    }

    public static String getLoginAccount(Context context) {
        return sp(context).getString(KEY_LOGIN_ACCOUNT, "");
    }

    public static void setLoginAccount(Context context, String account) {
        sp(context).edit().putString(KEY_LOGIN_ACCOUNT, account).apply();
    }

    /**
     * MD5 of the password.
     */
    public static String getPSW(Context context) {
        // Reads only the hashed form; the raw form lives under a separate key.
        return sp(context).getString(KEY_PSW, "");
    }

    public static void setPSW(Context context, String psw) {
        sp(context).edit().putString(KEY_PSW, psw).apply();
    }

    /**
     * Raw password (same key as setUnencodePSW).
     */
    public static String getUnencodePWD(Context context) {
        return sp(context).getString(KEY_UNENCODE_PSW, "");
    }

    public static void setUnencodePSW(Context context, String psw) {
        sp(context).edit().putString(KEY_UNENCODE_PSW, psw).apply();
    }

    public static String getSessionId(Context context) {
        // Empty until a session id is saved; callers can treat "" as no session.
        return sp(context).getString(KEY_SESSION_ID, "");
    }

    public static void setSessionId(Context context, String sessionId) {
        sp(context).edit().putString(KEY_SESSION_ID, sessionId).apply();
    }

    public static boolean getIsLogout(Context context) {
        // Defaults to false, so a fresh install reads as not logged out.
        return sp(context).getBoolean(KEY_IS_LOGOUT, false);
    }

    public static void setIsLogout(Context context, boolean logout) {
        sp(context).edit().putBoolean(KEY_IS_LOGOUT, logout).apply();
    }

    /**
     * -1 none, 0 QQ, 1 Sina.
     */
    public static int getOtherLoginType(Context context) {
        return sp(context).getInt(KEY_OTHER_LOGIN_TYPE, -1);
    }

    public static void setOtherLoginType(Context context, int type) {
        sp(context).edit().putInt(KEY_OTHER_LOGIN_TYPE, type).apply();
    }

    public static boolean getIsOtherLoginType(Context context) {
        return sp(context).getBoolean(KEY_IS_OTHER_LOGIN_TYPE, false);
    }

    public static void setIsOtherLoginType(Context context, boolean other) {
        sp(context).edit().putBoolean(KEY_IS_OTHER_LOGIN_TYPE, other).apply();
    }

    public static boolean getIsLoginType(Context context) {
        // Defaults to false until setIsLoginType stores otherwise.
        return sp(context).getBoolean(KEY_IS_LOGIN_TYPE, false);
    }

    public static void setIsLoginType(Context context, boolean loginType) {
        sp(context).edit().putBoolean(KEY_IS_LOGIN_TYPE, loginType).apply();
    }

    public static String getOpenId(Context context) {
        return sp(context).getString(KEY_OPEN_ID, "");
    }

    public static void setOpenId(Context context, String openId) {
        sp(context).edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public static String getThirDswLoginPicUrl(Context context) {
        return sp(context).getString(KEY_THIRD_LOGIN_PIC_URL, "");
    }

    public static void setThirDswLoginPicUrl(Context context, String url) {
        sp(context).edit().putString(KEY_THIRD_LOGIN_PIC_URL, url).apply();
    }

    public static String getAreaCode() {
        // Reads through sp() and so needs no Context, unlike the account getters above.
        return sp().getString(KEY_AREA_CODE, "");
    }

    public static void setAreaCode(String areaCode) {
        sp().edit().putString(KEY_AREA_CODE, areaCode).apply();
    }

    /**
     * Region changes left, -1 unknown.
     */
    public static int getAreaExchangeCount() {
        // The -1 default lets a caller tell "never fetched" apart from a real count of 0.
        return sp().getInt(KEY_AREA_EXCHANGE_COUNT, -1);
    }

    public static void setAreaExchangeCount(int count) {
        sp().edit().putInt(KEY_AREA_EXCHANGE_COUNT, count).apply();
    }

    public static void setForceUpgrade(Context context, int forceUpgrade) {
        sp(context).edit().putInt(KEY_FORCE_UPGRADE, forceUpgrade).apply();
    }

    public static void setKeyMsgCount(Context context, int count) {
        sp(context).edit().putInt(KEY_MSG_COUNT, count).apply();
    }

    public static void setIsSafeLogin(Context context, boolean safe) {
        sp(context).edit().putBoolean(KEY_IS_SAFE_LOGIN, safe).apply();
    }

    public static void setOssStatus(Context context, String status) {
        sp(context).edit().putString(KEY_OSS_STATUS, status).apply();
    }

    public static void setOssLoginResult(Context context, String result) {
        sp(context).edit().putString(KEY_OSS_LOGIN_RESULT, result).apply();
    }

    // push

    public static String getGoogleFcmToken(Context context) {
        return sp(context).getString(KEY_GOOGLE_FCM_TOKEN, "");
    }

    public static void setGoogleFcmToken(Context context, String token) {
        sp(context).edit().putString(KEY_GOOGLE_FCM_TOKEN, token).apply();
    }

    public static String getHuaweiToken(Context context) {
        return sp(context).getString(KEY_HUAWEI_TOKEN, "");
    }

    public static void setHuaweiToken(Context context, String token) {
        sp(context).edit().putString(KEY_HUAWEI_TOKEN, token).apply();
    }

    // notification settings

    public static boolean getKeySetIsOpenVoice(Context context) {
        // Voice defaults to on until the user turns it off.
        return sp(context).getBoolean(KEY_SET_IS_OPEN_VOICE, true);
    }

    public static boolean getKeySetIsOpenVibrate(Context context) {
        // Vibration also defaults to on.
        return sp(context).getBoolean(KEY_SET_IS_OPEN_VIBRATE, true);
    }

    public static void setKeySetIsOpenVoice(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_SET_IS_OPEN_VOICE, open).apply();
    }

    public static void setKeySetIsOpenVibrate(Context context, boolean open) {
        sp(context).edit().putBoolean(KEY_SET_IS_OPEN_VIBRATE, open).apply();
    }

    /**
     * Cids whose magnetic alerts are wanted, as a list string for Utils.string2List.
     */
    public static String getKeyMagWarnRsp(Context context) {
        return sp(context).getString(KEY_MAG_WARN_RSP, "");
    }

    public static void setKeyMagWarnRsp(Context context, String cids) {
        sp(context).edit().putString(KEY_MAG_WARN_RSP, cids).apply();
    }

    public static boolean getDoorBellIncallNotication() {
        // Defaults to true, so doorbell call notifications are on until turned off.
        return sp().getBoolean(KEY_DOORBELL_INCALL_NOTIFICATION, true);
    }

    public static void setDoorBellIncallNotication(boolean notification) {
        sp().edit().putBoolean(KEY_DOORBELL_INCALL_NOTIFICATION, notification).apply();
    }

    /**
     * 4-bit visitor reminder mask of a device, all on by default.
     */
    public static int getCallReminder(String cid) {
        // The default 15 is binary 1111, every bit of the four-bit mask set.
        return sp().getInt(KEY_CALL_REMINDER + cid, 15);
    }

    /**
     * true = Fahrenheit.
     */
    public static boolean getTempeartureUnit() {
        // Defaults to false, so Celsius is used until Fahrenheit is chosen.
        return sp().getBoolean(KEY_TEMPERATURE_UNIT, false);
    }

    public static void setTempeartureUnit(boolean fahrenheit) {
        sp().edit().putBoolean(KEY_TEMPERATURE_UNIT, fahrenheit).apply();
    }

    public static int getTempearturePushType() {
        // Defaults to 0 when nothing is stored.
        return sp().getInt(KEY_TEMPERATURE_PUSH_TYPE, 0);
    }

    // app version, guide, ad

    public static String getVersionName(Context context) {
        // Empty until setVersionName stores a value.
        return sp(context).getString(KEY_VERSION_NAME, "");
    }

    public static void setVersionName(Context context, String versionName) {
        sp(context).edit().putString(KEY_VERSION_NAME, versionName).apply();
    }

    public static boolean needShowGuide(Context context) {
        // True on a fresh install, so the guide shows until setShowGuide(false) is stored.
        return sp(context).getBoolean(KEY_SHOW_GUIDE, true);
    }

    public static void setShowGuide(Context context, boolean show) {
        sp(context).edit().putBoolean(KEY_SHOW_GUIDE, show).apply();
    }

    public static String getAdUrl(Context context) {
        return sp(context).getString(KEY_AD_URL, "");
    }

    public static void setAdUrl(Context context, String url) {
        sp(context).edit().putString(KEY_AD_URL, url).apply();
    }

    public static String getAdHrefUrl(Context context) {
        return sp(context).getString(KEY_AD_HREF_URL, "");
    }

    public static void setAdHrefUrl(Context context, String url) {
        sp(context).edit().putString(KEY_AD_HREF_URL, url).apply();
    }

    public static long getAdEndtime(Context context) {
        // 0 means no end time has been stored.
        return sp(context).getLong(KEY_AD_END_TIME, 0);
    }

    public static void setAdEndtime(Context context, long endTime) {
        sp(context).edit().putLong(KEY_AD_END_TIME, endTime).apply();
    }

    /**
     * Times the ad was shown (same key as setAdShowTimes).
     */
    public static int getAdtimes(Context context) {
        // Defaults to 0 when the ad has never been counted.
        return sp(context).getInt(KEY_AD_SHOW_TIMES, 0);
    }

    public static void setAdShowTimes(Context context, int times) {
        sp(context).edit().putInt(KEY_AD_SHOW_TIMES, times).apply();
    }

    // upgrades

    public static boolean getIsNeedUpgrade(Context context) {
        // Defaults to false until an upgrade check stores true.
        return sp(context).getBoolean(KEY_IS_NEED_UPGRADE, false);
    }

    public static void setIsNeedUpgrade(Context context, boolean need) {
        sp(context).edit().putBoolean(KEY_IS_NEED_UPGRADE, need).apply();
    }

    public static boolean todayHasShowUpgrade(Context context) {
        // True only when the day saved by showUpgrade equals today's string; after midnight the
        // strings differ and it returns false again. An unset key yields "", which never equals an
        // eight-digit date.
        return today().equals(sp(context).getString(KEY_SHOW_UPGRADE_DAY, ""));
    }

    public static void showUpgrade(Context context) {
        // Marks today, so todayHasShowUpgrade returns true for the rest of this calendar day.
        sp(context).edit().putString(KEY_SHOW_UPGRADE_DAY, today()).apply();
    }

    public static String getFirmwareUpgradeContent(Context context, String cid) {
        // Per-device JSON text, "" when none is stored for the cid.
        return sp(context).getString(KEY_FIRMWARE_UPGRADE_CONTENT + cid, "");
    }

    public static void updateFirmwareUpgradeContent(Context context, String cid, String json) {
        sp(context).edit().putString(KEY_FIRMWARE_UPGRADE_CONTENT + cid, json).apply();
    }

    /**
     * The firmware prompt of a device shows at most once a day.
     */
    public static boolean needShowFirmwareUpgrade(Context context, String cid) {
        // The negation of a same-day check: with nothing stored, "" never equals today, so a
        // device never prompted returns true.
        return !today().equals(sp(context).getString(KEY_FIRMWARE_NOTIFY_DAY + cid, ""));
    }

    public static void updateFirmwareNotify(Context context, String cid) {
        // Saves today's date for this cid, making needShowFirmwareUpgrade false until the date
        // changes.
        sp(context).edit().putString(KEY_FIRMWARE_NOTIFY_DAY + cid, today()).apply();
    }

    /**
     * Day of year the upgrade tip was last shown, -1 never.
     */
    public static int getShowUpgradeTipOnToday(Context context, String cid) {
        // The -1 default cannot collide with a real day of year, which runs from 1 to 366.
        return sp(context).getInt(KEY_UPGRADE_TIP_DAY + cid, -1);
    }

    public static void setShowUpgradeTipOnToday(Context context, String cid, int dayOfYear) {
        sp(context).edit().putInt(KEY_UPGRADE_TIP_DAY + cid, dayOfYear).apply();
    }

    // live view

    public static int getStreamMode(Context context, String cid) {
        // Per-device stream mode, 0 when none is stored.
        return sp(context).getInt(KEY_STREAM_MODE + cid, 0);
    }

    public static void setStreamMode(Context context, String cid, int mode) {
        sp(context).edit().putInt(KEY_STREAM_MODE + cid, mode).apply();
    }

    public static String getResolution(Context context, String cid) {
        // Empty string means no resolution saved for this cid.
        return sp(context).getString(KEY_RESOLUTION + cid, "");
    }

    public static void setResolution(Context context, String cid, String resolution) {
        sp(context).edit().putString(KEY_RESOLUTION + cid, resolution).apply();
    }

    public static String getRoundConfig(Context context, String cid) {
        // Per-device configuration text, "" when none is stored.
        return sp(context).getString(KEY_ROUND_CONFIG + cid, "");
    }

    public static void setRoundConfig(Context context, String cid, String config) {
        sp(context).edit().putString(KEY_ROUND_CONFIG + cid, config).apply();
    }

    public static int getPerspectiveMode(Context context, String cid) {
        // Per-device mode, 0 when none is stored.
        return sp(context).getInt(KEY_PERSPECTIVE_MODE + cid, 0);
    }

    public static void setPerspectiveMode(Context context, String cid, int mode) {
        sp(context).edit().putInt(KEY_PERSPECTIVE_MODE + cid, mode).apply();
    }

    public static boolean getShouldShowPerspectiveSetting(Context context) {
        // Defaults to true until set false.
        return sp(context).getBoolean(KEY_SHOW_PERSPECTIVE_SETTING, true);
    }

    public static void setShouldShowPerspectiveSetting(Context context, boolean show) {
        sp(context).edit().putBoolean(KEY_SHOW_PERSPECTIVE_SETTING, show).apply();
    }

    // first-run tips

    public static boolean getIsFirstVerticalScreen(Context context) {
        // First-run flags default to true and read true until a setter stores false, so each tip
        // shows until it has been marked as seen.
        return sp(context).getBoolean(KEY_FIRST_VERTICAL_SCREEN, true);
    }

    public static void setIsFirstVerticalScreen(Context context, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_VERTICAL_SCREEN, first).apply();
    }

    public static boolean getFirstInfrared(Context context) {
        // Defaults to true; there is no setter for this key in this class.
        return sp(context).getBoolean(KEY_FIRST_INFRARED, true);
    }

    public static boolean getKeyFirstAI(Context context) {
        return sp(context).getBoolean(KEY_FIRST_AI, true);
    }

    public static boolean getKeyFirstArea(Context context) {
        return sp(context).getBoolean(KEY_FIRST_AREA, true);
    }

    public static boolean getKeyFirstAreaTips(Context context) {
        return sp(context).getBoolean(KEY_FIRST_AREA_TIPS, true);
    }

    public static void setKeyFirstAreaTips(Context context, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_AREA_TIPS, first).apply();
    }

    public static boolean getFirstLoadLiveAreaPic(Context context, String cid) {
        // Tracked per cid, so each device has its own first-load flag.
        return sp(context).getBoolean(KEY_FIRST_LOAD_LIVE_AREA_PIC + cid, true);
    }

    public static void setFirstLoadLiveAreaPic(Context context, String cid, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_LOAD_LIVE_AREA_PIC + cid, first).apply();
    }

    public static boolean getFirstAddCarame(Context context) {
        return sp(context).getBoolean(KEY_FIRST_ADD_CAMERA, true);
    }

    public static void setFirstAddCarame(Context context, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_ADD_CAMERA, first).apply();
    }

    public static boolean getFirstEnterAiMessage(Context context) {
        return sp(context).getBoolean(KEY_FIRST_ENTER_AI_MESSAGE, true);
    }

    public static void setFirstEnterAiMessage(Context context, boolean first) {
        sp(context).edit().putBoolean(KEY_FIRST_ENTER_AI_MESSAGE, first).apply();
    }

    public static int getConfigByHandTotalCount(Context context) {
        // The count starts at 0; get and set are separate calls, so a caller reads, changes and
        // writes it back.
        return sp(context).getInt(KEY_CONFIG_BY_HAND_TOTAL_COUNT, 0);
    }

    public static void setConfigByHandTotalCount(Context context, int count) {
        sp(context).edit().putInt(KEY_CONFIG_BY_HAND_TOTAL_COUNT, count).apply();
    }

    // SD card

    public static void setWipeSdcardState(Context context, String cid, boolean wiping) {
        // Per-device flag keyed by cid.
        sp(context).edit().putBoolean(KEY_WIPE_SDCARD_STATE + cid, wiping).apply();
    }

    public static void setWipeSdcardTime(Context context, String cid, long time) {
        // Per-device time stored as a long, keyed by cid.
        sp(context).edit().putLong(KEY_WIPE_SDCARD_TIME + cid, time).apply();
    }

    // cloud storage

    /**
     * JSON array of clicked sn.
     */
    public static String getClickInSet(Context context) {
        return sp(context).getString(KEY_CLICK_IN_SET, "");
    }

    public static void setClickInSet(Context context, String set) {
        // Stores the text unchanged; turning it to or from a JSON array is left to the caller.
        sp(context).edit().putString(KEY_CLICK_IN_SET, set).apply();
    }

    public static String getOssKey(Context context, String key) {
        // From here to setProductSecrect the caller supplies the whole key with no prefix, so
        // these getters all perform the same lookup. The same key through getOssKey and
        // getOssSecret reads one entry, and a key equal to a fixed KEY_ string would read that
        // entry too.
        return sp(context).getString(key, "");
    }

    public static void setOssKey(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getOssSecret(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setOssSecret(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getOssVid(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setOssVid(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getVidInfo(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setVidInfo(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * JSON list of MessageMapper.TokenInfo.
     */
    public static String getProductSecrect(Context context, String key) {
        // Same raw-key lookup as getOssKey; the value is stored and returned as text.
        return sp(context).getString(key, "");
    }

    public static void setProductSecrect(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getOssCookie(Context context) {
        // Returns "" when no cookie is stored.
        return sp(context).getString(KEY_OSS_COOKIE, "");
    }

    public static String getOssEndTime(Context context) {
        // The end time is kept as a string, not a long, and is "" when unset.
        return sp(context).getString(KEY_OSS_END_TIME, "");
    }

    public static boolean isTodayShowRenewDialog(Context context, String key) {
        // A plain per-key boolean with no date in it: once set true it stays true until set false
        // again.
        return sp(context).getBoolean(KEY_RENEW_DIALOG + key, false);
    }

    public static void setTodayShowRenewDialog(Context context, String key, boolean shown) {
        sp(context).edit().putBoolean(KEY_RENEW_DIALOG + key, shown).apply();
    }

    // one-off hints

    public static boolean isShowPointById(String id) {
        // Defaults to false; showPointForId only ever writes true, so this class never clears an
        // id once it has been marked.
        return sp().getBoolean(KEY_SHOW_POINT + id, false);
    }

    public static void showPointForId(String id) {
        sp().edit().putBoolean(KEY_SHOW_POINT + id, true).apply();
    }

    public static boolean isToceGuideShow(String key) {
        // Same one-way pattern as the point flags: false until showGuideForKey marks the key.
        return sp().getBoolean(KEY_TOCO_GUIDE + key, false);
    }

    public static void showGuideForKey(String key) {
        sp().edit().putBoolean(KEY_TOCO_GUIDE + key, true).apply();
    }

    /**
     * Sub channel of a TOCO device.
     */
    public static void saveTOCOch(String did, int ch) {
        // The channel is an int stored per did under the "key_toco_ch_" prefix.
        sp().edit().putInt(KEY_TOCO_CH + did, ch).apply();
    }
}
