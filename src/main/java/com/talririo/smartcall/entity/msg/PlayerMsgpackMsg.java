/*
 * Turns raw msgpack frames from the server into typed message objects. fromBytes first reads only
 * the common header to learn msgId, then rereads the same bytes as the class chosen for that id.
 * Many replies go through readHeader or readHeader2, which read a ret code first and decode the
 * full reply only when ret is 0, otherwise returning the header with a localized error text. Those
 * texts come from the R.array.error_msg array loaded when the lazily created singleton is built,
 * and updateArrays reloads them. A decoding exception is logged and turned into null, as is any id
 * with no case.
 */
package com.talririo.smartcall.entity.msg;

import android.text.TextUtils;

import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.push.ServerPushMsg;
import com.talririo.smartcall.entity.msg.req.HistoryBitRsp;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.entity.msg.rsp.AttributeRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevNewRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckCidVersionRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.ClientSceneCidListRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateAccountRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.LoginRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgBellCallListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgCidSdcardFormatRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgCidlistRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgClientEfamlGetBellsRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgClientEfamlMsgListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgClientMagGetWarnRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgClientMagSetWarnRsq;
import com.talririo.smartcall.entity.msg.rsp.MsgClientMagStatusListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgRspBase;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgRspRound;
import com.talririo.smartcall.entity.msg.rsp.MsgDevGYROCfgRspTly;
import com.talririo.smartcall.entity.msg.rsp.MsgDeviceHasMobileRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEfamilyListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEfamilyMsgSafeListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEfamilyVoicemsgListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgEnableSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgForgetPassByEmailRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgGetCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgHistoryListBaseRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgClearRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgCountRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgDeleteRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgMsgSystemRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgRelayMaskInfoRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSeqCidlistRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSeqEnableSceneRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgSetCidAliasRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgShareListRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgShareRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgUnbindCidRsp;
import com.talririo.smartcall.entity.msg.rsp.MsgUnshareRsp;
import com.talririo.smartcall.entity.msg.rsp.ReportRandomRsp;

import java.io.IOException;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;

public class PlayerMsgpackMsg {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PlayerMsgpackMsg instance = null;
    private PlayerMsgpackMsg() {
        // Loads the localized error texts once so later lookups read the cached array; MyApp's
        // context must be available when getInstance is first called.
        if (strs == null) {
            strs = MyApp.getContext().getResources().getStringArray(R.array.error_msg);
        }
    }

    /**
     * Indexed by ret + 1, so entry 0 belongs to ret -1 and entry 1 to ret 0.
     */
    private String[]  strs = null;

    /**
     * 先按响应头解析，成功时再按指定类型解析
     * @param msgPack 指定的MessagePack解析对象
     * @param bytes    数据
     */
    private MsgpackMsg.MsgHeader readHeader(MessagePack msgPack, byte[] bytes, Class<?> c) throws IOException {
        // Reads the same bytes as a bare response header first, to get ret without committing to
        // the full reply type.
        RspMsgHeader rspHeader = msgPack.read(bytes, RspMsgHeader.class);
        // Only ret below 59 gets a text, e.g. ret 3 takes strs[4]; ret 58 needs at least 60
        // entries, and a ret below -1 indexes out of range, which fromBytes catches and turns into
        // null.
        if (rspHeader.ret < 59) {
            rspHeader.msg = strs[rspHeader.ret + 1];
        }
        MsgpackMsg.MsgHeader result;
        // Only a zero ret decodes class c; otherwise the caller gets the RspMsgHeader with ret and
        // msg, so callers must check the returned type.
        if (rspHeader.ret == 0) {
            result = (MsgpackMsg.MsgHeader) msgPack.read(bytes, c);
        } else {
            result = rspHeader;
        }
        return result;
    }

    /**
     * Same steps as readHeader but reads ret through BignumberRspMsgHeader; used for the 16xxx
     * replies below.
     */
    private MsgpackMsg.MsgHeader readHeader2(MessagePack msgPack, byte[] bytes, Class<?> c) throws IOException {
        BignumberRspMsgHeader rspHeader = msgPack.read(bytes, BignumberRspMsgHeader.class);
        if (rspHeader.ret < 59) {
            rspHeader.msg = strs[rspHeader.ret + 1];
        }
        MsgpackMsg.MsgHeader result;
        if (rspHeader.ret == 0) {
            result = (MsgpackMsg.MsgHeader) msgPack.read(bytes, c);
        } else {
            result = rspHeader;
        }
        return result;
    }
    /**
     * Re-reads the error texts from the current resources so later ret lookups use them, and
     * returns the new array.
     */
    public String[] updateArrays(){
        strs = MyApp.getContext().getResources().getStringArray(R.array.error_msg);
        return strs;
    }

    /**
     * The unlocked check avoids locking once the instance exists; the second check inside the lock
     * keeps two racing threads from both constructing it.
     */
    public static PlayerMsgpackMsg getInstance() {
        if (instance == null) {
            synchronized (PlayerMsgpackMsg.class) {
                if (instance == null) {
                    instance = new PlayerMsgpackMsg();
                }
            }
        }
        return instance;
    }

    /**
     * Each call uses a fresh MessagePack, so no decoder state is shared between calls; the chosen
     * type rereads the whole buffer from the start.
     */
    public MsgpackMsg.MsgHeader fromBytes(/*absolutely not null */byte[] data) {
        MessagePack msgPack = new MessagePack();
        MsgpackMsg.MsgHeader header = null;
        try {
            // header stays null if this read fails, which the catch logs as id -1.
            header = msgPack.read(data, MsgpackMsg.MsgHeader.class);
            switch (header.msgId) {
                case 1://umpkg_mobile_info_sync_servers_req
                    return msgPack.read(data, MsgLoginServers.class);
                case 13:
                    return msgPack.read(data, MsgHistoryInfo.class);
                case 28:
                    return msgPack.read(data, HistoryBitRsp.class);
                // Tries the list reply first and falls back to HistoryBitRsp on any exception; if
                // the fallback also fails, the outer catch returns null.
                case 15://删除录像要解析的是MsgHistoryListBaseRsp,请求录像兼容HistoryBitRsp
                    try {
                        return msgPack.read(data, MsgHistoryListBaseRsp.class);
                    } catch (Exception e) {
                        return msgPack.read(data, HistoryBitRsp.class);
                    }
                case 16://门铃呼叫客户端消息
                    return msgPack.read(data, MsgClientBellPress.class);
                case 18://门铃服务器获取
                    // Only a MessageTypeException triggers the MsgServers fallback; other errors
                    // reach the outer catch and give null.
                    try {
                        return msgPack.read(data, MsgServerConfig.class);
                    } catch (MessageTypeException e) {
                        return msgPack.read(data, MsgServers.class);
                    }
                case 19:
                    return msgPack.read(data, MsgRelayServer.class);
                case 21:
                    return msgPack.read(data, MsgRelayMaskInfoRsp.class);
                case 26:
                    return msgPack.read(data, MsgIdBellConnected.class);
                case 29:
                    return msgPack.read(data, MsgEFamilyCallClient.class);
                case 31:
                    return msgPack.read(data, MsgEfamilyCallCancel.class);
                case 113:
                    return msgPack.read(data, MsgClientReportSim.class);
                case 114:
                    return msgPack.read(data, MsgSyncSdcard.class);
                case 119:
                    return msgPack.read(data, MsgCidSdcardFormatRsp.class);
                case 128:
                    return msgPack.read(data, CidPushOssConfig.class);
                case 129:
                    return msgPack.read(data, ClientPushOSSConfigRsp.class);
                // These ids carry nothing past the header, so the plain header is returned.
                case 27:
                case 120:
                case 17103:
                    //收到
                    return msgPack.read(data, MsgpackMsg.MsgHeader.class);
                // For readHeader cases the typed reply comes back only when ret is 0; otherwise an
                // RspMsgHeader with its error text.
                case 1002://get code
                    return readHeader(msgPack, data, MsgGetCodeRsp.class);
                case 1006: //登录 OP_CODE_USER_REG_BY_EMAIL
                case 1008: //注册 OP_CODE_USER_REG_BY_PHONE
                case 1011: //修改邮箱密码 OP_CODE_USER_PASSWD_CHANGE_BY_EMAIL
                case 1013: //修改手机密码 OP_CODE_USER_PASSWD_CHANGE_BY_PHONE
                case 1015: //验证码登录 OP_CODE_USER_LOGIN_BY_VERIFY
                case 1053: //邮箱验证码登录OP_CODE_USER_LOGIN_V3 = 1053
                case 1055: //手机验证码登录OP_CODE_USER_LOGIN_V2
                    return readHeader(msgPack, data, LoginRsp.class);
                case 1009:
                    return msgPack.read(data, MsgSyncLogout.class);
                case 1017: //绑定设备
                    // Decoded directly instead of through readHeader, so a BindingDevRsp is
                    // returned even on failure, with msg filled from strs when ret is below 59.
                    BindingDevRsp bindingDevRsp = msgPack.read(data, BindingDevRsp.class);
                    if (bindingDevRsp.ret < 59) {
                        bindingDevRsp.msg = strs[bindingDevRsp.ret + 1];
                    }
                    return bindingDevRsp;
                case 1019:
                    return readHeader(msgPack, data, MsgUnbindCidRsp.class);
                case 1021://set cid name
                    return readHeader(msgPack, data, MsgSetCidAliasRsp.class);
                case 1025: //获取用户信息
                case 1027: //修改用户信息
                    return readHeader(msgPack, data, AccountInfo.class);
                case 1029: //绑定列表
                    return readHeader(msgPack, data, MsgCidlistRsp.class);
                case 1031:
                    return readHeader(msgPack, data, RspMsgHeader.class);
                case 1033:
                    return readHeader(msgPack, data, MsgEnableSceneRsp.class);
                case 1047:
                    // Checks ret itself before calling readHeader, which reads the header again;
                    // on failure the raw header is returned without the strs lookup, so msg keeps
                    // what the server sent.
                    RspMsgHeader rsp = msgPack.read(data, RspMsgHeader.class);
                    if (rsp.ret == 0) {
                        return readHeader(msgPack, data, MsgShareRsp.class);
                    }
                    return rsp;
                case 1049:
                    return readHeader(msgPack, data, MsgUnshareRsp.class);
                case 1051:
                    return readHeader(msgPack, data, MsgShareListRsp.class);
                case 105:
                case 1057:
                case 1059:
                    // 105 is grouped with 1057 and 1059 and parsed the same way.
                    return readHeader(msgPack, data, MsgDeviceConfig.class);
                case 1061:
                    return readHeader(msgPack, data, MsgForgetPassByEmailRsp.class);
                case 1067:
                    return msgPack.read(data, MsgStatusSdcardToClient.class);
                case 1070:
                    return readHeader(msgPack, data, MsgBellCallListRsp.class);
                case 1086:
                case 1096:
                case 1109:
                    // These replies are read as bare headers with no strs lookup, so msg stays as
                    // received.
                    return msgPack.read(data, RspMsgHeader.class);
                case 1088:
                    return msgPack.read(data, MsgDeviceHasMobileRsp.class);
                case 1093:
                    return msgPack.read(data, MsgClientMagStatusListRsp.class);
                case 1094:
                    return msgPack.read(data, MsgClientPushSimpleNotice.class);
                case 1098:
                    return msgPack.read(data, MsgClientEfamlGetBellsRsp.class);
                case 1101:
                    return msgPack.read(data, MsgClientEfamlMsgListRsp.class);
                case 1103: //set client hides warns
                    return msgPack.read(data, MsgClientMagSetWarnRsq.class);
                case 1105: //get client hides warns
                    return msgPack.read(data, MsgClientMagGetWarnRsp.class);
                case 1117:
                    // Reads a base view to learn key, then rereads as the subtype it names, e.g.
                    // key "tly" gives MsgDevGYROCfgRspTly; a null or empty key is logged and gives
                    // null, and any other key gives null without a log.
                    MsgDevGYROCfgRspBase base = msgPack.read(data, MsgDevGYROCfgRspBase.class);
                    if (base == null || TextUtils.isEmpty(base.key)) {
                        DswLog.e("base is invalid");
                        return null;
                    }
                    if (TextUtils.equals(base.key, "tly")) {
                        return msgPack.read(data, MsgDevGYROCfgRspTly.class);
                    } else if (TextUtils.equals(base.key, "round")) {
                        return msgPack.read(data, MsgDevGYROCfgRspRound.class);
                    } else {
                        return null;
                    }
                case 1064:
                    return msgPack.read(data, MsgSyncCidOnline.class);
                case 1065:
                    return msgPack.read(data, MsgSyncCidOffline.class);
                case 1066:
                    return msgPack.read(data, MsgPush.class);
                case 1078:
                    return readHeader(msgPack, data, MsgEfamilyVoicemsgListRsp.class);
                case 1082:
                    return readHeader(msgPack, data, MsgEfamilyMsgSafeListRsp.class);
                case 1072:
                case 1074:
                    return readHeader(msgPack, data, MsgEfamlGetSetAlarmParent.class);
                case 1076:
                    return readHeader(msgPack, data, MsgEfamilyListRsp.class);
                case 16005:
                    return msgPack.read(data, CheckCodeRsp.class);//验证验证码
                case 16015:
                    return msgPack.read(data, DeactivateAccountRsp.class);//用邮箱验证码注销账号
                case 16017:
                    return msgPack.read(data, DeactivateCodeRsp.class);//获取验证码
                case 16201:
                    return msgPack.read(data, BindingDevNewRsp.class);
                case 16501://sequence require
                    // The target class is the header type itself, so on success the same
                    // BignumberRspMsgHeader is read twice.
                    return readHeader2(msgPack, data, BignumberRspMsgHeader.class);
                case 16503:
                    return readHeader2(msgPack, data, MsgSeqEnableSceneRsp.class);
                case 16205:
                    return readHeader2(msgPack, data, MsgSeqCidlistRsp.class);
                case 16219:
                    return readHeader2(msgPack, data, ClientSceneCidListRsp.class);
                case 16221:
                    return readHeader2(msgPack, data, CheckCidVersionRsp.class);
                case 16223:
                    return msgPack.read(data, ReportRandomRsp.class);
                case 16601:
                    return readHeader2(msgPack, data, MsgMsgCountRsp.class);
                case 16603:
                    return readHeader2(msgPack, data, MsgMsgListRsp.class);
                case 16605:
                    return readHeader2(msgPack, data, MsgMsgClearRsp.class);
                case 16607:
                    // Read directly, so no error text is filled in from strs.
                    return msgPack.read(data, BignumberRspMsgHeader.class);
                case 16609:
                    return readHeader2(msgPack, data, MsgMsgSystemRsp.class);
                case 16611:
                    return readHeader2(msgPack, data, MsgMsgDeleteRsp.class);
                case 20006:
                    return msgPack.read(data, MsgpackMsg.MsgForwardData.class);
                case 20007:
                    return msgPack.read(data, MsgpackMsg.MsgForwardDataAck.class);
                case 20261:
                    return msgPack.read(data, UniversalMsg.Respone.class);
                case 20299:
                    return msgPack.read(data, ServerPushMsg.class);
                case 17207:
                    return msgPack.read(data, AppversionRsp.class);
                case 17101:
                    return msgPack.read(data, MsgQueryFeedbackRsp.class);
                case 17205:
                    return msgPack.read(data, AttributeRsp.class);//属性同步应答
            }
        } catch (Exception e) {
            // data is a byte array, so string concatenation logs its type and identity hash, not
            // its contents.
            DswLog.e("msg pack is err: " + (header == null ? -1 : header.msgId) + "," + data);
            DswLog.ex(e.toString());
        }
        // Reached after an exception or for any msgId with no case; callers must handle null.
        return null;
    }
}
