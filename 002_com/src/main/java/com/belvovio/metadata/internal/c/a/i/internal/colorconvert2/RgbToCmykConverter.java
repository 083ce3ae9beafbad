/*
 * Turns three-byte pixels into four-byte C, M, Y, K values. Each byte is inverted to a 0..1
 * fraction, K takes the smallest of the three, and the rest is rescaled by 1 - K. The results are
 * scaled back to 0..255 and clamped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToCmykConverter extends PixelConverter
{
	public RgbToCmykConverter(int sourceWidth, int sourceHeight, int dstDepth, ColorModel2 srcColorModel,
							  ArrayEntry srcPixelArrayDataEntry, ColorModel2 dstColorModel, int srcDepth)
	{
		super(sourceWidth, sourceHeight, dstDepth, srcColorModel, srcPixelArrayDataEntry.getArrayData(), dstColorModel, srcDepth);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols,
				byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int i = 0; i < numCols; i++)
		{
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int j = 0; j < numRows; j++)
			{
				// Bytes are read in order into nB, nG and nR, so the third byte drives cyan and
				// the first byte drives yellow.
				double nB = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);
				double nG = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);
				double nR = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);

				double nK = 1.0;
				// This leaves nK equal to the minimum of nB, nG and nR, capped at 1.0; for a grey
				// pixel all three are equal, so C, M and Y come out 0 and all darkness goes to K.
				if (MathHelper.min(nK, MathHelper.min(nB, MathHelper.min(nR, nG))) < nK) nK = MathHelper.min(nK, MathHelper.min(nB, MathHelper.min(nR, nG)));

				double nC;
				double nM;
				double nY;

				// When nK is within 0.001 of 1, the divisor 1 - nK would be near zero, so C, M and
				// Y are set to 0 instead; all-zero input gives 0, 0, 0, 255.
				if (MathHelper.abs(nK - 1.0) < 0.001)
				{
					nC = 0.0;
					nM = 0.0;
					nY = 0.0;
				} 
				else 
				{
					// Subtracting nK removes the shared part; for example, bytes 0, 255, 255 give
					// nB 1, nG 0, nR 0 and nK 0, so the output is 0, 0, 255, 0.
					nC = (nR - nK) / (1.0 - nK);
					nM = (nG - nK) / (1.0 - nK);
					nY = (nB - nK) / (1.0 - nK);
				}

				// The value is clamped to 0..255 before the cast, and the cast keeps the low 8
				// bits, so 255 is stored as 0xFF.
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255.0, (255.0 * nC)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255.0, (255.0 * nM)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255.0, (255.0 * nY)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255.0, (255.0 * nK)));
			}
		}
	}
}
