/*
 * Turns four-byte pixels into four output bytes with floating-point arithmetic. The first three
 * bytes are inverted to fractions, their minimum becomes a fourth component, and the three
 * fractions are rescaled against it. sourceColorModel2.prepare() is invoked once per call, before
 * any pixel is read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class CmykToRgba32Converter extends BaseColorConverter
{
	public CmykToRgba32Converter(int width, int height, int bytesPerLine, ColorModel2 sourceColorModel2, ImageRectangle sourceFormat, ColorModel2 destinationColorModel2, int bitsPerPixel)
	{
		super(width, height, bytesPerLine, sourceColorModel2, sourceFormat.getBitsPerPixel(), destinationColorModel2, bitsPerPixel);
	}

	@Override
	protected void convertLine(byte[] sourceBytes, int sourceIndex, int y, int length, int lineNumbers, byte[] destinationBytes, int destinationIndex, int bytesPerLine)
	{
		sourceColorModel2.prepare();


		for(int rowIndex = 0; rowIndex < lineNumbers; ++rowIndex)
		{
			int startSourceIndex = sourceIndex + sourceLineSize * rowIndex;
			int targetPixelIndex = rowIndex * bytesPerLine + destinationIndex;
			int sourcePixelIndex = startSourceIndex;

			for(int columnIndex = 0; columnIndex < length; ++columnIndex)
			{
				byte c = sourceBytes[sourcePixelIndex++];
				byte m = sourceBytes[sourcePixelIndex++];
				byte yellow = sourceBytes[sourcePixelIndex++];
				// The fourth source byte is skipped
				sourcePixelIndex++;

				double cComponent = 1D - (c & 255) / 255D;
				double mComponent = 1D - (m & 255) / 255D;
				double yComponent = 1D - (yellow & 255) / 255D;
				// Starting the minimum at 1 keeps k within 0..1. Bytes 0, 128, 255 give fractions
				// 1.0, about 0.498 and 0.0, so k is 0.0.
				double kComponent = MathHelper.min(MathHelper.min(MathHelper.min(1D, cComponent), mComponent), yComponent);

				double r;
				double g;
				double b;
				// k reaches 1 only when all three bytes are 0. The divisor 1 - k would then be
				// zero, so the three outputs are forced to 0.
				if(MathHelper.abs(kComponent - 1D) < 0.001D)
				{
					r = 0D;
					g = 0D;
					b = 0D;
				}
				else
				{
					// Continuing the example with k at 0, the outputs are 1.0, 0.498 and 0.0,
					// written as 255, 127 and 0.
					r = (cComponent - kComponent) / (1D - kComponent);
					g = (mComponent - kComponent) / (1D - kComponent);
					b = (yComponent - kComponent) / (1D - kComponent);
				}

				// The value is clamped to 0..255 before the cast, so values above 127 keep their
				// unsigned bit pattern; 255.0 becomes 0xFF.
				destinationBytes[targetPixelIndex++] = (byte) MathHelper.max(0D, MathHelper.min(255D, 255D * r));
				destinationBytes[targetPixelIndex++] = (byte) MathHelper.max(0D, MathHelper.min(255D, 255D * g));
				destinationBytes[targetPixelIndex++] = (byte) MathHelper.max(0D, MathHelper.min(255D, 255D * b));
				// The fourth output byte is k scaled to 0..255; it is computed, not copied from
				// the source.
				destinationBytes[targetPixelIndex++] = (byte) MathHelper.max(0D, MathHelper.min(255D, 255D * kComponent));
			}
		}
	}
}
