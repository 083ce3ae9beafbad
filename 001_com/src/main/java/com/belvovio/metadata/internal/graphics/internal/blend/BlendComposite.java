/*
 * A Composite whose contexts blend source and destination channel by channel, using the
 * BlendSettings passed to the constructor. The context reads the blend alpha once per compose call
 * and the blend mode once per pixel, so changes to the settings object show up in later compose
 * calls. Mode 0 mixes source and destination linearly by the blend alpha. Any other mode weights
 * the source by the blend alpha and the destination by one minus the source pixel's alpha.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import com.belvovio.metadata.internal.rendering.core.graphics.internal.effects.BlendSettings;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class BlendComposite implements Composite {
	private BlendSettings settings;

	public BlendComposite(BlendSettings data) {
		settings = data;
	}

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new BlendContext(srcColorModel, dstColorModel, hints);
	}

	private class BlendContext implements CompositeContext {
		private ColorModel srcModel;
		private ColorModel dstModel;

		private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
			srcModel = srcColorModel;
			dstModel = dstColorModel;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void compose(Raster src, Raster dst, WritableRaster dstOut) {
			Rectangle rect = src.getBounds().intersection(dst.getBounds());

			Object srcPixel = srcModel.getDataElements(0, null);
			Object dstPixel = dstModel.getDataElements(0, null);

			final int x1 = rect.x + rect.width;
			final int y1 = rect.y + rect.height;

			// The value is masked to 0..255 so that the blend helpers can use it as a fraction of
			// 255.
			final int blendAlpha = (settings.getBlendAlpha() & 0xFF);

			for (int x = rect.x; x < x1; x++) {
				for (int y = rect.y; y < y1; y++) {

					int srcArgb = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
					int srcA = (srcArgb >> 24) & 0xFF;
					int srcR = (srcArgb >> 16) & 0xFF;
					int srcG = (srcArgb >> 8) & 0xFF;
					int srcB = (srcArgb >> 0) & 0xFF;
					int dstArgb = dstModel.getRGB(dst.getDataElements(x, y, dstPixel));
					int dstA = (dstArgb >> 24) & 0xFF;
					int dstR = (dstArgb >> 16) & 0xFF;
					int dstG = (dstArgb >> 8) & 0xFF;
					int dstB = (dstArgb >> 0) & 0xFF;

					int r, g, b, a;

					// Example for mode 0 with a blend alpha of 64: source 200 and destination 100
					// give 200*0.251 + 100*0.749, which is 125 after truncation.
					if (settings.getBlendMode()==0) {
						r = blendChannel(srcR, dstR, blendAlpha);
						g = blendChannel(srcG, dstG, blendAlpha);
						b = blendChannel(srcB, dstB, blendAlpha);
						a = blendChannel(srcA, dstA, blendAlpha);
					}
					else
					{
						// destination weight taken from the source alpha
						r = blendChannel(srcR, dstR, blendAlpha, srcA);
						g = blendChannel(srcG, dstG, blendAlpha, srcA);
						b = blendChannel(srcB, dstB, blendAlpha, srcA);
						a = blendChannel(srcA, dstA, blendAlpha, srcA);
					}


					dstOut.setDataElements(x, y, dstModel.getDataElements((a << 24) + (r << 16) + (g << 8) + (b << 0), dstPixel));
				}
			}
		}

		private int blendChannel(int colorSrc, int colorDst, int blendFactor) {
			// The cast truncates toward zero instead of rounding.
			int val = (int) ((colorSrc * (blendFactor / 255.0f)) + (colorDst * (1.0f - (blendFactor / 255.0f))));
			return val > 255 ? 255 : val;
		}

		/**
		 * The two weights need not add up to one. With a blend alpha of 255 and a source alpha of
		 * 0, source 200 plus destination 100 gives 300, so the cap at 255 is needed.
		 */
		private int blendChannel(int colorSrc, int colorDst, int blendFactor, int srcAlpha) {
			int val = (int) ((colorSrc * (blendFactor / 255.0f)) + (colorDst * (1.0f - (srcAlpha / 255.0f))));
			return val > 255 ? 255 : val;
		}
	}

}
