/*
 * Declares ten PageOrder constants indexed 0 to 9, each VALUE_n built from the INDEX_n next to it,
 * and registers the class with IntEnum after all of them.
 */
package com.belvovio.metadata.internal.constants;

public final class PageOrder extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<PageOrder>
{
	/**
	 * Indices are consecutive from 0, so the tenth pair is INDEX_9 = 9.
	 */
	public static final int INDEX_0 = 0;
	public static final PageOrder VALUE_0 = new PageOrder(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final PageOrder VALUE_1 = new PageOrder(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final PageOrder VALUE_2 = new PageOrder(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final PageOrder VALUE_3 = new PageOrder(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final PageOrder VALUE_4 = new PageOrder(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final PageOrder VALUE_5 = new PageOrder(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final PageOrder VALUE_6 = new PageOrder(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final PageOrder VALUE_7 = new PageOrder(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final PageOrder VALUE_8 = new PageOrder(INDEX_8);
	public static final int INDEX_9 = 9;
	public static final PageOrder VALUE_9 = new PageOrder(INDEX_9);

	/**
	 * Static initialization runs in source order, so all ten values are assigned before
	 * registration; new constants belong above this block.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(PageOrder.class);
	}

	protected PageOrder()
	{
		super();
	}

	/**
	 * Passes the index straight to IntEnum.
	 */
	protected PageOrder(int index)
	{
		super(index);
	}
}
