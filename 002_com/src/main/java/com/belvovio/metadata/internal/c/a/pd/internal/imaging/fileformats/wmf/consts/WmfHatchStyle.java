/*
 * Defines six hatch style codes, 0 to 5, as short constants and registers matching names and
 * values with the shared Enum registry, using Short as the value type to match the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfHatchStyle extends Enum {
	public static final short Horizontal = (short) 0x0000; /* ----- */
	public static final short Vertical = (short) 0x0001; /* ||||| */
	public static final short Fdiagonal = (short) 0x0002; /* \\\\\ */
	public static final short Bdiagonal = (short) 0x0003; /* ///// */
	public static final short Cross = (short) 0x0004; /* +++++ */
	public static final short Diagcross = (short) 0x0005; /* xxxxx */

	static {
		// The registered numbers repeat the constants, so a new style needs both a field and an
		// entry here.
		register(new SimpleEnum(WmfHatchStyle.class, Short.class) {
			{
				lI("Horizontal", 0); /* ----- */
				lI("Vertical", 1); /* ||||| */
				lI("Fdiagonal", 2); /* \\\\\ */
				lI("Bdiagonal", 3); /* ///// */
				lI("Cross", 4); /* +++++ */
				lI("Diagcross", 5); /* xxxxx */
			}
		});
	}

	private WmfHatchStyle() {
	}
}
