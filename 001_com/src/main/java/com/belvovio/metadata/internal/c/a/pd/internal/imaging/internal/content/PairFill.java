/*
 * Wraps a CSS value parsed once by LengthValue.parse and exposes it as both an initial and a
 * current value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public class PairFill extends FillBase
{
	private LengthValue current;
	private LengthValue initial;

	private PairFill(CssValue value)
	{
		super(value);
		initial = LengthValue.parse(this.getSource());
		// Both fields refer to the same object after construction; nothing here replaces current.
		current = initial;
	}

	public static PairFill create(CssValue value)
	{
		return new PairFill(value);
	}

	public LengthValue getCurrent()
	{
		return current;
	}

	public LengthValue getInitial()
	{
		return initial;
	}
}
