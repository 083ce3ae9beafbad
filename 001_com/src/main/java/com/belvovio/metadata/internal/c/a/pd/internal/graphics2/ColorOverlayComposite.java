/*
 * Paints one fixed colour over the destination wherever the source is visible; the source pixel
 * contributes only its alpha. A single float path ignores the premultiplied flag. A source alpha
 * of 0 copies the destination unchanged. Any other source alpha blends the fixed colour over the
 * destination like source-over, with srcA as its coverage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

final class ColorOverlayComposite extends BaseCompositeContext
{
	/**
	 * Packed ARGB value, but only its red, green and blue bytes are read; its alpha byte is
	 * ignored because coverage comes from the source alpha.
	 */
	private int  color;

	public ColorOverlayComposite(int color, ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
	{
		super(srcColorModel, dstColorModel, hints);
		this.color = color;
	}

	@Override
	public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
	{
		// Pixels outside the overlap of the two rasters are not written.
		Rectangle r = src.getBounds().intersection(dstIn.getBounds());
		Object srcPixel = srcModel.getDataElements(0, null);
		Object dstPixel = dstModel.getDataElements(0, null);

		int xmax = r.x + r.width;
		int ymax = r.y + r.height;

		for (int x = r.x; x < xmax; x++)
		{
			for (int y = r.y; y < ymax; y++)
			{
				int srcARGB = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
				int srcA = 0xff & (srcARGB >> 24);
				if (srcA == 0)
				{
		        		// Any pixel with alpha 0 is invisible
		        		dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, dstPixel));
		        		continue;
				}
				int dstARGB = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
				// Example: with color 0x00FF0000 and srcA 255, inla is 1, so the output is opaque
				// pure red whatever the destination held.
				int rslt = this.color;

				int dstA = 0xff & (dstARGB >> 24);
				float inla = (srcA / 255.0f);
				float inf2 = ((0xff0000 & rslt) >> 16) / 255.0f * inla;
				float inf3 = ((0xff00 & rslt) >> 8) / 255.0f * inla;
				float inf4 = (rslt & 0xff) / 255.0f * inla;
				float outla = dstA / 255.0f;
				float outf2 = ((0xff0000 & dstARGB) >> 16) / 255.0f * outla;
				float outf3 = ((0xff00 & dstARGB) >> 8) / 255.0f * outla;
				float outf4 = (dstARGB & 0xff) / 255.0f * outla;
				// Example: srcA 64 (about 0.251) over a destination of alpha 255 gives 0.251 + 1.0
				// × 0.749 = 1.0, with red raised by about a quarter of the way toward the overlay.
				outla = inla + outla * (1 - inla);
				outf2 = (inf2 + outf2 * (1 - inla)) / outla;
				outf3 = (inf3 + outf3 * (1 - inla)) / outla;
				outf4 = (inf4 + outf4 * (1 - inla)) / outla;
				// Each channel is rounded and clamped to 255; the non-overlapping shifted fields
				// are added to pack one ARGB int.
				rslt = (Math.min(255, Math.round(outla * 255)) << 24) + (Math.min(255, Math.round(outf2 * 255)) << 16) + (Math.min(255, Math.round(outf3 * 255)) << 8) + Math.min(255, Math.round(outf4 * 255));
				Object rptr = dstModel.getDataElements(rslt, dstPixel);
				dstOut.setDataElements(x, y, rptr);
			}
		}
	}
}
