/*
 * Converts between ListStylePosition constants and the keywords inside and outside.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.ListStylePosition;

class MarkerPositionConverter extends KeywordConverter<ListStylePosition>
{
	private static final KeywordTable values = new KeywordTable("inside", "outside");

	@Override
	public String format(ListStylePosition position)
	{
		// Here code 0 formats as outside and code 1 as inside, the reverse of the table order used
		// by parse.
		switch (position.getValue())
		{
			case 0: return "outside";
			case 1: return "inside";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, ListStylePosition[] result)
	{
		// Table index 0 is inside, so parsing inside stores Inside and parsing outside stores
		// Outside.
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = ListStylePosition.Inside;
				return true;
			case 1: result[0] = ListStylePosition.Outside;
				return true;
		}
		throw new ArgumentException("value");
	}
}
