/*
 * Three GradientKind constants, 0 to 2, are each built from their int index, and the class is then
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class GradientKind extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<GradientKind>
{
	public static final int INDEX_0 = 0;
	public static final GradientKind VALUE_0 = new GradientKind(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final GradientKind VALUE_1 = new GradientKind(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final GradientKind VALUE_2 = new GradientKind(INDEX_2);

	/**
	 * Static initializers run in source order, so all three values exist here.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(GradientKind.class);
	}

	protected GradientKind()
	{
		super();
	}

	protected GradientKind(int index)
	{
		super(index);
	}
}
