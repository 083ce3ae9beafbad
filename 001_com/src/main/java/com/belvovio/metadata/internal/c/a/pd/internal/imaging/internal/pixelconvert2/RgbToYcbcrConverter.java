package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

public class RgbToYcbcrConverter extends PixelConverterBase {
	private final int[] lookupTable;

	// these are offsets into the lookup table
	private static final int Y_RED_OFFSET = 0 * 256;
	private static final int Y_GREEN_OFFSET = 1 * 256;
	private static final int Y_BLUE_OFFSET = 2 * 256;

	private static final int CB_RED_OFFSET = 3 * 256;
	private static final int CB_GREEN_OFFSET = 4 * 256;
	private static final int CB_BLUE_OFFSET = 5 * 256;

	/**
	 * Cr's red slice starts at the same place as Cb's blue slice, because both use the coefficient
	 * 0.5 and the same bias. That is why the table has 8 slices rather than 9.
	 */
	private static final int CR_RED_OFFSET = 5 * 256;
	private static final int CR_GREEN_OFFSET = 6 * 256;
	private static final int CR_BLUE_OFFSET = 7 * 256;

	// the lookup table is just a pre-computed multiplication table (matrix x
	// vector), with fixed point numbers
	private static final int FRACTION_BITS = 16; // number of fixed point fraction bits
	private static final int ROUNDING_BIAS = 1 << (FRACTION_BITS - 1); // adds 0.5 for rounding
	/**
	 * This is 128 in fixed point. It shifts the signed chroma sums into 0..255.
	 */
	private static final int CHROMA_BIAS = 128 << FRACTION_BITS;
	/**
	 * There are eight slices of 256 entries, one for each channel byte value.
	 */
	private static final int TABLE_SIZE = 8 * 256;

	public RgbToYcbcrConverter(int srcComponentCount, int destComponentCount, int srcLineSize,
                               PixelFormat srcFormat, Rectangle srcRectangle,
                               PixelFormat destFormat, int destLineBits) {
		super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(),
				destFormat, destLineBits);

		lookupTable = new int[TABLE_SIZE];
		double L_GREY = 0.587; // The luma coefficient of green
		double L_RED = 0.299; // The luma coefficient of red
		double L_BLUE = 0.114; // The luma coefficient of blue

		for (int x = 0; x <= 255; x++) {
			lookupTable[x + Y_RED_OFFSET] = toFixedPoint(L_RED) * x;
			lookupTable[x + Y_GREEN_OFFSET] = toFixedPoint(L_GREY) * x;
			// The rounding bias is added in one slice only, so the sum of the three parts is
			// rounded exactly once.
			lookupTable[x + Y_BLUE_OFFSET] = toFixedPoint(L_BLUE) * x + ROUNDING_BIAS;
			lookupTable[x + CB_RED_OFFSET] = -toFixedPoint(0.16874) * x;
			lookupTable[x + CB_GREEN_OFFSET] = -toFixedPoint(0.33126) * x;
			// shared by the blue part of Cb and the red part of Cr
			lookupTable[x + CB_BLUE_OFFSET] = toFixedPoint(0.5) * x + CHROMA_BIAS + ROUNDING_BIAS - 1;
			// The red part of Cr is read from the shared CB_BLUE slice, which also carries the
			// chroma and rounding bias.
			lookupTable[x + CR_GREEN_OFFSET] = -toFixedPoint(0.41869) * x;
			lookupTable[x + CR_BLUE_OFFSET] = -toFixedPoint(0.08131) * x;
		}

	}

	@Override
	protected void convertLine(
			byte[] rgbValues,
			int srcOffset, int srcStride,
			int width, int height,
			byte[] dest, int destOffset, int destStride) {
		// R/G/B input and Y/Cb/Cr output
		byte vR, vG, vB, vL, vCB, vCR;


		for (int y = 0; y < height; y++) {
			// for each row
			int srcI = srcOffset + (y * srcRowStride);
			int destI = y * destStride
					+ destOffset;
			for (int x = 0; x < width; x++) {

				vR = rgbValues[srcI++];
				vG = rgbValues[srcI++];
				vB = rgbValues[srcI++];

	/* Y */
				vL = (byte) ((lookupTable[Y_RED_OFFSET + (vR & 0xFF)]
						+ lookupTable[Y_GREEN_OFFSET + (vG & 0xFF)]
						+ lookupTable[Y_BLUE_OFFSET + (vB & 0xFF)]) >> FRACTION_BITS);

	/* Cb */
				vCB = (byte) ((lookupTable[CB_RED_OFFSET + (vR & 0xFF)]
						+ lookupTable[CB_GREEN_OFFSET + (vG & 0xFF)]
						+ lookupTable[CB_BLUE_OFFSET + (vB & 0xFF)]) >> FRACTION_BITS);

	/* Cr */
				vCR = (byte) ((lookupTable[CR_RED_OFFSET + (vR & 0xFF)]
						+ lookupTable[CR_GREEN_OFFSET + (vG & 0xFF)]
						+ lookupTable[CR_BLUE_OFFSET + (vB & 0xFF)]) >> FRACTION_BITS);

	// set the colors.

				dest[destI++] = vL;
				// The output is three bytes per pixel in Y, Cb, Cr order.
				dest[destI++] = vCB;
				dest[destI++] = vCR;
			}
		}
	}

	private static int toFixedPoint(double d) {
		// For example, 0.299 * 65536 = 19595.26, and adding 0.5 then truncating gives 19595.
		return (int) (d * (1 << FRACTION_BITS) + 0.5);
	}
}
