/*
 * Converts premultiplied 16-bit RGBA pixels into 8-bit ARGB ints. Each pixel's bytes are read in
 * the byte order chosen by the type argument, colour is divided by alpha at 16-bit precision, and
 * then each channel is scaled down by about 1/257. Each pixel is independent with no state between
 * calls. One int is written per pixel, and destOffset[0] advances each time.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class PremultipliedRgba16To8Decoder extends ScanlineConverter {
	/**
	 * Source step per pixel. Only bytes 0 to 7 are read.
	 */
	private final int bytesPerPixel;
	private final boolean littleEndian;

	public PremultipliedRgba16To8Decoder(int bpp, int width, int stride,
			Rectangle rectangle, int type) {
		super(bpp, width, stride, rectangle.Clone());
		// 18761 is 0x4949 ("II"), the little-endian byte order mark
		littleEndian = type == 18761;
		bytesPerPixel = bpp / 8;
	}

	@Override
	protected void convertPixels(Object dest, int[] destOffset,
			ArrayHolder src, int srcOffset, int srcLimit, int pixels) {
		int[] intDest = (int[]) TypeConverter.checkedCast(dest, int[].class);
		boolean le = littleEndian;
		// Set in both byte-order branches before use.
		int alpha;
		// about 1/257, scales a 16-bit channel down to 8 bits
		final float fpp = 0.0038910506f;

		for (int i = 0; i < pixels; i++) {
			int r, g, b;
			if (le) {
				r = (src.getByte(srcOffset + 1) & 255) << 8 | src.getByte(srcOffset)
						& 255;
				g = (src.getByte(srcOffset + 3) & 255) << 8 | src.getByte(srcOffset + 2)
						& 255;
				b = (src.getByte(srcOffset + 5) & 255) << 8 | src.getByte(srcOffset + 4)
						& 255;
				alpha = (src.getByte(srcOffset + 7) & 255) << 8 | src.getByte(srcOffset + 6)
						& 255;
			} else {
				r = (src.getByte(srcOffset) & 255) << 8 | src.getByte(srcOffset + 1)
						& 255;
				g = (src.getByte(srcOffset + 2) & 255) << 8 | src.getByte(srcOffset + 3)
						& 255;
				b = (src.getByte(srcOffset + 4) & 255) << 8 | src.getByte(srcOffset + 5)
						& 255;
				alpha = (src.getByte(srcOffset + 6) & 255) << 8 | src.getByte(srcOffset + 7)
						& 255;
			}

			int r16 = r, g16 = g, b16 = b;
			// With zero alpha the colours keep their raw values. Otherwise, for example, r = 16384
			// with alpha = 32768 becomes r16 = 32768.
			if (alpha != 0) {
				float ratio = 65535f / alpha;
				r16 = TypeConverter.toInt32(((double) (r * ratio + 0.5)));
				g16 = TypeConverter.toInt32(((double) (g * ratio + 0.5)));
				b16 = TypeConverter.toInt32(((double) (b * ratio + 0.5)));
			}

			// Alpha is narrowed directly, while colours are narrowed after un-premultiplying. For
			// example, alpha 32768 and r16 32768 both give 128.
			int a8 = TypeConverter.toInt32(((float) (alpha * fpp + 0.5f)));
			int r8 = TypeConverter.toInt32(((float) (r16 * fpp + 0.5f)));
			int g8 = TypeConverter.toInt32(((float) (g16 * fpp + 0.5f)));
			int b8 = TypeConverter.toInt32(((float) (b16 * fpp + 0.5f)));
			// Catches colours that exceeded their alpha, whose r16 went above 65535 and so map
			// past 255.
			if (a8 > 255)
				a8 = 255;
			if (r8 > 255)
				r8 = 255;
			if (g8 > 255)
				g8 = 255;
			if (b8 > 255)
				b8 = 255;

			// Packs 8-bit alpha, red, green and blue, with alpha in the top byte.
			intDest[destOffset[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
			srcOffset += bytesPerPixel;
		}
	}
}
