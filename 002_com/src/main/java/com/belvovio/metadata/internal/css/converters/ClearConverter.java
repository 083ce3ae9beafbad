/*
 * Converts clear keywords between text and Clear values. parse indexes an alphabetical table,
 * while format switches on the value's own number, whose order differs. tryParseBoxed forwards an
 * Object array to parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.Clear;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class ClearConverter extends EnumConverter<Clear>
{
	/**
	 * Alphabetical: both is index 0 here, while format writes "left" for value 0 and "both" for
	 * value 2.
	 */
	private static final StringIndexMap clearKeywords = new StringIndexMap(
			"both",
			"left",
			"none",
			"right"
	);

	@Override
	public String format(Clear value)
	{
		switch (value.getValue())
		{
			case 0:
				return "left";
			case 1:
				return "right";
			case 2:
				return "both";
			case 3:
				return "none";
			default:
				// Numbers beyond 0 to 3 throw ArgumentException.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, Clear[] result)
	{
		// "Right" lowercases to "right", index 3, giving RIGHT.
		switch (clearKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = Clear.BOTH; return true;
			case 1: result[0] = Clear.LEFT; return true;
			case 2: result[0] = Clear.NONE; return true;
			case 3: result[0] = Clear.RIGHT; return true;
		}

		// An unmatched keyword returns false and leaves result[0] unchanged.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// The cast needs a Clear array, and parse writes its first slot.
		return parse(text, (Clear[])values);
	}
}
