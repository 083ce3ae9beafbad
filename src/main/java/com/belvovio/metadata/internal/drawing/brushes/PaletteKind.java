/*
 * Wraps an int palette kind in sixteen fixed instances numbered 1 to 16, each constant's value
 * matching its name; the private constructor stops other values being created outside the class.
 * getValue returns that number, hashCode returns it unchanged and equals compares it, so objects
 * with the same number behave alike as hash keys.
 */
package com.belvovio.metadata.internal.drawing.brushes;

public final class PaletteKind {
	public static final PaletteKind KIND_1  = new PaletteKind(1);
	public static final PaletteKind KIND_2  = new PaletteKind(2);
	public static final PaletteKind KIND_3  = new PaletteKind(3);
	public static final PaletteKind KIND_4  = new PaletteKind(4);
	public static final PaletteKind KIND_5  = new PaletteKind(5);
	public static final PaletteKind KIND_6  = new PaletteKind(6);
	public static final PaletteKind KIND_7  = new PaletteKind(7);
	public static final PaletteKind KIND_8  = new PaletteKind(8);
	public static final PaletteKind KIND_9  = new PaletteKind(9);
	public static final PaletteKind KIND_10 = new PaletteKind(10);
	public static final PaletteKind KIND_11 = new PaletteKind(11);
	public static final PaletteKind KIND_12 = new PaletteKind(12);
	public static final PaletteKind KIND_13 = new PaletteKind(13);
	public static final PaletteKind KIND_14 = new PaletteKind(14);
	public static final PaletteKind KIND_15 = new PaletteKind(15);
	public static final PaletteKind KIND_16 = new PaletteKind(16);
	
	private int value;

	private PaletteKind(int value)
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
		// Null fails the instanceof test, so equals(null) is false.
		if (!(obj instanceof PaletteKind))
			return false;
		return this.value == ((PaletteKind) obj).value;
	}
}
