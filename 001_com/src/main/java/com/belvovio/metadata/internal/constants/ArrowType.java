/*
 * Holds three ArrowType constants, 0 to 2, each built from its matching INDEX_n, then registers
 * the class with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class ArrowType extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ArrowType>
{
	public static final int INDEX_0 = 0;
	public static final ArrowType VALUE_0 = new ArrowType(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ArrowType VALUE_1 = new ArrowType(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ArrowType VALUE_2 = new ArrowType(INDEX_2);

	/**
	 * Runs after the fields above in source order, so every VALUE_n already exists at
	 * registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ArrowType.class);
	}

	public ArrowType()
	{
		super();
	}

	protected ArrowType(int index)
	{
		super(index);
	}
}
