/*
 * Parses, writes back and draws one bitmap record: a 100-byte fixed part followed by an image
 * block that VarDataBlock reads and writes. read fills the fields, checks the image offsets
 * against the data and may replace the decoded image with an ARGB copy. write emits the same
 * layout with the offsets recomputed. render maps the matrix-transformed destination rectangle
 * onto frame, using a transform it computes on the first call and then caches.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing2;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.bitmaps.VarDataBlock;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.records.ParsedItem;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.renderers.RecordRenderer;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.utils.ByteUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class BitmapRecord extends ParsedItem
{
	@Override
	public int getType()
	{
		return 114;
	}
	
	@Override
	public int getSize()
	{
		// 100 is the fixed part (16+16+4+8+24+4+4+16+8 bytes); a null image adds nothing.
		return 100 + (image != null ? image.getSize() : 0);
	}
	
	Rectangle bounds;
	Rectangle frame;
	byte flagOne;
	byte flagTwo;
	byte depth;
	byte alpha;
	Rectangle destRect;
	AffineTransform matrix;
	Color color;
	int blendMode;
	VarDataBlock image;
	
	@Override
	public void read(byte[] data, int startIndex, int endIndex) throws MetafileException, IOException
	{
		int index = startIndex;
		
		bounds = ByteUtils.readRectangle(data, index);
		index += 16;
		
		frame = new Rectangle(ByteUtils.readPoint(data, index), ByteUtils.readSize(data, index + 8));
		index += 16;
		
		flagOne = data[index++];
		flagTwo = data[index++];
		
		depth = data[index++];
		alpha = data[index++];
		
		Point destPosition = ByteUtils.readPoint(data, index);
		index += 8;
		
		matrix = ByteUtils.readMatrix(data, index);
		index += 24;
		
		color = ByteUtils.readColor(data, index);
		index += 4;
		
		blendMode = ByteUtils.readInt(data, index);
		index += 4;
		
		// Stored offsets count from 8 bytes before startIndex, so a stored 108 becomes startIndex
		// + 100, the first byte after the fixed part.
		int imageOffset = ByteUtils.readInt(data, index) - 8;
		index += 4;
		
		int imageSize = ByteUtils.readInt(data, index);
		index += 4;
		
		int maskOffset = ByteUtils.readInt(data, index) - 8;
		index += 4;
		
		int maskSize = ByteUtils.readInt(data, index);
		index += 4;
		
		Dimension destSize = ByteUtils.readSize(data, index);
		index += 8;
		
		destRect = new Rectangle(destPosition, destSize);
		
		imageOffset += startIndex;
		maskOffset += startIndex;
		
		// Both ranges are checked before VarDataBlock reads, so a bad offset or size ends in an
		// IOException instead of an out-of-bounds read.
		checkRange(data, imageOffset, imageSize);
		checkRange(data, maskOffset, maskSize);
		
		image = new VarDataBlock();
		image.read(data, imageOffset, imageSize, maskOffset, maskSize);
		ensureOpaqueImage();
	}
	
	private static void checkRange(byte[] data, int offset, int size) throws IOException
	{
		// A zero size passes whatever the offset; the long sum stops offset + size from wrapping,
		// since 2,000,000,000 + 500,000,000 would go negative as an int.
		if (size < 0 || (size > 0 && (offset < 0 || (long) offset + size > data.length)))
		{
			throw new IOException("Bitmap data lies outside the metafile data");
		}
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
		buffer[index++] = flagOne;
		buffer[index++] = flagTwo;
		buffer[index++] = depth;
		buffer[index++] = alpha;
		ByteUtils.writePoint(buffer, index, destRect.getLocation());
		index += 8;
		ByteUtils.writeMatrix(buffer, index, matrix);
		index += 24;
		ByteUtils.writeColor(buffer, index, color);
		index += 4;
		ByteUtils.writeInt(buffer, index, blendMode);
		index += 4;
		
		int imageOffset = 0;
		int imageSize = 0;
		int maskOffset = 0;
		int maskSize = 0;
		if (image != null)
		{
			// 108 is the fixed part plus the 8 bytes that offsets count from, so the header
			// follows the fixed part and the bits follow the header; with no image all four words
			// stay zero.
			imageOffset = 108;
			imageSize = image.getHeaderSize();
			maskOffset = imageOffset + imageSize;
			maskSize = image.getBitsSize();
		}
		
		ByteUtils.writeInt(buffer, index, imageOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, imageSize);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskOffset);
		index += 4;
		ByteUtils.writeInt(buffer, index, maskSize);
		index += 4;
		ByteUtils.writeSize(buffer, index, destRect.getSize());
		index += 8;
		
		if (image != null)
		{
			index = image.write(buffer, index);
		}
		
		return index;
	}
	
	@Override
	public void render(GdiRenderContext context, Metafile metafile, int tick) throws MetafileException
	{
		// Built on the first render and reused after that, so later changes to frame, destRect or
		// matrix are not seen.
		if (transform == null)
		{
			Rectangle destShape = new Rectangle(destRect);
			Shape transformedShape = matrix.createTransformedShape(destShape);
			Rectangle shapeBounds = transformedShape.getBounds();
		
			// Scales and shifts the transformed bounds onto frame: bounds (10,20,50,40) and frame
			// (0,0,100,80) give scale 2 and shift (-20,-40), so (10,20) lands on (0,0).
			transform = new AffineTransform(frame.getWidth() / shapeBounds.width, 0, 0, frame.getHeight() / shapeBounds.height, frame.x - frame.getWidth() / shapeBounds.width * shapeBounds.x, frame.y - frame.getHeight() / shapeBounds.height * shapeBounds.y);
		}
		
		context.setRecordRenderer(new RecordRenderer(this));
		context.drawImage(image.getImage(), transform);
		context.restoreState(-1);
	}
	
	private AffineTransform transform;
	
	public byte getDepth()
	{
		return depth;
	}
	
	public byte getAlpha()
	{
		return alpha;
	}
	
	/**
	 * Swaps in an ARGB copy only when the decoded image's color model has no alpha and the alpha
	 * byte read from the record equals 1.
	 */
	private void ensureOpaqueImage()
	{
		if (!image.getImage().getColorModel().hasAlpha() && alpha == 1)
		{
			image.setImage(copyImage(image.getImage()));
		}
	}
	
	private BufferedImage copyImage(BufferedImage source)
	{
		// Both rasters must be int-backed or the casts throw; the source ints are copied as they
		// are, so each pixel's top byte becomes its ARGB alpha.
		BufferedImage destination = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
			
		DataBufferInt dstBuf = (DataBufferInt)destination.getRaster().getDataBuffer();
		DataBufferInt srcBuf = (DataBufferInt)source.getRaster().getDataBuffer();
		
		int[] dstArr = dstBuf.getData();
		int[] srcArr = srcBuf.getData();
		System.arraycopy(srcArr, 0, dstArr, 0, srcArr.length);
		
		return destination;
	}
}
