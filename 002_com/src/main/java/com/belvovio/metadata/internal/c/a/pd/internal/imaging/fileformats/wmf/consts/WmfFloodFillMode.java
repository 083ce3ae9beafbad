/*
 * Defines the two flood fill modes, 0 and 1, as int constants and registers the same name and
 * value pairs with the shared Enum registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfFloodFillMode extends Enum {
	public static final int FloodFillBorder = 0;
	public static final int FloodFillSurface = 1;

	static {
		register(new SimpleEnum(WmfFloodFillMode.class, Integer.class) {
			{
				lI("FloodFillBorder", 0);
				lI("FloodFillSurface", 1);
			}
		});
	}

	private WmfFloodFillMode() {
	}
}
