/*
 * Turns the first three bytes of each 4-byte source pixel into four output bytes: three colour
 * components followed by a key. The fourth source byte is skipped. Each byte is inverted to a 0-1
 * fraction and the smallest fraction becomes the key. Each channel is then rescaled by the part
 * the key leaves over, (value - key) / (1 - key).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class CmykToRgbConverter extends BaseColorConverter {
	private final static int BYTES_PER_PIXEL = 4;

	public CmykToRgbConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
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
				double d = 1.000000 - (byte3 & 255) / 255.000000;
				double d2 = 1.000000 - (byte2 & 255) / 255.000000;
				double d3 = 1.000000 - (byte1 & 255) / 255.000000;
				// the key is the smallest of the inverted channels
				double d4 = MathHelper.min(MathHelper.min(MathHelper.min(1.000000, d), d2), d3);
				// When the key is within 0.001 of 1, 1 - d4 is almost zero. The channels are then
				// set to 0 instead of dividing, so black bytes (0, 0, 0) produce 0, 0, 0, 255.
				double d5 = MathHelper.abs(d4 - 1.000000) < 0.001000 ? 0.000000 : (d - d4) / (1.000000 - d4);
				double d6 = MathHelper.abs(d4 - 1.000000) < 0.001000 ? 0.000000 : (d2 - d4) / (1.000000 - d4);
				double d7 = MathHelper.abs(d4 - 1.000000) < 0.001000 ? 0.000000 : (d3 - d4) / (1.000000 - d4);
				// Results are clamped to 0-255 and narrowed by truncation, not rounding. The first
				// output comes from the third source byte, so bytes (0, 0, 255) give key 0 and
				// outputs 0, 255, 255, 0.
				dest[l++] = (byte)MathHelper.max(0.000000, MathHelper.min(255.000000, 255.000000 * d5));
				dest[l++] = (byte)MathHelper.max(0.000000, MathHelper.min(255.000000, 255.000000 * d6));
				dest[l++] = (byte)MathHelper.max(0.000000, MathHelper.min(255.000000, 255.000000 * d7));
				dest[l++] = (byte)MathHelper.max(0.000000, MathHelper.min(255.000000, 255.000000 * d4));
			}
		}
	}
}
