/*
 * Converts 3-byte pixels to 16-bit 5-5-5 values, written low byte first. The first byte goes to
 * bits 0-4, the second to 5-9 and the third to 10-14.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.ColorRounding;

// converter: RGB -> RGB555
public class RgbToRgb555Converter extends ScanlineConverterBase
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
				int idx = inRow + x * 3;
				byte r = inputScans[idx++];
				byte g = inputScans[idx++];
				byte b = inputScans[idx];

				// For example, (64, 128, 32) gives 8.28, 16.06 and 4.39, so fields 8, 16 and 4.
				// Then outVal = 4 << 10 | 16 << 5 | 8 = 0x1208, written as 0x08 then 0x12.
				int ri = 31 & ColorRounding.roundToInt(Double.valueOf((r & 255) / 8.225806451612904 + 0.5), 14);
				int gi = 31 & ColorRounding.roundToInt(Double.valueOf((g & 255) / 8.225806451612904 + 0.5), 14);
				int bi = 31 & ColorRounding.roundToInt(Double.valueOf((b & 255) / 8.225806451612904 + 0.5), 14);
				int outVal = (bi << 10) | (gi << 5) | ri;

				outputScans[outIdx++] = (byte) (outVal & 255);
				outputScans[outIdx++] = (byte) ((outVal & 65280) >> 8);
			}
		}
	}
}
