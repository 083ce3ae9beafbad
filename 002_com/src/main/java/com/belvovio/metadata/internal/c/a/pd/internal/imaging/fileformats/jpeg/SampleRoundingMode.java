/*
 * Named int constants 0 and 1 for the Extrapolate and Truncate sample rounding choices, registered
 * with the shared Enum registry under matching names and values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

public final class SampleRoundingMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(SampleRoundingMode.class, Integer.class) {{ this.addConstant("Extrapolate", (long)0); this.addConstant("Truncate", (long)1); }});
	}
	public static final int Extrapolate = 0;
	public static final int Truncate = 1;

	private SampleRoundingMode() {}
}
