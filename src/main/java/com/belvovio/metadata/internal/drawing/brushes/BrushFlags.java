/*
 * Wraps an int flag value in three fixed instances (0, 0x100 and 0x200); the private constructor
 * stops others being made outside the class, and equality and hashing go by the value alone.
 */
package com.belvovio.metadata.internal.drawing.brushes;

public final class BrushFlags {
	public static final BrushFlags FLAG_0   = new BrushFlags(0);
	public static final BrushFlags FLAG_256 = new BrushFlags(0x0100);
	public static final BrushFlags FLAG_512 = new BrushFlags(0x0200);
	
	private int value;

	private BrushFlags(int value)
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
		if (!(obj instanceof BrushFlags))
			return false;
		return this.value == ((BrushFlags) obj).value;
	}
}
