/*
 * Base for records whose payload is a single short, read and written at offset and exposed through
 * getValue. getSize is 2.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records;

import java.io.IOException;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public abstract class ShortRecord extends BaseRecord {
	protected short Value;

	protected ShortRecord() {
	}

	/**
	 * Keeps only the low 16 bits, so 70000 becomes 4464.
	 */
	protected ShortRecord(int value) {
		this.Value = (short) value;
	}

	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		Value = ByteCodec.readShort(data, offset);
	}

	@Override
	public int getType() {
		// Returns 0 unless a subclass overrides it.
		return 0;
	}

	@Override
	public int getSize() {
		return 2;
	}

	@Override
	public int write(byte[] data, int offset) {
		ByteCodec.writeShort(data, offset, Value);
		offset += 2;

		return offset;
	}

	public short getValue() {
		return Value;
	}
}
