/*
 * Converts border-image-repeat keywords to and from BorderImageRepeat values. format maps numbers
 * 0 to 3 to keywords. parse lowercases the input and turns its index in the keyword table into a
 * constant, and tryParseBoxed casts an Object array and delegates to parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.BorderImageRepeat;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class BorderImageRepeatConverter extends EnumConverter<BorderImageRepeat>
{
	/**
	 * Each keyword's position here equals the number format uses for it, so stretch is 0 in both
	 * and space is 3 in both.
	 */
	private static final StringIndexMap repeatKeywords = new StringIndexMap(
			"stretch",
			"repeat",
			"round",
			"space"
	);

	@Override
	public String format(BorderImageRepeat value)
	{
		switch (value.getValue())
		{
			case 0:
				return "stretch";
			case 1:
				return "repeat";
			case 2:
				return "round";
			case 3:
				return "space";
			default:
				// Values outside 0 to 3 are rejected with ArgumentException.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, BorderImageRepeat[] result)
	{
		// "Round" lowercases to "round", index 2, giving ROUND.
		switch (repeatKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = BorderImageRepeat.STRETCH; return true;
			case 1: result[0] = BorderImageRepeat.REPEAT; return true;
			case 2: result[0] = BorderImageRepeat.ROUND; return true;
			case 3: result[0] = BorderImageRepeat.SPACE; return true;
		}

		// Unknown text returns false without writing result[0].
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// A wrong array type fails the cast, and an empty array fails the store into slot 0.
		return parse(text, (BorderImageRepeat[])values);
	}
}
