/*
 * Converts 4- or 5-sample CMYK pixels to 4-byte output. Each of the first three bytes is
 * multiplied by the fourth and divided by 255, and they are written in reverse order: third,
 * second, then first. The last byte is the fifth sample when SampleSettings reports 5 samples per
 * pixel, and 0xFF otherwise.
 */
package com.aspose.tasks.private_.imageconvert;

import static com.aspose.tasks.private_.convert.MathUtil.max;
import static com.aspose.tasks.private_.convert.MathUtil.min;

import com.aspose.tasks.private_.convert.ColorRounding;

public class InvertedCmykToRgbaConverter extends ScanlineConverterBase
{

	@Override
	protected void convertScanlines(byte[] inputScans, int inputStart, int inputOffset, int width, int rows,
			byte[] outputScans, int outputStart, int outputOffset)
	{
		// Read once per call, so every row in the batch uses the same pixel layout.
		final boolean copyAlpha = SampleSettings.getSamplesPerPixel() == 5;

		for (int y = 0; y < rows; y++)
		{
			int inRow = inputStart + this.srcStride * y;
			int outIdx = y * outputOffset + outputStart;
			int i = inRow;
			for (int x = 0; x < width; x++)
			{
				double c = 1.0 - (inputScans[i++] & 255) / 255.0;
				double m = 1.0 - (inputScans[i++] & 255) / 255.0;
				double yy = 1.0 - (inputScans[i++] & 255) / 255.0;
				double k = 1.0 - (inputScans[i++] & 255) / 255.0;

				// For example, a third byte of 200 with a fourth byte of 255 gives yy ≈ 0.216 and
				// k = 0, so 255 * 0.784 = 200 passes through unchanged.
				outputScans[outIdx++] = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - yy) * (1.0 - k)))), 14);
				outputScans[outIdx++] = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - m) * (1.0 - k)))), 14);
				outputScans[outIdx++] = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - c) * (1.0 - k)))), 14);

				// i is moved past the alpha byte when there are 5 samples, so the next pixel starts
				// at its C byte.
				byte alpha = (byte) (copyAlpha ? inputScans[i++] : 255);
				outputScans[outIdx++] = (byte) alpha;
			}
		}
	}
}
