/*
 * Names the four stretch modes as int constants, numbered 1 to 4, and registers the same name and
 * value pairs with the shared Enum registry when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class StretchMode extends Enum {
	public static final int BlackOnWhite = 0x00000001; // Black On White Color
	public static final int WhiteOnBlack = 0x00000002; // White On Black Color
	public static final int ColorOnColor = 0x00000003; // Colors On Color
	public static final int HalfTone = 0x00000004;

	static {
		register(new SimpleEnum(StretchMode.class, Integer.class) {
			{
				lI("BlackOnWhite", 1);
				lI("WhiteOnBlack", 2);
				lI("ColorOnColor", 3);
				lI("HalfTone", 4);
			}
		});
	}

	/**
	 * Private so the class holds only constants and is never instantiated.
	 */
	private StretchMode() {
	}
}
