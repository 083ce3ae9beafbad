/*
 * Defines the three font pitch codes, 0 to 2, as bytes and registers matching names and values
 * with Enum under the Byte type; no instance can be made.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfPitchFont extends Enum {
	public static final byte DEFAULT_PITCH = 0;
	public static final byte FIXED_PITCH = 1;
	public static final byte VARIABLE_PITCH = 2;

	private WmfPitchFont() {
	}

	static {
		Enum.register(new SimpleEnum(WmfPitchFont.class, Byte.class) {
			{
				addConstant("DEFAULT_PITCH", 0L);
				addConstant("FIXED_PITCH", 1L);
				addConstant("VARIABLE_PITCH", 2L);
			}
		});
	}
}
