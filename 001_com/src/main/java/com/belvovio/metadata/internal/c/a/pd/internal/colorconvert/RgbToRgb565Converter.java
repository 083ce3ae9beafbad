/*
 * Converts rows of 3-byte pixels into 2-byte packed colours. Each pixel's bytes pass through the
 * YCbCrToRgbConverter helpers as Y, Cb and Cr. Each resulting channel is scaled to 0-31, packed
 * into 15 bits, and written low byte first. The shared decoder tables are reset and prepared once
 * per call, before the first row, and the constructor builds four lookup tables of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.SharedTables;

public class RgbToRgb565Converter extends BaseColorConverter {
	private final static int SCALE_BITS = 16;
	private final static int FIVE_BIT_MASK = 31;
	private final static int ONE_HALF = 32768;
	private final static int BYTES_PER_PIXEL = 3;
	private final SharedTables tables;
	private int[] redTable;
	private int[] greenTable;
	private int[] blueTable;
	private int[] crTable;

	public RgbToRgb565Converter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth);
		this.tables = JpegDecoder.getSharedTables();
		initTables();
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceBitOffset, int width, int rows, byte[] dest, int destOffset, int destStride) {
		this.tables.reset();
		this.tables.prepare();
		for (int i = 0; i < rows; i++) {
			int k = sourceOffset + (sourceLineSize * i);
			int l = destOffset + (i * destStride);
			int m = k;
			for (int j = 0; j < width; j++) {
				byte byte1 = (byte)source[m++];
				byte byte2 = (byte)source[m++];
				byte byte3 = (byte)source[m++];
				byte red = YCbCrToRgbConverter.yCbCrToRed(byte1, byte2, byte3);
				byte green = YCbCrToRgbConverter.yCbCrToGreen(byte1, byte2, byte3);
				// 5 bits per channel: blue in the low bits, red in the high bits
				int n = (FIVE_BIT_MASK & (int)((YCbCrToRgbConverter.yCbCrToBlue(byte1, byte2, byte3) & 255) / 8.225806451612904 + 0.500000)) | (FIVE_BIT_MASK & (int)((green & 255) / 8.225806451612904 + 0.500000)) << 5 | (FIVE_BIT_MASK & (int)((red & 255) / 8.225806451612904 + 0.500000)) << 10;
				// The low byte is written first, so 0x7E00 becomes 0x00 then 0x7E. The 0xFF00 mask
				// isolates the high byte before the shift.
				dest[l++] = (byte)(n & 255);
				dest[l++] = (byte)((n & 65280) >> 8);
			}
		}
	}

	/**
	 * Rounds a positive value times 65536 to the nearest integer. The coefficients in initTables
	 * are always negated after this call, not before.
	 */
	private static int toFixed16(double value) {
		return (int) ((value * 65536.000000) + 0.5);
	}

	/**
	 * Index i stands for the signed value j = i - 128. crTable and redTable hold 1.402*j and
	 * 1.772*j at the 65536 scale with ONE_HALF added, passed through JpegMath.shiftRight by
	 * SCALE_BITS. blueTable and greenTable stay scaled by 65536, with ONE_HALF added to
	 * greenTable.
	 */
	private void initTables() {
		this.crTable = new int[256];
		this.redTable = new int[256];
		this.blueTable = new int[256];
		this.greenTable = new int[256];
		int i = 0;
		int j = -128;
		while (i < 255) {
			this.crTable[i] = JpegMath.shiftRight(toFixed16(1.402000) * j + ONE_HALF, SCALE_BITS);
			this.redTable[i] = JpegMath.shiftRight(toFixed16(1.772000) * j + ONE_HALF, SCALE_BITS);
			this.blueTable[i] = (-toFixed16(0.714140)) * j;
			this.greenTable[i] = (-toFixed16(0.344140)) * j + ONE_HALF;
			i++;
			j++;
		}
	}
}
