/*
 * Builds one fixed FormatTableData from literal tables: four named attributes, twenty-six named
 * records, four ranges, four extents, a single run and two trailing pairs. The method keeps no
 * state. Each call constructs fresh arrays and a fresh FormatTableData, so no two calls return the
 * same object.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has only a static factory and no fields.
 */
class PresetGeometryDefs {
    /**
     * The attribute defaults are 25000 for adj1 to adj3 and 43750 for adj4. The large signed
     * constants throughout are passed on exactly as written, and no arithmetic is done on them
     * here.
     */
    public static FormatTableData createDefinition() {
        // Each FormatRecord takes a name, a byte code, three long operands and a flag. Only the
        // last three, 3cd4, cd4 and cd2, set the flag, and they match the records of the same
        // names in PresetGeometryDefsBasic argument for argument. Every FormatExtent fills one of
        // its two value triples and leaves the other as three Long.MAX_VALUE entries: the second
        // extent fills its second triple, and the other three fill their first. The single run has
        // twelve byte codes ending in 0 and twenty-six long values, and passes true for both of
        // its booleans.
        return new FormatTableData(
                new FormatAttribute[]{
                        new FormatAttribute("adj1", 25000L),
                        new FormatAttribute("adj2", 25000L),
                        new FormatAttribute("adj3", 25000L),
                        new FormatAttribute("adj4", 43750L)
                },
                new FormatRecord[]{
                        new FormatRecord("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                        new FormatRecord("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
                        new FormatRecord("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                        new FormatRecord("a3", (byte) 11, 0L, 27273042316903L, 50000L, false),
                        new FormatRecord("th", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new FormatRecord("aw2", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new FormatRecord("th2", (byte) 0, -27273042329616L, 1L, 2L, false),
                        new FormatRecord("dh2", (byte) 1, -27273042329617L, 0L, -27273042329618L, false),
                        new FormatRecord("ah", (byte) 0, -27273042329604L, -27273042329615L, 100000L, false),
                        new FormatRecord("bw", (byte) 1, -27273042329610L, 0L, -27273042329620L, false),
                        new FormatRecord("bh", (byte) 1, -27273042329611L, 0L, -27273042329619L, false),
                        new FormatRecord("bs", (byte) 9, -27273042329621L, -27273042329622L, 0L, false),
                        new FormatRecord("maxAdj4", (byte) 0, 100000L, -27273042329623L, -27273042329604L, false),
                        new FormatRecord("a4", (byte) 11, 0L, 27273042316904L, -27273042329624L, false),
                        new FormatRecord("bd", (byte) 0, -27273042329604L, -27273042329625L, 100000L, false),
                        new FormatRecord("bd3", (byte) 1, -27273042329626L, 0L, -27273042329616L, false),
                        new FormatRecord("bd2", (byte) 8, -27273042329627L, 0L, 0L, false),
                        new FormatRecord("x3", (byte) 1, -27273042329616L, -27273042329628L, 0L, false),
                        new FormatRecord("x4", (byte) 1, -27273042329610L, 0L, -27273042329620L, false),
                        new FormatRecord("y3", (byte) 1, -27273042329619L, -27273042329616L, 0L, false),
                        new FormatRecord("y4", (byte) 1, -27273042329631L, -27273042329619L, 0L, false),
                        new FormatRecord("y5", (byte) 1, -27273042329619L, -27273042329626L, 0L, false),
                        new FormatRecord("y6", (byte) 1, -27273042329631L, -27273042329628L, 0L, false),
                        new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                },
                new FormatRange[]{
                        new FormatRange(-27273042329630L, -27273042329609L, -27273042329635L),
                        new FormatRange(-27273042329630L, -27273042329632L, -27273042329636L),
                        new FormatRange(-27273042329618L, -27273042329611L, -27273042329636L),
                        new FormatRange(-27273042329610L, -27273042329617L, 0L)
                },
                new FormatExtent[]{
                        new FormatExtent(
                                false,
                                27273042316901L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329611L),
                        new FormatExtent(
                                false,
                                Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 50000L, -27273042329610L, -27273042329632L),
                        new FormatExtent(
                                false,
                                27273042316903L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329630L, -27273042329609L),
                        new FormatExtent(
                                false,
                                27273042316904L, 0L, -27273042329624L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329626L, -27273042329609L)
                },
                new FormatRun[]{
                        new FormatRun(
                                new byte[]{1, 2, 3, 2, 2, 2, 2, 2, 2, 3, 2, 0},
                                new long[]{-27273042329608L, -27273042329611L, -27273042329608L, -27273042329633L, -27273042329626L, -27273042329626L, -27273042329637L, -27273042329636L, -27273042329630L, -27273042329619L, -27273042329630L, -27273042329609L, -27273042329610L, -27273042329617L, -27273042329630L, -27273042329632L, -27273042329630L, -27273042329631L, -27273042329629L, -27273042329631L, -27273042329628L, -27273042329628L, -27273042329635L, -5400000L, -27273042329616L, -27273042329611L},
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true
                        )
                },
                new FormatPair(-27273042329608L, -27273042329609L),
                new FormatPair(-27273042329610L, -27273042329611L)
        );
    }
}
