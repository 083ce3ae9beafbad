/*
 * Repacks indexed pixels between bit depths. prepare() builds a table mapping every possible
 * source byte to the destination bytes it produces, and convertRow then replaces source bytes
 * through that table. prepare() must run before convertRow because it fills lookupTable,
 * pixelsPerByte and bitsPerPixel. conversionMode picks one of three rules for the table entries:
 * matching palette colours, keeping raw indices, or a map built by createPaletteMap.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.imaging.codec.ColorTable;
import com.aspose.tasks.private_.rounding.ColorRounding;

public class IndexedPaletteConverter extends ScanlineConverterBase
{

	/**
	 * Holds pixelsPerByte sections of 256 entries each; section i, indexed by a source byte, gives
	 * the i-th destination byte that source byte expands to.
	 */
	protected byte[] lookupTable;

	/**
	 * Number of destination bytes produced per source byte; at least 1.
	 */
	private int pixelsPerByte;
	private int bitsPerPixel;

	@Override
	protected void prepare()
	{
		if (sourcePalette == null)
		{
			throw new ArgumentNullException3("SourcePalette");
		}

		if (destinationPalette == null)
		{
			throw new ArgumentNullException3("DestinationColorPalette");
		}

		// s and d are palette sizes, e.g. 2 at 1 bit per pixel and 16 at 4; sPPB and dPPB count
		// pixels per byte.
		int s = ColorRounding.toInt(MathUtil.pow(2d, sourceBitsPerPixel), 14);
		int sPPB = 8 / sourceBitsPerPixel;
		int sMask = s - 1;

		int d = ColorRounding.toInt(MathUtil.pow(2d, destinationBitsPerPixel), 14);
		int dMask = d - 1;
		int dPPB = 8 / destinationBitsPerPixel;

		// A 1-bit source with a 4-bit destination gives 8 / 2 = 4 output bytes per source byte,
		// each built from srcPPS = 2 source pixels. When the destination packs more pixels per
		// byte the division gives 0, so one output byte is made per source byte from all of its
		// sPPB pixels.
		pixelsPerByte = sPPB / dPPB;

		int srcPPS = dPPB;

		if (pixelsPerByte == 0)
		{
			pixelsPerByte = 1;
			srcPPS = sPPB;
		}

		bitsPerPixel = 8 / pixelsPerByte;

		lookupTable = new byte[256 * pixelsPerByte];

		if (conversionMode == 1)
		{
			// map source colours to destination palette indices
			ColorTable ctd = new ColorTable(destinationPalette);
			int[] colors = createPalette(sourcePalette, sourceBitsPerPixel).getEntries();

			for (int n = 0; n < 256; n++)
			{
				int shift = 8 - sourceBitsPerPixel; // the shift for the highest pixel
													// in the byte
				int loi = 0;

				// shift keeps decreasing across sections, while dshift restarts at the top of each
				// new output byte. For source byte 0xB0, with a 1-bit source, a 4-bit destination
				// and index-keeping mode, the sections receive 0x10, 0x11, 0x00 and 0x00.
				for (int loo = 0; loo < sPPB; loo += srcPPS)
				{
					int currentByteOutput = 0;
					int dshift = 8 - destinationBitsPerPixel;
					for (int nn = 0; nn < srcPPS; nn++)
					{
						int srcIndex = (n >> shift) & sMask;
						int dstIndex = ctd.indexOf(colors[srcIndex]);

						// Indices too wide for the destination bit depth are replaced by
						// defaultPaletteEntry.
						if (dstIndex > dMask)
							dstIndex = defaultPaletteEntry;

						// The byte cast may sign-extend into currentByteOutput, but only the low
						// eight bits survive the final cast when the entry is stored.
						currentByteOutput |= (byte) ((dstIndex << dshift) & 255);

						shift -= sourceBitsPerPixel;
						dshift -= destinationBitsPerPixel;
					}

					lookupTable[n + loi] = (byte) currentByteOutput;
					loi += 256;
				}
			}
		}
		else if (conversionMode == 0)
		{
			// keep the source indices
			for (int n = 0; n < 256; n++)
			{
				int shift = 8 - sourceBitsPerPixel; // the shift for the highest pixel
													// in the byte
				int loi = 0;

				for (int loo = 0; loo < sPPB; loo += srcPPS)
				{
					int currentByteOutput = 0;
					int dshift = 8 - destinationBitsPerPixel;
					for (int nn = 0; nn < srcPPS; nn++)
					{
						int srcIndex = (n >> shift) & sMask;
						int dstIndex = srcIndex;

						if (dstIndex > dMask)
							dstIndex = defaultPaletteEntry;

						currentByteOutput |= (byte) ((dstIndex << dshift) & 255);

						shift -= sourceBitsPerPixel;
						dshift -= destinationBitsPerPixel;
					}

					lookupTable[n + loi] = (byte) currentByteOutput;
					loi += 256;
				}
			}
		}
		else
		{
			byte[] paletteColorMap = createPaletteMap(paletteMapSource, SampleSettings,
					SystemFlags, s, d);

			for (int n = 0; n < 256; n++)
			{
				int shift = 8 - sourceBitsPerPixel;
				int loi = 0;

				for (int loo = 0; loo < sPPB; loo += srcPPS)
				{
					int currentByteOutput = 0;
					int dshift = 8 - destinationBitsPerPixel;
					for (int nn = 0; nn < srcPPS; nn++)
					{
						int srcIndex = (n >> shift) & sMask;
						// Unlike the other two modes, values from the palette map are not checked
						// against dMask.
						int color = paletteColorMap[srcIndex];

						currentByteOutput |= (byte) (((color & 0xff) << dshift) & 255);
						shift -= sourceBitsPerPixel;
						dshift -= destinationBitsPerPixel;
					}

					lookupTable[n + loi] = (byte) currentByteOutput;
					loi += 256;
				}
			}
		}

	}

	@Override
	protected void convertRow(byte[] src, int sOffset, int sStride, int w, int h, byte[] dst, int dOffset,
			int dStride)
	{
		// Here sStride acts as the bit offset of the first pixel. srcN8 is the row's pixel bits,
		// srcCount the source bytes they touch and destCount the destination bytes. With sStride
		// 0, width 10, a 1-bit source and pixelsPerByte 4, srcCount is 2 and destCount is 5.
		int srcN8 = w * sourceBitsPerPixel;
		int dstN8 = sStride * pixelsPerByte;

		int startsrc = sStride / 8;
		int endsrc = (sStride + srcN8 - 1) / 8;

		int startdest = dstN8 / 8;
		int enddest = ((srcN8 + sStride) * pixelsPerByte - 1) / 8;

		int destCount = enddest - startdest + 1;
		int srcCount = endsrc - startsrc + 1;

		// Chooses the table section for the first source byte, so a row starting mid-byte skips
		// output bytes that belong to earlier pixels.
		int startBitOffset = (sStride / bitsPerPixel) % pixelsPerByte;

		for (int y = 0; y < h; y++)
		{
			// Rows advance by the inherited sourceStride field.
			int js = sOffset + (y * sourceStride);
			int jd = dOffset + (y * dStride);

			int lookupTableIndex = startBitOffset * 256;

			int Jdest = 0;
			int dStartBitOffset = startBitOffset;

			for (int srcIdx = 0; srcIdx < srcCount; srcIdx++)
			{
				byte b = src[js++];
				// count is at most pixelsPerByte and never exceeds the output bytes left in the
				// row.
				int count = MathUtil.min(
						MathUtil.min(pixelsPerByte, pixelsPerByte - dStartBitOffset), destCount
								- Jdest);

				// In the example above, the first source byte emits 4 output bytes and the second
				// only 1, giving 5 bytes for 10 four-bit pixels.
				for (int dstIdx = 0; dstIdx < count; dstIdx++, lookupTableIndex += 256)
				{
					byte db = lookupTable[lookupTableIndex + (b & 0xff)];
					dst[jd + Jdest++] = db;
				}

				// Only the first source byte of a row can start partway through the sections;
				// every later byte starts at section 0.
				dStartBitOffset = 0;
				lookupTableIndex = 0;
			}
		}
	}

}
