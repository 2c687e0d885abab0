/*
 * Holds one device-attribute table parsed from JSON with Gson, with index maps that find an entry
 * by OS number, PID number or cid prefix. Built with a filename, it reads the copy in the app's
 * files directory, or the bundled asset of that name when none is stored, and hands the text to
 * loadProps, which parses and indexes on a pool thread. A load replaces the table only when the
 * text parses to a non-empty list and, once a version is held, the new version compares higher.
 * After that the indexes are rebuilt, and the text may be written back. Indexed lookups and
 * loading synchronize on the instance, so a lookup sees either the old indexes or the fully
 * rebuilt ones.
 */
package com.talririo.smartcall.pty;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.bind.UpdateDogState;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.StringUtils;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyFile {

    private static final String TAG = "PropertyFile";
    private static final int INVALID_PID_OS = 0;
    /**
     * pList, serialMap and version are the only fields Gson fills from JSON; every transient field
     * below is skipped by Gson.
     */
    private List<Map<String, String>> pList = new ArrayList<>();
    private Map<String, List<Integer>> serialMap = new HashMap<>();
    private String version = "";
    private transient String mFilename;
    private transient String mPropsContent;//just use to save
    /**
     * Index maps keep the first entry seen for each key; later duplicates are only recorded in the
     * matching conflict list.
     */
    private transient SparseArray<Map<String, String>> mOsCaches = new SparseArray<>();
    private transient SparseArray<Map<String, String>> mPidCaches = new SparseArray<>();
    private transient HashMap<String, Map<String, String>> mCidPrefixCaches = new HashMap<>();
    private transient ArrayList<Integer> mConflictOS = new ArrayList<>();
    private transient ArrayList<Integer> mConflictPID = new ArrayList<>();
    private transient ArrayList<String> mConflictCidPrefix = new ArrayList<>();
    /**
     * Set false when a load starts and true when it ends, whether the table was replaced or the
     * load was skipped.
     */
    private transient boolean mInitFinished = false;

    /**
     * Gson builds parsed tables through this constructor, so it reads no file; the field
     * initializers still run.
     */
    public PropertyFile() {

    }

    public PropertyFile(String filename) {
        this.mFilename = filename;
        ThreadPoolUtils.execute(() -> loadProps(readPropsContent(), false));
    }

    private String readPropsContent() {
        File internalDir = ContextUtils.getContext().getFilesDir();
        File propertyFile = new File(internalDir.getAbsolutePath(), mFilename);
        String text = null;
        if (propertyFile.exists()) {
            text = FileUtils.readFile(propertyFile.getAbsolutePath(), "UTF-8");
        } else {
            text = FileUtils.readAsset(ContextUtils.getContext().getAssets(), mFilename);
        }
        return text;
    }

    /**
     * Writing to the files directory means the next construction reads this copy instead of the
     * bundled asset.
     */
    public void writePropsContent(String propsContent) {
        File internalDir = ContextUtils.getContext().getFilesDir();
        FileUtils.writeFile(new File(internalDir.getAbsolutePath(), mFilename).getAbsolutePath(), propsContent);
    }

    public void setSerialMap(Map<String, List<Integer>> serialMap) {
        this.serialMap = serialMap;
    }

    public Map<String, List<Integer>> getSerialMap() {
        return serialMap;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setpList(List<Map<String, String>> pList) {
        this.pList = pList;
    }

    public String getVersion() {
        return version;
    }

    public List<Map<String, String>> getpList() {
        return pList;
    }

    public boolean isInitFinished() {
        return mInitFinished;
    }

    public String getPropsContent() {
        return mPropsContent;
    }

    /**
     * Tries the OS index first and falls back to entries indexed by PID with the same number.
     */
    public synchronized Map<String, String> getDeviceByOS(int OS) {
        Map<String, String> props = null;
        final int OS2 = mapDeviceOSCompat(OS);
        mConflictOS.contains(OS2);
        props = mOsCaches.get(OS2);
        if (props == null) {
            mConflictPID.contains(OS2);
            props = mPidCaches.get(OS2);
        }
        return props;
    }

    /**
     * Example: OS 84 with no entry in either index maps to 82; OS 84 with its own entry, or any
     * other number, is returned unchanged.
     */
    private int mapDeviceOSCompat(int OS) {
        if (mOsCaches.get(OS) == null
                && mPidCaches.get(OS) == null)
            if (OS == 84) {
                // OS 84 without own entry falls back to the properties of 82
                return 82;
            }
        return OS;
    }

    /**
     * When several entries share this prefix, it logs an error and returns the first one loaded.
     */
    public synchronized Map<String, String> getDeviceByCidPrefix(String cid) {
        if (mConflictCidPrefix.contains(StringUtils.parseCidPrefix(cid, DevKey.CID_PREFIX_LENGTH))) {
            DswLog.e("getDeviceByCidPrefix,conflict cidPrefix:" + cid + ",strategy is pick first,may be wrong result!");
        }
        return mCidPrefixCaches.get(StringUtils.parseCidPrefix(cid, DevKey.CID_PREFIX_LENGTH));
    }

    /**
     * Returns at once; the parse happens later, so queries made right after still see the previous
     * table.
     */
    PropertyFile loadProps(String propsContent, boolean needSave) {
        ThreadPoolUtils.execute(() -> loadPropsAsync(propsContent, needSave));
        return this;
    }

    private void loadPropsAsync(String propsContent, boolean needSave) {
        synchronized (this) {
            mInitFinished = false;
            PropertyFile newFile = null;
            try {
                newFile = new Gson().fromJson(propsContent, PropertyFile.class);
            } catch (Exception e) {
                e.printStackTrace();
                DswLog.e("load propertyFile error:" + e.getMessage());
            }
            // A parse failure or an empty list leaves the current table and indexes untouched.
            if (newFile == null || newFile.pList == null || newFile.pList.size() == 0) {
                DswLog.i("loadProps failed:create PropertyFile failed");
                mInitFinished = true;
                return;
            }
            Log.e(TAG, "loadPropsAsync: " + mFilename + ",old version:" + version + ",new version:" + newFile.version);
            boolean versionPass = true;
            // With no version held yet, any parsed table is accepted; otherwise
            // UpdateDogState.versionCompare(new, old) must be positive.
            if (!TextUtils.isEmpty(version)) {
                versionPass = UpdateDogState.versionCompare(newFile.version, version) > 0;
            }
            if (!versionPass) {
                DswLog.i("loadProps failed:version compare no pass,new version is:" + newFile.version + ",old version is:" + version + ",new version is less or equals old version,skipped!!");
                mInitFinished = true;
                return;
            }
            // Indexes are cleared only after the new table has passed both checks, so a rejected
            // load keeps them intact.
            mOsCaches.clear();
            mPidCaches.clear();
            mCidPrefixCaches.clear();
            mConflictCidPrefix.clear();
            mConflictOS.clear();
            mConflictPID.clear();
            ArrayList<String> tempConflictCidPrefix = new ArrayList<>();
            for (Map<String, String> props : newFile.pList) {
                tempConflictCidPrefix.clear();
                String os = props.get(DevKey.OS);
                String pid = props.get(DevKey.PID);
                // one entry may list several cid prefixes separated by '/'
                String cidPrefix = props.get(DevKey.CIDPREFIX);
                // Example: "1234/5678" adds two keys for this entry; a value without '/' adds one
                // item, possibly null, which the emptiness check below skips.
                if (!TextUtils.isEmpty(cidPrefix) && cidPrefix.contains("/")) {
                    tempConflictCidPrefix.addAll(Arrays.asList(cidPrefix.split("/")));
                } else {
                    tempConflictCidPrefix.add(cidPrefix);
                }
                int osInt = StringUtils.parseIntNoThrow(os);
                int pidInt = StringUtils.parseIntNoThrow(pid);
                // Conflicts are tested before this entry is inserted. Example: two entries with OS
                // 5 leave the first in the index and add 5 to mConflictOS.
                boolean isOsConflict = mOsCaches.indexOfKey(osInt) >= 0;
                boolean isPidConflict = mPidCaches.indexOfKey(pidInt) >= 0;
                // An OS or PID that parses to INVALID_PID_OS is never indexed.
                if (!TextUtils.isEmpty(os) && osInt != INVALID_PID_OS && !isOsConflict) {
                    mOsCaches.put(osInt, props);
                }
                if (isOsConflict) {
                    mConflictOS.add(osInt);
                }
                if (isPidConflict) {
                    mConflictPID.add(pidInt);
                }
                if (!TextUtils.isEmpty(pid) && pidInt != INVALID_PID_OS && !isPidConflict) {
                    mPidCaches.put(pidInt, props);
                }
                for (String item : tempConflictCidPrefix) {
                    // Duplicates are caught both across entries and within one entry's own '/'
                    // list.
                    boolean isCidPrefixConflict = mCidPrefixCaches.containsKey(item);
                    if (isCidPrefixConflict) {
                        mConflictCidPrefix.add(item);
                    }
                    if (!TextUtils.isEmpty(item) && !isCidPrefixConflict) {
                        mCidPrefixCaches.put(item, props);
                    }
                }
            }
            // newFile.pList is known non-empty here; an empty new version keeps the old version
            // string.
            this.pList = newFile.pList == null ? pList : newFile.pList;
            this.serialMap = newFile.serialMap == null ? serialMap : newFile.serialMap;
            this.version = TextUtils.isEmpty(newFile.version) ? version : newFile.version;
            this.mPropsContent = propsContent;
            mInitFinished = true;
            // The constructor passes false, so reading the stored file never writes it back; only
            // reloads asking to save persist the new text.
            if (needSave) {
                writePropsContent(mPropsContent);
            }
            Log.e(TAG, "loadPropsAsync finished");
        }
    }
}
