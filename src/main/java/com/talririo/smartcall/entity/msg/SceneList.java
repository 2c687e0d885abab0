package com.talririo.smartcall.entity.msg;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class SceneList {
    /**场景id*/
    @Index(0)
    public int vid;
    /**场景代号,唯一性*/
    @Index(1)
    public int scene_id;
    /**
     * 场景状态 1:已开启 0:未开启
     * */
    @Index(2)
    public int enable;
    /**自定义场景用户可以无限创建时，需要根据不同的模版来显示图片  */
    @Index(3)
    public int image_id;
    /**场景名称 */
    @Index(4)
    public String scene_name;
    /**场景开启条件 比特位表示 0-设备断电 1-门铃呼叫 2- 设备连接互联网 */
    @Index(5)
    public long mode;
    @Index(6)
    public List<CidList> cidList;

}
