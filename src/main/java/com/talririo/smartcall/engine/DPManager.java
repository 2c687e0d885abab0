/*
 * Sends data-point queries, sets, forwards and universal messages to the native layer and routes
 * each reply back to the callback stored under that request's sequence number. Every send method
 * picks an unused random seq, registers the callback through save, then hands the packed bytes to
 * JniPlay.SendBytes. onDpCallBack unpacks the reply header and removes and calls the callback
 * matching its seq. For a SimpleRobotCallback, a delayed TimeOutCallback on a background handler
 * thread instead removes the entry and reports a timeout if no reply has taken it yet.
 */
package com.talririo.smartcall.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.RobotCallback;
import com.talririo.publicApi.SimpleRobotCallback;
import com.talririo.publicApi.UniversalMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/*
DP(data point)  数据点
 */
public class DPManager {

    private static final String TAG = "DPManager";

    /**
     * Assigns the static fields, and starts a handler thread that lives for the rest of the
     * process and runs every scheduled timeout.
     */
    private DPManager() {
        random = new Random();
        map = new HashMap<>();
        HandlerThread thread = new HandlerThread("DPManagerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private static DPManager manager;
    private static Handler handler;
    private static final Object lock = new Object();
    private static Random random;
    /**
     * Pending callbacks keyed by seq, shared by the send methods, reply dispatch and the timeout
     * runnable; an entry leaves only through a reply or a timeout.
     */
    private static HashMap<Long, RobotCallback> map;

    /**
     * Lazy singleton created under lock, so the first caller also starts the handler thread.
     */
    public static DPManager getInstance() {
        synchronized (lock) {
            if (manager == null) {
                manager = new DPManager();
            }
        }
        return manager;
    }

    /*
    生成唯一的taskId
     */
    private static long getRandomSeq() {
        // Draws from 0 to 999998 and draws again while the value is already a pending key, so
        // pending seqs stay distinct; e.g. if 42 is pending and 42 is drawn, it recurses for a new
        // number.
        int rd = random.nextInt(999999);
        if (map.containsKey((long) rd)) {
            return getRandomSeq();
        } else {
            return rd;
        }
    }

    /**
     * E.g. a reply with seq 42 finds its entry, which is removed and then given the parsed header
     * plus the full raw bytes; replies with an unknown seq (already timed out, or sent without a
     * callback) are dropped.
     */
    public synchronized void onDpCallBack(byte[] data) {
        try {
            DP.MHeader header = MsgPackUtils.unpack(data, DP.MHeader.class);
            if (map.containsKey(header.seq)) {
                RobotCallback callback = map.remove(header.seq);
                if (callback != null) {
                    callback.onCompleted(header, data);
                }
            }
        } catch (IOException e) {
            // A reply that fails to unpack is only logged; no callback hears of it.
            e.printStackTrace();
            DswLog.w("" + e.getLocalizedMessage());
        }
    }

    /**
     * Queries one id at the given version, with limit 1 and setAse(false).
     */
    public synchronized void querySingleDP(String caller, String callee, long id, long version, RobotCallback callback) {
        ArrayList<DP.DPVersion> list = new ArrayList<>();
        list.add(new DP.DPVersion(id, version));
        long taskId = getRandomSeq();
        DP.QueryDP query = new DP.QueryDP().setCaller(caller)
                .setCallee(callee)
                .setSeq(taskId)
                .setLimit(1)
                .setAse(false)
                .queryData(list);
        // Registering before sending means a fast reply already finds its callback.
        save(callback, taskId);
        byte[] randomSeq = query.toByte();
        JniPlay.SendBytes(randomSeq);
    }


    /**
     * A null callback stores nothing, so the request is still sent but its reply is ignored. A
     * timeout is scheduled only for SimpleRobotCallback, using its timeOut in milliseconds; other
     * callbacks stay in the map until a reply arrives.
     */
    private void save(RobotCallback callback, long taskId) {
        if (callback != null) {
            map.put(taskId, callback);
            if (callback instanceof SimpleRobotCallback) {
                final SimpleRobotCallback simpleRobotCallback = (SimpleRobotCallback) callback;
                Log.i(TAG, "taskId: " + taskId + " timeOut: " + simpleRobotCallback.timeOut);
                handler.postDelayed(new TimeOutCallback(taskId), simpleRobotCallback.timeOut);
            }
        }
    }

    public synchronized void setSingleDP(String caller, String callee, long dp_id, byte[] obj, RobotCallback callback) {
        long seq = getRandomSeq();
        DP.SetDP setDP = new DP.SetDP().setCaller(caller)
                .setCallee(callee)
                .setSeq(seq);
        List<DP.DPMsg> list = new ArrayList<>();
        // Each value is stamped with the current time.
        list.add(new DP.DPMsg(dp_id, System.currentTimeMillis(), obj));
        setDP.setList(list);
        save(callback, seq);
        JniPlay.SendBytes(setDP.toByte());
    }

    public synchronized void setSingleDP(String callee, long dp_id, byte[] obj, RobotCallback callback) {
        // Same as the full overload with an empty caller.
        setSingleDP("", callee, dp_id, obj, callback);
    }

    public synchronized void sendUniversalMsg(String caller, String callee, int action, byte[] obj, RobotCallback callback) {
        long seq = getRandomSeq();
        UniversalMsg.Request request = new UniversalMsg.Request(caller, callee, seq, action, obj);
        save(callback, seq);
        JniPlay.SendBytes(request.toBytes());
    }


    public synchronized void queryMultDPByVersion(String caller, String callee, long[] ids, long version, RobotCallback callback) {
        // Null or empty ids return without sending, and the callback is never called.
        if (ids == null || ids.length == 0) return;
        long seq = getRandomSeq();
        ArrayList<DP.DPVersion> list = new ArrayList<>();
        // Every id shares the one version.
        for (long id : ids) {
            list.add(new DP.DPVersion(id, version));
        }
        DP.QueryDP query = new DP.QueryDP().setCaller(caller)
                .setCallee(callee)
                .setSeq(seq)
                .setLimit(1)
                .setAse(false)
                .queryData(list);
        save(callback, seq);
        byte[] randomSeq = query.toByte();
        JniPlay.SendBytes(randomSeq);
    }

    public synchronized void forwordDP(String callee, byte actionGet, RobotCallback callback, DP.DPMsg... dpMsg) {
        MsgpackMsg.MsgForwardDP req = MsgpackMsg.MsgForwardDP.getForwordReq();
        req.callee = callee;
        req.seq = getRandomSeq();
        req.list = new ArrayList<>();
        req.list.addAll(Arrays.asList(dpMsg));
        req.action = actionGet;
        save(callback, req.seq);
        JniPlay.SendBytes(req.toBytes());
    }

    /**
     * The block locks the same monitor as the synchronized methods, so seq selection and
     * registration are serialized with them.
     */
    public void forwordDPByGet(String callee, RobotCallback callback, int... ids) {
        synchronized (DPManager.this) {
            MsgpackMsg.MsgForwardDP req = MsgpackMsg.MsgForwardDP.getForwordReq();
            req.callee = callee;
            req.seq = getRandomSeq();
            req.action = MsgpackMsg.MsgForwardDP.getAction(0, 2);
            req.list = new ArrayList<>();
            for (int id : ids) {
                // Only ids and the current time are sent; the payload is empty.
                req.list.add(new DP.DPMsg(id, System.currentTimeMillis(), new byte[]{}));
            }
            save(callback, req.seq);
            JniPlay.SendBytes(req.toBytes());
        }
    }

    /**
     * Runs on the handler thread after the callback's timeOut.
     */
    private class TimeOutCallback implements Runnable {
        private long taskId;

        public TimeOutCallback(long taskId) {
            this.taskId = taskId;
        }

        @Override
        public void run() {
            Log.i(TAG, "run: " + taskId);
            // If a reply already removed the entry, the timeout does nothing.
            RobotCallback callback = null;
            synchronized (DPManager.this) {
                if (map.containsKey(taskId)) {
                    Log.i(TAG, "run: taskId timeout: " + taskId);
                    callback = map.remove(taskId);
                }
            }
            if (callback != null && callback instanceof SimpleRobotCallback) {
                ((SimpleRobotCallback) callback).onTimeOut();
            }
        }
    }


}
