/*
 * Maps rows of 3-byte pixels to palette indices packed several to a byte. Each pixel's bytes go
 * through the YCbCrToRgbConverter helpers as Y, Cb and Cr. The result is joined into an int with
 * 0xFF in the top byte and looked up in the inherited palette. Indices are OR-ed into pendingByte
 * from the starting shift downward, and the byte is written when its bits run out or the row ends.
 * The shared decoder tables are reset and prepared at the start of every row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.indexed.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg2.JpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.SharedTables;

public class RgbToIndexedConverter extends IndexedPackingConverter {
	private final static int SCALE_BITS = 16;
	private final static int ONE_HALF = 32768;
	private final SharedTables tables;
	private int[] greenTable;
	private int[] crTable;
	private int[] blueTable;
	private int[] redTable;
	/**
	 * Holds the partly filled output byte between pixels. It is cleared after each write, and a
	 * row's last pixel always forces a write, so no bits carry into the next row.
	 */
	private byte pendingByte;

	public RgbToIndexedConverter(int width, int height, int depth, ColorModel2 sourceModel, ImageRectangle bounds, ColorModel2 targetModel, int targetDepth, ColorPalette2 colorPalette, int bitsPerIndex) {
		super(width, height, depth, sourceModel, bounds.getRectangle(), targetModel, targetDepth, colorPalette, bitsPerIndex);
		this.tables = JpegDecoder.getSharedTables();
		initTables();
	}

	@Override
	protected void convertRowsPalette(byte[] source, int sourceOffset, int sourceBitOffset, int width, int rows, byte[] dest, int destOffset, int destStride, int startShift) {
		for (int i = 0; i < rows; i++) {
			int k = (i * sourceLineSize) + sourceOffset;
			int l = (i * destStride) + destOffset;
			int m = startShift;
			this.tables.reset();
			this.tables.prepare();
			int j = k;
			for (int i1 = 0; i1 < width; i1++) {
				byte byte1 = (byte)source[j++];
				byte byte2 = (byte)source[j++];
				byte byte3 = (byte)source[j++];
				// -16777216 is 0xFF000000, so every colour handed to the palette carries 0xFF in
				// its top byte.
				int n = ((-16777216) | ((YCbCrToRgbConverter.yCbCrToRed(byte1, byte2, byte3) & 255) << 16) | ((YCbCrToRgbConverter.yCbCrToGreen(byte1, byte2, byte3) & 255) << 8) | (YCbCrToRgbConverter.yCbCrToBlue(byte1, byte2, byte3) & 255));
				int i2 = this.palette.getIndex(n);
				// Indices too large for the bit depth are replaced by fallbackIndex, not
				// truncated.
				byte byte4 = i2 > maxIndex ? (byte)fallbackIndex : (byte)i2;
				// indices are packed from the high bits down
				this.pendingByte = (byte)(this.pendingByte | ((byte)(((byte)byte4) << m) & 255));
				m -= this.destBitsPerSample;
				// Example with 4-bit indices and a start shift of 4: the first index fills the
				// high nibble and leaves m at 0, so the loop continues. The second fills the low
				// nibble, m drops to -4, and the byte is written.
				if (m >= 0 && i1 + 1 != width) {
					continue;
				}
				m = bitShiftReset;
				dest[l++] = this.pendingByte;
				this.pendingByte = 0;
			}
		}
	}

	/**
	 * Scales by 65536 and adds 0.5 before truncating, which rounds a positive value to the nearest
	 * integer. Callers negate afterwards, so only positive products are rounded, e.g. 1.402 gives
	 * 91881.
	 */
	private static int toFixed16(double value) {
		return (int) ((value * 65536.000000) + 0.5);
	}

	/**
	 * Fills four tables in step, with j = i - 128 as the signed table input. The first two hold
	 * 1.402*j and 1.772*j at the 65536 scale plus ONE_HALF, passed through JpegMath.shiftRight by
	 * SCALE_BITS. The last two keep the 65536 scale, with ONE_HALF added only to crTable.
	 */
	private void initTables() {
		this.redTable = new int[256];
		this.greenTable = new int[256];
		this.blueTable = new int[256];
		this.crTable = new int[256];
		int i = 0;
		int j = -128;
		while (i < 255) {
			this.redTable[i] = JpegMath.shiftRight((toFixed16(1.402000) * j) + ONE_HALF, SCALE_BITS);
			this.greenTable[i] = JpegMath.shiftRight((toFixed16(1.772000) * j) + ONE_HALF, SCALE_BITS);
			this.blueTable[i] = (-toFixed16(0.714140)) * j;
			this.crTable[i] = ((-toFixed16(0.344140)) * j) + ONE_HALF;
			i++;
			j++;
		}
	}
}
