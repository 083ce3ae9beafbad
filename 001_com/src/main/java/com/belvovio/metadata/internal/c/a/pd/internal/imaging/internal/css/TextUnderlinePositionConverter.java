/*
 * Converts TextUnderlinePosition values to CSS keywords and back. ToCssValue switches on the
 * enum's Code and throws ArgumentException for an unlisted code. parseCssValue normalises the
 * input with StringHelper.toLowerCurrent, finds its index in a keyword table and stores the
 * matching constant in slot 0 of the caller's array, returning true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextUnderlinePosition;

class TextUnderlinePositionConverter extends EnumConverter<TextUnderlinePosition>
{
	/**
	 * The order mirrors ToCssValue: Code n returns the keyword at index n, for example 2 gives
	 * "below".
	 */
	private static final KeywordTable textUnderlinePositionNames = new KeywordTable("auto", "alphabetic", "below", "left", "right");
	
	@Override
	public String ToCssValue(TextUnderlinePosition value)
	{
		switch(value.Code())
		{
			case 0:
				return "auto";
			case 1:
				return "alphabetic";
			case 2:
				return "below";
			case 3:
				return "left";
			case 4:
				return "right";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextUnderlinePosition[] position)
	{
		// Example: "left" is at index 3 and gives Left. A word not listed returns false, and
		// position keeps its earlier content.
		switch (textUnderlinePositionNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				position[0] = TextUnderlinePosition.Auto;
				return true;
			case 1:
				position[0] = TextUnderlinePosition.Alphabetic;
				return true;
			case 2:
				position[0] = TextUnderlinePosition.Below;
				return true;
			case 3:
				position[0] = TextUnderlinePosition.Left;
				return true;
			case 4:
				position[0] = TextUnderlinePosition.Right;
				return true;
			default:
				return false;
		}
	}
}
