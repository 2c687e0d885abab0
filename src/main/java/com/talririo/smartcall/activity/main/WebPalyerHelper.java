/*
 * Works out which device a web player screen is for from its launching intent. When "from" is 1,
 * the device object is taken directly from the "dev" extra. Otherwise a "url" extra containing
 * "sn=" is used. The device is first looked up by id in DevicePropsManager. If it is unknown, a
 * new MsgCidData is filled from the URL's query parameters. The method returns null when neither
 * path applies.
 */
package com.talririo.smartcall.activity.main;

import android.content.Intent;
import android.text.TextUtils;

import com.talririo.smartcall.entity.msg.MsgCidData;
import com.talririo.smartcall.utils.DevicePropsManager;

public class WebPalyerHelper {


    public static MsgCidData getDateFromIntent(Intent intent) {
        MsgCidData cidData = null;
        int from = intent.getIntExtra("from", 0);
        String url = intent.getStringExtra("url");
        if (from == 1) {
            cidData = (MsgCidData) intent.getSerializableExtra("dev");
        } else if (!TextUtils.isEmpty(url) && url.contains("sn=")) {
            int startIndex = url.indexOf("sn=") + 3;
            // Exactly 12 characters after "sn=" are taken. A shorter remainder throws
            // StringIndexOutOfBoundsException. Example: "x?sn=ABCDEFGHIJKL&os=3" yields
            // "ABCDEFGHIJKL".
            String cid = url.substring(startIndex, startIndex + 12);
            cidData = DevicePropsManager.getInstance().getCidDataByCid(cid);
            if (cidData == null) {
                cidData = new MsgCidData();
                // The query is the text after the first "?". Without a "?", indexOf returns -1, so
                // the whole URL is split. A later matching pair overwrites an earlier one.
                for (String string : url.substring(url.indexOf("?") + 1).split("&")) {
                    if (string.contains("sn=")) {
                        String[] items = string.split("=");
                        if (items.length > 1) {
                            cidData.cid = items[1];
                        }
                    }
                    if (string.contains("os=")) {
                        String[] items = string.split("=");
                        if (items.length > 1) {
                            // A non-numeric os value throws NumberFormatException out of this
                            // method.
                            cidData.os = Integer.valueOf(items[1]);
                        }
                    }
                    if (string.contains("alias=")) {
                        String[] items = string.split("=");
                        if (items.length > 1) {
                            cidData.alias = items[1];
                        }
                    }
                }
            }
        }
        return cidData;
    }

}
