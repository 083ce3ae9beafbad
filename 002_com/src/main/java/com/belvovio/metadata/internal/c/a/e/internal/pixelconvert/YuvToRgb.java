/*
 * Converts 3-byte Y, Cb, Cr pixels into 3 output bytes using integer tables built in the
 * constructor and a clamp table from JpegScanDecoder. For each channel, Y plus a signed table
 * offset selects a byte in the clamp data, and that byte is written. The output order is the
 * Cb-driven channel, then the green combination, then the Cr-driven channel.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.FixedMath;

public class YuvToRgb extends PixelConverter
{
	private final ClampTable lookup = JpegScanDecoder.getClampTable();
	/**
	 * redTable and blueTable hold rounded integer offsets. The two green tables hold unshifted
	 * 13-bit fixed-point products, which convert adds together and shifts.
	 */
	private int[] redTable;
	private int[] blueTable;
	private int[] greenCrTable;
	private int[] greenCbTable;

	public YuvToRgb(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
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
		// The offset and data are read once per call and reused for every pixel. Each index is
		// lookupOffset plus Y plus a signed table value.
		int lookupOffset = lookup.getOffset();
		byte[] dataRef = lookup.getData();

		// Walks sourceOffsetIncCol pixels of each of count rows, from its offset and stride.
		for (int row = 0; row < count; row++)
		for (int index = sourceOffsetInit + row * sourceLineSize, end = index + sourceOffsetIncCol * 3, targetCounter = targetOffsetInit + row * targetOffsetIncRow; index < end; index += 3)
		{
			// & 0xFF turns the signed byte into 0..255 so that it can index the 256-entry tables.
			y = (short) (srcBuffer[index] & 0xFF);
			cb = (short) (srcBuffer[index + 1] & 0xFF);
			cr = (short) (srcBuffer[index + 2] & 0xFF);
			// The first output byte comes from Cb through blueTable, and the third from Cr through
			// redTable.
			dstBuffer[targetCounter++] = dataRef[lookupOffset + y + blueTable[cb]];
			// Both green products already include the rounding half from greenCbTable, so their
			// sum is shifted by 13 once.
			dstBuffer[targetCounter++] = dataRef[lookupOffset + y
					+ FixedMath.shiftRight(greenCbTable[cb] + greenCrTable[cr], 13)];
			dstBuffer[targetCounter++] = dataRef[lookupOffset + y + redTable[cr]];
		}
	}

	// 19.13 fixed-point coefficient
	private static int toFixed(double f)
	{
		// Uses 13 fractional bits: 1.402 × 8192 = 11485.2, stored as 11485.
		return (int) (f * (1L << 13) + 0.5);
	}

	/**
	 * Entry i is built from i - 128. At index 128, redTable and blueTable are built from 0 + 4096
	 * before the shift, greenCrTable is 0, and greenCbTable is 4096.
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
			// Adding 1 << 12 before the 13-bit shift rounds the product to the nearest integer.
			this.redTable[i] = FixedMath.shiftRight(toFixed(1.402) * yOffset + (1 << (13 - 1)),
					13);
			this.blueTable[i] = FixedMath.shiftRight(toFixed(1.772) * yOffset + (1 << (13 - 1)),
					13);
			this.greenCrTable[i] = -toFixed(0.71414) * yOffset;
			this.greenCbTable[i] = -toFixed(0.34414) * yOffset + (1 << (13 - 1));
			yOffset++;
		}
	}
}
