/*
 * Declares device-attribute lookups by OS number, serial membership checks, cid-to-OS mapping, the
 * table version and reloading of table content from text.
 */
package com.talririo.smartcall.pty;

public interface IProperty {

    boolean hasProperty(int os, String property);

    boolean hasProperty(int os, String property, boolean excludeCache);

    String property(int os, String property);

    String property(int os, String property, boolean excludeCache);

    boolean isSerial(String serial, int type);

    int getOSType(String cid);

    String getVersion();

    boolean isSupportedDevice(int OS);

    void reload(String content, boolean isShareProperty, boolean saveContent);
}
