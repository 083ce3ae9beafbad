/*
 * Converts rows of 3-byte pixels to 3-byte Y, Cb, Cr pixels with 16-bit fixed-point arithmetic.
 * The constructor fills a per-instance table with each coefficient times every byte value 0 to
 * 255, so convertLine needs only three table reads, two additions and a shift per output byte. The
 * byte at offset 2 takes the 0.299 luma weight and the byte at offset 0 the 0.114 weight.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits24ToDst3Alt extends PixelConverterBase {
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

	public PixelConverterBits24ToDst3Alt(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel);
		this.lookupTable = new int[2048];
		// Eight 256-entry segments: three luma weights, two Cb weights, a 0.5 segment shared by Cb
		// (offset-0 byte) and Cr (offset-2 byte), then two Cr weights. Each rounding or bias term
		// sits in just one segment of its sum, so it is added once.
		for (int i = 0; i <= 255; i++) {
			this.lookupTable[i + 0] = toFixed(0.299) * i;
			this.lookupTable[i + 256] = toFixed(0.587) * i;
			this.lookupTable[i + 512] = (toFixed(0.114) * i) + 32768;
			this.lookupTable[i + 768] = -(toFixed(0.16874) * i);
			this.lookupTable[i + 1024] = -(toFixed(0.33126) * i);
			// 8388608 is 128 << 16, the chroma offset, and 32767 adds rounding just under one
			// half. The negative weights cancel 0.5 exactly (32768 - 11059 - 21709 = 0, 32768 -
			// 27439 - 5329 = 0), so three equal bytes give Cb = Cr = (8388608 + 32767) >> 16 =
			// 128.
			this.lookupTable[i + 1280] = ((toFixed(0.5) * i) + 8388608) + 32768 - 1;
			this.lookupTable[i + 1536] = -(toFixed(0.41869) * i);
			this.lookupTable[i + 1792] = -(toFixed(0.08131) * i);
		}
	}

	@Override
	protected void convertLine(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult, int outOffset,
			int bufferStride) {
		int num0 = 0;
		int index = 0;

		int num = 0;
		for (int j = 0; j < height; j++) {
			// Rows start at inOffset plus srcLineSize times j, and each output row starts at
			// outOffset plus bufferStride times j.
			num = inOffset + j * this.srcLineSize;
			index = outOffset + j * bufferStride;

			for (int k = 0; k < width; k++) {
				byte b0 = src[num++];
				byte b1 = src[num++];
				byte b2 = src[num++];
				// For white the luma weights 19595 + 38470 + 7471 sum to 65536, so (255 * 65536 +
				// 32768) >> 16 gives 255.
				dstResult[index++] = (byte) (((this.lookupTable[(b2 & 0xFF) + 0]
						+ this.lookupTable[(b1 & 0xFF) + 256] + this.lookupTable[(b0 & 0xFF) + 512]) >> 16));
				dstResult[index++] = (byte) (((this.lookupTable[(b2 & 0xFF) + 768]
						+ this.lookupTable[(b1 & 0xFF) + 1024] + this.lookupTable[(b0 & 0xFF) + 1280]) >> 16));
				dstResult[index++] = (byte) (((this.lookupTable[(b2 & 0xFF) + 1280]
						+ this.lookupTable[(b1 & 0xFF) + 1536] + this.lookupTable[(b0 & 0xFF) + 1792]) >> 16));
			}
		}
	}

	private static int toFixed(double value) {
		return (int) ((value * 65536.0) + 0.5);
	}
}
