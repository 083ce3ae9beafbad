package com.belvovio.metadata.internal.compositing;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Realization of composite operation "XNOR"
 */
public final class XnorComposite extends CompositeBase {
	/**
	 * Initializes a new instance of the "XNOR" composite
	 * 
	 * @param srcColorModel The source ColorModel used to interpret pixel data passed to the compose method in the src Raster.
	 * @param dstColorModel The destination ColorModel used to interpret pixel data passed to the compose method in the dstIn and dstOut
	 * Rasters.
	 * @param renderingHints Rendering hints
	 */
	public XnorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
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

		if (opaque) {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					int op = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					// Sources with alpha below 128 count as absent and leave the destination pixel
					// as it was.
					if (((op >> 24) & 0xff) < 128)
						continue;

					int cp = dstModel
							.getRGB(dstIn.getDataElements(x, y, dstPix));

					// XNOR of the whole ARGB word; alpha is then forced to 255, so the source
					// alpha bits do not matter.
					cp = (~op) ^ (cp);
					cp |= 0xff000000;
					dstOut.setDataElements(x, y, dstModel.getDataElements(cp, dstPix));
				}
		} else {
			for (int x = bounds.x; x < maxX; ++x)
				for (int y = bounds.y; y < maxY; ++y) {
					int op = srcModel.getRGB(src.getDataElements(x, y, srcPix));

					int alphaTop = (op >> 24) & 0xff;

					if (alphaTop == 0x00000000)
						// src transparent -> Dest
						continue;

					int cp = dstModel
							.getRGB(dstIn.getDataElements(x, y, dstPix));
					// Combined alpha bits are unused below; only the combined RGB is blended over
					// the destination with the source alpha.
					int combined = (~op) ^ cp;

					int alphaBot = (cp >> 24) & 0xff;

					float aS = (float) alphaTop / 0xFF;
					float rS = (float) ((combined & 0xFF0000) >> 16) / 0xFF * aS;
					float gS = (float) ((combined & 0xFF00) >> 8) / 0xFF * aS;
					float bS = (float) (combined & 0xFF) / 0xFF * aS;

					float aD = (float) alphaBot / 0xFF;
					float rD = (float) ((cp & 0xFF0000) >> 16) / 0xFF * aD;
					float gD = (float) ((cp & 0xFF00) >> 8) / 0xFF * aD;
					float bD = (float) (cp & 0xFF) / 0xFF * aD;

					// alpha cannot be zero because aS is above zero after the skip above.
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
