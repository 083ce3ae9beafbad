/*
 * Converts TextOrientation values to CSS keywords and back. ToCssValue switches on the enum's Code
 * and throws ArgumentException for an unlisted code. parseCssValue passes the input through
 * StringHelper.toLowerCurrent, takes its index in a keyword table and writes the chosen constant
 * into mode[0], returning true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextOrientation;

class WritingModeConverter2 extends EnumConverter<TextOrientation>
{
	/**
	 * The order follows ToCssValue exactly: Code 4 and index 4 are both "sideways". This entry is
	 * separate from "sideways-right" at 2 and "sideways-left" at 3.
	 */
	private static final KeywordTable writingModeNames = new KeywordTable("mixed", "upright", "sideways-right", "sideways-left", "sideways", "use-glyph-orientation");
	
	@Override
	public String ToCssValue(TextOrientation value)
	{
		switch(value.Code())
		{
			case 0:
				return "mixed";
			case 1:
				return "upright";
			case 2:
				return "sideways-right";
			case 3:
				return "sideways-left";
			case 4:
				return "sideways";
			case 5:
				return "use-glyph-orientation";
		}
		throw new ArgumentException("value");
	}

	@Override
	public boolean parseCssValue(String cssValue, TextOrientation[] mode)
	{
		// Example: "use-glyph-orientation" is index 5 and gives UseGlyphOrientation. Input outside
		// the table reaches default and returns false, and mode stays unwritten.
		switch (writingModeNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				mode[0] = TextOrientation.Mixed;
				return true;
			case 1:
				mode[0] = TextOrientation.Upright;
				return true;
			case 2:
				mode[0] = TextOrientation.SidewaysRight;
				return true;
			case 3:
				mode[0] = TextOrientation.SidewaysLeft;
				return true;
			case 4:
				mode[0] = TextOrientation.Sideways;
				return true;
			case 5:
				mode[0] = TextOrientation.UseGlyphOrientation;
				return true;
			default:
				return false;
		}
	}
}
