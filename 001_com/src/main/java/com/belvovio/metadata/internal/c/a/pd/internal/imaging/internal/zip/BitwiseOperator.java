/*
 * Defines four int codes, NONE 0, AND 1, OR 2 and XOR 3, and registers the same names and values
 * with EnumBase when the class is initialized; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class BitwiseOperator extends EnumBase
{
	public static final int NONE = 0;
	public static final int AND = 1;
	public static final int OR = 2;
	public static final int XOR = 3;

	static
	{
		register(new BitwiseOperatorRegistration());
	}

	private BitwiseOperator()
	{
	}

	private static final class BitwiseOperatorRegistration extends EnumTypeBuilder
	{
		BitwiseOperatorRegistration()
		{
			super(BitwiseOperator.class, Integer.class);
			addConstant("NONE", 0);
			addConstant("AND", 1);
			addConstant("OR", 2);
			addConstant("XOR", 3);
		}
	}
}
