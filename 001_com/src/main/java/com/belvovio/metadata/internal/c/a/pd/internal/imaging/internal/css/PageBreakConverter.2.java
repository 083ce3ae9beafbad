/*
 * Converts page-break keywords to and from PageBreak constants. format switches on the constant's
 * numeric value, while tryParse switches on the lowercased keyword's position in the table.
 * Because the two sides use different numberings for "auto" and "always", each switch must be
 * edited against its own ordering.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.PageBreak;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class PageBreakConverter extends EnumConverter<PageBreak>
{
	/**
	 * "always" is at index 0 and "auto" at index 1; tryParse's case labels follow these positions.
	 */
	private final static KeywordTable keywords = new KeywordTable("always", "auto", "avoid", "left", "right");
	@Override
	public String format(PageBreak value)
	{
		// Here 0 yields "auto" and 1 yields "always"; values outside 0 to 4 throw
		// ArgumentException.
		switch (value.getValue()) {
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
			default:
				throw new ArgumentException("value");
		}
	}
	@Override
	public boolean tryParse(String keyword, PageBreak[] result)
	{
		// the keyword table lists "always" before "auto", unlike the value order
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			// For example "Avoid" lowercases to "avoid" at index 2 and gives PageBreak.AVOID. Any
			// unmatched index returns false without writing result[0].
			case 0:
				result[0] = PageBreak.ALWAYS;
				return true;
			case 1:
				result[0] = PageBreak.AUTO;
				return true;
			case 2:
				result[0] = PageBreak.AVOID;
				return true;
			case 3:
				result[0] = PageBreak.LEFT;
				return true;
			case 4:
				result[0] = PageBreak.RIGHT;
				return true;
			default:
				return false;
		}
	}
}
