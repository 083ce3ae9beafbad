/*
 * Defines PostScript line-cap codes as int constants and registers them with Enum under the
 * Integer type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfPostScriptCap extends Enum {
	/**
	 * -2 marks that no cap is set and lies outside the 0–2 range used by the three cap styles.
	 */
	public static final int PostScriptNotSet = -2;
	public static final int PostScriptFlatCap = 0;
	public static final int PostScriptRoundCap = 1;
	public static final int PostScriptSquareCap = 2;

	private WmfPostScriptCap() {
	}

	static {
		Enum.register(new SimpleEnum(WmfPostScriptCap.class, Integer.class) {
			{
				addConstant("PostScriptNotSet", -2L);
				addConstant("PostScriptFlatCap", 0L);
				addConstant("PostScriptRoundCap", 1L);
				addConstant("PostScriptSquareCap", 2L);
			}
		});
	}
}
