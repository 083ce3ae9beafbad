/*
 * Converts 4-byte YCbCr-plus-alpha pixels to 4-byte RGBA with the colour inverted. Each channel is
 * 255 minus the YCbCr-to-RGB value, clamped to 0..255, and the fourth byte is copied unchanged.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.numerics.MathUtils;

public class InvertedYccToRgbConverter extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		for (int i = 0; i < val1PlusArray1Dim; i++)
		{
			int srcPtr = booleanArray + this.sourceRowStride * i;
			int dstPtr = booleanArray2 + destLength * i;
			for (int j = 0; j < pixelPacker; j++)
			{
				// Read pixel
				int y = (data[srcPtr++] & 0xff);
				int cb = (data[srcPtr++] & 0xff);
				int cr = (data[srcPtr++] & 0xff);
				byte a = data[srcPtr++];

				// Translate
				double r = 0xff - (y + 1.402 * cr - 179.456);
				// Example for the red line above: y = 255 and cr = 255 give 255 + 357.51 - 179.456
				// = 433.05, so r = 255 - 433.05 = -178.05, which the clamp below turns into 0.
				double g = 0xff - (y - 0.34414 * cb - 0.71414 * cr + 135.45984);
				double b = 0xff - (y + 1.7718 * cb - 226.816);

				// Write pixel
				converterBase[dstPtr++] = (byte)((int)MathUtils.max(0.0, MathUtils.min(255.0, r)) & 0xff);
				converterBase[dstPtr++] = (byte)((int)MathUtils.max(0.0, MathUtils.min(255.0, g)) & 0xff);
				converterBase[dstPtr++] = (byte)((int)MathUtils.max(0.0, MathUtils.min(255.0, b)) & 0xff);
				converterBase[dstPtr++] = a;
			}
		}
	}
}
