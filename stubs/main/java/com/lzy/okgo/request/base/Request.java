/*
 * STAND-IN for OkGo's request base: holds the URL, builds the OkHttp request and runs it
 * synchronously on OkGo's client.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Response;

public abstract class Request<T> {
    protected final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract okhttp3.Request generateRequest();

    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }
}
