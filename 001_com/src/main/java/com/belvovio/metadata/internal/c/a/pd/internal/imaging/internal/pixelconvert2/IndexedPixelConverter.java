/*
 * Base for converters that write palette indices into the destination, possibly packed several to
 * a byte. The constructor checks the palette and derives per-format constants from the bit counts:
 * the largest index, how many indices fit in a byte and the shift of the first index within a
 * byte. convertLine works out the starting shift from srcLeftBits. It then hands the rows to
 * convertRowsWithOffset, which subclasses implement to do the packing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Indexed pixel converter is responsible for conversion from various pixel formats into pixel formats extended with indexed color model (may be packed).
 * Conversion uses the provided palette with a fallback index of color for colors that are out of palette.
 */
public abstract class IndexedPixelConverter extends PixelConverterBase {
	protected final int maxSampleValue;
	protected final Palette destinationPalette;
	protected final int fallbackIndex;
	protected final int firstSampleShift;
	protected final int samplesPerPixel;
	protected final int bytesPerPixel;
	protected final int pixelsPerByte;

	protected IndexedPixelConverter(int srcLineSize, int destLineBits, int destComponentCount,
									PixelFormat2 srcPixelFormat,
									Rectangle2 srcRectangle,
									PixelFormat2 destPixelFormat, int srcComponentCount,
									Palette destinationPalette, int fallbackIndex) {
		super(srcLineSize, destLineBits, destComponentCount, srcPixelFormat, srcRectangle.copy(), destPixelFormat, srcComponentCount);
		// A palette is required only for outputs of 8 bits or fewer. Wider outputs may be built
		// with a null palette.
		if (this.destComponentCount <= 8 && destinationPalette == null) {
			throw new ArgumentNullException("destinationPalette");
		}

		this.destinationPalette = destinationPalette;
		// Largest index the output field holds: 4 bits give 15 and 8 bits give 255.
		this.maxSampleValue = (int) MathUtils.pow(2.0, this.destComponentCount) - 1;
		this.fallbackIndex = fallbackIndex;
		// With 4-bit output two indices share a byte, and with 1-bit output eight do.
		this.pixelsPerByte = 8 / this.destComponentCount;

		// Both are integer divisions of the bit counts. A 32-bit source with 4-bit output gives 8
		// samples per pixel and 4 bytes per source pixel.
		this.samplesPerPixel = this.srcComponentCount / this.destComponentCount;
		this.bytesPerPixel = this.srcComponentCount / 8;
		// Shift of the first index in a fresh byte, so that index lands in the highest bits: 4 for
		// 4-bit output and 7 for 1-bit output.
		this.firstSampleShift = 8 - this.destComponentCount;
	}

	@Override
	protected void convertLine(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
							   int pixelsHeight,
							   byte[] destArray, int destStride, int destLeftBits) {
		// The pixel position srcLeftBits / srcComponentCount, taken modulo pixelsPerByte, picks
		// the slot. With 4-bit output and a 32-bit source, srcLeftBits 0 gives shift 4 (high
		// nibble) and srcLeftBits 32 gives shift 0 (low nibble).
		convertRowsWithOffset(srcArray, srcStride, srcLeftBits, pixelsWidth, pixelsHeight, destArray, destStride, destLeftBits,
				(pixelsPerByte - srcLeftBits / srcComponentCount % pixelsPerByte - 1) * destComponentCount /* first pixel goes to the highest bits */);
	}

	/**
	 * Implementations receive convertLine's row arguments plus the starting bit shift for the
	 * first pixel of every row.
	 */
	protected abstract void convertRowsWithOffset(byte[] srcArray, int srcStride, int srcLeftBits, int pixelsWidth,
												  int pixelsHeight,
												  byte[] destArray, int destStride, int destLeftBits,
												  int indexOffsetShift);
}
