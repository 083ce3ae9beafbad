package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import java.util.Arrays;

/**
 * Utility methods for CMYK-RGB pixel data conversion.
 */
final class CmykUtil {
	/**
	 * Conversion from RGB color space to CMYK.
	 *
	 * @param rgb  Array of (0..255) RGB values (0-red, 1-green, 2-blue).
	 * @param cmyk Destination array for CMYK values (0-cyan, 1-magenta, 2-yellow, 3-key).
	 */
	static void rgbToCmyk(int[] rgb, int[] cmyk) {
		// w is the key, 255 minus the largest of R, G and B.
		int w = Math.min(Math.min(255 - rgb[2], 255 - rgb[1]), 255 - rgb[0]);
		// When w is 255 the input is black, and the else branch avoids dividing by zero with 255 -
		// w.
		if (w < 255) {
			// For example, RGB (255,0,0) gives w = 0, then c = 0, m = 255 and y = 255.
			int c = (255 * (255 - rgb[0] - w)) / (255 - w);
			int m = (255 * (255 - rgb[1] - w)) / (255 - w);
			int y = (255 * (255 - rgb[2] - w)) / (255 - w);
			cmyk[0] = c;
			cmyk[1] = m;
			cmyk[2] = y;
		} else {
			Arrays.fill(cmyk, 0, 3, 0);
		}

		cmyk[3] = w;
	}

	/**
	 * Conversion from CMYK color space to RGB.
	 *
	 * @param cmyk Array of (0..255) CMYK values (0-cyan, 1-magenta, 2-yellow, 3-key).
	 * @param rgb  Destination array for RGB values (0-red, 1-green, 2-blue).
	 */
	static void cmykToRgb(int[] cmyk, int[] rgb) {
		rgb[0] = (((255 - cmyk[0]) * (255 - cmyk[3])));
		// Rounds to nearest when dividing by 255: a remainder above 127 rounds up.
		rgb[0] = rgb[0] / 255 + ((rgb[0] % 255) > 127 ? 1 : 0);
		rgb[1] = (((255 - cmyk[1]) * (255 - cmyk[3])));
		rgb[1] = rgb[1] / 255 + ((rgb[1] % 255) > 127 ? 1 : 0);
		rgb[2] = (((255 - cmyk[2]) * (255 - cmyk[3])));
		rgb[2] = rgb[2] / 255 + ((rgb[2] % 255) > 127 ? 1 : 0);
	}


	private CmykUtil() {
	}
}
