package com.belvovio.metadata.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Realization of composite operation "AND"
 */
public final class AndComposite extends CompositeBase {
	/**
	 * Initializes a new instance of the "AND" composite
	 * 
	 * @param srcColorModel The source ColorModel used to interpret pixel data passed to the compose method in the src Raster.
	 * @param dstColorModel The destination ColorModel used to interpret pixel data passed to the compose method in the dstIn and dstOut
	 * Rasters.
	 * @param renderingHints Rendering hints
	 */
	public AndComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
		super(srcColorModel, dstColorModel, renderingHints);
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		// Only the overlap of source and destination is composed; an empty intersection gives
		// zero-width bounds and both loops run no times.
		final Rectangle bounds = src.getBounds().intersection(
				dstIn.getBounds());

		// Scratch pixel buffers are reused for every read and write, so no array is allocated per
		// pixel.
		Object srcPix = srcModel.getDataElements(0, null);
		Object dstPix = dstModel.getDataElements(0, null);

		final int maxX = bounds.x + bounds.width;
		final int maxY = bounds.y + bounds.height;

		if (opaque) {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					int op = srcModel.getRGB(src.getDataElements(x, y, srcPix));
					int cp = dstModel
							.getRGB(dstIn.getDataElements(x, y, dstPix));

					// A fully transparent black destination lets the source color through with
					// full alpha instead of ANDing it to zero.
					if (cp == 0x00000000)
						op |= 0xFF000000;
					else
						op &= cp;

					// In opaque mode the result always gets alpha 255, whatever alpha the AND
					// left.
					cp = op | 0xFF000000;
					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		} else {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					int op = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					int alphaTop = (op >> 24) & 0xff;

					// Only a source alpha of exactly zero leaves the destination untouched; any
					// other alpha writes a pixel.
					if (alphaTop == 0x00000000)
						// src transparent -> Dest
						continue;

					int cp = dstModel
							.getRGB(dstIn.getDataElements(x, y, dstPix));

					int alphaBot = (cp >> 24) & 0xff;

					// destination not (almost) transparent: blend the combined color over it
					if (alphaBot > 25) {
						int combined = cp & op;

						float aS = (float) alphaTop / 0xFF;
						float rS = (float) ((combined & 0xFF0000) >> 16) / 0xFF * aS;
						float gS = (float) ((combined & 0xFF00) >> 8) / 0xFF * aS;
						float bS = (float) (combined & 0xFF) / 0xFF * aS;

						float aD = (float) alphaBot / 0xFF;
						float rD = (float) ((cp & 0xFF0000) >> 16) / 0xFF * aD;
						float gD = (float) ((cp & 0xFF00) >> 8) / 0xFF * aD;
						float bD = (float) (cp & 0xFF) / 0xFF * aD;

						// Source-over in premultiplied form: alpha is at least aS, which is
						// nonzero here, so the divisions cannot be by zero.
						float alpha = aS + aD * (1 - aS);
						float r = (rS + rD * (1 - aS)) / alpha;
						float g = (gS + gD * (1 - aS)) / alpha;
						float b = (bS + bD * (1 - aS)) / alpha;

						// Each channel is clamped to 255 because float rounding can push it just
						// past 1.0.
						cp = (Math.min(255, Math.round(alpha * 0xFF)) << 24)
								+ (Math.min(255, Math.round(r * 0xFF)) << 16)
								+ (Math.min(255, Math.round(g * 0xFF)) << 8)
								+ Math.min(255, Math.round(b * 0xFF));
					} else {
						int dRed = (op & 0xFF0000) >> 16;
						int dGreen = (op & 0xFF00) >> 8;
						int dBlue = op & 0xFF;

						// Over a nearly transparent destination only an alpha mask is written,
						// from the source brightness; color bits stay zero. A white source
						// (255,255,255) gives 0, a black one 255.
						cp = 255 - (dRed + dGreen + dBlue) / 3;

						// Scaled by source alpha, e.g. mask 255 at alphaTop 128 gives 128.
						cp = cp * alphaTop / 255;
						cp = cp << 24;
					}
					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		}
	}
}
