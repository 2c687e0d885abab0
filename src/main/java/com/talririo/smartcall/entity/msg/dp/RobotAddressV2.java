/*
 * Keeps the list of storage-server addresses in a shared singleton, with a cursor that callers
 * step through to move from one address to the next. requestAddress sends a universal message
 * through DPManager and unpacks the reply into a second RobotAddressV2. When that reply lists
 * addresses, it loads them into the singleton through init, then reinitialises CloudAPI and asks
 * Oss for a token. getFinalAddress returns the address at the cursor; while the list is empty, it
 * starts a background request and returns a fallback chosen from the saved IP preference.
 */
package com.talririo.smartcall.entity.msg.dp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talririo.publicApi.DswLog;
import com.talririo.publicApi.MsgPackUtils;
import com.talririo.publicApi.UniversalMsg;
import com.talririo.smartcall.oss.CloudAPI;
import com.talririo.smartcall.oss.Oss;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.DPManager;
import com.talririo.smartcall.utils.PreferenceUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.msgpack.annotation.Ignore;
import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * ClassName:RobotAddressV2
 * Description: 支持多个地址
 */
@Message
public class RobotAddressV2 implements Parcelable {

    /**
     * Runs after a reply has been handled, and it receives the object requestAddress was called
     * on, not the unpacked reply.
     */
    public interface OnAddressListener{
        void addressResult(RobotAddressV2 address);
    }


    @Index(0)
    public LinkedList<String> addrs;

    @Ignore
    private int index;

    // 获取服务器地址
    public String getFinalAddress() {
        // On an empty or null list, this starts an asynchronous fetch with no listener and returns
        // a fallback at once, so the call never waits for the reply.
        if (addrs == null || addrs.size() == 0) {
            DswLog.e("获取服务器地址为空,返回一个默认的值");
            requestAddress(null);
            String ip = PreferenceUtil.getIP(ContextUtils.getContext());
            if (!TextUtils.isEmpty(ip)) {
                // The saved IP string picks the fallback: one containing test1 or yf selects the
                // matching host, and anything else, including an empty string, gets the general
                // host.
                if (ip.contains("test1")) {
                    return "http://test1.mall.example:81";
                }else if(ip.contains("yf")){
                    return "http://yf.mall.example:81";
                }
            }
            return "http://open.service.example:81";
        }
        return addrs.get(index);
    }

    /**
     * Advances the cursor and reports whether another address remains; at the end it wraps to 0
     * and returns false. With three addresses and index 0, successive calls return true, true and
     * then false, leaving index at 0.
     */
    public boolean next() {
        ++index;
        if (addrs == null || addrs.size() == 0) {
            index = 0;
            return false;
        }
        if (index == addrs.size()) {
            index = 0;
            return false;
        }
        return true;
    }

    private static volatile RobotAddressV2 instans;

    public static RobotAddressV2 get() {
        // Creates the singleton once, checking a second time inside the class lock so that
        // concurrent first callers get the same object.
        if (instans == null) {
            synchronized (RobotAddressV2.class) {
                if (instans == null) {
                    instans = new RobotAddressV2();
                }
            }
        }
        return instans;
    }

    //初始化地址列表，完成切换到其他地址
    public void init(List<String> cf) {
        if (instans.addrs.size() != 0) {
            instans.addrs.clear();
        }
        instans.index = 0;
        for (String adds : cf) {
            DswLog.i("云存储访问地址："+adds);
            if (adds.contains("https")) {
                instans.addrs.addLast(adds);
            } else {
                instans.addrs.addFirst(adds);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list and then the cursor, and the parcel constructor reads them back in that
        // order.
        dest.writeStringList(this.addrs);
        dest.writeInt(this.index);
    }

    public RobotAddressV2() {
        // Starts with an empty list, so the list can be cleared and appended to without a null
        // check.
        addrs = new LinkedList<>();
    }

    protected RobotAddressV2(Parcel in) {
        addrs = new LinkedList<>();
        // Copies the parceled strings into a LinkedList because addrs is declared as that type.
        List<String> list = in.createStringArrayList();
        for (String s : list) {
            addrs.add(s);
        }
        this.index = in.readInt();
    }

    public static final Parcelable.Creator<RobotAddressV2> CREATOR = new Parcelable.Creator<RobotAddressV2>() {
        @Override
        public RobotAddressV2 createFromParcel(Parcel source) {
            return new RobotAddressV2(source);
        }

        @Override
        public RobotAddressV2[] newArray(int size) {
            return new RobotAddressV2[size];
        }
    };

    //请求云存储访问地址
    public void requestAddress( OnAddressListener listener) {
        try {
            RobotAddressV2 v = this;
            DPManager
                    .get()
                    .getTargetObservable(DPManager.get().sendUniversalMsg("", 15, MsgPackUtils.pack(new RobotAddressReq("0001"))))
                    .subscribe(header -> {
                        // The reply is unpacked twice: first the universal envelope, then its rsp
                        // payload as a RobotAddressV2.
                        UniversalMsg.Respone msg = MsgPackUtils.unpack(header.source, UniversalMsg.Respone.class);
                        DswLog.i(msg.toString());
                        RobotAddressV2 address = MsgPackUtils.unpack(msg.rsp, RobotAddressV2.class);
                        if (address != null && address.addrs!=null && address.addrs.size()!= 0) {
                            // The new addresses are loaded first, and only then is CloudAPI
                            // reinitialised and an Oss token requested.
                            RobotAddressV2.get().init(address.addrs);
                            CloudAPI.getInstance().init();
                            Oss.get().getToken();
                        }
                        // The listener runs even when the reply held no addresses.
                        if (listener!=null){
                            listener.addressResult(v);
                        }
                    }, e1 -> {
                        DswLog.i("time out: " + e1.toString());
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
