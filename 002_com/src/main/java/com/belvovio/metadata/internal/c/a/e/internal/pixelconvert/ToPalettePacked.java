/*
 * Reads 3-byte pixels as Y, Cb, Cr and turns each into an opaque ARGB int through
 * YcbcrToRgbaLookup. It then finds the nearest palette index and packs the indices into output
 * bytes, high bits first. The packedByte field holds the byte being built; it is written and
 * cleared when the bit position drops below zero or a row ends. The constructor fills four
 * 256-entry int tables through initTables.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.colors.Palette;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.jpeg.ClampTable;
import com.belvovio.metadata.internal.imaging.core.engine.internal.math.FixedMath;

public class ToPalettePacked extends PaletteConverter
{
	/**
	 * Fetched from JpegScanDecoder.getClampTable when the instance is created.
	 */
	private final ClampTable lookup = JpegScanDecoder.getClampTable();
	private int[] redTable;
	private int[] blueTable;
	private int[] greenCrTable;
	private int[] greenCbTable;

	public ToPalettePacked(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel, Palette palette,
			int targetColorsLimit)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel, palette, targetColorsLimit);

		initTables();
	}

	/**
	 * Holds the partly built output byte between pixels and is cleared after every write.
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
			lookup.getOffset();
			lookup.getData();
			byte y, cr, cb;
			int sourceOffsetCount = sourceOffset;

			for (int c = 0; c < spp; c++)
			{
				// Each pixel has three bytes and no padding byte, so a row of n pixels consumes 3n
				// source bytes.
				y = srcBuffer[sourceOffsetCount++];
				cb = srcBuffer[sourceOffsetCount++];
				cr = srcBuffer[sourceOffsetCount++];

				// Alpha is set to 0xFF, and the three converted channels take bits 16–23, 8–15 and
				// 0–7.
				int pixel = 0xff << 24;
				pixel |= (YcbcrToRgbaLookup.yccToRed(y, cb, cr) & 0xFF) << 16;
				pixel |= (YcbcrToRgbaLookup.yccToGreen(y, cb, cr) & 0xFF) << 8;
				pixel |= (YcbcrToRgbaLookup.yccToBlue(y, cb, cr) & 0xFF);

				int index = palette.getNearestColorIndex(pixel);
				// Only an index strictly greater than colorsLimit falls back to defaultColorIndex.
				if (index > colorsLimit)
					index = defaultColorIndex;

				// For example, with 2 bits per index and a first shift of 6, four pixels fill
				// shifts 6, 4, 2 and 0. Index 3 at shift 6 ORs in 0xC0.
				this.packedByte = (byte) (this.packedByte & 0xFF | (byte) (index << iBitPos) & 0xFF);

				// flush the byte once it is full or the row ends
				iBitPos -= bitsPerIndex;
				// For example, a 5-pixel row at 2 bits per index writes 2 bytes. The second byte
				// holds only the fifth index in its top bits.
				if ((iBitPos < 0) || ((c + 1) == spp))
				{
					iBitPos = startBitShift;
					dstBuffer[targetOffset++] = this.packedByte;
					this.packedByte = 0;
				}
			}
		}
	}

	// 16.16 fixed-point coefficient
	private static int toFixed(double f)
	{
		// Uses 16 fractional bits with round-half-up, so 1.402 gives 91881.
		return (int) (f * (1L << 16) + 0.5);
	}

	/**
	 * Each table entry i is built from i - 128 times a coefficient. The tables are therefore
	 * centered on index 128.
	 */
	private void initTables()
	{
		this.redTable = new int[256];
		this.blueTable = new int[256];
		this.greenCrTable = new int[256];
		this.greenCbTable = new int[256];
		int yOffset = -128;
		for (int i = 0; i < 255; i++)
		{
			// Adding half of 1 << 16 before the shift by 16 rounds the product instead of
			// truncating it.
			this.redTable[i] = FixedMath.shiftRight(toFixed(1.402) * yOffset + (1 << (16 - 1)),
					16);
			this.blueTable[i] = FixedMath.shiftRight(toFixed(1.772) * yOffset + (1 << (16 - 1)),
					16);
			// The green tables stay unshifted, and only the Cb table carries the rounding half, so
			// their sum can be shifted once.
			this.greenCrTable[i] = -toFixed(0.71414) * yOffset;
			this.greenCbTable[i] = -toFixed(0.34414) * yOffset + (1 << (16 - 1));
			yOffset++;
		}
	}
}
