/*
 * Numbers the platforms as Unicode 0, Macintosh 1, Iso 2, Windows 3 and Custom 4, and registers
 * the same names and values as Integer constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypePlatform extends D {
	public static final int Unicode = 0;

	public static final int Macintosh = 1;

	public static final int Iso = 2;

	public static final int Windows = 3;

	public static final int Custom = 4;

	static {
		register(new e(OpenTypePlatform.class, Integer.class) {
			{
				addConstant("Unicode", 0L);
				addConstant("Macintosh", 1L);
				addConstant("Iso", 2L);
				addConstant("Windows", 3L);
				addConstant("Custom", 4L);
			}
		});
	}

	private OpenTypePlatform() {
	}
}
