/*
 * STAND-IN for OkGo's POST request (com.lzy.okgo.request.PostRequest): posts the body given with
 * upRequestBody (an empty body when none was given).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T> {
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.requestBody = body;
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        RequestBody body = requestBody != null ? requestBody : RequestBody.create(null, new byte[0]);
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }
}
