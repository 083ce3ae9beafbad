/*
 * Names weight classes in steps of 100, from Thin at 100 to Heavy at 900, with Undefined at 0, and
 * registers them as Integer constants.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.D;

@Deprecated
public final class OpenTypeWeight extends D {
	/**
	 * This equals the value getWeight returns when no UsWeightClass is stored.
	 */
	public static final int Undefined = 0;

	public static final int Thin = 100;

	public static final int ExtraLight = 200;

	public static final int Light = 300;

	public static final int Normal = 400;

	public static final int Medium = 500;

	public static final int SemiBold = 600;

	public static final int Bold = 700;

	public static final int ExtraBold = 800;

	public static final int Heavy = 900;

	static {
		// Each addConstant repeats one field's name and value by hand, so a changed field needs
		// its entry here changed as well.
		register(new e(OpenTypeWeight.class, Integer.class) {
			{
				addConstant("Undefined", 0L);
				addConstant("Thin", 100L);
				addConstant("ExtraLight", 200L);
				addConstant("Light", 300L);
				addConstant("Normal", 400L);
				addConstant("Medium", 500L);
				addConstant("SemiBold", 600L);
				addConstant("Bold", 700L);
				addConstant("ExtraBold", 800L);
				addConstant("Heavy", 900L);
			}
		});
	}

	private OpenTypeWeight() {
	}
}
