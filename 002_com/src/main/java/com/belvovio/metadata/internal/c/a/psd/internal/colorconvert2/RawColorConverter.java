/*
 * Copies pixel bytes without changing them: interleaved data is copied as one block, and planar
 * data is interleaved channel by channel into the result.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class RawColorConverter extends BaseColorConverter
{
	@Override
	protected void convertLine(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize)
	{
		// Copies the per-row byte count times the row count in one block, so the source layout
		// must already match the destination.
		System.arraycopy(lineSource, sourceOffset, result, resultOffset, destLineSize * height);
	}

	@Override
	protected void convertPlanarLine(Rectangle2 region, byte[][] source, int dataOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize, int stride)
	{
		int destIndex = 0;
		int nChannels = this.srcFormat.getChannelsCount();
		int bottom = region.getBottom();
		int right = region.getRight();
		int left = region.getLeft();

		// interleave the planar channels directly into the result
		int srcY = region.getTop();
		// Output starts at index 0 of result and rows are packed with no gap; with 3 channels and
		// a region two pixels wide, each row writes 6 bytes.
		while (srcY < bottom)
		{
			int srcXY = srcY * stride;
			for (int srcX = left; srcX < right; srcX++)
			{
				for (int k = 0; k < nChannels; k++)
				{
					result[destIndex++] = source[k][srcXY + srcX];
				}
			}
			srcY++;
		}
	}
}
