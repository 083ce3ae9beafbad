/*
 * Defines three integer alignment values and registers each name with its number through
 * Enum.register under this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies the alignment of a text string relative to its layout rectangle.
///
public final class StringAlignment extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private StringAlignment() {}

	public static final int Near = 0;
	public static final int Center = 1;
	public static final int Far = 2;

	static {
			// The registered literals repeat the fields above, so a change to a constant must be
			// made in both places.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(StringAlignment.class, Integer.class) {
			{
				addConstant("Near", 0L);
				addConstant("Center", 1L);
				addConstant("Far", 2L);
			}
		});
	}
}
