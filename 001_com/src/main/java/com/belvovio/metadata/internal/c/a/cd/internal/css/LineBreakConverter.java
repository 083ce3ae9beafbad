/*
 * Maps LineBreak constants to the keywords auto, loose, normal and strict and back. Both methods
 * keep the same order, so code 1 formats as loose and parsing loose (table index 1) gives
 * LineBreak.Loose.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.LineBreak;

class LineBreakConverter extends KeywordConverter<LineBreak>
{
	private static final KeywordTable values = new KeywordTable("auto", "loose", "normal", "strict");

	@Override
	public String format(LineBreak color)
	{
		switch (color.getValue())
		{
			case 0: return "auto";
			case 1: return "loose";
			case 2: return "normal";
			case 3: return "strict";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String keyword, LineBreak[] item)
	{
		// The keyword is passed through StringHelper.normalize first, so matching accepts whatever
		// forms that helper turns into a table entry.
		switch (values.indexOf(StringHelper.normalize(keyword)))
		{
			case 0: item[0] = LineBreak.Auto;
				return true;
			case 1: item[0] = LineBreak.Loose;
				return true;
			case 2: item[0] = LineBreak.Normal;
				return true;
			case 3: item[0] = LineBreak.Strict;
				return true;
		}
		throw new ArgumentException("value");
	}
}
