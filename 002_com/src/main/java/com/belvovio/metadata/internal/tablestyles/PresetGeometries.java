/*
 * Builds a fixed FormatTableData for a geometry with three adjustable values, fourteen named x and
 * y records, three extents, one run and two pairs. Every value is a literal, and each call returns
 * a new object.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometries
{
	/**
	 * The argument order is adjust values, records, null in the fourth slot, extents, runs, then
	 * two FormatPair values. adj1 to adj3 each default to 50000. Records x3, x6 and y4 use kind 0
	 * with 100000 as their last number, and the other eleven use kind 2 with 2.
	 */
	public static FormatTableData create()
	{
		// Each extent has three Long.MAX_VALUE fields (some written as 9223372036854775807) and a
		// -2147483647/2147483647 pair. The pair follows the second argument in the first and third
		// extents and the fifth argument in the second. The single run pairs the command bytes
		// 1,5,5,5,5 with 26 longs and ends with 0, 0, 0 and two true flags.
		return new FormatTableData(new FormatAttribute[]{new FormatAttribute("adj1", 50000L), new FormatAttribute("adj2", 50000L), new FormatAttribute("adj3", 50000L)},
				new FormatRecord[]{
						new FormatRecord("x3", (byte)0, -27273042329602L, 27273042316901L, 100000L, false),
						new FormatRecord("x6", (byte)0, -27273042329602L, 27273042316903L, 100000L, false),
						new FormatRecord("x1", (byte)2, -27273042329612L, -27273042329613L, 2L, false),
						new FormatRecord("x2", (byte)2, -27273042329608L, -27273042329612L, 2L, false),
						new FormatRecord("x4", (byte)2, -27273042329612L, -27273042329614L, 2L, false),
						new FormatRecord("x5", (byte)2, -27273042329613L, -27273042329614L, 2L, false),
						new FormatRecord("x7", (byte)2, -27273042329613L, -27273042329610L, 2L, false),
						new FormatRecord("y4", (byte)0, -27273042329603L, 27273042316902L, 100000L, false),
						new FormatRecord("y1", (byte)2, -27273042329609L, -27273042329619L, 2L, false),
						new FormatRecord("y2", (byte)2, -27273042329609L, -27273042329620L, 2L, false),
						new FormatRecord("y3", (byte)2, -27273042329620L, -27273042329619L, 2L, false),
						new FormatRecord("y5", (byte)2, -27273042329611L, -27273042329619L, 2L, false),
						new FormatRecord("y6", (byte)2, -27273042329623L, -27273042329619L, 2L, false),
						new FormatRecord("y7", (byte)2, -27273042329623L, -27273042329611L, 2L, false)},
				null,
				new FormatExtent[]{new FormatExtent(false, 27273042316901L, -2147483647L, 2147483647L,
						Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329620L), new FormatExtent(false, 9223372036854775807L,
						9223372036854775807L, 9223372036854775807L, 27273042316902L, -2147483647L, 2147483647L, -27273042329614L,
						-27273042329619L), new FormatExtent(false, 27273042316903L, -2147483647L, 2147483647L, 9223372036854775807L,
						9223372036854775807L, 9223372036854775807L, -27273042329613L, -27273042329623L)},
				new FormatRun[]{
						new FormatRun(new byte[]{(byte)1, (byte)5, (byte)5, (byte)5, (byte)5},
								new long[]{
										-27273042329608L, -27273042329609L, -27273042329615L, -27273042329609L, -27273042329612L, -27273042329621L,
										-27273042329612L, -27273042329620L, -27273042329612L, -27273042329622L, -27273042329616L, -27273042329619L,
										-27273042329614L, -27273042329619L, -27273042329617L, -27273042329619L, -27273042329613L, -27273042329624L,
										-27273042329613L, -27273042329623L, -27273042329613L, -27273042329625L, -27273042329618L, -27273042329611L,
										-27273042329610L, -27273042329611L},
								0L, 0L, (byte)0, true, true)},
				new FormatPair(-27273042329608L, -27273042329609L), new FormatPair(-27273042329610L, -27273042329611L));
	}
}
