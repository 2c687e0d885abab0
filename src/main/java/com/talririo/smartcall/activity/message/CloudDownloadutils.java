/*
 * Downloads the cloud recording around a given moment for a device cid. downloadVideo asks
 * CloudAPI for a play list covering time-5 to time+30 on an io thread and remembers the base of
 * the returned playlist address. It then fetches and parses the m3u8 into CloudVideo segments and
 * hands them, with a computed range, to DownloaderWrapper. Back on the main thread, it opens
 * CloudVideoDownloadActivity when segments were found, or shows the No_video toast on any error.
 * httpPrefix, selectTime and cvs live on the shared instance and are overwritten by each call.
 */
package com.talririo.smartcall.activity.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.activity.cloud.CloudVideoDownloadActivity;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.CloudVideo;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.DownloaderWrapper;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ResolveM3u8Utils;
import com.talririo.smartcall.utils.ToastUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class CloudDownloadutils {
    private String httpPrefix = "";

    private long[] selectTime = new long[3];

    private ArrayList<CloudVideo> cvs = new ArrayList<CloudVideo>();

    /**
     * Created lazily by getInstance and then reused for every call.
     */
    public static CloudDownloadutils instance;

    public static CloudDownloadutils getInstance() {
        if (instance == null) {
            instance = new CloudDownloadutils();
        }

        return instance;
    }

    @SuppressLint("CheckResult")
    public void downloadVideo(final Context context, final String cid, long time) {
        Oss oss = Oss.get();
        String token = oss.cloudToken.token;
        // Other-login-type users are identified by their open id, all others by the stored login
        // account.
        String account = PreferenceUtil.getIsOtherLoginType(context) ? PreferenceUtil.getOpenId(context) : PreferenceUtil.getLoginAccount(context);
        // Example: time 1000 gives begin 995 and end 1030.
        long begin = time - 5;
        long end = time + 30;
        DswLog.i("downloadvideo  time: " + begin + "end time:" + end);
        CloudAPI.getInstance().getPlayListByDate(cid, account, token, begin, end, 0).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Keeps everything up to and including the last slash, so "a/b/list.m3u8" gives
                // "a/b/"; with no slash, the prefix from the previous call stays in place.
                int index = s.lastIndexOf("/");
                if (index != -1) {
                    httpPrefix = s.substring(0, index + 1);
                    DswLog.i("http url prefix:   " + httpPrefix);
                }
                DswLog.i("download m3u8 from url: " + s);
                Log.e("PLAY_URL:", s);
                return s;
            }
        }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String s)  throws Exception{
                return CloudAPI.getInstance().downByUrl(s);
            }
        }).map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody s) throws Exception {
                // Reads the whole body into memory in 2048-byte chunks, then decodes it as UTF-8
                // before parsing.
                InputStream is = s.byteStream();
                byte[] buf = new byte[2048];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                } finally {
                    IoUtils.closeSilently(is);
                }
                byte[] data = bos.toByteArray();
                cvs = ResolveM3u8Utils.parseM3U8String(new String(data, "UTF-8"));
                // An empty playlist returns false, so nothing is downloaded and neither the
                // activity nor a toast appears.
                if (cvs.size() == 0) {
                    return false;
                }

                long totalDuration = 0;
                for (CloudVideo cv : cvs) {
                    totalDuration += cv.duration;
                }
                // selectTime holds the first begin, the end of the last segment and the summed
                // duration; segments (begin 100, duration 10) and (110, 8) give [100, 118, 18].
                selectTime[0] = cvs.get(0).begin;
                selectTime[1] = (long) (cvs.get(cvs.size() - 1).begin + cvs.get(cvs.size() - 1).duration);
                selectTime[2] = totalDuration;

                // 开始下载
                if (!"".equals(httpPrefix)) {
                    DownloaderWrapper.startDownloadCloudVideoTask(cid, selectTime,
                            httpPrefix, cvs);
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            context.startActivity(new Intent(context, CloudVideoDownloadActivity.class)
                                    .putExtra("cid", cid)
                                    .putExtra("from", 1));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any failure in the request, the download or the parsing ends here with the
                    // No_video toast.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.No_video));
                    }
                });

    }

}
