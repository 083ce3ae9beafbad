/*
 * Declares eighteen CharCode constants with indices 0 to 17, each VALUE_n created from the int
 * INDEX_n next to it, then registers the class with IntEnum once all of them exist. The INDEX_n
 * fields are compile-time constants, so they can serve as switch case labels, while each VALUE_n
 * holds the same number as an object.
 */
package com.belvovio.metadata.internal.constants;

public final class CharCode extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<CharCode>
{
	/**
	 * Numbering starts at 0 and rises by one per pair; for example INDEX_10 is 10 and VALUE_10 is
	 * built with 10.
	 */
	public static final int INDEX_0 = 0;
	public static final CharCode VALUE_0 = new CharCode(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final CharCode VALUE_1 = new CharCode(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final CharCode VALUE_2 = new CharCode(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final CharCode VALUE_3 = new CharCode(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final CharCode VALUE_4 = new CharCode(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final CharCode VALUE_5 = new CharCode(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final CharCode VALUE_6 = new CharCode(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final CharCode VALUE_7 = new CharCode(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final CharCode VALUE_8 = new CharCode(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final CharCode VALUE_9 = new CharCode(INDEX_9);
	public static final int INDEX_10 = 10;
	public static final CharCode VALUE_10 = new CharCode(INDEX_10);
	public static final int INDEX_11 = 11;
	public static final CharCode VALUE_11 = new CharCode(INDEX_11);
	public static final int INDEX_12 = 12;
	public static final CharCode VALUE_12 = new CharCode(INDEX_12);
	public static final int INDEX_13 = 13;
	public static final CharCode VALUE_13 = new CharCode(INDEX_13);
	public static final int INDEX_14 = 14;
	public static final CharCode VALUE_14 = new CharCode(INDEX_14);
	public static final int INDEX_15 = 15;
	public static final CharCode VALUE_15 = new CharCode(INDEX_15);
	public static final int INDEX_16 = 16;
	public static final CharCode VALUE_16 = new CharCode(INDEX_16);
	public static final int INDEX_17 = 17;
	public static final CharCode VALUE_17 = new CharCode(INDEX_17);

	/**
	 * Runs only after all eighteen field initializers above, following Java's source-order rule
	 * for static initialization.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(CharCode.class);
	}

	/**
	 * Public, so code outside this package may create an instance that passes no index to the
	 * superclass.
	 */
	public CharCode()
	{
		super();
	}

	/**
	 * Protected; hands the given index straight to IntEnum.
	 */
	protected CharCode(int index)
	{
		super(index);
	}
}
