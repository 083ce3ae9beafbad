/*
 * Nine CellKind constants, numbered 0 through 8 and each built from its INDEX_n, are declared, and
 * then a static block hands the class to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class CellKind extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<CellKind>
{
	public static final int INDEX_0 = 0;
	public static final CellKind VALUE_0 = new CellKind(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final CellKind VALUE_1 = new CellKind(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final CellKind VALUE_2 = new CellKind(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final CellKind VALUE_3 = new CellKind(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final CellKind VALUE_4 = new CellKind(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final CellKind VALUE_5 = new CellKind(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final CellKind VALUE_6 = new CellKind(INDEX_6);
	public static final int INDEX_7 = 7;
	public static final CellKind VALUE_7 = new CellKind(INDEX_7);
	public static final int INDEX_8 = 8;
	public static final CellKind VALUE_8 = new CellKind(INDEX_8);

	/**
	 * Placed after every constant, so by Java's textual initialization order all nine VALUE_n
	 * fields are non-null when registration runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(CellKind.class);
	}

	/**
	 * Protected on a final class, so only code in this package can call it; it supplies no index
	 * to the superclass.
	 */
	protected CellKind()
	{
		super();
	}

	protected CellKind(int index)
	{
		super(index);
	}
}
