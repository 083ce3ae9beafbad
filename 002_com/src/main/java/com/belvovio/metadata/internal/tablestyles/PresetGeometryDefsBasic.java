/*
 * Builds a second fixed FormatTableData with no attributes, five records, five ranges, three runs
 * and two pairs, passing null where the extents would go. Each call constructs new arrays and a
 * new FormatTableData, and the method keeps no state.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has only a static factory and no fields.
 */
class PresetGeometryDefsBasic {
    /**
     * The attribute argument is an empty array, while the extent argument is null.
     */
    public static FormatTableData createDefinition() {
        // Every record except x2 sets the trailing flag. The first and third runs share the byte
        // codes 1, 2, 3, 2, 3, 0 and the same fourteen long values; they differ only in the byte
        // and the two booleans, which are 1, false, false in the first and 0, true, true in the
        // third. The second run is shorter, with byte codes 1, 3 and six long values, and passes
        // 0, true, false. All three runs pass 6 for both of their single long arguments.
        return new FormatTableData(
                new FormatAttribute[0],
                new FormatRecord[]{
                        new FormatRecord("x2", (byte) 0, -27273042329602L, 2L, 3L, false),
                        new FormatRecord("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new FormatRecord("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new FormatRecord("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FormatRecord("wd6", (byte) 0, -27273042329602L, 1L, 6L, true),
                },
                new FormatRange[]{
                        new FormatRange(-27273042329606L, -27273042329609L, -27273042329613L),
                        new FormatRange(-27273042329608L, -27273042329607L, -27273042329614L),
                        new FormatRange(-27273042329606L, -27273042329611L, -27273042329615L),
                        new FormatRange(-27273042329612L, -27273042329607L, 0L),
                        new FormatRange(-27273042329610L, -27273042329607L, 0L)
                },
                null,
                new FormatRun[]{
                        new FormatRun(
                                new byte[]{1, 2, 3, 2, 3, 0},
                                new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L},
                                6L,
                                6L,
                                (byte) 1,
                                false,
                                false
                        ),
                        new FormatRun(
                                new byte[]{1, 3},
                                new long[]{5L, 6L, 1L, 3L, -27273042329615L, -27273042329614L},
                                6L,
                                6L,
                                (byte) 0,
                                true,
                                false
                        ),
                        new FormatRun(
                                new byte[]{1, 2, 3, 2, 3, 0},
                                new long[]{1L, 0L, 5L, 0L, 1L, 3L, -27273042329613L, -27273042329614L, 1L, 6L, 1L, 3L, -27273042329615L, -27273042329614L},
                                6L,
                                6L,
                                (byte) 0,
                                true,
                                true
                        )
                },
                new FormatPair(-27273042329616L, -27273042329609L),
                new FormatPair(-27273042329612L, -27273042329611L)
        );
    }
}
