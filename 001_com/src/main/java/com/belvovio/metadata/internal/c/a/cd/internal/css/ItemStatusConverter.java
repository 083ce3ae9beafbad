/*
 * Converts between ImeMode constants and the keywords auto, normal, active, inactive and disabled.
 * format returns the keyword for codes 0 through 4 and throws for any other code. parse looks up
 * the normalized keyword and stores the constant at that table position in item[0], returning
 * true.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.ImeMode;

public class ItemStatusConverter extends KeywordConverter<ImeMode>
{
	private final static KeywordTable values = new KeywordTable("auto", "normal", "active", "inactive", "disabled");

	@Override
	public String format(ImeMode color)
	{
		switch (color.getValue())
		{
			case 0: return "auto";
			case 1: return "normal";
			case 2: return "active";
			case 3: return "inactive";
			case 4: return "disabled";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String keyword, ImeMode[] item)
	{
		switch (values.indexOf(StringHelper.normalize(keyword)))
		{
			// item must have at least one slot; an empty array would fail with
			// ArrayIndexOutOfBoundsException once a keyword matches.
			case 0: item[0] = ImeMode.Auto;
				return true;
			case 1: item[0] = ImeMode.Normal;
				return true;
			case 2: item[0] = ImeMode.Active;
				return true;
			case 3: item[0] = ImeMode.Inactive;
				return true;
			case 4: item[0] = ImeMode.Disabled;
				return true;
		}
		throw new ArgumentException("value");
	}
}
