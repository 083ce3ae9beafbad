/*
 * Turns rows of 4-byte pixels into 2-byte gray-plus-alpha pixels: a weighted sum of the first
 * three bytes followed by a constant 0xFF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits32ToGrayAlpha extends PixelConverterBase {
	private static final int BYTES_PER_SRC_PIXEL = 4;

	public PixelConverterBits32ToGrayAlpha(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {
		for (int j = 0; j < height; j++) {
			int index = inOffset + (this.srcLineSize * j);
			int num1 = (j * bufferStride) + outOffset;
			int num2 = index;
			for (int k = 0; k < width; k++) {
				byte b0 = src[num2++];
				byte b1 = src[num2++];
				byte b2 = src[num2++];
				// The fourth source byte is skipped, not carried into the alpha byte. The cast
				// truncates the sum, so bytes 10, 20, 30 give 0.722 + 14.304 + 6.378 = 21.404,
				// stored as 21.
				++num2;
				// weighted luminance of the three color bytes, followed by an opaque alpha byte
				dstResult[num1++] = (byte) (0.2126 * (b2 & 0xFF) + 0.7152 * (b1 & 0xFF) + 0.0722 * (b0 & 0xFF));
				dstResult[num1++] = (byte) 0xFF;
			}
		}
	}
}
