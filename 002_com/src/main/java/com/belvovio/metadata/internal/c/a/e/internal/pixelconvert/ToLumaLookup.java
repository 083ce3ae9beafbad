/*
 * Maps each 4-byte pixel to three bytes using fixed-point tables of weight times value, built once
 * per instance; the fourth source byte is skipped. Each output byte is the sum of three table
 * entries, one per channel byte, shifted right by 16. Byte 0 of the pixel indexes the first
 * section of each group of three.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class ToLumaLookup extends PixelConverter
{
	/**
	 * Holds eight 256-entry sections addressed as value + 256*section. Sections 2 and 5 carry
	 * rounding and offset constants on top of the product.
	 */
	private final int[] lumaTable = new int[256 * 8];

	public ToLumaLookup(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);

		for (int i = 0; i <= 255; i++)
		{
			this.lumaTable[i + 256 * 0] = toFixed(0.299) * i;
			this.lumaTable[i + 256 * 1] = toFixed(0.587) * i;
			// 128 << 8 = 32768 is 0.5 in 16.16, so the later >> 16 rounds instead of truncating.
			this.lumaTable[i + 256 * 2] = toFixed(0.114) * i + (128 << 8);
			this.lumaTable[i + 256 * 3] = -toFixed(0.16874) * i;
			this.lumaTable[i + 256 * 4] = -toFixed(0.33126) * i;
			// 128 << 16 adds 128 after the shift, 128 << 8 is a rounding half, and 1 is
			// subtracted. On its own, entry 255 totals 16777215, which shifts to 255.
			this.lumaTable[i + 256 * 5] = toFixed(0.5) * i + (128 << 16) + (128 << 8) - 1;
			this.lumaTable[i + 256 * 6] = -toFixed(0.41869) * i;
			this.lumaTable[i + 256 * 7] = -toFixed(0.08131) * i;
		}
	}

	// 16.16 fixed-point coefficient
	private static int toFixed(double f)
	{
		// Rounds to nearest: 0.587 × 65536 = 38469.6, which becomes 38470.
		return (int) (f * (1L << 16) + 0.5);
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		for (int index = 0; index < count; index++)
		{
			int sourceOffset = sourceOffsetInit + sourceStride * index;
			int targetOffset = targetOffsetInit + index * targetOffsetIncRow;

			int sourceOffsetCount = sourceOffset;
			for (int column = 0; column < sourceOffsetIncCol; column++)
			{
				byte blue = srcBuffer[sourceOffsetCount++];
				byte green = srcBuffer[sourceOffsetCount++];
				byte red = srcBuffer[sourceOffsetCount++];
				sourceOffsetCount++;

				// Bytes 0, 1 and 2 of the pixel index sections 0, 1 and 2. For an all-zero pixel
				// the sum is just the 32768 rounding term, which shifts to 0.
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(blue & 0xFF) + 256 * 0]
						+ this.lumaTable[(green & 0xFF) + 256 * 1] + this.lumaTable[(red & 0xFF) + 256 * 2] >> 16);
				// For an all-zero pixel only the constant in section 5 remains, 8421375, which
				// shifts to 128.
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(blue & 0xFF) + 256 * 3]
						+ this.lumaTable[(green & 0xFF) + 256 * 4] + this.lumaTable[(red & 0xFF) + 256 * 5] >> 16);
				// Section 5 is reused here, indexed by byte 0, with sections 6 and 7 indexed by
				// bytes 1 and 2.
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(blue & 0xFF) + 256 * 5]
						+ this.lumaTable[(green & 0xFF) + 256 * 6] + this.lumaTable[(red & 0xFF) + 256 * 7] >> 16);
			}
		}
	}
}
