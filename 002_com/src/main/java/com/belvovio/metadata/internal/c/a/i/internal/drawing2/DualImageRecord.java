/*
 * Reads and writes a record that carries up to two image blocks behind a 120-byte fixed part;
 * VarDataBlock reads and writes each block as a header and bits. Stored offsets count from 8 bytes
 * before the first field. read adds that start to each offset, checks every range, and builds a
 * block only when its offset is non-zero. write recomputes the offsets so that both blocks sit
 * back to back after the fixed part.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing2;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.bitmaps.VarDataBlock;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.records.ParsedItem;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.utils.ByteUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DualImageRecord extends ParsedItem
{
	Rectangle bounds;
	Rectangle frame;
	int kind;
	Point origin;
	AffineTransform matrix;
	Color color;
	int style;
	VarDataBlock image;
	Point anchor;
	/**
	 * This field shares its name with the local cursor in read and write, so those methods reach
	 * it only as this.index.
	 */
	int index;
	VarDataBlock maskImage;
	
	@Override
	public void read(byte[] data, int startIndex, int endIndex) throws MetafileException, IOException
	{
		// Every stored offset is added to this start, 8 bytes before the first field.
		int recordStart = startIndex - 8;
		int index = startIndex;
		
		bounds = ByteUtils.readRectangle(data, index);
		index += 16;
		
		Point location = ByteUtils.readPoint(data, index);
		index += 8;
		
		Dimension size = ByteUtils.readSize(data, index);
		index += 8;
		frame = new Rectangle(location, size);
		
		kind = ByteUtils.readInt(data, index);
		index += 4;
		
		origin = ByteUtils.readPoint(data, index);
		index += 8;
		
		matrix = ByteUtils.readMatrix(data, index);
		index += 24;
		
		color = ByteUtils.readColor(data, index);
		index += 4;
		
		style = ByteUtils.readInt(data, index);
		index += 4;
		
		int imageOffset = ByteUtils.readInt(data, index);
		index += 4;
		
		int imageSize = ByteUtils.readInt(data, index);
		index += 4;
		
		int maskOffset = ByteUtils.readInt(data, index);
		index += 4;
		
		int maskSize = ByteUtils.readInt(data, index);
		index += 4;
		
		anchor = ByteUtils.readPoint(data, index);
		index += 8;
		
		this.index = ByteUtils.readInt(data, index);
		index += 4;
		
		int maskImageOffset = ByteUtils.readInt(data, index);
		index += 4;

		int maskImageSize = ByteUtils.readInt(data, index);
		index += 4;

		int maskImageMaskOffset = ByteUtils.readInt(data, index);
		index += 4;

		int maskImageMaskSize = ByteUtils.readInt(data, index);
		index += 4;
		
		// A block whose stored offset is 0 is absent and stays null; any other block is read.
		imageOffset += recordStart;
		
		checkRange(data, imageOffset, imageSize);
		// Ranges are checked even for an absent block; a zero size passes whatever the offset, and
		// the long sum in checkRange keeps large values from wrapping.
		checkRange(data, recordStart + maskOffset, maskSize);
		
		if (imageOffset != recordStart)
		{
			image = new VarDataBlock();
			image.read(data, imageOffset, imageSize, recordStart + maskOffset, maskSize);
		}
		
		maskImageOffset += recordStart;
		
		checkRange(data, maskImageOffset, maskImageSize);
		checkRange(data, recordStart + maskImageMaskOffset, maskImageMaskSize);
		
		if (maskImageOffset != recordStart)
		{
			maskImage = new VarDataBlock();
			maskImage.read(data, maskImageOffset, maskImageSize, recordStart + maskImageMaskOffset, maskImageMaskSize);
		}
	}
	
	private static void checkRange(byte[] data, int offset, int size) throws IOException
	{
		if (size < 0 || (size > 0 && (offset < 0 || (long) offset + size > data.length)))
		{
			throw new IOException("Bitmap data lies outside the metafile data");
		}
	}
	
	@Override
	public int getType()
	{
		return 78;
	}
	
	@Override
	public int getSize()
	{
		// 120 is the fixed part (16+8+8+4+8+24+4+4+16+8+4+16 bytes); each block that is present
		// adds its own size.
		return 120 + (image != null ? image.getSize() : 0) + (maskImage != null ? maskImage.getSize() : 0);
	}
	
	@Override
	public int write(byte[] buffer, int index)
	{
		int recordStart = index - 8;
		
		ByteUtils.writeRectangle(buffer, index, bounds);
		index += 16;
		ByteUtils.writePoint(buffer, index, frame.getLocation());
		index += 8;
		ByteUtils.writeSize(buffer, index, frame.getSize());
		index += 8;
		ByteUtils.writeInt(buffer, index, kind);
		index += 4;
		ByteUtils.writePoint(buffer, index, origin);
		index += 8;
		ByteUtils.writeMatrix(buffer, index, matrix);
		index += 24;
		ByteUtils.writeColor(buffer, index, color);
		index += 4;
		ByteUtils.writeInt(buffer, index, style);
		index += 4;
		
		int imageOffset = 0;
		int imageSize = 0;
		int maskOffset = 0;
		int maskSize = 0;
		if (image != null)
		{
			// 128 is the fixed part plus the 8 bytes that offsets count from, so the first header
			// follows the fixed part and its bits follow the header.
			imageOffset = 128;
			imageSize = image.getHeaderSize();
			maskOffset = imageOffset + imageSize;
			maskSize = image.getBitsSize();
		}
		
		int maskImageOffset = 0;
		int maskImageSize = 0;
		int maskImageMaskOffset = 0;
		int maskImageMaskSize = 0;
		if (maskImage != null)
		{
			// The second block follows the first block's header and bits: a header of 40 and bits
			// of 400 put it at 568, and with no first image both sizes are zero, so it starts at
			// 128.
			maskImageOffset = 128 + imageSize + maskSize;
			maskImageSize = maskImage.getHeaderSize();
			maskImageMaskOffset = maskImageOffset + maskImageSize;
			maskImageMaskSize = maskImage.getBitsSize();
		}
		
		ByteUtils.writeInt(buffer, index, imageOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, imageSize);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskSize);
		index += 4;
		ByteUtils.writePoint(buffer, index, anchor);
		index += 8;
		ByteUtils.writeInt(buffer, index, this.index);
		index += 4;
		
		ByteUtils.writeInt(buffer, index, maskImageOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskImageSize);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskImageMaskOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskImageMaskSize);
		index += 4;
		
		// Blocks are written in the order the offsets above describe, first image and then mask
		// image; a null block writes nothing and shifts nothing.
		if (image != null)
		{
			index = image.write(buffer, index);
		}
		
		if (maskImage != null)
		{
			index = maskImage.write(buffer, index);
		}
		
		return index;
	}
}
