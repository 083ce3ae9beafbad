/*
 * Adam7 interlace arithmetic for passes 0 to 6: each pass's first column and row, its spacing, and
 * how many of its pixels fall below a coordinate.
 */
package com.belvovio.metadata.internal.imaging.alpha;

public final class InterlaceMath {
	public static int getXShift(int pass) {
		return pass > 1 ? 7 - pass >> 1 : 3;
	}

	public static int getXInPass(int x, int pass) {
		// Rounds up: pass 1 starts at column 4 with spacing 8, so x = 10 gives (10 + 7 − 4) >> 3 =
		// 1 pixel.
		return x + ((1 << getXShift(pass)) - 1 - getXOffset(pass)) >> getXShift(pass);
	}

	public static int getYShift(int pass) {
		return pass > 2 ? 8 - pass >> 1 : 3;
	}

	public static int getYInPass(int y, int pass) {
		return y + ((1 << getYShift(pass)) - 1 - getYOffset(pass)) >> getYShift(pass);
	}

	public static int getXOffset(int pass) {
		return (1 & pass) << 3 - (pass + 1 >> 1) & 7;
	}

	public static int getYOffset(int pass) {
		return (1 & ~pass) << 3 - (pass >> 1) & 7;
	}

	public static int getXSpacing(int pass) {
		return 1 << (7 - pass >> 1);
	}

	public static int getYSpacing(int pass) {
		return pass > 2 ? 8 >> (pass - 1 >> 1) : 8;
	}
}
