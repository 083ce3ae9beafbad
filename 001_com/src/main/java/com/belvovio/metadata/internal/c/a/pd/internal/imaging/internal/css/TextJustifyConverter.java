/*
 * Translates TextJustify values to CSS keywords and back. ToCssValue switches on the enum's Code
 * and throws ArgumentException for an unlisted code. parseCssValue normalises the input through
 * StringHelper.toLowerCurrent, finds its index in a keyword table and writes the matching constant
 * into justify[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextJustify;

class TextJustifyConverter extends EnumConverter<TextJustify>
{
	/**
	 * Table order matches ToCssValue's order. The keyword at index n is the one returned for Code
	 * n, for example index 3 and code 3 are both "inter-ideograph". Keep both in step when adding
	 * a value.
	 */
	private static final KeywordTable textJustifyNames = new KeywordTable("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");
	
	@Override
	public String ToCssValue(TextJustify value)
	{
		switch(value.Code())
		{
			case 0:
				return "auto";
			case 1:
				return "none";
			case 2:
				return "inter-word";
			case 3:
				return "inter-ideograph";
			case 4:
				return "inter-cluster";
			case 5:
				return "distribute";
			case 6:
				return "kashida";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TextJustify[] justify)
	{
		// Example: "kashida" is index 6 and becomes Kashida. Any other result reaches default,
		// returns false and writes nothing.
		switch (textJustifyNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				justify[0] = TextJustify.Auto;
				return true;
			case 1:
				justify[0] = TextJustify.None;
				return true;
			case 2:
				justify[0] = TextJustify.InterWord;
				return true;
			case 3:
				justify[0] = TextJustify.InterIdeograph;
				return true;
			case 4:
				justify[0] = TextJustify.InterCluster;
				return true;
			case 5:
				justify[0] = TextJustify.Distribute;
				return true;
			case 6:
				justify[0] = TextJustify.Kashida;
				return true;
			default:
				return false;
		}
	}
}
