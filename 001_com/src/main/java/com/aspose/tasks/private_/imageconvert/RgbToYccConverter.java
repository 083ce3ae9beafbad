package com.aspose.tasks.private_.imageconvert;

public class RgbToYccConverter extends YccTableBase
{
	/**
	 * Writes three Y, Cb, Cr bytes per pixel from three input bytes, using the 16.16 lookup table.
	 */
	@Override
	protected void convertScanlines(byte[] inputScans, int inputStart, int inputOffset, int width, int rows,
			byte[] outputScans, int outputStart, int outputOffset)
	{
		// Output always starts at index 0 and runs on across rows with no row padding, ignoring
		// outputStart and outputOffset.
		int idx = 0;
		for (int y = 0; y < rows; y++)
		{
			// Input rows start at inputStart + srcStride * y.
			int inRow = inputStart + this.srcStride * y;
			for (int x = 0; x < width; x++)
			{
				byte r = inputScans[inRow++];
				byte g = inputScans[inRow++];
				byte b = inputScans[inRow++];

				// Table rows 0-2 are looked up with r, g, b in that order, so the first input byte
				// is weighted as red.
				int y_r = (this.yccTable[256 * 0 + (r & 255)] + this.yccTable[256 * 1 + (g & 255)]
						+ this.yccTable[256 * 2 + (b & 255)]) >> 16;
				int y_g = (this.yccTable[256 * 3 + (r & 255)] + this.yccTable[256 * 4 + (g & 255)]
						+ this.yccTable[256 * 5 + (b & 255)]) >> 16;
				// Table row 5 is shared with the Cb term, so this uses the 0.5 weight plus the 128
				// offset.
				int y_b = (this.yccTable[256 * 5 + (r & 255)] + this.yccTable[256 * 6 + (g & 255)]
						+ this.yccTable[256 * 7 + (b & 255)]) >> 16;

				outputScans[idx++] = (byte) y_r;
				outputScans[idx++] = (byte) y_g;
				outputScans[idx++] = (byte) y_b;
			}
		}
	}

}
