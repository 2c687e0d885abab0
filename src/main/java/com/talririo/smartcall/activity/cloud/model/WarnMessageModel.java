/*
 * Gets the video for an alert at a given device and time so the player can play it. A local mp4
 * that already exists is returned at once. Otherwise it makes sure a cloud token is available,
 * fetches the playlist for that date, downloads its segments in order and merges them into the
 * local mp4 path. Every outcome goes to the presenter through onUrlReady. The fields httpPreix and
 * localFlie carry the segment URL prefix and the downloaded segment files between the reactive
 * stages.
 */
package com.talririo.smartcall.activity.cloud.model;

import android.content.Intent;
import android.text.TextUtils;

import com.talririo.player.JFGPlayer;
import com.talririo.smartcall.activity.cloud.VideoPlayerContact;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.CloudToken;
import com.talririo.smartcall.oss.CloudVideo;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.FileUtils;
import com.talririo.smartcall.utils.NetUtil;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.PreferenceUtil;
import com.talririo.smartcall.utils.ResolveM3u8Utils;
import com.talririo.smartcall.utils.TimeUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

public class WarnMessageModel extends BaseVideoModel {

    public WarnMessageModel(VideoPlayerContact.PlayerPresent present) {
        super(present);
    }

    @Override
    public void process(Intent intent) {
        // Without a network it stops at once with code -1, before anything is read from the
        // intent.
        if(!NetUtil.isNetworkAvailable(present.getPlayerView().getContext())){
            present.onUrlReady(-1,null);
            return;
        }
        final String cid = intent.getStringExtra("cid");
        final long time = intent.getLongExtra("time", System.currentTimeMillis());
        // The time is in seconds: it is multiplied by 1000 for the title and used as is in the
        // file name, so cid "A" and time 1500000000 give "<video dir>A_1500000000.mp4".
        present.getPlayerView().setTitle(TimeUtils.format2time(time * 1000));
        final String videoLocalPath = PathGetter.getVideoPath() + cid +"_"+ time + ".mp4";

        if (FileUtils.isFileExist(videoLocalPath)) {
            //path exist,正常播放本地视频
            present.onUrlReady(0, videoLocalPath);
            return;
        }

        final String account = PreferenceUtil.getBindingPhone(present.getPlayerView().getContext());
        // The cached token is reused only when its text is non-empty and valid for this account at
        // the current time. Otherwise a fresh login runs, and a null token ends with code 1.
        if (Oss.get().cloudToken != null && !TextUtils.isEmpty(Oss.get().cloudToken.token) &&
                Oss.get().cloudToken.valid(account, System.currentTimeMillis())) {
            getVideo(cid, time, videoLocalPath, account, Oss.get().cloudToken.token);
        }else {
            Oss.get().login(new Oss.LoginCallback<CloudToken>() {
                @Override
                public void onLogin(CloudToken token) {
                    if (token != null) {
                        getVideo(cid, time, videoLocalPath, account, token.token);
                    } else {
                        present.onUrlReady(1, null);
                    }
                }
            });
        }
    }

    /**
     * Directory part of the playlist URL, set in the first stage and put in front of each
     * segment's relative url.
     */
    String httpPreix;
    /**
     * Paths of the segments that downloaded, in playlist order, merged when the stream completes.
     */
    ArrayList<String> localFlie = new ArrayList<>();

    /**
     * Runs the playlist request, the playlist download, the parse and one download per segment on
     * the io scheduler; any error along the way reports code 1.
     */
    private void getVideo(String cid, long time, final String videoLocalPath, String account, String token) {
        CloudAPI.getInstance()
                .getPlayListByDate(cid, account, token, time, 0)
                .flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String download_url) throws Exception {
                        // Keeps everything up to and including the last slash, so "a/b/list.m3u8"
                        // gives "a/b/"; with no slash the prefix keeps its earlier value.
                        int index = download_url.lastIndexOf("/");
                        if (index != -1) {
                            httpPreix = download_url.substring(0, index + 1);
                        }
                        return CloudAPI.getInstance().downByUrl(download_url);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, ArrayList<CloudVideo>>() {
                    @Override
                    public ArrayList<CloudVideo> apply(ResponseBody responseBody) throws Exception {
                        // Reads the whole body into memory in 2 KB chunks and closes the stream
                        // even on failure, then decodes it as UTF-8 and parses the M3U8 text into
                        // segments.
                        InputStream is = responseBody.byteStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        try {
                            byte[] buffer = new byte[2048];
                            int count;
                            while ((count = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, count);
                            }
                        } finally {
                            IoUtils.closeSilently(is);
                        }
                        byte[] bos_byte = bos.toByteArray();
                        return ResolveM3u8Utils.parseM3U8String(new String(bos_byte, "UTF-8"));
                    }
                })
                .concatMap(new Function<ArrayList<CloudVideo>,
                        ObservableSource<CloudVideo>>() {
                    @Override
                    public ObservableSource<CloudVideo> apply(
                            ArrayList<CloudVideo> cloudVideos) throws Exception {
                        // concatMap emits segments in playlist order, so the downloads and
                        // localFlie follow that order.
                        return Observable.fromIterable(cloudVideos);
                    }
                })
                .map(new Function<CloudVideo, String>() {
                    @Override
                    public String apply(CloudVideo video) {
                        // Each segment is saved with its begin value as the file name; a failed
                        // download yields "".
                        return downFormUrl(httpPreix+video.url, "" + video.begin);
                    }
                })
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                // Skips failed downloads and any path whose file is missing.
                if (!TextUtils.isEmpty(url) && new File(url).exists()) {
                    localFlie.add(url);
                }
            }
        }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        present.onUrlReady(1, null);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Once every segment is handled, merges the collected files into the
                        // target mp4 and passes MergeFile's return value as the code; with no
                        // files it reports 1.
                        if (localFlie.size() != 0) {
                            int key = JFGPlayer.MergeFile(localFlie, videoLocalPath);
                            present.onUrlReady(key, videoLocalPath);
                        }else {
                            present.onUrlReady(1,null);
                        }
                    }
                });
    }

    private String downFormUrl(String url, String fileName) {
        // The segment file goes in the ts directory; the method returns that path if loadUrlToFile
        // succeeds, else "".
        String path = PathGetter.getTsPath() + fileName;
        if (CloudAPI.getInstance().loadUrlToFile(url, path)) {
            return path;
        } else {
            return "";
        }
    }

}
