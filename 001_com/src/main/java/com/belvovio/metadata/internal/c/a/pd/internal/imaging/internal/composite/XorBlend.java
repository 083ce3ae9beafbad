/*
 * XORs source and destination pixels, in one of two modes picked by the inherited simpleMode flag.
 * Simple mode XORs the whole ARGB words for every pixel in the overlap, with no alpha test. The
 * other mode handles only strong, non-black source pixels. It clears pixels equal to the source
 * and composites the XOR colour over the rest by source-over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorBlend extends BlendBase
{
	public XorBlend(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints)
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
					dstElements = dstIn.getDataElements(x, y, dstElements);
					final int dstArgb = this.dstModel.getRGB(dstElements);
					// The alpha byte takes part in the XOR. Identical pixels give 0, which is
					// written as transparent black, and any other result is forced opaque. For
					// example, 0xFF102030 ^ 0xFF0A0B0C = 0x001A2B3C, which becomes 0xFF1A2B3C.
					int newArgb = srcArgb ^ dstArgb;
					if (newArgb != 0)
					{
						newArgb |= 0xFF000000;
					}
					dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb, dstElements));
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
					// The source needs alpha of 128 or more and a non-black colour. Faint or black
					// source pixels leave the destination unwritten.
					if (srcA >= 128 && (srcArgb & 0xFFFFFF) != 0x0)
					{
						dstElements = dstIn.getDataElements(x, y, dstElements);
						final int dstArgb = this.dstModel.getRGB(dstElements);
						final int dstA = dstArgb >> 24 & 0xFF;
						// Equality covers the whole word, alpha included. A match writes 0, which
						// is transparent black.
						if (srcArgb == dstArgb)
						{
							dstOut.setDataElements(x, y, this.dstModel.getDataElements(0x0, dstElements));
						}
						else
						{
							// Source-over of the blended colour onto the destination
							final int newArgb2 = srcArgb ^ dstArgb;
							// Only the colour bytes of the XOR feed the blend. Its alpha byte is
							// ignored in favour of srcA and dstA.
							final float srcAlpha = srcA / 255.0f;
							final float blendR = ((newArgb2 & 0xFF0000) >> 16) / 255.0f * srcAlpha;
							final float blendG = ((newArgb2 & 0xFF00) >> 8) / 255.0f * srcAlpha;
							final float blendB = (newArgb2 & 0xFF) / 255.0f * srcAlpha;
							final float dstAlpha = dstA / 255.0f;
							final float dstR = ((dstArgb & 0xFF0000) >> 16) / 255.0f * dstAlpha;
							final float dstG = ((dstArgb & 0xFF00) >> 8) / 255.0f * dstAlpha;
							final float dstB = (dstArgb & 0xFF) / 255.0f * dstAlpha;
							// srcA is at least 128 here, so outAlpha is at least about 0.5 and the
							// divisions below stay defined.
							final float outAlpha = srcAlpha + dstAlpha * (1.0f - srcAlpha);
							final int newA = Math.min(255, Math.round(outAlpha * 255.0f));
							final int newR = Math.min(255, Math.round((blendR + dstR * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newG = Math.min(255, Math.round((blendG + dstG * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newB = Math.min(255, Math.round((blendB + dstB * (1.0f - srcAlpha)) / outAlpha * 255.0f));
							final int newArgb3 = (newA << 24) + (newR << 16) + (newG << 8) + newB;
							dstOut.setDataElements(x, y, this.dstModel.getDataElements(newArgb3, dstElements));
						}
					}
				}
			}
		}
	}
}
