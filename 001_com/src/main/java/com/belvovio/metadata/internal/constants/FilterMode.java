/*
 * Two FilterMode constants, 0 and 1, are built from their int indices; the class is registered
 * with IntEnum afterward.
 */
package com.belvovio.metadata.internal.constants;

public final class FilterMode extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<FilterMode>
{
	public static final int INDEX_0 = 0;
	public static final FilterMode VALUE_0 = new FilterMode(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final FilterMode VALUE_1 = new FilterMode(INDEX_1);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(FilterMode.class);
	}

	protected FilterMode()
	{
		super();
	}

	/**
	 * Passes the index straight to IntEnum; VALUE_1 gets 1.
	 */
	protected FilterMode(int index)
	{
		super(index);
	}
}
