/*
 * Converts 4-byte pixels to 3-byte YCbCr using YccTableBase's fixed-point table, dropping each
 * pixel's fourth byte.
 */
package com.aspose.tasks.private_.imageconvert;

public class RgbaToYccConverter extends YccTableBase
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
				// skip alpha
				i++;

				// Each channel is three table entries summed and shifted down by 16: rows 0-2 give
				// Y, 3-5 give Cb and 5-7 give Cr, with row 5 shared. For example, gray 128 gives a
				// Y of about 128. The byte cast keeps the low 8 bits.
				int y_r = (this.yccTable[256 * 0 + (r & 255)] + this.yccTable[256 * 1 + (g & 255)]
						+ this.yccTable[256 * 2 + (b & 255)]) >> 16;
				int y_g = (this.yccTable[256 * 3 + (r & 255)] + this.yccTable[256 * 4 + (g & 255)]
						+ this.yccTable[256 * 5 + (b & 255)]) >> 16;
				int y_b = (this.yccTable[256 * 5 + (r & 255)] + this.yccTable[256 * 6 + (g & 255)]
						+ this.yccTable[256 * 7 + (b & 255)]) >> 16;

				outputScans[outIdx++] = (byte) y_r;
				outputScans[outIdx++] = (byte) y_g;
				outputScans[outIdx++] = (byte) y_b;
			}
		}
	}
}
