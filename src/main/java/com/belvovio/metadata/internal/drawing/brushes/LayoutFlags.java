/*
 * Wraps an int flag value in three fixed instances: 0, 1 << 12 (4096) and 1 << 13 (8192), each
 * nonzero one a single bit. Equality and hashing compare only the wrapped value.
 */
package com.belvovio.metadata.internal.drawing.brushes;

public final class LayoutFlags {
	public static final LayoutFlags FLAG_NONE  = new LayoutFlags(0);
	public static final LayoutFlags FLAG_4096  = new LayoutFlags(1 << 12);
	public static final LayoutFlags FLAG_8192  = new LayoutFlags(1 << 13);

	private int value;

	private LayoutFlags(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	@Override
	public int hashCode()
	{
		return value;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof LayoutFlags))
			return false;
		return this.value == ((LayoutFlags) obj).value;
	}
}
