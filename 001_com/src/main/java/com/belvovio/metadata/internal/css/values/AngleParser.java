/*
 * Turns a CSS angle string into degrees. It matches the unit suffix, removes that suffix and any
 * "~", parses the rest with a fixed en-US locale, and scales the number. The result is written to
 * slot 0 of the caller's array.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.globalization.Locale2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.NumberParser;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.StringConcat;

public final class AngleParser
{
	private static final Locale2 locale = new Locale2("en-US");

	// Converts the angle to degrees; stores 0 and returns false for an unknown unit.
	public static boolean parseAngle(String value, float[] angles)
	{
		String trimmed = StringConcat.trim(value);
		if (StringConcat.endsWith(trimmed, "deg"))
		{
			angles[0] = NumberParser.parseFloat(
					StringConcat.trim(StringConcat.replace(StringConcat.replace(trimmed, "deg", StringConcat.EMPTY), "~", StringConcat.EMPTY)),
							locale);
			return true;
		}
		// "grad" must be tested before "rad", because "100grad" also ends with "rad" and would
		// otherwise leave "100g" to parse.
		if (StringConcat.endsWith(trimmed, "grad"))
		{
			// A full turn is 400 grad, so the factor 0.9 converts to degrees: 100grad gives 90.
			angles[0] = 0.9f
					* NumberParser.parseFloat(StringConcat.trim(
							StringConcat.replace(StringConcat.replace(trimmed, "grad", StringConcat.EMPTY), "~", StringConcat.EMPTY)), locale);
			return true;
		}
		if (StringConcat.endsWith(trimmed, "rad"))
		{
			// Multiplies by 180/π: 3.14159rad gives about 180.
			angles[0] = (float) (57.29577951308232 * NumberParser.parseFloat(
					StringConcat.trim(StringConcat.replace(StringConcat.replace(trimmed, "rad", StringConcat.EMPTY), "~", StringConcat.EMPTY)),
					locale));
			return true;
		}
		if (StringConcat.endsWith(trimmed, "turn"))
		{
			// One turn is 360 degrees: 0.5turn gives 180.
			angles[0] = 360f * NumberParser.parseFloat(
					StringConcat.trim(StringConcat.replace(StringConcat.replace(trimmed, "turn", StringConcat.EMPTY), "~", StringConcat.EMPTY)),
					locale);
			return true;
		}
		angles[0] = 0f;
		return false;
	}
}
