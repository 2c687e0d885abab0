/*
 * Ad request whose constructor fills every field itself: the OEM code, the current language, the
 * app version and the screen size. msgpack packs these fields after the header at indexes 3 to 8.
 */
package com.talririo.smartcall.entity.msg.req;

import android.util.DisplayMetrics;

import com.talririo.publicApi.MsgpackMsg;
import com.talririo.smartcall.utils.ContextUtils;
import com.talririo.smartcall.utils.OEMConf;
import com.talririo.smartcall.utils.Utils;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * ClassName:AdInfoReq
 * Description:获取广告需要先按需填装
 */
@Message
public class AdInfoReq extends MsgpackMsg.MsgHeader{

    public AdInfoReq(){
        this.msgId = 17200;
        this.seq = 0;
        this.vid = OEMConf.getOemCode();
        this.language_type = Utils.getLanguageType(ContextUtils.getContext());
        this.version = Utils.getVersion(ContextUtils.getContext());
        // Per the os field's comment, 2 marks the client as Android.
        this.os = 2;

        DisplayMetrics dm = ContextUtils.getContext().getResources().getDisplayMetrics();
        // Width always comes before height, so widthPixels 720 and heightPixels 1480 give
        // "720x1480".
        this.resolution = dm.widthPixels+"x"+dm.heightPixels;
    }

    //请求序列号
    @Index(3)
    int seq;

    //vendor id厂商id
    @Index(4)
    String vid;

    //语言类型
    @Index(5)
    int language_type;

    //APP版本号
    @Index(6)
    String version;

    //设备：0-windows; 1-iOS; 2-android
    @Index(7)
    int os;

    //手机分辨率 720x1480
    @Index(8)
    String resolution;

}
