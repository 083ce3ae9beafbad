/*
 * Packs 4-byte pixels, read as blue, green, red with the fourth byte ignored, into 16-bit 5-5-5
 * values. Each value is written as two little-endian bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * 32-bit BGRx to RGB555 converter
 */
class Rgb24ToRgb555Converter extends PixelConverter {
	/**
	 * 5-bit mask.
	 */
	private static final int MASK_5BIT = 0x001F;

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
				// Each channel is divided by SCALE_5BIT (255/31) with 0.5 added, so 255 gives 31.5
				// and 128 gives about 16.06. MASK_5BIT keeps 5 bits, and then blue, green and red
				// are placed at bits 0, 5 and 10.
				int rgb555 = (MASK_5BIT & ValueConverter.doubleToInt((blue & 0xFF) / Rgb16Util.SCALE_5BIT + 0.5))
						| ((MASK_5BIT & ValueConverter.doubleToInt((green & 0xFF) / Rgb16Util.SCALE_5BIT + 0.5)) << 5)
						| ((MASK_5BIT & ValueConverter.doubleToInt((red & 0xFF) / Rgb16Util.SCALE_5BIT + 0.5)) << 10);
				destData[dstPos++] = (byte) (rgb555 & 0xFF);
				destData[dstPos++] = (byte) ((rgb555 & 0xFF00) >> 8);
			}
		}
	}
}
