/*
 * Plain holder of one device's properties as public fields, read and written directly with no
 * logic of its own.
 */
package com.talririo.smartcall.utils;

/**
 * 设备属性
 */
public class AppDevicePropsTable {
    public String cid;
    public int os;
    public String devVersion;
    public int net;
    public String ssid;
    public int battery;
    public int sdcard;
    public int err;
    public boolean hasSdcard;
    public boolean alarmEnabled;
    public boolean bodyDetect;
}
