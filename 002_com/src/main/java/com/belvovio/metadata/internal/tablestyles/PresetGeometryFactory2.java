/*
 * Builds the formula description of one preset geometry as a single FormulaNode from fixed tables.
 * The tables hold three adjust values, 23 named shape guides, eight angle guides, three path
 * descriptors, one SVG path and two connection sites. Nothing is read from outside, so every call
 * produces a node from the same constants.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometryFactory2 {

    /**
     * Each call allocates fresh arrays and guide objects rather than reusing shared ones.
     */
    public static FormulaNode createPresetGeometry() {
        // The three adjust values adj1, adj2 and adj3 all start at 25000.
        AdjustValue[] adjustValues = new AdjustValue[]{ new AdjustValue("adj1", 25000L), new AdjustValue("adj2",
                25000L), new AdjustValue("adj3", 25000L) } ;

        // Guides are passed to FormulaNode in the order listed, and each name appears once. The
        // last three, 3cd4, cd2 and cd4, are the only ones built with true as the final argument;
        // their last two arguments are 3 and 4, 1 and 2, and 1 and 4.
        ShapeGuide[] shapeGuides = new ShapeGuide[]{
            new ShapeGuide("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
            new ShapeGuide("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
            new ShapeGuide("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
            new ShapeGuide("maxAdj3", (byte) 1, 100000L, 0L, -27273042329613L, false),
            new ShapeGuide("a3", (byte) 11, 0L, 27273042316903L, -27273042329615L, false),
            new ShapeGuide("x1", (byte) 0, -27273042329604L, -27273042329616L, 100000L, false),
            new ShapeGuide("dx2", (byte) 0, -27273042329604L, -27273042329612L, 50000L, false),
            new ShapeGuide("x2", (byte) 1, -27273042329610L, 0L, -27273042329618L, false),
            new ShapeGuide("y2", (byte) 1, -27273042329611L, 0L, -27273042329618L, false),
            new ShapeGuide("dx4", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
            new ShapeGuide("x4", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
            new ShapeGuide("y4", (byte) 1, -27273042329611L, 0L, -27273042329621L, false),
            new ShapeGuide("dx3", (byte) 0, -27273042329604L, -27273042329614L, 200000L, false),
            new ShapeGuide("x3", (byte) 1, -27273042329622L, 0L, -27273042329624L, false),
            new ShapeGuide("x5", (byte) 1, -27273042329622L, -27273042329624L, 0L, false),
            new ShapeGuide("y3", (byte) 1, -27273042329623L, 0L, -27273042329624L, false),
            new ShapeGuide("y5", (byte) 1, -27273042329623L, -27273042329624L, 0L, false),
            new ShapeGuide("il", (byte) 0, -27273042329624L, -27273042329617L, -27273042329621L, false),
            new ShapeGuide("cx1", (byte) 2, -27273042329617L, -27273042329626L, 2L, false),
            new ShapeGuide("cy1", (byte) 2, -27273042329617L, -27273042329628L, 2L, false),
            new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
        } ;

        // Each of the eight angle guides takes three long arguments; only the last two have 0 as
        // their third argument.
        AngleGuide[] angleGuides = new AngleGuide[]{ new AngleGuide(-27273042329622L, -27273042329609L,
                -27273042329632L),
            new AngleGuide(-27273042329619L, -27273042329617L, -27273042329633L),
            new AngleGuide(-27273042329617L, -27273042329620L, -27273042329632L),
            new AngleGuide(-27273042329608L, -27273042329623L, -27273042329633L),
            new AngleGuide(-27273042329617L, -27273042329611L, -27273042329634L),
            new AngleGuide(-27273042329630L, -27273042329628L, -27273042329634L),
            new AngleGuide(-27273042329626L, -27273042329631L, 0L), new AngleGuide(-27273042329610L,
                -27273042329617L, 0L) } ;

        // Descriptors one and three hold Long.MAX_VALUE in their first three value slots and
        // values in the next three, while descriptor two has the reverse pattern.
        PathDescriptor[] pathDescriptors = new PathDescriptor[]{
            new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L,
                -27273042329613L, -27273042329625L, -27273042329627L),
            new PathDescriptor(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                -27273042329619L, -27273042329609L),
            new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L,
                -27273042329615L, -27273042329625L, -27273042329617L)
        } ;

        // The single path pairs a 13-entry byte array with 24 long values, followed by two zero
        // longs, a byte flag of 1 and two true flags.
        SvgPathData[] svgPathData = new SvgPathData[]{ new SvgPathData(new byte[]{ (byte) 0x01, (byte) 0x02,
            (byte) 0x02, (byte) 0x02, (byte) 0x02, (byte) 0x02, (byte) 0x02, (byte) 0x02, (byte) 0x02, (byte) 0x02,
            (byte) 0x02, (byte) 0x02, (byte) 0x00 } , new long[]{ -27273042329608L, -27273042329623L, -27273042329617L,
            -27273042329620L, -27273042329617L, -27273042329627L, -27273042329625L, -27273042329627L, -27273042329625L,
            -27273042329617L, -27273042329619L, -27273042329617L, -27273042329622L, -27273042329609L, -27273042329610L,
            -27273042329617L, -27273042329626L, -27273042329617L, -27273042329626L, -27273042329628L, -27273042329617L,
            -27273042329628L, -27273042329617L, -27273042329611L } , 0L, 0L, (byte) 0x01, true, true)
        } ;

        // The node is assembled from the arrays above plus two ShapeConnectionSite objects, each
        // made from two long values.
        return new FormulaNode(adjustValues, shapeGuides, angleGuides, pathDescriptors, svgPathData,
                new ShapeConnectionSite(-27273042329629L, -27273042329627L),
                new ShapeConnectionSite(-27273042329622L, -27273042329628L));
    }
}
