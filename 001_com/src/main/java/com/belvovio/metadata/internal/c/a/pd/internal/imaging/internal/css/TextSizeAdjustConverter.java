/*
 * Maps TextSizeAdjust values to CSS keywords and back. ToCssValue switches on the enum's Code and
 * throws ArgumentException for an unlisted code. parseCssValue normalises the input with
 * StringHelper.toLowerCurrent, takes its index in a keyword table and stores the constant in
 * adjust[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextSizeAdjust;

class TextSizeAdjustConverter extends EnumConverter<TextSizeAdjust>
{
	/**
	 * The order matches ToCssValue's cases: Code n returns the keyword at index n, for example 3
	 * gives "max-size".
	 */
	private static final KeywordTable textSizeAdjustNames = new KeywordTable("auto", "font-size", "text-size", "max-size");
	
	@Override
	public String ToCssValue(TextSizeAdjust value)
	{
		switch(value.Code())
		{
			case 0:
				return "auto";
			case 1:
				return "font-size";
			case 2:
				return "text-size";
			case 3:
				return "max-size";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextSizeAdjust[] adjust)
	{
		// On an unknown word the method returns false and adjust is not written, so callers must
		// check the result before reading slot 0.
		switch (textSizeAdjustNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				adjust[0] = TextSizeAdjust.Auto;
				return true;
			case 1:
				adjust[0] = TextSizeAdjust.FontSize;
				return true;
			case 2:
				adjust[0] = TextSizeAdjust.TextSize;
				return true;
			case 3:
				adjust[0] = TextSizeAdjust.MaxSize;
				return true;
			default:
				return false;
		}
	}
}
