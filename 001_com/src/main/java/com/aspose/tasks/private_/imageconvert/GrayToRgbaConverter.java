/*
 * Expands 8-bit grayscale, one input byte per pixel, to 4-byte pixels. The gray byte is copied
 * into the first three channels and the fourth is 0xFF. Rows are placed by srcStride and
 * outputOffset.
 */
package com.aspose.tasks.private_.imageconvert;

// converter: Gray -> RGBA
public class GrayToRgbaConverter extends ScanlineConverterBase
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
				byte gray = inputScans[inRow + x];
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = -1;
			}
		}
	}
}
