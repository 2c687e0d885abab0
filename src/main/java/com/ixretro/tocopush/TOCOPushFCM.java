/*
 * Manages push-notification subscriptions for device DIDs by exchanging encrypted key=value
 * messages with remote servers through the NDT_API native library. Each public entry point stores
 * its listener and queues a Runnable on one single-thread executor, so init, subscribe,
 * unsubscribe and check requests run one at a time in submission order and share the instance
 * fields without locking. Before a subscribe-server command, a query to a query server
 * (WiPN_QueryByServer) returns a subscribe-server DID list and a server clock, which Split_String
 * stores per server type. Commands then start at a random server in that list and rotate through
 * it. Results reach the caller through the listener set by the most recent call of each kind.
 */
package com.ixretro.tocopush;

import android.content.Context;
import android.os.SystemClock;

import com.ndt.ppcs_api.NDT_API;
import com.ndt.ppcs_api.WiPN_StringEncDec;
import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;
import com.ixretro.pushlibrary.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton: the constructor is private and getFCMInstance is the only way to get an instance. The
 * DID text picks the server type: a DID containing "TOSEE" uses type 0, one containing "TOUSA"
 * uses type 1, and any other DID falls back to type 0.
 */
public class TOCOPushFCM {
    private static final String TAG = "PushFCM";
    /**
     * Filled only by WiPN_ChkSubscribe from the reply's List= field, mapping each DID to its
     * channel as text. It is cleared on each parsed reply, and ChkRunnable copies it into the map
     * it hands to its listener.
     */
    Map<String, String> gSubscribed_DID_CH = new HashMap<>();
    /**
     * volatile so the double-checked locking in getFCMInstance never hands another thread a partly
     * built instance.
     */
    private static volatile TOCOPushFCM mPushFCM;
    private Context mContext;
    /**
     * Static and replaced by every getFCMInstance call with a non-empty token. While it is null or
     * empty, subscribe, unsubscribe and check calls queue no work and never call their listener.
     */
    private static String FCM_Token = "";

    /**
     * One worker thread, so a task reads the server lists, clocks and flags only after earlier
     * tasks have finished writing them.
     */
    private ExecutorService mSingleService;
    /**
     * Each public call overwrites its listener field before queuing. A task reads the field when
     * it finishes, so two quick calls of the same kind both report to the second listener.
     */
    private OnInitListener mOnFCMInitListener;
    private OnSubListener mOnFCMSubListener;
    private OnUnSubListener mOnFCMUnSubListener;
    private OnChkListener mOnFCMChkListener;

    private WiPN_StringEncDec iPNStringEncDec = new WiPN_StringEncDec();
    /**
     * Raw decrypted query replies, one per server type. WiPN_QueryByServer writes them and query()
     * reads them right after.
     */
    private String QSTOSEEResponse = "";
    private String QSTOUSAResponse = "";
    /**
     * Set to true once a query reply with "Subs=" has been parsed, and nothing here sets them back
     * to false. After the first success the query step is skipped and the cached server list and
     * clock are reused.
     */
    private boolean isTOSEEQuery = false;
    private boolean isTOUSAQuery = false;

    /**
     * Written by Split_String. The count comes from the Subs= field, not from the array length,
     * and it is the count that bounds the rotation over these arrays.
     */
    private String[] SubTOSEEDID = null;
    private String[] SubTOUSADID = null;
    private int SubTOSEENum = 0;
    private int SubTOUSANum = 0;
    /**
     * Server clock in seconds, parsed from the hex UTCT field of the latest query or command reply
     * for that server type.
     */
    private long UTCTTOSEEServerTime; //platform time
    private long UTCTTOUSAServerTime; //platform time
    /**
     * Wall-clock milliseconds of the last successful receive of any kind. Commands estimate the
     * current server time as the stored server clock plus the whole seconds elapsed since this
     * moment.
     */
    private long gRecvTime; //last recv success time
    /**
     * Consecutive retryable receive failures on the current handle. Every other outcome resets it
     * to 0, and on the third failure the loop moves on to the next server.
     */
    private int count = 0;
    private String SubServerResponse = "";
    /**
     * QueryHandle is the handle of the query in flight; SubHandle is the handle of the subscribe,
     * unsubscribe or check command in flight. Each send overwrites them.
     */
    private int QueryHandle = -1;
    private int SubHandle = -1;

    /**
     * Sent as the AG field and fcm_appName as the APP field in every subscribe, unsubscribe and
     * check command.
     */
    private String AG_Name = "FCM";
    private String fcm_appName = "";

    private TOCOPushFCM(Context context, String appName, String token) {
        this.mContext = context;
        fcm_appName = appName;
        FCM_Token = token;
        // The executor is created once per instance. Since only one instance is ever built, every
        // request shares this single thread.
        if (mSingleService == null) {
            mSingleService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * The first call builds the instance from its arguments. Later calls ignore context and
     * appName and only replace the stored token when the new one is non-empty.
     */
    public static TOCOPushFCM getFCMInstance(Context context, String appName, String token) {
        if (mPushFCM == null) {
            synchronized (TOCOPushFCM.class) {
                if (mPushFCM == null) {
                    mPushFCM = new TOCOPushFCM(context, appName, token);
                }
            }
        }
        // A null or empty token leaves the earlier token in place, so a caller without a fresh
        // token can still reach the instance.
        if (token != null && !token.equals("")) {
            FCM_Token = token;
        }
        return mPushFCM;
    }

    /**
     * Push SDK初始化
     */
    public void tocoPushInit(OnInitListener listener) {
        // The listener is stored before queuing, so it is the one the queued InitRunnable reports
        // to.
        mOnFCMInitListener = listener;
        mSingleService.execute(new InitRunnable());
    }

    private class InitRunnable implements Runnable {

        @Override
        public void run() {
            int ret = 0;
            boolean result = false;
            //先初始化,如果重复初始化会返回-1，也算是初始化成功。
            for (int i = 0; !result && i < 3; i++) {
                ret = NDT_API.NDT_PPCS_Initialize(TOCOPush.getIEES(), 0, null, TOCOPush.getAEE128K());
                LogUtil.LOGI(TAG, String.format("NDT_API.NDT_PPCS_Initialize(%s, 0, null, %s) , ret : %d",
                        TOCOPush.getIEES(), TOCOPush.getAEE128K(), ret));
                if (ret != 0 && ret != -1) {
                    LogUtil.LOGE(TAG, " NDT_PPCS_Initialize fail, ret:" + ret + ", 请查看 NDT 错误码", true);
                    SystemClock.sleep(100);
                } else {
                    LogUtil.LOGI(TAG, " NDT_PPCS_Initialize Success");
                    result = true;
                }
            }
            // Reports exactly once, on the executor thread. When all three tries fail, ret holds
            // the code from the third try.
            if (mOnFCMInitListener != null) mOnFCMInitListener.onInitResult(result, ret);
        }
    }

    public void tocoPushSubscribe(String did, int channel, OnSubListener listener) {
        mOnFCMSubListener = listener;
        // The token is checked when the call is made, not when the task runs. A later token change
        // does not revive a call that was dropped here.
        if (FCM_Token != null && !FCM_Token.equals("")) {
            mSingleService.execute(new SubscribeRunnable(did, channel));
        }
    }

    private class SubscribeRunnable implements Runnable {

        private String mDid;
        private int mCH;

        /**
         * Captures the DID and channel at call time, so later calls cannot change what this queued
         * task sends.
         */
        private SubscribeRunnable(String did, int CH) {
            this.mDid = did;
            this.mCH = CH;

        }

        @Override
        public void run() {
            Subscribe(mDid, mCH);
        }
    }

    public void tocoPushUnSubscribe(String did, int channel, OnUnSubListener listener) {
        mOnFCMUnSubListener = listener;
        // Like subscribe, an empty token means nothing is queued and onUnSubResult is never
        // called.
        if (FCM_Token != null && !FCM_Token.equals("")) {
            mSingleService.execute(new UnSubscribeRunnable(did, channel));
        }
    }

    private class UnSubscribeRunnable implements Runnable {
        private String did = "";
        private int mCH = 0;

        private UnSubscribeRunnable(String Did, int CH) {
            did = Did;
            mCH = CH;
        }

        @Override
        public void run() {
            UnSubscribe(did, mCH);
        }
    }

    public void tocoPushChkSubscribe(String did, int channel, OnChkListener listener) {
        mOnFCMChkListener = listener;
        // When the token is empty, nothing is queued and onChkResult is never called.
        if (FCM_Token != null && !FCM_Token.equals("")) {
            mSingleService.execute(new ChkRunnable(did, channel));
        }
    }

    private class ChkRunnable implements Runnable {
        private String mDid;
        private int mCH;

        private ChkRunnable(String did, int CH) {
            this.mDid = did;
            this.mCH = CH;

        }

        @Override
        public void run() {
            int ret = 0;
            // Defaults to 0, so a DID with neither marker is checked against the type-0 servers.
            int serverType = 0;
            if (mDid.contains("TOSEE")) {
                serverType = 0;
            } else if (mDid.contains("TOUSA")) {
                serverType = 1;
            }

            //Query SubServer
            if (serverType == 0) {
                // At most three query attempts, and none at all once the flag for this type is
                // already set. Each failed attempt sleeps inside query().
                for (int i = 0; (false == isTOSEEQuery) && i < 3; i++) {
                    query(serverType, mDid);
                }
            } else if (serverType == 1) {
                for (int i = 0; (false == isTOUSAQuery) && i < 3; i++) {
                    query(serverType, mDid);
                }
            }

            boolean queryResult = false;
            if (serverType == 0) {
                queryResult = isTOSEEQuery;
            } else if (serverType == 1) {
                queryResult = isTOUSAQuery;
            }
            //Query 成功且查询订阅状态成功时才返回订阅列表。
            Map<String, String> result = new HashMap<>();
            // If the query failed, the check is skipped and ret is -1. Otherwise ret is whatever
            // WiPN_ChkSubscribe returns, where 0 means a reply was parsed.
            ret = queryResult ? WiPN_ChkSubscribe(mDid, FCM_Token, serverType, mCH) : -1;
            // The subscription map is filled only when the query succeeded and the check returned
            // a code of 0 or more; any other case delivers an empty map. For example, a failed
            // query yields onChkResult(empty map, -1).
            if (queryResult && (ret >= 0)) {
                result.putAll(gSubscribed_DID_CH);
            }
            if (mOnFCMChkListener != null)
                mOnFCMChkListener.onChkResult(result, ret);
        }
    }

    public void tocoPushDeInit() {
        // Runs directly on the caller's thread, not on the executor, so it has no ordering against
        // tasks still queued.
        NDT_API.NDT_PPCS_DeInitialize();
    }

    /**
     * SDK 子函数
     */
    private void Subscribe(String did, int ch) {

        // Subscribe runs on the executor thread and picks the server type from the DID, defaulting
        // to 0 like ChkRunnable. It then makes sure the subscribe-server list for that type is
        // loaded and hands off to sendScribeCmd, which reports the final result.
        int serverType = 0;
        if (did.contains("TOSEE")) {
            serverType = 0;
        } else if (did.contains("TOUSA")) {
            serverType = 1;
        }
        //查询推送服务器, 得到订阅服务器的DID
        if (serverType == 0) {//TOSEE
            for (int i = 0; (false == isTOSEEQuery) && i < 3; i++) {
                query(serverType, did);
            }
        } else if (serverType == 1) {//TOUSA
            for (int i = 0; (false == isTOUSAQuery) && i < 3; i++) {
                query(serverType, did);
            }
        }

        boolean queryResult = false;
        if (serverType == 0) {
            queryResult = isTOSEEQuery;
        } else if (serverType == 1) {
            queryResult = isTOUSAQuery;
        }
        //Query 成功后才去订阅。
        if (queryResult) {
            sendScribeCmd(did, serverType, ch);
        } else {
            if (mOnFCMSubListener != null) mOnFCMSubListener.onSubResult(false, 0);
        }
    }

    /**
     * Makes one query attempt for a server type using that type's query-server list and keys.
     * WiPN_QueryByServer returns a handle and stores the decrypted reply, which is then read back
     * here.
     */
    private void query(int serverType, String did) {
        int ret;
        if (serverType == 0) {
            ret = WiPN_QueryByServer(did, TOCOPush.getQEED(), serverType, TOCOPush.getIEES(), TOCOPush.getAEE128K());
        } else if (serverType == 1) {
            ret = WiPN_QueryByServer(did, TOCOPush.getQSAD(), serverType, TOCOPush.getISAS(), TOCOPush.getASA128K());
        } else {
            ret = -1;
        }

        // A non-negative handle only means a reply was received. The reply text still has to
        // contain "Subs=" before the server list is accepted.
        if (ret >= 0) {
            String QSResponse = "";
            if (serverType == 0) {
                QSResponse = QSTOSEEResponse;
            } else if (serverType == 1) {
                QSResponse = QSTOUSAResponse;
            }
            //返回response中包含Subs=x, 表明此次查询返回正确
            if (QSResponse.indexOf("Subs=") > 0) {
                // The flag is set only after Split_String returns. An exception from its parsing
                // leaves the flag false.
                Split_String(serverType, QSResponse);
                if (serverType == 0) {
                    isTOSEEQuery = true;
                } else if (serverType == 1) {
                    isTOUSAQuery = true;
                }
            } else {
                LogUtil.LOGE(TAG, "WiPN_QueryByServer fail, ret:" + ret + ", 请查看错误码QSResponse ： " + QSResponse, true);
                SystemClock.sleep(100);
            }
        } else {
            LogUtil.LOGE(TAG, "WiPN_QueryByServer fail, ret:" + ret + ", 请查看错误码", true);
            SystemClock.sleep(100);
        }
    }

    /**
     * Runs up to three rounds. Each round starts at a random subscribe server and tries every
     * server in the list once, sending the encrypted command and waiting for a reply. The first
     * reply with RET=OK closes the handle, reports success and returns. After three rounds it
     * reports (false, ret), and ret is 0 when the last server answered with something other than
     * OK.
     */
    private void sendScribeCmd(String did, int serverType, int ch) {
        int ret = 0;
        //开始订阅
        for (int i = 0; i < 3; ++i) {
            // Fresh zeroed 1280-byte buffers for each round. Within a round, every server attempt
            // reuses the same msgCmd buffer.
            byte[] msgCmd = new byte[1280];
            byte[] byRecv = new byte[1280];
            byte[] szRecv = new byte[1280];
            Arrays.fill(msgCmd, (byte) 0);
            Arrays.fill(byRecv, (byte) 0);
            Arrays.fill(szRecv, (byte) 0);
            int[] msgCmdlen = new int[1];
            int[] byRecvlen = new int[1];
            // The capacity values are set once per round, before any send or receive in that
            // round.
            msgCmdlen[0] = msgCmd.length;

            byRecvlen[0] = byRecv.length;

            int serverNum = 0;
            long UTCTServer = 0;
            String Sub_DID[] = null;
            //DID=did&CH=ch&AG=AG_Name&APP=fcm_appName&INFO=FCM_Token&ACT=Subscribe&
            String inCmd;
            // Holds the fixed fields only. UTCT is appended for each server attempt, because it
            // depends on the time of that send.
            inCmd = "DID=" + did + "&CH=" + ch + "&AG=" + AG_Name + "&APP=" + fcm_appName + "&INFO=" + FCM_Token + "&ACT=Subscribe&";
            LogUtil.LOGI(TAG, inCmd);

            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            if (serverType == 0) {
                serverNum = SubTOSEENum;
                UTCTServer = UTCTTOSEEServerTime;
                Sub_DID = SubTOSEEDID;
            } else if (serverType == 1) {
                serverNum = SubTOUSANum;
                UTCTServer = UTCTTOUSAServerTime;
                Sub_DID = SubTOUSADID;
            }

            // Masking with Integer.MAX_VALUE clears the sign bit, so the modulo result is never
            // negative; a count of 0 gives 0 and the server loop is skipped. For example, with 3
            // servers and nextInt() = -7: -7 & MAX_VALUE = 2147483641, and 2147483641 % 3 = 1.
            int index = serverNum != 0 ? (random.nextInt() & Integer.MAX_VALUE) % serverNum : 0;
            int m;
            for (m = 0; m < serverNum; m++) {
                try {
                    long now = System.currentTimeMillis();
                    LogUtil.LOGI(TAG, UTCTServer + "   " + gRecvTime);
                    // The estimated server time in hex. For example, a stored clock of 256 with
                    // the last receive 3500 ms ago gives 256 + 3500/1000 = 259, sent as
                    // UTCT=0x103.
                    String cmd = inCmd + "UTCT=0x" + Long.toHexString(UTCTServer + (now - gRecvTime) / 1000) + "&";
                    LogUtil.LOGI(TAG, cmd);
                    if (serverType == 0) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), cmd.getBytes(), msgCmd, msgCmdlen[0]);
                    } else if (serverType == 1) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), cmd.getBytes(), msgCmd, msgCmdlen[0]);
                    }
                    // The index is advanced before the send, so the first target is the random
                    // index plus one. With 3 servers and a start of 1, the order is 2, 0, 1.
                    index = (index + 1) % serverNum;
                    if (serverType == 0) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], msgCmd, msgCmd.length, TOCOPush.getMD(), TOCOPush.getIEES(), TOCOPush.getAEE128K());
                    } else if (serverType == 1) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], msgCmd, msgCmd.length, TOCOPush.getMD(), TOCOPush.getISAS(), TOCOPush.getASA128K());
                    }
                    // A send that returns a negative handle is recorded as ret, and the loop moves
                    // to the next server without waiting for a reply.
                    if (SubHandle < 0) {
                        LogUtil.LOGI(TAG, " Subscribe SendTo Fail,SubHandle = " + SubHandle);
                        ret = SubHandle;
                        continue;
                    }
                    // Keeps receiving on the same handle until it gets a reply, hits a
                    // non-retryable code, or hits the third consecutive retryable code. Each
                    // `continue` loops back to RecvFrom.
                    do {
                        try {
                            ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, byRecv, byRecvlen, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                if (serverType == 0) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), byRecv, szRecv, szRecv.length);
                                } else if (serverType == 1) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), byRecv, szRecv, szRecv.length);
                                }
                                // The whole 1280-byte buffer becomes the string, trailing zero
                                // bytes included. Cutting at the last '&' drops them from the UTCT
                                // value.
                                SubServerResponse = new String(szRecv);
                                LogUtil.LOGI(TAG, SubServerResponse);
                                // UTCT must be the last field and RET the first. For example,
                                // "RET=OK&UTCT=0x5F&" gives "0x5F", which parses to 95 seconds,
                                // and the text before the first '&' gives "OK".
                                int Start = SubServerResponse.indexOf("UTCT=");
                                int end = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(Start + 5, end);
                                LogUtil.LOGI(TAG, str);
                                if (serverType == 0) {
                                    UTCTTOSEEServerTime = Long.parseLong(str.substring(2), 16);
                                } else if (serverType == 1) {
                                    UTCTTOUSAServerTime = Long.parseLong(str.substring(2), 16);
                                }
                                Start = SubServerResponse.indexOf("RET=");
                                end = SubServerResponse.indexOf("&");
                                str = SubServerResponse.substring(Start + 4, end);
                                LogUtil.LOGI(TAG, "str = " + str);

                                // On success the handle is closed, count is reset and the method
                                // returns, which skips the final failure callback.
                                if (str.equals("OK")) {
                                    LogUtil.LOGI(TAG, " DID:" + did + " 订阅成功.");
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    if (mOnFCMSubListener != null) mOnFCMSubListener.onSubResult(true, ret);
                                    count = 0;
                                    return;
                                }
                                // Any RET other than OK falls through to close this handle and try
                                // the next server.
                                LogUtil.LOGE(TAG, " DID:" + did + " 订阅失败！请看下面错误原因." + SubServerResponse, true);
                                count = 0;
                            } else if (ret == -27 || ret == -29 || ret == -3) {
                                //可重试的错误码, 连续3次后换下一个服务器
                                count++;
                                if (count < 3) {
                                    continue;
                                }
                                count = 0;
                            } else {
                                count = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Reached after a non-OK reply, a non-retryable code, or the third
                        // retryable code. The handle is closed before moving to the next server.
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    } while (true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The for loop only ends here after trying every server this round, because success
            // returns early. This logs a failed round.
            if (m == serverNum) {
                LogUtil.LOGE(TAG, did + " 订阅失败！", true);
            }
            // A 200 ms pause before the next of the three rounds.
            SystemClock.sleep(200);
        }
        if (mOnFCMSubListener != null) mOnFCMSubListener.onSubResult(false, ret);
    }

    private void UnSubscribe(String did, int ch) {
        // Like Subscribe, a DID with neither marker is treated as type 0.
        int serverType = 0;
        if (did.contains("TOSEE")) {
            serverType = 0;
        } else if (did.contains("TOUSA")) {
            serverType = 1;
        }
        int ret = 0;
        //0. Init SuperServer
        boolean initResult = false;
        // Reinitialises the library first, accepting 0 or -1 as success. If all three tries fail,
        // it reports (false, code) and never contacts a server.
        for (int i = 0; (!initResult) && i < 3; i++) {
            ret = NDT_API.NDT_PPCS_Initialize(TOCOPush.getIEES(), 0, null, TOCOPush.getAEE128K());
            if (ret != 0 && ret != -1) {
                LogUtil.LOGE(TAG, "NDT_PPCS_Initialize fail, ret:" + ret + ", 请查看 NDT 错误码", true);
                SystemClock.sleep(100);
            } else {
                LogUtil.LOGI(TAG, "NDT_PPCS_Initialize Success");
                initResult = true;
            }
        }
        if (!initResult) {
            if (mOnFCMUnSubListener != null) mOnFCMUnSubListener.onUnSubResult(false, ret);
            return;
        }
        // The query runs only if this type's flag is still false. The loop continues even if the
        // query fails, and then a server count of 0 skips the rounds and the method ends with a
        // failure report.
        for (int i = 0; !(serverType == 0 ? isTOSEEQuery : isTOUSAQuery) && i < 3; i++) {
            query(serverType, did);
        }
        //1. UnSubscribe
        for (int i = 0; i < 3; ++i) {
            byte[] msgCmd = new byte[1280];
            byte[] byRecv = new byte[1280];
            byte[] szRecv = new byte[1280];
            Arrays.fill(msgCmd, (byte) 0);
            Arrays.fill(byRecv, (byte) 0);
            Arrays.fill(szRecv, (byte) 0);
            int[] msgCmdlen = new int[1];
            int[] byRecvlen = new int[1];
            msgCmdlen[0] = msgCmd.length;
            byRecvlen[0] = byRecv.length;
            int serverNum = 0;

            long UTCTServer = 0;
            String[] Sub_DID = null;

            //DID=did&CH=ch&AG=AG_Name&APP=fcm_appName&INFO=FCM_Token&UTCT=...&ACT=UnSubscribe&
            String inCmd = "DID=" + did + "&CH=" + ch + "&AG=" + AG_Name + "&APP=" + fcm_appName + "&INFO=" + FCM_Token + "&";

            LogUtil.LOGI(TAG, "WiPN_UnSubscribe, Cmd:" + inCmd);

            Random random = new Random();
            random.setSeed(System.currentTimeMillis());

            if (serverType == 0) {
                serverNum = SubTOSEENum;
                UTCTServer = UTCTTOSEEServerTime;
                Sub_DID = SubTOSEEDID;
            } else if (serverType == 1) {
                serverNum = SubTOUSANum;
                UTCTServer = UTCTTOUSAServerTime;
                Sub_DID = SubTOUSADID;
            }

            // Same sign-clearing random start and pre-increment rotation as sendScribeCmd.
            int index = serverNum != 0 ? (random.nextInt() & Integer.MAX_VALUE) % serverNum : 0;
            int m;
            for (m = 0; m < serverNum; m++) {
                try {
                    String cmd = inCmd + "UTCT=0x" + Long.toHexString(UTCTServer + (System.currentTimeMillis() - gRecvTime) / 1000) + "&ACT=UnSubscribe&";
                    if (serverType == 0) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), cmd.getBytes(), msgCmd, msgCmdlen[0]);
                    } else if (serverType == 1) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), cmd.getBytes(), msgCmd, msgCmdlen[0]);
                    }
                    index = (index + 1) % serverNum;
                    if (serverType == 0) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], msgCmd, msgCmd.length, TOCOPush.getMD(), TOCOPush.getIEES(), TOCOPush.getAEE128K());
                    } else if (serverType == 1) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], msgCmd, msgCmd.length, TOCOPush.getMD(), TOCOPush.getISAS(), TOCOPush.getASA128K());
                    }
                    if (SubHandle < 0) {
                        LogUtil.LOGE(TAG, " UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle, true);
                        ret = SubHandle;
                        continue;
                    }
                    // Same receive, retry and close rules as the subscribe loop: three consecutive
                    // retryable codes move to the next server, and any other failure closes the
                    // handle and moves on.
                    do {
                        try {
                            ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, byRecv, byRecvlen, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                if (serverType == 0) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), byRecv, szRecv, szRecv.length);
                                } else if (serverType == 1) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), byRecv, szRecv, szRecv.length);
                                }

                                SubServerResponse = new String(szRecv);
                                LogUtil.LOGI(TAG, SubServerResponse);
                                int Start = SubServerResponse.indexOf("UTCT=");
                                int end = SubServerResponse.lastIndexOf("&");
                                String str = SubServerResponse.substring(Start + 5, end);
                                LogUtil.LOGI(TAG, str);
                                if (serverType == 0) {
                                    UTCTTOSEEServerTime = Long.parseLong(str.substring(2), 16);
                                } else if (serverType == 1) {
                                    UTCTTOUSAServerTime = Long.parseLong(str.substring(2), 16);
                                }
                                Start = SubServerResponse.indexOf("RET=");
                                end = SubServerResponse.indexOf("&");
                                LogUtil.LOGI(TAG, "Start : " + Start);
                                LogUtil.LOGI(TAG, "end : " + end);
                                str = SubServerResponse.substring(Start + 4, end);
                                LogUtil.LOGI(TAG, " str = " + str);

                                // Success closes the handle, resets count and returns, which skips
                                // the failure report after the rounds.
                                if (str.equals("OK")) {
                                    LogUtil.LOGI(TAG, " DID:" + did + " 取消订阅成功.");
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    if (mOnFCMUnSubListener != null) mOnFCMUnSubListener.onUnSubResult(true, ret);
                                    count = 0;
                                    return;
                                }
                                LogUtil.LOGE(TAG, "DID:" + did + " 取消订阅失败." + SubServerResponse, true);
                                count = 0;
                            } else if (ret == -27 || ret == -29 || ret == -3) {
                                //可重试的错误码, 连续3次后换下一个服务器
                                count++;
                                if (count < 3) {
                                    continue;
                                }
                                count = 0;
                            } else {
                                count = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                        break;
                    } while (true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (m == serverNum) {
                LogUtil.LOGE(TAG, " 取消订阅失败！", true);
            }
            SystemClock.sleep(200);
        }
        // Reached only after every round failed. ret is the last send or receive code, or 0 if the
        // last server replied with something other than OK.
        if (mOnFCMUnSubListener != null) mOnFCMUnSubListener.onUnSubResult(false, ret);
    }

    /*
     * Wi_Push_Notification 封装内部接口
     */
    /**
     * 向推送服务器查询, 获取订阅服务器信息
     *
     * @param mDID       设备 DID
     * @param QSAD       查询服务器 DID 列表
     * @param serverType 服务器类型
     * @param IEES       初始化字符串
     * @param AEE128K    服务器密钥
     * @return 查询句柄，>= 0 时表示查询成功 < 0 表示查询失败
     */
    private int WiPN_QueryByServer(String mDID, String[] QSAD, int serverType, String IEES, String AEE128K) {
        // Resets the handle, encrypts "DID=<did>&" into a 256-byte buffer and runs at most three
        // loop passes. A pass either sends to the query servers in rotation until one returns a
        // handle, or waits on the open handle with timeout argument 10000. On success the reply is
        // stored in the per-type field. The handle is closed before its number is returned, so the
        // value only signals success (0 or more) or the last failure code.
        QueryHandle = -1;
        int ret = 0;
        byte[] Enc = new byte[256];
        Arrays.fill(Enc, (byte) 0);
        String sendMsg = "DID=" + mDID + "&";
        if (serverType == 0) {
            iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), sendMsg.getBytes(), Enc, Enc.length);
        } else if (serverType == 1) {
            iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), sendMsg.getBytes(), Enc, Enc.length);
        }
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        // An empty QSAD makes this modulo throw ArithmeticException. The throw happens before the
        // try block, so it leaves this method.
        int index = (random.nextInt() & Integer.MAX_VALUE) % QSAD.length;
        int i = 0;
        // i is raised at the bottom of every pass and again on each retryable receive code. Trace:
        // pass 1 sends, so i becomes 1. Pass 2 gets -27, so ++i makes 2, then the bottom makes 3,
        // and the loop ends with the negative code.
        while (i < 3) {
            try {
                if (QueryHandle < 0) {
                    for (int m = 0; m < QSAD.length; m++) {
                        // Advancing before each send tries every query server once per pass,
                        // starting after the random index. The loop stops at the first
                        // non-negative handle.
                        index = (index + 1) % QSAD.length;
                        //随机选择serve去发送 ---> 发现发送返回值小于0，就尝试发给下一个server
                        QueryHandle = NDT_API.NDT_PPCS_SendToByServer(QSAD[index], Enc, Enc.length, TOCOPush.getMD(), IEES, AEE128K);
                        LogUtil.LOGI(TAG, String.format(Locale.getDefault(), "WiPN_QueryByServer NDT_API.NDT_PPCS_SendToByServer(%s, Enc, %d, %d, %s, %s); " +
                                ", QueryHandle : %d", QSAD[index], Enc.length, TOCOPush.getMD(), IEES, AEE128K, QueryHandle));
                        if (QueryHandle >= 0)
                            break;//一次成功则退出server循环
                    }
                } else {
                    LogUtil.LOGI(TAG, " 查询中...");
                    LogUtil.LOGI(TAG, " NDT_PPCS_SendTo() ret = " + QueryHandle);
                    byte[] byRecv = new byte[1280];
                    byte[] szRecv = new byte[1280];
                    int[] byRecvlen = new int[1];
                    Arrays.fill(byRecv, (byte) 0);
                    byRecvlen[0] = byRecv.length;
                    // Blocks the executor thread until a reply arrives or the timeout argument
                    // expires.
                    ret = NDT_API.NDT_PPCS_RecvFrom(QueryHandle, byRecv, byRecvlen, 10000);// 同步等待
                    if (ret == 0) {
                        gRecvTime = System.currentTimeMillis();
                        if (serverType == 0) {
                            iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), byRecv, szRecv, szRecv.length);
                            QSTOSEEResponse = new String(szRecv).toString();
                            LogUtil.LOGI(TAG, "QSTOSEEResponse:" + QSTOSEEResponse);
                            LogUtil.LOGI(TAG, "WiPN Query Success");
                            break;
                        } else if (serverType == 1) {
                            iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), byRecv, szRecv, szRecv.length);
                            QSTOUSAResponse = new String(szRecv).toString();
                            LogUtil.LOGI(TAG, "QSTOUSAResponse:" + QSTOUSAResponse);
                            LogUtil.LOGI(TAG, "WiPN Query Success");
                        }
                        break;
                    } else if (ret == -27 || ret == -29 || ret == -3) {
                        // Retryable codes close the handle and store the negative code, so the
                        // next pass sends a new query.
                        NDT_API.NDT_PPCS_CloseHandle(QueryHandle);
                        if (3 == ++i) {
                            LogUtil.LOGE(TAG, " Query Fail! ret = " + ret, true);
                            QueryHandle = ret;
                            break;
                        }
                        QueryHandle = ret;
                    } else if (-36 == ret) {
                        LogUtil.LOGI(TAG, "QueryServer already call CloseHandle() , ret = " + ret);
                        QueryHandle = ret;
                        break;
                    } else {
                        i = 0;
                        LogUtil.LOGE(TAG, " Query Fail! ret = " + ret, true);
                        QueryHandle = ret;
                        break;
                    }
                }
                i++;
                SystemClock.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every exit path, including success, so the returned number is never an open
        // handle.
        NDT_API.NDT_PPCS_CloseHandle(QueryHandle);
        return QueryHandle;
    }

    /**
     * 刷新订阅状态，并记录订阅的 DID 与通道号
     *
     * @param mDID       设备的 DID
     * @param token      手机 APP 的推送 token
     * @param serverType 服务器类型
     * @param ch         通道号
     * @return 返回码，等于 0 时表示成功 < 0 表示失败
     */
    private int WiPN_ChkSubscribe(String mDID, String token, int serverType, int ch) {
        // Sends a ChkSubscribe command to the subscribe servers in one rotation. There are no
        // outer rounds here, unlike subscribe and unsubscribe. The first parsed reply updates the
        // server clock, rebuilds gSubscribed_DID_CH from its List= field and returns 0. Otherwise
        // it returns the last send or receive code.
        int ret = 0;
        byte[] Enc = new byte[1280];
        byte[] byRecv = new byte[1280];
        byte[] szRecv = new byte[1280];
        Arrays.fill(Enc, (byte) 0);
        Arrays.fill(byRecv, (byte) 0);
        Arrays.fill(szRecv, (byte) 0);
        int[] msgCmdlen = new int[1];
        int[] byRecvlen = new int[1];
        msgCmdlen[0] = Enc.length;
        byRecvlen[0] = byRecv.length;

        int serverNum = 0;
        long UTCTServer = 0;
        String[] Sub_DID = null;

        //DID=did&CH=ch&AG=AG_Name&APP=fcm_appName&INFO=token&ACT=ChkSubscribe&
        String inCmd = "DID=" + mDID + "&CH=" + ch + "&AG=" + AG_Name + "&APP=" + fcm_appName + "&INFO=" + token + "&ACT=ChkSubscribe&";
        LogUtil.LOGI(TAG, inCmd);

        Random random = new Random();
        random.setSeed(System.currentTimeMillis());

        if (serverType == 0) {
            serverNum = SubTOSEENum;
            Sub_DID = SubTOSEEDID;
            UTCTServer = UTCTTOSEEServerTime;
        } else if (serverType == 1) {
            serverNum = SubTOUSANum;
            Sub_DID = SubTOUSADID;
            UTCTServer = UTCTTOUSAServerTime;
        }

        int m = 0;
        // Same sign-clearing random start as the other commands. A server count of 0 skips the
        // loop.
        int index = serverNum != 0 ? (random.nextInt() & Integer.MAX_VALUE) % serverNum : 0;
        for (m = 0; m < serverNum; m++) {
            try {
                String cmd = inCmd + "UTCT=0x" + Long.toHexString(UTCTServer + (System.currentTimeMillis() - gRecvTime) / 1000) + "&";
                LogUtil.LOGI(TAG, cmd);
                if (serverType == 0) {
                    iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), cmd.getBytes(), Enc, msgCmdlen[0]);
                } else if (serverType == 1) {
                    iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), cmd.getBytes(), Enc, msgCmdlen[0]);
                }
                index = (index + 1) % serverNum;
                if (serverType == 0) {
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], Enc, Enc.length, TOCOPush.getMD(), TOCOPush.getIEES(), TOCOPush.getAEE128K());
                } else if (serverType == 1) {
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(Sub_DID[index], Enc, Enc.length, TOCOPush.getMD(), TOCOPush.getISAS(), TOCOPush.getASA128K());
                }
                LogUtil.LOGI(TAG, String.format(Locale.getDefault(), "WiPN_ChkSubscribe NDT_API.NDT_PPCS_SendTo(%s, Enc, %d, %d); " +
                        ", SubHandle : %d", Sub_DID[index], Enc.length, TOCOPush.getMD(), SubHandle));
                if (SubHandle < 0) {
                    LogUtil.LOGE(TAG, " ChkSubscribe SendTo Fail,DID=" + Sub_DID[index] + "SubHandle = " + SubHandle, true);
                    ret = SubHandle;
                    continue;
                }

                do {
                    try {
                        ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, byRecv, byRecvlen, 5000);
                        if (ret == 0) {
                            gRecvTime = System.currentTimeMillis();
                            if (serverType == 0) {
                                iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), byRecv, szRecv, szRecv.length);
                            } else if (serverType == 1) {
                                iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), byRecv, szRecv, szRecv.length);
                            }
                            SubServerResponse = new String(szRecv).toString();
                            LogUtil.LOGI(TAG, " resp:" + SubServerResponse);
                            int Start = SubServerResponse.indexOf("UTCT=");
                            int end = SubServerResponse.lastIndexOf("&");
                            String str = SubServerResponse.substring(Start + 5, end);
                            if (serverType == 0) {
                                UTCTTOSEEServerTime = Long.parseLong(str.substring(2), 16);
                            } else if (serverType == 1) {
                                UTCTTOUSAServerTime = Long.parseLong(str.substring(2), 16);
                            }
                            // List= must be the first field, since it ends at the first '&'. For
                            // example, "List=D1:0,D2:1&UTCT=0x10&" gives "D1:0,D2:1".
                            Start = SubServerResponse.indexOf("List=");
                            end = SubServerResponse.indexOf("&");
                            str = SubServerResponse.substring(Start + 5, end);
                            //解析出DID-CH
                            LogUtil.LOGI(TAG, "str = " + str);
                            String[] substr = str.split(",");
                            // The map is cleared only after the UTCT field parsed, so a parse
                            // exception earlier in the reply leaves the previous entries in place.
                            gSubscribed_DID_CH.clear();
                            for (String temp : substr) {
                                String[] substr1 = temp.split(":");
                                // Entries without ':' are skipped, and a repeated DID keeps its
                                // last channel. "D1:0,D2:1" becomes {D1=0, D2=1}.
                                if (substr1.length > 1) {
                                    gSubscribed_DID_CH.put(substr1[0], substr1[1]);
                                    System.out.println(substr1[0] + ":" + substr1[1]);
                                }
                            }
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            return 0;
                        } else if (ret == -27 || ret == -29 || ret == -3) {
                            //可重试的错误码, 连续3次后换下一个服务器
                            count++;
                            // The same three-consecutive-retries rule as the subscribe loop,
                            // sharing the count field.
                            if (count < 3) {
                                continue;
                            }
                            count = 0;
                        } else {
                            count = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                    break;
                } while (true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (m == serverNum) {
            LogUtil.LOGE(TAG, " ChkSubscribe 失败！", true);
        }
        return ret;
    }

    /**
     * Parses a query reply whose tail looks like "Subs=2,S1,S2,UTCT=0x1A&". The number between '='
     * and the first ',' is the server count. The text between that comma and the character before
     * "UTCT=" is the comma-separated DID list. The hex after "UTCT=" up to the last '&' is the
     * clock. A non-numeric count makes Integer.valueOf throw, which leaves the stored values and
     * the query flag unchanged.
     */
    private void Split_String(int serverType, String QSResponse) {
        LogUtil.LOGI(TAG, "Split_String:" + QSResponse);
        int start = QSResponse.indexOf("Subs=");
        String SubscribeServerString = QSResponse.substring(start);
        LogUtil.LOGI(TAG, " SubscribeServerString = " + SubscribeServerString);

        int end = SubscribeServerString.indexOf("=");
        int end1 = SubscribeServerString.indexOf(",");
        // Trace on "Subs=2,S1,S2,UTCT=0x1A&": end is 4 and end1 is 6, so SubNumStr is "2".
        String SubNumStr = SubscribeServerString.substring(end + 1, end1);
        int SubNum = Integer.valueOf(SubNumStr);
        if (serverType == 0) {
            this.SubTOSEENum = SubNum;
        } else if (serverType == 1) {
            this.SubTOUSANum = SubNum;
        }
        LogUtil.LOGI(TAG, " SubNum = " + SubNum);

        end = QSResponse.indexOf("UTCT=");
        // The -1 drops the comma before "UTCT=". In the trace, substring(7, 12) gives "S1,S2",
        // which splits into [S1, S2].
        String subDidString = SubscribeServerString.substring(end1 + 1, SubscribeServerString.indexOf("UTCT=") - 1);
        LogUtil.LOGI(TAG, "subDidString = " + subDidString);
        if (serverType == 0) {
            this.SubTOSEEDID = subDidString.split(",");
        } else if (serverType == 1) {
            this.SubTOUSADID = subDidString.split(",");
        }

        // end is now an index into the full reply, not the "Subs=" suffix. In the trace, "0x1A"
        // loses its "0x" and parses as hex 26.
        String UTCTStr = QSResponse.substring(end + 5, QSResponse.lastIndexOf("&"));
        LogUtil.LOGI(TAG, " UTCT:" + UTCTStr);
        if (serverType == 0) {
            this.UTCTTOSEEServerTime = Long.parseLong(UTCTStr.substring(2), 16);//去除开头的0x
        } else if (serverType == 1) {
            this.UTCTTOUSAServerTime = Long.parseLong(UTCTStr.substring(2), 16);//去除开头的0x
        }
    }

    public static String tocoSDKVersion() {
        // A fixed version string for callers.
        return "1.0.3";
    }
}
