/*
 * Copies a region of 4-byte pixels into 3-byte pixels. It keeps the first three bytes of each
 * source pixel in their order and drops the fourth. Source rows step by the inherited rowStride
 * and destination rows by destBottom.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Class to convert pixel data
 */
class Bgra32ToBgr24Converter extends PixelConverter {
	/**
	 * The number of bytes per pixel.
	 */
	private static final int BYTES_PER_PIXEL = 4;

	@Override
	protected void convert(byte[] srcData, int alignedOffset, int bottom, int width, int height, byte[] destData, int destLeft, int destBottom) {
		for (int y = 0; y < height; y++) {
			int srcRowOffset = alignedOffset + rowStride * y;
			int dstPos = destLeft + destBottom * y;
			for (int x = 0; x < width; x++) {
				int srcPos = (x * BYTES_PER_PIXEL) + srcRowOffset;
				byte blue = srcData[srcPos++];
				byte green = srcData[srcPos++];
				byte red = srcData[srcPos];
				destData[dstPos++] = blue;
				destData[dstPos++] = green;
				destData[dstPos++] = red;
			}
		}
	}
}
