/*
 * Converts grayscale samples stored two bytes apart to 16-bit 5-5-5 pixels, written low byte
 * first. Only the first byte of each pair is read.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.ColorRounding;

// converter: Gray -> RGB555
public class GrayToRgb555Converter extends ScanlineConverterBase
{

	@Override
	protected void convertScanlines(byte[] inputScans, int inputStart, int inputOffset, int width, int rows,
			byte[] outputScans, int outputStart, int outputOffset)
	{
		for (int y = 0; y < rows; y++)
		{
			int inRow = inputStart + this.srcStride * y;
			int outIdx = y * outputOffset + outputStart;
			for (int x = 0; x < width; x++)
			{
				byte gray = inputScans[inRow + x * 2];
				int grayVal = gray & 255;

				// All three channels come from the same gray value, so they round alike. For
				// example, gray 100 gives 100 / 8.2258 + 0.5 ≈ 12.66, so 12 or 13 goes into each
				// of the three 5-bit fields.
				int ri = 31 & ColorRounding.roundToInt(Double.valueOf(grayVal / 8.225806451612904 + 0.5), 14);
				int gi = 31 & ColorRounding.roundToInt(Double.valueOf(grayVal / 8.225806451612904 + 0.5), 14);
				int bi = 31 & ColorRounding.roundToInt(Double.valueOf(grayVal / 8.225806451612904 + 0.5), 14);
				int outVal = (bi << 10) | (gi << 5) | ri;

				outputScans[outIdx++] = (byte) (outVal & 255);
				outputScans[outIdx++] = (byte) ((outVal & 65280) >> 8);
			}
		}
	}
}
