/*
 * Parses and rewrites a bit-block-transfer record. Its fixed fields are bounds, window, map mode,
 * view origin, transform, background, destination point and raster op, and two embedded DIBs
 * follow them: a source image and a mask. read walks the payload using fixed byte widths. It then
 * resolves the four offset/size pairs against the record start, range-checks each pair, and hands
 * them to DibImage.readDib. getSize and write must agree: write places the source DIB and then the
 * mask directly after the 120 fixed payload bytes, and getSize counts exactly those bytes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

final class BitBltRecord extends EmfDataRecord
{
	Rectangle bounds;
	Rectangle window;
	
	int mapMode;
	Point viewOrigin;
	
	AffineTransform transform;
	
	Color backgroundColor;
	int backgroundMode;
	
	DibImage sourceBlock;
	
	Point destOrigin;
	int rasterOp;

	DibImage maskBlock;

	@Override
	public void read(byte[] emf, int payloadPosition, int payloadLength) throws MetafileException, IOException
	{
		// Embedded DIB offsets are measured from the start of the record, and the record's 8-byte
		// header comes before the payload, so the record start is 8 bytes back.
		int recordPosition = payloadPosition - 8;

		bounds = BinaryCodec.readRectangle(emf, payloadPosition);
		payloadPosition += 16;

		Point windowOrg = BinaryCodec.readPoint(emf, payloadPosition);
		payloadPosition += 8;
		Dimension windowExt = BinaryCodec.readDimension(emf, payloadPosition);
		payloadPosition += 8;
		// The window is stored as an origin point followed by an extent, and both are folded into
		// one Rectangle.
		window = new Rectangle(windowOrg, windowExt);

		mapMode = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		
		viewOrigin = BinaryCodec.readPoint(emf, payloadPosition);
		payloadPosition += 8;

		transform = BinaryCodec.readAffineTransform(emf, payloadPosition);
		payloadPosition += 24;

		backgroundColor = BinaryCodec.readColor(emf, payloadPosition);
		payloadPosition += 4;
		backgroundMode = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
	
		// Each offset/size pair locates a DIB header or pixel block relative to recordPosition,
		// not to the payload.
		int imgHeaderOffset = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int imgHeaderSize = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int imgDataOffset = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int imgDataSize = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;

		destOrigin = BinaryCodec.readPoint(emf, payloadPosition);
		payloadPosition += 8;
		rasterOp = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		
		int maskHeaderOffset = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int maskHeaderSize = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int maskDataOffset = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int maskDataSize = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;

	    // Parse nested DIB objects
		
		checkRange(emf, (long) recordPosition + imgHeaderOffset, imgHeaderSize);
		// The sums are done in long so that a huge offset cannot wrap around to a negative or
		// in-range int and slip past the check.
		checkRange(emf, (long) recordPosition + imgDataOffset, imgDataSize);
		checkRange(emf, (long) recordPosition + maskHeaderOffset, maskHeaderSize);
		checkRange(emf, (long) recordPosition + maskDataOffset, maskDataSize);
		
		// The DIBs are built only after all four ranges pass, so a bad mask range rejects the
		// record before any image is parsed.
		sourceBlock = new DibImage();
		sourceBlock.readDib(emf, recordPosition + imgHeaderOffset, imgHeaderSize, 
			recordPosition + imgDataOffset, imgDataSize);

		maskBlock = new DibImage();
		maskBlock.readDib(emf, recordPosition + maskHeaderOffset, maskHeaderSize, 
			recordPosition + maskDataOffset, maskDataSize);
	}
	
	/**
	 * Rejects a negative position or size, or a span that ends past the array: position 90 with
	 * size 20 in a 100-byte array fails because 110 > 100. A zero size at position == length
	 * passes.
	 */
	private static void checkRange(byte[] emf, long position, int size) throws MetafileException
	{
		if (position < 0 || size < 0 || position + size > emf.length)
			throw new MetafileException("Invalid bitmap data");
	}
	
	@Override
	public int getType()
	{
		return 78;
	}
	
	@Override
	public int getSize()
	{
		// 120 is the fixed payload (16+8+8+4+8+24+4+4+16+8+4+16 bytes). An absent block adds
		// nothing.
		return 120 + 
			(sourceBlock != null ? sourceBlock.getPayloadLength() : 0) +
			(maskBlock != null ? maskBlock.getPayloadLength() : 0);
	}
	
	@Override
	public int write(byte[] buffer, int offset)
	{
		int bitmapInfoOffset = 0;
		int bitmapInfoSize = 0;
		int bitmapDataOffset = 0;
		int bitmapDataSize = 0;
		
		int maskInfoOffset = 0;
		int maskInfoSize = 0;
		int maskDataOffset = 0;
		int maskDataSize = 0;
		
		int payloadOffset = offset - 8;
		
		BinaryCodec.writeRectangle(buffer, offset, bounds);
		offset += 16;
		BinaryCodec.writePoint(buffer, offset, window.getLocation());
		offset += 8;
		BinaryCodec.writeDimension(buffer, offset, window.getSize());
		offset += 8;
		BinaryCodec.writeInt(buffer, offset, mapMode);
		offset += 4;
		BinaryCodec.writePoint(buffer, offset, viewOrigin);
		offset += 8;
		BinaryCodec.writeAffineTransform(buffer, offset, transform);
		offset += 24;
		BinaryCodec.writeColor(buffer, offset, backgroundColor);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, backgroundMode);
		offset += 4;
		
		// Offsets are calculated here
		
		if (sourceBlock != null)
		{
			// 40 + 88 = 128, which is the 8-byte header plus 120 fixed bytes, so the source header
			// follows the fixed fields at once. For example, a 1064-byte payload with 1024 pixel
			// bytes gives an info size of 40 and a data offset of 168.
			bitmapInfoOffset = 40 + 88;
			bitmapInfoSize = sourceBlock.getPayloadLength() - sourceBlock.getPixelDataSize();
			bitmapDataOffset = bitmapInfoOffset + bitmapInfoSize;
			bitmapDataSize = sourceBlock.getPixelDataSize();
		}
		
		if (maskBlock != null)
		{
			// The mask follows the source. If the source is null, its sizes stay 0, so the mask
			// starts at 128.
			maskInfoOffset = 40 + 88 + bitmapInfoSize + bitmapDataSize;
			maskInfoSize = maskBlock.getPayloadLength() - maskBlock.getPixelDataSize();
			maskDataOffset = maskInfoOffset + maskInfoSize;
			maskDataSize = maskBlock.getPixelDataSize();
		}

		// Zero offsets and sizes are written for an absent image.
		BinaryCodec.writeInt(buffer, offset, bitmapInfoOffset);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, bitmapInfoSize);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, bitmapDataOffset);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, bitmapDataSize);
		offset += 4;
		BinaryCodec.writePoint(buffer, offset, destOrigin);
		offset += 8;
		BinaryCodec.writeInt(buffer, offset, rasterOp);
		offset += 4;

		BinaryCodec.writeInt(buffer, offset, maskInfoOffset);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, maskInfoSize);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, maskDataOffset);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, maskDataSize);
		offset += 4;
		
		// Blocks are copied in the order the offsets assume, source then mask. copyDataTo returns
		// the position just past its bytes.
		if (sourceBlock != null)
			offset = sourceBlock.copyDataTo(buffer, offset);
		if (maskBlock != null)
			offset = maskBlock.copyDataTo(buffer, offset);
		
		return offset;
	}
	
}
