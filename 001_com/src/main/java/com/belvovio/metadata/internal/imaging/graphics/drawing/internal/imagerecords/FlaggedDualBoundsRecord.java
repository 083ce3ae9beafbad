/*
 * Handles a two-rectangle bitmap record that carries a 2-byte Flags field after the function code.
 * Starting from offset 0, the rectangles sit at bytes 6-21 and the bitmap starts at byte 22. read
 * fills every field from data, and write emits them back in the same order. getSize counts 22
 * fixed bytes plus the raw bitmap, and render draws the bitmap with Clip and then Frame. A record
 * can also be built with the three-argument constructor instead of read.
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

public final class FlaggedDualBoundsRecord extends BaseRecord {
	int Function;
	/**
	 * Flags is read and written but render does not use it.
	 */
	short Flags;
	Rectangle Frame;
	Rectangle Clip;
	BmpImage Properties;

	/**
	 * Leaves every field null or zero, so read must fill them before getSize, write or render.
	 */
	public FlaggedDualBoundsRecord() {
	}

	/**
	 * Sets Function to the fixed code 0x00CC0020 and leaves Flags at 0. The image and rectangles
	 * are stored by reference.
	 */
	public FlaggedDualBoundsRecord(BmpImage image, Rectangle frame, Rectangle clip) {
		this.Function = 0x00CC0020;
		this.Properties = image;
		this.Frame = frame;
		this.Clip = clip;
	}

	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		// W8 (0x0000-0x0004)
		this.Function = ByteCodec.readInt(data, offset);
		offset += 4;

		// W2 (0x0004-0x0006)
		this.Flags = ByteCodec.readShort(data, offset);
		offset += 2;
		// W4 (0x0006-0x000E)
		this.Frame = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// W4 (0x000E-0x0016)
		this.Clip = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// DIB (0x0016-??)
		this.Properties = new BmpImage();
		// With the record at offset 0 and size 122, loadRaw starts at 22 and gets 100 bytes.
		Properties.loadRaw(data, offset, size - offset, false);
	}

	@Override
	public int getType() {
		return 0x0F43;
	}

	@Override
	public int getSize() {
		return 22 + Properties.getDataLength();
	}

	/**
	 * Rectangles go out as height, width, y, x, matching read's back-to-front order, and each cast
	 * keeps only the low 16 bits.
	 */
	@Override
	public int write(byte[] data, int offset) {
		// W8 (0x0000-0x0004)
		ByteCodec.writeInt(data, offset, this.Function);
		offset += 4;

		// W2 (0x0004-0x0006)
		ByteCodec.writeShort(data, offset, this.Flags);
		offset += 2;

		// W4 (0x0006-0x000E)
		ByteCodec.writeShort(data, offset, (short) Frame.height);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.width);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Frame.x);
		offset += 2;

		// W4 (0x000E-0x0016)
		ByteCodec.writeShort(data, offset, (short) Clip.height);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Clip.width);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Clip.y);
		offset += 2;
		ByteCodec.writeShort(data, offset, (short) Clip.x);
		offset += 2;

		// DIB (0x0016-??)
		offset = Properties.copyDataTo(data, offset);

		// Returns the offset that copyDataTo gave back, so the caller can continue writing from
		// there.
		return offset;
	}

	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
		// Clip, which is read last, is passed before Frame.
		context.drawImage(Function, Properties.getImage(), Clip, Frame);
		super.render(context, state, offset);
	}
}
