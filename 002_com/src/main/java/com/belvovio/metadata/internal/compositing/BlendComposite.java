/*
 * Blends each source pixel with the destination pixel, using the factor and mode from a
 * CompositeOptions rule. createContext returns an inner context that reads the enclosing
 * composite's rule on every compose call. compose walks the overlap of the source and destination
 * rasters, reads both pixels as ARGB through their color models, blends each channel and writes
 * the packed result back through the destination model.
 */
package com.belvovio.metadata.internal.compositing;

import com.belvovio.metadata.internal.core.graphics.shared.internal.bitblt.CompositeOptions;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class BlendComposite implements Composite {

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
			RenderingHints renderingHints) {
		return new BlendContext(srcColorModel, dstColorModel, renderingHints);
	}

	private class BlendContext implements CompositeContext {
		private ColorModel srcModel;
		private ColorModel dstModel;

		private BlendContext(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
			srcModel = sourceModel;
			dstModel = destinationModel;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
			final Rectangle bounds = src.getBounds().intersection(dstIn.getBounds());

			Object srcPix = srcModel.getDataElements(0, null);
			Object dstPix = dstModel.getDataElements(0, null);

			final int maxX = bounds.x + bounds.width;
			final int maxY = bounds.y + bounds.height;

			// The rule's alpha is masked to 0..255 and used as the weight of every channel, alpha
			// included.
			int factor = rule.getAlpha() & 0xFF;

			for (int x = bounds.x; x < maxX; ++x) {
				for (int y = bounds.y; y < maxY; ++y) {
					int sp = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					int sA = (sp >> 24) & 0xFF;
					int sR = (sp >> 16) & 0xFF;
					int sG = (sp >> 8) & 0xFF;
					int sB = (sp >> 0) & 0xFF;

					int dp = dstModel.getRGB(dstIn.getDataElements(x, y, dstPix));
					int dA = (dp >> 24) & 0xFF;
					int dR = (dp >> 16) & 0xFF;
					int dG = (dp >> 8) & 0xFF;
					int dB = (dp >> 0) & 0xFF;

					int resA;
					int resR;
					int resG;
					int resB;

					// mode 0 weights the destination by the factor, any other mode by the source alpha
					if (rule.getMode() == 0) {
						// Example with factor 128, source 200 and destination 100: 200*0.502 +
						// 100*0.498 gives about 150.2, truncated to 150.
						resR = blendChannel(sR, dR, factor);
						resG = blendChannel(sG, dG, factor);
						resB = blendChannel(sB, dB, factor);
						resA = blendChannel(sA, dA, factor);
					} else {
						resR = blendChannelAlpha(sR, dR, factor, sA);
						resG = blendChannelAlpha(sG, dG, factor, sA);
						resB = blendChannelAlpha(sB, dB, factor, sA);
						resA = blendChannelAlpha(sA, dA, factor, sA);
					}
					// Each channel is already between 0 and 255, so adding the shifted channels
					// packs them without overlap.
					sp = (resA << 24) + (resR << 16) + (resG << 8) + (resB << 0);

					dstOut.setDataElements(x, y, dstModel.getDataElements(sp, dstPix));
				}
			}
		}

		private int blendChannel(int s, int d, int factor) {
			// The cast truncates rather than rounds. For a factor of 0..255 the result stays at or
			// below 255, so only the upper bound is checked.
			int res = (int) ((s) * (factor / 255.0f) + (d) * (1 - factor / 255.0f));
			if (res > 255)
				res = 255;
			return res;
		}

		private int blendChannelAlpha(int s, int d, int factor, int sA) {
			// The destination weight comes from the source alpha rather than the factor, so the
			// sum can exceed 255. For example, s=255, f=255, sA=0 and d=255 give 510, which is
			// capped to 255.
			int res = (int) ((s) * (factor / 255.0f) + (d) * (1 - sA / 255.0f));
			if (res > 255)
				res = 255;
			return res;
		}
	}

	private CompositeOptions rule;

	public BlendComposite(CompositeOptions rule) {
		super();
		this.rule = rule;
	}
}
