/*
 * Registers two enumeration members with EnumBase when the class initializes, valued 0 and 1 with
 * an Integer underlying type; the private constructor prevents instances.
 */
package com.belvovio.metadata.internal.elements;

public final class BinaryEnum extends com.belvovio.metadata.internal.elements.system.EnumBase
{
	static
	{
		com.belvovio.metadata.internal.elements.system.EnumBase.register(new com.belvovio.metadata.internal.elements.system.EnumBase.EnumMemberDef(BinaryEnum.class, Integer.class)
		{
			{
				define(StringDecoder.decode(new byte[]{}), ((long)0L));
				define(StringDecoder.decode(new byte[]{}), ((long)1L));
			}
		});
	}

	private BinaryEnum()
	{
	}
}
