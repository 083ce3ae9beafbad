/*
 * Converts CSS length strings to pixel values. convertLength splits off a unit suffix and
 * multiplies by a factor derived from the device DPI, which is read when the resolver is built. It
 * then scales percentages by the viewport width, height or diagonal, chosen by field name. Results
 * that need no context are cached by raw string, and runtime failures yield 0.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.containers.FloatMap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.RectangleD;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.SizeD;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.globalization.Locale2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.helpers.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.FloatValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.NumberParser;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.styles.StyleContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LengthResolver
{
	/**
	 * This is keyed only by the raw string, not the field or context, so em lengths, which depend
	 * on the context font size, are not stored here.
	 */
	private final FloatMap<String> cache = new FloatMap<String>();
	/**
	 * Fields whose percentages use the viewport width; the next two lists use the height and the
	 * diagonal.
	 */
	private final List<String> horizontalNames = Arrays.asList("x", "width", "bounding-box-width");
	private final List<String> verticalNames = Arrays.asList("y", "height", "bounding-box-height");
	private final List<String> centerNames = Collections.singletonList("xy");

	/**
	 * Used for percentages when the caller passes an empty size; while it is 0, a percentage on a
	 * listed field becomes 0.
	 */
	private float viewportWidth = 0f;
	private final float dpi = UnitConverter.getDpi();
	private final float pxPerCm = UnitConverter.getDotsPerCm();
	private final float pxPerMm = UnitConverter.getDotsPerMm();
	private final float pxPerPica = UnitConverter.getDotsPerPica();
	private final float pxPerPoint = UnitConverter.getDotsPerPoint();
	private float viewportHeight = 0f;
	private final Locale2 locale = new Locale2("en-US");

	public float getViewportWidth()
	{
		return viewportWidth;
	}

	public void setViewportWidth(float viewportWidth)
	{
		this.viewportWidth = viewportWidth;
	}

	public float getViewportHeight()
	{
		return viewportHeight;
	}

	public void setViewportHeight(float viewportHeight)
	{
		this.viewportHeight = viewportHeight;
	}

	float convertLength(String cssLength, String field, StyleContext ctx)
	{
		return convertLength(cssLength, field, ctx, SizeD.EMPTY);
	}

	public float convertLength(String cssLength, String field, StyleContext ctx, SizeD size)
	{
		try
		{
			// A hit returns before the percentage scaling below, so only values that need no
			// context may be stored.
			if (cache.containsKey(cssLength))
				return cache.get(cssLength);
			String suffix = StringConcat.EMPTY;
			String token = cssLength;
			int len = cssLength.length();
			// A two-character tail that fails to parse is taken as the unit: "12pt" gives unit
			// "pt" and number "12". In "1.5" the tail ".5" trims to "5" and parses, so no unit is
			// split off.
			if (len >= 3)
			{
				// A two-character tail that is not a number is taken as the unit.
				String numPart = StringConcat.substring(cssLength, len - 2, 2);
				float[] tmp =
				{ 0f };
				if (!FloatValue.tryParse(StringConcat.trimChars(numPart, new char[] { '.' }), tmp))
				{
					suffix = StringConcat.substring(cssLength, len - 2, 2);
					token = StringConcat.substring(cssLength, 0, len - 2);
				}
			}
			// Must come second: for "50%" the check above takes "0%" and "5", and this branch
			// resets them to "%" and "50".
			if (StringConcat.endsWith(cssLength, "%"))
			{
				suffix = StringConcat.substring(cssLength, len - 1, 1);
				token = StringConcat.substring(cssLength, 0, len - 1);
			}
			if (token.equals("none"))
				return 0f;
			float value = NumberParser.parseFloat(token, locale);
			boolean cacheable = true;
			switch (units.getIndex(suffix))
			{
			case 2:
				value *= pxPerPoint;
				break;
			case 3:
			{
				float em = 1f;
				// Passing "font-size" as the field makes the nested call use 1 for an em-based
				// font size, so the lookup cannot recurse without end.
				if (!"font-size".equals(field) && ctx != null && ctx.getProperties().containsKey("font-size"))
					em = convertLength(ctx.getProperties().getItem("font-size").toString(), "font-size", ctx);
				value *= em;
				// The font size comes from the context, so em lengths are not cached.
				cacheable = false;
				break;
			}
			case 4:
				value /= 4.30554f;
				break;
			case 5:
				// For font-size the percentage is scaled here rather than by the viewport below.
				if ("font-size".equals(field))
					value *= Angle360Function.BASE_VALUE / 100f;
				// Percentages depend on the viewport, so they are not cached.
				cacheable = false;
				break;
			case 6:
				value *= dpi;
				break;
			case 7:
				value *= pxPerCm;
				break;
			case 8:
				value *= pxPerMm;
				break;
			case 9:
				value *= pxPerPica;
				break;
			}
			if (cacheable)
				cache.put(cssLength, value);
			SizeD viewport = size.isEmpty() ? new SizeD(viewportWidth, viewportHeight) : size;
			if (StringConcat.endsWith(cssLength, "%"))
			{
				if (horizontalNames.contains(field))
					value *= viewport.getWidth() / 100f;
				if (verticalNames.contains(field))
					value *= viewport.getHeight() / 100f;
				// Uses the diagonal over √2: a 300 by 400 viewport gives 500/√2 ≈ 353.55, so 50%
				// yields about 176.8. Fields in no list keep the unscaled number.
				if (centerNames.contains(field))
					value *= (float) (MathUtils.sqrt(viewport.getWidth() * viewport.getWidth() + viewport.getHeight() * viewport.getHeight()) / MathUtils
							.sqrt(2.0)) / 100f;
			}
			return value;
		}
		catch (RuntimeException ignore)
		{
			return 0f;
		}
	}

	static float resolvePercentage(RectangleD rect, float value, boolean horizontal)
	{
		// Takes a percentage of the width or height: width 200 and value 25 give 50.
		return (horizontal ? rect.getWidth() : rect.getHeight()) / 100f * value;
	}

	private static final StringEnumMap units = new StringEnumMap("", new String[]
	{ "px", "pt", "em", "ex", "%", "in", "cm", "mm", "pc" });
}
