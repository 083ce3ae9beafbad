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

/**
 * Record with a 4-byte function, an 8-byte bounds block, a 4-byte origin, and then bitmap data.
 */
public final class FunctionOriginBoundsRecord extends BaseRecord {
	Point Origin;
	Rectangle Bounds;
	int Function;
	BmpImage Properties;

	/**
	 * The bitmap is parsed from offset using the full record size.
	 */
	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
		// W8 (0x0000)
		this.Function = ByteCodec.readInt(data, offset);
		offset += 4;

		// W4 (0x0004-0x000C)
		this.Bounds = new Rectangle(ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0), ByteCodec.readShort(data, offset + 6), ByteCodec.readShort(data, offset + 4));
		offset += 8;

		// W2 (0x000C-0x0010)
		this.Origin = new Point(ByteCodec.readShort(data, offset + 2), ByteCodec.readShort(data, offset + 0));
		offset += 4;

		// DIB (0x0010-..)
		this.Properties = new BmpImage();
		Properties.readPixelData(data, offset, size);
	}

	@Override
	public int getType() {
		return 0x0922;
	}

	/**
	 * 16 fixed bytes (4 + 8 + 4) plus the image size.
	 */
	@Override
	public int getSize() {
		return 16 + Properties.getImageSize();
	}

	/**
	 * Field order must match read(). The bitmap part is written by writeCoreHeader, whose return
	 * value is the final offset.
	 */
	@Override
	public int write(byte[] data, int offset) {
		// W8 (0x0000)
		ByteCodec.writeInt(data, offset, this.Function);
		offset += 4;

		// W4 (0x0004-0x000C)
		ByteCodec.writePointShortReversed(data, offset, Bounds.getLocation());
		offset += 4;

		ByteCodec.writeDimensionShort(data, offset, Bounds.getSize());
		offset += 4;

		// W2 (0x000C-0x0010)
		ByteCodec.writePointShortReversed(data, offset, Origin);
		offset += 4;

		// DIB (0x0010-..)
		return Properties.writeCoreHeader(data, offset);
	}

	/**
	 * Draws from a rectangle at Origin with the bounds' size into Bounds.
	 */
	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
		context.drawImage(Function, Properties.getImage(), new Rectangle(Origin.x, Origin.y, Bounds.width, Bounds.height), Bounds);
		super.render(context, state, offset);
	}
}
