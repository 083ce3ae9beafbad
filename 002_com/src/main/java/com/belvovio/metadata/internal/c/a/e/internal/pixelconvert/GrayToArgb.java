/*
 * Expands one-byte gray pixels into four bytes each: the gray value repeated three times, then
 * 0xFF, row by row using the source and target offsets and strides.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;

public class GrayToArgb extends PixelConverter {

	public GrayToArgb(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
			int shift = delta + sourceStride * lineIndex;
			int startIndex = lineIndex * targetStride2 + delta2;
			int targetIndex = startIndex;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
				// One source byte is read per pixel, indexed directly from the row start, so each
				// source row needs at least width bytes after shift.
				byte src = source[pixelIndex + shift];
				target[targetIndex++] = src;
				target[targetIndex++] = src;
				target[targetIndex++] = src;
				// The fourth byte is 0xFF whatever the gray value.
				target[targetIndex++] = (byte) 0xFF;
			}
		}
	}
}
