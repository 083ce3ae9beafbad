/*
 * Decodes horizontally differenced 8-bit RGBA pixels into ARGB ints, dividing colour by alpha as
 * PremultipliedRgba8Decoder does but on running sums. Byte fields carry each channel's total
 * between convertPixels and emitSegment calls within a row, and startRow clears them. The parent's
 * bytesPerPixel sets the source step.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class DeltaRgba8Decoder extends PremultipliedRgba8Decoder {
	/**
	 * Running channel totals stored as bytes and read back with & 255 to give 0 to 255.
	 */
	private byte redSum;
	private byte greenSum;
	private byte blueSum;
	private byte alphaSum;

	public DeltaRgba8Decoder(int bpp, int width, int stride,
			Rectangle rectangle) {
		super(bpp, width, stride, rectangle.Clone());
	}

	@Override
	protected void convertPixels(Object dest, int[] destOffset,
			ArrayHolder src, int srcOffset, int srcLimit, int pixels) {
		int[] intDest = (int[]) TypeConverter.checkedCast(dest, int[].class);
		int a, r, g, b;
		a = alphaSum & 255;
		r = redSum & 255;
		g = greenSum & 255;
		b = blueSum & 255;

		for (int i = 0; i < pixels; i++) {
			// The byte cast and mask wrap the sum modulo 256. For example, 250 plus 10 gives 4.
			// Alpha sits at byte 3, red at byte 0.
			a = (byte) (a + (src.getByte(srcOffset + 3) & 255));
			a &= 255;
			r = (byte) (r + (src.getByte(srcOffset) & 255));
			r &= 255;
			g = (byte) (g + (src.getByte(srcOffset + 1) & 255));
			g &= 255;
			b = (byte) (b + (src.getByte(srcOffset + 2) & 255));
			b &= 255;

			// the running sums stay premultiplied; only the output is scaled
			double ratio = 0.0;
			// With zero alpha the ratio stays 0, so each colour becomes the conversion of 0.5. The
			// parent class writes the whole pixel as 0 instead.
			if (a != 0)
				ratio = 255.0 / a;
			int r8 = TypeConverter.toInt32(((double) (r * ratio + 0.5)));
			int g8 = TypeConverter.toInt32(((double) (g * ratio + 0.5)));
			int b8 = TypeConverter.toInt32(((double) (b * ratio + 0.5)));
			if (r8 > 255)
				r8 = 255;
			if (g8 > 255)
				g8 = 255;
			if (b8 > 255)
				b8 = 255;
			// Alpha is written as the running sum, unscaled. Colours go in as the un-premultiplied
			// values.
			intDest[destOffset[0]++] = a << 24 | r8 << 16 | g8 << 8 | b8;
			srcOffset += bytesPerPixel;
		}
		redSum = (byte) r;
		greenSum = (byte) g;
		blueSum = (byte) b;
		alphaSum = (byte) a;
	}

	/**
	 * Advances the running sums over pixels without writing output, so later pixels in the row
	 * decode against the right totals.
	 */
	@Override
	protected void emitSegment(ArrayHolder src, int srcOffset, int srcLimit,
			int pixels) {
		int a, r, g, b;
		a = alphaSum & 255;
		r = redSum & 255;
		g = greenSum & 255;
		b = blueSum & 255;

		for (int i = 0; i < pixels; i++) {
			a = (byte) (a + (src.getByte(srcOffset + 3) & 255));
			a &= 255;
			r = (byte) (r + (src.getByte(srcOffset) & 255));
			r &= 255;
			g = (byte) (g + (src.getByte(srcOffset + 1) & 255));
			g &= 255;
			b = (byte) (b + (src.getByte(srcOffset + 2) & 255));
			b &= 255;
			srcOffset += bytesPerPixel;
		}
		redSum = (byte) r;
		greenSum = (byte) g;
		blueSum = (byte) b;
		alphaSum = (byte) a;
	}

	/**
	 * Zeroes the sums, so the next pixel's bytes are taken as absolute values.
	 */
	@Override
	protected void startRow() {
		redSum = 0;
		greenSum = 0;
		blueSum = 0;
		alphaSum = 0;
	}
}
