/*
 * Defines four trellis mode codes numbered 0 to 3 and registers a descriptor naming each; the
 * static block performs that registration once, when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions2;

public final class TrellisMode extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	private TrellisMode()
	{
	}

	static
	{
		register(new TrellisModeSimpleEnum());
	}

	/**
	 No trellis
	 */
	public static final int NONE = 0;
	public static final int BASIC = 1;
	public static final int TRELLIS = 2;
	public static final int TRELLIS_ALL = 3;
	private static final class TrellisModeSimpleEnum extends
			com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{


		TrellisModeSimpleEnum()
		{
			super(TrellisMode.class, Integer.class);
			addConstant("None", (long)(0));
			addConstant("Basic", (long)(1));
			addConstant("Trellis", (long)(2));
			addConstant("TrellisAll", (long)(3));
		}
	}
}
