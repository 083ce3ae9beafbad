/*
 * Converts rows of 4-byte pixels to 4-byte C, M, Y, K pixels with floating-point math, skipping
 * the fourth source byte. The byte at offset 2 drives C, offset 1 drives M and offset 0 drives Y,
 * each inverted from 0..255 to 1..0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts 32-bit pixels to 32-bit CMYK pixels.
 */
public class PixelConverterBits32ToDst4Alt extends PixelConverterBase {
	private static final int BYTES_PER_SRC_PIXEL = 4;

	public PixelConverterBits32ToDst4Alt(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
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

			int num = srcLineIdx;
			int ii = dstLineIdx;
			for (int xx = 0; xx < width; xx++) {
				byte b0 = src[num++];
				byte b1 = src[num++];
				byte b2 = src[num++];
				num++;

				double c = 1 - (b2 & 0xFF) / 255.0;
				double m = 1 - (b1 & 0xFF) / 255.0;
				double y = 1 - (b0 & 0xFF) / 255.0;

				// K is the smallest inverted value, and C, M, Y are rescaled to the range left
				// above K; e.g. source bytes 0, 0, 255 give c 0, m 1, y 1, k 0, written as 0, 255,
				// 255, 0.
				double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, c), m), y);

				double invertedK = 1.0 - k;

				// An all-black pixel makes k 1 and invertedK 0, so C, M, Y are set to 0 rather
				// than divided by zero, giving 0, 0, 0, 255.
				if (MathUtils.abs(k - 1.0) < 0.001) {
					c = m = y = 0;
				} else {
					c = (c - k) / invertedK;
					m = (m - k) / invertedK;
					y = (y - k) / invertedK;
				}

				dstResult[ii++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, c * 255));
				dstResult[ii++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, m * 255));
				dstResult[ii++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, y * 255));
				dstResult[ii++] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, k * 255));
			}
		}
	}
}
