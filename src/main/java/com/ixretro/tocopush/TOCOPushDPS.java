/*
 * Manages push subscriptions for devices on two server groups, chosen from the device DID, and
 * queues every init, subscribe, unsubscribe and check request on one background thread so these
 * requests run one at a time. Initialization brings up the DPS and NDT libraries and obtains a
 * push token, which is kept in shared preferences and in a static field. The other tasks first ask
 * a query server for the group's subscribe-server list and server clock, caching both per group,
 * then send an encrypted key=value command to the subscribe servers in rotation and parse the
 * encrypted reply. Every reply refreshes the cached server time, which is advanced by the seconds
 * since gRecvTime to stamp the next command. Results reach callers through the listener stored by
 * the latest public call of each kind.
 */
package com.ixretro.tocopush;

import android.content.Context;
import android.os.SystemClock;

import com.dps.ppcs_api.DPS_API;
import com.ndt.ppcs_api.NDT_API;
import com.ndt.ppcs_api.WiPN_StringEncDec;
import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;
import com.ixretro.pushlibrary.LogUtil;
import com.ixretro.pushlibrary.SharedUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TOCOPushDPS {
    private static final String TAG = "PushDPS";
    /**
     * Volatile so the double-checked lock in getDPSInstance never hands out a reference to an
     * instance that is not fully constructed.
     */
    private static volatile TOCOPushDPS mPushDPS;

    /**
     * Static token sent as INFO= in every command; loaded from shared preferences under DPS_TOKEN
     * or acquired from DPS and then saved there, so it outlives both this instance and the
     * process.
     */
    private static String DPS_token = "";
    /**
     * Wall-clock milliseconds of the last successful receive from any server; commands add the
     * seconds elapsed since then to the cached server time to build their UTCT value.
     */
    private long gRecvTime;

    private Context mContext;
    private OnInitListener mOnDPSInitListener;
    private OnSubListener mOnDPSSubListener;
    private OnUnSubListener mOnDPSUnSubListener;
    private OnChkListener mOnDPSChkListener;
    /**
     * Filled by WiPN_ChkSubscribe from the List= field of a check reply, mapping each DID to its
     * channel string; ChkRunnable copies it before passing it to the listener.
     */
    private Map<String, String> gSubscribed_DID_CH = new HashMap<String, String>();
    private WiPN_StringEncDec iPNStringEncDec = new WiPN_StringEncDec();

    /**
     * Last decrypted query reply for each group, written by WiPN_QueryByServer and read by query
     * to find the Subs= section.
     */
    private String QSTOSEEResponse = "";
    private String QSTOUSAResponse = "";
    /**
     * Set to true once a query reply for that group has been parsed; nothing in this class resets
     * them, so later tasks reuse the cached server list and skip querying for the life of the
     * singleton.
     */
    private boolean isTOSEEQuery = false;
    private boolean isTOUSAQuery = false;
    private String SubServerResponse = "";
    /**
     * Subscribe-server DIDs per group as split from the Subs= list; commands index them with a
     * rotating value modulo the matching count field.
     */
    private String[] SubTOSEEDID = null;
    private String[] SubTOUSADID = null;
    private int SubTOSEENum = 0;
    private int SubTOUSANum = 0;
    /**
     * Server clock per group in seconds, parsed from the hex UTCT field of the last query or
     * command reply for that group.
     */
    private long UTCTTOSEEServerTime;
    private long UTCTTOUSAServerTime;
    /**
     * Counts consecutive receive timeouts (-27, -29, -3) within a command exchange; it is an
     * instance field shared by all three command methods and is reset to 0 when it reaches 3 or on
     * any other outcome.
     */
    private int count;

    /**
     * Handle of the most recent send to a subscribe server; the command methods overwrite it for
     * each server attempt and close it after the exchange.
     */
    private int SubHandle;

    // runs all push tasks one after another
    private ExecutorService mSingleService;

    private TOCOPushDPS(Context context) {
        count = 0;
        SubHandle = -1;
        this.mContext = context;
        if (mSingleService == null)
            mSingleService = Executors.newSingleThreadExecutor();
    }

    /**
     * @return TOCOPushDPS
     */
    public static TOCOPushDPS getDPSInstance(Context context) {
        // Double-checked locking: only the first call builds the instance, so the Context passed
        // then is kept and the contexts of later calls are ignored.
        if (mPushDPS == null) {
            synchronized (TOCOPushDPS.class) {
                if (mPushDPS == null) {
                    mPushDPS = new TOCOPushDPS(context);
                }
            }
        }
        return mPushDPS;
    }

    /**
     * @brief DPS (Device Push Server) TOCO Push  Initialization
     * The result is passed to the listener: success flag and the last DPS/NDT return code.
     */
    public void tocoPushInit(OnInitListener listener) {
        // The listener field is read when the task runs, not when it is queued, so a second init
        // call made before the first task runs makes both results go to the newer listener.
        this.mOnDPSInitListener = listener;
        mSingleService.execute(new InitRunnable());
    }

    /**
     *  DPS
     * @brief Subscribe DPS (Device Push Server)
     * @param mDid-> The Did passed in by the request
     * @param mCH-> Requested Channel Number
     * The result is passed to the listener: success flag and the last return code.
     */
    public void tocoPushSubscribe(final String mDid, final int mCH, OnSubListener listener) {
        // As with init, the listener is replaced at once while the task waits in the queue; every
        // queued subscribe task reports to whichever listener was set last.
        this.mOnDPSSubListener = listener;
        mSingleService.execute(new SubscribeRunnable(mDid, mCH));
    }


    /**
     * UnSubscribe DPS (Device Push Server)
     * @brief UnSubscribe DPS (Device Push Server)
     * @param did-> A DID containing "TOUSA" uses the TOUSA servers, any other DID the TOSEE servers
     * @param ch-> Requested Channel Number
     * The result is passed to the listener: success flag and the last return code.
     */
    public void tocoPushUnSubscribe(final String did, final int ch, OnUnSubListener listener) {
        this.mOnDPSUnSubListener = listener;
        mSingleService.execute(new UnSubscribeRunnable(did, ch));
    }

    /**
     * @param did-> A DID containing "TOUSA" uses the TOUSA servers, any other DID the TOSEE servers
     * @param ch-> Requested Channel Number
     * @param listener
     */
    public void tocoPushChkSubscribe(final String did, final int ch, OnChkListener listener) {
        this.mOnDPSChkListener = listener;
        mSingleService.execute(new ChkRunnable(did, ch));
    }

    /**
     * @brief API De-Initialization
     */
    public void tocoPushDeInit() {
        // Runs on the calling thread at once instead of through the executor, so tasks still
        // queued run after the NDT layer has been de-initialized.
        NDT_API.NDT_PPCS_DeInitialize();
    }


    /**
     * @brief Subscribe DPS (Device Push Server)
     * @param DID-> The Did passed in by the request
     * @param CH-> Requested Channel Number
     * @return void
     */
    private void Subscribe(final String DID, final int CH) {
        int ret = 0;
        int server = 0;

        // A DID containing neither marker keeps the default 0, so it is handled by the TOSEE
        // servers; a DID containing both is treated as TOSEE because that test comes first.
        if (DID.contains("TOSEE")) {
            server = 0;
        } else if (DID.contains("TOUSA")) {
            server = 1;
        }

        // Reloads the stored token before each subscribe so a token acquired by init or saved by
        // an earlier run is reused; acquisition is tried at most three times, 100 ms apart.
        DPS_token = SharedUtils.getString(mContext, "DPS_TOKEN");
        int count = 0;
        while (DPS_token.length() == 0) {
            if (count >= 3) {
                break;
            }
            // The 48-byte zeroed buffer is filled by DPS_TokenAcquire, but only its first 32 bytes
            // become the token string, decoded with the platform default charset.
            byte[] token = new byte[48];
            Arrays.fill(token, (byte) 0);
            LogUtil.LOGI(TAG, " Initialize, ret = " + ret);
            LogUtil.LOGI(TAG, " Acquiring New Token!");
            ret = DPS_API.DPS_TokenAcquire(token, 48);
            if (ret < 0) {
                LogUtil.LOGE(TAG, "DPS_TokenAcquire fail, ret:" + ret + ", 请查看 DPS 错误码", true);
                SystemClock.sleep(100);
                count++;
            } else {
                LogUtil.LOGI(TAG, " DPS_TokenAcquire:" + ret);
                DPS_token = new String(Arrays.copyOf(token, 32));
                LogUtil.LOGI(TAG, " Acquired Token");

                SharedUtils.setString(mContext, "DPS_TOKEN", DPS_token);
                LogUtil.LOGI(TAG, "Acquired new DPS_Token");
                break;
            }
        }

        // With no token after three attempts the method returns here, and no result is passed to
        // the subscribe listener on this path.
        if (DPS_token == null || DPS_token.equals("")) {
            return;
        }

        // Queries at most three times and stops early once the group's flag is set; when the group
        // was already queried by an earlier task no query is sent at all.
        if (server == 0) {
            count = 0;
            while (true) {
                if (isTOSEEQuery) {
                    break;
                }

                if (count >= 3) {
                    break;
                }
                query(server, DID);
                count++;
            }
        } else if (server == 1) {
            count = 0;
            while (true) {
                if (isTOUSAQuery) {
                    break;
                }

                if (count >= 3) {
                    break;
                }
                query(server, DID);
                count++;
            }
        }

        boolean isquery2 = false;

        if (server == 0) {
            isquery2 = isTOSEEQuery;
        } else if (server == 1) {
            isquery2 = isTOUSAQuery;
        }

        if (isquery2) {
            sendScribeCmd(DID, server, CH);
        } else {
            // Reports the last token-acquire return code, or 0 when the token came from
            // preferences and no acquire was made.
            if (mOnDPSSubListener != null) {
                mOnDPSSubListener.onSubResult(false, ret);
            }
        }
    }

    /**
     * 查询
     * @param server
     * @param DID
     */
    private void query(int server, String DID) {
        int ret = -1;

        // Each group has its own query-server list, init string and auth key; a server value other
        // than 0 or 1 would leave ret at -1 and only log a failure.
        if (server == 0) {
            ret = WiPN_QueryByServer(
                    DID,
                    TOCOPush.getQEED(),
                    server,
                    TOCOPush.getIEES(),
                    TOCOPush.getAEE128K()
            );
        } else if (server == 1) {
            ret = WiPN_QueryByServer(
                    DID,
                    TOCOPush.getQSAD(),
                    server,
                    TOCOPush.getISAS(),
                    TOCOPush.getASA128K()
            );
        }

        if (ret >= 0) {
            String Response = "";

            if (server == 0) {
                Response = QSTOSEEResponse;
            } else if (server == 1) {
                Response = QSTOUSAResponse;
            }

            // A reply counts only if Subs= appears after its first character; otherwise the flag
            // stays false and the caller's loop may query again after this 100 ms pause.
            if (Response.indexOf("Subs=") > 0) {
                Split_String(server, Response);
                if (server == 0) {
                    isTOSEEQuery = true;
                } else if (server == 1) {
                    isTOUSAQuery = true;
                }
            } else {
                LogUtil.LOGE(TAG, "WiPN_QueryByServer fail, ret:" + ret + ", 请查看错误码QSResponse ： " + Response, true);
                SystemClock.sleep(100);
            }
        } else {
            LogUtil.LOGE(TAG, "WiPN_QueryByServer fail, ret:" + ret + ", 请查看错误码", true);
            SystemClock.sleep(100);
        }
    }

    /**
     * 发送订阅
     * @param DID
     * @param server
     * @param CH
     */
    private void sendScribeCmd(String DID, int server, int CH) {
        // Makes up to three rounds, 200 ms apart, each trying every cached subscribe server once;
        // the first OK reply ends the method with a success callback.
        int retry = 0;
        int ret = 0;
        String SubServerString = "";
        while (true) {
            byte destDID[] = new byte[1280];
            byte data[] = new byte[1280];
            byte dataDec[] = new byte[1280];
            Arrays.fill(destDID, (byte) 0);
            Arrays.fill(data, (byte) 0);
            Arrays.fill(dataDec, (byte) 0);
            int destSize[] = new int[1];
            int dataSize[] = new int[1];
            dataSize[0] = data.length;
            destSize[0] = dataDec.length;

            // Commands are plain key=value pairs joined with &; the UTCT pair is appended per
            // attempt because its value changes with time.
            String Cmd = "DID=" + DID + "&CH=" + CH + "&AG=DPS&APP=" + TOCOPush.getADN()
                    + "&INFO=" + DPS_token + "&ACT=Subscribe&";

            LogUtil.LOGI(TAG, Cmd);

            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            String[] didString = null;
            int SubNum = 0;
            long UTCT = 0;
            long ServerTime = 0;
            // Picks the cached server list, count and clock of the group; these were filled by
            // Split_String during query.
            if (server == 0) {
                didString = SubTOSEEDID;
                SubNum = SubTOSEENum;
                ServerTime = UTCTTOSEEServerTime;
            } else if (server == 1) {
                didString = SubTOUSADID;
                SubNum = SubTOUSANum;
                ServerTime = UTCTTOUSAServerTime;
            }

            int i = 0;
            int random = 0;
            // Masking off the sign bit keeps the value non-negative, so the modulo yields
            // 0..SubNum-1; for example with three servers and a masked value of 10 the start is 1,
            // and the first attempt uses server (1+1)%3 = 2.
            if (SubNum != 0) {
                random = rand.nextInt();
                random = (random & 0x7FFFFFFF) % SubNum;
            }

            for (i = 0; i < SubNum; i++) {
                try {
                    LogUtil.LOGI(TAG, ServerTime + "   " + gRecvTime);
                    UTCT = System.currentTimeMillis();
                    // UTCT is the server clock advanced by whole seconds since the last receive:
                    // with ServerTime 4096 and gRecvTime 7,500 ms ago this sends 4096+7 = 4103,
                    // written as 0x1007.
                    String SendCmd = Cmd + "UTCT=0x" + Long.toHexString(ServerTime + ((UTCT - gRecvTime) / 1000)) + "&";
                    LogUtil.LOGI(TAG, SendCmd);

                    // The command is encrypted with the group's string key into the 1280-byte
                    // buffer, and the whole buffer is sent regardless of the command's length.
                    if (server == 0) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                    } else if (server == 1) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                    }

                    // Advancing before each send walks the servers in a circle from the random
                    // start, so each server is tried once per round.
                    random = (random + 1) % SubNum;
                    if (server == 0) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(didString[random], data, data.length, TOCOPush.getMD(), TOCOPush.getIEES(), TOCOPush.getAEE128K());
                    } else if (server == 1) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(didString[random], data, data.length, TOCOPush.getMD(), TOCOPush.getISAS(), TOCOPush.getASA128K());
                    }

                    // A failed send keeps its code in ret for the final failure callback and moves
                    // straight to the next server, skipping the receive and the close.
                    if (SubHandle < 0) {
                        LogUtil.LOGE(TAG, " Subscribe SendTo Fail,SubHandle = " + SubHandle, true);
                        ret = SubHandle;
                        continue;
                    }

                    // Keeps receiving on the same handle while timeouts repeat, up to three in a
                    // row by the shared count field; any reply or other error ends this loop.
                    while (true) {
                        try {
                            // Waits up to 5000 ms; a return of 0 means the encrypted reply is in
                            // destDID.
                            ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, destDID, destSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();
                                if (server == 0) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), destDID, dataDec, dataDec.length);
                                } else if (server == 1) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), destDID, dataDec, dataDec.length);
                                }

                                SubServerResponse = new String(dataDec);
                                LogUtil.LOGI(TAG, SubServerResponse);

                                // The UTCT value runs from just after UTCT= up to the last &, and
                                // its first two characters (0x) are dropped before hex parsing, so
                                // every reply resets the group's clock.
                                int start = SubServerResponse.indexOf("UTCT=");
                                int end = SubServerResponse.lastIndexOf("&");
                                SubServerString = SubServerResponse.substring(start + 5, end);
                                LogUtil.LOGI(TAG, SubServerString);

                                if (server == 0) {
                                    UTCTTOSEEServerTime = Long.parseLong(SubServerString.substring(2), 16);
                                } else if (server == 1) {
                                    UTCTTOUSAServerTime = Long.parseLong(SubServerString.substring(2), 16);
                                }

                                // RET is read up to the first & in the reply, so this parse
                                // depends on RET= being the first field.
                                start = SubServerResponse.indexOf("RET=");
                                end = SubServerResponse.indexOf("&");
                                String str = SubServerResponse.substring(start + 4, end);
                                LogUtil.LOGI(TAG, "str = " + str);
                                // On OK the handle is closed and the listener gets true with ret,
                                // which is 0 here because the receive succeeded.
                                if (str.equals("OK")) {
                                    LogUtil.LOGI(TAG, " DID:" + DID + " 订阅成功.");
                                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                                    if (mOnDPSSubListener != null) {
                                        mOnDPSSubListener.onSubResult(true, ret);
                                    }

                                    count = 0;
                                    return;
                                } else {
                                    LogUtil.LOGE(TAG, " DID:" + DID + " 订阅失败！请看下面错误原因." + SubServerResponse, true);
                                }
                                count = 0;
                            } else if (ret == -27 || ret == -29 || ret == -3) {
                                count++;
                                if (count == 3) {
                                    //达到计数值退出
                                    count = 0;
                                    break;
                                }
                                //计数未到，继续接收
                                continue;
                            } else {
                                // Any other receive error clears the timeout count and leaves the
                                // loop through the break that follows.
                                count = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }

                    // Reached after a non-OK reply, three timeouts or another receive error; the
                    // handle is closed before the next server is tried.
                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no early return the loop always ends with i equal to SubNum, including when
            // SubNum is 0 and no server was tried.
            if (i == SubNum) {
                LogUtil.LOGI(TAG, DID + "  " + "订阅失败！");
            }

            // The 200 ms pause separates rounds; after the third round control falls to the
            // failure callback.
            SystemClock.sleep(200);
            retry++;
            if (retry < 3) {
                continue;
            }

            break;
        }

        // ret holds the code of the last send or receive; a server that answered with something
        // other than OK leaves it at 0, so failure can be reported with 0.
        if (mOnDPSSubListener != null) {
            mOnDPSSubListener.onSubResult(false, ret);
        }
    }


    /**
     * @param DID
     * @param server
     * @param CH
     */
    private void UnSubscribe(String DID, int server, int CH) {
        // Unsubscribe brings up the NDT layer itself before querying, trying at most three times
        // with 100 ms pauses.
        int ret = 0;
        boolean bInit = false;
        for (int count = 0; !bInit; ) {
            if (count >= 3) {
                break;
            }

            ret = NDT_API.NDT_PPCS_Initialize(TOCOPush.getIEES(), 0, null, TOCOPush.getAEE128K());
            // 0 and -1 are both accepted as an initialized NDT layer, matching the test in
            // InitRunnable.
            if (ret == 0 || ret == -1) {
                LogUtil.LOGI(TAG, "NDT_PPCS_Initialize Success");
                bInit = true;
            } else {
                LogUtil.LOGE(TAG, "NDT_PPCS_Initialize fail, ret:" + ret + ", 请查看 NDT 错误码", true);
                SystemClock.sleep(100);
                count++;
            }
        }

        // If NDT could not be initialized, the listener gets false with the last initialize code
        // and nothing is sent.
        if (!bInit) {
            if (mOnDPSUnSubListener != null) mOnDPSUnSubListener.onUnSubResult(false, ret);
            return;
        }
        // Same per-group query as subscribe: skipped when that group's flag is already set, and at
        // most three attempts otherwise.
        for (int count = 0; !(server == 0 ? isTOSEEQuery : isTOUSAQuery) && count < 3; count++) {
            query(server, DID);
        }

        int retry = 0;

        while (true) {
            byte destDID[] = new byte[1280];
            byte data[] = new byte[1280];
            byte dataDec[] = new byte[1280];
            Arrays.fill(destDID, (byte) 0);
            Arrays.fill(data, (byte) 0);
            Arrays.fill(dataDec, (byte) 0);
            int destSize[] = new int[1];
            int dataSize[] = new int[1];
            dataSize[0] = data.length;
            destSize[0] = dataDec.length;

            // Unlike subscribe, the command starts without ACT; ACT=UnSubscribe is appended after
            // the UTCT pair for each attempt.
            String Cmd = "DID=" + DID + "&CH=" + CH + "&AG=DPS&APP=" + TOCOPush.getADN()
                    + "&INFO=" + DPS_token + "&";

            LogUtil.LOGI(TAG, "WiPN_UnSubscribe, Cmd:" + Cmd);

            Random rand = new Random();
            rand.setSeed(System.currentTimeMillis());
            String[] didString = null;
            int SubNum = 0;
            long UTCT = 0;
            long ServerTime = 0;
            if (server == 0) {
                didString = SubTOSEEDID;
                SubNum = SubTOSEENum;
                ServerTime = UTCTTOSEEServerTime;
            } else if (server == 1) {
                didString = SubTOUSADID;
                SubNum = SubTOUSANum;
                ServerTime = UTCTTOUSAServerTime;
            }

            int i = 0;
            int random = 0;
            if (SubNum != 0) {
                random = rand.nextInt();
                random = (random & 0x7FFFFFFF) % SubNum;
            }

            for (i = 0; i < SubNum; i++) {
                try {
                    UTCT = System.currentTimeMillis();
                    // UTCT is derived exactly as in sendScribeCmd, from the group's cached server
                    // clock plus whole seconds since gRecvTime.
                    String SendCmd = Cmd + "UTCT=0x" + Long.toHexString(ServerTime + ((UTCT - gRecvTime) / 1000));
                    SendCmd += "&ACT=UnSubscribe&";

                    if (server == 0) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                    } else if (server == 1) {
                        iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                    }

                    random = (random + 1) % SubNum;
                    if (server == 0) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(didString[random], data, data.length, TOCOPush.getMD(), TOCOPush.getIEES(), TOCOPush.getAEE128K());
                    } else if (server == 1) {
                        SubHandle = NDT_API.NDT_PPCS_SendToByServer(didString[random], data, data.length, TOCOPush.getMD(), TOCOPush.getISAS(), TOCOPush.getASA128K());
                    }

                    if (SubHandle < 0) {
                        LogUtil.LOGE(TAG, " UnSubscribe SendTo Fail,UnSubHandle = " + SubHandle, true);
                        ret = SubHandle;
                        continue;
                    }

                    while (true) {
                        try {
                            // Same 5000 ms receive as subscribe; a reply refreshes gRecvTime
                            // before the reply is decrypted and parsed.
                            ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, destDID, destSize, 5000);
                            if (ret == 0) {
                                gRecvTime = System.currentTimeMillis();

                                if (server == 0) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), destDID, dataDec, dataDec.length);
                                } else if (server == 1) {
                                    iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), destDID, dataDec, dataDec.length);
                                }
                                SubServerResponse = new String(dataDec);
                                LogUtil.LOGI(TAG, SubServerResponse);
                                int start = SubServerResponse.indexOf("UTCT=");
                                int end = SubServerResponse.lastIndexOf("&");
                                String SubServerString = SubServerResponse.substring(start + 5, end);
                                LogUtil.LOGI(TAG, SubServerString);
                                if (server == 0) {
                                    UTCTTOSEEServerTime = Long.parseLong(SubServerString.substring(2), 16);
                                } else if (server == 1) {
                                    UTCTTOUSAServerTime = Long.parseLong(SubServerString.substring(2), 16);
                                }

                                // As in subscribe, RET ends at the first & and UTCT at the last &,
                                // so the reply layout must match for both parses to succeed.
                                start = SubServerResponse.indexOf("RET=");
                                end = SubServerResponse.indexOf("&");
                                LogUtil.LOGI(TAG, "start : " + start);
                                LogUtil.LOGI(TAG, "end : " + end);
                                String str = SubServerResponse.substring(start + 4, end);
                                LogUtil.LOGI(TAG, "str = " + str);
                                // On OK the listener gets true with ret 0 and the method returns
                                // at once; the shared timeout count is cleared first.
                                if (str.equals("OK")) {
                                    LogUtil.LOGI(TAG, " DID:" + DID + " 取消订阅成功.");
                                    if (mOnDPSUnSubListener != null) {
                                        mOnDPSUnSubListener.onUnSubResult(true, ret);
                                    }

                                    count = 0;
                                    return;
                                } else {
                                    LogUtil.LOGE(TAG, "DID:" + DID + " 取消订阅失败." + SubServerResponse, true);
                                }
                                count = 0;
                            } else if (ret == -27 || ret == -29|| ret == -3) {
                                count++;
                                if (count == 3) {
                                    //达到计数值退出
                                    count = 0;
                                    break;
                                }
                                //计数未到，继续接收
                                continue;
                            } else {
                                count = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        break;
                    }
                    NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Logged after every round that ends without an OK reply, since only an OK return
            // leaves the loop early.
            if (i == SubNum) {
                LogUtil.LOGE(TAG, "取消订阅失败！", true);
            }

            SystemClock.sleep(200);
            retry++;
            if (retry < 3) {
                continue;
            }

            break;
        }

        // Reached after three failed rounds; ret is the last send or receive code, or 0 if a
        // server answered with something other than OK.
        if (mOnDPSUnSubListener != null) {
            mOnDPSUnSubListener.onUnSubResult(false, ret);
        }
    }

    /**
     * @brief  Query the subscribe servers of a device through the given query servers
     * @param DID            : Device identification.
     * @param ServerString   : DIDs of the query servers.
     * @param server         : 0 for the TOSEE servers, 1 for the TOUSA servers.
     * @param InitString     : Init string used for sending.
     * @param AuthKey        : Auth key used for sending.
     * @return
     * <ul>
     * <li>&gt;= 0                                    : Handle of the query session.</li>
     * <li>&lt; 0                                     : Error code</li>
     * </ul>
     */

    private int WiPN_QueryByServer(
            String DID ,
            String[] ServerString ,
            int server,
            String InitString ,
            String AuthKey
    ) {
        // The query command is only a DID pair, so a 256-byte buffer holds its encrypted form, and
        // all 256 bytes are sent.
        byte m_pbyData[] = new byte[256];
        Arrays.fill(m_pbyData, (byte) 0);

        int nQueryHandle = -1;
        String Cmd = "DID=" + DID + "&";

        // The command is encrypted with the key of the chosen group; any other server value leaves
        // the buffer zeroed.
        if (server == 0) {
            iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), Cmd.getBytes(), m_pbyData, m_pbyData.length);
        } else if (server == 1) {
            iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), Cmd.getBytes(), m_pbyData, m_pbyData.length);
        }

        int retry = 0;

        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());

        // Picks a random starting query server; an empty server list throws ArithmeticException
        // from this modulo, outside the try.
        int random = rand.nextInt();
        random = (random & 0x7FFFFFFF) % (ServerString.length);

        // Each round either sends (when no valid handle exists) or receives (when one does); both
        // paths end the round with retry++ and a 200 ms sleep unless they break.
        while (retry < 3) {
            try {
                if (nQueryHandle >= 0) {
                    LogUtil.LOGI(TAG, " 查询中...");
                    LogUtil.LOGI(TAG, " NDT_PPCS_SendTo() ret = " + nQueryHandle);
                    byte[] pszResult = new byte[1280];
                    byte[] pszDecResult = new byte[1280];
                    int[] pnResultSize = new int[1];
                    Arrays.fill(pszResult, (byte) 0);
                    pnResultSize[0] = pszResult.length;
                    // Waits up to 10 seconds for the query reply, twice the wait used for
                    // subscribe commands.
                    int nRet = NDT_API.NDT_PPCS_RecvFrom(nQueryHandle, pszResult, pnResultSize, 10000);
                    // On success the reply is decrypted into the group's response field and the
                    // loop ends with nQueryHandle still the non-negative handle.
                    if (nRet == 0) {
                        gRecvTime = System.currentTimeMillis();

                        if (server == 0) {
                            iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), pszResult, pszDecResult, pszDecResult.length);
                            QSTOSEEResponse = new String(pszDecResult);
                            LogUtil.LOGI(TAG, "QSTOSEEResponse:" + QSTOSEEResponse);
                            LogUtil.LOGI(TAG, "WiPN Query Success");
                        } else if (server == 1) {
                            iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), pszResult, pszDecResult, pszDecResult.length);
                            QSTOUSAResponse = new String(pszDecResult);
                            LogUtil.LOGI(TAG, "QSTOUSAResponse:" + QSTOUSAResponse);
                            LogUtil.LOGI(TAG, "WiPN Query Success");
                        }

                        iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), pszResult, pszDecResult, pszDecResult.length);
                        break;
                    } else if (nRet == -27 || nRet == -29|| nRet == -3) {
                        NDT_API.NDT_PPCS_CloseHandle(nQueryHandle);
                        retry++;
                        if (retry == 3) {
                            LogUtil.LOGE(TAG, " Query Fail! ret = " + nRet, true);
                            nQueryHandle = nRet;
                            break;
                        }
                    } else if (-36 == nRet) {
                        LogUtil.LOGE(TAG, " QueryServer already call CloseHandle().", true);
                        nQueryHandle = nRet;
                        break;
                    } else {
                        LogUtil.LOGE(TAG, " Query Fail! ret = " + nRet, true);
                        nQueryHandle = nRet;
                        break;
                    }
                    // a negative handle makes the next round send the query again
                    nQueryHandle = nRet;
                } else {
                    // Tries each query server once from the rotating start and stops at the first
                    // send that returns a non-negative handle.
                    for (int i = 0; i < ServerString.length; i++) {
                        random = (random + 1) % (ServerString.length);
                        nQueryHandle = NDT_API.NDT_PPCS_SendToByServer(ServerString[random],
                                m_pbyData,
                                m_pbyData.length,
                                TOCOPush.getMD(),
                                InitString,
                                AuthKey);
                        LogUtil.LOGI(TAG, " QueryHandle:" + nQueryHandle);

                        if (nQueryHandle >= 0) {
                            break;
                        }
                    }
                }
                // The send round also counts as a retry, so at most three rounds in total share
                // sending and receiving.
                retry++;
                SystemClock.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes the handle whatever the outcome, so a non-negative return is a finished session
        // and serves the caller only as a success flag.
        NDT_API.NDT_PPCS_CloseHandle(nQueryHandle);

        return nQueryHandle;
    }

    /**
     * Sends one ChkSubscribe command, trying each cached subscribe server once with no outer retry
     * rounds, and returns 0 when a reply was parsed or the last send or receive code otherwise.
     */
    private int WiPN_ChkSubscribe(String DID, String TOKEN, int server, int CH) {
        byte destDID[] = new byte[1280];
        byte data[] = new byte[1280];
        byte dataDec[] = new byte[1280];
        Arrays.fill(destDID, (byte) 0);
        Arrays.fill(data, (byte) 0);
        Arrays.fill(dataDec, (byte) 0);
        int destSize[] = new int[1];
        int dataSize[] = new int[1];
        dataSize[0] = data.length;
        destSize[0] = dataDec.length;

        int ret = 0;

        // TOKEN is passed in by the caller rather than read from the static field.
        String Cmd = "DID=" + DID + "&CH=" + CH + "&AG=DPS&APP=" + TOCOPush.getADN()
                + "&INFO=" + TOKEN + "&ACT=ChkSubscribe&";
        LogUtil.LOGI(TAG, Cmd);

        Random rand = new Random();
        rand.setSeed(System.currentTimeMillis());

        String[] didString = null;
        int SubNum = 0;
        long UTCT = 0;
        long ServerTime = 0;
        if (server == 0) {
            didString = SubTOSEEDID;
            SubNum = SubTOSEENum;
            ServerTime = UTCTTOSEEServerTime;
        } else if (server == 1) {
            didString = SubTOUSADID;
            SubNum = SubTOUSANum;
            ServerTime = UTCTTOUSAServerTime;
        }

        int i = 0;
        int random = 0;
        if (SubNum != 0) {
            random = rand.nextInt();
            random = (random & 0x7FFFFFFF) % SubNum;
        }

        // With a server count of 0 this loop does not run and ret keeps its initial 0, so the
        // method returns 0 without any exchange.
        for (i = 0; i < SubNum; i++) {
            try {
                UTCT = System.currentTimeMillis();
                String SendCmd = Cmd + "UTCT=0x" + Long.toHexString(ServerTime + ((UTCT - gRecvTime) / 1000)) + "&";
                LogUtil.LOGI(TAG, SendCmd);

                if (server == 0) {
                    iPNStringEncDec.iPN_StringEnc(TOCOPush.getGEEEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                } else if (server == 1) {
                    iPNStringEncDec.iPN_StringEnc(TOCOPush.getGSAEDK().getBytes(), SendCmd.getBytes(), data, dataSize[0]);
                }

                random = (random + 1) % SubNum;
                if (server == 0) {
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(
                            didString[random],
                            data,
                            data.length,
                            TOCOPush.getMD(),
                            TOCOPush.getIEES(),
                            TOCOPush.getAEE128K()
                    );
                } else if (server == 1) {
                    SubHandle = NDT_API.NDT_PPCS_SendToByServer(didString[random],
                            data,
                            data.length,
                            TOCOPush.getMD(),
                            TOCOPush.getISAS(),
                            TOCOPush.getASA128K()
                    );
                }

                if (SubHandle < 0) {
                    LogUtil.LOGI(TAG, " ChkSubscribe SendTo Fail,DID=" + didString[random] + "SubHandle = " + SubHandle);
                    ret = SubHandle;
                    continue;
                }

                while (true) {
                    try {
                        ret = NDT_API.NDT_PPCS_RecvFrom(SubHandle, destDID, destSize, 5000);
                        if (ret == 0) {
                            gRecvTime = System.currentTimeMillis();
                            if (server == 0) {
                                iPNStringEncDec.iPN_StringDnc(TOCOPush.getGEEEDK().getBytes(), destDID, dataDec, dataDec.length);
                            } else if (server == 1) {
                                iPNStringEncDec.iPN_StringDnc(TOCOPush.getGSAEDK().getBytes(), destDID, dataDec, dataDec.length);
                            }
                            // Trimming drops surrounding whitespace, including the trailing zero
                            // bytes of the decryption buffer, before the fields are parsed.
                            SubServerResponse = new String(dataDec).trim();
                            LogUtil.LOGI(TAG, " resp:" + SubServerResponse);
                            int start = SubServerResponse.indexOf("UTCT=");
                            int end = SubServerResponse.lastIndexOf("&");
                            String SubServerString = SubServerResponse.substring(start + 5, end);
                            if (server == 0) {
                                UTCTTOSEEServerTime = Long.parseLong(SubServerString.substring(2), 16);
                            } else if (server == 1) {
                                UTCTTOUSAServerTime = Long.parseLong(SubServerString.substring(2), 16);
                            }
                            // List= is read up to the first & in the reply, so it must be the
                            // first field; for example List=DIDA:0,DIDB:1& yields DIDA:0 and
                            // DIDB:1.
                            start = SubServerResponse.indexOf("List=");
                            end = SubServerResponse.indexOf("&");
                            String str = SubServerResponse.substring(start + 5, end);
                            LogUtil.LOGI(TAG, "str = " + str);
                            String tmp[] = str.split(",");

                            // The map is cleared before each parse; entries without a colon are
                            // skipped, and a DID listed twice keeps the channel of its last entry.
                            gSubscribed_DID_CH.clear();
                            for (String did_ch : tmp) {
                                String did_chs[] = did_ch.split(":");
                                if (did_chs.length > 1) {
                                    gSubscribed_DID_CH.put(did_chs[0], did_chs[1]);
                                    LogUtil.LOGI(TAG, did_chs[0] + ":" + did_chs[1]);
                                }
                            }
                            NDT_API.NDT_PPCS_CloseHandle(SubHandle);
                            // The handle is closed and 0 is returned, which ChkRunnable treats as
                            // success and copies the map.
                            return 0;
                        } else if (ret == -27 || ret == -29|| ret == -3) {
                            count++;
                            if (count == 3) {
                                //达到计数值退出
                                count = 0;
                                break;
                            }
                            //计数未到，继续接收
                            continue;
                        } else {
                            count = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }
                NDT_API.NDT_PPCS_CloseHandle(SubHandle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when no server gave a reply; ret is then the last send or receive code.
        if (i == SubNum) {
            LogUtil.LOGI(TAG, " ChkSubscribe 失败！");
        }
        // A return of 0 can also mean no server was tried, since ret starts at 0.
        return ret;
    }

    /**
     * @param server
     * @param str
     */
    private void Split_String(int server, String str) {
        LogUtil.LOGI(TAG, "Split_String:" + str);
        // Parses a query reply such as RET=OK&Subs=2,SA,SB,UTCT=0x1A&: the server count, the
        // server DIDs and the server clock, storing each in the fields of the group.
        int start = str.indexOf("Subs=");
        String SubscribeServerString = str.substring(start);
        LogUtil.LOGI(TAG, " SubscribeServerString = " + SubscribeServerString);
        start = SubscribeServerString.indexOf("=");
        int end = SubscribeServerString.indexOf(",");
        // The count lies between the first = and the first comma after Subs=; in the example it is
        // 2.
        String SubServerNum = SubscribeServerString.substring(start + 1, end);
        int temp = Integer.valueOf(SubServerNum);
        if (server == 0) {
            SubTOSEENum = temp;
        } else if (server == 1) {
            SubTOUSANum = temp;
        }
        LogUtil.LOGI(TAG, " SubNum = " + temp);

        start = str.indexOf("UTCT=");
        // The DID list runs from after that comma up to the character just before UTCT=, which is
        // dropped; in the example this is SA,SB, split into two entries.
        String subDidString = SubscribeServerString.substring(end + 1, SubscribeServerString.indexOf("UTCT=") - 1);
        LogUtil.LOGI(TAG, " subDidString = " + subDidString);
        if (server == 0) {
            SubTOSEEDID = subDidString.split(",");
        } else if (server == 1) {
            SubTOUSADID = subDidString.split(",");
        }

        // The clock runs from after UTCT= to the last & in the whole reply, with the 0x prefix
        // removed before hex parsing; in the example 1A gives 26.
        end = str.lastIndexOf("&");
        String UTCTString = str.substring(start + 5, end);
        LogUtil.LOGI(TAG, " UTCT:" + UTCTString);
        if (server == 0) {
            UTCTTOSEEServerTime = Long.parseLong(UTCTString.substring(2), 16);
        } else if (server == 1) {
            UTCTTOUSAServerTime = Long.parseLong(UTCTString.substring(2), 16);
        }
    }

    public static String tocoSDKVersion() {
        return "1.0.3";
    }

    /**
     * Queued by tocoPushUnSubscribe; picks the server group from the DID and runs UnSubscribe on
     * the executor thread.
     */
    class UnSubscribeRunnable implements Runnable {
        private String did;
        private int mCH;

        private UnSubscribeRunnable(String did, int mCH) {
            this.did = did;
            this.mCH = mCH;
        }

        @Override
        public void run() {
            // Same choice as in Subscribe: TOSEE wins when both markers appear, and a DID with
            // neither marker uses group 0.
            int server = 0;
            if (did.contains("TOSEE")) {
                server = 0;
            } else if (did.contains("TOUSA")) {
                server = 1;
            }
            UnSubscribe(did, server, mCH);
        }
    }

    /**
     * Queued by tocoPushSubscribe; Subscribe chooses the server group itself from the DID.
     */
    class SubscribeRunnable implements Runnable {
        private String mDid;
        private int mCH;

        private SubscribeRunnable(String mDid, int mCH) {
            this.mDid = mDid;
            this.mCH = mCH;
        }

        @Override
        public void run() {
            Subscribe(mDid, mCH);
        }
    }

    /**
     * Initializes DPS, then NDT, then obtains the token, each step tried at most three times with
     * 100 ms pauses, and reports one combined result.
     */
    private class InitRunnable implements Runnable {
        @Override
        public void run() {
            int ret = 0;
            int count = 0;

            boolean DPSbInit = false;
            boolean NDTbInit = false;

            // DPS_Initialize accepts 0 and -2 as success; the NDT step below runs even when this
            // step fails.
            while (DPSbInit != true) {
                if (count >= 3) {
                    break;
                }

                ret = DPS_API.DPS_Initialize(TOCOPush.getDEES(), TOCOPush.getDP(), TOCOPush.getDEEK(), 0);
                LogUtil.LOGE("dps_init_deinit", "PushDPS Subscribe DPS_Initialize, ret : " + ret, false);
                if (ret == 0 || ret == -2) {
                    LogUtil.LOGI(TAG, "DPS_Initialize Success");
                    DPSbInit = true;
                } else {
                    LogUtil.LOGE(TAG, "DPS_Initialize fail, ret:" + ret + ", 请查看 DPS 错误码", true);
                    SystemClock.sleep(100);
                    count++;
                }
            }
            count = 0;
            // NDT initialization uses the getIEES and getAEE128K pair and accepts 0 and -1 as
            // success.
            while (NDTbInit != true) {
                if (count >= 3) {
                    break;
                }

                ret = NDT_API.NDT_PPCS_Initialize(TOCOPush.getIEES(), 0, null, TOCOPush.getAEE128K());
                if (ret == 0 || ret == -1) {
                    LogUtil.LOGI(TAG, "NDT_PPCS_Initialize Success");
                    NDTbInit = true;
                } else {
                    LogUtil.LOGE(TAG, "NDT_PPCS_Initialize fail, ret:" + ret + ", 请查看 NDT 错误码", true);
                    SystemClock.sleep(100);
                    count++;
                }
            }

            // Token handling is the same as in Subscribe: reuse the stored token, else acquire one
            // and save its first 32 bytes.
            DPS_token = SharedUtils.getString(mContext, "DPS_TOKEN");
            count = 0;
            while (DPS_token.length() == 0) {
                if (count >= 3) {
                    break;
                }
                byte[] token = new byte[48];
                Arrays.fill(token, (byte) 0);
                LogUtil.LOGI(TAG, " Initialize, ret = " + ret);
                LogUtil.LOGI(TAG, " Acquiring New Token!");
                ret = DPS_API.DPS_TokenAcquire(token, 48);
                if (ret < 0) {
                    LogUtil.LOGE(TAG, "DPS_TokenAcquire fail, ret:" + ret + ", 请查看 DPS 错误码", true);
                    SystemClock.sleep(100);
                    count++;
                } else {
                    LogUtil.LOGI(TAG, " DPS_TokenAcquire:" + ret);
                    DPS_token = new String(Arrays.copyOf(token, 32));
                    LogUtil.LOGI(TAG, " Acquired Token");

                    SharedUtils.setString(mContext, "DPS_TOKEN", DPS_token);
                    LogUtil.LOGI(TAG, "Acquired new DPS_Token");
                    break;
                }
            }

            // Success needs all three steps; ret is the code of the last library call made, which
            // is the NDT initialize code when a stored token was found.
            if (mOnDPSInitListener != null) {
                mOnDPSInitListener.onInitResult(DPSbInit && NDTbInit && DPS_token.length() > 0, ret);
            }

        }
    }

    /**
     * Queued by tocoPushChkSubscribe; queries the server group if needed, runs WiPN_ChkSubscribe
     * and passes the listener a copy of the subscribed DID-to-channel map.
     */
    private class ChkRunnable implements Runnable {
        private String mDid;
        private int mCH;

        private ChkRunnable(String mDid, int mCH) {
            this.mDid = mDid;
            this.mCH = mCH;
        }

        @Override
        public void run() {
            // A check may run without an init or subscribe in this process, so the token is
            // reloaded from preferences when the static field is empty.
            if (DPS_token == null || DPS_token.equals("")) {
                DPS_token = SharedUtils.getString(mContext, "DPS_TOKEN");
            }

            int ret = 0;
            int server = 0;

            if (mDid.contains("TOSEE")) {
                server = 0;
            } else if (mDid.contains("TOUSA")) {
                server = 1;
            }

            int count = 0;

            // Same per-group query loop as subscribe: skipped when the group was already queried,
            // at most three attempts otherwise.
            if (server == 0) {
                count = 0;
                while (true) {
                    if (isTOSEEQuery) {
                        break;
                    }

                    if (count >= 3) {
                        break;
                    }

                    query(server, mDid);
                    count++;
                }
            } else if (server == 1) {
                count = 0;
                while (true) {
                    if (isTOUSAQuery) {
                        break;
                    }
                    if (count >= 3) {
                        break;
                    }

                    query(server, mDid);
                    count++;
                }
            }

            boolean isquery = false;
            if (server == 0) {
                isquery = isTOSEEQuery;
            } else if (server == 1) {
                isquery = isTOUSAQuery;
            }

            // A fresh map is handed to the listener, so later checks that clear the shared map do
            // not change what the listener received.
            Map<String, String> SubMaps = new HashMap<String, String>();
            ret = -1;
            if (isquery) {
                ret = WiPN_ChkSubscribe(mDid, DPS_token, server, mCH);
                // Entries are copied only when the check succeeded; otherwise the listener gets an
                // empty map with the error code, or -1 when no query succeeded.
                if (ret >= 0) {
                    SubMaps.putAll(gSubscribed_DID_CH);
                }
            }

            if (mOnDPSChkListener != null) {
                mOnDPSChkListener.onChkResult(SubMaps, ret);
            }

        }
    }
}
