/*
 * Two BlendMode constants, 0 and 1, are created from their int indices and the class is then
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class BlendMode extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<BlendMode>
{
	public static final int INDEX_0 = 0;
	public static final BlendMode VALUE_0 = new BlendMode(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final BlendMode VALUE_1 = new BlendMode(INDEX_1);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(BlendMode.class);
	}

	protected BlendMode()
	{
		super();
	}

	/**
	 * Forwards the index unchanged to IntEnum; VALUE_1 is built with 1.
	 */
	protected BlendMode(int index)
	{
		super(index);
	}
}
