/*
 * Three RowKind constants, 0 to 2, are each made from their int index, and the class is registered
 * with IntEnum afterward.
 */
package com.belvovio.metadata.internal.constants;

public final class RowKind extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<RowKind>
{
	public static final int INDEX_0 = 0;
	public static final RowKind VALUE_0 = new RowKind(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final RowKind VALUE_1 = new RowKind(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final RowKind VALUE_2 = new RowKind(INDEX_2);

	/**
	 * Runs after the three field initializers, so all values exist at registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(RowKind.class);
	}

	protected RowKind()
	{
		super();
	}

	protected RowKind(int index)
	{
		super(index);
	}
}
