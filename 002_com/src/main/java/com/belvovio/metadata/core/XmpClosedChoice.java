/*
 * Holds one immutable value of type T and derives equality, hashing and text output from that
 * value alone, so choices holding equal values compare equal.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Immutable type that represents an XMP property that can only have a certain set of values.
 */
public abstract class XmpClosedChoice<T>
{
	private final T value;

	XmpClosedChoice(T value)
	{
		this.value = value;
	}

	final T getValue()
	{
		return value;
	}

	@Override
	public int hashCode()
	{
		// A null value hashes to 0.
		return (ai.referenceEquals(value, null)) ? 0 : value.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return equals(c.cast(obj, XmpClosedChoice.class));
	}

	public final boolean equals(XmpClosedChoice<T> other)
	{
		// A null other is never equal; the same instance is equal without comparing values.
		if (ai.referenceEquals(null, other))
		{
			return false;
		}

		if (ai.referenceEquals(this, other))
		{
			return true;
		}

		return ai.equals(this.value, other.value);
	}

	@Override
	public String toString()
	{
		// Formats the value through the pattern {0} using the library's format culture.
		return au.formatWithProvider(b.getFormatCulture(), "{0}", value);
	}
}
