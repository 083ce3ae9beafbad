/*
 * Describes a block of pixels: its size, pixel format, row stride in bytes and a PixelBuffer over
 * the raw bytes. The static helpers compute a row stride padded to four bytes and the padding left
 * at each row's end. readPixel combines width, height, stride and the format's bits per pixel to
 * find one pixel's bytes and copy them out.
 */
package com.belvovio.metadata.internal.imaging.metafile;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.PixelBuffer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.memory.Segment;

public final class BitmapData
{
	private int width;
	private int height;
	private int stride;
	private int pixelFormat;
	private PixelBuffer buffer;
	private int flags;

	public BitmapData()
	{
	}
	
	/**
	 * The byte array is wrapped in a PixelBuffer through Segment.ofObject, and readPixel later
	 * reads that same array back as the segment's target.
	 */
	public BitmapData(int width, int height, int pixelFormat, int stride, int flags, byte[] data)
	{
		this.height = height;
		this.width = width;
		this.stride = stride;
		this.pixelFormat = pixelFormat;
		this.flags = flags;
		this.buffer = new PixelBuffer(Segment.ofObject(data));
	}

	public int getHeight()
	{
		return this.height;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getPixelFormat()
	{
		return this.pixelFormat;
	}

	public PixelBuffer getBuffer()
	{
		return this.buffer;
	}

	public void setBuffer(PixelBuffer buffer)
	{
		this.buffer = buffer;
	}

	// Row size in bytes, padded to a multiple of four bytes.
	public static int calculateStride(int width, int bpp)
	{
		// Example: width 10 at 24 bpp is 240 bits; 240 / 32 = 7 words, or 28 bytes, plus 4 for the
		// leftover 16 bits, giving 32.
		return width * bpp / 32 * 4 + (((width * bpp % 32) > 0) ? 4 : 0);
	}

	/**
	 * Returns the unused bytes at the end of a row. Below 8 bpp it counts the whole bytes that
	 * width pixels occupy, so width 10 at 4 bpp fills 5 bytes and a stride of 8 leaves 3. At 8 bpp
	 * or more, 10 pixels at 24 bpp in a stride of 32 leave 2.
	 */
	public static int calculateOffset(int width, int bpp, int stride)
	{
		if (bpp < 8)
		{
			int delimeter = (8 / bpp);
			return stride - (width / delimeter + (width % delimeter == 0 ? 0 : 1));
		}
		else
		{
			return stride - width * (bpp >>3);
		}
	}

	public int getStride()
	{
		return this.stride;
	}

	/**
	 * Overwrites every field of the target, and gives it a new PixelBuffer over this buffer's
	 * segment.
	 */
	public void copyTo(BitmapData bitmapData)
	{
		bitmapData.height = this.height;
		bitmapData.width = this.width;
		bitmapData.pixelFormat = this.pixelFormat;
		bitmapData.flags = flags;
		bitmapData.stride = this.stride;
		bitmapData.buffer = new PixelBuffer(this.getBuffer().getSegment());
	}

	public void readPixel(int x, int y, final int[] pixel)
	{
		// Coordinates outside 0..width-1 or 0..height-1 throw ArrayIndexOutOfBoundsException
		// before anything is read.
		if (x < 0 || x > width - 1 || y < 0 || y > height - 1)
		{
			throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
		}

		// Formats under 8 bits per pixel give 0 here, so the method returns and leaves pixel
		// untouched.
		int bytesPerPixel = Bitmap.getBitsPerPixel(pixelFormat) >> 3;
		if (bytesPerPixel == 0)
		{
			return;
		}
		int stride = this.stride;
		byte[] scan0 = (byte[])(Object)this.buffer.getSegment().getTarget();

		int offset = x * bytesPerPixel + y * stride;

		// Bytes are copied as signed Java bytes, so values above 127 arrive as negatives; pixel
		// must hold at least bytesPerPixel entries.
		for (int j = 0; j < bytesPerPixel; j++)
		{
			pixel[j] = scan0[offset++];
		}
	}
}
