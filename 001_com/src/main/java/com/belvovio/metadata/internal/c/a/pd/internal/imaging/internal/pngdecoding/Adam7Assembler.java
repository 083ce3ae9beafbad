/*
 * Rebuilds a pixel buffer from seven Adam7 pass streams stored back to back. write cuts each
 * pass's scanlines from data, unfilters them with PngUnfilter, and widens non-8-bit samples
 * through UnpackerFactory. It then scatters each pixel to its image position via pixelX and
 * pixelY, keeping only pixels inside the rectangle. The static helpers supply each pass's shifts,
 * offsets and dimensions, and the finished buffer goes to the inner sink in one call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pipeline.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3.PngImageInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png4.PngUnfilter;

class Adam7Assembler implements PixelSink2
{
	private final PixelSink2 inner;
	private final PngImageInfo header;

	public Adam7Assembler(PixelSink2 inner, PngImageInfo header)
	{
		this.inner = inner;
		this.header = header;
	}

	/**
	 * Log2 of the column step: 3,3,2,2,1,1,0 for passes 0 to 6, i.e. steps 8,8,4,4,2,2,1.
	 */
	public static int blockWidth(int pass)
	{
		return pass > 1 ? 7 - pass >> 1 : 3;
	}

	/**
	 * Counts the pass columns in width w by rounding up; for w = 10, pass 1 starts at 4 with step
	 * 8, so (10 + 7 - 4) >> 3 = 1.
	 */
	public static int passSize(int w, int pass)
	{
		return w + ((1 << blockWidth(pass)) - 1 - startOffsetX(pass)) >> blockWidth(pass);
	}

	/**
	 * Log2 of the row step despite the name: 3,3,3,2,2,1,1 for passes 0 to 6.
	 */
	public static int shiftX(int pass)
	{
		return pass > 2 ? 8 - pass >> 1 : 3;
	}

	public static int passLength(int h, int pass)
	{
		return h + ((1 << shiftX(pass)) - 1 - startOffsetY(pass)) >> shiftX(pass);
	}

	public static int startOffsetX(int pass)
	{
		return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
	}

	/**
	 * First row per pass, 0,0,4,0,2,0,1; pass 0 computes 1 << 3 = 8, which the & 7 turns into 0.
	 */
	public static int startOffsetY(int pass)
	{
		return (1 & ~pass) << 3 - (pass >> 1) & 7;
	}

	private int pixelX(int x, int pass)
	{
		return (x << blockWidth(pass)) + startOffsetX(pass);
	}

	private int pixelY(int y, int pass)
	{
		return (y << shiftX(pass)) + startOffsetY(pass);
	}

	/// <inheritdoc />
	@Override
	public void write(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
	{
		// One byte per channel for the whole image, with getTimestamp() as width and
		// getDataLength() as height, both read as unsigned.
		byte[] imageData = BufferAllocator.allocateBytes(((this.header.getChannelCount() * (this.header.getTimestamp() & 0xFFFFFFFFL) * (this.header.getDataLength() & 0xFFFFFFFFL))));
		int indexSource = 0;

		for (byte pass = 0; (pass & 0xFF) < 7; pass++)
		{
			int height = passLength((int)(this.header.getDataLength() & 0xFFFFFFFFL), pass & 0xFF);
			int width = passSize((int)(this.header.getTimestamp() & 0xFFFFFFFFL), pass & 0xFF);

			// An empty pass has no bytes in data, so it is skipped before indexSource can advance.
			if ((height & 0xFFFFFFFFL) == 0 || (width & 0xFFFFFFFFL) == 0)
			{
				continue;
			}

			// Each row has one filter-type byte before its samples, so 3 rows of 6 bytes take 21
			// bytes.
			byte[] passImageData = BufferAllocator.allocateBytes((long)(height * (this.header.getBytesForWidth(width) + 1)));
			System.arraycopy(data, indexSource, passImageData, 0, passImageData.length);
			indexSource += passImageData.length;

			PngUnfilter filter = new PngUnfilter(this.header.getBytesForWidth(width), this.header.getBitDepth() & 0xFF, this.header.getChannelCount());
			passImageData = filter.unfilter(passImageData);
			byte[] imageBytes = passImageData;
			// Afterwards every sample fills one byte, which the width * channelCount row stride
			// below assumes.
			if ((this.header.getBitDepth() & 0xFF) != 8)
			{
				BitUnpacker unpacker = UnpackerFactory.create(this.header.getBitDepth() & 0xFF, width, height, this.header.getColorType() == 3);
				imageBytes = unpacker.unpack(imageBytes);
			}

			int srcIndex = 0;
			for (int y = 0, channelCount = this.header.getChannelCount(); y < height; y++)
			{
				int destY = pixelY(y, pass & 0xFF);
				for (int x = 0; x < width; x++)
				{
					int destX = pixelX(x, pass & 0xFF);
					if (rectangle.contains(destX, destY))
					{
						int sourceX = destX - rectangle.getLeft();
						int sourceY = destY - rectangle.getTop();
						System.arraycopy(imageBytes, srcIndex + (x * channelCount), imageData, (rectangle.getWidth() * sourceY + sourceX) * channelCount, channelCount);
					}
				}

				srcIndex += width * channelCount;
			}
		}

		this.inner.write(rectangle.copy(), imageData, offset.copy(), size.copy());
	}

	/// <inheritdoc />
	@Override
	public void writeWithListener(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, ProgressListener listener)
	{
		throw new NotImplementedException();
	}
}
