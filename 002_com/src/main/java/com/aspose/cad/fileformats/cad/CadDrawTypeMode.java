package com.aspose.cad.fileformats.cad;

import com.belvovio.metadata.internal.c.a.cd.sy.b;

/**
 * Defines the draw type mode used while drawing primitive
 */
public final class CadDrawTypeMode extends b {

	static {
		// Every public constant must be registered here by name, or lookups by name or value will
		// miss it.
		register(new b.e(CadDrawTypeMode.class, Integer.class) {
			{
				addConstant("UseDrawColor", (long) CadDrawTypeMode.UseDrawColor);
				addConstant("UseObjectColor", (long) CadDrawTypeMode.UseObjectColor);
			}
		});
	}

	/**
	 * Holds constants only and is never created.
	 */
	private CadDrawTypeMode() {
	}

	/**
	 * Use drawing color for drawing primitive
	 */
	public static final int UseDrawColor = 0;

	/**
	 * Use object-specific color for drawing primitive
	 */
	public static final int UseObjectColor = 1;

}
