/*
 * Converts 24- or 32-bit pixels, stored blue, green, red, into four bytes per pixel derived from
 * CMYK, row by row. The inherited rowStride and bitsPerPixel walk the source, and destBottom
 * serves as the destination row step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 * RGB24|RGB32 (BGR byte order) to CMYK conversion class.
 */
class Bgra32ToCmykConverter extends PixelConverter {
	@Override
	protected void convert(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData,
			int destLeft, int destBottom) {
		for (int row = 0; row < height; row++) {
			int srcRowOffset = alignedOffset + rowStride * row;
			int dstPos = destLeft + destBottom * row;
			int srcPos = srcRowOffset;
			for (int x = 0; x < width; x++) {
				byte blue = srcData[srcPos++];
				byte green = srcData[srcPos++];
				byte red = srcData[srcPos++];

				// skip the bytes beyond the first 24 bits: 0 for RGB24, 1 for RGB32.
				srcPos += (bitsPerPixel - 24) / 8;

				// Pure black is written directly as four zeros because there C, M and Y are all 1,
				// so K is 1 and the divisions by 1 - K below would give NaN.
				if ((blue & 0xFF) == 0 && (green & 0xFF) == 0 && (red & 0xFF) == 0) {
					destData[dstPos++] = (byte) 0;
					destData[dstPos++] = (byte) 0;
					destData[dstPos++] = (byte) 0;
					destData[dstPos++] = (byte) 0;
				} else if ((blue & 0xFF) == 255 && (green & 0xFF) == 255 && (red & 0xFF) == 255) {
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
					destData[dstPos++] = (byte) 255;
				} else {
					// Each channel is inverted to a 0..1 amount, with Y taken from blue, M from
					// green and C from red.
					double Y = 1.0 - ((double) (blue & 0xFF)) / ((double) 255);
					double M = 1.0 - ((double) (green & 0xFF)) / ((double) 255);
					double C = 1.0 - ((double) (red & 0xFF)) / ((double) 255);

					double K = MathUtils.min(MathUtils.min(MathUtils.min(1.0, C), M), Y);
					double c = (C - K) / (1.0 - K);
					double m = (M - K) / (1.0 - K);
					double y = (Y - K) / (1.0 - K);

					// The stored bytes are complements of the inks: for pure red (r=255, g=0,
					// b=0), C=0, M=Y=1 and K=0, so c=0, m=y=1 and the bytes are 255, 0, 0, 255.
					byte cb = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - c) * (1 - K)));
					byte cm = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - m) * (1 - K)));
					byte cy = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - y) * (1 - K)));
					byte cK = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 255 * (1 - K)));

					destData[dstPos++] = cb;
					destData[dstPos++] = cm;
					destData[dstPos++] = cy;
					destData[dstPos++] = cK;
				}
			}
		}
	}
}
