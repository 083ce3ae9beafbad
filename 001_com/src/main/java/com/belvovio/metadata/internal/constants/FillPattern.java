/*
 * Five FillPattern constants, 0 to 4, are each constructed from their INDEX_n, and the class is
 * registered with IntEnum after them.
 */
package com.belvovio.metadata.internal.constants;

public final class FillPattern extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<FillPattern>
{
	public static final int INDEX_0 = 0;
	public static final FillPattern VALUE_0 = new FillPattern(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final FillPattern VALUE_1 = new FillPattern(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final FillPattern VALUE_2 = new FillPattern(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final FillPattern VALUE_3 = new FillPattern(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final FillPattern VALUE_4 = new FillPattern(INDEX_4);

	/**
	 * Follows every constant, so registration sees all five values already assigned.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(FillPattern.class);
	}

	/**
	 * Public, letting code outside the package create an instance without an index.
	 */
	public FillPattern()
	{
		super();
	}

	protected FillPattern(int index)
	{
		super(index);
	}
}
