/*
 * Reduces ARGB ints to one gray byte per pixel for a raw sink, dropping alpha. It uses the same
 * channel weights as GrayAlphaEncoder.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

public class GrayEncoder extends PixelEncoderBase {
	public GrayEncoder(RawDataSink sink) {
		super(sink);
	}

	@Override
	protected byte[] encodePixels(int[] pixels) {
		byte[] source = new byte[pixels.length];
		int r, g, b;
		double gray;
		for (int i = 0; i < pixels.length; i++) {
			r = (pixels[i] >> 16) & 0xFF;
			g = (pixels[i] >> 8) & 0xFF;
			b = (pixels[i]) & 0xFF;

			// e.g. a pixel with red 200 and no green or blue gives 42.0 before rounding.
			gray = (r * .21) + (g * .71) + (b * .07);
			source[i] = ByteRounder.round(gray);
		}
		return source;
	}
}
