/*
 * Wraps a CSS value either as an empty fill (for composite values) or as a holder of the nested
 * counter value read from the source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;

public class ResourceFill extends FillBase
{
	/**
	 * Hides the base class's source field; this one holds the counter value, not the CSS value.
	 */
	private CounterValue source;
	private boolean empty;

	private ResourceFill(CssValue value)
	{
		super(value);

		if (isCompositeStyle()) empty = true;
		else source = getNestedSource();
	}

	public static ResourceFill create(CssValue value)
	{
		return new ResourceFill(value);
	}

	public boolean isEmpty()
	{
		return empty;
	}

	public Color2 getData()
	{
		// Reads the color from the counter value. When isEmpty is true, source is null, so this
		// throws NullPointerException.
		return source.getColor();
	}

	CounterValue getCounter()
	{
		return source;
	}
}
