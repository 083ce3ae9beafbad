/*
 * Two SwitchState constants, 0 and 1, are each built from their int index, then the class is
 * registered with IntEnum.
 */
package com.belvovio.metadata.internal.constants;

public final class SwitchState extends com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum<SwitchState>
{
	public static final int INDEX_0 = 0;
	public static final SwitchState VALUE_0 = new SwitchState(INDEX_0);
	public static final int INDEX_1 = 1;
	public static final SwitchState VALUE_1 = new SwitchState(INDEX_1);

	static
	{
		com.belvovio.metadata.internal.shaded.lib.cd.internal.conversion2.IntEnum.register(SwitchState.class);
	}

	protected SwitchState()
	{
		super();
	}

	/**
	 * Forwards the index unchanged; VALUE_0 gets 0.
	 */
	protected SwitchState(int index)
	{
		super(index);
	}
}
