/*
 * Output bytes are built up in the packedByte field. convertPacked ORs each palette index into
 * that field at bit position iBitPos. The field is written out and cleared whenever the position
 * drops below zero or a row ends. Each row starts at bit position iBit, and later bytes restart at
 * startBitShift.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

/**
 * Maps 4-byte pixels, alpha ignored, to palette indices and packs several indices per output byte, high bits
 * first.
 */
class ToBilevelPacked extends PaletteConverter
{
	public ToBilevelPacked(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel, Palette palette,
			int targetColorsLimit)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel, palette, targetColorsLimit);
	}

	/**
	 * This is a field rather than a local, so it carries bits from one pixel to the next. It is
	 * reset to 0 after each write.
	 */
	private byte packedByte;

	@Override
	protected void convertPacked(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int spp,
			int srcReadCounter, byte[] dstBuffer, int dstPos, int incBit, int iBit)
	{
		for (int i = 0; i < srcReadCounter; i++)
		{
			int sourceOffset = sourceOffsetInit + sourceStride * i;
			int targetOffset = dstPos + i * incBit;

			int iBitPos = iBit;
			int sourceOffsetCount = sourceOffset;
			for (int c = 0; c < spp; c++)
			{
				// Alpha is forced to 0xFF, and bytes 0, 1 and 2 take bits 16–23, 8–15 and 0–7 of
				// the ARGB int.
				int pixel = 0xff << 24;

				pixel |= (srcBuffer[sourceOffsetCount++] & 0xFF) << 16;
				pixel |= (srcBuffer[sourceOffsetCount++] & 0xFF) << 8;
				pixel |= (srcBuffer[sourceOffsetCount++] & 0xFF);
				sourceOffsetCount++;

				int index = palette.getNearestColorIndex(pixel);
				// Only an index strictly greater than colorsLimit is replaced with
				// defaultColorIndex; an index equal to colorsLimit is kept.
				if (index > colorsLimit)
					index = defaultColorIndex;

				// The shifted index is cut to 8 bits and ORed in. For example, if bitsPerIndex is
				// 1 and the shift starts at 7, indices go to bits 7 down to 0.
				packedByte = (byte) (packedByte & 0xFF | (byte) (index << iBitPos) & 0xFF);

				// flush the byte once it is full or the row ends
				iBitPos -= bitsPerIndex;
				// For example, a 10-pixel row at 1 bit per index writes 2 bytes. The second byte
				// holds only bits 7 and 6, because the row-end test writes it early.
				if ((iBitPos < 0) || ((c + 1) == spp))
				{
					iBitPos = startBitShift;
					dstBuffer[targetOffset++] = packedByte;
					packedByte = 0;
				}
			}
		}
	}
}
