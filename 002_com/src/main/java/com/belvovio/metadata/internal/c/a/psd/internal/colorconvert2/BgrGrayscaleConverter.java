/*
 * Converts three-byte pixels, stored blue, green, red, into weighted gray values written four
 * destination bytes apart, row by row from the offsets the base converter computes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.io.GrayByteWriter;

public class BgrGrayscaleConverter extends BaseColorConverter
{
	@Override
	protected void convertLine(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize)
	{
		for (int i = 0; i < height; i++)
		{
			int sourceLineOffset = sourceOffset + this.srcLineSize * i;
			int resultLineOffset = i * destLineSize + resultOffset;
			int sourcePixel = sourceLineOffset;
			int destSpanOffset = resultLineOffset;
			for (int j = 0; j < count; j++)
			{
				int b = lineSource[sourcePixel++];
				int g = lineSource[sourcePixel++];
				int r = lineSource[sourcePixel++];

				// The weights sum to 1, so white maps to 255 and pure green 255 to about 182.4.
				float gray = 0.2126F * (r & 0xFF) + 0.7152F * (g & 0xFF) + 0.0722F * (b & 0xFF);
				GrayByteWriter.ColorWriter.write(gray, result, destSpanOffset);
				destSpanOffset += 4;
			}
		}
	}
}
