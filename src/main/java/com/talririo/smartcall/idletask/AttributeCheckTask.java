/*
 * Runs once when the queue goes idle: it registers one observer for response id 17205, then sends
 * attribute requests of type 0 and type 1 over the websocket. For each matching response, it
 * compares the server's attribute version with the locally stored properties version. If the
 * server's version is newer and a URL is given, it downloads the table with OkHttp and hands the
 * body to PropertiesLoader. The observer unregisters itself after the second response.
 */
package com.talririo.smartcall.idletask;

import android.content.Context;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.msg.req.AttributeReq;
import com.talririo.smartcall.entity.msg.rsp.AttributeRsp;
import com.talririo.smartcall.listener.PaserMsgbyIdLIstener;
import com.talririo.smartcall.pty.PropertiesLoader;
import com.talririo.smartcall.utils.DeviceParamUtil;
import com.talririo.smartcall.utils.DownloadUtils;
import com.talririo.smartcall.utils.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查属性表版本,请求类型0和类型1各一次
 */

public class AttributeCheckTask extends BaseIdleHandler {
    /**
     * Counts responses seen by the observer across both requests, so the observer is removed only
     * when the second one arrives.
     */
    private int count = 0;

    public AttributeCheckTask(Context context) {
        super(context);
    }

    @Override
    public boolean queueIdle() {
        // The observer is added before either request is sent, so it is in place when the
        // responses come back.
        MyService.addObserver(new PaserMsgbyIdLIstener<AttributeRsp>(17205) {
            @Override
            public boolean msgResult(AttributeRsp header) {
                count++;
                checkAttributeTableVersion(header);
                //Observer接受完毕立即remove
                return count == 2;
            }
        });
        MyApp.wsRequest(new AttributeReq(0).toBytes());
        MyApp.wsRequest(new AttributeReq(1).toBytes());
        // Returning false removes this idle handler from the queue, so one registration yields
        // exactly one pair of requests.
        return false;
    }

    private void checkAttributeTableVersion(final AttributeRsp versionRsp) {
        //属性版本
        String attrVersion = DeviceParamUtil.getPropertiesVersion();
        // A server version that can't be parsed becomes Long.MAX_VALUE and a local one becomes
        // Long.MIN_VALUE, so either failure forces a download; e.g. local "abc" and server "5"
        // gives 5 > Long.MIN_VALUE.
        long newVersion = StringUtils.parseLongNoThrow(versionRsp.versionAttr, Long.MAX_VALUE);
        long oldVersion = StringUtils.parseLongNoThrow(attrVersion, Long.MIN_VALUE);
        DswLog.d("PROPS:" + versionRsp.versionAttr + ",versionRsp:" + versionRsp);
        String url = versionRsp.urlAttr;

        if (newVersion > oldVersion) {
            // A newer version without a URL is silently ignored.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();


            DownloadUtils.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    DswLog.e("PROPS:属性表下载失败：" + call.request().toString());
                    DswLog.ex(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful() && response.body() != null) {
                        String body = response.body().string();
                        // Type 0 responses pass false as the second reload argument; any other
                        // type passes true.
                        PropertiesLoader.getInstance().reload(body, (versionRsp.type != 0), true);
                    } else {
                        // The body is closed on this path because only the success path consumes
                        // it through string().
                        if (response.body() != null) {
                            response.body().close();
                        }
                        DswLog.e("PROPS:" + response.toString());
                    }
                }
            });

        }


    }
}
