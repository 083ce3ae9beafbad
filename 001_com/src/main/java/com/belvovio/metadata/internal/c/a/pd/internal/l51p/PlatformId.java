package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Platform IDs stored as long, unlike the int tag IDs in IccTags.
 */
final class PlatformId extends EnumUtils
{
	/**
	   The platform ID representing the Macintosh platform.
	 */
	public static final long Macintosh = 1095782476;

	/**
	   The platform ID representing the Microsoft platform.
	 */
	public static final long Microsoft = 1297303124;

	/**
	   The platform ID representing the Solaris platform.
	 */
	public static final long Solaris = 1398099543;

	/**
	   The platform ID representing the SGI platform.
	 */
	public static final long Sgi = 1397180704;

	/**
	   The platform ID representing the Taligent platform.
	 */
	public static final long Taligent = 1413959252;

	/**
	   The Unknown platform.
	 */
	public static final long Unknown = 0;

	// Registers the platform names and values for enum lookup.
	static
	{
		// Registered as Long, so lookups must use long values; strings must match the field names.
		register(new EnumUtils.EnumEntry(PlatformId.class, Long.class) 
		{
			{
				addConstant("Macintosh", (long)(Long)PlatformId.Macintosh);
				addConstant("Microsoft", (long)(Long)PlatformId.Microsoft);
				addConstant("Solaris", (long)(Long)PlatformId.Solaris);
				addConstant("Sgi", (long)(Long)PlatformId.Sgi);
				addConstant("Taligent", (long)(Long)PlatformId.Taligent);
				// Zero stands for an unknown platform.
				addConstant("Unknown", (long)(Long)PlatformId.Unknown);
			}
		});
	}

	private PlatformId()
	{
		// For use in strictly static Enumerated Types.
	}
}
