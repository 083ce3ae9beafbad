/*
 * Six SortKey constants numbered 0 to 5 are built from their int indices and the class is
 * registered with IntEnum after them.
 */
package com.belvovio.metadata.internal.constants;

public final class SortKey extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<SortKey>
{
	public static final int INDEX_0 = 0;
	public static final SortKey VALUE_0 = new SortKey(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final SortKey VALUE_1 = new SortKey(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final SortKey VALUE_2 = new SortKey(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final SortKey VALUE_3 = new SortKey(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final SortKey VALUE_4 = new SortKey(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final SortKey VALUE_5 = new SortKey(INDEX_5);

	/**
	 * Follows all six constants, so each is set by the time it runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(SortKey.class);
	}

	/**
	 * Public, so any caller can create a SortKey without an index.
	 */
	public SortKey()
	{
		super();
	}

	protected SortKey(int index)
	{
		super(index);
	}
}
