/*
 * Copies every file under the assets "models" folder into the directory from PathGetter and
 * returns that directory. loadOpenCvModelAsync runs the same copy on ThreadPoolUtils. It then
 * calls the listener on that worker thread, with onSuccess and the directory or onFailed and the
 * exception message.
 */
package com.talririo.smartcall.utils;

import android.content.Context;

import java.io.File;

public class OpenCvModelHelper {

    public void loadOpenCvModelAsync(ModelLoadListener listener) {
        ThreadPoolUtils.execute(() -> {
            try {
                String modelDirPath = loadOpenCvModelSync();
                if (listener != null) {
                    listener.onSuccess(modelDirPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    // The message passed on can be null when the exception carries none.
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 拷贝AI的模型到模型目录
     */
    public String loadOpenCvModelSync() throws Exception {
        Context context = ContextUtils.getContext();
        String[] paths = context.getAssets().list("models");
        final String openCvModelDir = PathGetter.getOpenCvModelPath();
        // A null listing copies nothing, but the model directory path is still returned.
        if (paths != null) {
            for (String file : paths) {
                String modelPath = openCvModelDir + File.separator + file;
                // A file that already exists under the same name is never overwritten, so repeated
                // calls copy only what is missing.
                if (FileUtils.isFileExist(modelPath)) {
                    continue;
                }
                final File model = new File(openCvModelDir, file);
                final String assetsPath = "models" + File.separator + file;
                FileUtils.copyAssetsFile(context, model, assetsPath);
            }
        }
        return openCvModelDir;
    }


    public interface ModelLoadListener {
        void onSuccess(String absDir);

        void onFailed(String errMsg);
    }
}
