/*
 * Copies the first three bytes of every 4-byte source pixel, in order, to a 3-byte destination
 * pixel, dropping the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class RemoveAlphaConverter extends BaseColorConverter {
	private final static int BYTES_PER_PIXEL = 4;

	public RemoveAlphaConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth);
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceBitOffset, int width, int rows, byte[] dest, int destOffset, int destStride) {
		for (int i = 0; i < rows; i++) {
			int k = sourceOffset + (sourceLineSize * i);
			int l = destOffset + (i * destStride);
			for (int j = 0; j < width; j++) {
				// The source index is recomputed from the pixel number, so the dropped byte needs
				// no extra step. The destination index advances only three bytes per pixel.
				int m = k + (j * BYTES_PER_PIXEL);
				byte byte1 = (byte)source[m++];
				byte byte2 = (byte)source[m++];
				byte byte3 = (byte)source[m];
				dest[l++] = byte1;
				dest[l++] = byte2;
				dest[l++] = byte3;
			}
		}
	}
}
