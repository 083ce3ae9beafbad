/*
 * Converts three-byte luma-chroma pixels into four-byte pixels in blue, green, red, alpha order.
 * It uses precomputed fixed-point chroma tables and a clamp table obtained from JpegScanDecoder.
 * The constructor fills the four tables once. convertRows then adds luma to the table terms, reads
 * each channel from the clamp table and fixes alpha at 0xFF.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.fixedpoint.FixedMath;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;

public class YcbcrToBgraLookup extends PixelConverter  
{
	private final ClampTable lookup = JpegScanDecoder.getClampTable();

	/**
	 * Each table has 256 entries indexed by the unsigned chroma byte. Entry x holds the term for
	 * chroma x - 128.
	 */
	private int[] redFromCr;
	private int[] blueFromCb;
	private int[] greenFromCb;
	private int[] greenFromCr;

	public YcbcrToBgraLookup(int width, int height, int bpp, PixelFormat sourcePixelFormat, Rectangle2 sourceRectangle, PixelFormat targetPixelFormat, int profileStride) {
		super(width, height, bpp, sourcePixelFormat, sourceRectangle.copy(), targetPixelFormat, profileStride);
		initTables();
	}

	@Override
	protected void convertRows(byte[] source, int delta, int targetStride, int width, int height, byte[] target, int delta2, int targetStride2) {
		// The offset and the table are fetched once per call, not once per pixel.
		int lookupOffset = lookup.getOffset();
		byte[] table = lookup.getTable();

		for(int lineIndex = 0; lineIndex < height; lineIndex++) {
			int shift = delta + sourceStride * lineIndex;
			int startIndex = lineIndex * targetStride2 + delta2;
			int targetIndex = startIndex;
			int intPixel = shift;
			for(int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
				byte Y = source[intPixel++];
				byte Cb = source[intPixel++];
				byte Cr = source[intPixel++];
				// Luma plus a chroma term can leave 0..255; for example, Y=250 with a term of
				// about 101 gives 351. The sum is therefore shifted by lookupOffset before
				// indexing the table.
				target[targetIndex++] =
						table[lookupOffset + (Y&0xFF) + this.blueFromCb[Cb&0xFF]];

				// Green adds the two 16.16 products before one 16-bit shift. The sum carries a
				// single 32768 (half of 65536) bias, which comes from greenFromCb.
				target[targetIndex++] =
						table[lookupOffset + (Y&0xFF) +
								FixedMath.shiftRound(this.greenFromCb[Cb&0xFF] +
										this.greenFromCr[Cr&0xFF],16)];

				target[targetIndex++] =
						table[lookupOffset + (Y&0xFF) + this.redFromCr[Cr&0xFF]];

					target[targetIndex++] = (byte) 0xFF;
			}
		}
	}

	private static int ycc_rgb_convert(double value) 
	{
		// Scales a coefficient to 16.16 fixed point, rounding to nearest. For example, 1.402 →
		// (int)(91881.472 + 0.5) = 91881.
		return (int)(value * 65536.0 + 0.5);
	}

	private void initTables()
	{
		this.redFromCr = new int[256];
		this.blueFromCb = new int[256];
		this.greenFromCr = new int[256];
		this.greenFromCb = new int[256];
		int x = 0;
		// x runs 0..255 while i runs -128..127, so entry x = i + 128 and byte 128 maps to zero
		// chroma. For example, Cr byte 200 is i = 72, which gives 91881*72 + 32768 = 6648200
		// before the 16-bit shift, about 101.
		for(int i = -128; i <= 127; i++) 
		{
			this.redFromCr[x] = FixedMath.shiftRound((ycc_rgb_convert(1.402) * i + 32768), 16);
			this.blueFromCb[x] = FixedMath.shiftRound((ycc_rgb_convert(1.772) * i + 32768), 16);
			// The green terms are left unshifted so that convertRows can add both before a single
			// rounding shift.
			this.greenFromCr[x] = -ycc_rgb_convert(0.71414) * i;
			this.greenFromCb[x] = -ycc_rgb_convert(0.34414) * i + 32768;
			x++;
		}
	}

}
