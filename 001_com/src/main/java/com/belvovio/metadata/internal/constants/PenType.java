/*
 * Two PenType constants, 0 and 1, are built from their int indices, and the class is then
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class PenType extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<PenType>
{
	public static final int INDEX_0 = 0;
	public static final PenType VALUE_0 = new PenType(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final PenType VALUE_1 = new PenType(INDEX_1);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(PenType.class);
	}

	/**
	 * Public, so instances without an index can be made outside the package.
	 */
	public PenType()
	{
		super();
	}

	protected PenType(int index)
	{
		super(index);
	}
}
