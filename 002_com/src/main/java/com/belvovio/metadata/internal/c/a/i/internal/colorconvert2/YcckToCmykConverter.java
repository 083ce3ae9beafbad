/*
 * Converts four-byte Y, Cb, Cr, K pixels to four-byte C, M, Y, K. The first three bytes go through
 * a YCbCr-to-RGB formula whose constant terms centre Cb and Cr. Each result is inverted by
 * subtracting it from 255 and clamped to 0..255, while the K byte is copied unchanged.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class YcckToCmykConverter extends PixelConverter
{
	public YcckToCmykConverter(int sourceWidth, int sourceHeight, int dstRowAlignment, ColorModel2 sourceColorModel,
							   ArrayEntry srcPixelArrayDataEntry, ColorModel2 destinationColorModel,
							   int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(),
				destinationColorModel, srcRowAlignment);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numRows2,
							   byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		srcModel.currentColor();
		// Here numRows2 counts rows and numRows counts pixels per row; source rows are srcStride
		// apart and destination rows dstRowIndex apart.
		for (int row = 0; row < numRows2; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			int dstRowOffset = row * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int col = 0; col < numRows; col++)
			{
				byte Y = srcpixels[srl++];
				byte Cb = srcpixels[srl++];
				byte Cr = srcpixels[srl++];
				byte K = srcpixels[srl++];

				// For example, Y 255 with Cb and Cr 128 gives R 255, G 255 and B about 254.97, so
				// after inversion every value is below 1 and stores 0.
				double R = (Y & 0xFF) + 1.402 * (Cr & 0xFF) - 179.456;
				double G = (Y & 0xFF) - 0.34414 * (Cb & 0xFF) - 0.71414 * (Cr & 0xFF) + 135.45984;
				double B = (Y & 0xFF) + 1.7718 * (Cb & 0xFF) - 226.816;

				R = 255 - R; // 255 - R - K + K
				G = 255 - G; // 255 - G - K + K
				B = 255 - B; // 255 - B - K + K

				// Out-of-range results, such as negative values after inversion, are clamped
				// before the byte cast, so they store 0 or 255.
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, R));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, G));
				dstpixels[dstRowOffset++] = (byte) MathHelper.max(
						0.0, MathHelper.min(255, B));

				dstpixels[dstRowOffset++] = K;
			}
		}
	}
}
