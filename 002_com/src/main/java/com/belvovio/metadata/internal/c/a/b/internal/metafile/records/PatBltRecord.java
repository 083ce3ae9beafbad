/*
 * Decodes a pattern-fill record and replays it. parse reads a raster function, a destination
 * rectangle, an origin and an embedded DIB, allowing one optional two-byte gap whose presence
 * depends only on dataSize. render builds a drawing rectangle at the origin with non-negative
 * extents and sends it, together with the raw bounds, to the player before the base render. The
 * fields are filled only by parse, so it must precede render.
 */
package com.belvovio.metadata.internal.c.a.b.internal.metafile.records;

import com.belvovio.metadata.internal.imaging.formats.common.internal.bitmap.MetafileBitmap;
import com.belvovio.metadata.internal.imaging.formats.common.internal.sources.ImageSource;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class PatBltRecord extends com.belvovio.metadata.internal.imaging.formats.common.internal.metafile.MetafileRecord
{
	Point origin;
	Rectangle bounds;
	MetafileBitmap imageData;
	int function;

	@Override
	public int getRecordType() {
		return 2368;
	}

	@Override
	public void parse(byte[] data, int offset, int dataSize) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException, IOException {
		this.function = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt32(data, offset);
		offset += 4;

		// The fields are stored as y, x, an optional pad, height, width, and then the origin as y,
		// x, each a signed 16-bit value.
		short _y = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;
		short _x = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;

		// an 18-byte record carries two extra bytes at this point
		if (dataSize == 18) {
			// Every later field and the start of the DIB shift by these two bytes, so the header
			// grows from 16 to 18 bytes.
			offset += 2;
		}

		short _height = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;
		short _width = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;
		short originY = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;
		short originX = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;

		// bounds keeps the raw, possibly negative extents. Only the copy built in render is
		// normalized, and bounds reaches the player unchanged.
		this.bounds = new Rectangle(_x, _y, _width, _height);
		this.origin = new Point(originX, originY);
		this.imageData = new MetafileBitmap();
		// The DIB length is dataSize minus the offset reached after the last header field.
		this.imageData.readDib(data, offset, dataSize - offset, false);
	}

	@Override
	public void render(com.belvovio.metadata.internal.imaging.formats.common.internal.rendering.MetafilePlayer player, ImageSource context, int offset) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException {
		// normalize negative extents so the rectangle grows from its top-left corner
		Rectangle rectangle = new Rectangle(origin, bounds.getSize());
		// For example, origin (100, 50) with width -20 and height 10 becomes width 20 and x 80,
		// while y and height stay as they were.
		if (rectangle.height < 0) {
			rectangle.height = -rectangle.height;
			rectangle.y -= rectangle.height;
		}
		if (rectangle.width < 0) {
			rectangle.width = -rectangle.width;
			rectangle.x -= rectangle.width;
		}
		player.drawBitmap(function, imageData.getImage(), rectangle, bounds);
		super.render(player, context, offset);
	}
}
