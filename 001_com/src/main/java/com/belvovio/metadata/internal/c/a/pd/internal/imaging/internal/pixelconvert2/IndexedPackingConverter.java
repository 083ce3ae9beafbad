/*
 * Maps each 3-byte blue, green, red source pixel to a palette index and packs the indices into
 * destination bytes. Several indices share a byte when destComponentCount is below 8. Each row
 * starts at the shift passed in by convertLine and fills pendingByte from the high bits down.
 * pendingByte is flushed when no room is left or the row ends. The lookup uses destinationPalette,
 * maxSampleValue, fallbackIndex and firstSampleShift, all set up in the indexed base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Converter from various formats into formats where indexed colors may be packed into single byte.
 */
class IndexedPackingConverter extends IndexedPixelConverter {
	/**
	 * Accumulates indices between flushes. As an instance field it holds state across loop
	 * iterations and is zeroed after each write.
	 */
	private byte pendingByte;

	public IndexedPackingConverter(int srcLineSize, int destLineBits, int destComponentCount,
								   PixelFormat2 srcPixelFormat,
								   Rectangle2 srcRectangle,
								   PixelFormat2 destPixelFormat, int srcComponentCount,
								   Palette destinationPalette, int fallbackIndex) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat,
				srcComponentCount, destinationPalette, fallbackIndex);
	}

	@Override
	protected void convertRowsWithOffset(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
										 int pixelsHeight, byte[] destArray, int destStride, int destLeftBits,
										 int indexOffsetShift) {

		for (int y = 0; y < pixelsHeight; y++) {
			int srcOffset = srcStride + this.srcLineSize * y;
			int destOffset = y * destLeftBits + destStride;

			for (int x = 0, srcByteIndex = srcOffset, indexOffset = indexOffsetShift; x < pixelsWidth; x++) {
				int blue = srcArray[srcByteIndex++] & 0xFF;
				int green = srcArray[srcByteIndex++] & 0xFF;
				int red = srcArray[srcByteIndex++] & 0xFF;
				// Builds an opaque colour with red in the low byte and blue in bits 16-23 as the
				// key for the palette search.
				int color = (0xFF << 24) | (blue << 16) | (green << 8) | red;
				int colorIndex = destinationPalette.indexOf(color);
				// An index above 2^bits - 1 cannot fit the output field, for example above 15 for
				// 4-bit output, so fallbackIndex is stored instead.
				if (colorIndex > maxSampleValue) {
					// out of range, use fallback color index
					colorIndex = fallbackIndex;
				}

				// For example, with 4-bit output starting at shift 4, index 9 gives 0x90 and shift
				// 0. Index 3 then gives 0x93 and shift -4, which triggers the write.
				pendingByte |= (byte) ((colorIndex << indexOffset) & 0xFF);
				indexOffset -= destComponentCount;
				// Flushing at the last pixel writes a partly filled final byte with its unused low
				// bits left 0. It also resets the shift and pendingByte for the next row.
				if (indexOffset < 0 || x + 1 == pixelsWidth) {
					// write value
					indexOffset = firstSampleShift;
					destArray[destOffset++] = pendingByte;
					pendingByte = 0;
				}
			}
		}
	}
}
