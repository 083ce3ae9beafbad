/*
 * Builds IndexedPaletteBase's lookup table for 16-bit 5-5-5 output. For every pixel packed in one
 * source byte value, each row holds two bytes, low byte first.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.ColorRounding;

// converter: Indexed -> RGB555 (expand)
public class IndexedPaletteRgb555Converter extends IndexedPaletteBase
{

	@Override
	protected byte[][] buildExpandedPalette(int[] colors)
	{
		byte[][] result = new byte[256][];
		int expandedStride = this.groupBytes * this.pixelsPerByte;

		for (int i = 0; i < 256; i++)
		{
			result[i] = new byte[expandedStride];
			int dst = 0;
			for (int b = 0; b < this.pixelsPerByte; b++)
			{
				int shiftAmount = 8 - (b + 1) * this.srcBitDepth;
				int idx = i >> shiftAmount & this.indexMask;
				// The palette int's bits 0-7 land in output bits 0-4 and its bits 16-23 in output
				// bits 10-14. Bits 8-15 go to the middle field.
				int color = colors[idx];

				int r = color & 255;
				int gCol = (color >> 8) & 255;
				int bCol = (color >> 16) & 255;

				// 255 / 31 scaling; for example, 200 / 8.2258 + 0.5 ≈ 24.81, which rounds to about
				// 24 or 25.
				int red = 31 & ColorRounding.roundToInt(Double.valueOf(r / 8.225806451612904 + 0.5), 14);
				int green = 31 & ColorRounding.roundToInt(Double.valueOf(gCol / 8.225806451612904 + 0.5), 14);
				int blue = 31 & ColorRounding.roundToInt(Double.valueOf(bCol / 8.225806451612904 + 0.5), 14);
				int outVal = (blue << 10) | (green << 5) | red;

				result[i][dst++] = (byte) (outVal & 255);
				result[i][dst++] = (byte) ((outVal & 65280) >> 8);
			}
		}

		return result;
	}
}
