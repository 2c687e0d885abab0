/*
 * Loads chain a token fetch from FaceOperationPresenter into three blocking POSTs on an io thread,
 * then hand the combined Result to the provider on the main thread. Any error or timeout calls
 * loadDataFail instead. The last type and provider are kept so reload can repeat the call. pause
 * cancels only a load still in flight and marks it pending, and the next resume restarts it.
 * release cancels the load and drops the provider.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.activity.message.statistic.IDataProvider;
import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDetailBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDistributionBean;
import com.talririo.smartcall.utils.OkHttpClientProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the visitor statistics of one device for a period (1 day, 2 week, 3 month): the AI token
 * (universal message 14), then three /aiservice queries (visits over time, sex and age
 * distribution, the four most frequent registered visitors), fed to an IDataProvider.
 */
public class AiStatisticPresenter {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private final String cid;
    private final Gson gson = new Gson();
    /**
     * Starts at 1 and is replaced by every load, so reload repeats the last requested period.
     */
    private int loadType = 1;
    private IDataProvider provider;
    private Disposable loading;
    /**
     * Set only when pause cut off a running load, and cleared by the resume that restarts it.
     */
    private boolean pending;

    public AiStatisticPresenter(String cid) {
        this.cid = cid;
    }

    public void load(int type, IDataProvider provider) {
        this.loadType = type;
        this.provider = provider;
        // Disposing the previous chain first stops a slower earlier request from feeding its
        // result after a newer one.
        if (loading != null) {
            loading.dispose();
        }
        provider.setLoadType(type);
        FaceOperationPresenter.OssState ossState = FaceOperationPresenter.OssState.getInstance();
        loading = FaceOperationPresenter.getOssToken(ossState)
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .map(token -> new Result(
                        query(ossState, type, "ListVisitorDetail", 0, AiStatisticVisitorDetailBean.class),
                        query(ossState, type, "ListVisitorDistribution", 0, AiStatisticVisitorDistributionBean.class),
                        query(ossState, type, "ListVipOrderByVisitNumber", 4, AiStatisticVipOrderByVisitNumberBean.class)))
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    provider.feedVisitorDetail(result.detail);
                    provider.feedVisitorDistribution(result.distribution);
                    provider.feedVipOrderByVisitNumber(result.vipOrder);
                }, e -> provider.loadDataFail());
    }

    /**
     * Loads the last period again (retry).
     */
    public void reload() {
        if (provider != null) {
            load(loadType, provider);
        }
    }

    public void resume() {
        if (pending) {
            pending = false;
            reload();
        }
    }

    public void pause() {
        // A finished or failed load is already disposed, so pending is set only when a request was
        // actually cut off.
        if (loading != null && !loading.isDisposed()) {
            loading.dispose();
            pending = true;
        }
    }

    public void release() {
        if (loading != null) {
            loading.dispose();
        }
        // With the provider gone, reload and resume do nothing until load is called again.
        provider = null;
    }

    /**
     * POSTs one action (limit > 0 pages from the start) and parses its reply; a failing code throws.
     */
    private <T> T query(FaceOperationPresenter.OssState ossState, int type, String action, int limit, Class<T> beanClass) throws IOException, JSONException {
        // end_time is the start of the current hour. Minutes and seconds are zeroed and the
        // leftover milliseconds vanish in the division by 1000, so 14:37:52.400 gives the epoch
        // second of 14:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        JSONObject body = new JSONObject();
        body.put("action", action);
        body.put("auth_token", ossState.getOssToken());
        body.put("cid", cid);
        body.put("time", System.currentTimeMillis() / 1000);
        body.put("end_time", calendar.getTimeInMillis() / 1000);
        body.put("type", type);
        // Only the ranking query passes a limit (4), so only its body carries paging fields.
        if (limit > 0) {
            body.put("limit", limit);
            body.put("offset", 0);
        }
        Request request = new Request.Builder()
                .url(ossState.server + "/aiservice")
                .post(RequestBody.create(FORM, body.toString()))
                .build();
        try (Response response = OkHttpClientProvider.getInstance().client().newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JsonObject json = gson.fromJson(text, JsonObject.class);
            // An empty body parses to null and becomes code -1, so a missing or code-less reply
            // throws just like a failing code.
            int code = json == null || !json.has("code") ? -1 : json.get("code").getAsInt();
            if (code != FaceOperationPresenter.SUCCESS_0 && code != FaceOperationPresenter.SUCCESS_200) {
                throw new IOException(action + " failed, code " + code);
            }
            // The whole reply object is mapped onto the bean class. try-with-resources closes the
            // response on every path, including the throw.
            return gson.fromJson(json, beanClass);
        }
    }

    /**
     * Carries the three beans as one item through the map step.
     */
    private static class Result {
        final AiStatisticVisitorDetailBean detail;
        final AiStatisticVisitorDistributionBean distribution;
        final AiStatisticVipOrderByVisitNumberBean vipOrder;

        Result(AiStatisticVisitorDetailBean detail, AiStatisticVisitorDistributionBean distribution,
               AiStatisticVipOrderByVisitNumberBean vipOrder) {
            this.detail = detail;
            this.distribution = distribution;
            this.vipOrder = vipOrder;
        }
    }

    public interface AiStatisticView<T> {
        void initView(T data, int type);

        void onEmptyStatistic();
    }
}
