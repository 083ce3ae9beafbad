/*
 * Nine SlotIndex constants indexed 0 to 8 are declared, each VALUE_n constructed from the INDEX_n
 * beside it, and the class is then registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class SlotIndex extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<SlotIndex>
{
	public static final int INDEX_0 = 0;
	public static final SlotIndex VALUE_0 = new SlotIndex(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final SlotIndex VALUE_1 = new SlotIndex(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final SlotIndex VALUE_2 = new SlotIndex(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final SlotIndex VALUE_3 = new SlotIndex(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final SlotIndex VALUE_4 = new SlotIndex(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final SlotIndex VALUE_5 = new SlotIndex(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final SlotIndex VALUE_6 = new SlotIndex(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final SlotIndex VALUE_7 = new SlotIndex(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final SlotIndex VALUE_8 = new SlotIndex(INDEX_8);

	/**
	 * Because static initialization follows source order, all nine values are assigned before
	 * registration; a constant added below would be null here.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(SlotIndex.class);
	}

	/**
	 * Protected on a final class, so only this package can call it.
	 */
	protected SlotIndex()
	{
		super();
	}

	protected SlotIndex(int index)
	{
		super(index);
	}
}
