/*
 * Wraps a CSS value as a shape fill whose parameters come from LengthValue.parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;

public class ShapeFill extends FillBase
{
	private final LengthValue parameters;

	private ShapeFill(CssValue value)
	{
		super(value);
		parameters = LengthValue.parse(value);
	}

	public static ShapeFill create(CssValue value)
	{
		return new ShapeFill(value);
	}

	public boolean isActive()
	{
		// Returns the parsed value's isNone result as is; parameters must be non-null.
		return parameters.isNone();
	}

	public CssFormats getParameters()
	{
		return parameters;
	}
}
