/*
 * Computes a per-font factor from font metrics and multiplies the size by it. toPixels divides the
 * size by that product, so the size cancels and toPixels returns the reciprocal of the factor,
 * including the 0.9 adjustment.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fontscale;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.fontdata.FontSource;

public final class FontScaling
{
	public static float toPixels(FontSource fontSource, double fontSize)
	{
		return (float)(fontSize / FontScaling.computeScale(fontSource, fontSize));
	}

	public static float computeScale(FontSource fontSource, double fontSize)
	{
		String[] specialFonts = { "isocp", "isocp2", "isocp3", "isocpeur", "geniso" };
		String[] symbolFonts = { "Symath", "Symap", "Symeteo" };
		String[] cordiaNew = { "Cordia New" };

		Font2 f = new Font2(1.0f, 0, fontSource);
		double scale = 1.38504159450531;

		// Cordia New keeps the default factor. Other fonts use em height over the measured height
		// of "AHLMN". Symbol fonts, or a non-positive measurement, use em height over cell height
		// instead, and a zero cell height keeps the default.
		if (SystemArray.indexOf(cordiaNew, fontSource.getName()) < 0)
		{
			short lineGap = f.getMetrics().measureHeight("AHLMN");
			if (lineGap > 0 && SystemArray.indexOf(symbolFonts, fontSource.getName()) < 0)
			{
				scale = 1.0 * f.getMetrics().getEmHeight() / lineGap;
			}
			else if (f.getMetrics().getCellHeight() != 0)
			{
				scale = (double)f.getMetrics().getEmHeight() / (double)f.getMetrics().getCellHeight();
			}
		}
		// Special fonts are matched on the lower-cased name; the other two lists are matched on
		// the exact name.
		if (SystemArray.indexOf(specialFonts, StringHelper.toLower(fontSource.getName())) >= 0)
		{
			fontSize *= 0.9f;
		}
		return (float)(fontSize * scale);
	}
}
