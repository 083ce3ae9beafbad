package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Offset modes are declared as byte. The values run from 0 to 4 and are registered with Byte.class
 * to match.
 */
public final class EmfPlusPixelOffsetMode extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {

	/**
	 * Specifies the default mode.
	 */
	public static final byte PixelOffsetModeDefault = 0x00;

	/**
	 * Specifies high speed, low quality rendering.
	 */
	public static final byte PixelOffsetModeHighSpeed = 0x01;

	/**
	 * Specifies high quality, low speed rendering.
	 */
	public static final byte PixelOffsetModeHighQuality = 0x02;

	/**
	 * Specifies no pixel offset.
	 */
	public static final byte PixelOffsetModeNone = 0x03;

	/**
	 * Specifies that pixels are offset by –.5 units in both the X and Y directions. This mode is used typically for hit testing.
	 */
	public static final byte PixelOffsetModeHalf = 0x04;

	static {
		// Registers the five modes. The name strings and long values must match the byte fields.
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
				.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(EmfPlusPixelOffsetMode.class, Byte.class) {
					{
						// Default is 0, so a zero mode maps to Default.
						addConstant("PixelOffsetModeDefault", 0L);
						addConstant("PixelOffsetModeHighSpeed", 1L);
						addConstant("PixelOffsetModeHighQuality", 2L);
						addConstant("PixelOffsetModeNone", 3L);
						addConstant("PixelOffsetModeHalf", 4L);
					}
				});
	}

	/**
	 * Private constructor: constants only.
	 */
	private EmfPlusPixelOffsetMode() {}
}
