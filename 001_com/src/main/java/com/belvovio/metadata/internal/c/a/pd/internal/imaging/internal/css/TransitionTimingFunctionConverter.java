/*
 * Converts TransitionTimingFunction values to CSS keywords and back. ToCssValue switches on the
 * enum's Code and throws ArgumentException for an unlisted code. parseCssValue normalises the
 * input with StringHelper.toLowerCurrent, finds its index in a keyword table and stores the
 * constant in timing[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TransitionTimingFunction;

class TransitionTimingFunctionConverter extends EnumConverter<TransitionTimingFunction>
{
	/**
	 * The order matches ToCssValue, so Code n and index n name the same keyword. "ease",
	 * "ease-in", "ease-out" and "ease-in-out" are separate entries. Only the bare "cubic-bezier"
	 * keyword is listed; no function arguments are read here.
	 */
	private static final KeywordTable transitionTimingFunctionNames = new KeywordTable("linear", "ease", "ease-in", "ease-out", "ease-in-out", "cubic-bezier");
	
	@Override
	public String ToCssValue(TransitionTimingFunction value)
	{
		switch(value.Code())
		{
			case 0:
				return "linear";
			case 1:
				return "ease";
			case 2:
				return "ease-in";
			case 3:
				return "ease-out";
			case 4:
				return "ease-in-out";
			case 5:
				return "cubic-bezier";
		}
		throw new ArgumentException("value");
	}

	@Override
	public boolean parseCssValue(String cssValue, TransitionTimingFunction[] timing)
	{
		// Example: "ease-out" is index 3 and gives EaseOut. Unmatched input returns false and
		// leaves timing unwritten, so the caller must test the result.
		switch (transitionTimingFunctionNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				timing[0] = TransitionTimingFunction.Linear;
				return true;
			case 1:
				timing[0] = TransitionTimingFunction.Ease;
				return true;
			case 2:
				timing[0] = TransitionTimingFunction.EaseIn;
				return true;
			case 3:
				timing[0] = TransitionTimingFunction.EaseOut;
				return true;
			case 4:
				timing[0] = TransitionTimingFunction.EaseInOut;
				return true;
			case 5:
				timing[0] = TransitionTimingFunction.CubicBezier;
				return true;
			default:
				return false;
		}
	}
}
