/*
 * Declares twenty GlyphCode constants indexed 0 to 19, each VALUE_n constructed from the int
 * INDEX_n beside it, and registers the class with IntEnum in a static block placed after them. The
 * INDEX_n fields are compile-time constants and can serve as switch labels, while each VALUE_n
 * carries the same number as an object.
 */
package com.belvovio.metadata.internal.constants;

public final class GlyphCode extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<GlyphCode>
{
	/**
	 * Numbers rise by one from 0 with no gaps, so the twentieth pair is INDEX_19 = 19.
	 */
	public static final int INDEX_0 = 0;
	public static final GlyphCode VALUE_0 = new GlyphCode(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final GlyphCode VALUE_1 = new GlyphCode(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final GlyphCode VALUE_2 = new GlyphCode(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final GlyphCode VALUE_3 = new GlyphCode(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final GlyphCode VALUE_4 = new GlyphCode(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final GlyphCode VALUE_5 = new GlyphCode(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final GlyphCode VALUE_6 = new GlyphCode(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final GlyphCode VALUE_7 = new GlyphCode(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final GlyphCode VALUE_8 = new GlyphCode(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final GlyphCode VALUE_9 = new GlyphCode(INDEX_9);
	public static final int INDEX_10 = 10;
	public static final GlyphCode VALUE_10 = new GlyphCode(INDEX_10);
	public static final int INDEX_11 = 11;
	public static final GlyphCode VALUE_11 = new GlyphCode(INDEX_11);
	public static final int INDEX_12 = 12;
	public static final GlyphCode VALUE_12 = new GlyphCode(INDEX_12);
	public static final int INDEX_13 = 13;
	public static final GlyphCode VALUE_13 = new GlyphCode(INDEX_13);
	public static final int INDEX_14 = 14;
	public static final GlyphCode VALUE_14 = new GlyphCode(INDEX_14);
	public static final int INDEX_15 = 15;
	public static final GlyphCode VALUE_15 = new GlyphCode(INDEX_15);
	public static final int INDEX_16 = 16;
	public static final GlyphCode VALUE_16 = new GlyphCode(INDEX_16);
	public static final int INDEX_17 = 17;
	public static final GlyphCode VALUE_17 = new GlyphCode(INDEX_17);
	public static final int INDEX_18 = 18;
	public static final GlyphCode VALUE_18 = new GlyphCode(INDEX_18);
	public static final int INDEX_19 = 19;
	public static final GlyphCode VALUE_19 = new GlyphCode(INDEX_19);

	/**
	 * Java runs static initialization top to bottom, so all twenty VALUE_n fields are assigned
	 * before this block registers the class.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(GlyphCode.class);
	}

	/**
	 * Public, so code outside the package can create a GlyphCode with no index.
	 */
	public GlyphCode()
	{
		super();
	}

	/**
	 * Protected; forwards the index unchanged to IntEnum.
	 */
	protected GlyphCode(int index)
	{
		super(index);
	}
}
