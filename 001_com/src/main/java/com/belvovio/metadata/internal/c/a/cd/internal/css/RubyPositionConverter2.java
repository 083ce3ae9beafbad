/*
 * Translates LineStackingRuby constants to and from exclude-ruby and include-ruby. format uses the
 * constant's code (0 or 1) to pick the keyword. parse uses the normalized keyword's table index to
 * pick the constant, so the two mappings line up.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.LineStackingRuby;

class RubyPositionConverter2 extends KeywordConverter<LineStackingRuby>
{
	private static final KeywordTable values = new KeywordTable("exclude-ruby", "include-ruby");

	@Override
	public String format(LineStackingRuby position)
	{
		switch (position.getValue())
		{
			case 0: return "exclude-ruby";
			case 1: return "include-ruby";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, LineStackingRuby[] result)
	{
		// Only a match writes result[0]; on any other index the slot is left untouched.
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = LineStackingRuby.ExcludeRuby;
				return true;
			case 1: result[0] = LineStackingRuby.IncludeRuby;
				return true;
		}
		// Any other index throws, naming token.
		throw new ArgumentException("token");
	}
}
