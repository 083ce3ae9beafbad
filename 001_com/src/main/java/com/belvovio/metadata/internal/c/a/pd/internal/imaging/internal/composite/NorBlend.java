/*
 * Writes the bitwise NOR of the source and destination colours, in one of two modes picked by the
 * inherited simpleMode flag. Simple mode writes opaque results. The other mode composites the NOR
 * colour over the destination by source-over. In both modes, a pixel whose source fails the alpha
 * test is left unwritten.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NorBlend extends BlendBase
{
	public NorBlend(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints)
	{
		super(srcModel, dstModel, hints);
	}

	@Override
	public void compose(final Raster src, final Raster dstIn, final WritableRaster dstOut)
	{
		final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
		Object srcElements = this.srcModel.getDataElements(0, null);
		Object dstElements = this.dstModel.getDataElements(0, null);
		final int maxX = rectangle.x + rectangle.width;
		final int maxY = rectangle.y + rectangle.height;
		if (this.simpleMode)
		{
			for (int x = rectangle.x; x < maxX; ++x)
			{
				for (int y = rectangle.y; y < maxY; ++y)
				{
					srcElements = src.getDataElements(x, y, srcElements);
					final int srcArgb = this.srcModel.getRGB(srcElements);
					final int srcA = srcArgb >> 24 & 0xFF;
					// In simple mode, source alpha below 128 counts as transparent.
					if (srcA >= 128)
					{
						dstElements = dstIn.getDataElements(x, y, dstElements);
						final int dstArgb = this.dstModel.getRGB(dstElements);
						// Destination alpha is not tested here. src 0xFF102030 with dst 0xFF0A0B0C
						// ORs to 0xFF1A2B3C, and the NOT gives 0x00E5D4C3. The write then forces
						// the alpha, giving 0xFFE5D4C3.
						final int newArgb = ~(srcArgb | dstArgb);
						dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb | 0xFF000000, dstElements));
					}
				}
			}
		}
		else
		{
			for (int x = rectangle.x; x < maxX; ++x)
			{
				for (int y = rectangle.y; y < maxY; ++y)
				{
					srcElements = src.getDataElements(x, y, srcElements);
					final int srcArgb = this.srcModel.getRGB(srcElements);
					final int srcA = srcArgb >> 24 & 0xFF;
					if (srcA != 0)
					{
						dstElements = dstIn.getDataElements(x, y, dstElements);
						final int dstArgb = this.dstModel.getRGB(dstElements);
						// The alpha byte of the NOR is dropped. Only its colour bytes feed the
						// blend, and the alpha comes from srcA and dstA.
						final int norArgb = ~(srcArgb | dstArgb);
						final int dstA = dstArgb >> 24 & 0xFF;
						// Source-over of the blended colour onto the destination
						final float srcAlpha = srcA / 255.0f;
						final float blendR = ((norArgb & 0xFF0000) >> 16) / 255.0f * srcAlpha;
						final float blendG = ((norArgb & 0xFF00) >> 8) / 255.0f * srcAlpha;
						final float blendB = (norArgb & 0xFF) / 255.0f * srcAlpha;
						final float dstAlpha = dstA / 255.0f;
						final float dstR = ((dstArgb & 0xFF0000) >> 16) / 255.0f * dstAlpha;
						final float dstG = ((dstArgb & 0xFF00) >> 8) / 255.0f * dstAlpha;
						final float dstB = (dstArgb & 0xFF) / 255.0f * dstAlpha;
						// srcA is non-zero here, so outAlpha is positive and the divisions below
						// are defined. With srcA 255, the result is the NOR colour itself at full
						// alpha.
						final float outAlpha = srcAlpha + dstAlpha * (1.0f - srcAlpha);
						final int newA = Math.min(255, Math.round(outAlpha * 255.0f));
						final int newR = Math.min(255, Math.round((blendR + dstR * (1.0f - srcAlpha)) / outAlpha * 255.0f));
						final int newG = Math.min(255, Math.round((blendG + dstG * (1.0f - srcAlpha)) / outAlpha * 255.0f));
						final int newB = Math.min(255, Math.round((blendB + dstB * (1.0f - srcAlpha)) / outAlpha * 255.0f));
						final int newArgb = (newA << 24) + (newR << 16) + (newG << 8) + newB;
						dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb, dstElements));
					}
				}
			}
		}
	}
}
