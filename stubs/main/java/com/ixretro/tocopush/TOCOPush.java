/*
 * STAND-IN for the vendor's push-server constants (server DIDs, init strings, keys, app name,
 * DPS address; hidden in the vendor library): their values cannot be had, so the lists hold one
 * empty entry and the rest are empty or 0; the NDT_API/DPS_API stand-ins answer them with
 * "no server reachable".
 */
package com.ixretro.tocopush;

public class TOCOPush {

    // query servers, TOSEE / TOUSA
    public static String[] getQEED() {
        return new String[]{""};
    }

    public static String[] getQSAD() {
        return new String[]{""};
    }

    // init strings, TOSEE / TOUSA
    public static String getIEES() {
        return "";
    }

    public static String getISAS() {
        return "";
    }

    // server keys, TOSEE / TOUSA
    public static String getAEE128K() {
        return "";
    }

    public static String getASA128K() {
        return "";
    }

    // command cipher keys, TOSEE / TOUSA
    public static String getGEEEDK() {
        return "";
    }

    public static String getGSAEDK() {
        return "";
    }

    // send mode
    public static int getMD() {
        return 0;
    }

    // app name for DPS subscriptions
    public static String getADN() {
        return "";
    }

    // DPS server, port and key
    public static String getDEES() {
        return "";
    }

    public static int getDP() {
        return 0;
    }

    public static String getDEEK() {
        return "";
    }
}
