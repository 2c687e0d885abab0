/*
 * Plain msgpack record of five ints at positions 0 to 4: nx, ny, nr, then video width and height.
 */
package com.talririo.smartcall.entity.msg.rsp;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class Details {

	@Index(0)
	public int nx;

	@Index(1)
	public int ny;

	@Index(2)
	public int nr;

	@Index(3)
	public int videoWidth;

	@Index(4)
	public int videoHeight;

	/**
	 * msgpack's reflection-based decoding creates the object through this empty constructor and
	 * then fills the fields, so keep it alongside the full one.
	 */
	public Details() {
	}

	public Details(int nx, int ny, int nr, int videoWidth, int videoHeight) {
		this.nx = nx;
		this.ny = ny;
		this.nr = nr;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
	}

	@Override
	public String toString() {
		// The video fields appear under the short labels vw and vh.
		return "Details{" +
				"nx=" + nx +
				", ny=" + ny +
				", nr=" + nr +
				", vw=" + videoWidth +
				", vh=" + videoHeight +
				'}';
	}
}
