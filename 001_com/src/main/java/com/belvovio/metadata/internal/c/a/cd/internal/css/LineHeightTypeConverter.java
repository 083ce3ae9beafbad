/*
 * Converts LineStackingStrategy constants to and from keywords such as inline-line-height and
 * grid-height. format switches on the constant's code, and parse switches on the table position of
 * the normalized keyword. The two numberings coincide, so a value survives a format-then-parse
 * round trip.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.LineStackingStrategy;

class LineHeightTypeConverter extends KeywordConverter<LineStackingStrategy>
{
	/**
	 * Entry order is significant: parse reads the position here as the case label, so max-height
	 * at index 2 becomes MaxHeight.
	 */
	private static final KeywordTable values = new KeywordTable("inline-line-height", "block-line-height", "max-height", "grid-height");

	@Override
	public String format(LineStackingStrategy position)
	{
		switch (position.getValue())
		{
			case 0: return "inline-line-height";
			case 1: return "block-line-height";
			case 2: return "max-height";
			case 3: return "grid-height";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, LineStackingStrategy[] result)
	{
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = LineStackingStrategy.InlineLineHeight;
				return true;
			case 1: result[0] = LineStackingStrategy.BlockLineHeight;
				return true;
			case 2: result[0] = LineStackingStrategy.MaxHeight;
				return true;
			case 3: result[0] = LineStackingStrategy.GridHeight;
				return true;
		}
		throw new ArgumentException("token");
	}
}
