/*
 * Defines four FrameType constants, 0 to 3, each made from its matching int, and registers the
 * class with IntEnum once they exist.
 */
package com.belvovio.metadata.internal.constants;

public final class FrameType extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<FrameType>
{
	public static final int INDEX_0 = 0;
	public static final FrameType VALUE_0 = new FrameType(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final FrameType VALUE_1 = new FrameType(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final FrameType VALUE_2 = new FrameType(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final FrameType VALUE_3 = new FrameType(INDEX_3);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(FrameType.class);
	}

	protected FrameType()
	{
		super();
	}

	/**
	 * Protected on a final class, so only this package can call it; the index goes unchanged to
	 * IntEnum.
	 */
	protected FrameType(int index)
	{
		super(index);
	}
}
