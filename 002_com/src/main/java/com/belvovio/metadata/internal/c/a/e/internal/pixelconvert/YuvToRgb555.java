/*
 * Converts 3-byte Y, Cb, Cr pixels into 16-bit 5-5-5 values written low byte first. Each channel
 * byte is looked up in the clamp data from JpegScanDecoder, at Y plus an offset from tables with
 * 16 fractional bits built in the constructor. The looked-up bytes are then scaled to 5 bits and
 * packed. convert walks count rows of sourceOffsetIncCol pixels, with rows sourceStride bytes
 * apart.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.FixedMath;

public class YuvToRgb555 extends PixelConverter
{
	private final ClampTable lookup = JpegScanDecoder.getClampTable();
	private int[] redTable;
	private int[] blueTable;
	private int[] greenCrTable;
	private int[] greenCbTable;

	public YuvToRgb555(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);

		initTables();
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		short y, cr, cb;
		byte red, green, blue;
		int counter;
		int lookupOffset = lookup.getOffset();
		byte[] dataRef = lookup.getData();
		for (int index = 0; index < count; index++)
		{
			int sourceOffset = sourceOffsetInit + sourceStride * index;
			int targetOffset = targetOffsetInit + index * targetOffsetIncRow;

			counter = sourceOffset;
			for (int i = 0; i < sourceOffsetIncCol; i++)
			{
				// Reads three bytes per pixel in Y, Cb, Cr order, each widened to 0..255 so it can
				// index the tables.
				y = (short) (srcBuffer[counter++] & 0xFF);
				cb = (short) (srcBuffer[counter++] & 0xFF);
				cr = (short) (srcBuffer[counter++] & 0xFF);
				// Cr drives the red lookup and Cb the blue one, each through a pre-rounded integer
				// offset. The two green offsets are summed and shifted by 16 once.
				red = dataRef[lookupOffset + y + redTable[cr]];
				green = dataRef[lookupOffset + y + FixedMath.shiftRight(greenCbTable[cb] + greenCrTable[cr], 16)];
				blue = dataRef[lookupOffset + y + blueTable[cb]];

				// scales 0..255 down to 0..31
				double mul = (double) 0xFF / (double) 0x1F;
				// For example, 200 / 8.2258 = 24.31, plus .5 gives 24.81, which truncates to 24.
				// The 0x1F mask keeps 5 bits.
				int iRed = 0x1F & (int) ((red & 0xFF) / mul + .5);
				int iGreen = 0x1F & (int) ((green & 0xFF) / mul + .5);
				int iBlue = 0x1F & (int) ((blue & 0xFF) / mul + .5);

				// The red result takes bits 10–14 and blue takes bits 0–4. For example, red 255,
				// green 0 and blue 0 give 0x7C00, written as 00 then 7C.
				short rgb555 = (short) ((iRed << 10) | (iGreen << 5) | iBlue);
				dstBuffer[targetOffset++] = (byte) (rgb555 & 0xff);
				dstBuffer[targetOffset++] = (byte) ((rgb555 & 0xff00) >> 8);
			}
		}
	}

	// 16.16 fixed-point coefficient
	private static int toFixed(double f)
	{
		// Uses 16 fractional bits with round-half-up, so 0.34414 × 65536 = 22553.56 becomes 22554.
		return (int) (f * (1L << 16) + 0.5);
	}

	/**
	 * The tables are built from i - 128. At index 128, greenCbTable holds 32768, which is the
	 * rounding half for the later shift by 16.
	 */
	private void initTables()
	{
		this.redTable = new int[256];
		this.blueTable = new int[256];
		this.greenCrTable = new int[256];
		this.greenCbTable = new int[256];
		int yOffset = -128;
		for (int i = 0; i <= 255; i++)
		{
			// Adding 1 << 15 before the 16-bit shift rounds the product to the nearest integer.
			this.redTable[i] = FixedMath.shiftRight(toFixed(1.402) * yOffset + (1 << (16 - 1)),
					16);
			this.blueTable[i] = FixedMath.shiftRight(toFixed(1.772) * yOffset + (1 << (16 - 1)),
					16);
			// The green products stay in fixed point so that convert can add them before a single
			// shift.
			this.greenCrTable[i] = -toFixed(0.71414) * yOffset;
			this.greenCbTable[i] = -toFixed(0.34414) * yOffset + (1 << (16 - 1));
			yOffset++;
		}
	}
}
