/*
 * Converts packed pixel values between 32-bit ARGB and the 16-bit 555, 1555 and 565 layouts, and
 * lists the channel bit masks for a pixel format code. Narrowing keeps the top bits of each
 * channel by shifting and masking. Widening replicates the top bits into the low bits so full
 * intensity maps back to 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

public class ColorConverter {
	private static final int R_MASK_ARGB_8888 = 0x00FF0000;
	private static final int G_MASK_ARGB_8888 = 0x0000FF00;
	private static final int B_MASK_ARGB_8888 = 0x000000FF;
	private static final int A_MASK_ARGB_8888 = 0xFF000000;

	private static final int R_MASK_RGB_555 = 0x7C00;
	private static final int G_MASK_RGB_555 = 0x03E0;
	private static final int B_MASK_RGB_555 = 0x001F;
	private static final int A_MASK_ARGB_1555 = 0x8000;

	private static final int R_MASK_RGB_565 = 0xF800;
	private static final int G_MASK_RGB_565 = 0x07E0;
	private static final int B_MASK_RGB_565 = 0x001F;

	// Returns the channel bit masks for a pixel format code.
	public static int[] getChannelMasks(int pixelFormat) {
		// Formats with four masks list them in red, green, blue, alpha order; some codes yield a
		// single mask. Unknown codes fall through to the four 32-bit ARGB masks rather than
		// failing.
		int[] channelMasks;
		switch (pixelFormat) {
			case 196865:
				channelMasks = new int[] {
					0x00_00_00_01
				};
				break;
			case 197634:
				channelMasks = new int[]{
					0x00_00_00_0F
				};
				break;
			case 198659:
				channelMasks = new int[]{
					0x00_00_00_FF
				};
				break;
			case 1052676:
				channelMasks = new int[]{
					0x00_00_FF_FF
				};
				break;
			case 397319:
				channelMasks = new int[]{
					R_MASK_RGB_555, G_MASK_RGB_555, B_MASK_RGB_555, A_MASK_ARGB_1555
				};
				break;
			case 135173:
				channelMasks = new int[]{
					R_MASK_RGB_555, G_MASK_RGB_555, B_MASK_RGB_555
				};
				break;
			case 135174:
				channelMasks = new int[]{
					R_MASK_RGB_565, G_MASK_RGB_565, B_MASK_RGB_565
				};
				break;
			case 2498570:
			case 925707:
			case 139273:
				channelMasks = new int[]{
					R_MASK_ARGB_8888, G_MASK_ARGB_8888, B_MASK_ARGB_8888, A_MASK_ARGB_8888
				};
				break;
			case 137224:
				channelMasks = new int[]{
					R_MASK_ARGB_8888, G_MASK_ARGB_8888, B_MASK_ARGB_8888
				};
				break;
			default:
				channelMasks = new int[]{
					R_MASK_ARGB_8888, G_MASK_ARGB_8888, B_MASK_ARGB_8888, A_MASK_ARGB_8888
				};
				break;
		}
		return channelMasks;
	}

	public static int argbToArgb1555(int argbvalue) {
		// Each shift lines up a channel's top bits with its mask. For example, >> 16 moves bit 31
		// to bit 15, so any alpha of 128 or more sets the alpha bit, and >> 9 puts red bits 23..19
		// at 14..10.
		int alpha = (argbvalue >> 16) & A_MASK_ARGB_1555;
		int red = (argbvalue >> 9) & R_MASK_RGB_555;
		int green = (argbvalue >> 6) & G_MASK_RGB_555;
		int blue = (argbvalue >> 3) & B_MASK_RGB_555;

		return alpha | red | green | blue;
	}

	public static int argb1555ToArgb8888(int argbvalue) {
		int red5 = (argbvalue >> 10) & 0x1F;
		// Replicating the top bits spreads the 5-bit range across 0..255: 31 becomes 255 and 16
		// becomes 128 | 4 = 132.
		int red8 = (red5 << 3) | (red5 >> 2);
		int green5 = (argbvalue >> 5) & 0x1F;
		int green8 = (green5 << 3) | (green5 >> 2);
		int blue5 = (argbvalue) & 0x1F;
		int blue8 = (blue5 << 3) | (blue5 >> 2);
		// The single alpha bit widens to fully opaque or fully transparent.
		int alpha8 = ((argbvalue >> 15) & 0x01) == 1 ? 0xFF : 0x00;
		return alpha8 << 24 | red8 << 16 | green8 << 8 | blue8;
	}

	public static int rgb888ToRgb555(int rgb888value) {
		// This uses the same shifts as the 1555 conversion without the alpha bit, so any alpha in
		// the input is dropped.
		int red = (rgb888value >> 9) & R_MASK_RGB_555;
		int green = (rgb888value >> 6) & G_MASK_RGB_555;
		int blue = (rgb888value >> 3) & B_MASK_RGB_555;
		return red | green | blue;
	}

	public static int rgb555ToArgb8888(int argbvalue) {
		int red5 = (argbvalue >> 10) & 0x1F;
		int red8 = (red5 << 3) | (red5 >> 2);
		int green5 = (argbvalue >> 5) & 0x1F;
		int green8 = (green5 << 3) | (green5 >> 2);
		int blue5 = (argbvalue) & 0x1F;
		int blue8 = (blue5 << 3) | (blue5 >> 2);
		// The 555 layout has no alpha, so the result is opaque.
		int alpha8 = 0xFF;
		return alpha8 << 24 | red8 << 16 | green8 << 8 | blue8;
	}

	public static int argbToRgb565(int rgb888value) {
		int red = (rgb888value >> 8) & R_MASK_RGB_565;
		// Green keeps six bits: >> 5 moves source bits 15..10 to 10..5.
		int green = (rgb888value >> 5) & G_MASK_RGB_565;
		int blue = (rgb888value >> 3) & B_MASK_RGB_565;
		return red | green | blue;
	}

	public static int rgb565ToArgb8888(int argbvalue) {
		int red5 = (argbvalue >> 11) & 0x1F;
		int red8 = (red5 << 3) | (red5 >> 2);
		int green6 = (argbvalue >> 5) & 0x3F;
		// Six-bit green replicates its top two bits, so 63 becomes 252 | 3 = 255.
		int green8 = (green6 << 2) | (green6 >> 4);
		int blue5 = (argbvalue) & 0x1F;
		int blue8 = (blue5 << 3) | (blue5 >> 2);
		int alpha8 = 0xFF;
		return alpha8 << 24 | red8 << 16 | green8 << 8 | blue8;
	}
}
