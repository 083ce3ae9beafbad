/*
 * Converts three-byte luma-chroma pixels into three-byte red, green, blue pixels with no alpha.
 * The constructor builds four 256-entry fixed-point chroma tables. convertRows adds luma to the
 * matching table term and reads the byte from the decoder's clamp table at that sum plus the table
 * offset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.fixedpoint.FixedMath;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;

public class YcbcrToRgbLookup extends PixelConverter  
{
	private final ClampTable lookup = JpegScanDecoder.getClampTable();

	/**
	 * Entry x holds the term for chroma x - 128. The red and blue tables hold values already
	 * shifted down to integers, while the green tables hold raw 16.16 products.
	 */
	private int[] redFromCr;
	private int[] blueFromCb;
	private int[] greenFromCb;
	private int[] greenFromCr;

	public YcbcrToRgbLookup(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
		initTables();
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		int lookupOffset = lookup.getOffset();
		byte[] table = lookup.getTable();

		// Reads three bytes per pixel across width pixels of each row, from its offset and stride.
		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
		int targetIndex = lineIndex * targetStride2 + delta2;
		// Source rows are located with sourceLineSize, and each row ends after exactly width*3
		// bytes, so bytes past that are not read.
		for(int intPixel = delta + sourceLineSize * lineIndex, end = intPixel + width * 3; intPixel < end; intPixel +=3) {
			// The masked short is 0..255, so it serves directly as a table index and as the luma
			// term.
			short Y = (short) (source[intPixel] & 0xFF);
			short Cb = (short) (source[intPixel + 1] & 0xFF);
			short Cr = (short) (source[intPixel + 2] & 0xFF);

			target[targetIndex++] =
					table[lookupOffset + Y + this.redFromCr[Cr]];
			// Both green products are added first, so the combined value is shifted by 16 bits
			// once, with the single 32768 bias from greenFromCb.
			target[targetIndex++] =
					table[lookupOffset + Y +
							FixedMath.shiftRound(this.greenFromCb[Cb] +
									this.greenFromCr[Cr],16)];

			target[targetIndex++] =
					table[lookupOffset + Y + this.blueFromCb[Cb]];
		}
		}
	}

	private static int ycc_rgb_convert(double value) 
	{
		// Converts a coefficient to 16.16 fixed point with round-to-nearest. For example, 0.34414
		// gives (int)(22553.56 + 0.5) = 22554.
		return (int)(value * 65536.0 + 0.5);
	}

	private void initTables()
	{
		this.redFromCr = new int[256];
		this.blueFromCb = new int[256];
		this.greenFromCr = new int[256];
		this.greenFromCb = new int[256];
		int x = 0;
		// i covers -128..127 while x covers 0..255. Cb byte 0 is i = -128, so blueFromCb[0] comes
		// from 116130*(-128) + 32768, about -226 after the shift.
		for(int i = -128; i <= 127; i++) 
		{
			this.redFromCr[x] = FixedMath.shiftRound((ycc_rgb_convert(1.402) * i + 32768), 16);
			this.blueFromCb[x] = FixedMath.shiftRound((ycc_rgb_convert(1.772) * i + 32768), 16);
			this.greenFromCr[x] = -ycc_rgb_convert(0.71414) * i;
			this.greenFromCb[x] = -ycc_rgb_convert(0.34414) * i + 32768;
			x++;
		}
	}

}
