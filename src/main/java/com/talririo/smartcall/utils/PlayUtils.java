/*
 * Keeps one shared playback session: it chooses how to reach a camera, starts and stops the native
 * render view, and tears the connection down. connectToPeer goes straight to the native peer
 * connection for history playback. For live video it first pings the device on the local network;
 * if the device answers, it asks it over UDP to stream directly, and otherwise it falls back to
 * the same peer connection. The LAN ping result (devicePortrait) and the random callId are kept on
 * the instance so disconnect can send the matching stop packet. currentToken ties stopRender to
 * the view last passed to startRender.
 */
package com.talririo.smartcall.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talririo.panorama.CameraParam;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.smartcall.bind.BindUtils;
import com.talririo.smartcall.bind.PingDevice;
import com.talririo.smartcall.engine.ClientUDP;
import com.talririo.smartcall.entity.msg.rsp.Details;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PlayUtils {

    private final static String TAG = "PlayUtils";
    private static String currentToken;
    private BindUtils.DevicePortrait devicePortrait;
    private int callId;
    private static String currentCID;
    private volatile int connectSeq;

    private static PlayUtils instance;

    private PlayUtils() {

    }

    public static PlayUtils getInstance() {
        if (instance == null) {
            instance = new PlayUtils();
        }
        return instance;
    }

    /**
     * 设置开始渲染的窗口
     *
     * @param token 窗口标识
     */
    public void startRender(String token, View playView) {
        // Stops any current rendering first, so only the view given last is drawn into.
        JniPlay.StopRendeRemoteView();
        currentToken = token;
        JniPlay.StartRendeRemoteView(0, playView);
    }


    /**
     * stop render
     *
     * @param token identity
     */
    public void stopRender(String token) {
        // Only the owner of the current render may stop it, or any caller when no render was ever
        // started; a stale token from an earlier screen is ignored.
        if (TextUtils.equals(token, currentToken) || currentToken == null) {
            JniPlay.StopRendeRemoteView();
        }
    }

    /**
     * 连接对应设备
     */
    public void connectToPeer(String peer, boolean history, int peerOS) {
        // Drops any earlier native session before starting the new one, whichever path is taken
        // below.
        JniPlay.DisconnectFromPeer();
        connectSeq++;
        Log.e(TAG, "connectToPeer peer:" + peer + ",history:" + history + ",peerOS:" + peerOS);
        currentCID = peer;
        if (history) {
            JniPlay.ConnectToPeer(peer, true, 0, history, peerOS, new int[]{}, false, DeviceParamUtil.isFastP2P(peerOS));
            DswLog.i("play video by wan " + peer);
        } else {
            PingDevice pingDevice = new PingDevice(peer);
            // The ping waits up to 1000 ms; no answer routes to onFailed and the peer connection.
            pingDevice.setTimeout(1000);
            pingDevice.setPingListener(new PingDevice.PingListener() {
                @Override
                public void onSuccess(BindUtils.DevicePortrait devicePortrait) {
                    Log.e(TAG, "onSuccess DevicePortrait:" + devicePortrait);
                    //ping设备成功 走lan F_play流程
                    PlayUtils.this.devicePortrait = devicePortrait;
                    // callId comes from Utils.getRandom(10000, 20000). The same value goes into
                    // the F_PLAY packet, the media receiver and the later F_STOP packet, so all
                    // three must match.
                    callId = Utils.getRandom(10000, 20000);
                    String ip = String.format("%s:8880", Utils.getlocalip(ContextUtils.getContext()));
                    ClientUDP.JFG_F_PLAY f_play = new ClientUDP.JFG_F_PLAY(peer, devicePortrait.mac, ip, callId);
                    InetAddress inetAddress = null;
                    try {
                        if (!TextUtils.isEmpty(devicePortrait.ip)) {
                            inetAddress = InetAddress.getByName(devicePortrait.ip);
                        } else {
                            DswLog.d("ping empty ip address");
                        }
                        ClientUDP.getInstance().send(f_play.getBytes(), inetAddress, 10008);
                        JniPlay.StartFactoryMediaRecv(callId);
                        DswLog.w("play video by lan , " + callId + " ," + devicePortrait.toString());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int timeout) {
                    //ping设备失败 走P2P流程
                    DswLog.i("play video by wan " + peer);
                    // The fallback ConnectToPeer call sits inside the log message, so the
                    // connection is made while the string is built; removing this log line would
                    // remove the connection.
                    Log.e(TAG, "onFailed: " + timeout + ",success:" + JniPlay.ConnectToPeer(peer, true, 0, history, peerOS, new int[]{}, false, DeviceParamUtil.isFastP2P(peerOS)) + ",peer:" + peer + ",history:" + history + ",peerOS:" + peerOS + ",isFastP2P:" + DeviceParamUtil.isFastP2P(peerOS));
                }
            });
            pingDevice.start();
        }
    }

    /**
     * 取消连接
     *
     * @param cid 设备cid
     */
    public void disconnect(String cid) {
        final int seq = connectSeq;
        final BindUtils.DevicePortrait portrait = devicePortrait;
        final int stopCallId = callId;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and waits 300 ms before sending the stop packet and doing
                // the native disconnect. The stop packet is for the call that ran when disconnect
                // was called.
                SystemClock.sleep(300);
                if (portrait != null    //历史视频无portrait
                        && TextUtils.equals(cid, portrait.cid)) {
                    InetAddress inetAddress = null;
                    try {
                        if (!TextUtils.isEmpty(portrait.ip)) {
                            inetAddress = InetAddress.getByName(portrait.ip);
                        } else {
                            DswLog.d("ping empty ip address");
                        }
                        ClientUDP.JFG_F_STOP f_stop = new ClientUDP.JFG_F_STOP(portrait.cid, portrait.mac, stopCallId);
                        ClientUDP.getInstance().send(f_stop.getBytes(), inetAddress, 10008);
                        DswLog.i("disconnect by f_play_stop");
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                // The native disconnect is skipped if a new connection started meanwhile.
                if (seq == connectSeq) {
                    JniPlay.DisconnectFromPeer();
                }
            }
        });
    }

    public CameraParam getCameraParam(Details details, int osType) {
        // For osType 52 the nr value is reduced by 25 before use, e.g. nr 400 becomes 375; the
        // last argument is fixed at 180.
        CameraParam cameraParam = new CameraParam(details.nx, details.ny, osType == 52 ? details.nr - 25 : details.nr
                , details.videoWidth, details.videoHeight, 180);
        return cameraParam;
    }

}
