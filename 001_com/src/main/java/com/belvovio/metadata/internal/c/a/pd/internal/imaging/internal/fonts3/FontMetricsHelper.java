/*
 * Derives a scale factor from the TrueType metrics of the descriptor's font. getScaledSize divides
 * the requested size by that factor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;

public final class FontMetricsHelper
{
	public static float getScaledSize(FontDescriptor descriptor, double size)
	{
		return (float)(size / getFontScale(descriptor, size));
	}

	public static float getFontScale(FontDescriptor descriptor, double size)
	{
		String[] isocpFamilies = new String[] { "isocp", "isocp2", "isocp3", "isocpeur", "geniso" };
		String[] commonSymbolFamilies = new String[] { "Symath", "Symap", "Symeteo" };
		String[] commonCjkFamilies = new String[] { "Cordia New" };

		double metricCorrection = 1.38504159450531;
		TrueTypeFontMetrics metrics = new TrueTypeFontMetrics(1.0f,  0, descriptor);
		// Families in commonCjkFamilies keep the default correction; this check and the symbol
		// check match exact case.
		if (SystemArray.indexOf10(commonCjkFamilies, descriptor.getFamilyName()) < 0)
		{
			short indexAHLMN = metrics.getFont().getMaxGlyphId("AHLMN");
			if (indexAHLMN > 0 && SystemArray.indexOf10(commonSymbolFamilies, descriptor.getFamilyName()) < 0)
			{
				// For example, unitsPerEm 2048 over a value of 1434 gives about 1.428, so size 10
				// scales to about 14.28. Symbol families, or a value of zero, fall back to the
				// line-gap ratio when the gap is nonzero.
				metricCorrection = 1.0 * metrics.getFont().getUnitsPerEm() / indexAHLMN;
			}
			else if (metrics.getFont().getTypoLineGap() != 0)
			{
				metricCorrection = metrics.getFont().getUnitsPerEm() / ((double)metrics.getFont().getTypoLineGap());
			}
		}

		if (SystemArray.indexOf10(isocpFamilies, StringHelper.toLowerCurrent(descriptor.getFamilyName())) >= 0)
		{
			// The isocp names are compared lowercased, and a match shrinks the size by 0.9 before
			// the correction is applied.
			size *= 0.9f;
		}

		return (float)(size * metricCorrection);
	}

	private FontMetricsHelper()
	{
	}
}
