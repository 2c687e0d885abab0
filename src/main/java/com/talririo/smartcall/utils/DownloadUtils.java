/*
 * Downloads a file over HTTP with a shared OkHttpClient and writes it to the root of external
 * storage. download only enqueues the request, so it returns at once and the file is written later
 * on OkHttp's callback thread. Failures and unsuccessful responses are only logged, and nothing is
 * reported back to the caller.
 */
package com.talririo.smartcall.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtils {


    /**
     * Shared by every download, with 10-second connect, read and write timeouts.
     */
    public static OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    public static void download(String urlAddress) {
        // An empty name makes the callback save the file as test.apk.
        download(urlAddress,"");
    }

    public static void download(String urlAddress,String fileName) {
        Request request = new Request.Builder().url(urlAddress).get().build();
        DswLog.i("begin download file.......");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DswLog.e(call.request().toString());
                DswLog.ex(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Any existing file with the same name is deleted first, so each download
                    // replaces the previous one.
                    File file = new File(Environment.getExternalStorageDirectory(), TextUtils.isEmpty(fileName) ? "test.apk" : fileName);
                    if (file.exists()) {
                        DswLog.i("文件已存在，大小为：" + file.length());
                        file.delete();
                    }
                    InputStream inputStream = response.body().byteStream();

                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    byte[] bytes = new byte[4 * 1024];
                    int ln;
                    long length = 0;
                    long rate = 0;
                    // Copies in 4 KB chunks and logs progress on chunks 0, 1000, 2000 and so on,
                    // which is about every 4,096,000 bytes.
                    while ((ln = inputStream.read(bytes)) != -1) {
                        length += ln;
                        if (rate++ % 1000 == 0) {
                            DswLog.i("download apk progress rate : " + Utils.size2String(length));
                        }
                        fileOutputStream.write(bytes, 0, ln);
                    }
                    // The streams and the response are closed only on this path, after the whole
                    // body has been copied.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    response.close();
                    DswLog.e("download apk length:" + length);
                } else {
                    DswLog.e(response.toString());
                }
            }
        });
    }
}
