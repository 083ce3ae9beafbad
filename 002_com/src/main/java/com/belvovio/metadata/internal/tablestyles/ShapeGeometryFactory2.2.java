/*
 * Builds a fixed FormatTableData for one shape geometry from constant tables: four named adjust
 * values with defaults, seven named guide records, four ranges, two extents, three path runs and
 * two FormatPair values. The runs are the input that GeometryPathWriter.applyPath walks command by
 * command.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapeGeometryFactory2
{
    /**
     * Each call builds fresh arrays and objects, so callers do not share one instance. The command
     * arrays line up with their coordinate arrays as applyPath consumes them: {1, 2, 2, 2, 0} uses
     * 8 values, a move and three lines, while {1, 2, 0} and {1, 2} each use 4, a move and one
     * line. Changing a command array without changing its coordinate array shifts every later
     * read.
     */
    public static FormatTableData create()
    {
        return new FormatTableData(
                new FormatAttribute[] { new FormatAttribute("adj1", 18750L), new FormatAttribute("adj2", -8333L), new FormatAttribute("adj3", 112500L), new FormatAttribute("adj4", -38333L) },
                new FormatRecord[] { new FormatRecord("y1", (byte) 0, -27273042329603L, 27273042316901L, 100000L, false), new FormatRecord("x1", (byte) 0, -27273042329602L, 27273042316902L, 100000L, false), new FormatRecord("y2", (byte) 0, -27273042329603L, 27273042316903L, 100000L, false), new FormatRecord("x2", (byte) 0, -27273042329602L, 27273042316904L, 100000L, false), new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true) },
                new FormatRange[] { new FormatRange(-27273042329610L, -27273042329607L, 0L), new FormatRange(-27273042329606L, -27273042329611L, -27273042329616L), new FormatRange(-27273042329608L, -27273042329607L, -27273042329617L), new FormatRange(-27273042329606L, -27273042329609L, -27273042329618L) },
                new FormatExtent[] { new FormatExtent(false, 27273042316902L, -2147483647L, 2147483647L, 27273042316901L, -2147483647L, 2147483647L, -27273042329613L, -27273042329612L), new FormatExtent(false, 27273042316904L, -2147483647L, 2147483647L, 27273042316903L, -2147483647L, 2147483647L, -27273042329615L, -27273042329614L) },
                new FormatRun[] { new FormatRun(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte) 1, true, false), new FormatRun(new byte[] { 1, 2, 0 }, new long[] { -27273042329613L, -27273042329609L, -27273042329613L, -27273042329611L }, 0L, 0L, (byte) 0, true, false), new FormatRun(new byte[] { 1, 2 }, new long[] { -27273042329613L, -27273042329612L, -27273042329615L, -27273042329614L }, 0L, 0L, (byte) 0, true, false) },
                new FormatPair(-27273042329608L, -27273042329609L),
                new FormatPair(-27273042329610L, -27273042329611L));
    }
}
