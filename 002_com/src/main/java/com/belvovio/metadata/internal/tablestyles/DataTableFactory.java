/*
 * Builds a new FormatTableData from fixed literal tables on each call: no attributes, thirteen
 * named records, four ranges, null in the fourth slot, four runs and two pairs. Nothing is read
 * from input, so every call gives the same values.
 */
package com.belvovio.metadata.internal.tablestyles;

class DataTableFactory {
    public static FormatTableData create() {
        // An empty array rather than null, so the data has an attribute list even with no entries.
        FormatAttribute[] attributes = new FormatAttribute[0];
        // Each record carries a name, a byte, three longs and a flag. Only the last three records,
        // cd4, cd2 and 3cd4, set the flag, and those three share the same byte and first long.
        FormatRecord[] records = new FormatRecord[]{
                new FormatRecord("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                new FormatRecord("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                new FormatRecord("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false),
                new FormatRecord("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                new FormatRecord("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                new FormatRecord("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
                new FormatRecord("g14", (byte) 0, -27273042329617L, 3L, 4L, false),
                new FormatRecord("g15", (byte) 0, -27273042329617L, 7L, 8L, false),
                new FormatRecord("g16", (byte) 1, -27273042329615L, -27273042329618L, 0L, false),
                new FormatRecord("g17", (byte) 1, -27273042329615L, -27273042329619L, 0L, false),
                new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)};
        // Four ranges of three longs each; only the first has 0 as its third value.
        FormatRange[] ranges = new FormatRange[]{new FormatRange(-27273042329610L, -27273042329607L, 0L), new FormatRange(-27273042329606L, -27273042329611L, -27273042329622L), new FormatRange(-27273042329608L, -27273042329607L, -27273042329623L), new FormatRange(-27273042329606L, -27273042329609L, -27273042329624L)};
        // Each run pairs a byte array with a long array holding two longs per nonzero byte, as in
        // the first run with 11 nonzero bytes and 22 longs. The runs' byte fields are 1, 4, 0 and
        // 0; only the last two set the first boolean, and only the last sets the second.
        FormatRun[] runs = new FormatRun[]{new FormatRun(new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 0, 1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329620L, -27273042329607L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L, -27273042329621L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L, -27273042329621L, -27273042329614L}, 0L, 0L, (byte) 1, false, false), new FormatRun(new byte[]{1, 2, 2, 0, 1, 2, 2, 2, 0}, new long[]{-27273042329620L, -27273042329607L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L, -27273042329621L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L, -27273042329621L, -27273042329614L}, 0L, 0L, (byte) 4, false, false), new FormatRun(new byte[]{1, 2, 2, 0, 1, 2, 2, 2, 0}, new long[]{-27273042329620L, -27273042329607L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329613L, -27273042329621L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L, -27273042329621L, -27273042329614L}, 0L, 0L, (byte) 0, true, false), new FormatRun(new byte[]{1, 2, 2, 2, 0}, new long[]{-27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0L, 0L, (byte) 0, true, true)};
        return new FormatTableData(attributes, records, ranges, null, runs, new FormatPair(-27273042329608L, -27273042329609L), new FormatPair(-27273042329610L, -27273042329611L));
    }
}
