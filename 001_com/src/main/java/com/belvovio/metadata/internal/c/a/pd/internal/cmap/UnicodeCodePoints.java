/*
 * Splits text into text elements and turns each one into a numeric code point, combining surrogate
 * pairs. It also records the element index of each two-char element that is not a valid pair.
 * Results come back through one-element array out-parameters, and the boolean is true only when no
 * element was invalid.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.TextElementEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.TextElements;
import java.util.ArrayList;
import java.util.List;

class UnicodeCodePoints
{
	/** 
	 Tries parse codes
	*/
	public static boolean tryParseCodes(String text, Long[][] codes)
	{
		// Passes a throwaway array for the invalid indices, so callers learn only whether every
		// element was valid.
		return parseCodePoints(text, codes, new Integer[][] {null});
	}

	/** 
	 Parses the code points
	*/
	public static boolean parseCodePoints(String text, Long[][] codes, Integer[][] invalid)
	{
		List<Long> codesResult = new ArrayList<Long>();
		List<Integer> invalidResult = new ArrayList<Integer>();
		TextElementEnumerator textElementEnumerator = TextElements.enumerate(text);
		int textElementIndex = 0;
		while (textElementEnumerator.hasNext())
		{
			String glyph = textElementEnumerator.next().toString();
			// Longer elements are read from their first two chars only, so a base letter followed
			// by a combining mark is marked invalid.
			if (glyph.length() == 1)
				codesResult.add((long) glyph.charAt(0));
			else
			{
				Long[] combined = {null};
				boolean isValid = combineSurrogates(glyph.charAt(0), glyph.charAt(1), combined);
				if (!isValid)
					invalidResult.add(textElementIndex);
				// The combined value is added even for invalid elements, which keeps codes aligned
				// with element indices.
				codesResult.add(combined[0]);
			}
			textElementIndex++;
		}
		codes[0] = codesResult.toArray(new Long[0]);
		invalid[0] = invalidResult.toArray(new Integer[0]);
		return invalidResult.size() == 0;
	}

	/** 
	 Combines the surrogate pair into single unicode code
	*/
	static boolean combineSurrogates(long high, long low, Long[] fullCode)
	{
		// Computed before the range check: high 0xD83D and low 0xDE00 give 61 * 1024 + 512 + 65536
		// = 0x1F600.
		fullCode[0] = ((high - (long) 0xd800) * 1024) + low - 0xdc00 + 65536;
		return high >= 0xd800 && high <= 0xdbff && low >= 0xdc00 && low <= 0xdfff;
	}
}
