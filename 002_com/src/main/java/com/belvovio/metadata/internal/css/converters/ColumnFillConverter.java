/*
 * Converts column-fill keywords balance and auto to and from ColumnFill values, using the same 0
 * and 1 order in the table and in format.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.ColumnFill;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class ColumnFillConverter extends EnumConverter<ColumnFill>
{
	/**
	 * balance is index 0 and auto is index 1, matching the numbers format switches on.
	 */
	private static final StringIndexMap columnFillKeywords = new StringIndexMap(
			"balance",
			"auto"
	);

	@Override
	public String format(ColumnFill value)
	{
		switch (value.getValue())
		{
			case 0:
				return "balance";
			case 1:
				return "auto";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, ColumnFill[] result)
	{
		// "AUTO" lowercases to "auto", index 1, giving AUTO.
		switch (columnFillKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = ColumnFill.BALANCE; return true;
			case 1: result[0] = ColumnFill.AUTO; return true;
		}

		// Other text returns false with result[0] untouched.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// Requires a ColumnFill array with at least one slot.
		return parse(text, (ColumnFill[])values);
	}
}
