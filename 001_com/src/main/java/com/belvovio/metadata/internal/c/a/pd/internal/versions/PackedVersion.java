package com.belvovio.metadata.internal.c.a.pd.internal.versions;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 Helpers for versions packed as two 16-bit words in an int.
 */
public class PackedVersion
{
	/** 
	* Gets the high word.
	 * 
	 * @param val The value.
	 * 
	 * @return {int}
	 */
	public static int highWord(int val)
	{
		// The mask undoes sign extension from the arithmetic shift, so the result is always
		// 0..65535, even for negative packed values.
		return (val >> 16) & 0xffff;
	}

	/** 
	* Gets the low word.
	 * 
	 * @param val The value.
	 * 
	 * @return {int}
	 */
	public static int lowWord(int val)
	{
		return val & 0xffff;
	}

	/** 
	* Packs the specified high.
	 * 
	 * @param high The high.
	 * @param low The low.
	 * 
	 * @return {int}
	 */
	public static int pack(int high, int low)
	{
		// Bits above 16 in either argument are dropped. For example, pack(2, 5) gives 0x00020005
		// (131077), and pack(0x10002, 5) gives the same value.
		return ((high & 0xffff) << 16) | (low & 0xffff);
	}

	/** 
	* Converts version to version string.
	 * 
	 * @param val The value.
	 * 
	 * @return {string}
	 */
	public static String toVersionString(int val)
	{
		// Prints both words as unsigned decimals joined by a dot, so 131077 gives "2.5".
		TextBuilder tb = new TextBuilder();
		tb.append(highWord(val));
		tb.append(".");
		tb.append(lowWord(val));
		return tb.toString();
	}
}
