/*
 * Two ToggleState constants, 0 and 1, are each made from their int index, and the class is then
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class ToggleState extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<ToggleState>
{
	public static final int INDEX_0 = 0;
	public static final ToggleState VALUE_0 = new ToggleState(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final ToggleState VALUE_1 = new ToggleState(INDEX_1);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(ToggleState.class);
	}

	protected ToggleState()
	{
		super();
	}

	/**
	 * Passes the index unchanged to IntEnum.
	 */
	protected ToggleState(int index)
	{
		super(index);
	}
}
