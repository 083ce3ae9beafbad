/*
 * ORs the source colour into the destination, in one of two modes picked by the inherited
 * simpleMode flag. Simple mode treats alpha as on or off and writes the OR as an opaque pixel. The
 * other mode composites the OR colour over the destination by source-over. In both modes, a nearly
 * transparent destination instead receives white whose alpha comes from the source's mean grey
 * level.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrBlend extends BlendBase
{
	public OrBlend(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints)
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
		// In both modes, pixels that fail the source alpha test are not written to dstOut.
		if (this.simpleMode)
		{
			for (int x = rectangle.x; x < maxX; ++x)
			{
				for (int y = rectangle.y; y < maxY; ++y)
				{
					srcElements = src.getDataElements(x, y, srcElements);
					int srcArgb = this.srcModel.getRGB(srcElements);
					final int srcA = srcArgb >> 24 & 0xFF;
					// In simple mode, source alpha below 128 counts as transparent.
					if (srcA >= 128)
					{
						dstElements = dstIn.getDataElements(x, y, dstElements);
						final int dstArgb = this.dstModel.getRGB(dstElements);
						// Destination alpha of 25 or less is treated as empty.
						if ((dstArgb >> 24 & 0xFF) > 25)
						{
							// src 0xFF102030 with dst 0xFF0A0B0C gives 0xFF1A2B3C. OR-ing in
							// 0xFF000000 keeps the result opaque.
							srcArgb |= dstArgb | 0xFF000000;
						}
						else
						{
							// This gives white with its alpha set to the mean of the source RGB,
							// so (90, 120, 150) gives 0x78FFFFFF. Here that alpha is written as it
							// stands.
							srcArgb = (0xFFFFFF | (((srcArgb & 0xFF0000) >> 16) + ((srcArgb & 0xFF00) >> 8) + (srcArgb & 0xFF)) / 3 << 24);
						}
						dstOut.setDataElements(x, y, this.dstModel.getDataElements(srcArgb, dstElements));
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
					// In this mode any non-zero source alpha takes part, which keeps outAlpha
					// below positive.
					if (srcA != 0)
					{
						dstElements = dstIn.getDataElements(x, y, dstElements);
						final int dstArgb = this.dstModel.getRGB(dstElements);
						final int dstA = dstArgb >> 24 & 0xFF;
						if (dstA > 25)
						{
							// Source-over of the blended colour onto the destination
							final int blendedArgb = srcArgb | dstArgb;
							final float srcAlpha = srcA / 255.0f;
							final float blendR = ((blendedArgb & 0xFF0000) >> 16) / 255.0f * srcAlpha;
							final float blendG = ((blendedArgb & 0xFF00) >> 8) / 255.0f * srcAlpha;
							final float blendB = (blendedArgb & 0xFF) / 255.0f * srcAlpha;
							final float dstAlpha = dstA / 255.0f;
							final float dstR = ((dstArgb & 0xFF0000) >> 16) / 255.0f * dstAlpha;
							final float dstG = ((dstArgb & 0xFF00) >> 8) / 255.0f * dstAlpha;
							final float dstB = (dstArgb & 0xFF) / 255.0f * dstAlpha;
							// With srcA 128 over dstA 255, outAlpha is 1.0. A blended red of 255
							// over a destination red of 0 then gives 0.502 * 255, which rounds to
							// 128.
							final float outAlpha = srcAlpha + dstAlpha * (1.0f - srcAlpha);
							final int newA = Math.min(255, Math.round(outAlpha * 255.0f));
							final int newR = Math.min(255, Math.round((blendR + dstR * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newG = Math.min(255, Math.round((blendG + dstG * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newB = Math.min(255, Math.round((blendB + dstB * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newArgb = (newA << 24) + (newR << 16) + (newG << 8) + newB;
							dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb, dstElements));
						}
						else
						{
							// The grey level is scaled by source alpha. A mean of 120 with srcA
							// 128 gives 60 as the alpha of white.
							final int newArgb2 = 0xFFFFFF | (((srcArgb & 0xFF0000) >> 16) + ((srcArgb & 0xFF00) >> 8) + (srcArgb & 0xFF)) / 3 * srcA / 255 << 24;
							dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb2, dstElements));
						}
					}
				}
			}
		}
	}
}
