/*
 * Converts rows of 4-byte pixels into 3-byte Y, Cb, Cr pixels using one precomputed table of
 * scaled products. Unlike the BGR converters, the third source byte is weighted as red and the
 * first as blue. The fourth byte of each pixel is skipped. Each component is the sum of three
 * table entries shifted right by 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class RgbToYCbCrConverter extends BaseColorConverter {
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
	 * Reuses the B_CB slot because both terms have the coefficient 0.5. Cr thus inherits the 128
	 * << 16 offset and the ONE_HALF - 1 rounding.
	 */
	private final static int R_CR_OFFSET = 1280;
	private final static int R_Y_OFFSET = 0;
	private final static int TABLE_SIZE = 2048;
	private final int[] lookupTable;

	public RgbToYCbCrConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth);
		this.lookupTable = new int[TABLE_SIZE];
		// 16.16 fixed-point coefficient tables for the YCbCr transform
		for (int i = 0; i <= 255; i++) {
			this.lookupTable[i + R_Y_OFFSET] = toFixed16(0.299000) * i;
			this.lookupTable[i + G_Y_OFFSET] = toFixed16(0.587000) * i;
			this.lookupTable[i + B_Y_OFFSET] = toFixed16(0.114000) * i + ONE_HALF;
			this.lookupTable[i + R_CB_OFFSET] = -toFixed16(0.168740) * i;
			this.lookupTable[i + G_CB_OFFSET] = -toFixed16(0.331260) * i;
			// ONE_HALF - 1 rather than ONE_HALF keeps the largest Cb sum at 16777215, so pure blue
			// maps to 255 instead of wrapping to 0 in the byte cast. Gray inputs cancel to exactly
			// 128.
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
				// The third byte indexes the red slot. Summing before the shift makes white give
				// (65536*255 + 32768) >> 16 = 255, and black give 0.
				dest[l++] = (byte)(this.lookupTable[byte3 & 255] + this.lookupTable[(byte2 & 255) + G_Y_OFFSET] + this.lookupTable[(byte1 & 255) + B_Y_OFFSET] >> 16);
				dest[l++] = (byte)(this.lookupTable[(byte3 & 255) + R_CB_OFFSET] + this.lookupTable[(byte2 & 255) + G_CB_OFFSET] + this.lookupTable[(byte1 & 255) + B_CB_OFFSET] >> 16);
				dest[l++] = (byte)(this.lookupTable[(byte3 & 255) + R_CR_OFFSET] + this.lookupTable[(byte2 & 255) + G_CR_OFFSET] + this.lookupTable[(byte1 & 255) + B_CR_OFFSET] >> 16);
			}
		}
	}

	private static int toFixed16(double value) {
		return (int) ((value * 65536.000000) + 0.5);
	}
}
