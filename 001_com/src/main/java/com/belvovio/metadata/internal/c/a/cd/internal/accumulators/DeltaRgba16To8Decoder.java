/*
 * Decodes horizontally differenced 16-bit RGBA pixels into 8-bit ARGB ints. Each pixel's eight
 * bytes are read in the byte order chosen by the type argument, and colour is divided out of
 * premultiplied alpha before being narrowed. Running channel sums in fields carry across
 * convertPixels and emitSegment calls within a row, and startRow resets them to zero.
 * convertPixels writes one int per pixel and advances destOffset[0]. emitSegment updates the sums
 * only.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class DeltaRgba16To8Decoder extends ScanlineConverter {
	/**
	 * Source step per pixel. Only bytes 0 to 7 are read, and any further bytes are skipped.
	 */
	private final int bytesPerPixel;
	private final boolean littleEndian;
	/**
	 * Running channel totals kept between calls in a row, each in 0 to 65535.
	 */
	private int redSum;
	private int greenSum;
	private int blueSum;
	private int alphaSum;

	public DeltaRgba16To8Decoder(int bpp, int width, int stride,
			Rectangle rectangle, int type) {
		super(bpp, width, stride, rectangle.Clone());
		bytesPerPixel = bpp / 8;
		// 18761 is 0x4949 ("II"), the little-endian byte order mark
		littleEndian = type == 18761;
	}

	@Override
	protected void convertPixels(Object dest, int[] destOffset,
			ArrayHolder src, int srcOffset, int srcLimit, int pixels) {

		int[] intDest = (int[]) TypeConverter.checkedCast(dest, int[].class);
		int a, r, g, b;
		a = alphaSum;
		r = redSum;
		g = greenSum;
		b = blueSum;
		boolean le = littleEndian;
		// about 1/257, scales a 16-bit channel down to 8 bits
		final float fpp = 0.0038910506f;

		// Each iteration reads four 16-bit deltas, adds them to the sums, un-premultiplies the
		// colour, scales everything to 8 bits and packs the result.
		for (int i = 0; i < pixels; i++) {
			int br, bg, bb, ba;
			if (le) {
				br = (src.getByte(srcOffset + 1) & 255) << 8 | src.getByte(srcOffset)
						& 255;
				bg = (src.getByte(srcOffset + 3) & 255) << 8 | src.getByte(srcOffset + 2)
						& 255;
				bb = (src.getByte(srcOffset + 5) & 255) << 8 | src.getByte(srcOffset + 4)
						& 255;
				ba = (src.getByte(srcOffset + 7) & 255) << 8 | src.getByte(srcOffset + 6)
						& 255;
			} else {
				br = (src.getByte(srcOffset) & 255) << 8 | src.getByte(srcOffset + 1)
						& 255;
				bg = (src.getByte(srcOffset + 2) & 255) << 8 | src.getByte(srcOffset + 3)
						& 255;
				bb = (src.getByte(srcOffset + 4) & 255) << 8 | src.getByte(srcOffset + 5)
						& 255;
				ba = (src.getByte(srcOffset + 6) & 255) << 8 | src.getByte(srcOffset + 7)
						& 255;
			}
			// Masking wraps the sum modulo 65536. For example, 65000 plus 1000 becomes 464.
			r = 0xffff & (r + br);
			g = 0xffff & (g + bg);
			b = 0xffff & (b + bb);
			a = 0xffff & (a + ba);

			// a16 stays the raw alpha. With zero alpha the colour sums pass on unscaled.
			int r16 = r, g16 = g, b16 = b, a16 = a;
			if (a != 0) {
				// Example: r = 16384, a = 32768 gives r16 = 32768. No 16-bit clamp is applied
				// here. Overflow from colour exceeding alpha is caught by the 8-bit clamp below.
				float ratio = 65535f / a;
				r16 = TypeConverter.toInt32(((double) (r * ratio + 0.5)));
				g16 = TypeConverter.toInt32(((double) (g * ratio + 0.5)));
				b16 = TypeConverter.toInt32(((double) (b * ratio + 0.5)));
			}

			// Example: r16 = 65535 times fpp gives about 255.0, which rounds to 255. A value of
			// 257 gives 1, and 32768 gives 128.
			int r8 = TypeConverter.toInt32(((float) (r16 * fpp + 0.5f)));
			int g8 = TypeConverter.toInt32(((float) (g16 * fpp + 0.5f)));
			int b8 = TypeConverter.toInt32(((float) (b16 * fpp + 0.5f)));
			int a8 = TypeConverter.toInt32(((float) (a16 * fpp + 0.5f)));
			if (r8 > 255)
				r8 = 255;
			if (g8 > 255)
				g8 = 255;
			if (b8 > 255)
				b8 = 255;
			if (a8 > 255)
				a8 = 255;

			// Packs 8-bit alpha, red, green and blue, with alpha in the top byte.
			intDest[destOffset[0]++] = a8 << 24 | r8 << 16 | g8 << 8 | b8;
			srcOffset += bytesPerPixel;
		}
		redSum = r;
		greenSum = g;
		blueSum = b;
		alphaSum = a;
	}

	/**
	 * Moves the running sums over pixels without writing output, keeping later pixels in the row
	 * aligned with their totals.
	 */
	@Override
	protected void emitSegment(ArrayHolder src, int srcOffset, int srcLimit,
			int pixels) {
		int a, r, g, b;
		boolean le = littleEndian;
		a = alphaSum;
		r = redSum;
		g = greenSum;
		b = blueSum;

		for (int i = 0; i < pixels; i++) {
			// Unlike the sibling decoder, no short cast is applied, so the delta is used unsigned.
			// The 0xffff mask gives the same wrapped sum either way.
			int br, bg, bb, ba;
			if (le) {
				br = (src.getByte(srcOffset + 1) & 255) << 8 | src
						.getByte(srcOffset) & 255;
				bg = (src.getByte(srcOffset + 3) & 255) << 8 | src
						.getByte(srcOffset + 2) & 255;
				bb = (src.getByte(srcOffset + 5) & 255) << 8 | src
						.getByte(srcOffset + 4) & 255;
				ba = (src.getByte(srcOffset + 7) & 255) << 8 | src
						.getByte(srcOffset + 6) & 255;
			} else {
				br = (src.getByte(srcOffset) & 255) << 8 | src
						.getByte(srcOffset + 1) & 255;
				bg = (src.getByte(srcOffset + 2) & 255) << 8 | src
						.getByte(srcOffset + 3) & 255;
				bb = (src.getByte(srcOffset + 4) & 255) << 8 | src
						.getByte(srcOffset + 5) & 255;
				ba = (src.getByte(srcOffset + 6) & 255) << 8 | src
						.getByte(srcOffset + 7) & 255;
			}
			r = 0xffff & (r + br);
			g = 0xffff & (g + bg);
			b = 0xffff & (b + bb);
			a = 0xffff & (a + ba);
			srcOffset += bytesPerPixel;
		}
		redSum = r;
		greenSum = g;
		blueSum = b;
		alphaSum = a;
	}

	/**
	 * Clears the sums, so the next pixel's delta is its absolute value.
	 */
	@Override
	protected void startRow() {
		redSum = 0;
		greenSum = 0;
		blueSum = 0;
		alphaSum = 0;
	}
}
