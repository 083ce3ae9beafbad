/*
 * Three ClipMode constants, 0 to 2, are built from their matching int indices and the class is
 * then registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class ClipMode extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ClipMode>
{
	public static final int INDEX_0 = 0;
	public static final ClipMode VALUE_0 = new ClipMode(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ClipMode VALUE_1 = new ClipMode(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final ClipMode VALUE_2 = new ClipMode(INDEX_2);

	/**
	 * Sits below the constants so that all three are already assigned when it runs.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ClipMode.class);
	}

	protected ClipMode()
	{
		super();
	}

	protected ClipMode(int index)
	{
		super(index);
	}
}
