/*
 * Maps numeric message ids to the classes their msgpack bodies are decoded into, and caches two
 * localized string arrays read from app resources. The id table is filled once in a static
 * initializer and afterwards only read through getMsgType, which MsgpackNotificationHelper uses
 * both to pick a decode target and to check an already decoded payload's type. The string arrays
 * are loaded lazily on first access and reloaded by onConfigurationChanged. The nested interfaces
 * let callers read common fields such as a cid, time or response code from a decoded model without
 * knowing its concrete class.
 */
package com.talririo.smartcall.utils;

import android.content.res.Resources;
import android.util.SparseArray;

import com.bumptech.glide.load.model.GlideUrl;
import com.talririo.jiafeigou.R;
import com.talririo.publicApi.DP;
import com.talririo.publicApi.MsgpackMsg;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.entity.msg.AccountInfo;
import com.talririo.smartcall.entity.msg.BignumberRspMsgHeader;
import com.talririo.smartcall.entity.msg.CidPushOssConfig;
import com.talririo.smartcall.entity.msg.ClientGetAWSCredentialsRsp;
import com.talririo.smartcall.entity.msg.ClientPushOSSConfigRsp;
import com.talririo.smartcall.entity.msg.MsgAudioControl;
import com.talririo.smartcall.entity.msg.MsgClientBellPress;
import com.talririo.smartcall.entity.msg.MsgClientPushSimpleNotice;
import com.talririo.smartcall.entity.msg.MsgClientReportSim;
import com.talririo.smartcall.entity.msg.MsgDeviceConfig;
import com.talririo.smartcall.entity.msg.MsgEFamilyCallClient;
import com.talririo.smartcall.entity.msg.MsgEFamilyCallStatus;
import com.talririo.smartcall.entity.msg.MsgEfamilyCallCancel;
import com.talririo.smartcall.entity.msg.MsgEfamlGetSetAlarmParent;
import com.talririo.smartcall.entity.msg.MsgHistoryInfo;
import com.talririo.smartcall.entity.msg.MsgIdBellConnected;
import com.talririo.smartcall.entity.msg.MsgLoginServers;
import com.talririo.smartcall.entity.msg.MsgPush;
import com.talririo.smartcall.entity.msg.MsgRelayServer;
import com.talririo.smartcall.entity.msg.MsgServerConfig;
import com.talririo.smartcall.entity.msg.MsgStatusSdcardToClient;
import com.talririo.smartcall.entity.msg.MsgSyncCidOffline;
import com.talririo.smartcall.entity.msg.MsgSyncCidOnline;
import com.talririo.smartcall.entity.msg.MsgSyncLogout;
import com.talririo.smartcall.entity.msg.MsgSyncSdcard;
import com.talririo.smartcall.entity.msg.RspMsgHeader;
import com.talririo.smartcall.entity.msg.push.ServerPushMsg;
import com.talririo.smartcall.entity.msg.req.HistoryBitRsp;
import com.talririo.smartcall.entity.msg.req.MsgRelayMaskInfoReq;
import com.talririo.smartcall.entity.msg.rsp.AdInfoRsp;
import com.talririo.smartcall.entity.msg.rsp.AppversionRsp;
import com.talririo.smartcall.entity.msg.rsp.AttributeRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevNewRsp;
import com.talririo.smartcall.entity.msg.rsp.BindingDevRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckCidVersionRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.CheckVersionRsp;
import com.talririo.smartcall.entity.msg.rsp.ClientSceneCidListRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateAccountRsp;
import com.talririo.smartcall.entity.msg.rsp.DeactivateCodeRsp;
import com.talririo.smartcall.entity.msg.rsp.LoginRsp;
import com.talririo.smartcall.entity.msg.rsp.MIDClientGetServiceUrlRsp;
import com.talririo.smartcall.entity.msg.rsp.MIDRobotGetMultiDataRsp;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgTypeMap {
    /**
     * Id-to-class table keyed on primitive ints, so lookups avoid boxing, and an id with no entry
     * yields null from get. Several ids share one class, so a class alone cannot tell you which id
     * produced a payload.
     */
    private static final SparseArray<Class<?>> sMsgTypeMap;
    private static final SparseArray<Map<Object, Class<?>>> sDynamicMsgTypeMap;

    static {
        // A put with a key that is already present replaces the earlier value, so the last put for
        // an id wins and any id listed twice must map to the same class each time for the table to
        // read as written.
        sMsgTypeMap = new SparseArray<>();
        sMsgTypeMap.put(20201, DP.QueryDPRsp.class);
        sMsgTypeMap.put(20210, DP.ReceivedDP.class);
        // Ids 20210 and 20211 both decode to DP.ReceivedDP, so code that must tell them apart has
        // to read the id from the notification rather than the payload type.
        sMsgTypeMap.put(20211, DP.ReceivedDP.class);
        sMsgTypeMap.put(20203, DP.SetDPRsp.class);
        sMsgTypeMap.put(20213, MIDRobotGetMultiDataRsp.class);
        sMsgTypeMap.put(119, MsgCidSdcardFormatRsp.class);
        sMsgTypeMap.put(16307, ClientGetAWSCredentialsRsp.class);
        sMsgTypeMap.put(16607, BignumberRspMsgHeader.class);
        sMsgTypeMap.put(1098, MsgClientEfamlGetBellsRsp.class);
        sMsgTypeMap.put(1094, MsgClientPushSimpleNotice.class);
        sMsgTypeMap.put(1101, MsgClientEfamlMsgListRsp.class);
        sMsgTypeMap.put(128, CidPushOssConfig.class);
        sMsgTypeMap.put(29, MsgEFamilyCallClient.class);
        sMsgTypeMap.put(1093, MsgClientMagStatusListRsp.class);
        sMsgTypeMap.put(1103, MsgClientMagSetWarnRsq.class);
        sMsgTypeMap.put(1105, MsgClientMagGetWarnRsp.class);
        sMsgTypeMap.put(31, MsgEfamilyCallCancel.class);
        sMsgTypeMap.put(113, MsgClientReportSim.class);
        sMsgTypeMap.put(20261, UniversalMsg.Respone.class);
        sMsgTypeMap.put(20006, MsgpackMsg.MsgForwardData.class);
        sMsgTypeMap.put(20007, MsgpackMsg.MsgForwardDataAck.class);
        sMsgTypeMap.put(20299, ServerPushMsg.class);
        sMsgTypeMap.put(17205, AttributeRsp.class);
        sMsgTypeMap.put(17207, AppversionRsp.class);
        sMsgTypeMap.put(129, ClientPushOSSConfigRsp.class);
        sMsgTypeMap.put(16015, DeactivateAccountRsp.class);
        sMsgTypeMap.put(16017, DeactivateCodeRsp.class);
        sMsgTypeMap.put(16005, CheckCodeRsp.class);
        sMsgTypeMap.put(16219, ClientSceneCidListRsp.class);
        sMsgTypeMap.put(16221, CheckCidVersionRsp.class);
        sMsgTypeMap.put(28, HistoryBitRsp.class);
        sMsgTypeMap.put(15, MsgHistoryListBaseRsp.class);
        sMsgTypeMap.put(16, MsgClientBellPress.class);
        sMsgTypeMap.put(18, MsgServerConfig.class);
        sMsgTypeMap.put(1, MsgLoginServers.class);
        sMsgTypeMap.put(13, MsgHistoryInfo.class);
        // Seven ids (1011, 1053, 1055, 1008, 1013, 1015, 1006) all decode to LoginRsp; for each of
        // them isSafe accepts a LoginRsp or any subclass.
        sMsgTypeMap.put(1011, LoginRsp.class);
        sMsgTypeMap.put(1053, LoginRsp.class);
        sMsgTypeMap.put(1055, LoginRsp.class);
        sMsgTypeMap.put(1008, LoginRsp.class);
        sMsgTypeMap.put(1013, LoginRsp.class);
        sMsgTypeMap.put(1015, LoginRsp.class);
        sMsgTypeMap.put(1006, LoginRsp.class);
        sMsgTypeMap.put(1002, MsgGetCodeRsp.class);
        sMsgTypeMap.put(1061, MsgForgetPassByEmailRsp.class);
        sMsgTypeMap.put(1066, MsgPush.class);
        sMsgTypeMap.put(114, MsgSyncSdcard.class);
        sMsgTypeMap.put(1065, MsgSyncCidOffline.class);
        sMsgTypeMap.put(1064, MsgSyncCidOnline.class);
        sMsgTypeMap.put(1021, MsgSetCidAliasRsp.class);
        sMsgTypeMap.put(1029, MsgCidlistRsp.class);
        sMsgTypeMap.put(16205, MsgSeqCidlistRsp.class);
        sMsgTypeMap.put(1019, MsgUnbindCidRsp.class);
        sMsgTypeMap.put(16223, ReportRandomRsp.class);
        sMsgTypeMap.put(16201, BindingDevNewRsp.class);
        sMsgTypeMap.put(1017, BindingDevRsp.class);
        sMsgTypeMap.put(1033, MsgEnableSceneRsp.class);
        sMsgTypeMap.put(16503, MsgSeqEnableSceneRsp.class);
        // RspMsgHeader serves ids 1031, 1109, 1086 and 1096; id 1031 is also one of the ids
        // isSceneSerialMessage reports.
        sMsgTypeMap.put(1031, RspMsgHeader.class);
        sMsgTypeMap.put(16501, BignumberRspMsgHeader.class);
        sMsgTypeMap.put(1027, AccountInfo.class);
        sMsgTypeMap.put(1025, AccountInfo.class);
        sMsgTypeMap.put(1067, MsgStatusSdcardToClient.class);
        // Id 119 is already registered above with the same class, so this put replaces the entry
        // with an identical value and the table is unchanged.
        sMsgTypeMap.put(119, MsgCidSdcardFormatRsp.class);
        sMsgTypeMap.put(1051, MsgShareListRsp.class);
        sMsgTypeMap.put(1047, MsgShareRsp.class);
        sMsgTypeMap.put(1049, MsgUnshareRsp.class);
        sMsgTypeMap.put(1078, MsgEfamilyVoicemsgListRsp.class);
        sMsgTypeMap.put(16611, MsgMsgDeleteRsp.class);
        sMsgTypeMap.put(16601, MsgMsgCountRsp.class);
        sMsgTypeMap.put(16605, MsgMsgClearRsp.class);
        sMsgTypeMap.put(16603, MsgMsgListRsp.class);
        sMsgTypeMap.put(1082, MsgEfamilyMsgSafeListRsp.class);
        sMsgTypeMap.put(16609, MsgMsgSystemRsp.class);
        sMsgTypeMap.put(1076, MsgEfamilyListRsp.class);
        sMsgTypeMap.put(1009, MsgSyncLogout.class);
        sMsgTypeMap.put(1059, MsgDeviceConfig.class);
        sMsgTypeMap.put(1057, MsgDeviceConfig.class);
        sMsgTypeMap.put(105, MsgDeviceConfig.class);
        sMsgTypeMap.put(1074, MsgEfamlGetSetAlarmParent.class);
        sMsgTypeMap.put(1072, MsgEfamlGetSetAlarmParent.class);
        sMsgTypeMap.put(19, MsgRelayServer.class);
        sMsgTypeMap.put(21, MsgRelayMaskInfoRsp.class);
        sMsgTypeMap.put(1070, MsgBellCallListRsp.class);
        sMsgTypeMap.put(26, MsgIdBellConnected.class);
        // Ids 120 and 27 decode into the generic MsgpackMsg.MsgHeader rather than a dedicated
        // model class.
        sMsgTypeMap.put(120, MsgpackMsg.MsgHeader.class);
        sMsgTypeMap.put(27, MsgpackMsg.MsgHeader.class);
        sMsgTypeMap.put(1088, MsgDeviceHasMobileRsp.class);
        sMsgTypeMap.put(1109, RspMsgHeader.class);
        sMsgTypeMap.put(1086, RspMsgHeader.class);
        sMsgTypeMap.put(1096, RspMsgHeader.class);
        // Id 1117 is registered here with the base config class; the variant classes live only in
        // sDynamicMsgTypeMap, so getMsgType returns the base class for this id.
        sMsgTypeMap.put(1117, MsgDevGYROCfgRspBase.class);
        sMsgTypeMap.put(3205, CheckVersionRsp.class);
        sMsgTypeMap.put(32, MsgEFamilyCallStatus.class);
        sMsgTypeMap.put(20, MsgRelayMaskInfoReq.class);
        sMsgTypeMap.put(9, MsgAudioControl.class);
        sMsgTypeMap.put(17201, AdInfoRsp.class);
        sMsgTypeMap.put(16325, MIDClientGetServiceUrlRsp.class);
    }

    static {
        sDynamicMsgTypeMap = new SparseArray<>();
        // concrete response types for message 1117, keyed by device variant
        Map<Object, Class<?>> map = new HashMap<>();
        map.put("tly", MsgDevGYROCfgRspTly.class);
        map.put("round", MsgDevGYROCfgRspRound.class);
        sDynamicMsgTypeMap.put(1117, map);
    }

    /**
     * Plain table lookup with no fallback: returns null for any unregistered id, for example
     * 20225, which isDpMessage recognises, and callers treat null as having no model class. Only
     * sMsgTypeMap is consulted.
     */
    public static Class<?> getMsgType(int msgId) {
        return sMsgTypeMap.get(msgId);
    }

    /**
     * Null until first read through a getter or until onConfigurationChanged runs; after that each
     * holds the array for the configuration current at load time.
     */
    private static String[] sErrorMsgs;
    private static String[] sModes;

    /**
     * Reloads both arrays unconditionally so text looked up after a configuration change, such as
     * a locale switch, comes from the new resources; without this call the getters keep returning
     * the arrays loaded earlier, since they only load while the cache is null.
     */
    public static void onConfigurationChanged() {
        Resources resources = ContextUtils.getContext().getResources();
        MsgTypeMap.sErrorMsgs = resources.getStringArray(R.array.error_msg);
        MsgTypeMap.sModes = resources.getStringArray(R.array.modes);
    }

    /**
     * Loads the error text array on first use and returns the same cached array afterwards.
     * MsgpackNotificationHelper indexes it with a response code plus one, so entry 0 is never used
     * for a code and entry n describes code n-1.
     */
    public static String[] getErrorMsgString() {
        if (sErrorMsgs == null) {
            sErrorMsgs = ContextUtils.getContext().getResources().getStringArray(R.array.error_msg);
        }
        return sErrorMsgs;
    }

    /**
     * Same lazy pattern as getErrorMsgString; the cached array itself is returned, so a caller
     * that writes into it changes what later callers see.
     */
    public static String[] getModeString() {
        if (sModes == null) {
            sModes = ContextUtils.getContext().getResources().getStringArray(R.array.modes);
        }
        return sModes;
    }

    /**
     * Implemented by decoded models that carry a cid; getCidFromNotification reads that value from
     * any such payload without casting to a concrete class.
     */
    public interface CidAware {
        String cid();
    }

    public interface TimeAware {
        long time();
    }

    /**
     * Exposes picture URLs as GlideUrl values, one at a time by index or as a whole list, so image
     * loading code can take them from any implementing model.
     */
    public interface PictureAware {

        int count();

        GlideUrl getPicture(int index);

        List<GlideUrl> getPictures();
    }

    /**
     * Raw List return type: the element type is unchecked, so callers cast items themselves.
     */
    public interface ListAware {
        List list();
    }

    /**
     * Common view of a response as a numeric code, a message id and a text message.
     */
    public interface ReponseAware {
        int code();

        int msgId();

        String msg();
    }
}
