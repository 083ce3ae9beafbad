/*
 * Wraps a CSS value as a color fill. Composite values are parsed into a keyword set through the
 * registered ColorFillKeyword handler, and all other values go through LengthValue.parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorFillKeyword;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;

public class ColorFill extends FillBase
{
	/**
	 * Starts as an empty keyword set so getValues never returns null; it is replaced only when the
	 * source is composite.
	 */
	private ColorFillKeyword values = new ColorFillKeyword();

	private CssFormats parameters;

	private ColorFill(CssValue value)
	{
		super(value);
		// Composite sources (value type 1, unit type 23) take the keyword path and leave
		// parameters null, which is what isDefault reports.
		if (isCompositeStyle()) values = HandlerRegistry.<ColorFillKeyword>findHandler(ColorFillKeyword.class).parse(getStringValue());
		else parameters = LengthValue.parse(value);
	}

	public static ColorFill create(CssValue value)
	{
		return new ColorFill(value);
	}

	public boolean isDefault()
	{
		return parameters == null;
	}

	public CssFormats getParameters()
	{
		return parameters;
	}

	public ColorFillKeyword getValues()
	{
		return values;
	}
}
