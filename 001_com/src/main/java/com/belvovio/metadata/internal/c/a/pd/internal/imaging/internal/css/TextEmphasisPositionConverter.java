/*
 * Maps TextEmphasisPosition values to CSS keywords and back. ToCssValue switches on the enum's
 * Code and throws ArgumentException for an unlisted code. parseCssValue normalises the input with
 * StringHelper.toLowerCurrent, looks up its index in a keyword table and stores the constant in
 * slot 0 of the caller's one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextEmphasisPosition;

class TextEmphasisPositionConverter extends EnumConverter<TextEmphasisPosition>
{
	private static final KeywordTable textEmphasisPositionNames = new KeywordTable("over", "under", "left", "right");
	
	@Override
	public String ToCssValue(TextEmphasisPosition value)
	{
		// Code 2 gives "right" and code 3 gives "left", the reverse of the table, so Code and
		// table index are separate numberings.
		switch(value.Code())
		{
			case 0:
				return "over";
			case 1:
				return "under";
			case 2:
				return "right";
			case 3:
				return "left";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextEmphasisPosition[] position)
	{
		// A word not in the table falls to default and returns false, leaving position unwritten.
		switch (textEmphasisPositionNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				position[0] = TextEmphasisPosition.Over;
				return true;
			case 1:
				position[0] = TextEmphasisPosition.Under;
				return true;
			case 2:
				position[0] = TextEmphasisPosition.Left;
				return true;
			case 3:
				position[0] = TextEmphasisPosition.Right;
				return true;
			default:
				return false;
		}
	}
}
