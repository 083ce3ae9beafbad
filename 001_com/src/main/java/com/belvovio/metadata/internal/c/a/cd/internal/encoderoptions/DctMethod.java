/*
 * Declares the three integer DCT method codes, and on class initialization registers them by name
 * with the shared Enum registry, so each value maps to a display name.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.encoderoptions;

/**
 * This enum defines DCT method
 */
public final class DctMethod extends com.belvovio.metadata.internal.c.a.cd.system.Enum
{
	/**
	 * Fast DCT
	 */
	public static final int fast = 0;
	/**
	 * Slow DCT
	 */
	public static final int slow = 1;
	/**
	 * Floating point DCT
	 */
	public static final int floating = 2;

	static
	{
		com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(DctMethod.class, Integer.class)
		{
			{
				addConstant("Fast", 0L);
				addConstant("Slow", 1L);
				// The registered name "Float" differs from the field name floating; both map to 2.
				addConstant("Float", 2L);
			}
		});
	}

	/**
	 * The private constructor leaves only the static codes in use.
	 */
	private DctMethod()
	{
	}
}
