/*
 * Converts align-content keywords to and from AlignContent values. format maps the value's numeric
 * code to its keyword. parse looks up the normalized keyword in a shared table and stores the
 * match in the caller's one-slot array. Both directions throw ArgumentException on anything
 * outside the five known entries.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.AlignContent;

class AlignContentConverter extends KeywordConverter<AlignContent>
{
	/**
	 * Table order must match the case indexes in parse; moving an entry changes which constant a
	 * keyword yields, so "center" at index 2 would stop giving Center.
	 */
	private static final KeywordTable values = new KeywordTable("flex-start", "flex-end", "center", "space-between", "space-around");

	@Override
	public String format(AlignContent color)
	{
		switch (color.getValue())
		{
			case 0: return "flex-start";
			case 1: return "flex-end";
			case 2: return "center";
			case 3: return "space-between";
			case 4: return "space-around";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String keyword, AlignContent[] item)
	{
		switch (values.indexOf(StringHelper.normalize(keyword)))
		{
			case 0: item[0] = AlignContent.FlexStart;
				return true;
			case 1: item[0] = AlignContent.FlexEnd;
				return true;
			case 2: item[0] = AlignContent.Center;
				return true;
			case 3: item[0] = AlignContent.SpaceBetween;
				return true;
			case 4: item[0] = AlignContent.SpaceAround;
				return true;
		}
		throw new ArgumentException("value");
	}
}
