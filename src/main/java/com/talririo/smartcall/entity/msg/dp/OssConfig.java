/*
 * Carries a decoded upload-credential reply: a return code, a region choice, a temporary key pair,
 * a session token and an expiry, all read by msgpack index.
 */
package com.talririo.smartcall.entity.msg.dp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class OssConfig {
    @Index(0)
    public int ret; //返回值
    @Index(1)
    public boolean isSelf; // 是否是自定义的上传
    @Index(2)
    public int regionType; //0- 国外region；1- 国外非百度地址簿region;3- 国内
    @Index(3)
    public String accessKeyId;
    @Index(4)
    public String secretAccessKey; // 密钥
    @Index(5)
    public String sessionToken; // token
    @Index(6)
    public long expiration; // 过期时间
}
