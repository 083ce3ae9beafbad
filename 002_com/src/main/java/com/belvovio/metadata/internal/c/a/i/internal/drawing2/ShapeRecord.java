/*
 * Reads, writes and draws a record with a 92-byte fixed part and an optional image block after it.
 * read builds the block only when the stored image offset is non-zero, and write puts zeroed
 * offset words in its place when there is no block. render either draws the block into a
 * normalized frame or, with no block, fills or composites frame for a few kind values.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing2;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.bitmaps.VarDataBlock;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.records.ParsedItem;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.utils.ByteUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class ShapeRecord extends ParsedItem
{
	Rectangle bounds;
	Rectangle frame;
	int kind;
	Point origin;
	AffineTransform matrix;
	Color color;
	int style;
	VarDataBlock image;
	
	@Override
	public void read(byte[] data, int startIndex, int endIndex) throws MetafileException, IOException
	{
		// Stored offsets count from here, 8 bytes before the first field.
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
		
		// Offset 0 means no block: nothing is range-checked or read, and image stays null, which
		// write and render treat as absent.
		if (imageOffset != 0)
		{
			checkRange(data, recordStart + imageOffset, imageSize);
			checkRange(data, recordStart + maskOffset, maskSize);
			
			image = new VarDataBlock();
			image.read(data, recordStart + imageOffset, imageSize, recordStart + maskOffset, maskSize);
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
		return 76;
	}
	
	@Override
	public int getSize()
	{
		// 92 is the fixed part (16+8+8+4+8+24+4+4+16 bytes).
		return 92 + (image != null ? image.getSize() : 0);
	}
	
	@Override
	public int write(byte[] buffer, int index)
	{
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
		
		if (image == null)
		{
			// All four offset and size words become zero, so read sees offset 0 and leaves image
			// null.
			Arrays.fill(buffer, index, index + 16, (byte) 0);
			index += 16;
		}
		else
		{
			// 100 is the fixed part plus the 8 bytes that offsets count from, so the header
			// follows the fixed part and the bits follow the header.
			int imageOffset = 100;
			int imageSize = image.getHeaderSize();
			int maskOffset = imageOffset + imageSize;
			int maskSize = image.getBitsSize();
			
			ByteUtils.writeInt(buffer, index, imageOffset);
			index += 4;
			ByteUtils.writeInt(buffer, index, imageSize);
			index += 4;
			ByteUtils.writeInt(buffer, index, maskOffset);
			index += 4;
			ByteUtils.writeInt(buffer, index, maskSize);
			index += 4;
			index = image.write(buffer, index);
		}
		
		return index;
	}
	
	@Override
	public void render(GdiRenderContext context, Metafile metafile, int tick) throws MetafileException
	{
		BufferedImage imageToDraw = null;
		if (image != null)
		{
			imageToDraw = image.getImage();
			Rectangle position = normalize(frame);
			// kind is passed to drawBitmap as it is; position never has a negative width or
			// height.
			context.drawBitmap(kind, imageToDraw, position, null);
		}
		else if (kind == 15728673)
		{
			// without a source bitmap only the listed raster operations are drawn
			context.fillRectangle(frame);
		}
		else if (kind == 5898313)
		{
			context.compositeRectangle(RenderContext.compositeMode85, frame);
		}
		else if (kind == 10485961)
		{
			context.compositeRectangle(RenderContext.compositeMode136, frame);
		}
		else if (kind == 11141161)
		{
			// Any other kind with no image draws nothing.
			context.compositeRectangle(RenderContext.compositeMode11, frame);
		}
	}
	
	/**
	 * Moves the origin back by any negative side and makes that side positive, so (10,10,-4,6)
	 * becomes (6,10,4,6); a rectangle with no negative side is returned as the same instance, not
	 * a copy.
	 */
	private Rectangle normalize(Rectangle rect)
	{
		int height = rect.height;
		int width = rect.width;
		if (height < 0 || width < 0)
		{
			int x = rect.x;
			int y = rect.y;
			
			if (height < 0)
			{
				// The chained assignment first makes height positive, then subtracts it from y.
				y -= height = -height;
			}
			
			if (width < 0)
			{
				x -= width = -width;
			}
			
			return new Rectangle(x, y, width, height);
		}
		else
		{
			return rect;
		}
	}
}
