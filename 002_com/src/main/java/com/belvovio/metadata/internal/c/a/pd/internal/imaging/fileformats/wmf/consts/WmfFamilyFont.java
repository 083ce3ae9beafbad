/*
 * Defines font family codes 0 to 5 as byte constants and registers the same names and values with
 * the shared Enum registry as a simple enum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfFamilyFont extends Enum {
	public static final byte Dontcare = 0;
	public static final byte Roman = 1;
	public static final byte Swiss = 2;
	public static final byte Modern = 3;
	public static final byte Script = 4;
	public static final byte Decorative = 5;

	static {
		register(new SimpleEnum(WmfFamilyFont.class, Byte.class) {
			{
				lI("Dontcare", 0);
				lI("Roman", 1);
				lI("Swiss", 2);
				lI("Modern", 3);
				lI("Script", 4);
				lI("Decorative", 5);
			}
		});
	}

	/**
	 * Private so no instance is ever created.
	 */
	private WmfFamilyFont() {
	}
}
