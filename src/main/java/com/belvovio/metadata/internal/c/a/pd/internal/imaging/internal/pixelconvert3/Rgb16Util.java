package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Utility methods for packing and unpacking RGB565/RGB555 (16-bit/pixel) pixel data.
 */
public final class Rgb16Util {
	/**
	 * SCALE_5BIT is 255/31 and SCALE_6BIT is 255/63, so code 31 (or 63) maps to 255 and code 0
	 * maps to 0.
	 */
	public static final double SCALE_5BIT = 8.225806451612904; // scale from 5-bit (0-31) to 8-bit (0-255)
	public static final int MAX_8BIT = 255; // maximum 8-bit value
	public static final int MAX_5BIT = 31; // maximum 5-bit value
	public static final int HALF_5BIT = MAX_5BIT / 2; // half of the maximum 5-bit value
	public static final double SCALE_6BIT = 4.0476190476190474; // scale from 6-bit (0-63) to 8-bit (0-255)
	public static final int MAX_6BIT = 63; // maximum 6-bit value
	public static final int MAX_5BIT_BLUE = MAX_5BIT; // maximum 5-bit value for blue channel
	public static final int MAX_5BIT_RED = MAX_5BIT; // maximum 5-bit value for red channel
	public static final int MASK_GREEN_555 = 0x03E0; // mask for green channel in RGB555 (11111b << 5)
	public static final int MASK_RED_555 = 0x7C00; // mask for red channel in RGB555 (11111b << 10)
	public static final int MASK_BLUE_555 = 0x001F; // mask for blue channel in RGB555 (11111b)
	public static final int MASK_GREEN_565 = 0x07E0; // mask for green channel in RGB565 (111111b << 5)
	public static final int MASK_RED_565 = 0xF800; // mask for red channel in RGB565 (11111b << 11)
	private static final int MASK_5BIT_LOW = 0x001F; // mask for low 5 bits (11111b)

	/**
	 * Unpack RGB555 pixel value to RGB components.
	 *
	 * @param src Source RGB555 value.
	 * @param dst Destination Rgb object.
	 */
	public static void unpackRgb555(int src, Rgb dst) {
		assert dst != null;
		// Rounds to nearest with integer math: a remainder above 15 of 31 rounds up. For example,
		// code 16 gives 4080, which is 131 remainder 19, so the result is 132.
		int tempRed = (src & MASK_RED_555) >> 10;
		int tempGreen = (src & MASK_GREEN_555) >> 5;
		int tempBlue = src & MASK_BLUE_555;
		tempRed = tempRed * MAX_8BIT;
		int red = tempRed / MAX_5BIT + ((tempRed % MAX_5BIT) > HALF_5BIT ? 1 : 0);
		tempGreen = tempGreen * MAX_8BIT;
		int green = tempGreen / MAX_5BIT + ((tempGreen % MAX_5BIT) > HALF_5BIT ? 1 : 0);
		tempBlue = tempBlue * MAX_8BIT;
		int blue = tempBlue / MAX_5BIT + ((tempBlue % MAX_5BIT) > HALF_5BIT ? 1 : 0);
		dst.blue = blue;
		dst.green = green;
		dst.red = red;
	}

	/**
	 * Unpack RGB565 pixel value to RGB components.
	 *
	 * @param src Source RGB565 value.
	 * @param dst Destination Rgb object.
	 */
	public static void unpackRgb565(int src, Rgb dst) {
		assert dst != null;
		// Blue is read with the 555 mask because the low 5 bits hold blue in both layouts.
		int tempRed = (src & MASK_RED_565) >> 11;
		int tempGreen = (src & MASK_GREEN_565) >> 5;
		int tempBlue = src & MASK_BLUE_555;
		tempRed = tempRed * MAX_8BIT;
		int red = tempRed / MAX_5BIT + ((tempRed % MAX_5BIT) > HALF_5BIT ? 1 : 0);
		tempGreen = tempGreen * MAX_8BIT;
		// Green has 6 bits here, so it is divided by 63 and rounds up when the remainder is above
		// 31.
		int green = tempGreen / MAX_6BIT + ((tempGreen % MAX_6BIT) > (MAX_6BIT / 2) ? 1 : 0);
		tempBlue = tempBlue * MAX_8BIT;
		int blue = tempBlue / MAX_5BIT + ((tempBlue % MAX_5BIT) > HALF_5BIT ? 1 : 0);
		dst.blue = blue;
		dst.green = green;
		dst.red = red;
	}

	/**
	 * Pack RGB components to RGB555 format (5 bits per component).
	 *
	 * @param src RGB pixel value to pack.
	 * @return RGB555 packed pixel value.
	 */
	public static int packRgb555(Rgb src) {
		return packRgb555(src.red, src.green, src.blue);
	}

	/**
	 * Pack separate RGB components to RGB555 format (5 bits per component).
	 * Leading one bit is ignored.
	 *
	 * @param srcRed   Source red channel pixel value (0..255).
	 * @param srcGreen Source green channel pixel value (0..255).
	 * @param srcBlue  Source blue channel pixel value (0..255).
	 * @return RGB555 packed pixel value.
	 */
	public static int packRgb555(int srcRed, int srcGreen, int srcBlue) {
		// Callers must pass 0..255. The result uses only bits 0..14, and bit 15 is always zero.
		return packChannel5(srcBlue, 0) | packChannel5(srcGreen, 5) | packChannel5(srcRed, 10);
	}

	/**
	 * Pack separate RGB components to RGB555 format (5 bits per component).
	 * Leading one bit is ignored.
	 *
	 * @param srcRed   Source red channel pixel value (0..255).
	 * @param srcGreen Source green channel pixel value (0..255).
	 * @param srcBlue  Source blue channel pixel value (0..255).
	 * @return RGB555 packed pixel value.
	 */
	public static int packRgb555(byte srcRed, byte srcGreen, byte srcBlue) {
		// Masking with 0xFF treats the bytes as unsigned, so (byte) 200 packs as 200, not -56.
		return packRgb555(srcRed & 0xFF, srcGreen & 0xFF, srcBlue & 0xFF);
	}

	/**
	 * Rounds channel*31/255 to nearest, which gives 0..31 for inputs 0..255. For example, 128
	 * gives 3968, which is 15 remainder 143, so the result is 16.
	 */
	private static int packChannel5(int channel, int shift) {
		int temp = channel * MAX_5BIT;
		int packed = temp / MAX_8BIT + ((temp % MAX_8BIT) > (MAX_8BIT / 2) ? 1 : 0);
		return (packed & MAX_5BIT) << shift;
	}

	/**
	 * The mask, not the shift, limits the field width. The result is 0..63, and only the masked
	 * bits survive.
	 */
	private static int packChannel6(int channel, int shift, int mask) {
		int temp = channel * MAX_6BIT;
		int packed = temp / MAX_8BIT + ((temp % MAX_8BIT) > (MAX_8BIT / 2) ? 1 : 0);
		return packed << shift & mask;
	}

	/**
	 * Pack Rgb object to RGB565 format (5 bit for blue; 6 bit for green; 5 bit for red).
	 *
	 * @param src RGB pixel value to pack.
	 * @return RGB565 packed pixel value.
	 */
	public static int packRgb565(Rgb src) {
		return packRgb565(src.red, src.green, src.blue);
	}

	/**
	 * Pack separate RGB components to RGB565 format (5 bit for blue; 6 bit for green; 5 bit for red).
	 *
	 * @param srcRed   Source red channel pixel value (0..255).
	 * @param srcGreen Source green channel pixel value (0..255).
	 * @param srcBlue  Source blue channel pixel value (0..255).
	 * @return RGB565 packed pixel value.
	 */
	public static int packRgb565(int srcRed, int srcGreen, int srcBlue) {
		// Red and blue use the 5-bit scale (0..31), and green uses the 6-bit scale (0..63).
		return packChannel5(srcBlue, 0)
				| packChannel6(srcGreen, 5, MASK_GREEN_565)
				| packChannel5(srcRed, 11);
	}

	/**
	 * Pack separate RGB components to RGB565 format (5 bit for blue; 6 bit for green; 5 bit for red).
	 *
	 * @param srcRed   Source red channel pixel value (0..255).
	 * @param srcGreen Source green channel pixel value (0..255).
	 * @param srcBlue  Source blue channel pixel value (0..255).
	 * @return RGB565 packed pixel value.
	 */
	public static int packRgb565(byte srcRed, byte srcGreen, byte srcBlue) {
		return packRgb565(srcRed & 0xFF, srcGreen & 0xFF, srcBlue & 0xFF);
	}

	/**
	 * Hide default constructor.
	 */
	private Rgb16Util() {
	}

	/**
	 * RGB pixel packing helper holder.
	 */
	static class Rgb {
		/**
		 * Red channel.
		 */
		int red;

		/**
		 * Green channel.
		 */
		int green;

		/**
		 * Blue channel.
		 */
		int blue;
	}
}
