/*
 * Converts three-byte pixels into weighted gray values written four destination bytes apart,
 * reading each row from the offset and line size the base converter supplies.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.io.GrayByteWriter;

public class RgbGrayscaleConverter extends BaseColorConverter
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
				// Java evaluates the operands left to right, so the first byte gets the 0.2126
				// weight and the third gets the 0.0722 weight.
				float gray = 0.2126F * (lineSource[sourcePixel++] & 0xFF) + 0.7152F * (lineSource[sourcePixel++] & 0xFF) + 0.0722F * (lineSource[sourcePixel++] & 0xFF);
				GrayByteWriter.ColorWriter.write(gray, result, destSpanOffset);
				destSpanOffset += 4;
			}
		}
	}
}
