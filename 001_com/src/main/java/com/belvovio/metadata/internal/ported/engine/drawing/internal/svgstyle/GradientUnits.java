/*
 * Converts gradient unit keywords to integer codes and back: parseUnit matches a string after
 * lowercasing and trimming it, and getUnitName turns code 0 or 1 into its camel-cased name.
 */
package com.belvovio.metadata.internal.ported.engine.drawing.internal.svgstyle;

import com.belvovio.metadata.internal.ported.engine.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.engine.drawing.internal.util.KeywordTable;

public final class GradientUnits {

	private static final KeywordTable unitKeywords = new KeywordTable("strokewidth",
		"userspaceonuse");

	public static String getUnitName(int unit)
	{
		switch (unit)
		{
			case 0: return "strokeWidth";
			case 1: return "userSpaceOnUse";
			default: return "unknown";
		}
	}

	public static boolean parseUnit(String str, final int[] unit)
	{
		int keyword = unitKeywords.lookup(StringHelper.trim(StringHelper.toLower(str)));
		switch (keyword)
		{
			case 0: unit[0] = 0;
			return true;
			case 1: unit[0] = 1;
			return true;
			// An unrecognized keyword throws rather than returning false, so callers only ever see
			// a true result.
			default: throw new ArgumentException("Invalid token.");
		}
	}

	private GradientUnits() {
	}
}
