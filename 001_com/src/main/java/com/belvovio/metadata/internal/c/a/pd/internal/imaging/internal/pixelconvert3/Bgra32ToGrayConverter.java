package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Pixel converter implementation to convert 32-bit BGRx pixels into GRAY
 */
class Bgra32ToGrayConverter extends PixelConverter {
	@Override
	protected void convert(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData, int destLeft, int destBottom) {
		for (int y = 0; y < height; y++) {
			int srcRowOffset = alignedOffset + rowStride * y;
			int dstPos = destLeft + destBottom * y;
			// The source takes 4 bytes per pixel, in order B, G, R, then an unused byte.
			int srcPos = srcRowOffset;
			int dstLimit = width;
			for (int x = 0; x < dstLimit; x++) {
				byte blue = srcData[srcPos++];
				byte green = srcData[srcPos++];
				byte red = srcData[srcPos++];

				// skip alpha unused byte.
				srcPos++;

				// R,G,B are from 0 .. 255. ITU coefficients are approx 0.21, 0.72, 0.07. We should work with 0 .. 10000:
				// 0.2126 * 10000 = 2126, 0.7152 * 10000 = 7152, 0.0722 * 10000 = 722.
				int pixelGray = (2126 * (red & 0xFF)) + (7152 * (green & 0xFF)) + (722 * (blue & 0xFF));
				// round to nearest: a remainder of 5000 (1/2) or more rounds up
				destData[dstPos++] = (byte) (pixelGray / 10000 + ((pixelGray % 10000) >= 5000 ? 1 : 0));
			}
		}
	}
}
