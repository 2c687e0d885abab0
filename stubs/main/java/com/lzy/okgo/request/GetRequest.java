/*
 * STAND-IN for OkGo's GET request (com.lzy.okgo.request.GetRequest).
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        // OkGo's GET also adds the request's query params and headers. This stub sends only the
        // bare URL.
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
