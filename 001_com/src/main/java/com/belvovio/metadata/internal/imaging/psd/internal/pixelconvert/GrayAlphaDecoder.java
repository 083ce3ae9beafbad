/*
 * Unpacks interleaved gray-alpha samples into ARGB values. It produces either 8-bit channels
 * packed into ints or 16-bit channels packed into longs, with the gray level copied into red,
 * green and blue. PixelDecoderBase decides which of the two methods runs.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public class GrayAlphaDecoder extends PixelDecoderBase {
	public GrayAlphaDecoder(PixelDataSink sink, PixelDepth depth) {
		super(sink, depth);
	}

	@Override
	protected int[] decodePixels(byte[] bytes) {
		int[] result = new int[bytes.length >> 1];
		for (int destination = 0, source = 0; source < bytes.length; source += 2, destination++) {
			// Each 2-byte pair is gray then alpha, so alpha goes to the top byte and gray fills
			// the lower three; e.g. bytes 0x80, 0xC0 give 0xC0808080.
			result[destination] = ((bytes[source + 1] & 0xFF) << 24)
					| ((bytes[source] & 0xFF) << 16)
					| ((bytes[source] & 0xFF) << 8)
					| ((bytes[source]) & 0xFF);
		}
		return result;
	}

	@Override
	protected long[] decodeLongs(byte[] bytes) {
		int destinationSize = bytes.length;
		long[] destination = new long[destinationSize / 4];
		for (int i = 0, j = 0; i < destinationSize; i += 4) {
			long l1 = ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
			long l2 = ((bytes[i + 2] & 0xFF) << 8) | (bytes[i + 3] & 0xFF);

			// Each 4-byte group holds a big-endian 16-bit gray (l1) followed by alpha (l2). Alpha
			// takes the top 16 bits and gray fills the three lower 16-bit slots.
			destination[j++] = ((l2 << 48) | (l1 << 16) | (l1 << 32) | l1);
		}
		return destination;
	}
}
