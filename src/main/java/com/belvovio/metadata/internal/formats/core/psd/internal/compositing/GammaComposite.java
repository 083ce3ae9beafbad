/*
 * Wraps another composite so that pixels with a partly transparent source are blended in linear
 * light. Both inputs are converted with a 2.2 power table, the wrapped composite blends them, and
 * the output is brought back with the inverse power. Pixels whose source is fully opaque skip both
 * conversions. The context works pixel by pixel through the packed ARGB values of the source and
 * destination color models.
 */
package com.belvovio.metadata.internal.formats.core.psd.internal.compositing;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite
{
	public static class GammaTable
	{
		private static final GammaTable toLinear = new GammaTable(2.2);
		private static final GammaTable toSrgb = new GammaTable(0.45454545454545453);
		private int[] table;
		
		private GammaTable(double power)
		{
			table = buildTable(power);
		}

		/**
		 * Each entry is round(255 * (i / 255)^power); for 128 the 2.2 table gives 56, and the
		 * inverse table maps 56 back to 128.
		 */
		private int[] buildTable(double power)
		{
			int[] gamma = new int[256];
			for (int i = 0; i < gamma.length; i ++)
				gamma[i] = (int)(Math.round(255.0 * Math.pow(i / 255.0, power)));
			return gamma;
		}
		
		/**
		 * Alpha in the top byte passes through unchanged, while red, green and blue are each
		 * looked up in the table.
		 */
		public int apply(int color)
		{
			return ((color >> 24) & 0xff) << 24
				| (table[(color >> 16) & 0xff]) << 16
				| (table[(color >> 8) & 0xff]) << 8
				| (table[(color >> 0) & 0xff]) << 0;
		}
	}
	private Composite delegate;

	public GammaComposite(Composite delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
	{
		return new GammaCompositeContext(delegate.createContext(srcColorModel, dstColorModel, hints), srcColorModel, dstColorModel, hints);
	}

	private static class GammaCompositeContext implements CompositeContext
	{
		private CompositeContext delegate;
		private ColorModel srcModel;
		private ColorModel dstModel;
		private RenderingHints hints;
		
		public GammaCompositeContext(CompositeContext delegate, ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
		{
			this.delegate = delegate;
			this.srcModel = srcModel;
			this.dstModel = dstModel;
			this.hints = hints;
		}

		@Override
		public void dispose()
		{
			// Empty
		}

		@Override
		public void compose(java.awt.image.Raster src, java.awt.image.Raster dstIn, java.awt.image.WritableRaster dstOut)
		{
			// The delegate reads these converted copies, so src and dstIn themselves stay
			// untouched.
			WritableRaster adjustedSrc = src.createCompatibleWritableRaster();
			WritableRaster adjustedDstIn = dstIn.createCompatibleWritableRaster();

			// Only pixels in the overlap of both rasters' bounds are converted, and elem and elem2
			// are scratch buffers reused for every pixel.
			Rectangle availableArea = adjustedSrc.getBounds().intersection(adjustedDstIn.getBounds());

			Object elem = srcModel.getDataElements(0, null);
			Object elem2 = dstModel.getDataElements(0, null);

			int ex = availableArea.x + availableArea.width, dx = availableArea.x;
			int ey = availableArea.y + availableArea.height, dy = availableArea.y;
			int w = ex - dx, h = ey - dy;

			// Pixels with an opaque source; they are composed without gamma conversion
			Map<Integer, Boolean> progressMap = new HashMap<Integer, Boolean>();
			for (int x = availableArea.x; x < ex; x ++)
			{
				for (int y = availableArea.y; y < ey; y ++)
				{
					int srcColor = srcModel.getRGB(src.getDataElements(x, y, elem));
					int dstColor = dstModel.getRGB(dstIn.getDataElements(x, y, elem2));

					int srcAlpha = (srcColor >> 24) & 0xff;
					int dstAlpha = (dstColor >> 24) & 0xff;

					int alphaSum = srcAlpha;

					// Only the source alpha decides; an opaque source is marked so that the second
					// pass leaves its result unconverted.
					if (alphaSum == 255)
					{
						progressMap.put(x + y * w, true);
					}
					else
					{
						srcColor        = GammaTable.toLinear.apply(srcColor);
						dstColor        = GammaTable.toLinear.apply(dstColor);
					}

					adjustedSrc.setDataElements( x, y, srcModel.getDataElements(srcColor, elem) );
					adjustedDstIn.setDataElements( x, y, dstModel.getDataElements(dstColor, elem2) );
				}
			}

			delegate.compose(adjustedSrc, adjustedDstIn, dstOut);
			
			// When every pixel was opaque, there is nothing to convert back.
			if (progressMap.size() == w * h)
				return;

			// For pixels on which result of color blending have been calculated in linear space, so-called "srgb gamma"
			// should be applied, otherwise apply nothing

			for (int x = availableArea.x; x < ex; x ++)
			{
				for (int y = availableArea.y; y < ey; y ++)
				{
					// Keys use x + y * w, the same form as in the first pass, so a marked pixel is
					// found again here.
					if ( !progressMap.containsKey(x + y * w) )
					{
						int dstOutColor = dstModel.getRGB(dstOut.getDataElements(x, y, elem2));
						dstOutColor = GammaTable.toSrgb.apply(dstOutColor);
						dstOut.setDataElements(x, y, dstModel.getDataElements(dstOutColor, elem2));
					}
				}
			}
		}
	}
}
