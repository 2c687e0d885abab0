/*
 * When run, forwards the URL given at construction to Utils.sendLog on the executing thread.
 */
package com.talririo.smartcall.worker;

import com.talririo.smartcall.utils.Utils;

public class UploadLogWorker implements Runnable{

    private String mUrl;

    public UploadLogWorker(String url) {
        mUrl = url;
    }
    @Override
    public void run() {
        Utils.sendLog(mUrl);
    }
}
