/*
 * Widens rows of 3-byte pixels into 4-byte pixels by copying the three bytes unchanged and adding
 * a constant fourth byte. The convertLine override walks height rows of width pixels, with source
 * rows srcLineSize apart (a field from PixelConverterBase) and destination rows bufferStride
 * apart.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits24ToDst1Bits32Alt extends PixelConverterBase {

	private static final int BYTES_PER_SRC_PIXEL = 3;

	public PixelConverterBits24ToDst1Bits32Alt(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
	}

	/** 
	 * Copies 3-byte pixels to 4-byte pixels, appending an opaque alpha byte.
	 */
	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult,
			int outOffset, int bufferStride) {
		for (int i = 0; i < height; i++) {
			int num = inOffset + (this.srcLineSize * i);
			int num2 = (i * bufferStride) + outOffset;
			for (int j = 0; j < width; j++) {
				// Pixel j of a row starts j*3 bytes past the row start and writes 4 bytes per
				// pixel, e.g. pixel 4 reads row bytes 12 to 14 and writes row bytes 16 to 19.
				int index = (j * 3) + num;
				byte source0 = src[index++];
				byte source1 = src[index++];
				byte source2 = src[index];
				dstResult[num2++] = source0;
				dstResult[num2++] = source1;
				dstResult[num2++] = source2;
				dstResult[num2++] = (byte) -1;
			}
		}
	}
}
