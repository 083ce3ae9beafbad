/*
 * Numbers the Unicode encoding identifiers as int constants, from Unicode10 at 0 to UnicodeFull at
 * 6, and registers the same names and values in the static block.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeUnicodeEncoding extends D {
	public static final int Unicode10 = 0;

	public static final int Unicode11 = 1;

	/**
	 * This Iso is the number 2, like OpenTypePlatform.Iso, but it belongs to a separate set of
	 * constants.
	 */
	public static final int Iso = 2;

	public static final int Unicode20Bmp = 3;

	public static final int Unicode20Full = 4;

	public static final int UnicodeVariation = 5;

	public static final int UnicodeFull = 6;

	static {
		register(new e(OpenTypeUnicodeEncoding.class, Integer.class) {
			{
				addConstant("Unicode10", 0L);
				addConstant("Unicode11", 1L);
				addConstant("Iso", 2L);
				addConstant("Unicode20Bmp", 3L);
				addConstant("Unicode20Full", 4L);
				addConstant("UnicodeVariation", 5L);
				addConstant("UnicodeFull", 6L);
			}
		});
	}

	private OpenTypeUnicodeEncoding() {
	}
}
