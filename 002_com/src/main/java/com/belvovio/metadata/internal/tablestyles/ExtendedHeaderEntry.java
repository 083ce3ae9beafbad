/*
 * Holds a header entry's count and level on top of an identity from IdentityBase. Two entries
 * match only when identity, count and level are all equal.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;

public class ExtendedHeaderEntry extends IdentityBase implements IHeaderEntry
{
	private int count;
	private int level;

	ExtendedHeaderEntry(int oleId)
	{
		super(oleId);
	}

	/**
	 * Gets the count.
	 */
	@Override
	public final int getCount()
	{
		return count;
	}

	/**
	 * Sets the count.
	 */
	@Override
	public final void setCount(int value)
	{
		count = value;
	}

	/**
	 * Gets the level.
	 */
	@Override
	public final int getLevel()
	{
		return level;
	}

	/**
	 * Sets the level.
	 */
	@Override
	public final void setLevel(int value)
	{
		level = value;
	}

	@Override
	boolean matches(IEquatable other)
	{
		boolean result = false;
		// Other types never match, even when they implement IHeaderEntry.
		if (TypeConverter.isInstanceOf(other, ExtendedHeaderEntry.class))
		{
			result = equalsEntry((IHeaderEntry)other);
		}

		return result;
	}

	final boolean equalsEntry(IHeaderEntry other)
	{
		if (other == null)
		{
			return false;
		}

		// Callers must pass an ExtendedHeaderEntry; any other IHeaderEntry fails this cast.
		ExtendedHeaderEntry privateOther = (ExtendedHeaderEntry)other;
		return identity == privateOther.identity && count == privateOther.count && level == privateOther.level;
	}
}
