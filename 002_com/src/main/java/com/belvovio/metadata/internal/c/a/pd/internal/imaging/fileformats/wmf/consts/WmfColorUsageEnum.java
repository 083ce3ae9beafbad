package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * The color table specification method.
 *
 * DIB_RGB_COLORS The color table contains literal RGB values.
 * DIB_PAL_COLORS The color table consists of an array of 16 bit indexes into the logical palette in the playback device context.
 * DIB_PAL_INDICES No color table exists, so the pixels in the bitmap are indexes into the logical palette of the current output device context.
 */
public final class WmfColorUsageEnum extends Enum {
	/**
	 * The values 0, 1 and 2 are mutually exclusive choices, not flags, and the registration is a
	 * SimpleEnum to match.
	 */
	public static final int DIB_RGB_COLORS = 0x00;
	public static final int DIB_PAL_COLORS = 0x01;
	public static final int DIB_PAL_INDICES = 0x02;

	static {
		// The registered values must stay identical to the constants above, because the numbers
		// are what identify each choice.
		register(new SimpleEnum(WmfColorUsageEnum.class, Integer.class) {
			{
				lI("DIB_RGB_COLORS", 0);
				lI("DIB_PAL_COLORS", 1);
				lI("DIB_PAL_INDICES", 2);
			}
		});
	}

	private WmfColorUsageEnum() {
	}
}
