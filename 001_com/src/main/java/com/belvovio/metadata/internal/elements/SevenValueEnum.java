/*
 * Registers seven enumeration members with EnumBase when the class initializes, valued 0 through 6
 * in order with an Integer underlying type; their names come from StringDecoder, and the private
 * constructor prevents instances.
 */
package com.belvovio.metadata.internal.elements;

public final class SevenValueEnum extends com.belvovio.metadata.internal.elements.system.EnumBase
{
	static
	{
		com.belvovio.metadata.internal.elements.system.EnumBase.register(new com.belvovio.metadata.internal.elements.system.EnumBase.EnumMemberDef(SevenValueEnum.class, Integer.class)
		{
			{
				define(StringDecoder.decode(new byte[]{}), ((long)0L));
				define(StringDecoder.decode(new byte[]{}), ((long)1L));
				define(StringDecoder.decode(new byte[]{}), ((long)2L));
				define(StringDecoder.decode(new byte[]{}), ((long)3L));
				define(StringDecoder.decode(new byte[]{}), ((long)4L));
				define(StringDecoder.decode(new byte[]{}), ((long)5L));
				define(StringDecoder.decode(new byte[]{}), ((long)6L));
			}
		});
	}

	private SevenValueEnum()
	{
	}
}
