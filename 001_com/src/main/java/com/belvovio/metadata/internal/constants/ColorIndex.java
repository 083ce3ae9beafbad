/*
 * Declares twenty-four ColorIndex constants indexed 0 to 23, pairing each int INDEX_n with a
 * VALUE_n instance made from it, and registers the class with IntEnum in a static block that
 * follows them. The INDEX_n fields are compile-time constants usable as switch labels, while each
 * VALUE_n carries the same number as an object.
 */
package com.belvovio.metadata.internal.constants;

public final class ColorIndex extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ColorIndex>
{
	/**
	 * Indices run consecutively from 0 with no gaps; the last pair is INDEX_23 = 23 and VALUE_23,
	 * giving 24 values in all.
	 */
	public static final int INDEX_0 = 0;
	public static final ColorIndex VALUE_0 = new ColorIndex(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ColorIndex VALUE_1 = new ColorIndex(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ColorIndex VALUE_2 = new ColorIndex(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final ColorIndex VALUE_3 = new ColorIndex(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final ColorIndex VALUE_4 = new ColorIndex(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final ColorIndex VALUE_5 = new ColorIndex(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final ColorIndex VALUE_6 = new ColorIndex(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final ColorIndex VALUE_7 = new ColorIndex(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final ColorIndex VALUE_8 = new ColorIndex(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final ColorIndex VALUE_9 = new ColorIndex(INDEX_9);
	public static final int INDEX_10 = 10;
	public static final ColorIndex VALUE_10 = new ColorIndex(INDEX_10);
	public static final int INDEX_11 = 11;
	public static final ColorIndex VALUE_11 = new ColorIndex(INDEX_11);
	public static final int INDEX_12 = 12;
	public static final ColorIndex VALUE_12 = new ColorIndex(INDEX_12);
	public static final int INDEX_13 = 13;
	public static final ColorIndex VALUE_13 = new ColorIndex(INDEX_13);
	public static final int INDEX_14 = 14;
	public static final ColorIndex VALUE_14 = new ColorIndex(INDEX_14);
	public static final int INDEX_15 = 15;
	public static final ColorIndex VALUE_15 = new ColorIndex(INDEX_15);
	public static final int INDEX_16 = 16;
	public static final ColorIndex VALUE_16 = new ColorIndex(INDEX_16);
	public static final int INDEX_17 = 17;
	public static final ColorIndex VALUE_17 = new ColorIndex(INDEX_17);
	public static final int INDEX_18 = 18;
	public static final ColorIndex VALUE_18 = new ColorIndex(INDEX_18);
	public static final int INDEX_19 = 19;
	public static final ColorIndex VALUE_19 = new ColorIndex(INDEX_19);
	public static final int INDEX_20 = 20;
	public static final ColorIndex VALUE_20 = new ColorIndex(INDEX_20);
	public static final int INDEX_21 = 21;
	public static final ColorIndex VALUE_21 = new ColorIndex(INDEX_21);
	public static final int INDEX_22 = 22;
	public static final ColorIndex VALUE_22 = new ColorIndex(INDEX_22);
	public static final int INDEX_23 = 23;
	public static final ColorIndex VALUE_23 = new ColorIndex(INDEX_23);

	/**
	 * Java initializes statics in the order written, so this block sees all twenty-four VALUE_n
	 * fields already set; any constant placed after it would still be null during registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ColorIndex.class);
	}

	/**
	 * Public, so any caller can make a ColorIndex without an index, as a new object separate from
	 * the twenty-four shared VALUE_n instances.
	 */
	public ColorIndex()
	{
		super();
	}

	/**
	 * Protected; passes the index unchanged to the superclass, which is how VALUE_7 receives 7.
	 */
	protected ColorIndex(int index)
	{
		super(index);
	}
}
