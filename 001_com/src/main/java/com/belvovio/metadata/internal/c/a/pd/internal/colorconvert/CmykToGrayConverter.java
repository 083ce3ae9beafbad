/*
 * Converts four-byte source pixels into one luminance byte each, as the per-line step of the
 * BaseColorConverter it extends. The bytes are read in the order c, m, y, k. The constructor only
 * forwards its arguments and passes sourceRectangle.copy() in place of the rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class CmykToGrayConverter extends BaseColorConverter
{
	public CmykToGrayConverter(int x, int y, int width, ColorModel2 sourceColorModel, ImageRectangle sourceRectangle, ColorModel2 destinationColorModel, int stride)
	{
		super(x, y, width, sourceColorModel, sourceRectangle.copy(), destinationColorModel, stride);
	}

	@Override
	protected void convertLine(byte[] srcData, int sourceOffsetCompute, int sourceDataLineSize, int lineLength, int bytesPerLine, byte[] destinationData, int destinationOffset,
	                           int lineSize)
	{
		// Despite its name, j counts lines: each pass moves sourceStride further into srcData and
		// lineSize further into destinationData, then converts lineLength pixels.
		for (int j = 0; j < bytesPerLine; j++)
		{
			int sourceOffset = sourceOffsetCompute + sourceStride * j;
			int destOffset = destinationOffset + j * lineSize;
			int o = sourceOffset;
			for (int i = 0; i < lineLength; i++)
			{
				// Each byte is inverted to 0..1 here and inverted back below, so r works out to c
				// byte × k byte / 255; a k byte of 0 gives luminance 0 whatever the other bytes
				// hold.
				double c = 1 - (srcData[o++] & 0xff) / 255.0;
				double m = 1 - (srcData[o++] & 0xff) / 255.0;
				double y = 1 - (srcData[o++] & 0xff) / 255.0;
				double k = 1 - (srcData[o++] & 0xff) / 255.0;

				double r = MathHelper.max(0, MathHelper.min(255, 255 * (1 - c) * (1 - k)));
				double g = MathHelper.max(0, MathHelper.min(255, 255 * (1 - m) * (1 - k)));
				double b = MathHelper.max(0, MathHelper.min(255, 255 * (1 - y) * (1 - k)));

				// Rec. 709 luma weights
				double luminance = 0.2126 * r + 0.7152 * g + 0.0722 * b;

				// The cast drops the fraction, and levels above 127 wrap to negative bytes that
				// still carry the unsigned value.
				destinationData[destOffset++] = (byte) luminance;
			}
		}
	}
}
