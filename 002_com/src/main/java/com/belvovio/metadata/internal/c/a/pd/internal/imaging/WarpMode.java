/*
 * Defines two integer warp values, 0 and 1, and registers each name with its number through
 * Enum.register under this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies whether a warp operation uses perspective or bilinear mode.
///
public final class WarpMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private WarpMode() {}

	public static final int Perspective = 0;
	public static final int Bilinear = 1;

	static {
			// Keep these literals equal to the fields.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(WarpMode.class, Integer.class) {
			{
				addConstant("Perspective", 0L);
				addConstant("Bilinear", 1L);
			}
		});
	}
}
