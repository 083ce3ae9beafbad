/*
 * Declares integer line-join codes and registers the same names and values with the Enum registry
 * in its static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class LineJoin extends Enum {
	public static final int Miter = 0;
	public static final int Bevel = 1;
	public static final int Round = 2;
	public static final int MiterClipped = 3;

	private LineJoin() {
	}

	static {
		Enum.register(new Enum.SimpleEnum(LineJoin.class, Integer.class) {
			{
				addConstant("Miter", Long.valueOf(0));
				addConstant("Bevel", Long.valueOf(1));
				addConstant("Round", Long.valueOf(2));
				addConstant("MiterClipped", Long.valueOf(3));
			}
		});
	}
}
