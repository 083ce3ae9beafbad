/*
 * Builds one fixed table of shape geometry data from literal constants, taking no input. The parts
 * are five named adjust values, a list of named guide records, five ranges, five extents, one path
 * run and two coordinate pairs, all combined into a FormatTableData. Each call allocates new
 * arrays and a new result, so two calls never share arrays. Changing one returned table cannot
 * alter what later calls return. Nothing here computes values; the arrays go to the
 * FormatTableData constructor in a fixed argument order.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetShapeGeometry {

    /**
     * Static and stateless; returns a newly built FormatTableData on every call.
     */
    public static FormatTableData buildPresetGeometry() {

        // Five named adjust values, adj1 to adj5, with defaults 25000, 25000, 25000, 43750 and
        // 75000.
        FormatAttribute[] shListAttributeNonVisual =
                new FormatAttribute[]{new FormatAttribute("adj1", 25000),
                new FormatAttribute("adj2", 25000),
                new FormatAttribute("adj3", 25000),
                new FormatAttribute("adj4", 43750),
                new FormatAttribute("adj5", 75000)};

        // Thirty-five guide records, each built from a name, a byte code, three long operands and
        // a boolean. Only the last three, cd4, 3cd4 and cd2, pass true for the boolean. The a1 to
        // a5 records reuse the constants 27273042316901L to 27273042316905L, which also appear in
        // the extents below.
        FormatRecord[] shGeometryGuideListShape =
                new FormatRecord[]{new FormatRecord("a2", (byte) 11, 0, 27273042316902L, 25000, false),
                new FormatRecord("maxAdj1", (byte) 0, -27273042329612L, 2, 1, false),
                new FormatRecord("a1", (byte) 11, 0, 27273042316901L, -27273042329613L, false),
                new FormatRecord("q2", (byte) 0, -27273042329614L, -27273042329604L, -27273042329603L, false),
                new FormatRecord("q3", (byte) 1, 100000, 0, -27273042329615L, false),
                new FormatRecord("maxAdj3", (byte) 0, -27273042329616L, -27273042329603L, -27273042329604L, false),
                new FormatRecord("a3", (byte) 11, 0, 27273042316903L, -27273042329617L, false),
                new FormatRecord("q1", (byte) 1, -27273042329618L, -27273042329614L, 0, false),
                new FormatRecord("minAdj5", (byte) 0, -27273042329619L, -27273042329604L, -27273042329603L, false),
                new FormatRecord("a5", (byte) 11, -27273042329620L, 27273042316905L, 100000, false),
                new FormatRecord("th", (byte) 0, -27273042329604L, -27273042329614L, 100000, false),
                new FormatRecord("aw2", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                new FormatRecord("th2", (byte) 0, -27273042329622L, 1, 2, false),
                new FormatRecord("dh2", (byte) 1, -27273042329623L, 0, -27273042329624L, false),
                new FormatRecord("y5", (byte) 0, -27273042329603L, -27273042329621L, 100000, false),
                new FormatRecord("ah", (byte) 0, -27273042329604L, -27273042329618L, 100000, false),
                new FormatRecord("y4", (byte) 1, -27273042329626L, 0, -27273042329627L, false),
                new FormatRecord("x9", (byte) 1, -27273042329610L, 0, -27273042329625L, false),
                new FormatRecord("bw", (byte) 0, -27273042329629L, 1, 2, false),
                new FormatRecord("bs", (byte) 9, -27273042329630L, -27273042329628L, 0, false),
                new FormatRecord("maxAdj4", (byte) 0, -27273042329631L, 100000, -27273042329604L, false),
                new FormatRecord("a4", (byte) 11, 0, 27273042316904L, -27273042329632L, false),
                new FormatRecord("bd", (byte) 0, -27273042329604L, -27273042329633L, 100000, false),
                new FormatRecord("bd3", (byte) 1, -27273042329634L, 0, -27273042329622L, false),
                new FormatRecord("bd2", (byte) 8, -27273042329635L, 0, 0, false),
                new FormatRecord("x3", (byte) 1, -27273042329622L, -27273042329636L, 0, false),
                new FormatRecord("x8", (byte) 1, -27273042329610L, 0, -27273042329623L, false),
                new FormatRecord("x6", (byte) 1, -27273042329638L, 0, -27273042329623L, false),
                new FormatRecord("x7", (byte) 1, -27273042329639L, -27273042329625L, 0, false),
                new FormatRecord("x4", (byte) 1, -27273042329629L, 0, -27273042329634L, false),
                new FormatRecord("x5", (byte) 1, -27273042329640L, 0, -27273042329636L, false),
                new FormatRecord("cx", (byte) 2, -27273042329622L, -27273042329640L, 2, false),
                new FormatRecord("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                new FormatRecord("cd2", (byte) 0, -27273042329601L, 1, 2, true)};

        // Five ranges, each built from three long values.
        FormatRange[] shAdjusterRange =
                new FormatRange[]{new FormatRange(-27273042329639L, -27273042329628L, -27273042329644L),
                new FormatRange(-27273042329638L, -27273042329626L, -27273042329644L),
                new FormatRange(-27273042329610L, -27273042329628L, 0),
                new FormatRange(-27273042329643L, -27273042329609L, -27273042329645L),
                new FormatRange(-27273042329624L, -27273042329611L, -27273042329644L)};

        // Five extents, each with false as its first argument. In each one, either the second to
        // fourth arguments or the fifth to seventh arguments are all Long.MAX_VALUE, and the other
        // triple holds values. The last two arguments are set in every extent.
        FormatExtent[] shExtensionList = new FormatExtent[]{new FormatExtent(false, 27273042316901L, 0, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329622L, -27273042329611L),
                new FormatExtent(false, 27273042316902L, 0, 25000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329639L, -27273042329611L),
                new FormatExtent(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0, -27273042329617L, -27273042329639L, -27273042329628L),
                new FormatExtent(false, 27273042316904L, 0, -27273042329632L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329634L, -27273042329609L),
                new FormatExtent(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316905L, -27273042329620L, 100000, -27273042329610L, -27273042329626L)};

        // A single run: a 16-entry byte array, an array of long values, then 0, 0, the byte 1 and
        // two true flags.
        FormatRun[] shRegion = new FormatRun[]{new FormatRun(new byte[]{1, 2, 3, 2, 3, 2, 2, 2, 2, 2, 2, 3, 2, 3, 2, 0}, new long[]{-27273042329608L, -27273042329611L, -27273042329608L, -27273042329634L, -27273042329634L, -27273042329634L, -27273042329646L, -27273042329644L, -27273042329641L, -27273042329609L, -27273042329634L, -27273042329634L, -27273042329645L, -27273042329644L, -27273042329629L, -27273042329628L, -27273042329610L, -27273042329628L, -27273042329638L, -27273042329626L, -27273042329639L, -27273042329628L, -27273042329640L, -27273042329628L, -27273042329640L, -27273042329637L, -27273042329636L, -27273042329636L, 0, -5400000, -27273042329637L, -27273042329622L, -27273042329636L, -27273042329636L, -27273042329645L, -5400000, -27273042329622L, -27273042329611L}, 0, 0, (byte) 1, true, true)};

        // Packs the five arrays in order, followed by two FormatPair values built from four
        // further long constants.
        FormatTableData result = new FormatTableData(shListAttributeNonVisual, shGeometryGuideListShape, shAdjusterRange, shExtensionList, shRegion, new FormatPair(-27273042329608L, -27273042329609L), new FormatPair(-27273042329610L, -27273042329611L));
        return result;
    }
}
