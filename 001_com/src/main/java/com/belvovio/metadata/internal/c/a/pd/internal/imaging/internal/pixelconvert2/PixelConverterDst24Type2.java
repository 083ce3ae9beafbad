/*
 * Builds a 256-entry table that expands one packed byte of palette indices into r, g, b bytes for
 * every pixel in that byte. buildLookup overrides a PaletteLookupConverter hook and uses the
 * inherited pixelsPerByte, srcComponentCount, maxIndex and bytesPerGroup fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

class PixelConverterDst24Type2 extends PaletteLookupConverter {

	public PixelConverterDst24Type2(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel, Palette palette) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel, palette);
	}

	@Override
	protected byte[][] buildLookup(int[] entries) {
		byte[][] lookup = new byte[256][];

		int bitsPerGroup = this.bytesPerGroup * this.pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[bitsPerGroup];
			int ii = 0;

			for (int j = 0; j < this.pixelsPerByte; ++j) {
				// Pixel j comes from the high end of the byte: with srcComponentCount 4 and
				// maxIndex 15, byte 0xA3 gives index 10 for j = 0 (shift 4) and 3 for j = 1 (shift
				// 0). Bits 16-23, 8-15 and 0-7 of the palette entry become r, g, b.
				int idx = (i >> (8 - (j + 1) * this.srcComponentCount)) & this.maxIndex;
				int val = entries[idx];
				byte r = (byte) ((val >> 16) & 0xff);
				byte g = (byte) ((val >> 8) & 0xff);
				byte b = (byte) (val & 0xff);

				lookup[i][ii++] = r;
				lookup[i][ii++] = g;
				lookup[i][ii++] = b;
			}
		}

		return lookup;
	}
}
