/*
 * Maps 3-byte pixels to 4-byte output through a shared byte table from LookupTables. Each output
 * byte is indexed by the table offset plus the first input byte plus an entry from one of
 * PaletteConverterBase's per-byte offset arrays. The fourth byte is 0xFF.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.bits.BitUtil;

public class RgbPaletteLookupConverter extends PaletteConverterBase
{

	@Override
	protected void convertScanlines(byte[] inputScans, int inputStart, int inputOffset, int width, int rows,
			byte[] outputScans, int outputStart, int outputOffset)
	{
		int offset2 = LookupTables.getOffset();
		byte[] channels = LookupTables.getTable();

		for (int y = 0; y < rows; y++)
		{
			int src = inputStart + this.srcStride * y;
			int dstRow = outputStart + outputOffset * y;
			for (int x = 0; x < width; x++)
			{
				byte r = inputScans[src++];
				byte g = inputScans[src++];
				byte b = inputScans[src++];

				outputScans[dstRow++] = channels[offset2 + (r & 255) + this.rOffsets[b & 255]];
				// The green offset is the sum of two entries, chosen by g and b, shifted right by
				// 16.
				outputScans[dstRow++] = channels[offset2 + (r & 255) + BitUtil
						.shiftRight((this.gOffsetsG[g & 255] + this.gOffsetsB[b & 255]), 16)];
				outputScans[dstRow++] = channels[offset2 + (r & 255) + this.bOffsets[g & 255]];
				outputScans[dstRow++] = -1;
			}
		}
	}

}
