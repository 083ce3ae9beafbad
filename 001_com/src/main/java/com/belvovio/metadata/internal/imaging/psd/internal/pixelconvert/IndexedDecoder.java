/*
 * Maps each palette index byte to an ARGB color through the supplied ColorPalette, one index per
 * pixel; decoding to 64-bit pixels is not supported. With DataRecoveryOptions, the recovery mode
 * decides what happens to indices at or past the palette's entry count: they either end the decode
 * or are replaced by a fallback color. Any other mode uses the plain lookup.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.core.psd.DataRecoveryOptions;
import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.depth.PixelDepth;

public class IndexedDecoder extends PixelDecoderBase {
	private final ColorPalette palette;

	public IndexedDecoder(PixelDataSink sink, ColorPalette palette, PixelDepth depth) {
		super(sink, depth);
		this.palette = palette;
	}

	@Override
	protected int[] decodePixels(byte[] bytes) {
		int srcSize = bytes.length;
		int[] destination = new int[srcSize];
		for (int i = 0; i < srcSize; i++) {
			// Masking with 0xFF turns bytes above 127 into indices 128 to 255 rather than negative
			// numbers.
			destination[i] = palette.getArgb32Color(bytes[i] & 0xFF);
		}
		return destination;
	}

	@Override
	protected int[] decodePixels(byte[] bytes, DataRecoveryOptions options) {
		int[] destination = new int[bytes.length];
		// If the options hold an empty fallback color, palette entry 0 is used as the fallback
		// instead.
		int fallback = !options.getFallbackColor().isEmpty()
				? options.getFallbackColor().toArgb()
				: palette.getArgb32Color(0);

		int maxIndex = palette.getEntriesCount();
		int index;
		switch (options.getDataRecoveryMode()) {
			case 1:
				// stop at the first index outside the palette
				for (int i = 0; i < bytes.length; i++) {
					index = bytes[i] & 0xFF;
					if (index < maxIndex) {
						destination[i] = palette.getArgb32Color(index);
					} else {
						// Pixels from the first out-of-range index onward keep their initial value
						// 0, i.e. fully transparent black, in the returned array.
						break;
					}
				}
				break;
			case 2:
				// replace indices outside the palette with the fallback color
				for (int i = 0; i < bytes.length; i++) {
					index = bytes[i] & 0xFF;
					if (index < maxIndex) {
						destination[i] = palette.getArgb32Color(index);
					} else {
						destination[i] = fallback;
					}
				}
				break;
			default:
				// In this branch indices are not checked against the entry count before lookup.
				destination = decodePixels(bytes);
		}
		return destination;
	}

	@Override
	protected long[] decodeLongs(byte[] bytes) {
		// This always throws, so 16-bit data routed here by PixelDecoderBase.write for a
		// Pixel64DataSink fails.
		throw new UnsupportedPixelFormatException();
	}
}
