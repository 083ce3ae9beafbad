/*
 * Holds a long together with a flag that tells whether it has been set, giving a nullable 64-bit
 * value. Its equality, hashing, text and copy methods all handle the unset state separately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class NullableInt64 extends CloneableBase
{
	private boolean valueSet;
	/**
	 * Left at 0 by the no-argument constructor; getRawValue returns it even when no value is set.
	 */
	long value;

	public NullableInt64()
	{
	}

	public NullableInt64(long value)
	{
		this.value = value;
		this.valueSet = true;
	}

	public boolean hasValue()
	{
		return this.valueSet;
	}

	public long getValue()
	{
		if (!hasValue())
		{
			throw new InvalidOperationException("NullableInt64 doesn't have a value.");
		}
		return this.value;
	}

	public long getRawValue()
	{
		return this.value;
	}

	public long getValueOrDefault(long defaultValue)
	{
		if (!hasValue())
			return defaultValue;

		return this.value;
	}

	@Override
	public boolean equals(Object o)
	{
		// An unset value equals only null, and a set value never equals null.
		if (!hasValue())
			return o == null;

		if (o == null) {
			return false;
		}

		return LongParser.valueEquals(this.value, o);
	}

	@Override
	public int hashCode()
	{
		if (!hasValue())
			return 0;

		return LongParser.hash(this.value);
	}

	@Override
	public String toString()
	{
		// An unset value prints as StringHelper.empty rather than as a number.
		if (!hasValue())
			return StringHelper.empty;

		return LongParser.format(this.value);
	}

	public void copyTo(NullableInt64 target)
	{
		target.valueSet = this.valueSet;
		target.value = this.value;
	}

	public NullableInt64 duplicate()
	{
		NullableInt64 copy = new NullableInt64();
		copyTo(copy);
		return copy;
	}

	/**
	 * a must not be null, because this reads a directly.
	 */
	public static boolean areEqual(NullableInt64 a, NullableInt64 b)
	{
		if (b == null)
			return a.equals(b);

		// Two unset values are equal whatever longs they store, while a set and an unset value
		// never are; when b is null the result is true only if a is unset.
		return a.valueSet == b.valueSet && (!a.valueSet || a.value == b.value);
	}

	@Override
	public Object Clone() {
		return duplicate();
	}

	@Override
	public void CloneTo(Object obj) {
		// Throws ClassCastException if obj is not a NullableInt64.
		copyTo((NullableInt64)obj);
	}
}
