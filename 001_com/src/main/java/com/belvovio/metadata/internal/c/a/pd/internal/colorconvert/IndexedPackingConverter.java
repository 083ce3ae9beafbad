/*
 * Base for converters that map source pixels to palette indices of 8 bits or fewer and pack
 * several indices into each byte. Its constructor requires a palette for such depths and derives
 * packing constants from the source and destination bit depths. convertLine works out the bit
 * position of the first pixel and hands the rows to the subclass's convertRowsPalette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public abstract class IndexedPackingConverter extends BaseColorConverter
{
	protected final int maxIndex;
	protected final ColorPalette2 palette;
	protected final int fallbackIndex;
	protected final int bitShiftReset;
	protected final int pixelsPerRow;
	protected final int bytesPerPixel;
	protected final int pixelsPerByte;

	protected IndexedPackingConverter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel, ColorPalette2 destinationPalette, int fallbackColorIndex)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
		// Packed indexed output of up to 8 bits needs a palette to look colours up in, so a null
		// palette is rejected here.
		if(destinationBitsPerSample <= 8 && destinationPalette == null)
		{
					throw new ArgumentNullException3("destinationPalette");
		}

		palette = destinationPalette;
		// Largest index that fits the destination depth: 15 for 4 bits, 1 for 1 bit.
		maxIndex = (int)MathHelper.pow(2D, destinationBitsPerSample) - 1;
		fallbackIndex = fallbackColorIndex;
		// 2 indices per byte for 4-bit output, 8 for 1-bit output.
		pixelsPerByte = 8 / destinationBitsPerSample;
		pixelsPerRow = sourceBitsPerSample / destinationBitsPerSample;
		// Source stride in bytes: 3 for a 24-bit source, 4 for a 32-bit source.
		bytesPerPixel = sourceBitsPerSample / 8;
		// Shift that puts an index in the highest bits of a fresh byte: 4 for 4-bit output, 7 for
		// 1-bit output.
		bitShiftReset = 8 - destinationBitsPerSample;
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{
		// Palette indices are packed into bytes starting from the most significant bits
		convertRowsPalette(sourceBytes, sourceIndex, y, length, lineNumbers, destinationBytes, destinationIndex, bytesPerLine, (pixelsPerByte - y / sourceBitsPerSample % pixelsPerByte - 1) * destinationBitsPerSample);
	}

	protected abstract void convertRowsPalette(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine, int bitShift);
}
