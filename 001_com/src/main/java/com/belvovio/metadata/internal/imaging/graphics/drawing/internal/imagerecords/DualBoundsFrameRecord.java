/*
 * Decodes, re-encodes and draws a record made of a 4-byte function code, two rectangles of four
 * shorts each, and a bitmap. read fills the fields in byte order. getSize and write rebuild the
 * same 20-byte fixed part followed by the image. render passes the function code, the bitmap and
 * both rectangles to Canvas2.drawImage. No constructor sets the fields, so read must run before
 * getSize, write or render, which all dereference them.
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

public final class DualBoundsFrameRecord extends BaseRecord {
	int Function;
	Rectangle Bounds;
	Rectangle Frame;
	BmpImage Properties;

	/**
	 * Each rectangle's eight bytes are read back to front: the short at +6 becomes x, +4 becomes
	 * y, +2 becomes width and +0 becomes height.
	 */
	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		// W8 (0x0000-0x0004)
		this.Function = ByteCodec.readInt(data, offset);
		offset += 4;

		// W4 (0x0004-0x000C)
		this.Bounds = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// W4 (0x000C-0x0014)
		this.Frame = new Rectangle(ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4), ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 8;

		// DIB (0x0014-??)
		this.Properties = new BmpImage();
		// readPixelData gets the whole record size as its length argument.
		Properties.readPixelData(data, offset, size);
	}

	@Override
	public int getType() {
		return 0x0B23;
	}

	@Override
	public int getSize() {
		// For example, a 100-byte image gives 120 here, and getRecordSize reports 126.
		return 20 + Properties.getImageSize();
	}

	@Override
	public int write(byte[] data, int offset) {
		// W8 (0x0000-0x0004)
		ByteCodec.writeInt(data, offset, this.Function);
		offset += 4;

		// W4 (0x0004-0x000C)
		ByteCodec.writeRectShortReversed(data, offset, Bounds);
		offset += 8;

		// W4 (0x000C-0x0014)
		ByteCodec.writeRectShortReversed(data, offset, Frame);
		offset += 8;

		// DIB (0x0014-??)
		return Properties.writeCoreHeader(data, offset);
	}

	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
		// Frame, which is read second, is passed before Bounds.
		context.drawImage(Function, Properties.getImage(), Frame, Bounds);
		super.render(context, state, offset);
	}
}
