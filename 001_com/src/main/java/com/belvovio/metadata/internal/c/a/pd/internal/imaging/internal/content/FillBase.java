/*
 * Common base for the fill wrappers: it keeps the original CSS value and offers type tests and
 * casting accessors that subclass constructors use to choose how to parse it. The tests compare
 * the value type and, for value type 1, the unit type, so a subclass must run the matching test
 * before calling a casting accessor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public abstract class FillBase
{
	/**
	 * The original value, kept for toString and getSource.
	 */
	private final CssValue source;

	protected FillBase(CssValue source)
	{
		this.source = source;
	}

	@Override
	public String toString()
	{
		return source.getCssText();
	}

	protected boolean isImageReference()
	{
		// Needs both value type 3 and a successful cast to CssFunction.
		return source.getValueType() == 3 && ValueConverter.tryCast(source, CssFunction.class) != null;
	}

	protected boolean isSimpleStyle()
	{
		// The && short-circuits, so the cast runs only when the value type is 1; unit type 21 here
		// also satisfies isGradientStyle.
		return source.getValueType() == 1 && ((CssTypedValue) source).getUnitType() == 21;
	}

	protected boolean isGradientStyle()
	{
		return source.getValueType() == 1 && (((CssTypedValue) source).getUnitType() == 21 || ((CssTypedValue) source).getUnitType() == 22);
	}

	protected boolean isCompositeStyle()
	{
		return source.getValueType() == 1 && ((CssTypedValue) source).getUnitType() == 23;
	}

	protected boolean isCollection()
	{
		return source.getValueType() == 2;
	}

	public CssValue getSource()
	{
		return source;
	}

	/**
	 * Casts without checking, so a source that is not a CssTypedValue throws ClassCastException;
	 * callers test the type first.
	 */
	String getStringValue()
	{
		return ((CssTypedValue) source).getStringValue();
	}

	CssLength getTypedSource()
	{
		// Same unchecked cast pattern, here to CssLength.
		return (CssLength) source;
	}

	CounterValue getNestedSource()
	{
		return ((CssTypedValue) source).getCounterValue();
	}
}
