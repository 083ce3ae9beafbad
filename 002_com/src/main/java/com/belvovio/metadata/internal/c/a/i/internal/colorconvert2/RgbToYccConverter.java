/*
 * Converts three-byte pixels, read in order as R, G, B, into Y, Cb, Cr bytes using 16.16
 * fixed-point integer math. The constructor precomputes a 2048-entry table of each coefficient
 * times every byte value. Each output component is then three table lookups, a sum and a shift by
 * 16.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToYccConverter extends PixelConverter {
	/**
	 * The table holds eight 256-entry segments. Segment 1280 carries the 0.5 coefficient plus the
	 * 128 chroma offset and rounding, and it is shared by blue in Cb and red in Cr.
	 */
	private final int[] lookupTable = new int[2048];

	public RgbToYccConverter(int width, int height, int dstDepth, ColorModel2 srcColorModel,
							 ArrayEntry srcPixelArrayDataEntry, ColorModel2 dstColorModel, int srcDepth) {
		super(width, height, dstDepth, srcColorModel, srcPixelArrayDataEntry.getArrayData(), dstColorModel, srcDepth);
		for (int i = 0; i <= 255; i++)
		{
			lookupTable[i +    0] = toFixedPoint(0.299	 ) * (i);
			lookupTable[i +  256] = toFixedPoint(0.587	 ) * (i);
			// Adding 0x8000, half of 65536, once per Y makes the shift by 16 round to nearest.
			lookupTable[i +  512] = toFixedPoint(0.114	 ) * (i) + (0x8000);
			lookupTable[i +  768] = -toFixedPoint(0.16874) * (i);
			lookupTable[i + 1024] = -toFixedPoint(0.33126) * (i);
			lookupTable[i + 1280] = toFixedPoint(0.5	 ) * (i) + (128 << 16) + (0x8000) - 1;
			lookupTable[i + 1536] = -toFixedPoint(0.41869) * (i);
			lookupTable[i + 1792] = -toFixedPoint(0.08131) * (i);
		}
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols,
							   byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		for (int row = 0; row < numCols; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			int dstRowOffset = row * dstRowIndex + dstOffset;
			int srl = srcRowOffset;

			for (int col = 0; col < numRows; col++)
			{
				byte R = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte B = srcpixels[srl++];

				// Addition binds tighter than >>, so the whole sum is shifted. For white, the Cb
				// coefficients -11059, -21709 and 32768 cancel, leaving (128 << 16) + 0x7FFF,
				// which shifts to 128.
				int Y  = lookupTable[(R & 0xFF) +    0] + lookupTable[(G & 0xFF) +  256] + lookupTable[(B & 0xFF) +  512] >> 16;
				int Cb = lookupTable[(R & 0xFF) +  768] + lookupTable[(G & 0xFF) + 1024] + lookupTable[(B & 0xFF) + 1280] >> 16;
				int Cr = lookupTable[(R & 0xFF) + 1280] + lookupTable[(G & 0xFF) + 1536] + lookupTable[(B & 0xFF) + 1792] >> 16;

				dstpixels[dstRowOffset++] = (byte) Y;
				dstpixels[dstRowOffset++] = (byte) Cb;
				dstpixels[dstRowOffset++] = (byte) Cr;
			}
		}
	}

	/**
	 * For example, 0.114 gives (int)(7471.1 + 0.5) = 7471.
	 */
	private static int toFixedPoint(double v) { return (int) (v * (1 << 16) + 0.5); }
}
