/*
 * Defines the two polygon fill-mode codes, 1 and 2, as shorts and registers the same names and
 * values with Enum under the Short type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfPolyFillMode extends Enum {
	public static final short Alternate = 1;
	public static final short Winding = 2;

	private WmfPolyFillMode() {
	}

	static {
		Enum.register(new SimpleEnum(WmfPolyFillMode.class, Short.class) {
			{
				addConstant("Alternate", 1L);
				addConstant("Winding", 2L);
			}
		});
	}
}
