/*
 * Converts premultiplied 16-bit RGBA pixels into 64-bit ARGB. Each pixel's bytes are read in the
 * byte order chosen by the type argument, and each colour is divided by alpha and rescaled to
 * 0..65535. Every pixel is handled on its own with no state between calls. convertPixels writes
 * one long per pixel and advances destOffset[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class PremultipliedRgba16Decoder extends ScanlineConverter {
	/**
	 * Source step per pixel. Only bytes 0 to 7 are read.
	 */
	private final int bytesPerPixel;
	private final boolean littleEndian;

	public PremultipliedRgba16Decoder(int bpp, int width, int stride,
			Rectangle rectangle, int type) {
		super(bpp, width, stride, rectangle.Clone());
		bytesPerPixel = bpp / 8;
		// 18761 is 0x4949 ("II"), the little-endian byte order mark
		littleEndian = type == 18761;
	}

	@Override
	protected void convertPixels(Object dest, int[] destOffset,
			ArrayHolder src, int srcOffset, int srcLimit, int pixels) {
		long[] shortDest = (long[]) TypeConverter.checkedCast(dest,
				long[].class);
		boolean le = littleEndian;
		// Assigned in both byte-order branches before any use.
		int alpha;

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
			// Zero alpha keeps the raw colour values and avoids a division by zero.
			if (alpha != 0) {
				float ratio = 65535f / alpha;
				r16 = TypeConverter.toInt32(((double) (r * ratio + 0.5)));
				g16 = TypeConverter.toInt32(((double) (g * ratio + 0.5)));
				b16 = TypeConverter.toInt32(((double) (b * ratio + 0.5)));
			}

			int a16 = alpha;
			// Clamps colours that exceed their alpha. For example, r = 40000 with alpha = 20000
			// scales to about 131070 and is capped at 65535.
			if (r16 > 65535)
				r16 = 65535;
			if (g16 > 65535)
				g16 = 65535;
			if (b16 > 65535)
				b16 = 65535;

			// Packs alpha, red, green and blue at 16 bits each, with alpha in the top bits.
			shortDest[destOffset[0]++] = (long) a16 << 48 | (long) r16 << 32
					| (long) g16 << 16 | (long) b16;
			srcOffset += bytesPerPixel;
		}
	}
}
