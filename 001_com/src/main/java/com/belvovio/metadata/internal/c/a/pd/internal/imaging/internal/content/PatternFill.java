/*
 * Wraps a CSS value as a pattern fill. Composite values go through the PatternFillKeyword handler,
 * and all others are read as a primitive value with LengthValue.fromCode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssom.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.PatternFillKeyword;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;

public class PatternFill extends FillBase
{
	private CssFormats parameters;
	/**
	 * Empty by default so getValues never returns null.
	 */
	private PatternFillKeyword values = new PatternFillKeyword();

	private PatternFill(CssValue value)
	{
		super(value);
		if (isCompositeStyle()) values = HandlerRegistry.<PatternFillKeyword>findHandler(PatternFillKeyword.class).parse(getStringValue());
		else parameters = LengthValue.fromCode((CssPrimitiveValue) value);
	}

	public static PatternFill create(CssValue value)
	{
		return new PatternFill(value);
	}

	public boolean isNone()
	{
		// True after the keyword path, where parameters stays null.
		return parameters == null;
	}

	public PatternFillKeyword getValues()
	{
		return values;
	}

	public CssFormats getParameters()
	{
		return parameters;
	}
}
