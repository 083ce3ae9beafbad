/*
 * Narrows rows of 4-byte pixels to 3-byte pixels by copying the first three bytes of each in order
 * and dropping the fourth.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits32ToDst3 extends PixelConverterBase {
	private static final int BYTES_PER_SRC_PIXEL = 4;

	public PixelConverterBits32ToDst3(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {

		for (int j = 0; j < height; j++) {
			int index = inOffset + (this.srcLineSize * j);
			int num1 = (j * bufferStride) + outOffset;
			for (int k = 0; k < width; k++) {
				// Source pixels sit 4 bytes apart while destination pixels advance 3, so for width
				// 8 a row reads from 32 bytes and writes 24.
				int num2 = (k * 4) + index;
				byte b0 = src[num2++];
				byte b1 = src[num2++];
				byte b2 = src[num2];
				dstResult[num1++] = b0;
				dstResult[num1++] = b1;
				dstResult[num1++] = b2;
			}
		}
	}
}
