/*
 * Converts Y, Cb, Cr samples to four-byte pixels stored blue, green, red and an opaque 255, using
 * tables from the base class indexed by the sample values. Interleaved input takes three bytes per
 * pixel, and planar input takes one plane per component.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class YCbCrToRgbaConverter extends YCbCrConverterBase
{
	@Override
	protected void convertLine(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize)
	{
		int r_BaseOffset = this.lookupTables.getBaseOffset();
		byte[] r_rgbtable = this.lookupTables.getRgbTable();
		// Walks count pixels of each row from its offset and stride, writing four bytes per pixel.
		for (int row = 0; row < height; row++)
		for (int i = sourceOffset + row * this.srcLineSize, end = i + count * 3, destIndex = resultOffset + row * destLineSize; i < end; i += 3)
		{
			int lum = lineSource[i] & 0xFF;
			int cb = lineSource[i + 1] & 0xFF;
			int cr = lineSource[i + 2] & 0xFF;

			int index = r_BaseOffset + lum;
			byte r = r_rgbtable[index + this.crToR[cr]];
			// Addition binds before the shift, so the two green terms are summed and then lose
			// their low 16 bits together.
			byte g = r_rgbtable[index + (this.cbToG[cb] + this.crToG[cr] >> 16)];
			byte b = r_rgbtable[index + this.cbToB[cb]];

			result[destIndex++] = b;
			result[destIndex++] = g;
			result[destIndex++] = r;
			result[destIndex++] = (byte)255;
		}
	}

	@Override
	protected void convertPlanarLine(Rectangle2 region, byte[][] source, int dataOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int stride)
	{
		int dstInd = 0;
		int skip = stride - region.getWidth();
		int left = region.getLeft();
		// Starts at the region's top-left sample; adding skip after each row of region-width
		// samples advances one full stride. With stride 100, left 10, width 20, top 2 and no
		// offset, the walk starts at 210, ends the row at 230 and jumps to 310.
		int ind = dataOffset + left + region.getTop() * stride;
		int r_BaseOffset = this.lookupTables.getBaseOffset();
		byte[] r_rgbtable = this.lookupTables.getRgbTable();
		byte[] channel0 = source[0];
		byte[] channel1 = source[1];
		byte[] channel2 = source[2];

		int right = region.getRight();
		for (int y = 0; y < height; y++)
		{
			for (int x = left; x < right; x++)
			{
				int lum = channel0[ind] & 0xFF;
				int cb = channel1[ind] & 0xFF;
				int cr = channel2[ind] & 0xFF;

				int index = r_BaseOffset + lum;
				byte r = r_rgbtable[index + this.crToR[cr]];
				byte g = r_rgbtable[index + (this.cbToG[cb] + this.crToG[cr] >> 16)];
				byte b = r_rgbtable[index + this.cbToB[cb]];

				result[dstInd++] = b;
				result[dstInd++] = g;
				result[dstInd++] = r;
				result[dstInd++] = (byte)255;
				ind++;
			}

			ind += skip;
		}
	}
}
