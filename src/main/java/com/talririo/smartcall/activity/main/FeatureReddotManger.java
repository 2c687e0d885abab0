/*
 * Keeps one on/off flag per event as a bit in a single int stored in preferences. addNewFeature
 * sets an event's bit, hideFeatureInApp clears it, and the two query methods read the bits back.
 * Each call rereads the stored int.
 */
package com.talririo.smartcall.activity.main;

import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.PreferencesUtils;

public class FeatureReddotManger {

    private final static String KEY_HOME_LEFT_FEATURE = "KEY_LEFT_FEATURE";

    /**
     * Each value is a bit position, so values must stay unique and below 32; e.g. CLOUD_OSS (2)
     * uses mask 4.
     */
    public enum FeatrueEvent {
        LOCATION_CHAGNE(0),
        ACCOUNT_ITEM(1),
        CLOUD_OSS(2),
        FACE_MANAGER_ITEM(3),
        OSS_ACTIVITY(4),
        SETING_ITEM(5),
        FEED_BACK(6),
        HELP_ITEM(7),
        ACCESS_MANAGER_ITEM(8),
        MORE_SERVICE_ITEM(9),
        CHAT_HELP_ITEM(10);
        FeatrueEvent(int v) {
            this.value = v;
        }
        int value;
    }
    public static boolean hasFeatureForType(FeatrueEvent event) {
        // Shift binds tighter than &, and a missing key reads as 0, giving false.
        return (1 << event.value & PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0)) != 0;
    }

    public static void hideFeatureInApp(FeatrueEvent event) {
        // Clears only this bit, e.g. mask 0b101 with CLOUD_OSS becomes 0b001.
        int f = ~ (1 << event.value) & PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0);
        PreferencesUtils.putInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, f);
    }
    public static boolean hasNewFeatureInApp() {
        // True while any event's bit is still set.
        return 0 != PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0);
    }
    public static void addNewFeature(FeatrueEvent event) {
       int f = (1 << event.value) | PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0);
       PreferencesUtils.putInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, f);
    }
}
