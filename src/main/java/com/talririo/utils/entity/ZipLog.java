/*
 * Where the zipped app log is written before it is uploaded.
 */
package com.talririo.utils.entity;

import android.os.Environment;

public class ZipLog {
    public static final String logFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Smarthome/log.zip";
}
