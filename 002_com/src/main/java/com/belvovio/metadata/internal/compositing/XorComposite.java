package com.belvovio.metadata.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Realization of composite operation "XOR"
 */
public final class XorComposite extends CompositeBase {
	/**
	 * Initializes a new instance of the "XOR" composite
	 * 
	 * @param srcColorModel The source ColorModel used to interpret pixel data passed to the compose method in the src Raster.
	 * @param dstColorModel The destination ColorModel used to interpret pixel data passed to the compose method in the dstIn and dstOut
	 * Rasters.
	 * @param renderingHints Rendering hints
	 */
	public XorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
		super(srcColorModel, dstColorModel, renderingHints);
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
		final Rectangle bounds = src.getBounds().intersection(
				dstIn.getBounds());

		Object srcPix = srcModel.getDataElements(0, null);
		Object dstPix = dstModel.getDataElements(0, null);

		final int maxX = bounds.x + bounds.width;
		final int maxY = bounds.y + bounds.height;

		int op;
		int cp;
		if (opaque) {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					op = srcModel.getRGB(src.getDataElements(x, y, srcPix));
					cp = dstModel.getRGB(dstIn
							.getDataElements(x, y, dstPix));

					// Equal source and destination XOR to zero, and that zero stays fully
					// transparent; any other result is made opaque.
					cp ^= op;

					if (cp != 0x00000000)
						cp |= 0xFF000000;

					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		} else {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					op = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					int alphaTop = (op >> 24) & 0xff;

					// Half-transparent or pure black sources are skipped; XOR with black would
					// leave the destination color unchanged anyway.
					if ((alphaTop < 128) || (op & 0x00ffffff) == 0x00000000) {
						// src mostly transparent or black -> Dest
						dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, dstPix));
						continue;
					}

					cp = dstModel.getRGB(dstIn
							.getDataElements(x, y, dstPix));

					// Identical ARGB values clear the pixel to transparent black instead of
					// blending.
					if (op == cp)
						dstOut.setDataElements(x, y, dstModel.getDataElements(0x00000000, dstPix));
					else {
						int alphaBot = (cp >> 24) & 0xff;
						int combined = cp ^ op;

						float aS = (float) alphaTop / 0xFF;
						float rS = (float) ((combined & 0xFF0000) >> 16) / 0xFF * aS;
						float gS = (float) ((combined & 0xFF00) >> 8) / 0xFF * aS;
						float bS = (float) (combined & 0xFF) / 0xFF * aS;

						float aD = (float) alphaBot / 0xFF;
						float rD = (float) ((cp & 0xFF0000) >> 16) / 0xFF * aD;
						float gD = (float) ((cp & 0xFF00) >> 8) / 0xFF * aD;
						float bD = (float) (cp & 0xFF) / 0xFF * aD;

						// Only reached when op differs from cp and alphaTop is at least 128, so
						// alpha is nonzero.
						float alpha = aS + aD * (1 - aS);
						float r = (rS + rD * (1 - aS)) / alpha;
						float g = (gS + gD * (1 - aS)) / alpha;
						float b = (bS + bD * (1 - aS)) / alpha;

						cp = (Math.min(255, Math.round(alpha * 0xFF)) << 24)
								+ (Math.min(255, Math.round(r * 0xFF)) << 16)
								+ (Math.min(255, Math.round(g * 0xFF)) << 8)
								+ Math.min(255, Math.round(b * 0xFF));

						dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
					}
				}
		}
	}
}
