/*
 * Converts 24-bit pixels stored blue, green, red into Y, Cb, Cr bytes using only integer
 * arithmetic. The constructor fills a 2048-entry table with 16.16 fixed-point products of every
 * byte value and each coefficient. convertRows then needs only three lookups, two adds and a right
 * shift by 16 per output component.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class BgrToYccConverter extends PixelConverter
{
	/**
	 * The table holds eight 256-entry segments: 0, 256 and 512 hold the red, green and blue terms
	 * of Y; 768 and 1024 hold the red and green terms of Cb; 1280 serves both blue in Cb and red
	 * in Cr; 1536 and 1792 hold the green and blue terms of Cr.
	 */
	private final int[] lookupTable = new int[2048];

	public BgrToYccConverter(int sourceWidth, int sourceHeight, int dstRowAlignment,
							 ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry,
							 ColorModel2 destinationColorModel, int srcRowAlignment)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel,
				srcPixelArrayDataEntry.getArrayData(), destinationColorModel, srcRowAlignment);

		for (int i = 0; i <= 255; i++)
		{
			lookupTable[i + 0]	 	= toFixedPoint(0.299) * i;
			lookupTable[i + 256]	= toFixedPoint(0.587) * i;
			// Adding 0x8000, half of 65536, makes the later shift by 16 round to nearest instead
			// of truncating; it sits in one segment so it is added once per Y.
			lookupTable[i + 512]	= toFixedPoint(0.114) * i + (0x8000);
			lookupTable[i + 768]	= -toFixedPoint(0.16874) * i;
			lookupTable[i + 1024]	= -toFixedPoint(0.33126) * i;
			// This segment adds the 128 chroma offset in fixed point plus rounding, and it is used
			// in both the Cb and Cr sums, so both come out centred on 128.
			lookupTable[i + 1280]	= toFixedPoint(0.5) * i + (128 << 16) + (0x8000) - 1;
			lookupTable[i + 1536]	= -toFixedPoint(0.41869) * i;
			lookupTable[i + 1792]	= -toFixedPoint(0.08131) * i;
		}
	}

	private static int toFixedPoint(double d)
	{
		// Scales by 65536 and rounds; for example, 0.299 gives 19595 and 0.587 gives 38470.
		return (int) (d * (1 << 16) + 0.5);
	}

	@Override
	protected void convertRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex)
	{
		// Output rows start at dstOffset and step by dstRowIndex; source rows start at srcOffset
		// and step by srcStride.

		for (int i = 0; i < numCols; i++)
		{
			int srcRowOffset = srcOffset + srcStride * i;
			int srl = srcRowOffset;
			int dst = dstOffset + dstRowIndex * i;

			for (int j = 0; j < numRows; j++)
			{
				byte B = srcpixels[srl++];
				byte G = srcpixels[srl++];
				byte R = srcpixels[srl++];

				// Addition binds tighter than >>, so the whole sum is shifted. For white, the Y
				// coefficients 19595, 38470 and 7471 total 65536, so Y = (65536*255 + 0x8000) >>
				// 16 = 255.
				int Y  = (lookupTable[(R & 0xFF) +    0] + lookupTable[(G & 0xFF) +  256] + lookupTable[(B & 0xFF) +  512] >> 16);
				int Cb = (lookupTable[(R & 0xFF) +  768] + lookupTable[(G & 0xFF) + 1024] + lookupTable[(B & 0xFF) + 1280] >> 16);
				int Cr = (lookupTable[(R & 0xFF) + 1280] + lookupTable[(G & 0xFF) + 1536] + lookupTable[(B & 0xFF) + 1792] >> 16);

				dstpixels[dst++] = (byte) Y;
				dstpixels[dst++] = (byte) Cb;
				dstpixels[dst++] = (byte) Cr;
			}
		}
	}
}
