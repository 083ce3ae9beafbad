/*
 * Converts TextEmphasisStyle values between the enum and CSS keywords. ToCssValue switches on the
 * enum's Code and throws ArgumentException when no case matches. parseCssValue normalises the
 * input with StringHelper.toLowerCurrent and looks it up in a keyword table. The table index
 * chooses the constant stored in style[0], and the method reports a match as true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextEmphasisStyle;

class TextEmphasisStyleConverter extends EnumConverter<TextEmphasisStyle>
{
	/**
	 * The order is alphabetical, and each case in parseCssValue depends on it. A new keyword
	 * therefore needs its case labels renumbered.
	 */
	private static final KeywordTable textEmphasisStyleNames = new KeywordTable("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");
	
	@Override
	public String ToCssValue(TextEmphasisStyle value)
	{
		// Code order runs from "none" through "sesame" and differs from the table's order. Code 0
		// is "none", whereas table index 0 is "circle".
		switch(value.Code())
		{
			case 0:
				return "none";
			case 1:
				return "filled";
			case 2:
				return "open";
			case 3:
				return "dot";
			case 4:
				return "circle";
			case 5:
				return "double-circle";
			case 6:
				return "triangle";
			case 7:
				return "sesame";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextEmphasisStyle[] style)
	{
		// Example: "double-circle" is at index 2 and yields DoubleCircle. An index outside 0 to 7
		// returns false, and style stays untouched.
		switch (textEmphasisStyleNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				style[0] = TextEmphasisStyle.Circle;
				return true;
			case 1:
				style[0] = TextEmphasisStyle.Dot;
				return true;
			case 2:
				style[0] = TextEmphasisStyle.DoubleCircle;
				return true;
			case 3:
				style[0] = TextEmphasisStyle.Filled;
				return true;
			case 4:
				style[0] = TextEmphasisStyle.None;
				return true;
			case 5:
				style[0] = TextEmphasisStyle.Open;
				return true;
			case 6:
				style[0] = TextEmphasisStyle.Sesame;
				return true;
			case 7:
				style[0] = TextEmphasisStyle.Triangle;
				return true;
			default:
				return false;
		}
	}
}
