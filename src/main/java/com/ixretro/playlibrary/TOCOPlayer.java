/*
 * Wraps a native player library and a SocketUtil socket helper to get a camera device onto Wi‑Fi
 * and then run live view, record playback, intercom, local recording and configuration on it.
 * Wi‑Fi setup has two paths. The direct path opens a socket and exchanges a wifi-list request or a
 * JSON config. The QR path builds a string for the device to scan, waits for its multicast
 * announcement, connects over TCP to the address it announces and then sends JSON there. Each
 * player call passes the long handle from TOCO_CreatePlayer to the matching native method, and
 * most calls return the native int code unchanged.
 */
package com.ixretro.playlibrary;

import android.os.SystemClock;
import android.util.Log;

import com.ixretro.playlibrary.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class TOCOPlayer {
    private final static String TAG = "TOCOPlayer";

    /**
     * Each constant's ordinal is passed to the native getConfig as the config type, so reordering
     * or inserting constants changes the number sent; DeviceType_sd_format follows DeviceType_max
     * and so has ordinal 29.
     */
    public enum DEVICETYPE {
        DeviceType_sw_ver,                  // == 0 获取系统软件版本号
        DeviceType_mcu_ver,                 // == 1 获取mcu版本号
        DeviceType_mac,                     // == 2 获取mac地址
        DeviceType_upg_ver,                 // == 3 获取当前正在升级的版本。若没有升级，或者已经升级成功，则不返回该字段
        DeviceType_tz,                      // == 4 大于 0，为时区值；小于 0，为 GMT 值
        DeviceType_low_battery,             // == 5 低 16 位为电量， 10%，0%为充电中，0xFFFF为充电完成，已充满
        DeviceType_low_power_mode,          // == 6
        DeviceType_sd_total,                // == 7
        DeviceType_sd_used,                 // == 8
        DeviceType_rec_on,                  // == 9
        DeviceType_led_on,                  // == 10
        DeviceType_pir_on,                  // == 11
        DeviceType_light_sensitivity,       // == 12
        DeviceType_ring_volume,             // == 13
        DeviceType_intercom_volume,         // == 14
        DeviceType_scene,                   // == 15
        DeviceType_log_save,                // == 16
        DeviceType_client,                  // == 17
        DeviceType_rec_state,               // == 18
        DeviceType_sd_state,                // == 19
        DeviceType_utn_open,                // == 20
        DeviceType_anti_freq,               // == 21
        DeviceType_wifi_strenth,            // == 22
        DeviceType_FUNC_FLAG,               // == 23
        DeviceType_device_mode,             // == 24
        DeviceType_sub_chan,                // == 25
        DeviceType_log_level,               // == 26
        DeviceType_photo_flip,              // == 27
        DeviceType_max,
        DeviceType_sd_format,               // 格式化sd卡数据
    }

    /**
     * The ordinal is sent as the "lang" JSON value and as the "l=" QR field, so DEV_LANG_CN_SIM
     * goes out as 0 and DEVICE_LANG_EN as 2.
     */
    public enum DEV_LANG_TYPE {
        DEV_LANG_CN_SIM, DEVICE_LANG_CN_TRAN, DEVICE_LANG_EN
    }

    //p2p操作命令,对发送命令的前置判断
    public enum P2P_OPERA_FLAG{
        P2P_FLAG_NONE, /**无操作要求**/
        P2P_FLAG_CONN_PRE_EXIT,/**请求终端断开之前的连接**/
    }

    /*电池状态*/
    public enum DEV_Battery_Status {
        /**
         * convertLowBattery writes these ordinals into its "status" field, so DEV_BATTERY_UNKNOW
         * is 0, DEV_BATTERY_LOW is 2 and DEV_BATTERY_WIRE is 5.
         */
        DEV_BATTERY_UNKNOW,   /* 电池状态未知 */
        DEV_BATTERY_NORMAL,   /* 电池未充电正常电量 */
        DEV_BATTERY_LOW,      /* 电池未充电电量低 */
        DEV_BATTERY_CHARGING,     /* 电池正在充电 */
        DEV_BATTERY_CHARGED,  /* 电池满电状态，充电中指示灯灭 */
        DEV_BATTERY_WIRE,     /* 电池使用线供电 */
    }

    private static native String getSDKVersion();

    public static String TOCO_GetSDKVersion() {
        return getSDKVersion();
    }

    /*设备配网*/
    public static int TOCO_GetWifiList(byte[] pbyRecvBuf) {
        // Blocks the calling thread for one second before connecting.
        SystemClock.sleep(1000);
        int iRet = SocketUtil.socketConn(false);

        // Of the socketConn results, only 3 leads to the request being sent; 2 closes the socket
        // at once, and every other value falls through to the close and the -1 return.
        if(iRet == 2) {
            SocketUtil.socketClose();
        }

        if(iRet == 3) {
            String message = "##Get_wifi_list";
            if (SocketUtil.socketSent(message)) {
                // The reply is read with a limit of 65536 + 1024 = 66560.
                String resultStr = SocketUtil.socketReceive(65536 + 1024);
                if (resultStr != null) {
                    byte[] a = resultStr.getBytes();
                    // The reply is copied in, truncated to the buffer length; buffer bytes past
                    // the reply are not cleared.
                    System.arraycopy(a, 0, pbyRecvBuf, 0, Math.min(a.length, pbyRecvBuf.length));
                    return 0;
                }
            }
        }

        SocketUtil.socketClose();
        return -1;
    }

    public static int TOCO_SetWifiConfig(String ssid, String pwd, String user, String uuid, String tz, DEV_LANG_TYPE langType,
                                         byte[] pbyRecvBuf) {
        SystemClock.sleep(1000);
        // Only a result of -1 returns early, and that path skips socketClose; any other result
        // goes on to send the config.
        int iRet = SocketUtil.socketConn(true);
        if (iRet == -1) {
            return iRet;
        }
        // The caller's user argument is sent under the key "admin_pwd"; the raw HashMap gives the
        // JSON keys no fixed order.
        HashMap map = new HashMap();
        map.put("ssid", ssid);
        map.put("pwd",  pwd);
        map.put("admin_pwd", user);
        map.put("uuid", uuid);
        map.put("tz", tz);
        map.put("lang", langType.ordinal());

        String initStr = new JSONObject(map).toString().trim();
        // Logs only ssid and uuid, so the Wi‑Fi password and admin value stay out of the log.
        LogUtil.LOGI(TAG, "initStr : ssid=" + ssid + ", uuid=" + uuid);

        if (SocketUtil.socketSent(initStr)) {
            // The reply is limited to 512 bytes; the socket is closed on the success path and the
            // failure path alike.
            String resultStr = SocketUtil.socketReceive(512);
            if (resultStr != null) {
                byte[] a = resultStr.getBytes();
                System.arraycopy(a, 0, pbyRecvBuf, 0, Math.min(a.length, pbyRecvBuf.length));
                SocketUtil.socketClose();
                return 0;
            }
        }

        SocketUtil.socketClose();
        return -1;
    }


    /**
     * Closes the direct socket used by TOCO_GetWifiList and TOCO_SetWifiConfig.
     */
    public static void TOCO_WifiConfig_StopWaiting() {
        SocketUtil.socketClose();
    }

    public static String TOCO_QRCode_GetCode(String ssid, String pwd, String uuid, DEV_LANG_TYPE langType, String tz) {
        // Fields are joined with no escaping; for example ssid "Home", pwd "abc", uuid "U1",
        // DEVICE_LANG_EN and tz "8" give "s=Home&p=abc&u=U1&l=2&t=8", and the log line below
        // leaves out p.
        String qrcodeStr =
                "s=" + ssid + "&p=" + pwd + "&u=" + uuid + "&l=" + langType.ordinal() + "&t=" + tz;
        LogUtil.LOGI(TAG, " qrCode : s=" + ssid + "&u=" + uuid);
        return qrcodeStr;
    }


    /**
     * Reads multicast messages until one whose u= value equals mUUID gives a socketConn result of
     * 0, or until 60 seconds pass; it returns the last socketConn result, or -1 if no message
     * matched.
     */
    public static int TOOC_QRCode_WaitingForConnect(String mUUID) {

        SocketUtil.multicastSocketConnect();

        long startTime = System.currentTimeMillis();
        int iRet = -1;
        String message = null;
        while(true) {
            message = SocketUtil.multicastSocketReceive();
            if (message != null) {
                // The UUID is the text after "&u=" up to the next "&"; for "i=A&p=8000&u=U1&v=2"
                // this gives "U1", then ip "A" and port 8000, so the announcement must carry i, p
                // and u in that order.
                String UUIDMSG = message.substring(message.indexOf("&u=") + 3);
                if (UUIDMSG.contains("&")) {
                    UUIDMSG =  UUIDMSG.substring(0, UUIDMSG.indexOf("&"));
                }
                if(UUIDMSG.equals(mUUID)) {
                    String ip = message.substring(message.indexOf("i=") + 2, message.indexOf("&p="));
                    String port = message.substring(message.indexOf("&p=") + 3, message.indexOf("&u="));
                    // A non-numeric port makes parseInt throw NumberFormatException, which leaves
                    // this method without the multicast close below.
                    int intPort = Integer.parseInt(port);
                    // Tries the announced address with a 10-second timeout; on failure the loop
                    // keeps listening for later announcements.
                    iRet = SocketUtil.socketConn(ip, intPort, 10 * 1000);
                    if (iRet == 0) {
                        break;
                    }
                }
            }
            // The 60-second limit is checked on every pass, including passes where no message
            // arrived.
            if (System.currentTimeMillis() - startTime >= (60 * 1000)) break;
        }
        LogUtil.LOGI(TAG, "QRCode Receive result : " + message + " , mUUID : " + mUUID);
        // Only the multicast socket is closed here, so a connected TCP socket stays open for
        // TOCO_QRCode_SetWifiConfig.
        SocketUtil.multicastSocketClose();
        return iRet;
    }

    /**
     * Opens no connection of its own and sends over the socket left by
     * TOOC_QRCode_WaitingForConnect, so it depends on that call having returned 0.
     */
    public static int TOCO_QRCode_SetWifiConfig(String user, String uuid, String tz,
                                         byte[] pbyRecvBuf) {
        HashMap map = new HashMap();

        map.put("admin_pwd", user);
        map.put("uuid", uuid);
        map.put("tz", tz);

        String initStr = new JSONObject(map).toString().trim();

        if (SocketUtil.socketSent(initStr)) {
            String resultStr = SocketUtil.socketReceive(512);
            LogUtil.LOGE(TAG, "resultStr : " + resultStr);
            // A null pbyRecvBuf counts as failure even when a reply arrived.
            if (resultStr != null && pbyRecvBuf != null) {
                byte[] a = resultStr.getBytes();
                System.arraycopy(a, 0, pbyRecvBuf, 0, Math.min(a.length, pbyRecvBuf.length));
                // Both the multicast and TCP sockets are closed on every path, so the provisioning
                // connection is finished after this call.
                TOCO_QRCode_StopWaiting();
                return 0;
            }
        }

        TOCO_QRCode_StopWaiting();
        return -1;
    }

    public static void TOCO_QRCode_StopWaiting() {
        SocketUtil.multicastSocketClose();
        SocketUtil.socketClose();
    }

    static {
        // The library load runs during class initialization, before any static method here; if it
        // fails, only a log line is written and later native calls throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("TOCO_Player");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "!!!!! loadLibrary(TOCO_Player), Error:" + e.getMessage());
        }
    }

    // createPlayer(Object obj)用来新建一个播放对象
    private static native long createPlayer(Object obj);

    /**
     * The returned handle is the first argument to every player method below and is released with
     * TOCO_DestroyPlayer.
     */
    public static long TOCO_CreatePlayer(Object obj) {
        return createPlayer(obj);
    }

    // destroyPlayer(long handle)用来销毁一个播放对象
    private static native int destroyPlayer(long handle);

    public static int TOCO_DestroyPlayer(long handle) {
        return destroyPlayer(handle);
    }

    // connectBreak(long handle)用来中断正在进行的Connect
    private static native int connectBreak(long handle);

    public static int TOCO_ConnectBreak(long handle) {
        return connectBreak(handle);
    }

    private static native int connect(long handle, String did, String user, String password, String url);

    private static native int connect(long handle, String did, String user, String password, String url, String configPort, String extra);

    // connect(long handle, String ip, String user, string password, ...)用来连接设备
    // ip: 填入所要连接的IP地址
    // user: 用户名
    // password:密码
    public static int TOCO_Connect(long handle, String ip, String user, String password, String StunIP, String port, String extra) {
        // StunIP is passed in the native url slot and port as configPort.
        return connect(handle, ip, user, password, StunIP, port, extra);
    }

    private static native int disConnect(long handle);

    // disConnect(long handle)用来断开连接
    public static int TOCO_DisConnect(long handle) {
        return disConnect(handle);
    }

    private static native int setSurface(long handle, Object obj);

    // 将播放对象的显示绑定到一个surface上
    public static int TOCO_SetSurface(long handle, Object surface) {
        return setSurface(handle, surface);
    }

    private static native int startPlay(long handle);

    // 在连接设备成功，且设置了surface的基础上，调用startPlay(mHander);就可以播放
    public static int TOCO_StartPlay(long handle) {
        return startPlay(handle);
    }

    private static native int stopPlay(long handle);

    // 停止播放
    public static int TOCO_StopPlay(long handle) {
        return stopPlay(handle);
    }

    private static native int mute(long handle, int on);

    // 静音或非静音 1 静音, 0非静音
    public static int TOCO_Mute(long handle, int on) {
        return mute(handle, on);
    }

    private static native int startIntercome(long handle);

    // 开启对讲
    public static int TOCO_StartIntercome(long handle) {
        return startIntercome(handle);
    }

    private static native int stopIntercome(long handle);

    // 关闭对讲
    public static int TOCO_StopIntercome(long handle) {
        return stopIntercome(handle);
    }

    private static native int putIntercomeData(long handle, byte[] buf, int len);

    public static int TOCO_PutIntercomeData(long handle, byte[] buf, int len) {
        return putIntercomeData(handle, buf, len);
    }

    private static native int startLocalRecoder(long handle, String path);

    // 开始本地录像
    public static int TOCO_StartLocalRecoder(long handle, String path) {
        return startLocalRecoder(handle, path);
    }

    private static native int stopLocalRecoder(long handle);

    // 关闭本地录像
    public static int TOCO_StopLocalRecoder(long handle) {
        return stopLocalRecoder(handle);
    }

    private static native byte[] snap(long handle);

    // 抓拍一帧图片，并返回一帧图片数据
    public static byte[] TOCO_Snap(long handle) {
        return snap(handle);
    }

    private static native int getAllConfigs(long handle, byte[] pbyRecvBuf);

    // 获取所有当前配置
    public static int TOCO_GetAllConfigs(long handle, byte[] pbyRecvBuf) {
        return getAllConfigs(handle, pbyRecvBuf);
    }

    private static native int getConfig(long handle, int iConfigType, byte[] pbyRecvBuf);

    /**
     * Splits the native value into status (high 16 bits, arithmetic shift) and percent (low 16
     * bits) and returns them as a small JSON string; for example 0x00010050 gives
     * {"status":1,"percent":80}.
     */
    private static String convertLowBattery(int lowBattery) {
        //get high16Bits
        int status = lowBattery >> 16 ;

        //get low16Bits
        int percent = lowBattery & 0x0000FFFF;

        // When status is 0 and percent is from 1 to 9, percent is read as a state code: 1 becomes
        // LOW (2), 2 CHARGING (3), 3 CHARGED (4), and 4 to 9 keep status 0. Percent is then set to
        // 0, so 0x00000002 gives {"status":3,"percent":0}.
        if (status == 0 && percent < 10 && percent > 0) {
            switch (percent) {
                case 0:
                    status = DEV_Battery_Status.DEV_BATTERY_NORMAL.ordinal();
                    break;
                case 1:
                    status = DEV_Battery_Status.DEV_BATTERY_LOW.ordinal();
                    break;
                case 2:
                    status = DEV_Battery_Status.DEV_BATTERY_CHARGING.ordinal();
                    break;
                case 3:
                    status = DEV_Battery_Status.DEV_BATTERY_CHARGED.ordinal();
                    break;
                default:
                    break;
            }
            percent = 0;
        }

        //log
         String lowBatteryNew = "{\"status\":" + status +
                 ",\"percent\":" + percent + "}";
         LogUtil.LOGI(TAG, lowBatteryNew);

         return lowBatteryNew;
    }

    //获得设置
    public static int TOCO_GetConfig(long handle, DEVICETYPE iConfigType, byte[] pbyRecvBuf) {
        // Passes the enum ordinal to native code; a result of 0 means the buffer holds the reply.
        int result = getConfig(handle, iConfigType.ordinal(), pbyRecvBuf);

        if (result == 0) {
            // Only the low_battery reply is rewritten; every other type is returned exactly as
            // native code filled it.
            if (iConfigType == DEVICETYPE.DeviceType_low_battery) {
                // The whole buffer is decoded with the default charset, and trim strips the
                // trailing NUL and space characters that follow the reply.
                String getLowBattery = new String(pbyRecvBuf, 0, pbyRecvBuf.length);
                getLowBattery = getLowBattery.trim();
                try {
                    JSONObject jsonObj = new JSONObject(getLowBattery);
                    String lowBatteryNew = convertLowBattery(jsonObj.getInt("low_battery"));
                    byte[] a = lowBatteryNew.getBytes();
                    // The converted JSON overwrites the start of the same buffer; bytes past its
                    // length are left as they were.
                    System.arraycopy(a, 0, pbyRecvBuf, 0, a.length);
                } catch (Exception e) {
                    // A parse error or a missing "low_battery" key turns a native success into -1.
                    result = -1;
                    e.printStackTrace();
                    LogUtil.LOGE(TAG, " parse low_battery json error !");
                }
            }
        }

        return result;
    }

    private static native int setConfig(long handle, String szCfg, int value);

    // 设置配置
    public static int TOCO_SetConfig(long handle, String szCfg, int value) {
        // szCfg names the setting and value is its int value; both go to native code unchanged.
        return setConfig(handle, szCfg, value);
    }

    private static native int getRecDateList(long handle, byte[] pbyRecvBuf);

    public static int TOCO_GetRecDateList(long handle, byte[] pbyRecvBuf) {
        return getRecDateList(handle, pbyRecvBuf);
    }

    private static native int getRecDayList(long handle, String szRecDate, byte[] pbyRecvBuf);

    // szRecDate : yyyymmdd
    public static int TOCO_GetRecDayList(long handle, String szRecDate, byte[] pbyRecvBuf) {
        return getRecDayList(handle, szRecDate, pbyRecvBuf);
    }

    private static native int startPlayRec(long handle, String szStartTime, String szCurTime);

    // startPlayRec: "yyyyMMddHHmmss", curPlayRec: "yyyyMMddHHmmss"
    public static int TOCO_StartPlayRec(long handle, String startPlayRec, String curPlayRec) {
        // Both times use the "yyyyMMddHHmmss" form; the second gives the point to play from within
        // the record that begins at the first.
        return startPlayRec(handle, startPlayRec, curPlayRec);
    }

    private static native int stopPlayRec(long handle);

    public static int TOCO_StopPlayRec(long handle) {
        return stopPlayRec(handle);
    }

    private static native int getVideoWidth(long handle);

    public static int TOCO_GetVideoWidth(long handle) {
        return getVideoWidth(handle);
    }

    private static native int getVideoHeight(long handle);

    public static int TOCO_GetVideoHeight(long handle) {
        return getVideoHeight(handle);
    }

    private static native int scale(long handle, int sx, int sy, int dx, int dy, int r);

    /**
     * 放大功能
     *
     * @param sx1 第一个点在原图的X轴坐标
     * @param sy1 第一个点在原图的Y轴坐标
     * @param sx2 第二个点在原图的X轴坐标
     * @param sy2 第二个点在原图的Y轴坐标
     * @param r 图片对应原图的百分比，100%放大后图片大小不超过原图大小，20~100
     */
    public static int TOCO_Scale(long handle, int sx1, int sy1, int sx2, int sy2, int r) {
        // The two source points and the percentage r are passed straight through, and no range
        // check is made here on r.
        return scale(handle, sx1, sy1, sx2, sy2, r);
    }

    private static native int move(long handle, int sx, int sy, int r);

    /**
     * 放大后的移动功能
     *
     * @param mx 移动过程中感受图片时X轴移动方向，修正因为手指干扰的偏移值
     * @param my 移动过程中感受图片时Y轴移动方向，修正因为手指干扰的偏移值
     * @param r 图片对应原图的百分比，100%放大后图片大小不超过原图大小，20~100
     */
    public static int TOCO_Move(long handle, int mx, int my, int r) {
        return move(handle, mx, my, r);
    }

    private static native int setExitFlag(long handle, int flag);

    // 设置P2P操作命令
    public static int TOCO_SetExitFlag(long handle, int flag) {
        return setExitFlag(handle, flag);
    }

    private static native int adminLogin(long handle, String passwd);

    public static int TOCO_AdminLogin(long handle, String passwd) {
        return adminLogin(handle, passwd);
    }

    private static native int upgrade(long handle);

    public static int TOCO_Upgrade(long handle) {
        return upgrade(handle);
    }


    private static native int getUserList(long handle, byte[] pbyRecvBuf);

    public static int TOCO_GetUserList(long handle, byte[] pbyRecvBuf) {
        return getUserList(handle, pbyRecvBuf);
    }

    private static native int removeUsers(long handle, String users);

    public static int TOCO_RemoveUsers(long handle, String users) {
        return removeUsers(handle, users);
    }

    private static native int getShareString(long handle, String szSrcUUID, String szAuthUID, int expire,
                                             int mode, byte[] pbyRecvBuf);

    /*分享编码*/
    public static int TOCO_GetShareString(long handle, String srcUUID, String authUID, int expire, int mode, byte[] pbyRecvBuf) {

        //The string length encoded only 16bytes for auth_id is supported
        if(authUID.toString().getBytes().length > 16) {
            // Returns -1111 without calling native code when authUID is longer than 16 bytes in
            // the default charset; 17 ASCII characters are rejected, and each multi-byte character
            // counts by its bytes.
            return -1111;
        }

        // expire and mode are passed through unchecked, and the encoded share string is written
        // into pbyRecvBuf by native code.
        return getShareString(handle, srcUUID, authUID, expire,
                mode, pbyRecvBuf);
    }

    private static native String decodeDid(String did);

    public static String TOCO_DecodeDid(String did) {
        return decodeDid(did);
    }

    private static native String getDevOldConfigIP();

    /**
     * These config and multicast address getters are package-private, so only classes in this
     * package can call them.
     */
    static String TOCO_GetDevOldConfigIP() {
        return getDevOldConfigIP();
    }

    private static native int getDevOldConfigPort();

    static int TOCO_GetDevOldConfigPort() {
        return getDevOldConfigPort();
    }

    private static native String getDevNewConfigIP();

    static String TOCO_GetDevNewConfigIP() {
        return getDevNewConfigIP();
    }

    private static native int getDevNewConfigPort();

    static int TOCO_GetDevNewConfigPort() {
        return getDevNewConfigPort();
    }

    private static native String getDevMulticastIP();

    static String TOCO_GetDevMulticastIP() {
        return getDevMulticastIP();
    }

    private static native int getDevMulticastPort();

    static int TOCO_GetDevMulticastPort() {
        return getDevMulticastPort();
    }

    /**
     * 翻转方向角度
     */
    public enum DEVICEFLIPANGLE {
        /**
         * The ordinals 0 to 3 match the angle names in declaration order.
         */
        TSDeviceFlip_0,
        TSDeviceFlip_90,
        TSDeviceFlip_180,
        TSDeviceFlip_360
    }
}
