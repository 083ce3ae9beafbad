/*
 * Defines font quality codes 0 to 5 as byte constants and registers matching name and value pairs
 * with the shared Enum registry as a simple, non-flag enum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfFontQuality extends Enum {
	public static final byte Default = 0;
	public static final byte Draft = 1;
	public static final byte Proof = 2;
	public static final byte Nonantialiased = 3;
	public static final byte Antialiased = 4;
	public static final byte Cleartype = 5;

	static {
		// Each registered value must equal the constant of the same name.
		register(new SimpleEnum(WmfFontQuality.class, Byte.class) {
			{
				lI("Default", 0);
				lI("Draft", 1);
				lI("Proof", 2);
				lI("Nonantialiased", 3);
				lI("Antialiased", 4);
				lI("Cleartype", 5);
			}
		});
	}

	private WmfFontQuality() {
	}
}
