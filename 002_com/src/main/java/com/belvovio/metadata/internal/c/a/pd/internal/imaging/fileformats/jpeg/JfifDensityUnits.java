/*
 * Named byte constants 0, 1 and 2 for the unit of a JFIF pixel density, also registered with the
 * shared Enum registry by name and value so they can be looked up as an enumeration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

public final class JfifDensityUnits extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(JfifDensityUnits.class, Byte.class) {{ this.addConstant("NoUnits", (long)0); this.addConstant("PixelsPerInch", (long)1); this.addConstant("PixelsPerCm", (long)2); }});
	}
	public static final byte NoUnits = 0x00;
	public static final byte PixelsPerInch = 0x01;
	public static final byte PixelsPerCm = 0x02;

	private JfifDensityUnits() {}
}
