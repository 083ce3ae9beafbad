/*
 * Builds a fresh FormulaNode for one preset shape geometry by filling five fixed arrays and
 * passing them, with two connection sites, to the FormulaNode constructor. Nothing is cached or
 * shared, so each call allocates new arrays and objects and callers can hold results
 * independently. The large constants are passed through unchanged.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapeGeometryPreset {

    public static FormulaNode createGeometryDefinition() {

        // Two named adjust values, adj1 and adj2, each with the same default of 33333.
        AdjustValue[] av = new AdjustValue[]{
                new AdjustValue("adj1", (long) 33333),
                new AdjustValue("adj2", (long) 33333),
        };

        // Nineteen shape guides follow; only the last three (cd4, cd2, 3cd4) pass true as the
        // final flag. Those three share one first value and pair it with 1 and 4, 1 and 2, and 3
        // and 4.
        ShapeGuide[] gd = new ShapeGuide[]{
                new ShapeGuide("maxAdj2", (byte) 0, (long) 100000, -27273042329602L, -27273042329604L, false),
                new ShapeGuide("a2", (byte) 11, (long) 0, 27273042316902L, -27273042329612L, false),
                new ShapeGuide("x1", (byte) 0, -27273042329604L, -27273042329613L, (long) 100000, false),
                new ShapeGuide("g1", (byte) 0, -27273042329603L, -27273042329614L, -27273042329602L, false),
                new ShapeGuide("g2", (byte) 1, -27273042329603L, (long) 0, -27273042329615L, false),
                new ShapeGuide("maxAdj1", (byte) 0, (long) 100000, -27273042329616L, -27273042329604L, false),
                new ShapeGuide("a1", (byte) 11, (long) 0, 27273042316901L, -27273042329617L, false),
                new ShapeGuide("y1", (byte) 0, -27273042329604L, -27273042329618L, (long) 100000, false),
                new ShapeGuide("dx2", (byte) 0, -27273042329619L, -27273042329602L, -27273042329603L, false),
                new ShapeGuide("x2", (byte) 1, -27273042329610L, (long) 0, -27273042329620L, false),
                new ShapeGuide("dy2", (byte) 0, -27273042329614L, -27273042329603L, -27273042329602L, false),
                new ShapeGuide("y2", (byte) 1, -27273042329611L, (long) 0, -27273042329622L, false),
                new ShapeGuide("cx1", (byte) 0, -27273042329614L, (long) 1, (long) 2, false),
                new ShapeGuide("cy1", (byte) 2, -27273042329623L, -27273042329611L, (long) 2, false),
                new ShapeGuide("cx2", (byte) 2, -27273042329621L, -27273042329610L, (long) 2, false),
                new ShapeGuide("cy2", (byte) 0, -27273042329619L, (long) 1, (long) 2, false),
                new ShapeGuide("cd4", (byte) 0, -27273042329601L, (long) 1, (long) 4, true),
                new ShapeGuide("cd2", (byte) 0, -27273042329601L, (long) 1, (long) 2, true),
                new ShapeGuide("3cd4", (byte) 0, -27273042329601L, (long) 3, (long) 4, true),
        };

        // Four angle guides; the first gives 0 as its third value where the others give a large
        // constant.
        AngleGuide[] ad = new AngleGuide[]{
                new AngleGuide(-27273042329626L, -27273042329627L, (long) 0),
                new AngleGuide(-27273042329624L, -27273042329625L, -27273042329628L),
                new AngleGuide(-27273042329608L, -27273042329607L, -27273042329629L),
                new AngleGuide(-27273042329606L, -27273042329609L, -27273042329630L),
        };

        // Each of the two path descriptors sets one triple of fields to Long.MAX_VALUE: the first
        // descriptor the leading triple, the second the middle triple.
        PathDescriptor[] pd = new PathDescriptor[]{
                new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                        27273042316901L, (long) 0, -27273042329617L, -27273042329608L, -27273042329619L),
                new PathDescriptor(false, 27273042316902L, (long) 0, -27273042329612L,
                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329614L, -27273042329609L),
        };

        // A single path whose command array holds six non-zero entries before a closing 0. These
        // line up with the six coordinate pairs in the long array, so changing one array means
        // changing the other to match.
        SvgPathData[] svgPathData = new SvgPathData[]{
                new SvgPathData(
                        new byte[]{
                                1, 2, 2, 2, 2, 2, 0,
                        },
                        new long[]{
                                -27273042329608L, -27273042329609L,
                                -27273042329610L, -27273042329609L,
                                -27273042329621L, -27273042329619L,
                                -27273042329614L, -27273042329619L,
                                -27273042329614L, -27273042329623L,
                                -27273042329608L, -27273042329611L,
                        },
                        (long) 0, (long) 0, (byte) 1, true, true),
        };

        // The first connection site uses the same pair of values as the path's first point.
        FormulaNode result = new FormulaNode(av, gd, ad, pd, svgPathData,
                new ShapeConnectionSite(-27273042329608L, -27273042329609L),
                new ShapeConnectionSite(-27273042329610L, -27273042329611L));

        return result;
    }
}
