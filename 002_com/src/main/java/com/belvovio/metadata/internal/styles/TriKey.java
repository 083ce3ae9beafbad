/*
 * Serves as a value key built from three Component parts, compared part by part and hashed by XOR.
 * copy produces a shallow clone that gets a new first part.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.engine.styles.internal.TypeCaster;

final class TriKey extends PropertyHolderBase
	implements Cloneable
{
	private Component first;
	private Component second;
	private Component third;

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!TypeCaster.sameClass(this, obj))
		{
			return false;
		}
		TriKey triKey = (TriKey)obj;
		// Every part is dereferenced, so each must be non-null for equals and hashCode.
		return first.equals(triKey.first) && second.equals(triKey.second) && third.equals(triKey.third);
	}

	@Override
	public final int hashCode()
	{
		// XOR makes the hash independent of part order: (a, b, c) and (c, b, a) collide, while
		// equals still tells them apart.
		return first.hashCode() ^ second.hashCode() ^ third.hashCode();
	}

	final TriKey copy()
	{
		// A shallow clone: second and third stay shared with the original, and only first is
		// replaced by newComponent().
		TriKey triKey = (TriKey)memberwiseClone();
		triKey.setFirst(newComponent());
		return triKey;
	}

	final Component getFirst()
	{
		return first;
	}
	final void setFirst(Component value)
	{
		first = value;
	}

	final Component getSecond()
	{
		return second;
	}
	final void setSecond(Component value)
	{
		second = value;
	}

	final Component getThird()
	{
		return third;
	}
	final void setThird(Component value)
	{
		third = value;
	}

	/**
	 * Rethrows CloneNotSupportedException unchecked, so callers need not declare it.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

}
