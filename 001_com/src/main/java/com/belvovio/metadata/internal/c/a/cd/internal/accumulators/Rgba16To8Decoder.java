/*
 * Narrows 16-bit RGBA pixels straight to 8-bit ARGB ints without dividing by alpha. Each channel
 * is read in the byte order chosen by the type argument. No state carries between calls. Each
 * pixel yields one int, and destOffset[0] advances each time.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class Rgba16To8Decoder extends ScanlineConverter {
	/**
	 * Source step per pixel. Only bytes 0 to 7 are read.
	 */
	private final int bytesPerPixel;
	private final boolean littleEndian;

	public Rgba16To8Decoder(int bpp, int width, int stride,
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
		// about 1/257, scales a 16-bit channel down to 8 bits
		final float fpp = 0.0038910506f;

		for (int i = 0; i < pixels; i++) {
			int r, g, b, a;
			// In little-endian order the high byte of each channel is at the odd offset. For
			// example, bytes 0x34, 0x12 give 0x1234.
			if (le) {
				r = (src.getByte(srcOffset + 1) & 255) << 8 | src.getByte(srcOffset)
						& 255;
				g = (src.getByte(srcOffset + 3) & 255) << 8 | src.getByte(srcOffset + 2)
						& 255;
				b = (src.getByte(srcOffset + 5) & 255) << 8 | src.getByte(srcOffset + 4)
						& 255;
				a = (src.getByte(srcOffset + 7) & 255) << 8 | src.getByte(srcOffset + 6)
						& 255;
			} else {
				r = (src.getByte(srcOffset) & 255) << 8 | src.getByte(srcOffset + 1)
						& 255;
				g = (src.getByte(srcOffset + 2) & 255) << 8 | src.getByte(srcOffset + 3)
						& 255;
				b = (src.getByte(srcOffset + 4) & 255) << 8 | src.getByte(srcOffset + 5)
						& 255;
				a = (src.getByte(srcOffset + 6) & 255) << 8 | src.getByte(srcOffset + 7)
						& 255;
			}

			// Scales by about 1/257. For example, 65535 gives about 255.0 and rounds to 255, 257
			// gives 1, and 32768 gives 128.
			int r8 = TypeConverter.toInt32(((float) (r * fpp + 0.5f)));
			int g8 = TypeConverter.toInt32(((float) (g * fpp + 0.5f)));
			int b8 = TypeConverter.toInt32(((float) (b * fpp + 0.5f)));
			int a8 = TypeConverter.toInt32(((float) (a * fpp + 0.5f)));
			// Guards the top of the range in case float rounding lands just above 255.
			if (a8 > 255)
				a8 = 255;
			if (r8 > 255)
				r8 = 255;
			if (g8 > 255)
				g8 = 255;
			if (b8 > 255)
				b8 = 255;

			// Packs alpha, red, green and blue into one int, with alpha in the top byte.
			intDest[destOffset[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
			srcOffset += bytesPerPixel;
		}
	}
}
