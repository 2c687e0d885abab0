/*
 * Broadcasts an F-ping through ClientUDP at a fixed period on a dedicated handler thread. For each
 * device id it keeps a rolling history of at most five samples, which isCidLAN uses to judge
 * whether the device answers on the local network. Each round copies the tracked ids into tmpList
 * and sends. A pong for a tracked id removes it from tmpList and appends its arrival time. Each
 * pong, and the send timeout, reschedules a pass 500 ms later that appends 0 for every id still in
 * tmpList. The id list and history map are static and shared by all instances, guarded by one
 * lock.
 */
package com.talririo.smartcall.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.listener.UDPMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendFPingLoopRunnable implements UDPMessageListener, ClientUDP.SendCallback {

    /**
     * Guards cidList, map and tmpList between the handler thread, the public methods and the reply
     * callbacks.
     */
    private final static Object lock = new Object();
    private static List<String> cidList = new ArrayList<>();
    /**
     * Per-id history of up to TOTAL_COUNT samples, oldest first. A sample is a reply time in ms,
     * or 0 for a round with no reply.
     */
    private static Map<String, List<Long>> map = new HashMap<>();
    private final static int DEFAULT_DELAY = 500;
    private final static int TOTAL_COUNT = 5;
    private static SendFPingLoopRunnable instance = null;
    private Handler handler;
    private static final int MSG_TASK = 0x01;
    private static final int MSG_SEND = 0x02;
    private static final int MSG_TIME_OUT = 0x03;
    private FPongCallbackListener listener;
    public static long FOREGROUND_PERIOD = 1 * 60 * 1000;
    public static long BACKGROUND_PERIOD = 1 * 60 * 1000;
    /**
     * Interval between rounds. It is static, so changing it affects every instance.
     */
    private static long DEFAULT_PERIOD = 20 * 1000;
    /**
     * Delay after a send before MSG_TIME_OUT triggers the miss pass when no pong has arrived.
     */
    private static long DEFAULT_TIME_OUT = 3 * 1000;

    /**
     * Ids from the current round that have not replied yet. Each send replaces it with a fresh
     * copy of cidList.
     */
    private List<String> tmpList = new ArrayList<>();

    /**
     * Registers for UDP replies and starts the worker, which sends the first round immediately.
     */
    public SendFPingLoopRunnable() {
        ClientUDP.getInstance().addUDPMsgListener(this);
        setUpWorker();
    }

    public void addAll(List<String> list) {
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            addCid(list.get(i));
        }
    }

    /**
     * Duplicate ids are ignored. A new id starts with an empty history, so isCidLAN falls back to
     * tmpList until five samples exist.
     */
    public void addCid(String cid) {
        synchronized (lock) {
            if (cidList == null) {
                cidList = new ArrayList<>();
            }
            if (!cidList.contains(cid)) {
                cidList.add(cid);
                List<Long> list = new ArrayList<>();
                map.put(cid, list);
            }
        }
    }

    public void setTimeOut(long time) {
        DEFAULT_TIME_OUT = time;
    }

    /**
     * Drops every pending message, including the next round, its timeout and any queued pass, then
     * restarts the loop with a send 500 ms later at the new period.
     */
    public void setDefaultPeriod(long period) {
        DEFAULT_PERIOD = period;
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_SEND, DEFAULT_DELAY);
    }

    public void removeCid(String cid) {
        synchronized (lock) {
            // A null or empty id is ignored.
            if (cidList == null || TextUtils.isEmpty(cid)) {

            } else {
                cidList.remove(cid);
                map.remove(cid);
            }
        }
    }

    /**
     * The snapshot is taken under the lock before sending, so replies are ticked off a list
     * separate from cidList.
     */
    private void send() {
        synchronized (lock) {
            if (cidList != null) {
                tmpList = new ArrayList<>(cidList);
            }
            ClientUDP.getInstance().sendFPing(this);
        }
    }

    @Override
    public void JfgMsgPong(ClientUDP.JFG_PONG rsp) {

    }

    @Override
    public void JfgMsgBellPress(ClientUDP.JFG_DOORBELL_PRESS info) {

    }

    @Override
    public void JfgMsgSetWifiRsp(ClientUDP.JFG_RESPONSE info) {

    }

    @Override
    public void JfgMsgFPong(ClientUDP.JFG_F_PONG info) {
        synchronized (lock) {
            List<Long> list;
            long time = 0;
            if (cidList == null) {

            } else if (!cidList.contains(info.mCid)) {
            } else {
                tmpList.remove(info.mCid);
                list = map.get(info.mCid);
                time = System.currentTimeMillis();
                if (list != null) {
                    // Keeps the window at five. For example, with history [t1..t5], t1 is dropped
                    // and the new time is appended as the fifth entry.
                    if (list.size() == 5) {
                        list.remove(0);
                    }
                    list.add(time);
                } else {
                    List<Long> tmp = new ArrayList<>();
                    tmp.add(time);
                }
            }

            // A reply cancels the pending timeout and pushes the miss pass to 500 ms after the
            // latest reply, so a burst of pongs leads to a single pass.
            handler.removeMessages(MSG_TIME_OUT);
            handler.removeMessages(MSG_TASK);
            handler.sendEmptyMessageDelayed(MSG_TASK, DEFAULT_DELAY);
        }
    }

    @Override
    public void JfgMsgFAck(ClientUDP.JFG_F_ACK info) {

    }

    public void setFPongCallbackOnListening(FPongCallbackListener listener) {
        this.listener = listener;
    }


    @Override
    public void timeout() {
        // Like a reply, a timeout replaces any pending miss pass with one 500 ms later, so the
        // pass is never queued twice.
        handler.removeMessages(MSG_TASK);
        handler.sendEmptyMessageDelayed(MSG_TASK, DEFAULT_DELAY);
    }

    /**
     * With a full history, five identical samples such as [0,0,0,0,0] give false, while
     * [0,0,t,0,0] gives true. With fewer samples, the answer is whether the id has dropped out of
     * tmpList in the current round. A null tmpList gives false.
     */
    public boolean isCidLAN(String cid) {
        synchronized (lock) {
            List<Long> list = map.get(cid);
            Set<Long> removeDuplicate;
            List<Long> removeDuplicateList;
            int size = list != null ? list.size() : 0;
            // with a full history the device is in the LAN unless all samples are the same
            if (size == TOTAL_COUNT) {
                removeDuplicate = new HashSet<>(list);
                removeDuplicateList = new ArrayList<>(removeDuplicate);
                return removeDuplicateList.size() == 1 ? false : true;
            } else {
                int len = tmpList != null ? tmpList.contains(cid) ? 0 : 1 : 0;
                return len == 0 ? false : true;
            }
        }
    }

    private void setUpWorker() {
        // Every handler message runs serially on this one thread, so sends, passes and timeouts
        // never overlap each other.
        HandlerThread thread = new HandlerThread("udp-worker");
        thread.start();
        handler = new Handler(thread.getLooper(), new ICallBack());
        handler.sendEmptyMessage(MSG_SEND);
    }

    public interface FPongCallbackListener {
        public void callbackMap();
    }


    private class ICallBack implements Handler.Callback {


        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TASK:
                    doStuff();
                    // The listener is told after every pass, including passes that return early
                    // because every id replied.
                    if (listener != null) {
                        listener.callbackMap();
                    }
                    break;
                case MSG_SEND:
                    send();
                    // The next round and this round's timeout are scheduled together. A pong
                    // cancels only the timeout.
                    handler.sendEmptyMessageDelayed(MSG_SEND, DEFAULT_PERIOD);
                    handler.sendEmptyMessageDelayed(MSG_TIME_OUT, DEFAULT_TIME_OUT);
                    break;
                case MSG_TIME_OUT:
                    timeout();
                    break;
                default:
            }
            return true;
        }


        /**
         * Appends a 0 sample for each id still in tmpList, dropping the oldest sample when five
         * are already held. An id with no map entry gets a new one-sample history.
         */
        private void doStuff() {
            synchronized (lock) {
                try {
                    if (tmpList != null) {
                        List<String> list = new ArrayList<>(tmpList);
                        int size = list.size();
                        Log.d("hunt", "DEFAULT_PERIOD: " + map.toString());
                        if (size == 0) return;
                        for (int i = 0; i < size; i++) {
                            String cid = list.get(i);
                            List<Long> list_map = map.get(cid);
                            if (list_map == null) {
                                list_map = new ArrayList<>();
                                list_map.add(0L);
                                map.put(cid, list_map);
                            } else {
                                if (list_map.size() == TOTAL_COUNT) list_map.remove(0);
                                list_map.add(0L);
                            }
                        }
                    }
                } catch (Exception e) {
                    DswLog.ex("e:" + e.toString());
                }
            }
        }
    }

}
