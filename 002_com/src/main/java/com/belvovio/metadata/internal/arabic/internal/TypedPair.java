/*
 * Holds an integer kind and two ColorValue entries. The constructor assigns first and then second
 * through setters that reject null, and remap lets a ValueMapper replace both entries in place.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class TypedPair extends TextureSource
{
	private int __kind;
	private ColorValue __first;
	private ColorValue __second;

	public TypedPair(int kind, ColorValue firstKind, ColorValue secondKind)
	{
		super(1);
		__kind = kind;{
		this.setFirst(firstKind);
	}
		{
			this.setSecond(secondKind);
		}
	}

	public final int getKind()
	{
		return __kind;
	}

	public final ColorValue getFirst()
	{
		return __first;
	}

	public final void setFirst(ColorValue value)
	{
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		}
		__first = value;
	}

	public final ColorValue getSecond()
	{
		return __second;
	}

	public final void setSecond(ColorValue value)
	{
		if (value == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: value");
		}
		__second = value;
	}

	@Override
	public final void remap(ValueMapper mapper)
	{
		// Maps first and then second, and stores the mapper's results directly without the
		// setters' null check.
		__first = mapper.apply(__first);
		__second = mapper.apply(__second);
	}

}
