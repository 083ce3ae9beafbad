package com.belvovio.metadata.internal.c.a.s.internal.nullable;

import com.belvovio.metadata.internal.ported.imaging.core.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.ported.imaging.core.ms.System.Int64Extensions;
import com.belvovio.metadata.internal.ported.imaging.core.ms.System.StringHelper;

/**
 * Represents an System.Int64 value or a null reference (Nothing in Visual Basic).
 * 
 */
public class NullableInt64 extends ChartRendererBase
{
	/**
	 * The value of the System.Nullable() structure if the HasValue property is true.
	 * 
	 */
	public long value;

	/**
	 * Initializes a new instance of the NullableInt64 class to the specified value.
	 * 
	 * @param initialValue The value of the NullableInt64 type.
	 * 
	 */
	public NullableInt64(long initialValue)
	{
		// The public field can be set directly without touching hasValue, so only this constructor
		// and copyTo mark the instance as holding a value.
		value = initialValue;
		hasValue = true;
	}

	/**
	 * Creates an instance without a value; getValue throws until a value is set through copyTo.
	 */
	public NullableInt64()
	{
	}

	/**
	 * Gets a value indicating whether the System.Nullable() structure has a valid value.
	 * 
	 * A value of true if the current System.Nullable() instance has a valid value;
	 * otherwise, false
	 * 
	 */
	public final boolean hasValue()
	{
		return hasValue;
	}

	private boolean hasValue;

	/**
	 * Gets the value of the current System.Nullable() value type.
	 * 
	 * A structure containing the value of the System.Nullable() object if the HasValue property is true.
	 * If the HasValue property is false, it throws an System.InvalidOperationException().
	 * 
	 * The HasValue property is false, so Value has no value.
	 */
	public final long getValue()
	{
		if (!hasValue())
		{
			throw new InvalidOperationException2("NullableInt64 doesn't have a value.");
		}
		return value;
	}

	/**
	 * Returns a value indicating whether this instance is equal to a specified object.
	 * 
	 * @param other An object to compare with this instance.
	 * @return true if this instance is equal to the specified object parameter; otherwise, false.
	 * 
	 */
	public boolean equals(Object other)
	{
		if (!hasValue())
		{
			// Two empty instances are not equal to each other: an empty instance only matches a
			// null argument.
			return other == null;
		}
		if (other == null)
		{
			return false;
		}
		// Comparison is against the boxed long, so another NullableInt64 holding the same number
		// is handled by Int64Extensions, not by this class.
		return Int64Extensions.equals(value, other);
	}

	/**
	 * Returns the hash code for this instance.
	 * 
	 * @return A 32-bit signed integer that is the hash code for this object.
	 * 
	 */
	public int hashCode()
	{
		if (!hasValue())
		{
			// Empty instances share hash 0, which a stored value may also produce.
			return 0;
		}
		return Int64Extensions.getHashCode(value);
	}

	/**
	 * Returns the text representation of the value of the current System.Nullable() object.
	 * 
	 * The text representation of the value of the current System.Nullable() object if the HasValue property is true, or an empty string ("")
	 * if the HasValue property is false.
	 * 
	 */
	public String toString()
	{
		if (!hasValue())
		{
			return StringHelper.Empty;
		}
		return Int64Extensions.toString(value);
	}

	public void copyTo(NullableInt64 target)
	{
		// Both fields are copied so the target mirrors even a stale value left behind an empty
		// flag.
		target.hasValue = this.hasValue;
		target.value = this.value;
	}

	public NullableInt64 copy()
	{
		NullableInt64 memberwiseCloneResult = new NullableInt64();
		copyTo(memberwiseCloneResult);
		return memberwiseCloneResult;
	}

	public Object clone()
	{
		return copy();
	}

	public Object Clone()
	{
		return copy();
	}
}
