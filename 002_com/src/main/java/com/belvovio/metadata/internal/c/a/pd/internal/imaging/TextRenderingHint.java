/*
 * Defines six integer text-rendering values, 0 through 5, as constants on a class that cannot be
 * instantiated, and registers each name with its number through Enum.register so a value can be
 * mapped back to its name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies the quality of text rendering.
///
public final class TextRenderingHint extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	private TextRenderingHint() {}

	public static final int SystemDefault = 0;
	public static final int SingleBitPerPixelGridFit = 1;
	public static final int SingleBitPerPixel = 2;
	public static final int AntiAliasGridFit = 3;
	public static final int AntiAlias = 4;
	public static final int ClearTypeGridFit = 5;

	static {
			// These literals must match the fields above.
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(TextRenderingHint.class, Integer.class) {
			{
				addConstant("SystemDefault", 0L);
				addConstant("SingleBitPerPixelGridFit", 1L);
				addConstant("SingleBitPerPixel", 2L);
				addConstant("AntiAliasGridFit", 3L);
				addConstant("AntiAlias", 4L);
				addConstant("ClearTypeGridFit", 5L);
			}
		});
	}
}
