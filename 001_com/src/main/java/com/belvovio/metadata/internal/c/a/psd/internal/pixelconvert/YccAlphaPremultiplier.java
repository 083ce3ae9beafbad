/*
 * Converts 4-byte YCbCr-plus-alpha pixels to 3-byte BGR with the colour inverted and premultiplied
 * by alpha. Each channel is 255 minus the YCbCr-to-RGB value, clamped to 0..255, multiplied by
 * alpha / 255 and given 0.5 before ByteConverter.toByte. Rows start sourceRowStride and destLength
 * bytes apart.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteConverter;

public class YccAlphaPremultiplier extends PixelConverter
{
	@Override
	protected void convert(byte[] data, int booleanArray, int cmyExport, int pixelPacker, int val1PlusArray1Dim, byte[] converterBase, int booleanArray2, int destLength)
	{
		int srcOffset = booleanArray;
		int dstOffset = booleanArray2;
		int stepOffsets = this.sourceRowStride;

		// Clamp bounds
		int windowHandle = 0xff;
		// windowHandle and screenNative are the upper and lower clamp bounds, 255 and 0, and
		// masking them with 0xff leaves them unchanged.
		int screenNative = 0x0;

		int srcPtr;
		int dstPtr;

		// Iterate rows
		for (int y = 0; y < val1PlusArray1Dim; y++)
		{
			// Set row pointers
			srcPtr = srcOffset;
			dstPtr = dstOffset;

			for (int x = 0; x < pixelPacker; x++)
			{
				// Read source
				byte y8 = data[srcPtr++];
				byte cb8 = data[srcPtr++];
				byte cr8 = data[srcPtr++];
				byte a8 = data[srcPtr++];

				// Translate
				double r = (windowHandle & 0xff) - ((y8 & 0xff) + (cr8 & 0xff) * 1.402 - 179.456);
				double g = (windowHandle & 0xff) - ((y8 & 0xff) - 0.34414 * (cb8 & 0xff) - 0.71414 * (cr8 & 0xff) + 135.45984);
				double b = (windowHandle & 0xff) - ((y8 & 0xff) + 1.7718 * (cb8 & 0xff) - 226.816);

				// Alpha factor
				double f = (a8 & 0xff) / 255.0;

				// Write target
				double b2 = b < (screenNative & 0xff) ? screenNative & 0xff : (b > (windowHandle & 0xff) ? windowHandle & 0xff : b);
				// Blue is written first, then green and red. The factor f runs from 0 at alpha 0
				// to 1 at alpha 255; for example a clamped blue of 200 at alpha 51 gives 200 * 0.2
				// + 0.5 = 40.5.
				converterBase[dstPtr++] = ByteConverter.toByte(b2*f + 0.5);
				double g2 = g < (screenNative & 0xff) ? screenNative & 0xff : (g > (windowHandle & 0xff) ? windowHandle & 0xff : g);
				converterBase[dstPtr++] = ByteConverter.toByte(g2*f + 0.5);
				double r2 = r < (screenNative & 0xff) ? screenNative & 0xff : (r > (windowHandle & 0xff) ? windowHandle & 0xff : r);
				converterBase[dstPtr++] = ByteConverter.toByte(r2*f + 0.5);
			}

			// Jump to next line in memory
			srcOffset += stepOffsets;
			dstOffset += destLength;
		}
	}
}
