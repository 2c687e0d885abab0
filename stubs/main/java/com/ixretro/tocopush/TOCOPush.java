/*
 * STAND-IN for the vendor's push-server constants (server DIDs, init strings, keys, app name,
 * DPS address; hidden in the vendor library). Their values cannot be had; here they name this
 * project's push-server stand-in: the init strings and the DPS address come from the app's
 * settings (config_push.xml), the server DIDs name the query and subscribe servers it plays, and
 * the keys are empty (the WiPN_StringEncDec stand-in passes the text through).
 */
package com.ixretro.tocopush;

import android.content.Context;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.utils.ContextUtils;

public class TOCOPush {

    // query servers, TOSEE / TOUSA
    public static String[] getQEED() {
        return new String[]{"QS-TOSEE"};
    }

    public static String[] getQSAD() {
        return new String[]{"QS-TOUSA"};
    }

    // init strings (the P2P server's address), TOSEE / TOUSA
    public static String getIEES() {
        Context context = ContextUtils.getContext();
        return context.getString(R.string.toco_push_host) + ":" + context.getResources().getInteger(R.integer.toco_push_port);
    }

    public static String getISAS() {
        return getIEES();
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
        return "dpspush";
    }

    // DPS server, port and key
    public static String getDEES() {
        return ContextUtils.getContext().getString(R.string.toco_push_host);
    }

    public static int getDP() {
        return ContextUtils.getContext().getResources().getInteger(R.integer.dps_port);
    }

    public static String getDEEK() {
        return "";
    }
}
