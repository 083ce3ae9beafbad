/*
 * Converts AlignmentEnum constants to and from the keywords slow, normal and fast. format switches
 * on the constant's code. parse switches on the normalized keyword's index in the table and stores
 * Slow, Normal or Fast in result[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.AlignmentEnum;

class SpeedConverter extends KeywordConverter<AlignmentEnum>
{
	/**
	 * Order here sets the parse index: normal at 1 yields AlignmentEnum.Normal, matching code 1 in
	 * format.
	 */
	private static final KeywordTable values = new KeywordTable("slow", "normal", "fast");

	@Override
	public String format(AlignmentEnum direction)
	{
		switch (direction.getValue())
		{
			case 0: return "slow";
			case 1: return "normal";
			case 2: return "fast";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, AlignmentEnum[] result)
	{
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = AlignmentEnum.Slow;
				return true;
			case 1: result[0] = AlignmentEnum.Normal;
				return true;
			case 2: result[0] = AlignmentEnum.Fast;
				return true;
		}
		throw new ArgumentException("token");
	}
}
