/*
 * Seven RenderHint constants numbered 0 to 6 are created from their INDEX_n values, and the class
 * is then handed to IntEnum.register.
 */
package com.belvovio.metadata.internal.constants;

public final class RenderHint extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<RenderHint>
{
	public static final int INDEX_0 = 0;
	public static final RenderHint VALUE_0 = new RenderHint(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final RenderHint VALUE_1 = new RenderHint(INDEX_1);
	public static final int INDEX_2 = 2;
	public static final RenderHint VALUE_2 = new RenderHint(INDEX_2);
	public static final int INDEX_3 = 3;
	public static final RenderHint VALUE_3 = new RenderHint(INDEX_3);
	public static final int INDEX_4 = 4;
	public static final RenderHint VALUE_4 = new RenderHint(INDEX_4);
	public static final int INDEX_5 = 5;
	public static final RenderHint VALUE_5 = new RenderHint(INDEX_5);
	public static final int INDEX_6 = 6;
	public static final RenderHint VALUE_6 = new RenderHint(INDEX_6);

	/**
	 * Sits after all seven constants, so Java's top-to-bottom static initialization has set each
	 * one before registration.
	 */
	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(RenderHint.class);
	}

	/**
	 * Protected on a final class, so only this package can create an instance without an index.
	 */
	protected RenderHint()
	{
		super();
	}

	protected RenderHint(int index)
	{
		super(index);
	}
}
