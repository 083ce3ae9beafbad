/*
 * Named int constants 0, 1 and 2 for how JPEG-LS interleaves components, none, by line or by
 * sample, registered with the shared Enum registry under matching names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

public final class JpegLsInterleaveMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(JpegLsInterleaveMode.class, Integer.class) {{ this.addConstant("None", (long)0); this.addConstant("Line", (long)1); this.addConstant("Sample", (long)2); }});
	}
	public static final int None = 0;
	public static final int Line = 1;
	public static final int Sample = 2;

	private JpegLsInterleaveMode() {}
}
