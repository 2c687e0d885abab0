/*
 * Standalone msgpack record with positions starting at 0 because it has no header. It is also
 * Java-Serializable.
 */
package com.talririo.smartcall.entity.msg.rsp;

import java.io.Serializable;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class AttrList implements Serializable {
	@Index(0)
	public String appName;
	@Index(1)
	public String versionUpgrade;
	@Index(2)
	public int os;
}
