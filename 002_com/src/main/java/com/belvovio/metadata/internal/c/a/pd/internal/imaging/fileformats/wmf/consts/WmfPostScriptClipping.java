/*
 * Defines three PostScript clipping codes, 0 to 2, as int constants and registers matching names
 * and values with Enum under the Integer type; the private constructor blocks instances.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfPostScriptClipping extends Enum {
	public static final int CLIP_SAVE = 0;
	public static final int CLIP_RESTORE = 1;
	public static final int CLIP_INCLUSIVE = 2;

	private WmfPostScriptClipping() {
	}

	static {
		Enum.register(new SimpleEnum(WmfPostScriptClipping.class, Integer.class) {
			{
				addConstant("CLIP_SAVE", 0L);
				addConstant("CLIP_RESTORE", 1L);
				addConstant("CLIP_INCLUSIVE", 2L);
			}
		});
	}
}
