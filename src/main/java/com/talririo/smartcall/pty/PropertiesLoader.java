/*
 * Answers device-attribute queries from two tables, a primary one and a shared one, each held in a
 * PropertyFile that starts loading its stored or bundled JSON in the background when the single
 * instance is built. Lookups by OS number or cid prefix try the primary table first and fall back
 * to the shared table when the primary has no entry. The excludeCache flag instead sends OS
 * lookups straight to the shared table. Values come back as strings, with an empty string for any
 * miss, and hasProperty turns them into a yes or no.
 */
package com.talririo.smartcall.pty;

import android.text.TextUtils;

import com.talririo.smartcall.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class PropertiesLoader implements IProperty {
    public static String propertyFilename = "attribute_table.json";
    public static String sharePropertyFilename = "attribute_table_shared.json";
    private PropertyFile propertyFile;
    private PropertyFile sharePropertyFile;
    private static final int SEARCH_MODE_SHARE = 0;
    private static final int SEARCH_MODE_ORIGIN = 1;
    private static final int SEARCH_MODE_ALL = 2;
    /**
     * Volatile so the double-checked creation in getInstance never hands out a reference before
     * construction is visible.
     */
    private static volatile PropertiesLoader instance;

    private PropertiesLoader() {
        propertyFile = new PropertyFile(propertyFilename);
        sharePropertyFile = new PropertyFile(sharePropertyFilename);
    }

    public static PropertiesLoader getInstance() {
        if (instance == null) {
            synchronized (PropertiesLoader.class) {
                if (instance == null) {
                    instance = new PropertiesLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean hasProperty(int os, String property) {
        return hasProperty(os, property, false);
    }

    @Override
    public boolean hasProperty(int os, String property, boolean excludeCache) {
        if(!TextUtils.isEmpty(property)){
            property = property.toUpperCase();
        }
        String val = findTagValueByOs(os, property, excludeCache);
        // Example: "1" or "2.5" gives true; "", "0" and "0.0" give false. Only those exact strings
        // count as off, so "00" gives true.
        if (!TextUtils.isEmpty(val)
                && !TextUtils.equals(val, "0")
                && !TextUtils.equals(val, "0.0")) {
            return true;
        }
        return false;
    }

    @Override
    public String property(int os, String property) {
        return property(os, property, false);
    }

    @Override
    public String property(int os, String property, boolean excludeCache) {
        // The tag is not upper-cased here, but findTagValueByOs upper-cases it before the lookup.
        property = findTagValueByOs(os, property, excludeCache);
        return property;
    }

    @Override
    public boolean isSerial(String serial, int type) {
        // Checks the primary table only. The serial is upper-cased, so the serial map's keys must
        // be upper case to match.
        if (TextUtils.isEmpty(serial) || propertyFile == null) return false;
        serial = serial.toUpperCase();
        Map<String, List<Integer>> serialMap = propertyFile.getSerialMap();
        List<Integer> serialType = serialMap == null ? null : serialMap.get(serial);
        return serialType != null && serialType.contains(type);
    }

    @Override
    public int getOSType(String cid) {
        // Searches primary then shared table by cid prefix; returns 0 when neither has an entry or
        // the entry has neither OS nor PID.
        Map<String, String> props = findDevicePropsByCidPrefix(cid, SEARCH_MODE_ALL);
        if (props == null || props.size() == 0) return 0;
        String os = StringUtils.parseFirstValidString(props.get(DevKey.OS), props.get(DevKey.PID));
        if (TextUtils.isEmpty(os)) return 0;
        return StringUtils.parseIntNoThrow(os);
    }

    @Override
    public String getVersion() {
        String version = propertyFile != null ? propertyFile.getVersion() : null;
        // Reports only the primary table's version, or "" before any version is known.
        return version == null ? "" : version;
    }

    @Override
    public boolean isSupportedDevice(int OS) {
        // True when either table has an entry for this OS, directly or through the PID index.
        return findDevicePropsByOS(OS, SEARCH_MODE_ALL) != null;
    }

    @Override
    public synchronized void reload(String propsContent, boolean isShareProperty, boolean saveContent) {
        if (isShareProperty) {
            sharePropertyFile.loadProps(propsContent, saveContent);
        } else propertyFile.loadProps(propsContent, saveContent);
    }

    private Map<String, String> findDevicePropsByOS(int OS, int mode) {
        Map<String, String> props = propertyFile != null ? propertyFile.getDeviceByOS(OS) : null;
        if (mode == SEARCH_MODE_ORIGIN) return props;
        // Example: with SEARCH_MODE_ALL, a primary hit is returned as is and a miss tries the
        // shared table; with SEARCH_MODE_SHARE the shared result replaces the primary one even
        // when the primary found an entry.
        boolean tryLookShare = props == null || mode == SEARCH_MODE_SHARE;
        if (tryLookShare && sharePropertyFile != null) {
            props = sharePropertyFile.getDeviceByOS(OS);
        }
        return props;
    }

    private Map<String, String> findDevicePropsByCidPrefix(String cid, int mode) {
        Map<String, String> props = propertyFile != null ? propertyFile.getDeviceByCidPrefix(cid) : null;
        if (mode == SEARCH_MODE_ORIGIN) return props;
        boolean tryLookShare = props == null || mode == SEARCH_MODE_SHARE;
        if (tryLookShare && sharePropertyFile != null) {
            props = sharePropertyFile.getDeviceByCidPrefix(cid);
        }
        return props;
    }

    /**
     * isUseShareProps receives the excludeCache argument, so true means a shared-table-only
     * lookup.
     */
    public String findTagValueByOs(int OS, String tag, boolean isUseShareProps) {
        Map<String, String> props = findDevicePropsByOS(OS, isUseShareProps ? SEARCH_MODE_SHARE : SEARCH_MODE_ALL);
        // An empty tag, a missing entry or an entry with no keys all give "" instead of null.
        if (TextUtils.isEmpty(tag) || props == null || props.size() == 0) {
            return "";
        }
        tag = tag.toUpperCase();
        String ret = props.get(tag);
        ret = ret == null ? "" : ret;
        return ret;
    }
}
