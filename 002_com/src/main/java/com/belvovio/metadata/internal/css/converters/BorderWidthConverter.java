/*
 * Converts the border-width keywords thin, medium and thick to and from BorderWidth values. parse
 * works from an alphabetical keyword table, and format from value numbers that follow a different
 * order.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.BorderWidth;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class BorderWidthConverter extends EnumConverter<BorderWidth>
{
	/**
	 * Alphabetical order puts thin at index 2 here, while format treats thin as value 0; parse's
	 * cases follow this table.
	 */
	private static final StringIndexMap borderWidthKeywords = new StringIndexMap(
			"medium",
			"thick",
			"thin"
	);

	@Override
	public String format(BorderWidth value)
	{
		switch (value.getValue())
		{
			case 0:
				return "thin";
			case 1:
				return "medium";
			case 2:
				return "thick";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, BorderWidth[] result)
	{
		// "THIN" lowercases to "thin", index 2, giving THIN.
		switch (borderWidthKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = BorderWidth.MEDIUM; return true;
			case 1: result[0] = BorderWidth.THICK; return true;
			case 2: result[0] = BorderWidth.THIN; return true;
		}

		// An unmatched keyword returns false with result[0] untouched.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// The cast needs a BorderWidth array with at least one slot.
		return parse(text, (BorderWidth[])values);
	}
}
