/*
 * Converts page-break keywords between text and PageBreak values, including the hyphenated
 * avoid-page and avoid-column. The keyword table, format's numbers and parse's cases share one 0
 * to 8 order. parse lowercases before looking up, and tryParseBoxed forwards untyped arrays to
 * parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.PageBreak;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class PageBreakConverter extends EnumConverter<PageBreak>
{
	/**
	 * avoid, avoid-page and avoid-column are separate entries, so "avoid" matches only index 2,
	 * not the longer forms.
	 */
	private static final StringIndexMap pageBreakKeywords = new StringIndexMap(
			"auto",
			"always",
			"avoid",
			"left",
			"right",
			"page",
			"column",
			"avoid-page",
			"avoid-column"
	);

	@Override
	public String format(PageBreak value)
	{
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "always";
			case 2:
				return "avoid";
			case 3:
				return "left";
			case 4:
				return "right";
			case 5:
				return "page";
			case 6:
				return "column";
			case 7:
				return "avoid-page";
			case 8:
				return "avoid-column";
			default:
				// Numbers outside 0 to 8 have no keyword and throw.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, PageBreak[] result)
	{
		// "Avoid-Column" lowercases to "avoid-column", index 8, giving AVOID_COLUMN.
		switch (pageBreakKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = PageBreak.AUTO; return true;
			case 1: result[0] = PageBreak.ALWAYS; return true;
			case 2: result[0] = PageBreak.AVOID; return true;
			case 3: result[0] = PageBreak.LEFT; return true;
			case 4: result[0] = PageBreak.RIGHT; return true;
			case 5: result[0] = PageBreak.PAGE; return true;
			case 6: result[0] = PageBreak.COLUMN; return true;
			case 7: result[0] = PageBreak.AVOID_PAGE; return true;
			case 8: result[0] = PageBreak.AVOID_COLUMN; return true;
		}

		// Any other text returns false and writes nothing.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// The cast needs a PageBreak array with at least one slot.
		return parse(text, (PageBreak[])values);
	}
}
