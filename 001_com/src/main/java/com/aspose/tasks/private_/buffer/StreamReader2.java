/*
 * Reads big-endian unsigned and signed integers byte by byte from a wrapped stream. Each
 * multi-byte read is built from readByte calls; Java evaluates operands left to right, so the
 * first byte read becomes the most significant.
 */
package com.aspose.tasks.private_.buffer;

import com.aspose.tasks.exceptions.OverflowException;
import com.aspose.tasks.private_.io.BaseStreamReader;

public class StreamReader2 {
	private BaseStreamReader stream;
	private long limit;
	private boolean hasLimit;

	public BaseStreamReader getStream() {
		return stream;
	}

	public StreamReader2(BaseStreamReader stream) {
		this.stream = stream;
	}

	/**
	 * With a limit, readByte returns -1 once the underlying stream's length() reaches that limit.
	 */
	public StreamReader2(BaseStreamReader stream, int limit) {
		this(stream);
		this.limit = limit;
		this.hasLimit = true;
	}

	public int readByte() {
		if (hasLimit && stream.base().length() >= limit)
			return -1;

		// The cast and mask give a value in 0..255.
		return (int) ((byte) getStream().base().readByte()) & 0xFF;
	}

	public long length() {
		return stream.base().length();
	}

	/**
	 * Bytes 0x12 then 0x34 yield 0x1234.
	 */
	public int readUInt16() {
		return 0xFFFF & ((readByte() << 8) | readByte());
	}

	/**
	 * Widens to long without sign, so bytes FF FF FF FF give 4294967295.
	 */
	public long readUInt32() {
		return 0xFFFFFFFFL & readInt32();
	}

	/**
	 * Rejects any value with the top bit set by throwing OverflowException, so the result is
	 * always non-negative.
	 */
	public int readSafeInt() {
		long val = readUInt32();
		if ((val & 0x80000000L) == 0x80000000L)
			throw new OverflowException("Long value too large to fit into an integer.");

		return ((int) (val & 0x7FFFFFFF));
	}

	public int readInt32() {
		return (readByte() << 24) | (readByte() << 16) | (readByte() << 8) | readByte();
	}

	public int readInt() {
		return readInt32();
	}

	/**
	 * Seeks to the position formed by the stream's length() plus count and reports count as
	 * skipped.
	 */
	public long skip(long count) {
		getStream().base().seek(getStream().base().length() + count);
		return count;
	}
}
