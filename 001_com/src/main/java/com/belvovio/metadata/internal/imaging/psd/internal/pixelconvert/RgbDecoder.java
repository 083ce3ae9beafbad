/*
 * Packs three-channel red, green, blue samples into opaque ARGB values. Three bytes per pixel
 * become an int, and six bytes per pixel, read as three big-endian 16-bit values, become a long.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public class RgbDecoder extends PixelDecoderBase {
	public RgbDecoder(PixelDataSink sink, PixelDepth depth) {
		super(sink, depth);
	}

	@Override
	protected int[] decodePixels(byte[] bytes) {
		int[] destination = new int[bytes.length / 3];
		for (int destIndex = 0, i = 0; i < bytes.length; i += 3, destIndex++) {
			// e.g. bytes 0x10, 0x20, 0x30 give 0xFF102030.
			destination[destIndex] = 0xFF000000 |
					((bytes[i] & 0xFF) << 16) |
					((bytes[i + 1] & 0xFF) << 8) |
					((bytes[i + 2]) & 0xFF);
		}
		return destination;
	}

	@Override
	protected long[] decodeLongs(byte[] bytes) {
		int destinationSize = bytes.length;
		long[] destination = new long[destinationSize / 6];
		for (int dstIndex = 0, srcIndex = 0; srcIndex < destinationSize; srcIndex += 6, dstIndex++) {
			long l1 = ((bytes[srcIndex] & 0xFF) << 8) | (bytes[srcIndex + 1] & 0xFF);
			long l2 = ((bytes[srcIndex + 2] & 0xFF) << 8) | (bytes[srcIndex + 3] & 0xFF);
			long l3 = ((bytes[srcIndex + 4] & 0xFF) << 8) | (bytes[srcIndex + 5] & 0xFF);

			// Alpha is a full 0xFFFF in the top 16 bits, and red, green and blue take the next
			// three 16-bit slots in that order.
			destination[dstIndex] = 0xFFFF000000000000L | (l1 << 32) | (l2 << 16) | l3;
		}
		return destination;
	}
}
