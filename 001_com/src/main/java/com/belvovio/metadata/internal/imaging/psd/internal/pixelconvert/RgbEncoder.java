/*
 * Writes ARGB ints as three bytes per pixel in red, green, blue order for a raw sink, dropping
 * alpha. This is the layout the 8-bit path of RgbDecoder reads.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;

public class RgbEncoder extends PixelEncoderBase {
	public RgbEncoder(RawDataSink sink) {
		super(sink);
	}

	@Override
	protected byte[] encodePixels(int[] pixels) {
		byte[] source = new byte[pixels.length * 3];
		int destIndex = 0;
		for (int i = 0; i < pixels.length; i++) {
			source[destIndex] = (byte) ((pixels[i] >> 16) & 0xFF);     //r
			source[destIndex + 1] = (byte) ((pixels[i] >> 8) & 0xFF);  //g
			source[destIndex + 2] = (byte) ((pixels[i]) & 0xFF);       //b
			destIndex += 3;
		}
		return source;
	}
}
