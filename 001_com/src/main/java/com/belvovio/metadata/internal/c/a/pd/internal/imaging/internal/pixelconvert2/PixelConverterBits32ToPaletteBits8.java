/*
 * Maps rows of 4-byte pixels to palette indices and packs several indices into each destination
 * byte, starting at the high bit positions. Each pixel's four bytes form an int with the first
 * byte lowest, the palette's findNearestIndex picks the index, and the accumulator field gathers
 * bits until a byte is full or the row ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

public class PixelConverterBits32ToPaletteBits8 extends IndexedPixelConverter {

	/**
	 * Bits of the byte being built; every row ends with a flush that writes it and resets it to 0.
	 */
	private byte accumulator;

	public PixelConverterBits32ToPaletteBits8(int srcWidth, int srcHeight, int srcStride, PixelFormat2 pixelFormat0,
			Rectangle2 rectangle, PixelFormat2 pixelFormat1, int bitsPerPixel, Palette palette, int maxGroupValue) {
		super(srcWidth, srcHeight, srcStride, pixelFormat0, rectangle.copy(), pixelFormat1, bitsPerPixel, palette,
				maxGroupValue);
	}

	/** 
	 * Looks up the palette index of each 32-bit pixel and packs the indices into bytes.
	 */
	@Override
	protected void convertRowsWithOffset(byte[] src, int inOffset, int x, int width, int height, byte[] dstResult,
			int outOffset, int bufferStride, int startBitInGroup) {
		
		for (int lineIdx = 0; lineIdx < height; lineIdx++) {
			int srcLineIdx = inOffset + (this.srcLineSize * lineIdx);
			int dstLineIdx = lineIdx * bufferStride + outOffset;
			int bitNumInGroup = startBitInGroup;
			for (int xx = 0; xx < width; xx++) {
				int srcIdx = xx * this.bytesPerPixel + srcLineIdx;
				byte b0 = src[srcIdx++];
				byte b1 = src[srcIdx++];
				byte b2 = src[srcIdx++];
				byte b3 = src[srcIdx];
				int component = ((b3 & 0xFF) << 24 | (b2 & 0xFF) << 16 | (b1 & 0xFF) << 8 | (b0 & 0xFF));
				int foundIdx = this.destinationPalette.findNearestIndex(component);
				if (foundIdx > this.maxSampleValue) {
					foundIdx = this.fallbackIndex;
				}

				this.accumulator |= (byte) (foundIdx << bitNumInGroup);
				bitNumInGroup -= this.destComponentCount;
				// Example with destComponentCount 4 and both startBitInGroup and firstSampleShift
				// 4: pixel 0 lands in bits 4-7, pixel 1 in bits 0-3, then the counter hits -4 and
				// the byte is written. An odd width still writes the half-filled last byte at the
				// row end.
				if (bitNumInGroup < 0 || xx + 1 == width) {
					bitNumInGroup = this.firstSampleShift;
					dstResult[dstLineIdx++] = this.accumulator;
					this.accumulator = 0;
				}
			}
		}
	}
}
