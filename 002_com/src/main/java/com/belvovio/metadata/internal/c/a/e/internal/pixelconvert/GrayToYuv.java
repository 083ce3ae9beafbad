package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;

public class GrayToYuv extends PixelConverter {

	public GrayToYuv(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
	}

	/**
	 * Emits three bytes per input byte: the byte itself as luma, then 0x80 twice as neutral
	 * chroma.
	 */
	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		int targetIndex = 0;
		// Walks the whole source array and ignores the offsets, strides and size arguments, so the
		// target must hold at least three times source.length bytes.
		for(int pixelIndex = 0; pixelIndex < source.length; pixelIndex++) {
			target[targetIndex++] = source[pixelIndex];
			target[targetIndex++] = (byte) 0x80;
			target[targetIndex++] = (byte) 0x80;
		}
	}
}
