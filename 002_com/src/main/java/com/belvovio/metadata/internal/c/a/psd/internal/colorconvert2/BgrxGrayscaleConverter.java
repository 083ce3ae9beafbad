/*
 * Converts four-byte pixels, read as blue, green, red and an unused fourth byte, into weighted
 * gray values written four destination bytes apart, row by row from the offsets the base converter
 * computes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.io.GrayByteWriter;

public class BgrxGrayscaleConverter extends BaseColorConverter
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
				sourcePixel++; //skip the fourth byte

				// Red weighs 0.2126, green 0.7152 and blue 0.0722, so white 255, 255, 255 sums to
				// 255.
				float gray = 0.2126F * (r & 0xFF) + 0.7152F * (g & 0xFF) + 0.0722F * (b & 0xFF);
				GrayByteWriter.ColorWriter.write(gray, result, destSpanOffset);
				destSpanOffset += 4;
			}
		}
	}
}
