/*
 * Converts the caption-side keywords top and bottom to and from CaptionSide values. format goes by
 * value number, and parse by position in a lookup table.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.CaptionSide;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class CaptionSideConverter extends EnumConverter<CaptionSide>
{
	/**
	 * bottom is index 0 here, but format writes "top" for value 0, so parse's cases must track
	 * this table, not the value numbers.
	 */
	private static final StringIndexMap captionSideKeywords = new StringIndexMap(
			"bottom",
			"top"
	);

	@Override
	public String format(CaptionSide value)
	{
		switch (value.getValue())
		{
			case 0:
				return "top";
			case 1:
				return "bottom";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, CaptionSide[] result)
	{
		switch (captionSideKeywords.indexOf(StringHelper.toLower(text)))
		{
			// "Bottom" lowercases to "bottom", index 0, giving BOTTOM.
			case 0: result[0] = CaptionSide.BOTTOM; return true;
			case 1: result[0] = CaptionSide.TOP; return true;
		}

		// Any other text returns false and writes nothing.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// Requires a CaptionSide array with at least one element.
		return parse(text, (CaptionSide[])values);
	}
}
