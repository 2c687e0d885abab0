/*
 * Deletes log files in the Smarthome/WSLog folder on external storage, keeping only the one whose
 * name sorts last among the names containing "DWSLog.txt". Any exception is logged instead of
 * being thrown.
 */
package com.talririo.smartcall.engine;

import android.os.Environment;
import android.util.Log;

import com.talririo.publicApi.DswLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CleanLog implements Runnable {

    @Override
    public void run() {
        try {
            String subDir = File.separator + "Smarthome" + File.separator + "WSLog" + File.separator;
            final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + subDir;
            File dir = new File(rootDir);
            String[] names = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.contains("DWSLog.txt");
                }
            });

            // list returns null when the folder is missing or cannot be read, and in that case
            // nothing is done.
            if(names == null) return;
            // The list from Arrays.asList has a fixed size, but it still allows the in-place sort
            // and reverse below.
            List<String> list = Arrays.asList(names);
            Collections.sort(list);
            // 只保留最新的一个
            Collections.reverse(list);
            // After the reverse, the names are in descending order and index 0 holds the greatest
            // name. The loop deletes index 1 and up. For example, a, b, c become c, b, a, and a
            // and b are removed.
            for (int i = list.size() - 1; i >= 1; --i) {
                String s = list.get(i);
                File file = new File(rootDir + s);
                if (file.isFile()) {
                    file.delete();
                }
            }


            Log.d(CleanLog.class.getSimpleName(), ": " + list);
        }catch (Exception e) {
            DswLog.ex("clean up: " + e);
        }
    }
}
