/*
 * Sends feedback messages over the app's websocket request call, polls for new feedback with a
 * fetch request at most once per ten seconds while a flag stays set, and loads and stores chat
 * items in an ObjectBox box. getInstance hands out one shared presenter and rebinds the static box
 * each time a default BoxStore exists. Until that happens, loads return an empty list and saves
 * write nothing. requestMsg starts the polling loop on a pooled thread, and cancalReqMsg clears
 * the flag so that loop ends.
 */
package com.talririo.smartcall.presenter;

import com.talririo.publicApi.DswLog;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.MsgChatItem;
import com.talririo.smartcall.entity.msg.req.MsgSendFeedbackReq;
import com.talririo.smartcall.entity.msg.req.MsggetFeedbackReq;
import com.talririo.smartcall.utils.ThreadPoolUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class FeedbackPresenter {
    static FeedbackPresenter presenter;
    RequestMsgTask task;
    Runnable runnable;
    /**
     * Written by callers and read by the polling loop on a pool thread; volatile makes a cleared
     * flag visible to that loop.
     */
    public volatile boolean flag = true;
    /**
     * Static and starting at 0, so the first pass of any polling loop sends a request at once.
     */
    private volatile static long lastHeartBeat;
    private static Box<MsgChatItem> msgItemBox;

    public static FeedbackPresenter getInstance() {
        if (BoxStore.getDefault() != null) {
            msgItemBox = BoxStore.getDefault().boxFor(MsgChatItem.class);
        }
        if (presenter == null) {
            presenter = new FeedbackPresenter();
        }
        return presenter;
    }

    /**
     * 发送消息
     */
    public void sendMsg(MsgSendFeedbackReq req) {
        // Runs the send on the RxJava io scheduler so the caller's thread never waits on the
        // socket; a failure is only logged, and the subscriber sees no error.
        Observable.create(r -> {

            try {
                MyApp.wsRequest(req.toBytes());
                DswLog.i("send FeedbackPresenter complete-->" + req.toString());
                r.onComplete();
            } catch (Exception e) {
                DswLog.i("catch exceptionsend FeedbackPresenter error -->");
                e.printStackTrace();
            }

        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    public class RequestMsgTask extends TimerTask {
        protected RequestMsgTask() {
        }

        @Override
        public void run() {

        }
    }

    public void requestMsg() {
        flag = true;
        runnable = () -> {
            while (flag) {
                // Example: once a request has gone out, nothing more is sent until more than
                // 10,000 ms have passed since lastHeartBeat, then the timestamp is reset first.
                if (System.currentTimeMillis() - lastHeartBeat > 10 * 1000) {
                    lastHeartBeat = System.currentTimeMillis();
                    MsggetFeedbackReq req = new MsggetFeedbackReq();
                    MyApp.wsRequest(req.toBytes());
                    DswLog.i("request new message-->" + req.toString());
                }
            }
        };
        ThreadPoolUtils.execute(runnable);
    }

    public void cancalReqMsg() {
        // The loop re-reads flag on each pass, so it ends after its current pass; clearing
        // runnable does not touch the task already handed to the pool.
        flag = false;
        if (runnable != null) {
            runnable = null;
        }
    }


    public List<MsgChatItem> loadDataFromBox() {
        // Returns an empty list instead of null when no box has been bound.
        return msgItemBox != null ? msgItemBox.getAll() : new ArrayList<>();
    }


    public void saveData(List<MsgChatItem> comItemList) {
        // Puts happen one item at a time on a pool thread, so this returns before anything is
        // stored.
        ThreadPoolUtils.execute(() -> {
            for (MsgChatItem item : comItemList) {
                if (msgItemBox != null)
                    msgItemBox.put(item);
            }
        });
    }

}
