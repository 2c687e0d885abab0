/*
 * Holds one process-wide OkHttpClient with a logging interceptor and hands it out through
 * client(). getInstance creates the holder lazily, and the private constructor builds the client
 * once. Every caller therefore shares the same client and the same interceptor.
 */
package com.talririo.smartcall.utils;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    private OkHttpClient mOkHttpClient;

    /**
     * 服务器地址
     */
    public static final String AI_SERVICE_ADDRESS = "https://ai.service.example:8085/aiservice";

    private static volatile OkHttpClientProvider instance;

    public static OkHttpClientProvider getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (OkHttpClientProvider.class) {
                if (instance == null) {
                    instance = new OkHttpClientProvider();
                }
            }
        }
        return instance;
    }

    private OkHttpClientProvider() {
        mOkHttpClient = new OkHttpClient.Builder().addInterceptor(OkHttpClientProvider.getHttpLogInterceptor()).build();
    }


    public OkHttpClient client() {
        return mOkHttpClient;
    }

    private static HttpLoggingInterceptor getHttpLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor("okhttp");
        // BODY level prints headers and full request and response bodies under the "okhttp" tag at
        // INFO.
        interceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        interceptor.setColorLevel(Level.INFO);
        return interceptor;
    }

}
