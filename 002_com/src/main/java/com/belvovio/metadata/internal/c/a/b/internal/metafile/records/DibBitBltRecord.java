/*
 * Decodes one bitmap-drawing metafile record and replays it. parse reads a 32-bit raster function,
 * a rectangle and an origin point, then hands the remaining bytes to a MetafileBitmap. render
 * draws that bitmap through the player and then calls the base render. parse must run before
 * render, because render reads every field that parse sets.
 */
package com.belvovio.metadata.internal.c.a.b.internal.metafile.records;

import com.belvovio.metadata.internal.imaging.formats.common.internal.bitmap.MetafileBitmap;
import com.belvovio.metadata.internal.imaging.formats.common.internal.sources.ImageSource;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class DibBitBltRecord extends com.belvovio.metadata.internal.imaging.formats.common.internal.metafile.MetafileRecord
{
	Point origin;
	Rectangle bounds;
	int function;
	MetafileBitmap imageData;

	@Override
	public int getRecordType() {
		return 2338;
	}

	@Override
	public void parse(byte[] data, int offset, int dataSize) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException, IOException {
		this.function = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt32(data, offset);
		offset += 4;

		// Each 16-bit pair is stored second value first. If the four shorts read in order are 10,
		// 20, 30, 40, bounds becomes x=20, y=10, width=40, height=30.
		this.bounds = new Rectangle(
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 2),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 6),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 4));
		offset += 8;

		// The origin uses the same order, so shorts 7 then 3 give origin (3, 7). The bitmap data
		// starts 16 bytes after the offset parse was given.
		this.origin = new Point(
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 2),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset));
		offset += 4;

		this.imageData = new MetafileBitmap();

		this.imageData.readBitmap16(data, offset, dataSize);
	}

	@Override
	public void render(com.belvovio.metadata.internal.imaging.formats.common.internal.rendering.MetafilePlayer player, ImageSource context, int offset) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException {
		// The third argument is a rectangle placed at the origin with the size of bounds, and
		// bounds itself is the fourth argument, so the two rectangles always have the same width
		// and height.
		player.drawBitmap(function, imageData.getImage(), new Rectangle(origin.x, origin.y, bounds.width, bounds.height), bounds);
		super.render(player, context, offset);
	}
}
