/*
 * Maps the two TransformStyle values to the CSS keywords "flat" and "preserve-3d" and back. An
 * unlisted Code throws ArgumentException. parseCssValue normalises the input with
 * StringHelper.toLowerCurrent and writes style[0] only when the table holds the word.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TransformStyle;

class TransformStyleConverter extends EnumConverter<TransformStyle>
{
	/**
	 * Index 0 and index 1 line up with Code 0 and Code 1 in ToCssValue.
	 */
	private static final KeywordTable transformStyleNames = new KeywordTable("flat", "preserve-3d");
	
	@Override
	public String ToCssValue(TransformStyle value)
	{
		switch(value.Code())
		{
			case 0:
				return "flat";
			case 1:
				return "preserve-3d";
		}
		throw new ArgumentException("value");
	}
	
	@Override
	public boolean parseCssValue(String cssValue, TransformStyle[] style)
	{
		// Any other index returns false with style left unwritten.
		switch (transformStyleNames.indexOf(StringHelper.toLowerCurrent(cssValue)))
		{
			case 0:
				style[0] = TransformStyle.Flat;
				return true;
			case 1:
				style[0] = TransformStyle.Preserve3d;
				return true;
			default:
				return false;
		}
	}
}
