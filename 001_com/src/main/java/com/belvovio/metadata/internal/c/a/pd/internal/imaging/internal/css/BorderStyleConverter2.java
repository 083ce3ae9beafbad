/*
 * Converts TextDecorationStyle values to and from CSS keywords. ToCssValue switches on the enum's
 * integer Code and throws ArgumentException for any code it does not list. parseCssValue passes
 * the input through StringHelper.toLowerCurrent, finds its position in a keyword table and writes
 * the matching constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationStyle;

class BorderStyleConverter2 extends EnumConverter<TextDecorationStyle>
{
	/**
	 * The names are in alphabetical order, not Code order. parseCssValue's case labels are these
	 * positions, so inserting or reordering a name shifts every later case.
	 */
	private static final KeywordTable borderStyleNames = new KeywordTable("dashed", "dotted", "double", "solid", "wavy");
	
	@Override
	public String ToCssValue(TextDecorationStyle value)
	{
		switch(value.Code())
		{
			case 0:
				return "dotted";
			case 1:
				return "dashed";
			case 2:
				return "solid";
			case 3:
				return "double";
			case 4:
				return "wavy";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextDecorationStyle[] border)
	{
		// Example: "dotted" sits at index 1 and gives Dotted. border[0] is written only on a
		// match; any other index returns false.
		switch (borderStyleNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				border[0] = TextDecorationStyle.Dashed;
				return true;
			case 1:
				border[0] = TextDecorationStyle.Dotted;
				return true;
			case 2:
				border[0] = TextDecorationStyle.Double;
				return true;
			case 3:
				border[0] = TextDecorationStyle.Solid;
				return true;
			case 4:
				border[0] = TextDecorationStyle.Wavy;
				return true;
			default:
				return false;
		}
	}
}
