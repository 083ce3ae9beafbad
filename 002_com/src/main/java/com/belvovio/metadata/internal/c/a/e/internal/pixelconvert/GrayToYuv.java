/*
 * Turns one-byte gray pixels into three-byte luma-chroma pixels. The gray byte is copied as luma
 * and both chroma bytes are set to 0x80.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;

public class GrayToYuv extends PixelConverter {

	public GrayToYuv(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
			// The source row start uses sourceLineSize, not sourceStride. Changing between the two
			// changes where each row is read.
			int pixelIndex = delta + sourceLineSize * lineIndex;
			int targetIndex = lineIndex * targetStride2 + delta2;
			for(int x = 0; x < width; x++) {
				target[targetIndex++] = source[pixelIndex++];
				// 0x80 (128) is the midpoint of an unsigned chroma byte, so the pixel carries no
				// color. For example, gray 200 becomes 200, 128, 128.
				target[targetIndex++] = (byte) 0x80;
				target[targetIndex++] = (byte) 0x80;
			}
		}
	}
}
