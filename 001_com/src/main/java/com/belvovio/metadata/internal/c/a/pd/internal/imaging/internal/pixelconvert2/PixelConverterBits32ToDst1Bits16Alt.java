/*
 * Packs rows of 4-byte pixels into 2-byte pixels: the first three bytes are each scaled to 0..31
 * and placed in bits 0-4, 5-9 and 10-14, leaving bit 15 clear, and each result is stored low byte
 * first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 32-bit pixels to 16-bit pixels with 5 bits per color channel.
 */
public class PixelConverterBits32ToDst1Bits16Alt extends PixelConverterBase {
	private static final int MAX_CHANNEL_VALUE = 31;
	private static final int BYTES_PER_SRC_PIXEL = 4;

	public PixelConverterBits32ToDst1Bits16Alt(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {
		for (int lineIdx = 0; lineIdx < height; lineIdx++) {

			int srcLineIdx = inOffset + (this.srcLineSize * lineIdx);
			int dstLineIdx = lineIdx * bufferStride + outOffset;
			for (int xx = 0; xx < width; xx++) {
				int srcIdx = xx * 4 + srcLineIdx;
				byte b0 = src[srcIdx++];
				byte b1 = src[srcIdx++];
				byte b2 = src[srcIdx++];
				// 8.2258064516129032 is 255 / 31, and adding 0.5 before the int cast rounds to
				// nearest, so 255 maps to 31 and 128 to 15.56 + 0.5, i.e. 16; the fourth byte of
				// each source pixel is never read.
				int val = (0x1f & ((int) ((b0 & 0xFF) / 8.2258064516129032D + 0.5D)))
						| ((0x1f & ((int) ((b1 & 0xFF) / 8.2258064516129032D + 0.5D))) << 5)
						| ((0x1f & ((int) ((b2 & 0xFF) / 8.2258064516129032D + 0.5D))) << 10);

				dstResult[dstLineIdx++] = (byte) (val & 0xff);
				dstResult[dstLineIdx++] = (byte) ((val & 0xff00) >> 8);
			}
		}
	}
}
