/*
 * Converts TextTransform values to and from CSS keywords. ToCssValue switches on the enum's Code
 * and throws ArgumentException for an unlisted code. parseCssValue passes the input through
 * StringHelper.toLowerCurrent, matches it against a table of lower-case keywords and writes the
 * chosen constant into transform[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextTransform;

class TextTransformConverter extends EnumConverter<TextTransform>
{
	/**
	 * The order differs from ToCssValue's cases: "lowercase" is index 1 here but Code 2 there.
	 * Each switch must be edited on its own terms.
	 */
	private static final KeywordTable textTransformNames = new KeywordTable("capitalize", "lowercase", "none", "uppercase", "full-width");
	
	@Override
	public String ToCssValue(TextTransform value)
	{
		// Four results start with a capital letter, while "full-width" is all lower case.
		switch(value.Code())
		{
			case 0:
				return "Capitalize";
			case 1:
				return "Uppercase";
			case 2:
				return "Lowercase";
			case 3:
				return "None";
			case 4:
				return "full-width";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextTransform[] transform)
	{
		// Example: "uppercase" is at index 3 and maps to Uppercase. A miss returns false without
		// writing.
		switch (textTransformNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				transform[0] = TextTransform.Capitalize;
				return true;
			case 1:
				transform[0] = TextTransform.Lowercase;
				return true;
			case 2:
				transform[0] = TextTransform.None;
				return true;
			case 3:
				transform[0] = TextTransform.Uppercase;
				return true;
			case 4:
				transform[0] = TextTransform.FullWidth;
				return true;
			default:
				return false;
		}
	}
}
