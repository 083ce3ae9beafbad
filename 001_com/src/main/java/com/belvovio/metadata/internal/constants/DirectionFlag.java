/*
 * Two DirectionFlag constants, 0 and 1, are each built from their int index, and the class is then
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class DirectionFlag extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<DirectionFlag>
{
	public static final int INDEX_0 = 0;
	public static final DirectionFlag VALUE_0 = new DirectionFlag(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final DirectionFlag VALUE_1 = new DirectionFlag(INDEX_1);

	/**
	 * Comes after both constants, so both are set when it runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(DirectionFlag.class);
	}

	protected DirectionFlag()
	{
		super();
	}

	protected DirectionFlag(int index)
	{
		super(index);
	}
}
