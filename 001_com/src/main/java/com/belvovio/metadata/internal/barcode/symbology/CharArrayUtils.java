/*
 * Copies an inclusive index range of an Integer array, either into a new array or into a string
 * with one char per value; an empty source, negative start or inverted range gives an empty
 * result.
 */
package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.libs.vendor.barcode.internal.util.StringFormatter;

class CharArrayUtils {
	public static Integer[] copyRange(Integer[] src, int startIndex, int lastIndex) {
		Integer[] emptyArray = new Integer[0];

		if (src.length <= 0)
			return emptyArray;

		if (startIndex < 0)
			return emptyArray;

		// Both bounds are inclusive, so startIndex 2 and lastIndex 4 give range 3; lastIndex must
		// stay below src.length.
		int range = lastIndex - startIndex + 1;

		if (range <= 0)
			return emptyArray;

		Integer[] copy = new Integer[range];

		int curDestID = 0;
		for (int curSrcID = startIndex; curSrcID <= lastIndex; curSrcID++) {
			copy[curDestID] = src[curSrcID];
			curDestID++;
		}

		return copy;
	}

	public static String toStringRange(Integer[] src, int startIndex, int lastIndex) {
		String emptyArray = "";

		if (src.length <= 0)
			return emptyArray;

		if (startIndex < 0)
			return emptyArray;

		int range = lastIndex - startIndex + 1;

		if (range <= 0)
			return emptyArray;

		char[] copy = new char[range];

		int curDestID = 0;
		for (int curSrcID = startIndex; curSrcID <= lastIndex; curSrcID++) {
			// The cast keeps only the low 16 bits of each value as one UTF-16 char.
			copy[curDestID] = (char) (src[curSrcID]).intValue();
			curDestID++;
		}

		return StringFormatter.fromChars(copy);
	}

	public static String toStringPrefix(Integer[] src, int length) {
		String emptyArray = "";

		if (src.length <= 0)
			return emptyArray;

		// Unlike the range methods, length is unchecked: it must lie between 0 and src.length.
		char[] copy = new char[length];

		for (int i = 0; i < copy.length; i++) {
			copy[i] = (char) (src[i]).intValue();
		}

		return StringFormatter.fromChars(copy);
	}
}
