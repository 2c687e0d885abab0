/*
 * Declares what an implementer must supply: identity strings, network type, dump interval and
 * block threshold, display flag, log path, context, package name, stack prefix, and log upload and
 * zipping.
 */
package com.talririo.smartcall.block;

import android.content.Context;

import java.io.File;

public interface IBlockCanaryContext {

    String getQualifier();

    String getUid();

    String getNetworkType();

    int getConfigDumpIntervalMillis();

    int getConfigBlockThreshold();

    boolean isNeedDisplay();

    String getLogPath();

    Context getContext();

    String getPackageName();

    String getStackFoldPrefix();

    void uploadLogFile(File logFile);

    boolean zipLogFile(File[] files, final File dest);

}
