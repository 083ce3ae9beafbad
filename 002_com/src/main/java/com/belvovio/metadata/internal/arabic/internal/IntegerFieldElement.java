/*
 * Wraps one BigInteger as a field descriptor of dimension one and returns it unchanged from
 * getValue; equality and hashing both defer to that BigInteger, so two instances match exactly
 * when their values do.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigInteger;

final class IntegerFieldElement implements FieldDescriptor
{
	private BigInteger x;

	IntegerFieldElement(BigInteger x)
	{
		this.x = x;
	}

	@Override
	public final BigInteger getValue()
	{
		return x;
	}

	@Override
	public final int getDimension()
	{
		return 1;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof IntegerFieldElement))
		{
			return false;
		}

		IntegerFieldElement other = (IntegerFieldElement) o;

		return x.equals(other.x);
	}

	@Override
	public final int hashCode()
	{
		return x.hashCode();
	}

}
