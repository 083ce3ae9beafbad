/*
 * Holds one 16-bit value serialized as a fixed binary record: three leading shorts, the value,
 * then trailing data. Reading discards everything except the value.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.ByteReader;

final class ShapeStyle implements BinaryWritable {
	private int value;

	ShapeStyle() {
		this(0);
	}
	
	private ShapeStyle(int value) {
		this.value = 0;
	}

	ShapeStyle(ByteReader reader) throws Exception {
		reader.readUInt16();
		reader.readUInt16();
		reader.readUInt16();
		// Three shorts are skipped, then the 16-bit value is read, and the rest is discarded.
		value = reader.readUInt16();
		reader.skipAll();
	}
	
	@Override
	public final void write(BinaryReader writer) throws Exception {
		writer.writeShort((short) 0);
		// The leading shorts are always written as 0, 36 and 2, followed by a zero int after the
		// value.
		writer.writeShort((short) 36);
		writer.writeShort((short) 2);
		// The cast keeps only the low 16 bits, so 70000 is written as 4464.
		writer.writeShort((short) value);
		writer.writeInt(0);
	}
	
	final int getValue() {
		return value;
	}

	final void setValue(int value) {
		this.value = value;
	}
}
