/*
 * Reads, writes and draws a record made of a function code, a start pair, a stop pair, a source
 * origin and optional raw bitmap bytes. With an empty bitmap the record is 18 bytes, with a
 * padding short after the start pair; otherwise it is 16 bytes plus the data. read finds the
 * padding from size == 18, while getSize and write find it from an empty bitmap, and a round trip
 * needs both to agree. render builds a source rectangle from the origin and the size of Bounds,
 * with non-negative extent.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.i.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.metafile.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.rendering.Canvas2;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;

public final class OriginBoundsPropertiesRecord extends BaseRecord {
	Point Origin;
	Rectangle Bounds;
	BmpImage Properties;
	int Function;

	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		short startY = 0;
		short startX = 0;
		short stopY = 0;
		short stopX = 0;
		short srcOrg1 = 0;
		short srcOrg0 = 0;
		// W8 (0x0000-0x0004)
		this.Function = ByteCodec.readInt(data, offset);
		offset += 4;

		// W4 (0x0004-0x0008)
		startY = ByteCodec.readShort(data, offset);
		offset += 2;
		startX = ByteCodec.readShort(data, offset);
		offset += 2;

		// an 18-byte record carries two extra bytes here, which are skipped
		if (size == 18) {
			offset += 2;
		}

		stopY = ByteCodec.readShort(data, offset);
		offset += 2;
		stopX = ByteCodec.readShort(data, offset);
		offset += 2;

		srcOrg1 = ByteCodec.readShort(data, offset);
		offset += 2;
		srcOrg0 = ByteCodec.readShort(data, offset);
		offset += 2;

		// stopX and stopY become width and height unchanged, and each pair was stored y first.
		this.Bounds = new Rectangle(startX, startY, stopX, stopY);
		// The origin is also stored y before x.
		this.Origin = new Point(srcOrg0, srcOrg1);
		this.Properties = new BmpImage();
		// For an 18-byte record read from offset 0, offset has reached 18 here, so loadRaw gets
		// zero bytes.
		Properties.loadRaw(data, offset, size - offset, false);
	}

	@Override
	public int getType() {
		return 0x0940;
	}

	@Override
	public int getSize() {
		int dataSize = Properties.getDataLength();
		// An empty bitmap yields 18, which is 4 plus seven shorts and counts the padding short
		// that write adds.
		if (dataSize == 0) {
			return 18;
		} else {
			return 16 + dataSize;
		}
	}

	@Override
	public int write(byte[] data, int offset) {
		int dataSize = Properties.getDataLength();
		ByteCodec.writeInt(data, offset, this.Function);
		offset += 4;

		ByteCodec.writeShort(data, offset, (short) Bounds.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Bounds.x);
		offset += 2;
		// Pads only when the bitmap is empty, matching read's size == 18 check.
		if (dataSize == 0) {
			ByteCodec.writeShort(data, offset, (short) 0);
			offset += 2;
		}
		ByteCodec.writeShort(data, offset, (short) Bounds.height);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Bounds.width);
		offset += 2;

		ByteCodec.writeShort(data, offset, (short) Origin.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Origin.x);
		offset += 2;

		offset = Properties.copyDataTo(data, offset);

		return offset;
	}

	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
		Rectangle rect = new Rectangle(Origin, Bounds.getSize());
		// Normalizes a negative extent: a height of -10 at y 50 becomes a height of 10 at y 40, so
		// the same rows are covered, and width is handled the same way.
		if (rect.height < 0) {
			rect.height = -rect.height;
			rect.y -= rect.height;
		}
		if (rect.width < 0) {
			rect.width = -rect.width;
			rect.x -= rect.width;
		}
		// The normalized rect comes first, and Bounds, which is left as read, comes second.
		context.drawImage(Function, Properties.getImage(), rect, Bounds);
		super.render(context, state, offset);
	}
}
