/*
 * Declares two profile flag bits as long constants and registers their names with EnumBase,
 * passing the fields themselves to the registrar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.imaging.internal.annotations.EnumMarker;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.enums.EnumBase;

@EnumMarker
final class ProfileFlags extends EnumBase
{
	private static final class ProfileFlagsRegistrar extends EnumBase.ConstantInfo
	{
		ProfileFlagsRegistrar()
		{
			super(ProfileFlags.class, Long.class);
			addConstant("EmbeddedProfile", embeddedProfile);
			addConstant("UseWithEmbeddedDataOnly", useWithEmbeddedDataOnly);
		}
	}
	/**
	 * The two flags are distinct bits, so both together give embeddedProfile |
	 * useWithEmbeddedDataOnly = 3.
	 */
	public static final long embeddedProfile = 0x00000001;
	public static final long useWithEmbeddedDataOnly = 0x00000002;

	private ProfileFlags()
	{
	}

	static
	{
		register(new ProfileFlagsRegistrar());
	}
}
