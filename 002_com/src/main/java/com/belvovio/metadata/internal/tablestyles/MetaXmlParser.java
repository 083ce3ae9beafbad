/*
 * Builds a fixed FormatTableData from constant arrays: one named attribute, ten named records,
 * four ranges, one extent, one run and two pairs. Each call to buildTable builds new arrays and
 * objects, so callers do not share instances. The large negative constants recur across the
 * records, ranges, extent, run and pairs. They are kept exactly as written here.
 */
package com.belvovio.metadata.internal.tablestyles;

class MetaXmlParser {
    public static FormatTableData buildTable() {
        // The argument order must match the FormatTableData constructor: attributes, records,
        // ranges, extents, runs, then the field pair and the label pair.
        return new FormatTableData(getAttributes(), getRecords(), getRanges(), getExtents(), getRuns(), getField(), getLabel());
    }

    private static FormatAttribute[] getAttributes() {
        return new FormatAttribute[]{new FormatAttribute("adj", 16667L)};
    }

    /**
     * Ten records, each with a name, a byte code and three long operands. Only the last three have
     * the final flag true, and those use small operand pairs 3/4, 1/2 and 1/4.
     */
    private static FormatRecord[] getRecords() {
        return new FormatRecord[]{new FormatRecord("a", (byte) 11, 0L, 27273042316901L, 50000L, false),
                new FormatRecord("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new FormatRecord("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                new FormatRecord("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                new FormatRecord("il", (byte) 0, -27273042329613L, 29289L, 100000L, false),
                new FormatRecord("ir", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
                new FormatRecord("ib", (byte) 1, -27273042329611L, 0L, -27273042329616L, false),
                new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)};
    }

    private static FormatRange[] getRanges() {
        return new FormatRange[]{new FormatRange(-27273042329606L, -27273042329609L, -27273042329619L),
                new FormatRange(-27273042329608L, -27273042329607L, -27273042329620L),
                new FormatRange(-27273042329606L, -27273042329611L, -27273042329621L),
                new FormatRange(-27273042329610L, -27273042329607L, 0L)};
    }

    private static FormatExtent[] getExtents() {
        // Three of the extent's slots hold Long.MAX_VALUE instead of a constant from the shared
        // set.
        return new FormatExtent[]{new FormatExtent(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)};
    }

    private static FormatRun[] getRuns() {
        // A single run pairing nine byte codes with 24 long values, followed by two zero longs, a
        // byte 1 and two true flags.
        return new FormatRun[]{new FormatRun(new byte[]{1, 3, 2, 3, 2, 3, 2, 3, 0}, new long[]{-27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329620L, -27273042329621L, -27273042329614L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329619L, -27273042329621L, -27273042329610L, -27273042329615L, -27273042329613L, -27273042329613L, 0L, -27273042329621L, -27273042329613L, -27273042329611L, -27273042329613L, -27273042329613L, -27273042329621L, -27273042329621L}, 0L, 0L, (byte) 1, true, true)};
    }

    private static FormatPair getField() {
        return new FormatPair(-27273042329616L, -27273042329616L);
    }

    private static FormatPair getLabel() {
        return new FormatPair(-27273042329617L, -27273042329618L);
    }
}
