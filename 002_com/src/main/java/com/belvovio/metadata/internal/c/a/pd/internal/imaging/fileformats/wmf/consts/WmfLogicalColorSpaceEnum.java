package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * The logical color space of a DIB.
 *
 * LCS_CALIBRATED_RGB The values in the endpoints specify RGB values calibrated using the CIE XYZ color space.
 * These should be entered in the color table in the bitmap information structure of a DIB.
 * LCS_sRGB Indicates that the bitmap pixel values refer to colors in the default color space, sRGB.
 * LCS_WINDOWS_COLOR_SPACE Indicates that the bitmap pixel values refer to colors in the default Windows color space.
 */
public final class WmfLogicalColorSpaceEnum extends Enum {
	public static final int LCS_CALIBRATED_RGB = 0x00000000;
	/**
	 * Large 32-bit codes; the registration must use the exact decimal equivalents.
	 */
	public static final int LCS_sRGB = 0x73524742;
	public static final int LCS_WINDOWS_COLOR_SPACE = 0x57696E20;

	static {
		// 0x73524742 is registered as 1934772034 and 0x57696E20 as 1466527264. Both still fit in a
		// positive int.
		register(new SimpleEnum(WmfLogicalColorSpaceEnum.class, Integer.class) {
			{
				lI("LCS_CALIBRATED_RGB", 0);
				lI("LCS_sRGB", 1934772034);
				lI("LCS_WINDOWS_COLOR_SPACE", 1466527264);
			}
		});
	}

	private WmfLogicalColorSpaceEnum() {
	}
}
