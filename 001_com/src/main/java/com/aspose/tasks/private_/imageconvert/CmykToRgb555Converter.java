/*
 * Converts 4-byte CMYK pixels to 16-bit 5-5-5 values, written low byte first. Each of the first
 * three bytes is multiplied by the fourth and divided by 255, giving 8-bit channels. Each channel
 * is then scaled down to 5 bits.
 */
package com.aspose.tasks.private_.imageconvert;

import static com.aspose.tasks.private_.convert.MathUtil.max;
import static com.aspose.tasks.private_.convert.MathUtil.min;

import com.aspose.tasks.private_.convert.ColorRounding;

// converter: CMYK -> RGB555
public class CmykToRgb555Converter extends ScanlineConverterBase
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
				int idx = inRow + x * 4;
				// Inverting here and again in the formula below means a byte of 255 with a fourth
				// byte of 128 gives c = 0, yk ≈ 0.498 and r ≈ 128.
				double c = 1.0 - (inputScans[idx++] & 255) / 255.0;
				double m = 1.0 - (inputScans[idx++] & 255) / 255.0;
				double yy = 1.0 - (inputScans[idx++] & 255) / 255.0;
				double yk = 1.0 - (inputScans[idx] & 255) / 255.0;

				byte r = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - c) * (1.0 - yk)))), 14);
				byte gg = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - m) * (1.0 - yk)))), 14);
				byte bb = ColorRounding.roundToByte(Double.valueOf(max(0.0, min(255.0, 255.0 * (1.0 - yy) * (1.0 - yk)))), 14);

				// 8.2258... is 255 / 31, so a value of 0..255 maps onto 0..31. For example, 128 /
				// 8.2258 + 0.5 ≈ 16.06, which gives 16. The mask keeps five bits.
				int ri = 31 & ColorRounding.roundToInt(Double.valueOf((r & 255) / 8.225806451612904 + 0.5), 14);
				int gi = 31 & ColorRounding.roundToInt(Double.valueOf((gg & 255) / 8.225806451612904 + 0.5), 14);
				int bi = 31 & ColorRounding.roundToInt(Double.valueOf((bb & 255) / 8.225806451612904 + 0.5), 14);
				// The first channel goes to bits 10-14, the second to bits 5-9 and the third to
				// bits 0-4.
				int outVal = (ri << 10) | (gi << 5) | bi;

				outputScans[outIdx++] = (byte) (outVal & 255);
				outputScans[outIdx++] = (byte) ((outVal & 65280) >> 8);
			}
		}
	}
}
