package com.talririo.publicApi;

/**
 * Server addresses handed out by the server (login server list, msg 1; web server, msg 18) and
 * shared constants.
 */
public class Constants {

    /**
     * Login server, from the server list.
     */
    public static String ADDR = "";
    public static int CONFERENCE_PORT = 0;

    /**
     * Web (HTTP) server, from the server config.
     */
    public static String WEB_ADDR = "";
    public static int WEB_PORT = 0;

    /**
     * Message picture layouts: plain camera and AI (face) camera.
     */
    public static final int JFG_DEVICE = 0;
    public static final int AI_DEVICE = 1;

    /**
     * How long a bind QR code stays valid before a new random is reported, in ms.
     */
    public static final long QRcode_validate_time = 5 * 60 * 1000L;
}
