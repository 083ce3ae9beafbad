/*
 * Converts four-byte pixels to four-byte C, M, Y, K, using the first three bytes and discarding
 * the fourth. Each colour byte is inverted to a 0..1 fraction, and K is their minimum. C, M and Y
 * are the remaining amounts rescaled by 1 - K, then scaled to 0..255 and clamped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToCmykConverter extends PixelConverter
{
	public Rgba32ToCmykConverter(int sourceWidth, int sourceHeight, int dstRowAlignment,
								 ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
								 ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel,
				srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int i = 0; i < numCols; i++)
		{
			int srcRowOffset = srcOffset + i * srcStride;
			int dstRowOffset = i * dstRowIndex + dstOffset;

			int srl = srcRowOffset;
			for (int j = 0; j < numRows; j++)
			{
				// The first byte feeds nB and so becomes yellow; the third feeds nR and becomes
				// cyan.
				double nB = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);
				double nG = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);
				double nR = 1.0 - ((srcpixels[srl++] & 0xFF) / 255.0);

				// Skip the alpha component
				srl++;

				double nK = 1.0;
				// The net effect is nK = min(1, nB, nG, nR), the darkness shared by all three
				// channels.
				if (MathHelper.min(nK, MathHelper.min(nB, MathHelper.min(nR, nG))) < nK)
				{
					nK = MathHelper.min(nK, MathHelper.min(nB, MathHelper.min(nR, nG)));
				}

				double nC;
				double nM;
				double nY;

				// Pure black makes 1 - nK zero; this branch skips that division and yields C, M, Y
				// of 0 with K 255.
				if (MathHelper.abs(nK - 1.0) < 0.001)
				{
					nC = 0.0;
					nM = 0.0;
					nY = 0.0;
				}
				else
				{
					// For example, bytes 255, 0, 255 with any fourth byte give nB 0, nG 1, nR 0
					// and nK 0, so the output is 0, 255, 0, 0.
					nC = (nR - nK) / (1.0 - nK);
					nM = (nG - nK) / (1.0 - nK);
					nY = (nB - nK) / (1.0 - nK);
				}

				// Clamping keeps the value in 0..255, and the byte cast keeps the low 8 bits, so
				// 255 is stored as 0xFF.
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, (255.0 * nC)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, (255.0 * nM)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, (255.0 * nY)));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, (255.0 * nK)));
			}
		}
	}
}
