// Stand-in for Minecraft's PacketByteBuf (host, not rebuilt): a growable byte buffer with a read and a write index.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
	private byte[] data;
	private int readerIndex;
	private int writerIndex;

	public class_2540() {
		this.data = new byte[64];
	}

	/** A buffer to read the given bytes from. */
	public class_2540(byte[] bytes) {
		this.data = bytes.clone();
		this.writerIndex = bytes.length;
	}

	/** The bytes written and not yet read. */
	public byte[] readableByteArray() {
		return Arrays.copyOfRange(this.data, this.readerIndex, this.writerIndex);
	}

	public int readableBytes() {
		return this.writerIndex - this.readerIndex;
	}

	public int readerIndex() {
		return this.readerIndex;
	}

	public int writerIndex() {
		return this.writerIndex;
	}

	private void ensure(int extra) {
		if (this.writerIndex + extra > this.data.length) this.data = Arrays.copyOf(this.data, Math.max(this.data.length * 2, this.writerIndex + extra));
	}

	private int next() {
		if (this.readerIndex >= this.writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + this.readerIndex + ") + 1 exceeds writerIndex(" + this.writerIndex + ")");
		return this.data[this.readerIndex++] & 0xFF;
	}

	// ---- bytes and fixed-size numbers ----

	public class_2540 method_52997(int value) {
		this.ensure(1);
		this.data[this.writerIndex++] = (byte) value;
		return this;
	}

	public class_2540 method_52964(boolean value) {
		return this.method_52997(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return this.next() != 0;
	}

	public class_2540 method_53002(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) this.method_52997(value >>> shift);
		return this;
	}

	public int readInt() {
		int v = 0;
		for (int i = 0; i < 4; i++) v = (v << 8) | this.next();
		return v;
	}

	public class_2540 method_52974(long value) {
		for (int shift = 56; shift >= 0; shift -= 8) this.method_52997((int) (value >>> shift));
		return this;
	}

	public long readLong() {
		long v = 0;
		for (int i = 0; i < 8; i++) v = (v << 8) | this.next();
		return v;
	}

	public class_2540 method_52983(byte[] bytes) {
		this.ensure(bytes.length);
		System.arraycopy(bytes, 0, this.data, this.writerIndex, bytes.length);
		this.writerIndex += bytes.length;
		return this;
	}

	/**
	 * Returns a new byte array, unlike Netty's readBytes(int), which returns a new ByteBuf.
	 */
	public byte[] readBytes(int length) {
		if (length > this.readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes: " + length + " > " + this.readableBytes());
		byte[] out = Arrays.copyOfRange(this.data, this.readerIndex, this.readerIndex + length);
		this.readerIndex += length;
		return out;
	}

	// ---- variable-length and composite values ----

	public class_2540 method_10804(int value) {
		while ((value & ~0x7F) != 0) {
			this.method_52997((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		return this.method_52997(value);
	}

	public int method_10816() {
		int value = 0;
		int shift = 0;
		int b;
		do {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			b = this.next();
			value |= (b & 0x7F) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}

	/**
	 * No length limit is checked, unlike Minecraft's writeString, which rejects strings over 32767
	 * characters.
	 */
	public class_2540 method_10814(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		this.method_10804(bytes.length);
		return this.method_52983(bytes);
	}

	/**
	 * Accepts any length, unlike Minecraft's readString, which rejects strings over 32767
	 * characters.
	 */
	public String method_19772() {
		return new String(this.readBytes(this.method_10816()), StandardCharsets.UTF_8);
	}

	public class_2540 method_10797(UUID uuid) {
		this.method_52974(uuid.getMostSignificantBits());
		return this.method_52974(uuid.getLeastSignificantBits());
	}

	public UUID method_10790() {
		return new UUID(this.readLong(), this.readLong());
	}

	public class_2540 method_10807(class_2338 pos) {
		return this.method_52974(pos.method_10063());
	}

	public class_2338 method_10811() {
		return class_2338.method_10092(this.readLong());
	}
}
