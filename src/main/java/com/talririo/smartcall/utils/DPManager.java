/*
 * Sends device-data (DP) requests through JniPlay and routes the decoded replies back to the app.
 * Every send method builds a message stamped with a fresh seq, hands its bytes to
 * JniPlay.SendBytes and returns that seq. Incoming bytes enter through onDpCallBack, which unpacks
 * a header and publishes it both to RxBus and to every registered DPCallback. A caller can then
 * pass a returned seq to getTargetObservable to receive only its own reply. All instance methods
 * synchronize on the single instance, so sending never interleaves with dispatching a reply.
 */
package com.talririo.smartcall.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.talririo.publicApi.DP;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.JniPlay;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.entity.RxBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Dp 请求相关的工具类，每个DP请求都带有一个SEQ
 */
public class DPManager {
    private static final String TAG = "DPManager";
    private static final Object lock = new Object();
    private static DPManager manager;
    private static Handler handler;
    private static Random random;
    /**
     * Copy-on-write lets a callback add or remove callbacks while onDpCallBack is iterating. The
     * loop works on a snapshot, so such a change takes effect from the next reply.
     */
    private CopyOnWriteArrayList<DPCallback> mDpCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Starts a dedicated HandlerThread and binds the static handler to its looper. This runs once,
     * on the first call to get().
     */
    private DPManager() {
        random = new Random();
        HandlerThread thread = new HandlerThread("DPManagerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void addDpCallback(DPCallback callback) {
        // addIfAbsent keeps a callback from being registered twice, so a second add never causes a
        // second notification per reply.
        mDpCallbacks.addIfAbsent(callback);
    }

    public void removeDpCallback(DPCallback callback) {
        mDpCallbacks.remove(callback);
    }

    public static DPManager get() {
        // The instance is created lazily under the static lock, so concurrent first calls still
        // share one instance.
        synchronized (lock) {
            if (manager == null) manager = new DPManager();
        }
        return manager;
    }

    /**
     * The seq is the absolute value of System.nanoTime(), so requests sent one after another get
     * different, increasing values.
     */
    private static long getRandomSeq() {
        return Math.abs(System.nanoTime());
    }


    public Observable<DP.MHeader> getTargetObservable(long seq) {
        return Observable.just(seq)
                .flatMap(new Function<Long, ObservableSource<DP.MHeader>>() {
                    @Override
                    public ObservableSource<DP.MHeader> apply(final Long aLong) throws Exception {
                        return RxBus.get().toObservable(DP.MHeader.class).filter(new Predicate<DP.MHeader>() {
                            @Override
                            public boolean test(DP.MHeader header) throws Exception {
                                return header.seq == aLong.longValue();
                            }
                        });
                    }
                })
                .timeout(Observable.timer(10, TimeUnit.SECONDS), new Function<DP.MHeader, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(DP.MHeader header) throws Exception {
                        return Observable.never();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * DPSDK访问的入口
     *
     * @param data 数据
     */
    public synchronized void onDpCallBack(byte[] data) {
        try {
            DP.MHeader header = MsgPackUtils.unpack(data, DP.MHeader.class);
            // The raw bytes are attached so subscribers can unpack the full reply body, beyond the
            // header fields.
            header.source = data;
            // Publishes to RxBus first, which feeds getTargetObservable subscribers, and then
            // calls the registered callbacks. Callbacks receive every header, not only those
            // matching a seq.
            RxBus.get().send(header);
            for (DPCallback dpCallback : mDpCallbacks) {
                dpCallback.onDpCallback(header);
            }
        } catch (IOException e) {
            e.printStackTrace();
            DswLog.w("" + e.getLocalizedMessage());
        }

    }

    /**
     * 获取指定一个版本号前的DP数据，并且，如果有多个版本的数据，则仅返回最新的一个
     */
    public synchronized long querySingleDP(String callee, long id, long version) {
        // A limit of 1 asks for one record per id, as the Javadoc describes.
        return querySingleDP(callee, id, version, 1);
    }

    public synchronized long querySingleDP(String callee, long id, long version, int limit) {
        ArrayList<DP.DPVersion> arrayList = new ArrayList<>();
        arrayList.add(new DP.DPVersion(id, version));
        long seq = getRandomSeq();
        // The request carries a single id/version pair. The caller field is left empty.
        DP.QueryDP queryDP = new DP.QueryDP().setCaller("")
                .setCallee(callee)
                .setSeq(seq)
                .setLimit(limit)
                .setAse(false)
                .queryData(arrayList);
        JniPlay.SendBytes(queryDP.toByte());
        return seq;
    }

    public synchronized long setSingleDP(String callee, long dpId, byte[] data) {
        long seq = getRandomSeq();
        DP.SetDP setDP = new DP.SetDP().setCaller("")
                .setCallee(callee)
                .setSeq(seq);
        List<DP.DPMsg> msgList = new ArrayList<>();
        // Each message is stamped with the current wall-clock time in milliseconds.
        msgList.add(new DP.DPMsg(dpId, System.currentTimeMillis(), data));
        setDP.setList(msgList);
        JniPlay.SendBytes(setDP.toByte());
        return seq;
    }

    public synchronized long sendUniversalMsg(String callee, int type, byte[] msg) {
        long seq = getRandomSeq();
        JniPlay.SendBytes(new UniversalMsg.Request("", callee, seq, type, msg).toBytes());
        return seq;
    }

    /**
     * 获取指定一个版本号前的多个DP数据
     */
    public synchronized long queryMultDPByVersion(String callee, long[] ids, long version) {
        return queryMultDPByVersion(callee, ids, version, 1);
    }

    public synchronized long queryMultDPByVersion(String callee, long[] ids, long version, int limit) {
        // Null or empty ids send nothing and return 0 instead of a seq.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        long seq = getRandomSeq();
        ArrayList<DP.DPVersion> arrayList = new ArrayList<>();
        // Every id is paired with the same version. For example, ids {201, 202} with version 0
        // give two DPVersion entries, both at version 0.
        for (long id : ids) {
            arrayList.add(new DP.DPVersion(id, version));
        }
        DP.QueryDP queryDP = new DP.QueryDP().setCaller("")
                .setCallee(callee)
                .setSeq(seq)
                .setLimit(limit)
                .setAse(false)
                .queryData(arrayList);
        JniPlay.SendBytes(queryDP.toByte());
        return seq;
    }

    /**
     * 根据dpId获取多个数据
     *
     * @param ids dpid集合
     */
    public synchronized long queryMultDPList(String callee, List<Integer> ids, long time) {
        // Null or empty ids send nothing and return 0.
        if (ids == null || ids.size() == 0) {
            return 0;
        }
        long seq = getRandomSeq();
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int id : ids) {
            arrayList.add(id);
        }
        DP.QueryListDp queryListDp = new DP.QueryListDp();
        queryListDp.callee = callee;
        queryListDp.seq = seq;
        queryListDp.time = time;
        queryListDp.reqList = arrayList;
        JniPlay.SendBytes(queryListDp.toByte());
        return seq;
    }

    public synchronized long forwordDP(String callee, byte action, DP.DPMsg... msgs) {

        // The action byte comes from the caller, unlike forwordDPByGet, which always uses
        // getAction(0, 2).
        MsgpackMsg.MsgForwardDP forwardReq = MsgpackMsg.MsgForwardDP.getForwordReq();
        forwardReq.callee = callee;
        forwardReq.seq = getRandomSeq();
        forwardReq.list = new ArrayList<>();
        forwardReq.list.addAll(Arrays.asList(msgs));
        forwardReq.action = action;
        JniPlay.SendBytes(forwardReq.toBytes());
        return forwardReq.seq;
    }

    /**
     * 转发DPSDK
     */
    public long forwordDPByGet(String callee, int... dpId) {
        // Holds the same monitor as the synchronized methods, so this method is serialized with
        // them.
        synchronized (this) {
            MsgpackMsg.MsgForwardDP msgForwardDP = MsgpackMsg.MsgForwardDP.getForwordReq();
            msgForwardDP.callee = callee;
            msgForwardDP.seq = getRandomSeq();
            msgForwardDP.action = MsgpackMsg.MsgForwardDP.getAction(0, 2);
            msgForwardDP.list = new ArrayList<>();
            for (int id : dpId) {
                // Each id becomes a message with the current time and an empty payload, so only
                // the ids are sent. For example, dpId 201, 202 yields two such messages.
                DP.DPMsg dpMsg = new DP.DPMsg(id, System.currentTimeMillis(), new byte[0]);
                msgForwardDP.list.add(dpMsg);
            }
            JniPlay.SendBytes(msgForwardDP.toBytes());
            return msgForwardDP.seq;
        }
    }

    public synchronized long forwordDPByGet(String callee, DP.DPMsg... dps) {
        MsgpackMsg.MsgForwardDP msgForwardDP = MsgpackMsg.MsgForwardDP.getForwordReq();
        msgForwardDP.callee = callee;
        msgForwardDP.seq = getRandomSeq();
        msgForwardDP.action = MsgpackMsg.MsgForwardDP.getAction(0, 2);
        msgForwardDP.list = new ArrayList<>();
        // Unlike the int overload, the caller's messages are forwarded as given, payload included.
        msgForwardDP.list.addAll(Arrays.asList(dps));
        JniPlay.SendBytes(msgForwardDP.toBytes());
        return msgForwardDP.seq;
    }

    public interface DPCallback {
        /**
         * Called for every decoded reply, on the thread that called onDpCallBack.
         */
        void onDpCallback(DP.MHeader header);
    }
}
