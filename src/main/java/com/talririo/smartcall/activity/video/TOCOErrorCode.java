/*
 * Integer result codes for device calls, grouped by range: session and connection failures from -1
 * to -30, login and authorization failures from -100 to -120, bell and configuration failures
 * around -1000, SD card states 0 to 2, success values, and playback results. Ranges overlap across
 * groups: -1 is both ERROR_P2P_NOT_INITIALIZED and ERROR_BELL_INVALID, 0 is both success and
 * SD_STATUS_DETECTED, and 1 is both SD_STATUS_DETECTED_UNKNOW and ERROR_P2P_PLAYREC_EOF. A raw
 * value can therefore be named only when the call that produced it is known.
 */
package com.talririo.smartcall.activity.video;

// Error Code
public class TOCOErrorCode {
    /**
     * Connection and session codes are all negative and consecutive except for -23, which has no
     * constant, so such a value matches none of these names.
     */
    public final static int ERROR_P2P_NOT_INITIALIZED = -1;
    public final static int ERROR_P2P_ALREADY_INITIALIZED = -2;
    public final static int ERROR_P2P_TIME_OUT = -3;
    public final static int ERROR_P2P_INVALID_ID = -4;
    public final static int ERROR_P2P_INVALID_PARAMETER = -5;
    public final static int ERROR_P2P_DEVICE_NOT_ONLINE = -6;
    public final static int ERROR_P2P_FAIL_TO_RESOLVE_NAME = -7;
    public final static int ERROR_P2P_INVALID_PREFIX = -8;
    public final static int ERROR_P2P_ID_OUT_OF_DATE = -9;
    public final static int ERROR_P2P_NO_RELAY_SERVER_AVAILABLE = -10;
    public final static int ERROR_P2P_INVALID_SESSION_HANDLE = -11;
    public final static int ERROR_P2P_SESSION_CLOSED_REMOTE = -12;
    public final static int ERROR_P2P_SESSION_CLOSED_TIMEOUT = -13;
    public final static int ERROR_P2P_SESSION_CLOSED_CALLED = -14;
    public final static int ERROR_P2P_REMOTE_SITE_BUFFER_FULL = -15;
    public final static int ERROR_P2P_USER_LISTEN_BREAK = -16;
    public final static int ERROR_P2P_MAX_SESSION = -17;
    public final static int ERROR_P2P_UDP_PORT_BIND_FAILED = -18;
    public final static int ERROR_P2P_USER_CONNECT_BREAK = -19;
    public final static int ERROR_P2P_SESSION_CLOSED_INSUFFICIENT_MEMORY = -20;
    public final static int ERROR_P2P_INVALID_APILICENSE = -21;
    public final static int ERROR_P2P_FAIL_TO_CREATE_THREAD = -22;
    public final static int ERROR_P2P_DEVICE_DO_COMMAND_FAIL = -24;
    public final static int ERROR_P2P_DEVICE_RETURN_WRONG_DATA = -25;
    public final static int ERROR_P2P_NO_ENOUGH_MEMORY = -26;
    public final static int ERROR_P2P_ON_CONNECTING = -27;
    public final static int ERROR_P2P_HAVE_CONNECTED = -28;
    public final static int ERROR_P2P_HAVE_DESTROYED = -29;
    public final static int ERROR_P2P_WRONG_OPERATION = -30;

    // authorize
    public final static int ERROR_P2P_ALREADY_LOGIN = -100;
    /**
     * The authorization codes start at -100, the constant just above, and run without gaps to
     * -120, well apart from the session range, so a value between -31 and -99 belongs to neither
     * group.
     */
    public final static int ERROR_P2P_USER_NOT_AUTHEN = -101;
    public final static int ERROR_P2P_LOGIN_FAIL = -102;
    public final static int ERROR_P2P_LOGIN_MAX_USERS = -103;
    public final static int ERROR_P2P_GET_SHARE_CODE_FAIL = -104;
    public final static int ERROR_P2P_MAX_SHARE_USER = -105;
    public final static int ERROR_P2P_MAX_VERIFY_USER = -106;
    public final static int ERROR_P2P_INVALID_SHARE_CODE = -107;
    public final static int ERROR_P2P_VERIFY_FAIL = -108;
    public final static int ERROR_P2P_HAVE_VERIFYED = -109;
    public final static int ERROR_P2P_NOT_ADMIN = -110;
    public final static int ERROR_P2P_ADMIN_LOGIN_FAIL = -111;
    public final static int ERROR_P2P_WRONG_STATE = -112;
    public final static int ERROR_P2P_OPERATE_FAIL = -113;
    public final static int ERROR_P2P_WRONG_DATAS = -114;
    public final static int ERROR_P2P_OTHER_PLAYING_REC = -115;
    public final static int ERROR_P2P_OTHER_PLAYING_LIVE = -116;
    public final static int ERROR_P2P_OTHER_INTERCOM = -117;
    public final static int ERROR_P2P_NOT_LOGIN = -118;
    public final static int ERROR_P2P_OPERATION_IS_FORBIDDEN = -119;
    public final static int ERROR_P2P_UPGRADE_LOW_POWER = -120;

    /**
     * -1 here repeats the value of ERROR_P2P_NOT_INITIALIZED. The rest of this group starts at
     * -1000 and skips -1004.
     */
    public final static int ERROR_BELL_INVALID = -1;
    public final static int ERROR_BELL_CONNECT_DEV_FAILED = -1000;
    public final static int ERROR_BELL_NOT_INITIALIZED = -1001;
    public final static int ERROR_BELL_SET_CONFIG_FAILED = -1002;
    public final static int ERROR_BELL_GET_WIFI_LIST_FAILED = -1003;
    public final static int ERROR_BELL_NOT_SUPPORT = -1005;
    public final static int ERROR_BELL_INVALID_PARAM = -1006;
    public final static int ERROR_BELL_NO_NETWORK = -1007;

    /**
     * These are states, not errors; 0 here has the same value as ERROR_P2P_SUCCESSFUL.
     */
    public final static int SD_STATUS_DETECTED = 0;
    public final static int SD_STATUS_DETECTED_UNKNOW = 1;
    public final static int SD_STATUS_UN_DETECTED = 2;

    /**
     * Two values are named as success, so a check that accepts only 0 would treat 2 as a failure.
     */
    public final static int ERROR_P2P_SUCCESSFUL = 0;
    public final static int ERROR_P2P_SUCCESSFUL_WITHOUT_RETURN = 2;

    /**
     * End of file is the positive value 1, so a playback loop that treats only negative values as
     * errors sees EOF as a normal result. Open and read failures use the -200 range.
     */
    public final static int ERROR_P2P_PLAYREC_EOF = 1;
    public final static int ERROR_P2P_PLAYREC_OPEN_FAILED = -200;
    public final static int ERROR_P2P_PLAYREC_READ_FAILED = -201;

}
