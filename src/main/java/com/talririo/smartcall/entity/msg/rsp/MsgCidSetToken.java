/*
 * Message carrying a push token, a bundle id and an int push type at positions 3 to 5. Both
 * constructors set the same msgId.
 */
package com.talririo.smartcall.entity.msg.rsp;

import com.talririo.publicApi.MsgpackMsg;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class MsgCidSetToken extends MsgpackMsg.MsgHeader {

    public MsgCidSetToken() {
        msgId = 1083;
    }

    public MsgCidSetToken(String token, String bundleId, int pushType) {
        msgId = 1083;
        this.token = token;
        this.bundleId = bundleId;
        this.pushType = pushType;
    }

    /**
     * Field initializers run before either constructor body, so token and bundleId are empty
     * strings unless the three-arg constructor or a caller replaces them. Passing null there
     * stores null.
     */
    @Index(3)
    public String token = "";

    @Index(4)
    public String bundleId = "";

    @Index(5)
    public int  pushType;

}
