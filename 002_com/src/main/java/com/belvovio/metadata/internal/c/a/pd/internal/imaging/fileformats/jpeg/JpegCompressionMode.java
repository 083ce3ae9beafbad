/*
 * Named int constants 0 to 3 for the JPEG coding process, baseline, progressive, lossless or
 * JPEG-LS, registered with the shared Enum registry under matching names and values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.jpeg;

public final class JpegCompressionMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	static {
    com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(JpegCompressionMode.class, Integer.class) {{ this.addConstant("Baseline", (long)0); this.addConstant("Progressive", (long)1); this.addConstant("Lossless", (long)2); this.addConstant("JpegLs", (long)3); }});
	}
	public static final int Baseline = 0;
	public static final int Progressive = 1;
	public static final int Lossless = 2;
	public static final int JpegLs = 3;

	private JpegCompressionMode() {}
}
