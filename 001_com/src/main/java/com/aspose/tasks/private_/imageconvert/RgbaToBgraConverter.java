/*
 * Reorders 4-byte pixels by swapping the first and third bytes while keeping the second and fourth
 * in place. Input rows step by srcStride and output rows by outputOffset.
 */
package com.aspose.tasks.private_.imageconvert;

// converter: RGBA -> BGRA
public class RgbaToBgraConverter extends ScanlineConverterBase
{

	@Override
	protected void convertScanlines(byte[] inputScans, int inputStart, int inputOffset, int width, int rows,
			byte[] outputScans, int outputStart, int outputOffset)
	{
		for (int y = 0; y < rows; y++)
		{
			int inRow = inputStart + this.srcStride * y;
			int outIdx = y * outputOffset + outputStart;
			int i = inRow;
			for (int x = 0; x < width; x++)
			{
				byte r = inputScans[i++];
				byte g = inputScans[i++];
				byte b = inputScans[i++];
				byte alpha = inputScans[i++];

				outputScans[outIdx++] = b;
				outputScans[outIdx++] = g;
				outputScans[outIdx++] = r;
				outputScans[outIdx++] = alpha;
			}
		}
	}
}
