/*
 * Holds three fixed integer limits, 64, 67 and 2047, as public fields and registers them under
 * names through the inherited enum machinery, even though they are bounds rather than a list of
 * choices.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions2;

public final class LevelLimits extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	private LevelLimits()
	{
	}

	static
	{
		register(new LevelLimitsSimpleEnum());
	}

	public static final int MAX_LF_LEVELS = 64;
	public static final int MAX_VARIABLE_LEVEL = 67;
	public static final int MAX_LEVEL = 2047;
	private static final class LevelLimitsSimpleEnum extends
			com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum
	{


		LevelLimitsSimpleEnum()
		{
			super(LevelLimits.class, Integer.class);
			addConstant("MaxLfLevels", (long)(64));
			addConstant("MaxVariableLevel", (long)(67));
			addConstant("MaxLevel", (long)(2047));
		}
	}
}
