/*
 * Widens 3-byte pixels to 4-byte pixels while reversing the order of the three color bytes.
 * convertLine handles height rows of width pixels, with source rows starting srcLineSize apart
 * from inOffset and destination rows bufferStride apart from outOffset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 24-bit pixels to 32-bit pixels, reversing the order of the three color bytes and appending an opaque
 * alpha byte.
 */
public class PixelConverterBits24ToDst2Bits32Alt extends PixelConverterBase {
	private static final int BYTES_PER_SRC_PIXEL = 3;

	public PixelConverterBits24ToDst2Bits32Alt(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {
		int bytes = this.srcLineSize;
		for (int lineIdx = 0; lineIdx < height; lineIdx++) {
			int srcLineIdx = inOffset + (bytes * lineIdx);
			int dstLineIdx = lineIdx * bufferStride + outOffset;

			// Both indices just advance through the row, 3 bytes read and 4 written per pixel, so
			// for width 5 the source row gives 15 bytes and the destination row takes 20; bytes
			// between the end of a row and the next row start are left untouched.
			int srcIdx = srcLineIdx;
			int destIdx = dstLineIdx;
			for (int xx = 0; xx < width; xx++) {
				byte b0 = src[srcIdx++];
				byte b1 = src[srcIdx++];
				byte b2 = src[srcIdx++];

				// swap b0 and b2
				dstResult[destIdx++] = b2;
				dstResult[destIdx++] = b1;
				dstResult[destIdx++] = b0;
				dstResult[destIdx++] = (byte) 0xFF;
			}
		}
	}
}
