/*
 * Base for records whose payload is one point stored as two shorts, y first and then x, an order
 * that read and write both follow. getSize is 4.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records;

import java.awt.Point;
import java.io.IOException;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public abstract class PointRecord extends BaseRecord {
	protected Point Origin;

	/**
	 * Leaves Origin null until read runs.
	 */
	protected PointRecord() {
	}

	/**
	 * Coordinates are kept as given, but write casts each one to short, so 40000 goes out as
	 * -25536.
	 */
	public PointRecord(int x, int y) {
		this.Origin = new Point(x, y);
	}

	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		Origin = new Point(ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
	}

	@Override
	public int getSize() {
		return 4;
	}

	@Override
	public int write(byte[] data, int offset) {
		ByteCodec.writeShort(data, offset, (short) Origin.y);
		offset += 2;

		ByteCodec.writeShort(data, offset, (short) Origin.x);
		offset += 2;

		return offset;
	}
}
