/*
 * Expands 16-bit grayscale to 4-byte pixels. The first byte of each two-byte sample goes into the
 * first three channels, and the fourth byte is 0xFF (the -1 below). Input rows step by srcStride
 * and output rows by outputOffset.
 */
package com.aspose.tasks.private_.imageconvert;

public class Gray16ToRgbaConverter extends ScanlineConverterBase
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
				byte gray = inputScans[i];
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = gray;
				outputScans[outIdx++] = -1;
				i += 2; // pixel stride for 16-bit gray
			}
		}
	}
}
