package com.belvovio.metadata.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Realization of composite operation "AND_NOT"
 */
public final class AndNotComposite extends CompositeBase {
	/**
	 * Initializes a new instance of the "AND_NOT" composite
	 * 
	 * @param srcColorModel The source ColorModel used to interpret pixel data passed to the compose method in the src Raster.
	 * @param dstColorModel The destination ColorModel used to interpret pixel data passed to the compose method in the dstIn and dstOut
	 * Rasters.
	 * @param renderingHints Rendering hints
	 */
	public AndNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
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

					// Sources with alpha below 128 leave the destination pixel unchanged.
					if (((op >> 24) & 0xff) < 128)
						continue;

					cp = dstModel.getRGB(dstIn
							.getDataElements(x, y, dstPix));

					int alphaBot = (cp >> 24) & 0xff;

					// destination not (almost) transparent: combine colors directly
					if (alphaBot > 25) {
						// Clears every destination bit set in the source, then forces full alpha.
						cp = (~op) & (cp);
						cp |= 0xFF000000;
					} else {
						int dRed = (op & 0xFF0000) >> 16;
						int dGreen = (op & 0xFF00) >> 8;
						int dBlue = op & 0xFF;

						// Only an alpha mask is written, equal to the source channel average: 255
						// - (0xff & ~avg) is avg for 0..255. A white source gives 255, a black one
						// 0.
						cp = 255 - (0xff & ~((dRed + dGreen + dBlue) / 3));
						cp = cp << 24;
					}
					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		} else {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					op = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					int alphaTop = (op >> 24) & 0xff;

					// Only alpha exactly zero is skipped here, unlike the 128 threshold in opaque
					// mode.
					if (alphaTop == 0)
						// src transparent -> Dest
						continue;

					cp = dstModel.getRGB(dstIn
							.getDataElements(x, y, dstPix));

					int alphaBot = (cp >> 24) & 0xff;

					// The threshold 25 out of 255 treats a destination at about 10% opacity or
					// less as empty.
					if (alphaBot > 25) {
						int combined = (~op) & (cp);

						float aS = (float) alphaTop / 0xFF;
						float rS = (float) ((combined & 0xFF0000) >> 16) / 0xFF * aS;
						float gS = (float) ((combined & 0xFF00) >> 8) / 0xFF * aS;
						float bS = (float) (combined & 0xFF) / 0xFF * aS;

						float aD = (float) alphaBot / 0xFF;
						float rD = (float) ((cp & 0xFF0000) >> 16) / 0xFF * aD;
						float gD = (float) ((cp & 0xFF00) >> 8) / 0xFF * aD;
						float bD = (float) (cp & 0xFF) / 0xFF * aD;

						// aS is nonzero after the skip above, so alpha is positive and the
						// divisions are defined.
						float alpha = aS + aD * (1 - aS);
						float r = (rS + rD * (1 - aS)) / alpha;
						float g = (gS + gD * (1 - aS)) / alpha;
						float b = (bS + bD * (1 - aS)) / alpha;

						cp = (Math.min(255, Math.round(alpha * 0xFF)) << 24)
								+ (Math.min(255, Math.round(r * 0xFF)) << 16)
								+ (Math.min(255, Math.round(g * 0xFF)) << 8)
								+ Math.min(255, Math.round(b * 0xFF));
					} else {
						int dRed = (op & 0xFF0000) >> 16;
						int dGreen = (op & 0xFF00) >> 8;
						int dBlue = op & 0xFF;

						cp = 255 - (0xff & ~((dRed + dGreen + dBlue) / 3));

						// The mask is scaled by source alpha, e.g. average 200 at alphaTop 51
						// gives 40.
						cp = cp * alphaTop / 255;
						cp = cp << 24;
					}
					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		}
	}
}
