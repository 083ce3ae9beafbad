/*
 * Blends a source raster into a destination pixel by pixel as a Java 2D Composite, using weights
 * taken from a BitmapRecord. createContext returns an inner context bound to the two colour
 * models. Its compose method reads the record's blend mode and alpha mode through the outer
 * instance and picks one of two per-channel formulas.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.BitmapRecord;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class BlendComposite implements Composite
{
	/**
	 * The record is read at compose time rather than copied, so a change to it shows up in
	 * contexts that were created earlier.
	 */
	private BitmapRecord settings;

	public BlendComposite(final BitmapRecord settings)
	{
		this.settings = settings;
	}

	@Override
	public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints)
	{
		// The rendering hints reach the context constructor, but the context does not keep them.
		return new BlendContext(srcColorModel, dstColorModel, hints);
	}

	private class BlendContext implements CompositeContext
	{
		private ColorModel srcModel;
		private ColorModel dstModel;

		private BlendContext(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints) {
			this.srcModel = srcColorModel;
			this.dstModel = dstColorModel;
		}

		@Override
		public void compose(final Raster src, final Raster dstIn, final WritableRaster dstOut)
		{
			// Only the overlap of the two rasters is visited. When the rasters do not meet, the
			// loops below run zero times.
			final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
			// Passing null makes each model allocate an element buffer. The loop then reuses that
			// buffer for every pixel it reads and writes.
			Object srcElements = this.srcModel.getDataElements(0, null);
			Object dstElements = this.dstModel.getDataElements(0, null);
			final int maxX = rectangle.x + rectangle.width;
			final int maxY = rectangle.y + rectangle.height;
			// The low eight bits of the blend mode act as the source weight, in the range 0 to
			// 255.
			final int opacity = BlendComposite.this.settings.getBlendMode() & 0xFF;
			for (int x = rectangle.x; x < maxX; ++x)
			{
				for (int y = rectangle.y; y < maxY; ++y)
				{
					srcElements = src.getDataElements(x, y, srcElements);
					final int srcArgb = this.srcModel.getRGB(srcElements);
					final int srcA = srcArgb >> 24 & 0xFF;
					final int srcR = srcArgb >> 16 & 0xFF;
					final int srcG = srcArgb >> 8 & 0xFF;
					final int srcB = srcArgb >> 0 & 0xFF;
					dstElements = dstIn.getDataElements(x, y, dstElements);
					final int dstArgb = this.dstModel.getRGB(dstElements);
					final int dstA = dstArgb >> 24 & 0xFF;
					final int dstR = dstArgb >> 16 & 0xFF;
					final int dstG = dstArgb >> 8 & 0xFF;
					final int dstB = dstArgb >> 0 & 0xFF;
					int finalR;
					int finalG;
					int finalB;
					int finalA;
					// Alpha mode 0 weights the destination by the inverse opacity, otherwise by the inverse source alpha
					if (BlendComposite.this.settings.getAlphaMode() == 0)
					{
						finalR = this.blendChannel(srcR, dstR, opacity);
						finalG = this.blendChannel(srcG, dstG, opacity);
						finalB = this.blendChannel(srcB, dstB, opacity);
						finalA = this.blendChannel(srcA, dstA, opacity);
					}
					else
					{
						finalR = this.blendChannelWithSourceAlpha(srcR, dstR, opacity, srcA);
						finalG = this.blendChannelWithSourceAlpha(srcG, dstG, opacity, srcA);
						finalB = this.blendChannelWithSourceAlpha(srcB, dstB, opacity, srcA);
						finalA = this.blendChannelWithSourceAlpha(srcA, dstA, opacity, srcA);
					}
					// Every channel here lies between 0 and 255, so adding the shifted parts packs
					// them exactly as a bitwise OR would.
					final int finalArgb = (finalA << 24) + (finalR << 16) + (finalG << 8) + (finalB << 0);
					dstOut.setDataElements(x, y, this.dstModel.getDataElements(finalArgb, dstElements));
				}
			}
		}

		@Override
		public void dispose()
		{
		}

		private int blendChannel(final int srcC, final int dstC, final int opacity)
		{
			// This is a linear mix, truncated toward zero. With opacity 128, src 200 and dst 100,
			// it gives 100.4 + 49.8 = 150.2, which becomes 150.
			int result = (int)(srcC * (opacity / 255.0f) + dstC * (1.0f - opacity / 255.0f));
			if (result > 255)
			{
				result = 255;
			}
			return result;
		}

		private int blendChannelWithSourceAlpha(final int srcC, final int dstC, final int opacity, final int srcAlpha)
		{
			// The two weights need not sum to one, hence the clamp. Opacity 255 with source alpha
			// 0 adds both channels, so 200 + 100 = 300 is clipped to 255. Opacity 128 with source
			// alpha 255 gives 100.4 + 0, which becomes 100.
			int result = (int)(srcC * (opacity / 255.0f) + dstC * (1.0f - srcAlpha / 255.0f));
			if (result > 255)
			{
				result = 255;
			}
			return result;
		}
	}
}
