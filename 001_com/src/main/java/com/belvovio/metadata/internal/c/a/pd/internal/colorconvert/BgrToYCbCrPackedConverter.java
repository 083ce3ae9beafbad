/*
 * Converts rows of 4-byte source pixels into 3-byte Y, Cb, Cr pixels with fixed-point table
 * lookups. The constructor precomputes every channel-times-coefficient product at a 65536 scale
 * into one table of eight 256-entry slots. convertLine sums three slots per component and shifts
 * right by 16. The first byte of each pixel feeds the red terms and the third feeds the blue
 * terms, while the fourth is skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class BgrToYCbCrPackedConverter extends BaseColorConverter {
	private final static int SCALE_BITS = 16;
	private final static int B_CB_OFFSET = 1280;
	private final static int B_CR_OFFSET = 1792;
	private final static int B_Y_OFFSET = 512;
	private final static int CBCR_OFFSET = 8388608;
	private final static int G_CB_OFFSET = 1024;
	private final static int G_CR_OFFSET = 1536;
	private final static int G_Y_OFFSET = 256;
	private final static int ONE_HALF = 32768;
	private final static int R_CB_OFFSET = 768;
	/**
	 * Shares the B_CB slot since both coefficients are 0.5. The Cr sum thereby gets the same 128
	 * offset and rounding as Cb.
	 */
	private final static int R_CR_OFFSET = 1280;
	private final static int R_Y_OFFSET = 0;
	private final static int TABLE_SIZE = 2048;
	private final int[] lookupTable;

	public BgrToYCbCrPackedConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth);
		this.lookupTable = new int[TABLE_SIZE];
		// 16.16 fixed-point coefficient tables for the YCbCr transform
		for (int i = 0; i <= 255; i++) {
			this.lookupTable[i + R_Y_OFFSET] = toFixed16(0.299000) * i;
			this.lookupTable[i + G_Y_OFFSET] = toFixed16(0.587000) * i;
			this.lookupTable[i + B_Y_OFFSET] = toFixed16(0.114000) * i + ONE_HALF;
			this.lookupTable[i + R_CB_OFFSET] = -toFixed16(0.168740) * i;
			this.lookupTable[i + G_CB_OFFSET] = -toFixed16(0.331260) * i;
			// The red and green Cb coefficients, 11059 + 21709, equal this 32768, so any gray
			// input cancels to exactly 128 << 16 before rounding. ONE_HALF - 1 caps pure blue at
			// 255 instead of 256.
			this.lookupTable[i + B_CB_OFFSET] = toFixed16(0.500000) * i + CBCR_OFFSET + ONE_HALF - 1;
			this.lookupTable[i + G_CR_OFFSET] = -toFixed16(0.418690) * i;
			this.lookupTable[i + B_CR_OFFSET] = -toFixed16(0.081310) * i;
		}
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceBitOffset, int width, int rows, byte[] dest, int destOffset, int destStride) {
		for (int i = 0; i < rows; i++) {
			int k = sourceOffset + (sourceLineSize * i);
			int l = destOffset + (i * destStride);
			int m = k;
			for (int j = 0; j < width; j++) {
				byte byte1 = (byte)source[m++];
				byte byte2 = (byte)source[m++];
				byte byte3 = (byte)source[m++];
				m++;
				// The sum is formed first and then shifted by 16, matching the 65536 scale of
				// toFixed16. The byte cast keeps the low 8 bits of a result in 0-255.
				dest[l++] = (byte)(this.lookupTable[byte1 & 255] + this.lookupTable[(byte2 & 255) + G_Y_OFFSET] + this.lookupTable[(byte3 & 255) + B_Y_OFFSET] >> 16);
				dest[l++] = (byte)(this.lookupTable[(byte1 & 255) + R_CB_OFFSET] + this.lookupTable[(byte2 & 255) + G_CB_OFFSET] + this.lookupTable[(byte3 & 255) + B_CB_OFFSET] >> 16);
				dest[l++] = (byte)(this.lookupTable[(byte1 & 255) + R_CR_OFFSET] + this.lookupTable[(byte2 & 255) + G_CR_OFFSET] + this.lookupTable[(byte3 & 255) + B_CR_OFFSET] >> 16);
			}
		}
	}

	private static int toFixed16(double value) {
		return (int) ((value * 65536.000000) + 0.5);
	}
}
