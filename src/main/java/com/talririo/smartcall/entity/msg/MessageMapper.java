/*
 * Holder of the data-point (DP) payload models of the message centre and the bodies of the
 * universal (20260/20261) AI requests and replies. A DP payload is chosen by its DP id.
 */
package com.talririo.smartcall.entity.msg;

import android.content.Context;
import android.text.format.DateFormat;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talririo.publicApi.DP;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;

public class MessageMapper {

    /**
     * One stored data point: its DP id, version (time in ms) and packed value.
     */
    @Message
    public static class DPHeader implements MultiItemEntity {
        @Index(0)
        public int msgId;
        @Index(1)
        public long version;
        @Index(2)
        public byte[] bytes;

        public DPHeader() {
        }

        public DPHeader(int msgId, long version, byte[] bytes) {
            this.msgId = msgId;
            this.version = version;
            this.bytes = bytes;
        }

        /**
         * 1: alarm with pictures, 3: SD card, 2: text only.
         */
        @Override
        public int getItemType() {
            switch (msgId) {
                case 401:
                case 505:
                case 526:
                case 544:
                case 545:
                case 556:
                case 558:
                case 563:
                case 564:
                case 565:
                case 566:
                    return 1;
                case 204:
                case 222:
                    return 3;
                default:
                    return 2;
            }
        }

        /**
         * The day of this item in the user's date format.
         */
        public String getMonthStr(Context context) {
            return DateFormat.getDateFormat(context).format(new Date(version));
        }
    }

    /**
     * A DP id and version; version -1 stands for all versions.
     */
    @Message
    public static class DPPair {
        @Index(0)
        public long msgId;
        @Index(1)
        public long version;

        public DPPair(long msgId, long version) {
            this.msgId = msgId;
            this.version = version;
        }
    }

    /**
     * Alarm picture message (DP 505, 545, 556, 565, 566).
     */
    @Message
    public static class DPAlarm {
        @Index(0)
        public long time;
        //number of pictures
        @Index(1)
        public int fileIndex;
        @Index(2)
        public int ossType;
        @Index(3)
        public int dir_type;
        @Optional
        @Index(4)
        public int[] objects;
    }

    /**
     * Human detection message (DP 544, 558, 563, 564).
     */
    @Message
    public static class HumanDetectAlarm extends DPAlarm {
        @Optional
        @Index(5)
        public ArrayList<Map<String, String>> attributes;
    }

    /**
     * Face recognition message (DP 526).
     */
    @Message
    public static class DPCameraAIWarmMsg {
        @Index(0)
        public long time;
        @Index(1)
        public int regionType;
        @Index(2)
        public List<AIPerson> persons = new ArrayList<>();

        public DPCameraAIWarmMsg() {
        }

        /**
         * Fills this from an unpacked value; persons stays empty when it does not match.
         */
        public void unpack(Value value) {
            try {
                DPCameraAIWarmMsg msg = new MessagePack().convert(value, DPCameraAIWarmMsg.class);
                time = msg.time;
                regionType = msg.regionType;
                if (msg.persons != null) {
                    persons = msg.persons;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Message
    public static class AIPerson {
        @Index(0)
        public String name;
        @Index(1)
        public float Temperature;
    }

    /**
     * SD card summary (DP 222).
     */
    @Message
    public static class DPSdcardSummary {
        @Index(0)
        public boolean hasSdcard;
        @Index(1)
        public int errCode;

        public DPSdcardSummary() {
        }
    }

    /**
     * SD card state (DP 204), laid out like DP.DPSdStatus.
     */
    @Message
    public static class NewSdcardMsg {
        @Index(0)
        public long total;
        @Index(1)
        public long used;
        @Index(2)
        public int sd_error;
        @Index(3)
        public boolean hasSdcard;
    }

    /**
     * Doorbell call (DP 401); isOk 1 answered, 0 missed.
     */
    @Message
    public static class DPIDBellCallMsg {
        @Index(0)
        public int isOk;
        @Index(1)
        public long time;
        @Index(2)
        public int regionType;
    }

    /**
     * Device shared with / unshared from an account (DP 603).
     */
    @Message
    public static class DevAccountShare {
        @Index(0)
        public String account;
        @Index(1)
        public boolean isShare;
    }

    /**
     * AI service key of one product (universal reply 26), kept as JSON in the preferences.
     */
    public static class TokenInfo {
        private String product_page;
        private String service_key;
        private String service_key_seceret;

        public TokenInfo() {
        }

        public String getProduct_page() {
            return product_page;
        }

        public String getService_key() {
            return service_key;
        }

        public String getService_key_seceret() {
            return service_key_seceret;
        }

        /**
         * Reads the reply [vid, [product_page, service_key, service_key_seceret], ...] and adds one
         * TokenInfo per product to list.
         */
        public void unpack(Value value, List<TokenInfo> list) {
            if (value == null || !value.isArrayValue()) return;
            ArrayValue array = value.asArrayValue();
            for (int i = 1; i < array.size(); i++) {
                Value item = array.get(i);
                if (!item.isArrayValue() || item.asArrayValue().size() < 3) continue;
                ArrayValue fields = item.asArrayValue();
                TokenInfo info = new TokenInfo();
                info.product_page = fields.get(0).asRawValue().getString();
                info.service_key = fields.get(1).asRawValue().getString();
                info.service_key_seceret = fields.get(2).asRawValue().getString();
                list.add(info);
            }
        }
    }

    /**
     * Body of universal request 17: messages of a person, a face or all, before time.
     */
    @Message
    public static class FetchMsgListReq {
        @Index(0)
        public String cid;
        @Index(1)
        public int type;
        @Index(2)
        public String handlerId;
        @Index(3)
        public long time;
        @Index(4)
        public int temperatureType;

        public FetchMsgListReq(String cid, int type, String handlerId, long time, int temperatureType) {
            this.cid = cid;
            this.type = type;
            this.handlerId = handlerId;
            this.time = time;
            this.temperatureType = temperatureType;
        }
    }

    @Message
    public static class FetchMsgListRsp {
        @Index(0)
        public List<DPHeader> dataList;
    }

    /**
     * Deletes data points of the device in callee (reply 20205 DeleteDPRsp).
     */
    @Message
    public static class DeleteDPReq extends DP.MHeader {
        @Index(4)
        public List<DPPair> list;

        public DeleteDPReq(List<DPPair> list) {
            mId = 20204;
            this.list = list;
        }
    }

    @Message
    public static class DeleteDPRsp extends DP.MHeader {
        @Index(4)
        public int ret;
    }

    /**
     * Reply 20209 to DP.QueryListDp.
     */
    @Message
    public static class QueryDpListRsp extends DP.MHeader {
        @Index(4)
        public List<DPHeader> resultList;
    }

    /**
     * Reply body of universal request 25 (FaceFigureParam).
     */
    @Message
    public static class VisitorList {
        @Index(0)
        public List<Visitor> dataList;
        @Index(1)
        public int total;
    }

    @Message
    public static class Visitor {
        @Index(0)
        public String personId;
        @Index(1)
        public String personName;
        @Index(2)
        public int objectType;
        @Index(3)
        public long lastTime;
        @Index(4)
        public List<VisitorDetail> detailList;
    }

    @Message
    public static class VisitorDetail {
        @Index(0)
        public String faceId;
        @Index(1)
        public String imgUrl;
        @Index(2)
        public int ossType;
    }

    /**
     * Strangers seen by one device.
     */
    @Message
    public static class StrangerVisitor {
        @Index(0)
        public String cid;
        @Index(1)
        public List<Visitor> visitors;
    }

    /**
     * Body of universal request 24.
     */
    @Message
    public static class FetStrangerVisitorReq {
        @Index(0)
        public List<String> cids;

        public FetStrangerVisitorReq(List<String> cids) {
            this.cids = cids;
        }
    }

    @Message
    public static class FetStrangerVisitorRsp {
        @Index(0)
        public List<StrangerVisitor> visitors;
    }

    /**
     * Body of universal request 20.
     */
    @Message
    public static class AIRenamePersonReq {
        @Index(0)
        public String cid;
        @Index(1)
        public String personId;
        @Index(2)
        public String personName;

        public AIRenamePersonReq(String cid, String personId, String personName) {
            this.cid = cid;
            this.personId = personId;
            this.personName = personName;
        }
    }

    @Message
    public static class AIRenamePersonRsp {
        @Index(0)
        public int ret;
        @Index(1)
        public String cid;
        @Index(2)
        public String personID;
        @Index(3)
        public String personName;
    }

    /**
     * Body of universal request 23: star (1) or unstar (0) a person.
     */
    @Message
    public static class AttentionUserReq {
        @Index(0)
        public String cid;
        @Index(1)
        public String personId;
        @Index(2)
        public int star;

        public AttentionUserReq(String cid, String personId, boolean star) {
            this.cid = cid;
            this.personId = personId;
            this.star = star ? 1 : 0;
        }
    }
}
