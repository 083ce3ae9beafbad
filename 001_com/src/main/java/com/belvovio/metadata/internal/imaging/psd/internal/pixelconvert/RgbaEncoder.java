/*
 * Writes ARGB ints as four bytes per pixel in red, green, blue, alpha order. This is the layout
 * the 8-bit path of RgbaDecoder reads back.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;

public class RgbaEncoder extends PixelEncoderBase {
	public RgbaEncoder(RawDataSink sink) {
		super(sink);
	}

	@Override
	protected byte[] encodePixels(int[] pixels) {
		byte[] source = new byte[pixels.length * 4];
		int destIndex = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is the top byte of the int but goes last in each group of four.
			source[destIndex + 3] = (byte) ((pixels[i] >> 24) & 0xFF); //a
			source[destIndex] = (byte) ((pixels[i] >> 16) & 0xFF);     //r
			source[destIndex + 1] = (byte) ((pixels[i] >> 8) & 0xFF);  //g
			source[destIndex + 2] = (byte) ((pixels[i]) & 0xFF);       //b
			destIndex += 4;
		}
		return source;
	}
}
