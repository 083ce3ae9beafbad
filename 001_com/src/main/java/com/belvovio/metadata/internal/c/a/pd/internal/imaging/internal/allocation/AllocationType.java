/*
 * Defines the int codes that select an allocation strategy and registers each under a display
 * name, so AllocatorFactory's switch on 0 to 3 matches these constants and its errors can print
 * the name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class AllocationType extends EnumBase {
	public static final int STANDARD = 0;
	public static final int EXACT = 1;
	public static final int EXACT_MAX_ALLOWED = 2;
	public static final int SMALL_OBJECT = 3;

	private AllocationType() {
	}

	static {
		// Registration runs when the class is first loaded, before any name lookup reaches these
		// constants.
		register(new ConstantsRegistration());
	}

	private static final class ConstantsRegistration extends EnumTypeBuilder {

		ConstantsRegistration() {
			super(AllocationType.class, Integer.class);
			addConstant("Standard", STANDARD);
			addConstant("Exact", EXACT);
			addConstant("ExactMaxAllowed", EXACT_MAX_ALLOWED);
			addConstant("SmallObject", SMALL_OBJECT);
		}
	}
}
