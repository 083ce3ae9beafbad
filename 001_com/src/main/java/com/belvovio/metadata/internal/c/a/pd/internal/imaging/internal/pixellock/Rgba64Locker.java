/*
 * Decodes one 64-bit pixel from the lock buffer into a packed 32-bit ARGB int for the converting
 * write-back path. Bytes arrive as 16-bit blue, green, red and alpha channels, low byte first. For
 * each color channel, the code tries CodecSupport.checkedConvert on a value built from both alpha
 * bytes and the channel's two bytes. When that call throws IllegalStateException, the channel is
 * instead scaled by the 8-bit alpha from combineChannels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixellock;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixeltransfer.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs2.CodecSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rasterstream.PixelReader;

/// <summary>
/// Handles 64bpp RGBA pixel data locked from a bitmap.
/// </summary>
public class Rgba64Locker extends AbstractRgba64Locker {
	public Rgba64Locker(Bitmap bmp, ImageRegion imageRegion, ColorPalette rasterInfo) {
		super(bmp, imageRegion, rasterInfo);
	}

	@Override
	protected int readPixel(PixelReader reader) {
		int b = reader.readByte() & 255;
		int b0 = reader.readByte() & 255;
		int g = reader.readByte() & 255;
		int g0 = reader.readByte() & 255;
		int r = reader.readByte() & 255;
		int r0 = reader.readByte() & 255;
		int a = reader.readByte() & 255;
		int a0 = reader.readByte() & 255;

		// alpha is computed up front because any of the catch branches below may need it.
		int alpha = combineChannels(a, a0);

		int ri;
		int gi;
		int bi;
		int ai;
		try {
			int packed = CodecSupport.checkedConvert(
					(long)((a0 << 24) | (a << 16) | (r0 << 8) | r)
			);
			// On success, alpha comes from bits 8-15 of the converted value and red from bits 0-7.
			ai = ((packed >> 8) & 0xFF);
			ri = packed & 0xFF;
		} catch (IllegalStateException ex) {
			ai = alpha;
			int channel = CodecSupport.uncheckedConvert((r0 << 8) | r) & 0xFF;
			if (ai != 0) {
				// Example: channel 64 with ai 128 gives 64 * 255 / 128 = 127. A zero alpha skips
				// the division and keeps the channel as is.
				ri = (channel * 255) / ai;
			} else {
				ri = channel;
			}
		}

		try {
			gi = CodecSupport.checkedConvert(
					(long)((a0 << 24) | (a << 16) | (g0 << 8) | g)
			) & 0xFF;
		} catch (IllegalStateException ex) {
			// A failure here or in the blue step replaces the alpha taken from the red step with
			// alpha.
			ai = alpha;
			int channel = CodecSupport.uncheckedConvert((g0 << 8) | g) & 0xFF;
			if (ai != 0) {
				gi = (channel * 255) / ai;
			} else {
				gi = channel;
			}
		}

		try {
			bi = CodecSupport.checkedConvert(
					(long)((a0 << 24) | (a << 16) | (b0 << 8) | b)
			) & 0xFF;
		} catch (IllegalStateException ex) {
			ai = alpha;
			int channel = CodecSupport.uncheckedConvert((b0 << 8) | b) & 0xFF;
			if (ai != 0) {
				bi = (channel * 255) / ai;
			} else {
				bi = channel;
			}
		}

		// Result layout: alpha in bits 24-31, then red, green and blue.
		return (ai << 24) | (ri << 16) | (gi << 8) | bi;

	}
}
