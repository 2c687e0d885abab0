/*
 * Intent keys shared by the device-setting screens, the built-in scene covers and the local file
 * of the recorded alarm sound.
 */
package com.talririo.smartcall.engine;

import android.os.Environment;

import com.talririo.jiafeigou.R;

public class ClientConstants {
    public static final String SELECT_INDEX = "select_index";
    public static final String SELECT_SENS_INDEX = "select_sens_index";
    public static final String SETTING_EDIT_TEXT = "setting_edit_text";
    public static final String ALARMINFO = "alarm_info";
    public static final String ALARM_WEEKS = "alarm_weeks";
    public static final String MULTI_ALARMINFO = "multi_alarm_info";
    public static final String MULTI_ALARMINFO_LIST = "multi_alarm_info_list";

    /**
     * Same file AudioUtil records into.
     */
    public static final String LOCAL_AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Smarthome/warnvoice.wav";

    /**
     * Built-in scene covers; a scene's image_id n (from 1) picks home_covers[n - 1].
     */
    public static final int[] home_covers = {R.drawable.home_cover_1, R.drawable.home_cover_2,
            R.drawable.home_cover_3, R.drawable.home_cover_4};
}
