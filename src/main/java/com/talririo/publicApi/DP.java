/*
 * Defines the message types for querying, setting and receiving device data points, encoded with
 * MessagePack as positional arrays and, for several value types, also as Android Parcelables.
 * Request builders (QueryDP, SetDP, QueryListDp) extend MHeader, whose fields take array slots 0
 * to 3 (message id, caller, callee, sequence), so each subclass's own fields start at slot 4.
 * Header.toByte turns any of these objects into bytes, and MHeader.from reads just the header back
 * so a caller can see the message id before decoding the full body. Sequence numbers come from one
 * static counter shared by every header built in the process, and the default caller comes from a
 * static session string. The static helpers at the bottom build common query and set requests in a
 * single call.
 */
package com.talririo.publicApi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.msgpack.MessagePack;
import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.packer.Packer;
import org.msgpack.template.AbstractTemplate;
import org.msgpack.unpacker.Unpacker;

@SuppressWarnings("WeakerAccess")
public class DP {
    /**
     * Message id constants; the builder constructors copy them into MHeader.mId, and ReceivedDP
     * overwrites SetDP's id with ROBOT_PUSH_DATA.
     */
    public final static int ROBOT_QUERY_REQ = 20200;//-- 单项查询
    public final static int ROBOT_QUERY_RSP = 20201;//-- 单项查询响应
    public final static int ROBOT_SET_REQ = 20202;//-- 数据下发
    public final static int ROBOT_SET_RSP = 20203;//-- 数据下发响应
    public final static int ROBOT_QUERY_LIST_REQ = 20208;//获取列表
    public final static int ROBOT_DELETE_RSP = 20205;//-- 数据删除响应
    public final static int ROBOT_SYNC_DATA = 20210;//同步数据
    public final static int ROBOT_PUSH_DATA = 20211;//-- 设备上报数据
    public final static int ROBOT_QUERY_LIST_RSP = 20209;//获取列表返回
    public final static int ROBOT_FORWARD_DATA_V3 = 20224;//-- forward v3


    /**
     * Shared by all threads and all MHeader instances; incrementAndGet is atomic, so two headers
     * built at the same time never get the same default seq. The first value handed out is 1.
     */
    public static AtomicLong seqGenerator = new AtomicLong();

    //use for QueryDP response
    @Message
    public static class QueryDPRsp extends MHeader {
        /**
         * Keyed by data point id; each MapArray holds the returned (version, value) pairs for that
         * id, and hasDpById checks it for a non-empty entry.
         */
        @Index(4)
        public Map<Integer, MapArray> map;

        @Override
        public String toString() {
            return "QueryDPRsp{" +
                    "mId=" + mId +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    ", seq=" + seq +
                    ", map=" + map +
                    '}';
        }
    }

    @Message
    public static class SetDPRsp extends MHeader {
        /**
         * One DPMsgRet per data point in the matching SetDP list, carrying its id, version and a
         * result code.
         */
        @Index(4)
        public List<DPMsgRet> rspList;
    }

    @Message
    public static class QueryListDp extends MHeader {
        /**
         * Slots 4 to 6 follow the header's slots 0 to 3; changing an Index changes the wire layout
         * for every peer.
         */
        @Index(4)
        public boolean ase = false;
        @Index(5)
        public long time;
        @Index(6)
        public ArrayList<Integer> reqList;

        public QueryListDp() {
            // Same value as ROBOT_QUERY_LIST_REQ, written as a literal here.
            mId = 20208;
        }
    }


    //for request
    @Message
    public static class QueryDP extends MHeader {
        /**
         * Request body: how many values to return per id, the ordering flag and the ids with their
         * versions; the setters return this so a request can be built in one chained expression.
         */
        @Index(4)
        private int limit;
        @Index(5)
        private boolean ase;
        @Index(6)
        private ArrayList<DPVersion> reqList;

        public QueryDP() {
            mId = ROBOT_QUERY_REQ;
        }

        public QueryDP setCaller(String caller) {
            this.caller = caller;
            return this;
        }

        public QueryDP setCallee(String callee) {
            this.callee = callee;
            return this;
        }

        public QueryDP setSeq(long seq) {
            this.seq = seq;
            return this;
        }

        public QueryDP setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public QueryDP setAse(boolean ase) {
            this.ase = ase;
            return this;
        }

        public QueryDP queryData(ArrayList<DPVersion> reqList) {
            this.reqList = reqList;
            return this;
        }
    }

    /**
     * A map from a string key to lists of id/version pairs, with MessagePack treating it as a
     * plain map.
     */
    @Message
    public static class MultiDataBody extends HashMap<String, List<DPVersion>> {
    }


    @Message
    public static class SetDP extends MHeader {
        /**
         * Each DPMsg carries the id, a version and the raw encoded value to write.
         */
        @Index(4)
        public List<DPMsg> list;

        public SetDP() {
            mId = ROBOT_SET_REQ;
        }

        public SetDP setCaller(String caller) {
            this.caller = caller;
            return this;
        }

        public SetDP setCallee(String callee) {
            this.callee = callee;
            return this;
        }

        public SetDP setSeq(long seq) {
            this.seq = seq;
            return this;
        }

        public SetDP setList(List<DPMsg> list) {
            this.list = list;
            return this;
        }
    }

    @Message
    public static class ReceivedDP extends SetDP {
        public ReceivedDP() {
            // Runs after SetDP's constructor, so the ROBOT_SET_REQ id set there is replaced by
            // ROBOT_PUSH_DATA.
            mId = ROBOT_PUSH_DATA;
        }

        @Override
        public String toString() {
            return "ReceivedDP{" +
                    "mId=" + mId +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    ", seq=" + seq +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * Common routing header; field initializers run on every construction, so each new instance
     * takes the current session as caller and consumes one number from seqGenerator, even if
     * setSeq replaces it later.
     */
    @Message
    public static class MHeader extends Header {

        /**
         * Static and mutable, so it must be set before requests are built; headers built earlier
         * keep the caller value that was current at their construction.
         */
        public static String session;

        public static void setSession(String session) {
            MHeader.session = session;
        }

        /**
         * Built when the class loads, so it already holds a seq from the counter and a zero mId.
         * Because from returns this one instance on every failure, callers should not change it.
         */
        public static final MHeader EMPTY_HEADER = new MHeader();

        /**
         * Unpacks only the header fields and attaches the original bytes, so a caller can switch
         * on mId and unpack the same bytes again as the full subclass. Any exception is logged and
         * turned into EMPTY_HEADER; it is not thrown.
         */
        public static MHeader from(byte[] source) {
            try {
                MHeader header = MsgPackUtils.unpack(source, MHeader.class);
                if (header != null) {
                    header.source = source;
                    return header;
                }
            } catch (Exception e) {
                DswLog.i("DPHeader From Bytes Error:" + e.getMessage());
                e.printStackTrace();
            }
            return EMPTY_HEADER;
        }

        @Index(0)
        public int mId;
        /**
         * Marked Ignore, so it is never packed; it only carries the received bytes from from.
         */
        @Ignore
        public byte[] source;

        public MHeader() {
        }

        /**
         * Read from the static session at construction time, not at send time.
         */
        @Index(1)
        public String caller = session;
        @Index(2)
        public String callee = "";
        /**
         * Default sequence number; the query and set helpers replace it with their own argument
         * through setSeq.
         */
        @Index(3)
        public long seq = seqGenerator.incrementAndGet();

        @Override
        public String toString() {
            return "MHeader{" +
                    "mId=" + mId +
                    ", caller='" + caller + '\'' +
                    ", callee='" + callee + '\'' +
                    ", seq=" + seq +
                    ", source=" + Arrays.toString(source) +
                    '}';
        }
    }

    /**
     * Root of the packable types; it implements Serializable, and its toByte lets every subclass
     * pack itself.
     */
    @Message
    public static class Header implements Serializable {

        /**
         * Packs this object with a new MessagePack instance using its Message and Index
         * annotations. On IOException it logs and returns null, so callers must check for null
         * before sending.
         */
        public byte[] toByte() {
            try {
                return new MessagePack().write(this);
            } catch (IOException e) {
                DswLog.ex(e.toString());
                return null;
            }
        }
    }


    /**
     * One write entry: slot 0 the id, slot 1 the version, slot 2 the raw value bytes. toString
     * leaves out value so logs do not show the payload.
     */
    @Message
    public static class DPMsg extends Header {
        @Index(0)
        public long id;
        @Index(1)
        public long version;
        @Index(2)
        public byte[] value;

        public DPMsg() {
        }

        /**
         * The first parameter becomes id; setSingleDP passes the current time in milliseconds as
         * the version.
         */
        public DPMsg(long mid, long version, byte[] data) {
            this.id = mid;
            this.version = version;
            this.value = data;
        }

        @Override
        public String toString() {
            return "DPMsg{" +
                    "id=" + id +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * Per-item result in SetDPRsp, in the same id/version order as DPMsg, with ret in slot 2.
     */
    @Message
    public static class DPMsgRet extends Header {
        @Index(0)
        public long id;
        @Index(1)
        public long version;
        @Index(2)
        public int ret;
    }

    /**
     * An id paired with a version, used in query request lists.
     */
    @Message
    public static class DPVersion extends Header {
        @Index(0)
        public long id;
        @Index(1)
        public long version;

        public DPVersion() {
        }

        /**
         * Sets the version to 0, the value used when no version is given.
         */
        public DPVersion(long id) {
            this.id = id;
            this.version = 0;
        }

        public DPVersion(long id, long version) {
            this.id = id;
            this.version = version;
        }
    }


    /**
     * A single returned value: version in slot 0, raw bytes in slot 1, the element type of
     * MapArray.
     */
    @Message
    public static class DPValue extends Header {
        @Index(0)
        public long version;
        @Index(1)
        public byte[] value;

        public DPValue(long version, byte[] value) {
            this.version = version;
            this.value = value;
        }

        public DPValue() {
        }

        @Override
        public String toString() {
            return "DPValue{" +
                    "version=" + version +
                    ", value=" + Arrays.toString(value) +
                    '}';
        }
    }

    /**
     * Custom codec for MapArray: the list is written as an outer array with one two-element
     * [version, value] array per DPValue. The shown code does not register it.
     */
    public static class MapArrayTemplate extends AbstractTemplate<MapArray> {
        @Override
        public void write(Packer pk, MapArray v, boolean required) throws IOException {
            // An empty list gives a zero-length outer array; a null list would throw a
            // NullPointerException on size().
            int len = v.size();
            pk.writeArrayBegin(len);
            {
                for (int i = 0; i < len; ++i) {
                    // Fixed inner length 2 must match the two reads per element in read below.
                    pk.writeArrayBegin(2);
                    {
                        DPValue obj = v.get(i);
                        pk.write(obj.version);
                        pk.write(obj.value);
                    }
                    pk.writeArrayEnd();
                }
            }
            pk.writeArrayEnd();
        }

        @Override
        public MapArray read(Unpacker u, MapArray to, boolean required) throws IOException {
            // Always builds a new list and ignores the passed-in target and the required flag.
            MapArray sb = new MapArray();
            int len = u.readArrayBegin();
            {
                for (int i = 0; i < len; ++i) {
                    // Each inner array is read as a long version followed by a byte array, the
                    // same order write uses. Example: [[5, bytes]] becomes one DPValue with
                    // version 5.
                    u.readArrayBegin();
                    long a = u.readLong();
                    byte[] b = u.readByteArray();
                    u.readArrayEnd();
                    sb.add(new DPValue(a, b));
                }
            }
            u.readArrayEnd();

            return sb;
        }
    }

    public static class MapArray extends ArrayList<DPValue> {

    }

    /**
     * Codec for MapVersionArray in the same shape: an outer array of [id, version] pairs.
     */
    public static class MapVersionArrayTemplate extends AbstractTemplate<MapVersionArray> {
        @Override
        public void write(Packer pk, MapVersionArray v, boolean required) throws IOException {
            int len = v.size();
            pk.writeArrayBegin(len);
            {
                for (int i = 0; i < len; ++i) {
                    pk.writeArrayBegin(2);
                    {
                        DPVersion obj = v.get(i);
                        pk.write(obj.id);
                        pk.write(obj.version);
                    }
                    pk.writeArrayEnd();
                }
            }
            pk.writeArrayEnd();
        }

        @Override
        public MapVersionArray read(Unpacker u, MapVersionArray to, boolean required) throws IOException {
            MapVersionArray sb = new MapVersionArray();
            int len = u.readArrayBegin();
            {
                for (int i = 0; i < len; ++i) {
                    u.readArrayBegin();
                    // The id is read here as an int and widened to long by the DPVersion
                    // constructor, while write packs it as a long.
                    int a = u.readInt();
                    long b = u.readLong();
                    u.readArrayEnd();
                    sb.add(new DPVersion(a, b));
                }
            }
            u.readArrayEnd();

            return sb;
        }
    }

    public static class MapVersionArray extends ArrayList<DPVersion> {

    }


    /**
     * The map must be non-null, since isEmpty is called on it first. Returns true only when the id
     * maps to a non-null, non-empty list; for example, an id mapped to an empty MapArray gives
     * false.
     */
    public static boolean hasDpById(Map<Integer, MapArray> maps, int dpid) {
        return !maps.isEmpty() && maps.get(dpid) != null && !maps.get(dpid).isEmpty();
    }

    /**
     * 默认limit=1；ase=false；
     */
    public static byte[] querySingleDP(String caller, String callee, long user, long dpid, long ver) throws IOException {
        // Builds a one-item query with limit 1 and ase false, and passes the user argument as the
        // header seq. Like toByte, it returns null if packing fails.
        ArrayList<DPVersion> dpids = new ArrayList<>();
        dpids.add(new DPVersion(dpid, ver));
        return new DP.QueryDP().setCaller(caller).setCallee(callee).setSeq(user).setLimit(1).setAse(false).queryData(dpids).toByte();
    }

    /**
     * 通过dpid获取dp值,全部设置limit=1
     */
    public static byte[] queryMultDPByVersion(String caller, String callee, long user, long[] dpids, long version) throws IOException {
        // Returns null instead of an empty request, so callers must handle null both here and for
        // a failed pack.
        if (dpids == null || dpids.length == 0) {
            return null;
        }
        ArrayList<DPVersion> data = new ArrayList<>();
        for (long dpid : dpids) {
            // Every id shares the same version, and each is limited to one value by setLimit(1).
            data.add(new DPVersion(dpid, version));
        }
        return new DP.QueryDP().setCaller(caller).setCallee(callee).setSeq(user).setLimit(1).setAse(false).queryData(data).toByte();
    }


    /**
     * dp下发
     */
    public static byte[] setSingleDP(String caller, String callee, long seq, long mid, byte[] data) throws IOException {
        // The seq comes from the argument, replacing the one taken from seqGenerator when SetDP
        // was built.
        DP.SetDP setDP = new DP.SetDP().setCaller(caller).setCallee(callee).setSeq(seq);
        List<DP.DPMsg> reqs = new ArrayList<>();
        // The version is the current wall-clock time in milliseconds, so two calls for the same
        // mid get increasing versions unless the clock goes back.
        reqs.add(new DP.DPMsg(mid, System.currentTimeMillis(), data));
        setDP.setList(reqs);
        return setDP.toByte();
    }

    /**
     * 摇头舵机
     */
    @Message
    public static final class DPCameraShakingMachine implements Parcelable {
        /**
         * Packed as [direction, angle]; the Parcel form writes the same two ints in the same
         * order, and the Parcel constructor must read them in that order.
         */
        public static final int MSG_ID = 537;
        @Index(0)
        public int direction;
        @Index(1)
        public int angle;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.direction);
            dest.writeInt(this.angle);
        }

        public DPCameraShakingMachine() {
        }

        /**
         * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts
         * every later field.
         */
        protected DPCameraShakingMachine(Parcel in) {
            this.direction = in.readInt();
            this.angle = in.readInt();
        }

        /**
         * Required by Parcelable so the Android framework can rebuild instances from a Parcel.
         */
        public static final Creator<DPCameraShakingMachine> CREATOR = new Creator<DPCameraShakingMachine>() {
            @Override
            public DPCameraShakingMachine createFromParcel(Parcel source) {
                return new DPCameraShakingMachine(source);
            }

            @Override
            public DPCameraShakingMachine[] newArray(int size) {
                return new DPCameraShakingMachine[size];
            }
        };
    }

    /**
     * Packed as [type, url, ossType]; the Parcel form writes int, string, int in the same order.
     */
    @Message
    public static final class DPCustomizedRecord implements Parcelable {
        public static final int MSG_ID = 552;//0x0228
        @Index(0)
        public int type;//录像类型
        @Index(1)
        public String url;//视频地址
        @Index(2)
        public int ossType;//oss的类型

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * url may be null; Parcel.writeString accepts null and readString returns it as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.url);
            dest.writeInt(this.ossType);
        }

        public DPCustomizedRecord() {
        }

        protected DPCustomizedRecord(Parcel in) {
            this.type = in.readInt();
            this.url = in.readString();
            this.ossType = in.readInt();
        }

        public static final Creator<DPCustomizedRecord> CREATOR = new Creator<DPCustomizedRecord>() {
            @Override
            public DPCustomizedRecord createFromParcel(Parcel source) {
                return new DPCustomizedRecord(source);
            }

            @Override
            public DPCustomizedRecord[] newArray(int size) {
                return new DPCustomizedRecord[size];
            }
        };
    }


    /**
     * Holds one int, packed in slot 0 and sent the same way through a Parcel.
     */
    @Message
    public static final class DPShakingMachineEnding implements Parcelable {
        public static final int MSG_ID = 539; // 0x21b
        @Index(0)
        public int whichDirection;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.whichDirection);
        }

        public DPShakingMachineEnding() {
        }

        protected DPShakingMachineEnding(Parcel in) {
            this.whichDirection = in.readInt();
        }

        public static final Creator<DPShakingMachineEnding> CREATOR = new Creator<DPShakingMachineEnding>() {
            @Override
            public DPShakingMachineEnding createFromParcel(Parcel source) {
                return new DPShakingMachineEnding(source);
            }

            @Override
            public DPShakingMachineEnding[] newArray(int size) {
                return new DPShakingMachineEnding[size];
            }
        };
    }


    /**
     * Packed as [zoom, focus, aperture]; unlike the other value types, it is not Parcelable.
     */
    @Message
    public static final class DPCameraFocus {
        public static final int MSG_ID = 541;
        @Index(0)
        public int zoom;
        @Index(1)
        public int focus;
        //最大光圈
        @Index(2)
        public int aperture;
    }


    /**
     * Packed as [id, time, strongWeak]; the Parcel form writes long, int, int in the same order,
     * and only strongWeak has public access.
     */
    @Message
    public static final class DPSignalState implements Parcelable {

        @Index(0)
        long id;
        @Index(1)
        int time;
        @Index(2)
        int strongWeak;

        public int getStrongWeak() {
            return strongWeak;
        }

        public void setStrongWeak(int strongWeak) {
            this.strongWeak = strongWeak;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.time);
            dest.writeInt(this.strongWeak);
        }

        public DPSignalState() {
        }

        /**
         * Reads long, int, int, matching writeToParcel.
         */
        protected DPSignalState(Parcel in) {
            this.id = in.readLong();
            this.time = in.readInt();
            this.strongWeak = in.readInt();
        }

        public static final Creator<DPSignalState> CREATOR = new Creator<DPSignalState>() {
            @Override
            public DPSignalState createFromParcel(Parcel source) {
                return new DPSignalState(source);
            }

            @Override
            public DPSignalState[] newArray(int size) {
                return new DPSignalState[size];
            }
        };
    }

    /**
     * Packed as [net, ssid]; net starts at -1 so an instance not yet filled in is shown by
     * getNormalString as the "connecting after binding" case.
     */
    @Message
    public static final class DPNet implements Parcelable {

        @Index(0)
        public int net = -1;
        @Index(1)
        public String ssid;

        public DPNet() {
        }

        public DPNet(int net, String ssid) {
            this.net = net;
            this.ssid = ssid;
        }

        protected DPNet(Parcel in) {
            this.net = in.readInt();
            this.ssid = in.readString();
        }

        @Override
        public String toString() {
            return "DPNet{" +
                    "net=" + net +
                    ", ssid='" + ssid + '\'' +
                    '}';
        }

        /**
         * Maps the net code to a display string: 0 is offline, -1 is connecting, 2 to 5 are the
         * cellular generations, and 1 shows the ssid. Example: net 1 with an empty ssid gives the
         * "WiFi not enabled" text. Codes outside these, such as 6, give null.
         */
        public static String getNormalString(DPNet net) {
            String display = null;
            switch (net.net) {
                case -1:
                    display = "绑定后的连接中";
                    break;
                case 1://wifi
                    // TextUtils.isEmpty treats both null and "" as empty, so neither is ever shown
                    // as an ssid.
                    display = TextUtils.isEmpty(net.ssid) ? "WiFi未开启" : net.ssid;
                    break;
                case 2://2g
                    display = "2G网络";
                    break;
                case 3://3g
                    display = "3G网络";
                    break;
                case 4://4g
                    display = "4G网络";
                    break;
                case 5://5g
                    display = "5G网络";
                    break;
                case 0://无网络
                    display = "设备离线中";
                    break;
            }
            return display;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.net);
            dest.writeString(this.ssid);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DPNet> CREATOR = new Creator<DPNet>() {
            @Override
            public DPNet createFromParcel(Parcel source) {
                return new DPNet(source);
            }

            @Override
            public DPNet[] newArray(int size) {
                return new DPNet[size];
            }
        };
    }

    /**
     * The Index values, not the declaration order, set the wire order: total, used, err,
     * hasSdcard. The Parcel form uses that same order.
     */
    @Message
    public static final class DPSdStatus implements Parcelable {
        /**
         * Defaults to -1 until it is filled from a message or a Parcel.
         */
        @Index(2)
        public int err = -1;
        @Index(0)
        public long total;
        @Index(1)
        public long used;
        @Index(3)
        public boolean hasSdcard;

        public DPSdStatus() {
        }

        /**
         * Reads hasSdcard as an int compared to 1, matching the 1/0 int written in writeToParcel.
         */
        protected DPSdStatus(Parcel in) {
            this.total = in.readLong();
            this.used = in.readLong();
            this.err = in.readInt();
            this.hasSdcard = in.readInt() == 1;
        }

        @Override
        public String toString() {
            return "DPSdStatus{" +
                    "total=" + total +
                    ", used=" + used +
                    ", err=" + err +
                    ", hasSdcard=" + hasSdcard +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.total);
            dest.writeLong(this.used);
            dest.writeInt(this.err);
            dest.writeInt(hasSdcard ? 1 : 0);
        }

        public static final Creator<DPSdStatus> CREATOR = new Creator<DPSdStatus>() {
            @Override
            public DPSdStatus createFromParcel(Parcel source) {
                return new DPSdStatus(source);
            }

            @Override
            public DPSdStatus[] newArray(int size) {
                return new DPSdStatus[size];
            }
        };
    }


    /**
     * Packed as [hasSdcard, errCode]; the Parcel form stores the boolean as a single byte and then
     * the int.
     */
    @Message
    public static final class DPSdcardSummary implements Parcelable {
        @Index(0)
        public boolean hasSdcard;//是否插sd卡，插卡为true；反之为false；
        @Index(1)
        public int errCode;

        public DPSdcardSummary() {
        }

        /**
         * Any non-zero byte reads back as true; writeToParcel only writes 1 or 0.
         */
        protected DPSdcardSummary(Parcel in) {
            hasSdcard = in.readByte() != 0;
            errCode = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (hasSdcard ? 1 : 0));
            dest.writeInt(errCode);
        }

        public static final Creator<DPSdcardSummary> CREATOR = new Creator<DPSdcardSummary>() {
            @Override
            public DPSdcardSummary createFromParcel(Parcel in) {
                return new DPSdcardSummary(in);
            }

            @Override
            public DPSdcardSummary[] newArray(int size) {
                return new DPSdcardSummary[size];
            }
        };

        @Override
        public String toString() {
            return "DPSdcardSummary{" +
                    "hasSdcard=" + hasSdcard +
                    ", errCode=" + errCode +
                    '}';
        }

        /**
         * Compares the class, then both fields in turn.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DPSdcardSummary that = (DPSdcardSummary) o;

            if (hasSdcard != that.hasSdcard) return false;
            return errCode == that.errCode;
        }

        /**
         * Starts from 0 and folds in hasSdcard as 1/0 and then errCode, each step
         * multiplying by 31.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (hasSdcard ? 1 : 0);
            result = 31 * result + errCode;
            return result;
        }
    }

}
