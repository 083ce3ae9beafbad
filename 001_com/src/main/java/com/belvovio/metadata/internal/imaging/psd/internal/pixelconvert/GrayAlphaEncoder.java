/*
 * Turns ARGB ints into gray-alpha byte pairs for a raw sink. Red, green and blue are weighted into
 * one gray byte, and alpha is kept as the second byte.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

public class GrayAlphaEncoder extends PixelEncoderBase {
	public GrayAlphaEncoder(RawDataSink sink) {
		super(sink);
	}

	@Override
	protected byte[] encodePixels(int[] pixels) {
		int source = pixels.length;
		byte[] result = new byte[source << 1];
		int destination = 0;
		for (int i = 0; i < source; i++) {
			int alpha = (pixels[i] >> 24) & 0xFF;
			int r = (pixels[i] >> 16) & 0xFF;
			int g = (pixels[i] >> 8) & 0xFF;
			int b = (pixels[i]) & 0xFF;

			// Gray is a weighted sum of the three channels; e.g. pure white 255, 255, 255 gives
			// 252.45 before ByteRounder.round.
			result[destination] = ByteRounder.round((r * .21) + (g * .71) + (b * .07));
			result[destination + 1] = (byte) alpha;
			destination += 2;
		}
		return result;
	}
}
