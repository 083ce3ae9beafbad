/*
 * Rebuilds red, green and blue from each CMYK pixel and maps them through lookupTable, inherited
 * from LookupPixelConverter and never filled here, into three output bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToIndexedConverter extends LookupPixelConverter
{
	@Override
	protected void convertLine(byte[] data, int dataStart, int bitOffset, int width, int height, byte[] result, int resultStart, int srcStride)
	{
		double c, m, y1, k;
		byte r, g, b;
		for (int y = 0; y < height; y++)
		{
			int rowStart = dataStart + sourceLineSize * y;
			int resultNdx = y * srcStride + resultStart;

			for (int x = 0; x < width; x++)
			{
				// The source position is recomputed from x and the source format's channel count,
				// so only the first four channels of each pixel are read and any further channels
				// are stepped over.
				int offset = x * sourceFormat.getChannelsCount();
				int dataNdx = offset + rowStart;
				c = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				m = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				y1 = 1 - ((data[dataNdx++] & 0xFF) / 255.0);
				k = 1 - ((data[dataNdx] & 0xFF) / 255.0);

				// Components are clamped to 0..255 before the byte conversion and later read back
				// unsigned with & 0xFF, so each one selects one of the 256 entries in its
				// 256-entry table block.
				r = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - c) * (1 - k)))));
				g = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - m) * (1 - k)))));
				b = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1 - y1) * (1 - k)))));
				// each output component is the sum of weighted table entries, shifted down by 16 bits
				result[resultNdx++] = (byte)((lookupTable[(r & 0xFF) + 0x000] + lookupTable[(g & 0xFF) + 0x100] + lookupTable[(b & 0xFF) + 0x200]) >> 16);
				result[resultNdx++] = (byte)((lookupTable[(r & 0xFF) + 0x300] + lookupTable[(g & 0xFF) + 0x400] + lookupTable[(b & 0xFF) + 0x500]) >> 16);
				result[resultNdx++] = (byte)((lookupTable[(r & 0xFF) + 0x500] + lookupTable[(g & 0xFF) + 0x600] + lookupTable[(b & 0xFF) + 0x700]) >> 16);
			}
		}
	}
}
