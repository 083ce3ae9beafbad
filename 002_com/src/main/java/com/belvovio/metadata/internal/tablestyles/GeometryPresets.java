/*
 * Builds one fixed FormatTableData from literal tables: no attributes, eight named FormatRecord
 * entries, four FormatRange entries, a null fourth argument, three FormatRun entries and two
 * FormatPair values. Each call creates a new instance.
 */
package com.belvovio.metadata.internal.tablestyles;

class GeometryPresets
{
	public static FormatTableData create()
	{
		// The first five records hold a value out of 21600 with false, and the last three hold the
		// ratios 3/4, 1/2 and 1/4 with true. Each run pairs a byte sequence with a flat list of
		// values on a 21600 by 21600 extent. The runs differ only in the byte argument and the two
		// trailing flags: (1, false, false), (0, true, false) and (0, false, true).
		return new FormatTableData(new FormatAttribute[] { }, new FormatRecord[] {new FormatRecord("y2", (byte)0, -27273042329603L, 3675, 21600, false), new FormatRecord("y8", (byte)0, -27273042329603L, 20782, 21600, false), new FormatRecord("x3", (byte)0, -27273042329602L, 9298, 21600, false), new FormatRecord("x4", (byte)0, -27273042329602L, 12286, 21600, false), new FormatRecord("x5", (byte)0, -27273042329602L, 18595, 21600, false), new FormatRecord("3cd4", (byte)0, -27273042329601L, 3, 4, true), new FormatRecord("cd2", (byte)0, -27273042329601L, 1, 2, true), new FormatRecord("cd4", (byte)0, -27273042329601L, 1, 4, true)}, new FormatRange[] { new FormatRange(-27273042329615L, -27273042329609L, -27273042329617L), new FormatRange(-27273042329608L, -27273042329607L, -27273042329618L), new FormatRange(-27273042329614L, -27273042329613L, -27273042329619L), new FormatRange(-27273042329610L, -27273042329607L, 0) }, null, new FormatRun[] { new FormatRun(new byte[]{1, 5, 2, 2, 0, 1, 2, 2, 2, 5, 2, 0, 1, 2, 2, 2, 5, 2, 0}, new long[]{0, 20782, 9298, 23542, 9298, 18022, 18595, 18022, 18595, 3675, 0, 3675, 1532, 3675, 1532, 1815, 20000, 1815, 20000, 16252, 19298, 16252, 18595, 16352, 18595, 16352, 18595, 3675, 2972, 1815, 2972, 0, 21600, 0, 21600, 14392, 20800, 14392, 20000, 14467, 20000, 14467, 20000, 1815}, 21600, 21600, (byte)1, false, false), new FormatRun(new byte[]{1, 2, 2, 5, 0, 1, 2, 2, 2, 5, 1, 2, 2, 2, 5}, new long[]{0, 3675, 18595, 3675, 18595, 18022, 9298, 18022, 9298, 23542, 0, 20782, 1532, 3675, 1532, 1815, 20000, 1815, 20000, 16252, 19298, 16252, 18595, 16352, 18595, 16352, 2972, 1815, 2972, 0, 21600, 0, 21600, 14392, 20800, 14392, 20000, 14467, 20000, 14467}, 21600, 21600, (byte)0, true, false), new FormatRun(new byte[]{1, 5, 2, 5, 2, 5, 2, 2, 2, 2, 2, 2, 0}, new long[]{0, 20782, 9298, 23542, 9298, 18022, 18595, 18022, 18595, 16352, 18595, 16352, 19298, 16252, 20000, 16252, 20000, 14467, 20000, 14467, 20800, 14392, 21600, 14392, 21600, 0, 2972, 0, 2972, 1815, 1532, 1815, 1532, 3675, 0, 3675}, 21600, 21600, (byte)0, false, true) }, new FormatPair(-27273042329608L, -27273042329612L), new FormatPair(-27273042329616L, -27273042329613L));
	}
}
