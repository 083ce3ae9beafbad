/*
 * Four EdgeType constants numbered 0 to 3 are created from their INDEX_n values, then the class is
 * passed to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class EdgeType extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<EdgeType>
{
	public static final int INDEX_0 = 0;
	public static final EdgeType VALUE_0 = new EdgeType(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final EdgeType VALUE_1 = new EdgeType(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final EdgeType VALUE_2 = new EdgeType(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final EdgeType VALUE_3 = new EdgeType(INDEX_3);

	/**
	 * Because statics initialize in source order, all four VALUE_n are built before this
	 * registration runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(EdgeType.class);
	}

	protected EdgeType()
	{
		super();
	}

	protected EdgeType(int index)
	{
		super(index);
	}
}
