/*
 * Keeps outgoing messages that await a matching reply and resends them whenever the session
 * reconnects, until each one is answered or times out. initShakeRepeater subscribes the shared
 * instance to session and msgpack notifications. Every notification is offered to each pending
 * repeater, whose Checker decides whether it is the awaited reply. Afterwards a sweep with no
 * notification lets time-based checkers expire and drops everything consumed. On reconnect the
 * same sweep runs first, then the remaining contents are sent again.
 */
package com.talririo.smartcall.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkShakeRepeater implements AppConnector.SessionChangedListener, AppMsgManager.MsgpackNotificationListener {

    private static volatile NetworkShakeRepeater sInstance;
    private CopyOnWriteArrayList<ShakeRepeater> mShakeRepeaters;

    public NetworkShakeRepeater() {
        mShakeRepeaters = new CopyOnWriteArrayList<>();
    }

    public static NetworkShakeRepeater getInstance() {
        if (sInstance == null) {
            synchronized (NetworkShakeRepeater.class) {
                if (sInstance == null) {
                    sInstance = new NetworkShakeRepeater();
                }
            }
        }
        return sInstance;
    }

    /**
     * Until this is called, nothing resends pending contents, feeds them replies or retires them.
     */
    public void initShakeRepeater() {
        AppConnector.getInstance().addSessionListener(this);
        AppMsgManager.getInstance().addListener(this);
    }

    @Override
    public void onSessionStatusChanged(String ip, boolean connected, int reason, String message) {
        // Disconnects are ignored. Pending contents stay in the list until the next connect.
        if (connected) {
            resumeShakeRepeater();
        }
    }

    private void resumeShakeRepeater() {
        refactorRepeater();
        for (ShakeRepeater next : mShakeRepeaters) {
            // The stored bytes are sent as they are. A repeater stays in the list after sending,
            // so it is sent again on every later reconnect until it is answered or expires.
            AppConnector.getInstance().checkSessionAndSendBytes(next.getContent());
        }
    }

    public void addShakeRepeater(ShakeRepeater shakeRepeater) {
        mShakeRepeaters.addIfAbsent(shakeRepeater);
    }

    @Override
    public void handleMsgpackNotification(AppMsgManager.MsgpackNotification n) {
        for (ShakeRepeater repeater : mShakeRepeaters) {
            repeater.consume(n);
        }
        // The sweep right after consume removes repeaters answered by this notification and any
        // whose time ran out.
        refactorRepeater();
    }

    // consume(null) lets timeout checkers expire; consumed repeaters are dropped
    private void refactorRepeater() {
        List<ShakeRepeater> consumed = new ArrayList<>();
        for (ShakeRepeater next : mShakeRepeaters) {
            next.consume(null);
            if (next.isConsumed()) {
                consumed.add(next);
            }
        }
        mShakeRepeaters.removeAll(consumed);
        consumed.clear();
    }

    public interface ShakeRepeater {
        void consume(AppMsgManager.MsgpackNotification n);

        boolean isConsumed();

        byte[] getContent();
    }

    public static ShakeRepeater buildRspRepeater(boolean codeOk, byte[] content, int msgId) {
        // codeOk selects the variant that also requires msgCode 0 in the reply.
        RspChecker checker = codeOk ? new RspOkChecker(msgId) : new RspChecker(msgId);
        BaseShakeRepeater baseShakeRepeater = new BaseShakeRepeater();
        baseShakeRepeater.setChecker(checker);
        baseShakeRepeater.setContent(content);
        return baseShakeRepeater;
    }

    public static ShakeRepeater buildTimeoutRepeater(int timeout, boolean codeOk, byte[] content, int msgId) {
        // timeout is compared against milliseconds elapsed since this call, because the checker
        // records its start time when it is constructed here.
        RspTimeoutChecker checker = codeOk ? new RspOkTimeoutChecker(timeout, msgId) : new RspTimeoutChecker(timeout, msgId);
        BaseShakeRepeater baseShakeRepeater = new BaseShakeRepeater();
        baseShakeRepeater.setContent(content);
        baseShakeRepeater.setChecker(checker);
        return baseShakeRepeater;
    }

    public interface Checker {
        boolean check(AppMsgManager.MsgpackNotification n);
    }

    public static class BaseShakeRepeater implements ShakeRepeater {

        protected Checker mChecker;
        protected byte[] mContent;
        protected boolean mConsumed;

        @Override
        public byte[] getContent() {
            return mContent;
        }

        @Override
        public void consume(AppMsgManager.MsgpackNotification n) {
            // OR-ing with the old flag makes consumption permanent: once a check passes, a later
            // false check, such as the null sweep, cannot undo it. mChecker must be set before the
            // first consume, or the call throws NullPointerException.
            mConsumed = mChecker.check(n) || mConsumed;
        }

        @Override
        public boolean isConsumed() {
            return mConsumed;
        }

        public void setContent(byte[] content) {
            mContent = content;
        }

        public void setChecker(Checker checker) {
            mChecker = checker;
        }
    }

    public static class RspOkTimeoutChecker extends RspTimeoutChecker {

        public RspOkTimeoutChecker(int timeout, int msgId) {
            super(timeout, msgId);
        }

        @Override
        public boolean check(AppMsgManager.MsgpackNotification n) {
            // The timeout ends this checker on any notification, including the null sweep.
            // Before that, only a notification with the matching id and code 0 ends it.
            return System.currentTimeMillis() - mStartTime > mTimeout
                    || (n != null && n.msgCode() == 0 && n.msgId() == mRspId);
        }
    }

    public static class RspTimeoutChecker implements Checker {

        protected int mRspId;
        protected long mStartTime;
        protected long mTimeout;

        public RspTimeoutChecker(int timeout, int msgId) {
            mStartTime = System.currentTimeMillis();
            mTimeout = timeout;
            mRspId = msgId;
        }

        @Override
        public boolean check(AppMsgManager.MsgpackNotification n) {
            // Either condition suffices. For example, built with timeout 5000 at t=1000, a sweep
            // at t=6001 returns true even for a null notification, while a reply with the matching
            // id returns true at any time.
            return System.currentTimeMillis() - mStartTime > mTimeout || (n != null && n.msgId() == mRspId);
        }
    }

    public static class RspOkChecker extends RspChecker {

        public RspOkChecker(int msgId) {
            super(msgId);
        }

        @Override
        public boolean check(AppMsgManager.MsgpackNotification n) {
            // Requires both the matching id and code 0. A matching reply with a nonzero code
            // leaves the repeater pending, so it is resent on the next reconnect.
            return (n != null && n.msgCode() == 0) && super.check(n);
        }
    }

    public static class RspChecker implements Checker {

        protected int mRspId;

        public RspChecker(int msgId) {
            mRspId = msgId;
        }

        @Override
        public boolean check(AppMsgManager.MsgpackNotification n) {
            // Any msgCode is accepted as long as the id matches. A null notification is never a
            // match, so this checker never expires on its own.
            return n != null && n.msgId() == mRspId;
        }
    }

}
