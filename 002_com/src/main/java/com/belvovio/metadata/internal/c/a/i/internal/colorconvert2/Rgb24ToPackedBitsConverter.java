/*
 * Packs pixels into palette indices of bitsPerPixel bits each, with several indices per
 * destination byte, filled from high bits to low. Each pixel's three bytes become an opaque ARGB
 * int, which is looked up in destinationPalette. The resulting index is shifted into pendingByte,
 * which is written out when it fills or at the end of a row. Shift positions, bytesPerPixel,
 * maxIndex and fallbackIndex come from IndexedPixelPackerBase.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.engine.raster.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb24ToPackedBitsConverter extends IndexedPixelPackerBase
{
	/**
	 * Collects the bits of the byte being built; as an instance field it persists from pixel to
	 * pixel, and it is cleared after each write.
	 */
	private byte pendingByte;

	public Rgb24ToPackedBitsConverter( int sourceWidth, int sourceHeight, int dstRowAlignment,
									   ColorModel2 sourceColorModel, ArrayEntry srcPixelArrayDataEntry, ColorModel2 destinationColorModel,
									   int srcRowAlignment, ColorPalette paletteEntries, int bitsPerPixel)
	{
		super(sourceWidth, sourceHeight, dstRowAlignment, sourceColorModel, srcPixelArrayDataEntry.getArrayData(),
				destinationColorModel, srcRowAlignment, paletteEntries, bitsPerPixel);
	}

	@Override
	protected void packRows(byte[] srcpixels, int srcOffset, int srcRowIndex, int numRows, int numCols, byte[] dstpixels, int dstOffset, int dstRowIndex, int currentShift)
	{
		for (int row = 0; row < numCols; row++)
		{
			int srcRowOffset = srcOffset + row * srcStride;
			int dstRowOffset = row * dstRowIndex + dstOffset;

			int shift = currentShift;
			int srl = srcRowOffset;

			for (int col = 0; col < numRows; col++)
			{
				int pixelOffset = srl;
				byte B = srcpixels[pixelOffset++];
				byte G = srcpixels[pixelOffset++];
				byte R = srcpixels[pixelOffset];

				// The first source byte lands in the low 8 bits and the third in bits 16 to 23,
				// with alpha forced to 0xFF; for example, bytes 1, 2, 3 give 0xFF030201.
				int color = 0xFF000000 | ((R & 0xFF) << 16) | ((G & 0xFF) << 8) | (B & 0xFF);

				int index = destinationPalette.indexOf(color);
				// An index above maxIndex is replaced with fallbackIndex before packing.
				if (index > maxIndex)
				{
					index = fallbackIndex;
				}

				pendingByte |= (byte) ((byte) index << shift) & 0xFF;
				shift -= this.bitsPerPixel;

				// Writing on the last pixel keeps every row byte-aligned. For example, with
				// bitsPerPixel 4 and a starting shift of 4, two pixels fill bits 4 and 0, the
				// shift reaches -4, and the byte is written.
				if (shift < 0 || col + 1 == numRows)
				{
					shift = resetShift;
					dstpixels[dstRowOffset++] = pendingByte;
					pendingByte = 0;
				}

				// The pointer advances by bytesPerPixel, while only three bytes are read per
				// pixel, so any bytes past the third in a source pixel are skipped.
				srl += (bytesPerPixel);
			}
		}
	}
}
