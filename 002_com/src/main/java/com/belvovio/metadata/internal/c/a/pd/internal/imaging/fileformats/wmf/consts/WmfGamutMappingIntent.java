package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z63;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Color gamut mapping intent for a DeviceIndependentBitmap.
 *
 * LCS_GM_ABS_COLORIMETRIC Maintains the color in accurate colorimetric representation.
 * LCS_GM_BUSINESS Maintains saturation. Used for business charts and other situations in which undithered colors are required.
 * LCS_GM_GRAPHICS Maintains colorimetric match. Used for graphic designs and named colors.
 * LCS_GM_IMAGES Maintains contrast. Used for photographs and natural images.
 */
@z63
public final class WmfGamutMappingIntent extends Enum {
	/**
	 * The largest value is listed first. Each value is a single bit (8, 1, 2, 4), which allows
	 * FlaggedEnum registration.
	 */
	public static final int LCS_GM_ABS_COLORIMETRIC = 0x00000008;
	public static final int LCS_GM_BUSINESS = 0x00000001;
	public static final int LCS_GM_GRAPHICS = 0x00000002;
	public static final int LCS_GM_IMAGES = 0x00000004;

	static {
		// FlaggedEnum lets values be combined by OR. Keep each new value to a single unused bit.
		register(new FlaggedEnum(WmfGamutMappingIntent.class, Integer.class) {
			{
				lI("LCS_GM_ABS_COLORIMETRIC", 8);
				lI("LCS_GM_BUSINESS", 1);
				lI("LCS_GM_GRAPHICS", 2);
				lI("LCS_GM_IMAGES", 4);
			}
		});
	}

	private WmfGamutMappingIntent() {
	}
}
