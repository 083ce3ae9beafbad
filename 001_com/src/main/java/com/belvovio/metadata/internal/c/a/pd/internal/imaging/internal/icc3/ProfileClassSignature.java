/*
 * Declares ICC profile class signatures as long constants and, once at class initialization,
 * registers a name for each with EnumBase using decimal copies of the hex field values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

public final class ProfileClassSignature extends EnumBase
{
	private static final class ProfileClassSignatureRegistrar extends EnumBase.EnumTypeBuilder
	{
		ProfileClassSignatureRegistrar()
		{
			super(ProfileClassSignature.class, Long.class);
			// 1935896178 equals inputClass, 0x73636E72.
			addConstant("InputClass", 1935896178L);
			addConstant("DisplayClass", 1835955314L);
			addConstant("OutputClass", 1886549106L);
			addConstant("LinkClass", 1818848875L);
			addConstant("AbstractClass", 1633842036L);
			addConstant("ColorSpaceClass", 1936744803L);
			// 1852662636 is namedColorClass and also ColorSpaceSignature.namedData, so a bare long
			// does not show which enum it belongs to.
			addConstant("NamedColorClass", 1852662636L);
		}
	}
	
	public static final long inputClass = 0x73636E72;
	public static final long displayClass = 0x6D6E7472;
	public static final long outputClass = 0x70727472;
	public static final long linkClass = 0x6C696E6B;
	public static final long abstractClass = 0x61627374;
	public static final long colorSpaceClass = 0x73706163;
	public static final long namedColorClass = 0x6E6D636C;

	private ProfileClassSignature()
	{
	}

	static
	{
		register(new ProfileClassSignatureRegistrar());
	}
}
