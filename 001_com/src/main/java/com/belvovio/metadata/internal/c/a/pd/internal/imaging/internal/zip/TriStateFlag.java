/*
 * Defines a three-valued byte code, NOT_DEFINED -1, FALSE 0 and TRUE 1, which is registered with
 * EnumBase as Byte values at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class TriStateFlag extends EnumBase
{
	public static final byte NOT_DEFINED = -1;
	public static final byte FALSE = 0;
	public static final byte TRUE = 1;

	static
	{
		register(new TriStateFlagRegistration());
	}

	private TriStateFlag()
	{
	}

	private static final class TriStateFlagRegistration extends EnumTypeBuilder
	{
		TriStateFlagRegistration()
		{
			super(TriStateFlag.class, Byte.class);
			// The casts make each constant a byte, matching the Byte type passed to the builder.
			addConstant("NotDefined", (byte)(-1));
			addConstant("False", (byte)0);
			addConstant("True", (byte)1);
		}
	}
}
