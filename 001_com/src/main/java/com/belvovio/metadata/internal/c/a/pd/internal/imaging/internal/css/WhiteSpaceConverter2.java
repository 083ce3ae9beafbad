/*
 * Converts WhiteSpaceCollapse values to and from the CSS keywords "collapse", "preserve" and
 * "preserve-breaks". ToCssValue throws ArgumentException for any other Code. parseCssValue
 * normalises the input with StringHelper.toLowerCurrent and writes whiteSpace[0] only on a match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WhiteSpaceCollapse;

class WhiteSpaceConverter2 extends EnumConverter<WhiteSpaceCollapse>
{
	/**
	 * The index order equals ToCssValue's Code order. "preserve" and "preserve-breaks" are
	 * distinct entries.
	 */
	private static final KeywordTable whiteSpaceNames = new KeywordTable("collapse", "preserve", "preserve-breaks");
	
	@Override
	public String ToCssValue(WhiteSpaceCollapse value)
	{
		switch(value.Code())
		{
			case 0:
				return "collapse";
			case 1:
				return "preserve";
			case 2:
				return "preserve-breaks";
		}
		throw new ArgumentException("value");
	}

	@Override
	public boolean parseCssValue(String cssValue, WhiteSpaceCollapse[] whiteSpace)
	{
		// Example: "preserve-breaks" is index 2 and maps to PreserveBreaks. Any other index
		// returns false without touching the array.
		switch (whiteSpaceNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				whiteSpace[0] = WhiteSpaceCollapse.Collapse;
				return true;
			case 1:
				whiteSpace[0] = WhiteSpaceCollapse.Preserve;
				return true;
			case 2:
				whiteSpace[0] = WhiteSpaceCollapse.PreserveBreaks;
				return true;
			default:
				return false;
		}
	}
}
