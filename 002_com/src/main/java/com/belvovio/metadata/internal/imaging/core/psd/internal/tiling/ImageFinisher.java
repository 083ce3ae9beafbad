package com.belvovio.metadata.internal.imaging.core.psd.internal.tiling;

import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bytes.ByteArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.BufferCopier;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffdirectory.ColorDataConverterBase;

/**
 * Static helpers that cut a rectangle out of one decoded tile buffer.
 */
public final class ImageFinisher
{
	/**
	 * Compacts the tile rows in place when the rectangle is narrower than the tile.
	 *
	 * @param tile       The tile buffer.
	 * @param rect       Target rectangle.
	 * @param tileHeader Target pixel grid.
	 * @param tiledDataConverter         The tile dimensions.
	 */
	public static void compactRowsInPlace(byte[] tile, StreamReader rect, TileGrid tileHeader, ColorDataConverterBase tiledDataConverter)
	{
		// A rectangle at least as wide as the tile leaves the rows already packed, so the buffer
		// is left untouched.
		if (rect.getWidth() >= tiledDataConverter.getTileWidth())
		{
			return;
		}

		int bppBits = tileHeader.getPixelFormat().getBitsPerPixel();
		byte[] line = null;
		int bpl, stride;

		// Bytes touched by one rectangle row, counting partly used bytes at both ends. At 1 bit
		// per pixel with left 3 and right 13: (13 - 1) / 8 - 3 / 8 + 1 = 2.
		bpl = ((rect.getRight()* bppBits -1) / 8 - (rect.getLeft()* bppBits) / 8) + 1;
		line=new  byte[ bpl];

		// Assumes the buffer holds exactly getTileHeight() rows of equal length.
		stride = tile.length / tiledDataConverter.getTileHeight();

		// Each row i moves from i * stride plus the left edge's byte offset to i * bpl.
		for (int i = 0; i < rect.getHeight(); i++)
		{
			int src = i * stride + (rect.getLeft() * bppBits) / 8;
		int dst= i * bpl;
		// If the destination range ends before the source starts, the row is copied directly.
		// Otherwise it goes through the line buffer.
		if (dst + bpl <= src)
			{
				System.arraycopy(tile, src, tile, dst, bpl);
			}
			else
			{
				System.arraycopy(tile, src, line, 0, bpl);
				System.arraycopy(line, 0, tile, dst, bpl);
			}
		}
	}

	/**
	 * Read Region.
	 *
	 * @param input      The source.
	 * @param rect       Target rectangle.
	 * @param tileHeader Target pixel grid.
	 * @param tiledDataConverter         The tile dimensions.
	 * @return buffer
	 */
	public static byte[] readRegion(ByteBuffer2 input, StreamReader rect, TileGrid tileHeader, ColorDataConverterBase tiledDataConverter)
	{
		byte[] tile = null;
		byte[] region = null;
		int bppBits;

		// If width or height of the rectangle is less than original, we have to allocate a new buffer and copy pixels.

		if (rect.getWidth() >= tiledDataConverter.getTileWidth() && rect.getHeight() >= tiledDataConverter.getTileHeight())
		{
			// The backing array of a ByteArrayBuffer is returned as is, so the caller shares it
			// with the input.
			if (input instanceof ByteArrayBuffer)
				{	tile = (byte[]) input.getData();
					region = tile;
				}

		else
			{
				// Any other input is copied whole into a pooled array.
				region = (byte[]) ArrayAllocator.get(2).allocate(byte.class, input.getLength());
				BufferCopier.copy(input, 0, region, 0, region.length);
			}
		}
		else
		{
			// Width or height of the rectangle is less than original.
			bppBits = tileHeader.getPixelFormat().getBitsPerPixel();
			// Size is width * height * bits / 8. For 10 x 3 pixels at 24 bits that is 90 bytes.
			region = (byte[]) ArrayAllocator.get(2).allocate(byte.class,rect.getWidth() * rect.getHeight() * bppBits / 8);

			// Full width?
			if (rect.getWidth() == tiledDataConverter.getTileWidth())
			{
				// Copy the whole buffer at once.
				BufferCopier.copy(input, rect.getTop() * tiledDataConverter.getTileWidth()* bppBits / 8, region, 0, region.length);
			}
			else
			{
				// Copy by Rows.
				int bytesPerRow = rect.getWidth() * bppBits / 8;

				for (int row = rect.getTop(); row < rect.getBottom(); row++)
				{
					// Byte offset of the rectangle's left edge in source row `row`. Tile width
					// 256, left 16, 24 bits, row 2: (2 * 256 + 16) * 24 / 8 = 1584.
					long srcByte = (long) (row * tiledDataConverter.getTileWidth() + rect.getLeft())* bppBits / 8L;
					// Destination rows are packed back to back with no padding.
					long dstByte = (long) (row - rect.getTop()) * bytesPerRow;

					BufferCopier.copy(input, srcByte, region, dstByte, bytesPerRow);
				}
			}
		}
		return region;
	}

	/**
	 * Read Region.
	 *
	 * @param tile       The source.
	 * @param rect       Target rectangle.
	 * @param tileHeader Target pixel grid.
	 * @param tiledDataConverter         The tile dimensions.
	 * @return buffer
	 */
	public static byte[] copyRegion(byte[] tile, StreamReader rect, TileGrid tileHeader, ColorDataConverterBase tiledDataConverter)
	{
		byte[] region = null;
		int bppBits = 0;

		// If width or height of the rectangle is less than original, we have to allocate a new buffer and copy pixels.
		if (rect.getWidth() >= tiledDataConverter.getTileWidth() && rect.getHeight() >= tiledDataConverter.getTileHeight())
		{
			// No copy is made; the tile array itself is returned.
			region = tile;
		}
		else
		{
			// Width or height of the rectangle is less than original.
			bppBits = tileHeader.getPixelFormat().getBitsPerPixel();
			region = (byte[]) ArrayAllocator.get(2).allocate(byte.class,rect.getWidth() * rect.getHeight() * bppBits / 8);

			// Full width?
			if (rect.getWidth() == tiledDataConverter.getTileWidth())
			{
				// Copy the whole buffer at once.
				System.arraycopy(tile, (int) ((long) rect.getTop() * tiledDataConverter.getTileWidth()* bppBits / 8), region, 0, region.length);
			}
			else
			{
				// Copy by Rows.
				int bytesPerRow = rect.getWidth() * bppBits / 8;

				for (int row = rect.getTop(); row < rect.getBottom(); row++)
				{
					// Same offsets as readRegion.
					int srcByte = (int) ((long) (row * tiledDataConverter.getTileWidth() + rect.getLeft())* bppBits / 8L);
					int dstByte = (row - rect.getTop()) * bytesPerRow;

					System.arraycopy(tile, srcByte, region, dstByte, bytesPerRow);
				}
			}
		}
		return region;
	}

}
