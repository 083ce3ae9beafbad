/*
 * Converts premultiplied 8-bit RGBA pixels, red at byte 0 through alpha at byte 3, into ARGB ints
 * by dividing each colour by alpha. Each pixel stands alone, and DeltaRgba8Decoder reuses the
 * stride field.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class PremultipliedRgba8Decoder extends ScanlineConverter {
	/**
	 * Protected so DeltaRgba8Decoder can step through the source with it. For example, bpp 32
	 * gives 4.
	 */
	protected final int bytesPerPixel;

	public PremultipliedRgba8Decoder(int bpp, int width, int stride,
			Rectangle rectangle) {
		super(bpp, width, stride, rectangle.Clone());
		bytesPerPixel = bpp / 8;
	}

	@Override
	protected void convertPixels(Object dest, int[] destOffset,
			ArrayHolder src, int srcOffset, int srcLimit, int pixels) {
		int[] intDest = (int[]) TypeConverter.checkedCast(dest, int[].class);
		int alpha;

		for (int i = 0; i < pixels; i++) {
			alpha = src.getByte(srcOffset + 3) & 255;
			// A fully transparent pixel is written as 0 in every channel.
			if (alpha == 0)
				intDest[destOffset[0]++] = 0;
			else {
				// Example: alpha 128 and red 64 give a ratio of about 1.992, so red comes out as
				// 128. A colour above its alpha is clamped to 255.
				double ratio = 255.0 / alpha;
				int r = TypeConverter.toInt32(((double) ((src.getByte(srcOffset) & 255) * ratio + 0.5)));
				int g = TypeConverter.toInt32(((double) ((src.getByte(srcOffset + 1) & 255) * ratio + 0.5)));
				int b = TypeConverter.toInt32(((double) ((src.getByte(srcOffset + 2) & 255) * ratio + 0.5)));
				if (r > 255)
					r = 255;
				if (g > 255)
					g = 255;
				if (b > 255)
					b = 255;
				intDest[destOffset[0]++] = alpha << 24 | r << 16 | g << 8 | b;
			}
			srcOffset += bytesPerPixel;
		}
	}
}
