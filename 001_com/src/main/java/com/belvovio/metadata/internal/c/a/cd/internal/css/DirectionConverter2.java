/*
 * Translates between the keywords reverse and forward and ScaleModeEnum values in both directions.
 * parse relies on the table order, so index 0 from indexOf yields Reverse and index 1 yields
 * Forward, matching the codes format switches on.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ScaleModeEnum;

class DirectionConverter2 extends KeywordConverter<ScaleModeEnum>
{
	private static final KeywordTable values = new KeywordTable("reverse", "forward");

	@Override
	public String format(ScaleModeEnum direction)
	{
		switch (direction.getValue())
		{
			case 0: return "reverse";
			case 1: return "forward";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, ScaleModeEnum[] result)
	{
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = ScaleModeEnum.Reverse;
				return true;
			case 1: result[0] = ScaleModeEnum.Forward;
				return true;
		}
		// Any other index, such as the one for an unknown keyword, ends here with an exception
		// naming token.
		throw new ArgumentException("token");
	}
}
