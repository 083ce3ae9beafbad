/*
 * Converts rows of 4-byte pixels to 3-byte Y, Cb, Cr pixels with 16-bit fixed-point table lookups,
 * skipping the fourth source byte. Here the byte at offset 0 takes the 0.299 luma weight and
 * offset 2 the 0.114 weight. The constructor precomputes, per instance, each weight times every
 * byte value, so convertLine does only table reads, two additions and a shift per output byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits32ToYCbCr extends PixelConverterBase {
	private static final int FIXED_POINT_SHIFT = 16;
	private static final int TABLE_OFFSET_5 = 1280;
	private static final int TABLE_OFFSET_7 = 1792;
	private static final int TABLE_OFFSET_2 = 512;
	private static final int CHROMA_BIAS = 8388608;
	private static final int TABLE_OFFSET_4 = 1024;
	private static final int TABLE_OFFSET_6 = 1536;
	private static final int TABLE_OFFSET_1 = 256;
	private static final int ROUNDING_BIAS = 32768;
	private static final int TABLE_OFFSET_3 = 768;
	private static final int CR_TABLE_OFFSET = 1280;
	private static final int TABLE_OFFSET_0 = 0;
	private static final int TABLE_SIZE = 2048;
	private final int[] lookupTable;

	private int srcBytesPerPixel = 4;

	public PixelConverterBits32ToYCbCr(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
		this.lookupTable = new int[2048];
		// Segments 0-767 hold the luma weights, 768-1279 the first two Cb weights, 1280 the 0.5
		// term shared by Cb and Cr, and 1536-2047 the last two Cr weights. The 32768 in the third
		// luma segment and 8388608 + 32767 in the 0.5 segment each enter one sum, giving rounding
		// and a chroma offset of 128 << 16.
		for (int i = 0; i <= 255; i++) {
			this.lookupTable[i + 0] = toFixed(0.299) * i;
			this.lookupTable[i + 256] = toFixed(0.587) * i;
			this.lookupTable[i + 512] = (toFixed(0.114) * i) + 32768;
			this.lookupTable[i + 768] = -(toFixed(0.16874) * i);
			this.lookupTable[i + 1024] = -(toFixed(0.33126) * i);
			this.lookupTable[i + 1280] = ((toFixed(0.5) * i) + 8388608) + 32768 - 1;
			this.lookupTable[i + 1536] = -(toFixed(0.41869) * i);
			this.lookupTable[i + 1792] = -(toFixed(0.08131) * i);
		}
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {
		for (int j = 0; j < height; j++) {
			int index = inOffset + (this.srcLineSize * j);
			int num1 = (j * bufferStride) + outOffset;
			int num2 = index;
			for (int k = 0; k < width; k++) {
				byte b0 = src[num2++];
				byte b1 = src[num2++];
				byte b2 = src[num2++];
				++num2; // skip the fourth byte
				dstResult[num1++] = (byte) (((this.lookupTable[(b0 & 0xFF) + 0]
						+ this.lookupTable[(b1 & 0xFF) + 256] + this.lookupTable[(b2 & 0xFF) + 512]) >> 16));
				dstResult[num1++] = (byte) (((this.lookupTable[(b0 & 0xFF) + 768]
						+ this.lookupTable[(b1 & 0xFF) + 1024] + this.lookupTable[(b2 & 0xFF) + 1280]) >> 16));
				// Each chroma weight triple cancels to 0 in fixed point, so a pixel whose first
				// three bytes are equal gets Cb and Cr of exactly 128.
				dstResult[num1++] = (byte) (((this.lookupTable[(b0 & 0xFF) + 1280]
						+ this.lookupTable[(b1 & 0xFF) + 1536] + this.lookupTable[(b2 & 0xFF) + 1792]) >> 16));
			}
		}
	}

	private static int toFixed(double value) {
		return (int) (value * 65536.0 + 0.5);
	}
}
