/*
 * Lists eleven brush style codes as int constants, numbered 0 to 10 in order, and registers the
 * same name and value pairs as a simple, non-flag enum with the shared Enum registry.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfBrushStyle extends Enum {
	public static final int Solid = 0x0000;
	public static final int Null = 0x0001;
	public static final int Hatched = 0x0002;
	public static final int Pattern = 0x0003;
	public static final int Indexed = 0x0004;
	public static final int Dibpattern = 0x0005;
	public static final int Dibpatternpt = 0x0006;
	public static final int Pattern8X8 = 0x0007;
	public static final int Dibpattern8X8 = 0x0008;
	public static final int Monopattern = 0x0009;
	public static final int Gradient = 0x000A;

	static {
		// Runs once when the class is initialized; by the Java language rules, reading one of
		// these constant fields alone does not initialize the class.
		register(new SimpleEnum(WmfBrushStyle.class, Integer.class) {
			{
				lI("Solid", 0);
				lI("Null", 1);
				lI("Hatched", 2);
				lI("Pattern", 3);
				lI("Indexed", 4);
				lI("Dibpattern", 5);
				lI("Dibpatternpt", 6);
				lI("Pattern8X8", 7);
				lI("Dibpattern8X8", 8);
				lI("Monopattern", 9);
				lI("Gradient", 10);
			}
		});
	}

	private WmfBrushStyle() {
	}
}
