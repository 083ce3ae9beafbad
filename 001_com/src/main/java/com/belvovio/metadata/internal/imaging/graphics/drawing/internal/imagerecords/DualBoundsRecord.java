/*
 * Decodes, re-encodes and draws a record of a 4-byte function code, a destination rectangle, a
 * source rectangle and raw bitmap bytes. read fills Function, Bounds, Frame and Properties in byte
 * order. getSize and write rebuild the same 20-byte header followed by whatever loadRaw stored.
 * render hands the bitmap and both rectangles to Canvas2. Only read sets the fields, so it must
 * come before the other calls.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.imagerecords;

import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.metadata.internal.c.a.i.internal.bitmap.BmpImage;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.metafile.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.rendering.Canvas2;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records.BaseRecord;

public class DualBoundsRecord extends BaseRecord {
	int Function;
	Rectangle Bounds;
	Rectangle Frame;
	BmpImage Properties;

	/**
	 * The shorts are read back to front, so +6 is x and +0 is height, and write emits them as
	 * height, width, y, x to match.
	 */
	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		// BinaryFunction (0x0000-0x0004)
		this.Function = ByteCodec.readInt(data, offset);
		offset += 4;

		// DestRect (0x0004-0x000C)
		this.Bounds = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// SrcRect (0x000C-0x0014)
		this.Frame = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// BinaryImage (0x0014-?)
		this.Properties = new BmpImage();
		// The length is size minus the advanced offset: a record read from offset 0 with size 100
		// gives loadRaw offset 20 and 80 bytes.
		Properties.loadRaw(data, offset, size - offset, false);
	}

	@Override
	public int getType() {
		return 0x0B41;
	}

	@Override
	public int getSize() {
		// This stays in step with write, which emits exactly 20 bytes before the bitmap.
		return 20 + Properties.getDataLength();
	}

	/**
	 * Each (short) cast keeps only the low 16 bits, so a width of 40000 is written as -25536 and
	 * reads back as that value.
	 */
	@Override
	public int write(byte[] data, int offset) {
		// BinaryFunction (0x0000-0x0004)
		ByteCodec.writeInt(data, offset, this.Function);
		offset += 4;

		// DestRect (0x0004-0x000C)
		ByteCodec.writeShort(data, offset, (short) Bounds.height);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Bounds.width);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Bounds.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Bounds.x);
		offset += 2;

		// SrcRect (0x000C-0x0014)
		ByteCodec.writeShort(data, offset, (short) Frame.height);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.width);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.x);
		offset += 2;

		// BinaryImage (0x0014-?)
		offset = Properties.copyDataTo(data, offset);

		// Returns the position that copyDataTo reported, so the caller can continue writing from
		// there.
		return offset;
	}

	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
		// Frame, which is read second, is passed before Bounds.
		context.drawImage(Function, Properties.getImage(), Frame, Bounds);
		super.render(context, state, offset);
	}
}
