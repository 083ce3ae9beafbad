/*
 * Base for records whose payload is one 8-byte rectangle. read turns the four shorts into a
 * Rectangle whose top is the smaller y and whose height is never negative.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records;

import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public abstract class RectangleRecord extends BaseRecord {
	protected Rectangle Bounds;

	/**
	 * Leaves Bounds null until read or the other constructor sets it.
	 */
	protected RectangleRecord() {
	}

	public RectangleRecord(Rectangle bounds) {
		this.Bounds = bounds;
	}

	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		short x1, y1, x2, y2;
		x2 = ByteCodec.readShort(data, offset + 6);
		y1 = ByteCodec.readShort(data, offset + 4);
		x1 = ByteCodec.readShort(data, offset + 2);
		y2 = ByteCodec.readShort(data, offset + 0);

		// For example, shorts 30, 50, 10, 5 at +0, +2, +4, +6 give Rectangle(5, 10, 45, 20). Width
		// is x1 - x2, so it goes negative when x1 < x2.
		Bounds = new Rectangle(x2, y1 < y2 ? y1 : y2, x1 - x2, y1 < y2 ? y2 - y1 : y1 - y2);
	}

	@Override
	public int getSize() {
		return 8;
	}

	@Override
	public int write(byte[] data, int offset) {
		ByteCodec.writeRectShortReversed(data, offset, Bounds);
		offset += 8;

		return offset;
	}
}
