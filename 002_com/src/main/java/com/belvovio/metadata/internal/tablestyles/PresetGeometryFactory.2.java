/*
 * Builds a preset shape geometry as one FormulaNode from constant tables: two named adjust values,
 * named guide formulas, four angle guides, two path descriptors, one encoded path and two
 * connection sites. The same long codes recur across the guide, angle guide, path and connection
 * tables, so entries are tied together by those codes as well as by their place in each array.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds no state; each call to createGeometry builds a new FormulaNode.
 */
class PresetGeometryFactory {

    public static FormulaNode createGeometry() {
        // Arguments follow the order marked by the inline comments. Each guide is given as a name,
        // an operation byte, three arguments and a flag. adj1 starts at 0 and adj2 at 16667. The
        // last three guides, cd4, cd2 and 3cd4, pass true as their final flag, while all others
        // pass false. The positive codes used by guides a1 and a2 reappear as the second argument
        // of the two path descriptors, each followed by 0 and 50000 as in a1 and a2. A change on
        // one side should therefore be matched on the other.
        FormulaNode dgm = new FormulaNode(
                /*  Geometry Definition */
                new AdjustValue[] {
                        /* Define adjust handles */
                        new AdjustValue("adj1", 0),
                        new AdjustValue("adj2", 16667) },
                /* Define formulas      Operation Arg1 Arg2 Arg3         */
                new ShapeGuide[] {
                        new ShapeGuide("a1", (byte) 11, 0, 27273042316901L, 50000, false),
                        new ShapeGuide("a2", (byte) 11, 0, 27273042316902L, 50000, false),
                        new ShapeGuide("lx1", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                        new ShapeGuide("lx2", (byte) 1, -27273042329610L, 0, -27273042329614L, false),
                        new ShapeGuide("ly1", (byte) 1, -27273042329611L, 0, -27273042329614L, false),
                        new ShapeGuide("rx1", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                        new ShapeGuide("rx2", (byte) 1, -27273042329610L, 0, -27273042329617L, false),
                        new ShapeGuide("ry1", (byte) 1, -27273042329611L, 0, -27273042329617L, false),
                        new ShapeGuide("d", (byte) 1, -27273042329614L, 0, -27273042329617L, false),
                        new ShapeGuide("dx", (byte) 3, -27273042329620L, -27273042329614L, -27273042329617L, false),
                        new ShapeGuide("il", (byte) 0, -27273042329621L, 1, 2L, false),
                        new ShapeGuide("ir", (byte) 1, -27273042329610L, 0, -27273042329622L, false),
                        new ShapeGuide("ib", (byte) 1, -27273042329611L, 0, -27273042329622L, false),

                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1, 2L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3, 4L, true), },
                /* Define angle guides */
                new AngleGuide[] {
                        new AngleGuide(-27273042329610L, -27273042329607L, 0),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329625L),
                        new AngleGuide(-27273042329608L, -27273042329607L, -27273042329626L),
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329627L) },
                /* Define path */
                new PathDescriptor[] {
                        new PathDescriptor(false, 27273042316901L, 0, 50000,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                -27273042329614L,
                                -27273042329609L),
                        new PathDescriptor(false, 27273042316902L, 0, 50000,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                -27273042329618L,
                                -27273042329609L) },
                new SvgPathData[] {
                        new SvgPathData(
                                new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 0 },
                                new long[] { -27273042329614L,
                                        -27273042329609L,
                                        -27273042329618L,
                                        -27273042329609L,
                                        -27273042329610L,
                                        -27273042329617L,
                                        -27273042329610L,
                                        -27273042329616L,
                                        -27273042329615L,
                                        -27273042329611L,
                                        -27273042329617L,
                                        -27273042329611L,
                                        -27273042329608L,
                                        -27273042329619L,
                                        -27273042329608L,
                                        -27273042329614L },
                                0, 0, (byte) 1, true, true) },
                new ShapeConnectionSite(-27273042329622L, -27273042329622L),
                new ShapeConnectionSite(-27273042329623L, -27273042329624L));

        // Returns the newly built node; nothing is cached between calls.
        return dgm;
    }
}
