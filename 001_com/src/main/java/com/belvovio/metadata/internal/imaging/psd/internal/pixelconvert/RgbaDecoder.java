/*
 * Packs four-channel samples stored as red, green, blue, alpha into ARGB values. Four bytes per
 * pixel become an int, and eight bytes per pixel, read as big-endian 16-bit values, become a long.
 * Alpha is moved from last place in the input to the top of each packed value.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public class RgbaDecoder extends PixelDecoderBase {
	public RgbaDecoder(PixelDataSink sink, PixelDepth depth) {
		super(sink, depth);
	}

	@Override
	protected int[] decodePixels(byte[] bytes) {
		int[] destination = new int[bytes.length / 4];
		for (int destIndex = 0, i = 0; i < bytes.length; i += 4, destIndex++) {
			// e.g. bytes 0x10, 0x20, 0x30, 0x80 give 0x80102030.
			destination[destIndex] = ((bytes[i + 3] & 0xFF) << 24) |
					((bytes[i] & 0xFF) << 16) |
					((bytes[i + 1] & 0xFF) << 8) |
					((bytes[i + 2]) & 0xFF);
		}
		return destination;
	}

	@Override
	protected long[] decodeLongs(byte[] bytes) {
		int destinationSize = bytes.length;
		long[] destination = new long[destinationSize / 8];
		for (int dstIndex = 0, srcIndex = 0; srcIndex < destinationSize; srcIndex += 8, dstIndex++) {
			long l1 = ((bytes[srcIndex] & 0xFFL) << 8) | (bytes[srcIndex + 1] & 0xFFL);
			long l2 = ((bytes[srcIndex + 2] & 0xFFL) << 8) | (bytes[srcIndex + 3] & 0xFFL);
			long l3 = ((bytes[srcIndex + 4] & 0xFFL) << 8) | (bytes[srcIndex + 5] & 0xFFL);
			long l4 = ((bytes[srcIndex + 6] & 0xFFL) << 8) | (bytes[srcIndex + 7] & 0xFFL);

			// l4 (alpha) fills the top 16 bits, followed by red, green and blue; e.g. alpha 0xFFFF
			// with red 0x1234 and zero green and blue gives 0xFFFF123400000000.
			destination[dstIndex] = (l4 << 48) | (l1 << 32) | (l2 << 16) | l3;
		}
		return destination;
	}
}
