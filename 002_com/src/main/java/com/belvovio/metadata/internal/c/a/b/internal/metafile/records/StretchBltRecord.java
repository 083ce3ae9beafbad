/*
 * Represents a stretch-copy bitmap record that can be built in two ways. It can be parsed from
 * record bytes, with a raster function, a 16-bit flags value, source and destination rectangles
 * and a DIB. It can also be constructed directly from an existing bitmap and rectangles. In both
 * cases render sends the image and the two rectangles to the player and then calls the base
 * render.
 */
package com.belvovio.metadata.internal.c.a.b.internal.metafile.records;

import com.belvovio.metadata.internal.imaging.formats.common.internal.bitmap.MetafileBitmap;
import com.belvovio.metadata.internal.imaging.formats.common.internal.sources.ImageSource;

import java.awt.Rectangle;
import java.io.IOException;

public final class StretchBltRecord extends com.belvovio.metadata.internal.imaging.formats.common.internal.metafile.MetafileRecord
{
	int function;
	short flags;
	Rectangle srcBounds;
	Rectangle dstBounds;
	MetafileBitmap imageData;

	/**
	 * This constructor leaves every reference null, so parse has to run before render.
	 */
	public StretchBltRecord(){}
	
	/**
	 * Builds a record without any byte parsing. function gets the fixed value shown, and flags
	 * stays 0. The rectangles and bitmap are stored as references, so later changes to the passed
	 * objects are seen by render.
	 */
	public StretchBltRecord(MetafileBitmap imageData, Rectangle srcBounds, Rectangle dstBounds){
		this.function = 0xCC0020;
		this.imageData = imageData;
		this.srcBounds = srcBounds;
		this.dstBounds = dstBounds;
	}
	
	@Override
	public int getRecordType() {
		return 3907;
	}

	@Override
	public void parse(byte[] data, int offset, int dataSize) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException, IOException {
		this.function = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt32(data, offset);
		offset += 4;

		// The flags value sits between the function and the rectangles, so the header here is 22
		// bytes, two more than in the other two-rectangle records.
		this.flags = com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset);
		offset += 2;

		// The shorts are stored last field first. Shorts 9, 8, 3, 4 read in order give x=4, y=3,
		// width=8, height=9.
		this.srcBounds = new Rectangle(
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 6),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 4),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 2),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset));
		offset += 8;

		this.dstBounds = new Rectangle(
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 6),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 4),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset + 2),
			com.belvovio.metadata.internal.imaging.formats.common.internal.io.ByteReader.readInt16(data, offset));
		offset += 8;

		this.imageData = new MetafileBitmap();

		// The DIB length is dataSize minus the offset reached after the 22-byte header.
		this.imageData.readDib(data, offset, dataSize - offset, false);
	}

	@Override
	public void render(com.belvovio.metadata.internal.imaging.formats.common.internal.rendering.MetafilePlayer player, ImageSource context, int offset) throws com.belvovio.metadata.internal.imaging.formats.common.internal.exceptions.ImagingException {
		// The destination rectangle is passed before the source rectangle.
		player.drawBitmap(function, imageData.getImage(), dstBounds, srcBounds);
		super.render(player, context, offset);
	}
}
