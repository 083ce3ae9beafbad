/*
 * Wraps a CSS value as a flag fill whose parameters come from LengthValue.parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;

public class FlagFill extends FillBase
{
	private final LengthValue parameters;

	private FlagFill(CssValue value)
	{
		super(value);
		parameters = LengthValue.parse(value);
	}

	public static FlagFill create(CssValue value)
	{
		return new FlagFill(value);
	}

	public boolean isActive()
	{
		// Reports the parsed value's isAuto result, relying on parse having returned a non-null
		// value.
		return parameters.isAuto();
	}

	public CssFormats getParameters()
	{
		return parameters;
	}
}
