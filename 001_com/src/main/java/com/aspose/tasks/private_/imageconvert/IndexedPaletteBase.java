/*
 * Expands packed palette indices of srcBitDepth bits into wider pixels by table lookup. initialize
 * derives the index mask and the per-byte counts from the two bit depths. On the first
 * convertScanlines call, the subclass builds a 256-row table with one row per possible source
 * byte, holding the expanded bytes of all its samples. Each source byte then becomes one array
 * copy, and offsets and lengths handle a partial first or last byte.
 */
package com.aspose.tasks.private_.imageconvert;

import static com.aspose.tasks.private_.convert.MathUtil.pow;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.convert.ColorRounding;
import com.aspose.tasks.private_.system.ArrayCopy;
import com.aspose.tasks.private_.convert.MathUtil;

// Base for indexed expansion
public abstract class IndexedPaletteBase extends ScanlineConverterBase
{
	protected int groupBytes;
	protected int groupCount;
	protected int pixelsPerByte;
	protected int indexMask;
	private byte[][] expandedPalette;

	@Override
	protected void initialize()
	{
		if (this.sourcePalette == null)
		{
			throw new ArgumentNullException("SourcePalette");
		}

		// For example, srcBitDepth 4 gives a mask of 15 and 2 samples per byte.
		this.indexMask = ColorRounding.roundToInt(Double.valueOf(pow(2.0, this.srcBitDepth)), 14) - 1;
		this.pixelsPerByte = 8 / this.srcBitDepth;
		this.groupCount = this.dstBitDepth / this.srcBitDepth;
		this.groupBytes = this.dstBitDepth / 8;
	}

	@Override
	protected void convertScanlines(byte[] rawScans, int rawOffset, int x, int width, int rows,
			byte[] expandedScans, int expandedOffset, int expandedStride)
	{
		// Built once and kept. The field is private and never cleared, so later calls reuse this
		// table.
		if (this.expandedPalette == null)
		{
			this.expandedPalette = this.buildExpandedPalette(getPaletteColors(this.sourcePalette, this.srcBitDepth).getValues());
		}

		for (int y = 0; y < rows; y++)
		{
			// x and linePixels are bit positions here: linePixels is the bit just past the row's
			// last sample, and loops counts the source bytes touched. For example, x = 4, width 3
			// at 4 bits gives linePixels 16 and loops (15 / 8) - 0 + 1 = 2.
			int linePixels = x + width * this.srcBitDepth;
			int loops = (linePixels - 1) / 8 - x / 8 + 1;
			int pix = x;
			// pc is the first sample's slot in its byte, and startPos skips that many expanded
			// pixels in the table row.
			int pc = x % 8 / this.srcBitDepth;
			int outPos = 0;
			int startPos = pc * this.groupBytes;

			for (int i = 0; i < loops; i++)
			{
				byte[] communalTable = this.expandedPalette[rawScans[i + rawOffset + this.srcStride * y] & 255];
				// The run ends at the next byte boundary or at linePixels. In the example, pass 1
				// covers bits 4..8 (one sample, from startPos 4 with groupBytes 4) and pass 2
				// covers bits 8..16 (two samples).
				int end = MathUtil.min((pix + 8) / 8 * 8, linePixels);
				int pixels = end - pix;
				int sampleNum = pixels / this.srcBitDepth;
				int outBytes = sampleNum * groupBytes;

				// copy communalTable[startPos .. startPos+outBytes-1] -> expanded[expandedOffset + outPos ...]
				ArrayCopy.copy(communalTable, startPos, expandedScans, expandedOffset + outPos, outBytes);

				pix += sampleNum * this.srcBitDepth;
				startPos = 0;
				outPos += outBytes;
			}
			// Each output row starts expandedStride after the previous one, and outPos restarts at
			// 0.
			expandedOffset += expandedStride;
		}
	}

	protected abstract byte[][] buildExpandedPalette(final int[] colors);
}
