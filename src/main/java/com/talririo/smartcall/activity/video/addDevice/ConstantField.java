/*
 * Shared integer codes for the add-device screens; only CONNECT_TYPE is mutable, and CIRCLE shares
 * value 1 with GREY_LEFT.
 */
package com.talririo.smartcall.activity.video.addDevice;

public class ConstantField {
    public static int CONNECT_TYPE = 1;
    public static final int BLUE_CENTER = 0;
    public static final int GREY_LEFT = 1;
    public static final int ORIGINAL = 2;
    public static final int CIRCLE = 1;
}
