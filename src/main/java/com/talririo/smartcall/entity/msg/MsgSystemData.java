/*
 * Holds one system message as a standalone msgpack record that does not extend the header, so its
 * indexes start at 0, and exposes its millisecond timestamp through the MsgTypeMap.TimeAware
 * time() method.
 */
package com.talririo.smartcall.entity.msg;

import com.talririo.smartcall.utils.MsgTypeMap;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
/**系统消息*/
public class MsgSystemData implements MsgTypeMap.TimeAware {
    @Index(0)
    public int push_type;
    /**消息标题*/
    @Index(1)
    public String title;
    /**消息内容*/
    @Index(2)
    public String cnt;
    /**时间戳 毫秒*/
    @Index(3)
    public long time;
    /**app 类型: 0:全平台 1:iOS 2:Android*/
    @Index(4)
    public int os;

    @Override
    public String toString() {
        return "MsgSystemData{" +
                "push_type=" + push_type +
                ", title='" + title + '\'' +
                ", cnt='" + cnt + '\'' +
                ", time=" + time +
                ", os=" + os +
                '}';
    }

    /**
     * Returns the raw millisecond value from slot 3 unchanged.
     */
    @Override
    public long time() {
        return time;
    }
}
