/*
 * Defines five integer tiling values, 0 through 4, and registers each name with its number through
 * Enum.register under this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

///
/// Specifies how repeated copies of an image are used to tile an area.
///
public final class WrapMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
	/**
	 * The private constructor means the class is used only through its static constants.
	 */
	private WrapMode() {}

	public static final int Tile = 0;
	public static final int TileFlipX = 1;
	public static final int TileFlipY = 2;
	public static final int TileFlipXY = 3;
	public static final int Clamp = 4;

	static {
			com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(WrapMode.class, Integer.class) {
			{
				addConstant("Tile", 0L);
				addConstant("TileFlipX", 1L);
				addConstant("TileFlipY", 2L);
				addConstant("TileFlipXY", 3L);
				addConstant("Clamp", 4L);
			}
		});
	}
}
