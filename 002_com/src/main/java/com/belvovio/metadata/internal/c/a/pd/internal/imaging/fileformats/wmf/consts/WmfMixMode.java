/*
 * Defines the two mix-mode codes, 1 and 2, as shorts and registers the same names and values with
 * Enum under the Short type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfMixMode extends Enum {
	public static final short Transparent = 1;
	public static final short Opaque = 2;

	private WmfMixMode() {
	}

	static {
		Enum.register(new SimpleEnum(WmfMixMode.class, Short.class) {
			{
				addConstant("Transparent", 1L);
				addConstant("Opaque", 2L);
			}
		});
	}
}
