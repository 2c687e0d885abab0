/*
 * Shows a paged list of visitor records for one device, over a period chosen with a three-tab
 * switch. Every load first fetches a token and then posts a JSON query to the server's /aiservice
 * path. Each query asks for 20 records, offset by the number already held, and the parsed records
 * are appended to the list that the adapter shares. A tab switch clears the list and turns paging
 * back on. Scrolling to the end requests the next page until an empty page or a failure turns
 * paging off. When a failure leaves no records, an error panel is shown, and its confirm button
 * retries.
 */
package com.talririo.smartcall.activity.message.statistic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.ai.FaceOperationPresenter;
import com.talririo.smartcall.adapter.AiStatisticsAdapter;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;
import com.talririo.smartcall.utils.OkHttpClientProvider;
import com.talririo.smartcall.utils.Utils;
import com.talririo.smartcall.widget.RecyclerLoadmoreScrollListener;
import com.talririo.smartcall.widget.SwitchMultiButton;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RegisterStatisticsLIstActivity extends BaseActivity {

    @BindView(R.id.tv_data_period_des)
    TextView periodDes;
    @BindView(R.id.rv_register_list)
    RecyclerView recyclerView;
    @BindView(R.id.switch_menu)
    SwitchMultiButton switchMultiButton;
    @BindView(R.id.net_work_error_root)
    ConstraintLayout errorLayout;
    @BindView(R.id.confirm)
    Button btnConfirm;
    @BindView(R.id.net_work_error_picture)
    TextView errorText;
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyLayout;
    @BindView(R.id.loading_root)
    FrameLayout loadingRoot;

    /**
     * Seconds since the epoch, set once by initQueryTime. Every page of every period sends the
     * same end_time.
     */
    private long queryTime; // 查询时间

    private FaceOperationPresenter.OssState mOssState;
    private Gson gson;
    private String cid;
    /**
     * Shared with the adapter. Its size is the offset of the next page, so it must only grow by
     * appended pages or be cleared on a tab switch.
     */
    private List<AiStatisticVipOrderByVisitNumberBean.VisitorRecord> visitorRecords = new ArrayList<>();
    private AiStatisticsAdapter adapter;
    /**
     * Set to false when a later page comes back empty or a load fails after records are shown.
     * Only a tab switch sets it back to true.
     */
    private boolean loadMoreEnable = true;
    /**
     * Advanced on every tab switch, so that results of requests made for an earlier period are
     * ignored.
     */
    private int requestGeneration;
    /**
     * Period code taken from the "type" extra, default 1. After a switch it is the tab position
     * plus one.
     */
    private int type;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_register_statistics_layout);
        ButterKnife.bind(this);
        setTitle(R.string.REGISTERED_VISITOR_DETAILS);
        init();
        loadByOssToken();
    }

    private void init(){
        initQueryTime();
        gson = new Gson();
        type = getIntent().getIntExtra("type",1);
        cid = getIntent().getStringExtra("cid");
        mOssState = FaceOperationPresenter.OssState.getInstance();
        // The tab index is type minus one, so type 2 selects the second tab.
        switchMultiButton.setSelectedTab(type - 1);
        periodDes.setText(getTotalDesStringRes(type));

        switchMultiButton.setOnSwitchListener((position, tabText) -> {
            // Halts any fling before the records are cleared. The next request then starts at
            // offset 0.
            recyclerView.stopScroll();
            type = position + 1;
            requestGeneration++;
            visitorRecords.clear();
            loadMoreEnable = true;
            recyclerView.setVisibility(View.VISIBLE);
            tvEmptyLayout.setVisibility(View.GONE);
            loadByOssToken();
            periodDes.setText(getTotalDesStringRes(type));
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AiStatisticsAdapter(this, visitorRecords);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerLoadmoreScrollListener() {
            @Override
            public void loadMore() {
                // Stops scrolling from sending more requests once the end has been reached or a
                // load has failed.
                if (loadMoreEnable){
                    loadByOssToken();
                }
            }
        });
    }

    /**
     * 先获取OssToken，拿到Token后再发起查询列表的请求
     */
    private void loadByOssToken(){
        // The dialog is shown only after a successful response has hidden the full-screen loading
        // view, so the first load shows just that view.
        if(loadingRoot.getVisibility() != View.VISIBLE){
            mProgressDialog.showDialog("");
        }
        final int generation = requestGeneration;
        // The token fetch must finish within 5 seconds. Its value is not used here;
        // queryVisitorList reads the token from mOssState.
        addDisposable(FaceOperationPresenter.getOssToken(mOssState)
                .timeout(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (generation != requestGeneration) {
                        return;
                    }
                    queryVisitorList();
                }, e -> {
                    if (generation != requestGeneration) {
                        return;
                    }
                    mProgressDialog.dismissDialog();
                    // With nothing loaded, the error panel is shown, using the no-network text
                    // when the device is offline. Otherwise paging just stops.
                    if(visitorRecords.size() == 0) {
                        showErrorLayout(!Utils.isNetworkConnected(tvEmptyLayout.getContext()));
                    } else {
                        loadMoreEnable = false;
                    }
                }));
    }

    /**
     * 请求列表
     */
    private void queryVisitorList(){
        final int generation = requestGeneration;
        final int requestType = type;
        final int offset = visitorRecords.size();

        // The HTTP call runs synchronously inside create on an io thread, and execute blocks until
        // the response arrives.
        addDisposable(Observable.create(emitter -> {
            OkHttpClient httpClient = OkHttpClientProvider.getInstance().client();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "ListVipOrderByVisitNumber");
            jsonObject.put("auth_token", mOssState.getOssToken());
            jsonObject.put("cid", cid);
            // time is the current second, while end_time is the hour-aligned queryTime.
            jsonObject.put("time", System.currentTimeMillis() / 1000);
            jsonObject.put("end_time",queryTime);
            jsonObject.put("type",requestType);
            jsonObject.put("limit",20);
            // The offset equals the records already loaded, so after two full pages of 20 it is
            // 40.
            jsonObject.put("offset",offset);

            // The JSON string is sent as the raw body, under a form-urlencoded media type.
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), jsonObject.toString());
            final Request request = new Request.Builder()
                    .url(mOssState.server + "/aiservice")
                    .post(body)
                    .build();
            Call call = httpClient.newCall(request);
            Response response = call.execute();
            ResponseBody bodyResponse = response.body();
            // With a null body nothing is emitted, so the 30-second timeout ends the stream with
            // an error.
            if (null != bodyResponse) {
                String responseString = bodyResponse.string();
                // Parse failures go to onError here. An IOException from execute escapes this try,
                // and create routes it to onError as well.
                try {
                    AiStatisticVipOrderByVisitNumberBean bean = gson.fromJson(responseString, AiStatisticVipOrderByVisitNumberBean.class);
                    emitter.onNext(bean);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                    e.printStackTrace();
                    DswLog.e(e.getMessage());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (generation != requestGeneration) {
                        return;
                    }
                    mProgressDialog.dismissDialog();
                    loadingRoot.setVisibility(View.GONE);
                    AiStatisticVipOrderByVisitNumberBean listVipOrderByVisitNumberBean = (AiStatisticVipOrderByVisitNumberBean) o;
                    // A page counts as data only when the bean and its list are non-null and the
                    // list has entries.
                    if(listVipOrderByVisitNumberBean != null && listVipOrderByVisitNumberBean.data != null && listVipOrderByVisitNumberBean.data.size() != 0){
                        visitorRecords.addAll(listVipOrderByVisitNumberBean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page replaces the list with the empty view. An empty
                        // later page means the end has been reached.
                        if(visitorRecords.size() == 0){
                            recyclerView.setVisibility(View.GONE);
                            tvEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreEnable = false;
                        }
                    }
                }, e -> {
                    if (generation != requestGeneration) {
                        return;
                    }
                    mProgressDialog.dismissDialog();
                    // Uses the same rule as a token failure: the error panel appears only when
                    // nothing has been loaded yet.
                    if(visitorRecords.size() == 0) {
                        showErrorLayout(!Utils.isNetworkConnected(tvEmptyLayout.getContext()));
                    } else {
                        loadMoreEnable = false;
                    }
                    e.printStackTrace();
                    DswLog.e("listVipOrderByVisitNumber error:" + e.getMessage());
                }));
    }

    //将当前时间的分和秒设置为0 作为查询的endtime（单位：秒）
    private void initQueryTime(){

        // Only the minutes and seconds are zeroed, not the milliseconds. 14:37:52.481 becomes
        // 14:00:00.481, and the integer division by 1000 drops the .481.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long timeInMillis = calendar.getTimeInMillis();
        queryTime = timeInMillis/1000;
    }

    /**
     * 网络错误默认展示取决于能不能请求得到网络
     */
    private void showErrorLayout(boolean isNoNetWork) {
        errorLayout.setVisibility(View.VISIBLE);
        // The message depends only on whether the device has a connection now, not on the actual
        // cause of the failure.
        errorText.setText(isNoNetWork ? R.string.NO_NETWORK_1 : R.string.Item_LoadFail);
    }

    @OnClick(R.id.confirm)
    public void onClick(View view) {
        // The panel is hidden before the retry. If the retry also fails with no records, the panel
        // appears again.
        errorLayout.setVisibility(View.GONE);
        loadByOssToken();
    }


    /**
     * Maps a period code to its heading: 2 gives 7 days, 3 gives 30 days, and any other value,
     * including 1, gives 24 hours.
     */
    private int getTotalDesStringRes(int type){
        int result;
        switch (type){
            case 2:
                result = R.string.VISIT_TIMES_WITHIN_7DAYS;
                break;
            case 3:
                result = R.string.VISIT_TIMES_WITHIN_30DAYS;
                break;
            default:
                result = R.string.VISIT_TIMES_WITHIN_24HRS;
        }
        return result;
    }
}
