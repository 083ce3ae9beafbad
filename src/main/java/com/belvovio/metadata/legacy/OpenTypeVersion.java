/*
 * Names the three sfnt version values that OpenTypeReader accepts, written there as 0x10000,
 * 0x4F54544F and 0x74727565, and registers them as Long constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeVersion extends D {
	public static final long TrueType = 65536L;

	public static final long Cff = 1330926671L;

	public static final long TrueTypeOsX = 1953658213L;

	static {
		register(new e(OpenTypeVersion.class, Long.class) {
			{
				addConstant("TrueType", 65536L);
				addConstant("Cff", 1330926671L);
				addConstant("TrueTypeOsX", 1953658213L);
			}
		});
	}

	private OpenTypeVersion() {
	}
}
