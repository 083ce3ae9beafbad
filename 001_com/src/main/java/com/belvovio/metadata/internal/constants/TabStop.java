/*
 * Declares eight TabStop constants, 0 to 7, each VALUE_n created from its INDEX_n, and registers
 * the class with IntEnum after them.
 */
package com.belvovio.metadata.internal.constants;

public final class TabStop extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<TabStop>
{
	public static final int INDEX_0 = 0;
	public static final TabStop VALUE_0 = new TabStop(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final TabStop VALUE_1 = new TabStop(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final TabStop VALUE_2 = new TabStop(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final TabStop VALUE_3 = new TabStop(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final TabStop VALUE_4 = new TabStop(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final TabStop VALUE_5 = new TabStop(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final TabStop VALUE_6 = new TabStop(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final TabStop VALUE_7 = new TabStop(INDEX_7);

	/**
	 * Java sets statics in source order, so all eight values exist when this block registers the
	 * class.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(TabStop.class);
	}

	/**
	 * Protected on a final class, so instances without an index can come only from this package.
	 */
	protected TabStop()
	{
		super();
	}

	protected TabStop(int index)
	{
		super(index);
	}
}
