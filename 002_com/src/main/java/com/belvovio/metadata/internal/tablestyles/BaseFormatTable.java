/*
 * Builds a second fixed FormulaNode geometry, with an empty adjust array and no path descriptors.
 * It passes twenty-nine guides, four angle guides, five paths and two connection sites to the
 * FormulaNode constructor. The paths share value codes with one another, so several outlines start
 * from or repeat points of the first path. Each call allocates new arrays and nodes.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Shape geometry built from guide formulas and path data.
 */
class BaseFormatTable {
    public static FormulaNode createTable() {
        // The adjust array is empty rather than null, while the descriptor argument further down
        // is null. FormulaNode therefore receives two different kinds of "nothing" from this
        // factory.
        AdjustValue[] adjValues = new AdjustValue[0];

        // dx2 and g13 share a first operand and carry the constant pairs 3 and 8, and 3 and 4. g14
        // to g23 all share another first operand with fractions over 4, 8 or 16. g9 to g12 and g24
        // to g33 use kind 1 and put a zero in either the second or third slot. The final three
        // guides pass true as their last argument, like the trailing guides in AltFormatTable.
        ShapeGuide[] guides = {
            new ShapeGuide("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
            new ShapeGuide("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
            new ShapeGuide("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false),
            new ShapeGuide("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
            new ShapeGuide("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
            new ShapeGuide("g13", (byte) 0, -27273042329604L, 3L, 4L, false),
            new ShapeGuide("g14", (byte) 0, -27273042329617L, 1L, 16L, false),
            new ShapeGuide("g15", (byte) 0, -27273042329617L, 1L, 8L, false),
            new ShapeGuide("g16", (byte) 0, -27273042329617L, 3L, 16L, false),
            new ShapeGuide("g17", (byte) 0, -27273042329617L, 5L, 16L, false),
            new ShapeGuide("g18", (byte) 0, -27273042329617L, 7L, 16L, false),
            new ShapeGuide("g19", (byte) 0, -27273042329617L, 9L, 16L, false),
            new ShapeGuide("g20", (byte) 0, -27273042329617L, 11L, 16L, false),
            new ShapeGuide("g21", (byte) 0, -27273042329617L, 3L, 4L, false),
            new ShapeGuide("g22", (byte) 0, -27273042329617L, 13L, 16L, false),
            new ShapeGuide("g23", (byte) 0, -27273042329617L, 7L, 8L, false),
            new ShapeGuide("g24", (byte) 1, -27273042329613L, -27273042329618L, 0L, false),
            new ShapeGuide("g25", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
            new ShapeGuide("g26", (byte) 1, -27273042329613L, -27273042329621L, 0L, false),
            new ShapeGuide("g27", (byte) 1, -27273042329613L, -27273042329625L, 0L, false),
            new ShapeGuide("g28", (byte) 1, -27273042329615L, -27273042329619L, 0L, false),
            new ShapeGuide("g29", (byte) 1, -27273042329615L, -27273042329622L, 0L, false),
            new ShapeGuide("g30", (byte) 1, -27273042329615L, -27273042329623L, 0L, false),
            new ShapeGuide("g31", (byte) 1, -27273042329615L, -27273042329624L, 0L, false),
            new ShapeGuide("g32", (byte) 1, -27273042329615L, -27273042329626L, 0L, false),
            new ShapeGuide("g33", (byte) 1, -27273042329615L, -27273042329627L, 0L, false),
            new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
            new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        };

        // Four angle guides, each with three operands. Only the first has 0 as its third operand,
        // as does the last angle guide in AltFormatTable.
        AngleGuide[] angleGuides = {
            new AngleGuide(-27273042329610L, -27273042329607L, 0L),
            new AngleGuide(-27273042329606L, -27273042329611L, -27273042329638L),
            new AngleGuide(-27273042329608L, -27273042329607L, -27273042329639L),
            new AngleGuide(-27273042329606L, -27273042329609L, -27273042329640L)
        };

        // The five paths keep the pairing used in AltFormatTable: every non-zero command byte
        // takes two values and 0 takes none. The counts are fifteen bytes with thirty values,
        // twelve with twenty-four, seven with fourteen, nineteen with thirty-eight, and four with
        // eight. The fifth path's eight values equal the first eight of path one. Path two opens
        // with the last eight values of path one. The byte argument differs per path (1, 5, 4, 0,
        // 0), and only the last two pass true for the first boolean.
        SvgPathData[] paths = {
            new SvgPathData(
                new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                new long[]{
                    -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                    -27273042329611L, -27273042329608L, -27273042329611L, -27273042329606L, -27273042329613L,
                    -27273042329615L, -27273042329607L, -27273042329632L, -27273042329607L, -27273042329632L,
                    -27273042329614L, -27273042329637L, -27273042329614L, -27273042329637L, -27273042329607L,
                    -27273042329616L, -27273042329607L, -27273042329636L, -27273042329630L, -27273042329636L,
                    -27273042329628L, -27273042329635L, -27273042329628L, -27273042329635L, -27273042329629L
                },
                0L, 0L, (byte) 1, false, false),
            new SvgPathData(
                new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 2, 2, 0},
                new long[]{
                    -27273042329636L, -27273042329630L, -27273042329636L, -27273042329628L, -27273042329635L,
                    -27273042329628L, -27273042329635L, -27273042329629L, -27273042329632L, -27273042329607L,
                    -27273042329632L, -27273042329614L, -27273042329633L, -27273042329614L, -27273042329633L,
                    -27273042329631L, -27273042329634L, -27273042329631L, -27273042329634L, -27273042329614L,
                    -27273042329637L, -27273042329614L, -27273042329637L, -27273042329607L
                },
                0L, 0L, (byte) 5, false, false),
            new SvgPathData(
                new byte[]{1, 2, 2, 0, 1, 2, 2, 2, 0},
                new long[]{
                    -27273042329606L, -27273042329613L, -27273042329615L, -27273042329607L, -27273042329616L,
                    -27273042329607L, -27273042329633L, -27273042329631L, -27273042329634L, -27273042329631L,
                    -27273042329634L, -27273042329614L, -27273042329633L, -27273042329614L
                },
                0L, 0L, (byte) 4, false, false),
            new SvgPathData(
                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2, 2, 2},
                new long[]{
                    -27273042329606L, -27273042329613L, -27273042329635L, -27273042329629L, -27273042329635L,
                    -27273042329628L, -27273042329636L, -27273042329628L, -27273042329636L, -27273042329630L,
                    -27273042329616L, -27273042329607L, -27273042329637L, -27273042329607L, -27273042329637L,
                    -27273042329614L, -27273042329632L, -27273042329614L, -27273042329632L, -27273042329607L,
                    -27273042329615L, -27273042329607L, -27273042329635L, -27273042329629L, -27273042329636L,
                    -27273042329630L, -27273042329637L, -27273042329607L, -27273042329632L, -27273042329607L,
                    -27273042329633L, -27273042329614L, -27273042329633L, -27273042329631L, -27273042329634L,
                    -27273042329631L, -27273042329634L, -27273042329614L
                },
                0L, 0L, (byte) 0, true, false),
            new SvgPathData(
                new byte[]{1, 2, 2, 2, 0},
                new long[]{
                    -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                    -27273042329611L, -27273042329608L, -27273042329611L
                },
                0L, 0L, (byte) 0, true, true)
        };

        // Null is passed where AltFormatTable passes its descriptor array. The two connection
        // sites use exactly the first and third points of path one, (-...608, -...609) and
        // (-...610, -...611).
        FormulaNode root = new FormulaNode(
            adjValues, guides, angleGuides, null, paths,
            new ShapeConnectionSite(-27273042329608L, -27273042329609L),
            new ShapeConnectionSite(-27273042329610L, -27273042329611L));

        return root;
    }
}
