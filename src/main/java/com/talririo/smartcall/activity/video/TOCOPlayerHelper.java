/*
 * Owns one native TOCO player (handle from TOCOPlayer.TOCO_CreatePlayer) for one device and the
 * connection to it. The native layer calls gotIFrameCallback, recPlayOverCallback and
 * playAbnormalCallback on this object from its own threads; they are passed on to the listeners
 * as they come. Connect results reach the listeners as onConnectStateChanged on the main thread.
 * The screens of one device share getInstance(); the history screen keeps its own instance.
 * connect, loadAllConfig and the record calls block, so callers run them on pool threads.
 */
package com.talririo.smartcall.activity.video;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixretro.playlibrary.TOCOPlayer;
import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.entity.TOCOConfig;
import com.talririo.smartcall.utils.HandlerThreadUtils;
import com.talririo.smartcall.utils.PathGetter;
import com.talririo.smartcall.utils.ThreadPoolUtils;
import com.talririo.smartcall.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.annotations.CalledByNative;

public class TOCOPlayerHelper extends TOCOPlayer {
    private static final String TAG = "TOCOPlayerHelper:";
    private static final long AUTO_CONNECT_DELAY = 5000;

    private static final TOCOPlayerHelper sInstance = new TOCOPlayerHelper();

    private final List<TOCOPlayListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile long mHandle = -1;
    private String mDid;
    private String mUuid;
    private volatile boolean mConnected;
    private volatile boolean mConnecting;
    private volatile boolean mAutoConnect;
    private String mRecordPath;

    private final Runnable mAutoConnectRunnable = () -> {
        if (mAutoConnect && !mConnected && !mConnecting && !mListeners.isEmpty()) {
            ThreadPoolUtils.execute(this::connect);
        }
    };

    public static TOCOPlayerHelper getInstance() {
        return sInstance;
    }

    /**
     * Keeps the current player when it already belongs to this device and account; otherwise the
     * old one is destroyed and a new one created.
     *
     * @return the native player handle
     */
    public long initPlayer(String did, String uuid) {
        synchronized (TOCOPlayerHelper.class) {
            if (mHandle != -1 && TextUtils.equals(did, mDid) && TextUtils.equals(uuid, mUuid)) {
                return mHandle;
            }
            destroy();
            mDid = did;
            mUuid = uuid;
            mHandle = TOCO_CreatePlayer(this);
            DswLog.i(TAG + "initPlayer did:" + did + ", handle:" + mHandle);
            return mHandle;
        }
    }

    /**
     * @return the native player handle, -1 when there is none
     */
    public long getPlayer() {
        return mHandle;
    }

    /**
     * Connects to the device unless already connected, then reports the result to the listeners;
     * a session the SDK already has (ToseePushHelper.getCh connects at sign-in) counts as connected.
     * A player destroyed meanwhile is created again for the same device.
     */
    public void connect() {
        boolean attempted = false;
        synchronized (TOCOPlayerHelper.class) {
            if (mHandle == -1 && mDid != null) {
                mHandle = TOCO_CreatePlayer(this);
            }
            if (!mConnected && mHandle != -1) {
                attempted = true;
                mConnecting = true;
                int ret = TOCO_Connect(mHandle, mDid, null, mUuid, "1.0.0", null, null);
                mConnected = ret == 0 || ret == TOCOErrorCode.ERROR_P2P_HAVE_CONNECTED;
                mConnecting = false;
                DswLog.i(TAG + "connect " + mDid + " ret:" + ret);
            }
        }
        if (attempted || mConnected) {
            notifyConnectState(mConnected);
            if (!mConnected && mAutoConnect) {
                scheduleAutoConnect();
            }
        }
    }

    public void reconnect() {
        synchronized (TOCOPlayerHelper.class) {
            if (mHandle != -1) {
                TOCO_DisConnect(mHandle);
            }
            mConnected = false;
        }
        connect();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /**
     * While on and a listener is registered, a lost or failed connection is tried again every few
     * seconds.
     */
    public void setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
        if (autoConnect) {
            scheduleAutoConnect();
        } else {
            HandlerThreadUtils.mHandler.removeCallbacks(mAutoConnectRunnable);
        }
    }

    private void scheduleAutoConnect() {
        HandlerThreadUtils.mHandler.removeCallbacks(mAutoConnectRunnable);
        HandlerThreadUtils.postDelay(mAutoConnectRunnable, AUTO_CONNECT_DELAY);
    }

    /**
     * Disconnects and releases the native player; initPlayer or connect makes a new one.
     */
    public void destroy() {
        synchronized (TOCOPlayerHelper.class) {
            mAutoConnect = false;
            HandlerThreadUtils.mHandler.removeCallbacks(mAutoConnectRunnable);
            if (mHandle != -1) {
                TOCO_DisConnect(mHandle);
                TOCO_DestroyPlayer(mHandle);
                DswLog.i(TAG + "destroy handle:" + mHandle);
            }
            mHandle = -1;
            mConnected = false;
            mConnecting = false;
        }
    }

    public void addListener(TOCOPlayListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(TOCOPlayListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Reads all settings of the connected device. The config goes to listener; when there is no
     * connection or no readable reply, onFailed runs instead (may be null).
     */
    public void loadAllConfig(OnConfigLoadedListener listener, Runnable onFailed) {
        TOCOConfig config = null;
        synchronized (TOCOPlayerHelper.class) {
        if (mConnected) {
            byte[] buffer = new byte[4096];
            int ret = TOCO_GetAllConfigs(mHandle, buffer);
            processTocoRetCode(ret);
            String json = new String(buffer).trim();
            DswLog.i(TAG + "loadAllConfig ret:" + ret + ", " + json);
            if (ret == 0) {
                try {
                    config = new Gson().fromJson(json, TOCOConfig.class);
                } catch (Exception e) {
                    DswLog.ex(e.toString());
                }
            }
        }
        }
        if (config != null) {
            listener.onConfigLoaded(config);
        } else if (onFailed != null) {
            onFailed.run();
        }
    }

    /**
     * A result that says the session is gone marks the helper disconnected and tells the
     * listeners (and reconnects when auto-connect is on).
     */
    public void processTocoRetCode(int ret) {
        switch (ret) {
            case TOCOErrorCode.ERROR_P2P_DEVICE_NOT_ONLINE:
            case TOCOErrorCode.ERROR_P2P_INVALID_SESSION_HANDLE:
            case TOCOErrorCode.ERROR_P2P_SESSION_CLOSED_REMOTE:
            case TOCOErrorCode.ERROR_P2P_SESSION_CLOSED_TIMEOUT:
            case TOCOErrorCode.ERROR_P2P_SESSION_CLOSED_CALLED:
                if (mConnected) {
                    mConnected = false;
                    DswLog.w(TAG + "session lost, ret:" + ret);
                    notifyConnectState(false);
                    if (mAutoConnect) {
                        scheduleAutoConnect();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts recording the live stream to an mp4 in the photo folder.
     *
     * @return 0 on success
     */
    public int recordVideo() {
        String path = PathGetter.getJiaFeiGouPhotos() + mDid + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
        int ret = TOCO_StartLocalRecoder(mHandle, path);
        processTocoRetCode(ret);
        if (ret == 0) {
            mRecordPath = path;
        }
        DswLog.i(TAG + "recordVideo ret:" + ret + ", " + path);
        return ret;
    }

    /**
     * Stops the recording; a finished file is handed to the gallery.
     *
     * @return 0 on success
     */
    public int stopRecordVideo(Context context) {
        int ret = TOCO_StopLocalRecoder(mHandle);
        processTocoRetCode(ret);
        if (ret == 0 && mRecordPath != null) {
            Utils.sendVideoBroad2System(context, mRecordPath);
        }
        mRecordPath = null;
        DswLog.i(TAG + "stopRecordVideo ret:" + ret);
        return ret;
    }

    private void notifyConnectState(boolean connected) {
        HandlerThreadUtils.postToMain(() -> {
            for (TOCOPlayListener listener : mListeners) {
                listener.onConnectStateChanged(connected);
            }
        });
    }

    @CalledByNative
    public void gotIFrameCallback() {
        for (TOCOPlayListener listener : mListeners) {
            listener.gotIFrameCallback();
        }
    }

    @CalledByNative
    public void recPlayOverCallback() {
        for (TOCOPlayListener listener : mListeners) {
            listener.recPlayOverCallback();
        }
    }

    @CalledByNative
    public void playAbnormalCallback() {
        for (TOCOPlayListener listener : mListeners) {
            listener.playAbnormalCallback();
        }
    }

    public interface OnConfigLoadedListener {
        void onConfigLoaded(TOCOConfig config);
    }

    public interface TOCOPlayListener {
        void gotIFrameCallback();

        void onConnectStateChanged(boolean connected);

        void recPlayOverCallback();

        void playAbnormalCallback();
    }
}
