package com.belvovio.metadata.internal.elements.internal.predictor;

import com.belvovio.metadata.internal.elements.internal.helpers.IntConverter;

class PaethPredictor {
	/**
	 * Each operand is masked to 0..255 so bytes above 127 are not read as negative. The result is
	 * always one of a, b or c unchanged.
	 */
	public static byte Paeth(byte a, byte b, byte c) {
		// ;a = left, b = above, c = upper left
		// ; return nearest of a,b,c,
		// ;breaking ties in order a,b,c.
		int p = (a & 0xFF) + (b & 0xFF) - (c & 0xFF); // ;initial estimate
		// For example, a=50, b=60 and c=40 give p=70 and distances 20, 10 and 30, so b is
		// returned.
		int pa = IntConverter.abs(p - (a & 0xFF)); // ;distances to a, b, c
		int pb = IntConverter.abs(p - (b & 0xFF));
		int pc = IntConverter.abs(p - (c & 0xFF));
		// ;return nearest of a,b,c,
		// ;breaking ties in order a,b,c.
		if (pa <= pb && pa <= pc) {
			return a;
		} else if (pb <= pc) {
			return b;
		} else {
			return c;
		}
	}
}
