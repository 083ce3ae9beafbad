/*
 * Expands 16-bit grayscale to 3-byte pixels. Only the first byte of each two-byte sample is copied
 * into all three channels, and the second byte is dropped. Input rows start srcStride apart and
 * output rows outputOffset apart.
 */
package com.aspose.tasks.private_.imageconvert;

// converter: Gray16 -> RGB
public class Gray16ToRgbConverter extends ScanlineConverterBase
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
				i += 2; // skip second byte
			}
		}
	}
}
