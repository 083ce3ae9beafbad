/*
 * Decodes rows of horizontally differenced 16-bit RGBA pixels into 64-bit ARGB values. Each
 * pixel's eight bytes are read in the byte order chosen by the type argument, and colour is
 * divided back out of premultiplied alpha. Each channel keeps a running sum in a field, so
 * convertPixels and emitSegment continue from where the previous call in the row stopped, and
 * startRow zeroes the sums. convertPixels writes one long per pixel and advances destOffset[0].
 * emitSegment only moves the sums forward.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class DeltaRgba16Decoder extends ScanlineConverter {
	/**
	 * Source step per pixel. The reads use offsets 0 to 7, so with bpp above 64 the extra bytes of
	 * each pixel are skipped.
	 */
	private final int bytesPerPixel;
	private final boolean littleEndian;
	/**
	 * Running channel totals kept between calls within a row, each held in 0 to 65535 by the
	 * masking below.
	 */
	private int redSum;
	private int greenSum;
	private int blueSum;
	private int alphaSum;

	public DeltaRgba16Decoder(int bpp, int width, int stride,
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
		int a, r, g, b;
		a = (int) alphaSum;
		r = (int) redSum;
		g = (int) greenSum;
		b = (int) blueSum;
		boolean le = littleEndian;

		// Reads each channel as a 16-bit delta: big-endian bytes 0x12, 0x34 give 0x1234, and
		// little-endian puts the high byte at the odd offset.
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
			// Adding the delta and masking wraps modulo 65536. For example, a previous 65000 plus
			// a delta of 1000 gives 66000 & 0xffff = 464.
			r = 0xffff & (r + br);
			g = 0xffff & (g + bg);
			b = 0xffff & (b + bb);
			a = 0xffff & (a + ba);

			int r16, g16, b16, a16;
			// Zero alpha leaves the colour sums unscaled, so there is no division by zero.
			if (a == 0) {
				r16 = r;
				g16 = g;
				b16 = b;
			} else {
				// Example: r = 16384 with a = 32768 gives a ratio of about 1.99997, so r16 comes
				// to 32768. A colour larger than alpha goes past 65535 and is clamped just below.
				float ratio = 65535f / a;
				r16 = TypeConverter.toInt32(((double) (r * ratio + 0.5)));
				g16 = TypeConverter.toInt32(((double) (g * ratio + 0.5)));
				b16 = TypeConverter.toInt32(((double) (b * ratio + 0.5)));
				if (r16 > 65535)
					r16 = 65535;
				if (g16 > 65535)
					g16 = 65535;
				if (b16 > 65535)
					b16 = 65535;
			}
			a16 = a;

			// Packs alpha, red, green and blue at 16 bits each, with alpha in the top bits.
			shortDest[destOffset[0]++] = (long) a16 << 48 | (long) r16 << 32
					| (long) g16 << 16 | (long) b16;
			srcOffset += bytesPerPixel;
		}
		redSum = r;
		greenSum = g;
		blueSum = b;
		alphaSum = a;
	}

	/**
	 * Moves the running sums across pixels without writing any output, so pixels decoded later in
	 * the row still start from the correct totals.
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
			// The short cast sign-extends deltas of 32768 and above. Masking the sum with 0xffff
			// still gives the same result as the unsigned addition in convertPixels.
			short br, bg, bb, ba;
			if (le) {
				br = (short) ((src.getByte(srcOffset + 1) & 255) << 8 | src
						.getByte(srcOffset) & 255);
				bg = (short) ((src.getByte(srcOffset + 3) & 255) << 8 | src
						.getByte(srcOffset + 2) & 255);
				bb = (short) ((src.getByte(srcOffset + 5) & 255) << 8 | src
						.getByte(srcOffset + 4) & 255);
				ba = (short) ((src.getByte(srcOffset + 7) & 255) << 8 | src
						.getByte(srcOffset + 6) & 255);
			} else {
				br = (short) ((src.getByte(srcOffset) & 255) << 8 | src
						.getByte(srcOffset + 1) & 255);
				bg = (short) ((src.getByte(srcOffset + 2) & 255) << 8 | src
						.getByte(srcOffset + 3) & 255);
				bb = (short) ((src.getByte(srcOffset + 4) & 255) << 8 | src
						.getByte(srcOffset + 5) & 255);
				ba = (short) ((src.getByte(srcOffset + 6) & 255) << 8 | src
						.getByte(srcOffset + 7) & 255);
			}
			r = 0xffff & (r + (int) br);
			g = 0xffff & (g + (int) bg);
			b = 0xffff & (b + (int) bb);
			a = 0xffff & (a + (int) ba);
			srcOffset += bytesPerPixel;
		}
		redSum = r;
		greenSum = g;
		blueSum = b;
		alphaSum = a;
	}

	/**
	 * Zeroes the sums, so the next pixel's delta is taken as its absolute value and nothing
	 * carries over from the previous row.
	 */
	@Override
	protected void startRow() {
		redSum = 0;
		greenSum = 0;
		blueSum = 0;
		alphaSum = 0;
	}
}
