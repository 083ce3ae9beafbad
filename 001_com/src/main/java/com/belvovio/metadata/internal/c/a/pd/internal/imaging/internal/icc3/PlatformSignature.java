/*
 * Declares platform signatures as long constants and registers a name for each in a static
 * initializer; Unknown is registered through its field, the other five as decimal literals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

final class PlatformSignature extends EnumBase
{
	private static final class PlatformSignatureRegistrar extends EnumBase.EnumTypeBuilder
	{
		PlatformSignatureRegistrar()
		{
			super(PlatformSignature.class, Long.class);
			// 1095782476 equals macintosh, 0x4150504C; a change to a field must be repeated here.
			addConstant("Macintosh", 1095782476L);
			addConstant("Microsoft", 1297303124L);
			addConstant("Solaris", 1398099543L);
			addConstant("SGI", 1397180704L);
			addConstant("Taligent", 1413959252L);
			addConstant("Unknown", unknown);
		}
	}
	
	public static final long macintosh = 0x4150504C;
	public static final long microsoft = 0x4D534654;
	public static final long solaris = 0x53554E57;
	public static final long sgi = 0x53474920;
	public static final long taligent = 0x54474E54;
	public static final long unknown = 0x00000000;

	private PlatformSignature()
	{
	}

	static
	{
		register(new PlatformSignatureRegistrar());
	}
}
