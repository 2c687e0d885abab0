/*
 * The wire order follows the @Index values, not the declaration order: face_id, image_url,
 * oss_type, then last_time. star is @Optional, so it decodes as false when absent.
 */
package com.talririo.smartcall.entity.msg.rsp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;
import org.msgpack.annotation.Optional;

@Message
public
class FaceFigure {
	@Index(2)
	public int oss_type;

	@Index(1)
	public String image_url;

	@Index(0)
	public String face_id;

	@Index(3)
	public long last_time;

	@Optional
	@Index(4)
	public boolean star;
}
