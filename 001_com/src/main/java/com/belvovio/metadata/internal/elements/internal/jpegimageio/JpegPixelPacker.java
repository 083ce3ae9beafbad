package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.c.a.e.internal.jpeg.DctCodec;
import com.belvovio.metadata.internal.core.support.PixelFormat2;
import com.belvovio.metadata.internal.elements.internal.pixels.PixelSink;

/**
 * Represents a packer that packs 32-bit pixel data into bytes.
 */
class JpegPixelPacker extends DctCodec {

	/**
	 * sink and pixelFormat are inherited fields of DctCodec.
	 */
	public JpegPixelPacker(PixelSink pixelSink, PixelFormat2 pixelFormat) {
		this.sink = pixelSink;
		this.pixelFormat = pixelFormat;
	}

	/**
	 * Packs each 32-bit pixel into four bytes of the output array, most significant byte first.
	 * @param input the pixels
	 * @param output the packed bytes
	 */
	@Override
	protected void packPixels(int[] input, byte[] output) {
		// output must hold four bytes per input pixel, e.g. 0x80FF1020 becomes 80 FF 10 20.
		for (int i = 0, j = 0; i < input.length; i++) {
			int p32 = input[i];
			byte a = (byte) ((p32 >> 24) & 0xFF);
			byte r = (byte) ((p32 >> 16) & 0xFF);
			byte g = (byte) ((p32 >> 8) & 0xFF);
			byte b = (byte) ((p32 >> 0) & 0xFF);

			output[j++] = a;
			output[j++] = r;
			output[j++] = g;
			output[j++] = b;
		}
	}
}
