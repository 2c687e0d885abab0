/*
 * Downloads the stored URL to the file path passed as the first execute argument, using CloudAPI
 * off the UI thread, then reports the boolean outcome to the optional listener on the UI thread.
 */
package com.talririo.smartcall.oss;

import android.os.AsyncTask;

public class DownLoadFile extends AsyncTask<String, Void, Boolean> {
    private String url;
    private OnLoadListener onLoadListener;

    public DownLoadFile(OnLoadListener onLoadListener, String url) {
        this.onLoadListener = onLoadListener;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // With no target path, nothing is downloaded, but the listener is still told the download
        // failed.
        if (params == null || params.length == 0) {
            return false;
        }
        return CloudAPI.getInstance().loadUrlToFile(url, params[0]);
    }


    @Override
    protected void onPostExecute(Boolean success) {
        if (onLoadListener != null) {
            onLoadListener.loadState(success);
        }
    }

    public interface OnLoadListener {
        void loadState(boolean success);
    }

}
