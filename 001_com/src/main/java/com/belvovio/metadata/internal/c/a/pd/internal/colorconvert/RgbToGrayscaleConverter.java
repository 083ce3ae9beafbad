/*
 * Reduces each 4-byte source pixel to a single gray byte formed from its first three bytes. The
 * fourth byte is skipped, so each destination row holds width bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class RgbToGrayscaleConverter extends BaseColorConverter {
	private final static int BYTES_PER_PIXEL = 4;

	public RgbToGrayscaleConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth);
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceBitOffset, int width, int rows, byte[] dest, int destOffset, int destStride) {
		for (int i = 0; i < rows; i++) {
			int k = sourceOffset + (sourceLineSize * i);
			int l = destOffset + (i * destStride);
			int m = k;
			for (int j = 0; j < width; j++) {
				byte byte1 = (byte)source[m++];
				byte byte2 = (byte)source[m++];
				byte byte3 = (byte)source[m++];
				m++;
				// The weights 0.2126, 0.7152 and 0.0722 apply to the third, second and first byte.
				// The result is truncated, so bytes (0, 200, 0) give 143.04, stored as 143.
				dest[l++] = (byte)(0.212600 * (byte3 & 255) + 0.715200 * (byte2 & 255) + 0.072200 * (byte1 & 255));
			}
		}
	}
}
