package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.runtime.ms.System.Globalization.CultureInfo2;
import com.belvovio.metadata.internal.compat.runtime.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.compat.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.runtime.ms.lang.ValueConverter;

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
		// A null value hashes to 0, so equal wrapped values, including two nulls, give equal
		// hashes.
		return (ObjectUtils.referenceEquals(value, null)) ? 0 : value.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return equals(ValueConverter.cast(obj, XmpClosedChoice.class));
	}

	public final boolean equals(XmpClosedChoice<T> other)
	{
		if (ObjectUtils.referenceEquals(null, other))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, other))
		{
			return true;
		}

		// Only the wrapped values are compared, so instances of different subclasses holding equal
		// values are equal.
		return ObjectUtils.equals(this.value, other.value);
	}

	@Override
	public String toString()
	{
		// Formats with the format culture rather than the default locale.
		return StringHelper.formatWithProvider(CultureInfo2.getFormatCulture(), "{0}", value);
	}
}
