/*
 * Expands single-channel gray samples into opaque ARGB values, repeating the gray level in red,
 * green and blue. One byte per pixel becomes an int, and each big-endian 16-bit pair becomes a
 * long.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public class GrayDecoder extends PixelDecoderBase {
	public GrayDecoder(PixelDataSink sink, PixelDepth depth) {
		super(sink, depth);
	}

	@Override
	protected int[] decodePixels(byte[] bytes) {
		int[] destination = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// Alpha is forced to 0xFF; e.g. byte 0x40 gives 0xFF404040.
			destination[i] = 0xFF000000 |
					((bytes[i] & 0xFF) << 16) |
					((bytes[i] & 0xFF) << 8) |
					((bytes[i]) & 0xFF);
		}
		return destination;
	}

	@Override
	protected long[] decodeLongs(byte[] bytes) {
		int destinationSize = bytes.length;
		long[] destination = new long[destinationSize / 2];
		for (int i = 0, j = 0; i < destinationSize; i += 2) {
			long l = ((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF);
			// The top 16 bits are full alpha; e.g. bytes 0x12, 0x34 give 0xFFFF123412341234.
			destination[j++] = 0xFFFF000000000000L | (l << 32) | (l << 16) | l;
		}
		return destination;
	}
}
