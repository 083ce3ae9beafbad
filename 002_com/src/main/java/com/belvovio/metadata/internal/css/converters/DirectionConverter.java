/*
 * Converts the direction keywords ltr and rtl to and from Direction values. ltr is 0 and rtl is 1,
 * both in the table and in format.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.Direction;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class DirectionConverter extends EnumConverter<Direction>
{
	/**
	 * Positions here equal format's numbers: ltr is 0 and rtl is 1.
	 */
	private static final StringIndexMap directionKeywords = new StringIndexMap(
			"ltr",
			"rtl"
	);

	@Override
	public String format(Direction value)
	{
		switch (value.getValue())
		{
			case 0:
				return "ltr";
			case 1:
				return "rtl";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, Direction[] result)
	{
		// "RTL" lowercases to "rtl", index 1, giving RTL.
		switch (directionKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = Direction.LTR; return true;
			case 1: result[0] = Direction.RTL; return true;
		}

		// Unmatched text returns false without touching result[0].
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// Requires a Direction array with at least one element.
		return parse(text, (Direction[])values);
	}
}
