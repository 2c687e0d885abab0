/*
 * Uploads the zipped app log as user feedback. On a pool thread it zips the log and posts the file
 * as a multipart form to the feedback URL. That URL is built from the user id, the stored session
 * id and the feedback type. The JSON reply is read only to log the outcome. Nothing is returned to
 * the caller, and failures are only logged.
 */
package com.talririo.smartcall.utils;

import android.content.Context;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.msg.FeedbackResponse;
import com.talririo.utils.entity.ZipLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostLogUtil {

    /**
     * @param id   用户id/other
     * @param type 反馈类型
     */
    public static void postLog(Context mContext, String id, int type) {
        // Zipping and reading the file happen off the caller's thread; any exception raised before
        // enqueue is caught at the end and only printed.
        ThreadPoolUtils.execute(() -> {
            try {
                Utils.zipLog();
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
                MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                File file = new File(ZipLog.logFileName);
                String key = "log_file";
                // The part is keyed log_file and uses ZipLog.logFileName both as the file to read
                // and as the file name sent.
                builder.addFormDataPart(key, ZipLog.logFileName, RequestBody.create(MEDIA_TYPE, file));
                String url = Utils.getFeedbackUrl(id, PreferenceUtil.getSessionId(mContext), type);

                DswLog.i("feedback url is:" + url);

                Request request = new Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();
                // enqueue returns at once; the result arrives later on OkHttp's callback thread.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        DswLog.i("onFailure" + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        try {
                            DswLog.i("Feedback response--->" + response.code() + response.message());
                            // The body can be read only once, so it is kept as a string for
                            // parsing and logging.
                            String body = response.body().string();
                            String action = "";
                            // With an empty body, action stays empty, so a 200 reply logs only the
                            // status line and not the success message.
                            if (!StringUtils.isEmptyOrNull(body)) {
                                FeedbackResponse feedbackResponse = new Gson().fromJson(body, FeedbackResponse.class);
                                feedbackResponse.getRet();
                                action = feedbackResponse.getAct();
                                DswLog.i("Feedback response body--->" + feedbackResponse.toString());
                            }
                            if (response.code() == 200) {
                                // Success is logged only when the status is 200 and the reply's
                                // act field equals feedback_photo_rsp.
                                if("feedback_photo_rsp".equals(action)){
                                    DswLog.i("Feedback response body---> 上传成功");
                                }
                            } else {
                                DswLog.i("Feedback response body---> 上传失败");
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }
}
