/*
 * Holds the string keys used to read device attributes from the property tables, plus two integer
 * lengths used when cutting a cid. PropertiesLoader upper-cases every tag before lookup, so
 * mixed-case values such as HUMANOID_DETECTION and AUTOMATIC_ZOOM are matched against upper-case
 * keys in the table. Several constants carry a value that differs from their own name, and lookups
 * always use the value.
 */
package com.talririo.smartcall.pty;

public class DevKey {
    public static final String SN = "SN";
    public static final String POWER = "POWER";
    public static final String STANDBY = "STANDBY";
    public static final String INFRARED = "INFRARED_SWITCH";
    public static final String INFRAREDVISION = "INFRAREDVISION";
    public static final String LED = "LED";
    public static final String BATTERY = "BATTERY";
    public static final String ALARM_PERIOD = "ALARM_PERIOD";
    
    public static final String INTERVAL_ALARM = "INTERVAL_ALARM";
    
    public static final String AUTORECORD = "AUTORECORD";
    
    public static final String SD = "SD";
    
    public static final String SOFTVERSION = "SOFTVERSION";
    public static final String IP = "IP";   
    public static final String MAC = "MAC";
    public static final String UPTIME = "UPTIME";
    
    /**
     * PropertyFile indexes each table entry by the integer parsed from this key; an entry whose OS
     * parses to 0 is not indexed by it.
     */
    public static final String OS = "OS";
    public static final String DEVICE = "DEVICE";
            
    public static final String VALUE = "VALUE";
    public static final String SSID = "SSID";
    public static final String AP = "AP";
    
    /**
     * Only the CIDPREFIX value is split on '/'; the slash here is part of the key itself.
     */
    public static final String SD_HD = "SD/HD";
    public static final String WIFI = "WIFI";
    public static final String EMPTIED = "EMPTIED";
    public static final String WIFI_INFO = "WIFI_INFO";
    public static final String CALL = "CALL" ;
    public static final String HANGUP = "HANGUP" ;
    /**
     * The value may list several prefixes joined by '/', and PropertyFile indexes each one
     * separately against the same entry.
     */
    public static final String CIDPREFIX = "CIDPREFIX" ;
    
    //coming from propertyFile 
    public static final String DETECTION_ZONE = "DETECTION_ZONE";
    
    public static final String SENSITIVITY = "SENSITIVITY";
    
    public static final String TEMPERATURE_DETECTION = "TEMPERATURE_DETECTION";
    
    public static final String VOICE = "VOICE" ;
    /**
     * The value starts with a digit, unlike the constant name.
     */
    public static final String ALLDAYRECORD = "24RECORD" ;
    
    /**
     * add entrance
     */
    public static final String BINDING_TYPE = "ADD_ENTRANCE";
    /**
     * Note that BINDING_TYPE above maps to the value ADD_ENTRANCE, not to its own name.
     */
    public static final String APCONNECTTING = "APCONNECTTING";
    
    public static final String NUMBER_OF_CLOUDS_PICTURE_DISPLAYED = "THE_NUMBER_OF_IMAGES_DISPLAYED";
    public static final String NUMBER_OF_PICTURES_DISPLAYED = "NUMBER_OF_PICTURES_DISPLAYED";

    public static final String REMOTE_VIEW = "REMOTE_VIEW";
    public static final String WIREDMODE = "WIREDMODE";
    public static final String PROTECTION = "PROTECTION";
    public static final String CLOUD_MIN_VERSION = "CLOUD_MIN_VERSION";
    public static final String CLOUD_STORAGE = "CLOUD_STORAGE";
    public static final String VIDEO = "VIDEO";
    public static final String MOTIONDETECTION_SWITCH = "MOTIONDETECTION_SWITCH";

    //哭声侦测
    public static final String CRYING_DETECT = "CRYING_DETECTION";
    /**
     * CRYING_DETECT above maps to CRYING_DETECTION, and this key maps to SETTING_DECIBEL.
     */
    public static final String DECIEL_DETECT = "SETTING_DECIBEL";

    //人形侦测
    public static final String HUMANOID_DETECTION = "Humanoid_detection";
    public static final String VEHICLE_DETECTION = "VEHICLE_DETECTION";
    public static final String FU = "FU";
    public static final String TZ = "TZ";

    public static final String LAN_DOWNLOAD = "LAN_DOWNLOAD";

    public static final String FACE_CAPTURE = "FACE_CAPTURE";
    
    //Mark Warning sound
    public static final String WARMSOUND = "WARMSOUND";
    
    //AI recognition
    public static final String AI = "AI_RECOGNITION";
    
    //视角
    public static final String VIEWANGLE = "VIEWANGLE";

    public static final String FACERECOGNITION_SWITCH = "FACERECOGNITION_SWITCH";

    public static final String NTSC = "NTSC";
    public static final String ALEXA_SERVICE = "ALEXA_SERVICE";
    public static final String ALEXA_CRYING_SUPPORT_VESRION = "ALEXA_CRYING_SUPPORT_VERION";


    public static final String TALKBACK = "TALKBACK";

    //    Automatic zoom when motion is detected.
    public static final String AUTOMATIC_ZOOM = "Automatic_zoom";

    /**
     * PropertyFile passes this to StringUtils.parseCidPrefix when it derives the prefix key for a
     * cid, in both indexing lookups and conflict checks.
     */
    public static final int CID_PREFIX_LENGTH = 4;
    public static final int CID_SUFFIX_LENGTH = 6;

    public static final String LENS_ROTATION_ANGLE = "LENS_ROTATION_ANGLE";
    public static final String LENS_SCAN_QR = "LENS_SCAN_QR";
    public static final String MIN_LENS_SCAN_QR_CID = "MIN_LENS_SCAN_QR_CID";

    //全景
    public static final String VIEW = "VIEW";
    public static final String VIEW_MODE = "VIEW_MODE";
    public static  final String REMOTE_CONTROL = "REMOTE_CONTROL";

    //穿越 移动侦测
    public static final String MOTION_TRACK_DETECTION = "MOTION_TRACK";

    //人流统计
    public static final String PASSENGERS_FLOW_STATISTICS = "PASSENGERS_FLOW_STATISTICS";

    public static final String PRODUCT = "PRODUCT";
    /**
     * Second index of each entry: getDeviceByOS falls back to the PID index when no OS entry
     * matches, and getOSType passes OS then PID to StringUtils.parseFirstValidString.
     */
    public static final String PID = "PID";

    public static final String SYSVERSION = "SYSVERSION";

    /**
     * Value VISITORS_CALL_WECHAT, not the constant name.
     */
    public static final String WECHAT_RECV = "VISITORS_CALL_WECHAT";

    public static final String FUNCTION_TYPE = "FUNCTION_TYPE";
}
