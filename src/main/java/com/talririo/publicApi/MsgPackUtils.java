/*
 * Converts between Java values and MessagePack bytes through one shared MessagePack instance whose
 * custom templates are registered once in a static block when the class loads. Most unpack methods
 * create a fresh buffer unpacker over the given bytes and read one value of the requested type.
 * IOException passes straight through, while other exceptions are logged and replaced by a
 * fallback such as null, an empty string or zero. The NoThrow variants call the throwing methods
 * and swallow their failures. A few helpers read inside an array message: readMsgId takes its
 * first element and extractBody its fifth.
 */
package com.talririo.publicApi;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.template.Template;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.BufferUnpacker;
import org.msgpack.unpacker.Unpacker;

/**
 * msgpack工具类
 */
public class MsgPackUtils {
	/**
	 * Shared by every method here, so the template registrations below apply to all reads and
	 * writes.
	 */
	static MessagePack mp = new MessagePack();

	static {
		// Runs once at class load, before any method can use mp, so reads and writes of these two
		// types go through the registered templates.
		mp.register(DP.MapArray.class, new DP.MapArrayTemplate());
		mp.register(DP.MapVersionArray.class, new DP.MapVersionArrayTemplate());
	}

	static public <T> T unpack(byte[] data, Class<T> tClass) throws IOException {
		try {
			return mp.createBufferUnpacker(data).read(tClass);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpack error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * For an array [a, b, c, d, body, ...] it skips four elements and returns body's raw bytes,
	 * leaving later elements unread; any failure yields the one-byte array {1}.
	 */
	static public byte[] extractBody(byte[] data) {
		try {
			BufferUnpacker unpacker = mp.createBufferUnpacker(data);
			unpacker.readArrayBegin();
			unpacker.skip();
			unpacker.skip();
			unpacker.skip();
			unpacker.skip();
			return unpacker.readByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//异常处理
		return new byte[]{1};
	}


	static public String unpackToStr(byte[] data) throws IOException {
		try {

			// Reads the bytes as a dynamic Value and renders it as text, which unpackNoThrow uses
			// for logging.
			return mp.read(data).toString();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackToStr error:" + e.getMessage());
		}
		return "";
	}

	/**
	 * Any failure, including IOException, gives an empty string.
	 */
	static public String unpackToStrNoThrow(byte[] data) {
		try {
			return unpackToStr(data);
		} catch (Exception e) {
		}
		return "";
	}


	/**
	 * Boxed so that a non-IO failure can be reported as null.
	 */
	static public Boolean unpackBoolean(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readBoolean();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackBoolean error:" + e.getMessage());
		}
		return null;
	}


	static public int unpackInt(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readInt();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackInt error:" + e.getMessage());
			// Unlike the other primitive readers, int has no fallback value, so non-IO failures
			// are wrapped and rethrown as IOException.
			throw new IOException(e);
		}
	}


	static public long unpackLong(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readLong();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackLong error:" + e.getMessage());
		}
		// A failure returns 0, which callers cannot tell apart from a real zero.
		return 0l;
	}

	static public String unpackStr(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readString();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackStr error:" + e.getMessage());
		}
		return "";
	}


	static public float unpackFloat(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readFloat();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackFloat error:" + e.getMessage());
		}
		return 0f;
	}

	static public double unpackDouble(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readDouble();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackDouble error:" + e.getMessage());
		}
		return 0d;
	}

	static public byte unpackByte(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readByte();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackByte error:" + e.getMessage());
		}
		return 0;
	}

	static public short unpackShort(byte[] data) throws IOException {
		try {
			return mp.createBufferUnpacker(data).readShort();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackShort error:" + e.getMessage());
		}
		return 0;
	}

	static public byte[] pack(Object obj) throws IOException {
		try {
			return mp.write(obj);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("pack object error:" + e.getMessage());
			// Wrapping here means pack only ever throws IOException.
			throw new IOException(e);
		}
	}

	static public byte[] packNoThrow(Object obj) {
		try {
			return pack(obj);
		} catch (Exception e) {
		}
		// On failure returns a single zero byte instead of null.
		return new byte[]{0};
	}

	static private class ListT<T> implements Template<List<T>> {

		private Class<T> clazz;

		public ListT(Class<T> tClass) {
			clazz = tClass;
		}

		@Override
		public void write(Packer packer, List<T> list) throws IOException {
			write(packer, list, false);
		}

		@Override
		public List<T> read(Unpacker unpacker, List<T> list) throws IOException {
			return read(unpacker, list, false);
		}

		@Override
		public void write(Packer packer, List<T> list, boolean b) throws IOException {
		}

		@Override
		public List<T> read(Unpacker unpacker, List<T> list, boolean b) throws IOException {
			unpacker.readArrayBegin();
			return null;
		}
	}


	static public <T> List<T> unpackList(byte[] data, Class<T> aClass) throws IOException {
		try {
			ListT<T> listT = new ListT<T>(aClass);
			return mp.read(data, listT);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackList error:" + e.getMessage());
		}
		return null;
	}

	public static Value unpackValue(byte[] data) {
		try {
			return mp.createBufferUnpacker(data).readValue();
		} catch (Exception e) {
			e.printStackTrace();
			DswLog.e("unpackValue error:" + e.getMessage());
		}
		return null;

	}

	/**
	 * On failure it logs the data rendered as text and returns null. If that rendering itself
	 * throws IOException, only a stack trace is printed.
	 */
	static public <T> T unpackNoThrow(byte[] data, Class<T> tClass) {
		try {
			return unpack(data, tClass);
		} catch (Exception e) {
			try {
				Log.e("msgpackexception", unpackToStr(data));

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Expects an array whose first element is an int, such as [7, ...] giving 7. Returns -1 when
	 * the data is not an array or that element cannot be read as an int.
	 */
	public static int readMsgId(byte[] dePadding) {
		try {
			BufferUnpacker unpacker = mp.createBufferUnpacker(dePadding);
			unpacker.readArrayBegin();
			return unpacker.readInt();
		} catch (Exception e) {
		}
		return -1;
	}

	public static ArrayValue readArrayValue(byte[] data) {
		try {
			// Only IOException is caught here, so other runtime exceptions reach the caller. A
			// value that is not an array gives null.
			Value v = mp.createBufferUnpacker(data).readValue();
			if (v.isArrayValue()) {
				return (ArrayValue) v;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Value packValue(Object obj) {
		try {
			// Packs obj and then reads it back as a dynamic Value tree. Returns null if packing
			// fails.
			return unpackValue(pack(obj));
		} catch (IOException e) {
		}
		return null;
	}
}
