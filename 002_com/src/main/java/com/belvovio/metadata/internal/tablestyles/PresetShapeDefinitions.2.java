/*
 * Builds one preset shape definition as a FormulaNode from fixed tables of adjust values, guides,
 * angle guides, path descriptors, paths and connection sites. The same long constants recur across
 * these tables, which ties path descriptors, path values and connection sites to entries in the
 * other tables.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetShapeDefinitions {

    /**
     * Each call builds new arrays and returns a new FormulaNode.
     */
    public static FormulaNode createDefinition() {
        // Eight adjust values named adj1 to adj8, each paired with a fixed long.
        AdjustValue[] adVal = new AdjustValue[8];
        adVal[0] = new AdjustValue("adj1", 18750L);
        adVal[1] = new AdjustValue("adj2", -8333L);
        adVal[2] = new AdjustValue("adj3", 18750L);
        adVal[3] = new AdjustValue("adj4", -16667L);
        adVal[4] = new AdjustValue("adj5", 100000L);
        adVal[5] = new AdjustValue("adj6", -16667L);
        adVal[6] = new AdjustValue("adj7", 112963L);
        adVal[7] = new AdjustValue("adj8", -8333L);
        // Within each axis, the eight x and y guides share their first argument, and all of them
        // share 100000L and false. Their second arguments reappear in the path descriptors; for
        // example, 27273042316902L from x1 is the second argument of pathDescriptor[0].
        ShapeGuide[] shapeGuide = new ShapeGuide[11];
        shapeGuide[0] = new ShapeGuide("y1", (byte) 0, -27273042329603L,
                27273042316901L, 100000L, false);
        shapeGuide[1] = new ShapeGuide("x1", (byte) 0, -27273042329602L,
                27273042316902L, 100000L, false);
        shapeGuide[2] = new ShapeGuide("y2", (byte) 0, -27273042329603L,
                27273042316903L, 100000L, false);
        shapeGuide[3] = new ShapeGuide("x2", (byte) 0, -27273042329602L,
                27273042316904L, 100000L, false);
        shapeGuide[4] = new ShapeGuide("y3", (byte) 0, -27273042329603L,
                27273042316905L, 100000L, false);
        shapeGuide[5] = new ShapeGuide("x3", (byte) 0, -27273042329602L,
                27273042316906L, 100000L, false);
        shapeGuide[6] = new ShapeGuide("y4", (byte) 0, -27273042329603L,
                27273042316907L, 100000L, false);
        shapeGuide[7] = new ShapeGuide("x4", (byte) 0, -27273042329602L,
                27273042316908L, 100000L, false);
        // The last three guides pass true as their final argument, unlike the eight before them.
        shapeGuide[8] = new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L,
                true);
        shapeGuide[9] = new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L,
                true);
        shapeGuide[10] = new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L,
                4L, true);
        AngleGuide[] angIn = new AngleGuide[4];
        angIn[0] = new AngleGuide(-27273042329610L, -27273042329607L, 0L);
        angIn[1] = new AngleGuide(-27273042329606L, -27273042329611L,
                -27273042329620L);
        angIn[2] = new AngleGuide(-27273042329608L, -27273042329607L,
                -27273042329621L);
        angIn[3] = new AngleGuide(-27273042329606L, -27273042329609L,
                -27273042329622L);
        // Each descriptor pairs the second arguments of one x guide and one y guide with two
        // constants taken from data[1]. For example, pathDescriptor[0] ends with -27273042329613L
        // and -27273042329612L, the first two values of data[1].
        PathDescriptor[] pathDescriptor = new PathDescriptor[4];
        pathDescriptor[0] = new PathDescriptor(false, 27273042316902L,
                -2147483647L, 2147483647L, 27273042316901L, -2147483647L,
                2147483647L, -27273042329613L, -27273042329612L);
        pathDescriptor[1] = new PathDescriptor(false, 27273042316904L,
                -2147483647L, 2147483647L, 27273042316903L, -2147483647L,
                2147483647L, -27273042329615L, -27273042329614L);
        pathDescriptor[2] = new PathDescriptor(false, 27273042316906L,
                -2147483647L, 2147483647L, 27273042316905L, -2147483647L,
                2147483647L, -27273042329617L, -27273042329616L);
        pathDescriptor[3] = new PathDescriptor(false, 27273042316908L,
                -2147483647L, 2147483647L, 27273042316907L, -2147483647L,
                2147483647L, -27273042329619L, -27273042329618L);
        // data[0] has five command bytes and data[1] has four, and each holds eight longs. The
        // trailing command byte 0 appears only in data[0].
        SvgPathData[] data = new SvgPathData[2];
        data[0] = new SvgPathData(new byte[] { (byte) 1, (byte) 2, (byte) 2, (byte) 2,
                (byte) 0 }, new long[] { -27273042329608L, -27273042329609L,
                        -27273042329610L, -27273042329609L, -27273042329610L,
                        -27273042329611L, -27273042329608L, -27273042329611L },
                0L, 0L, (byte) 1, false, false);
        data[1] = new SvgPathData(new byte[] { (byte) 1, (byte) 2, (byte) 2, (byte) 2 },
                new long[] { -27273042329613L, -27273042329612L, -27273042329615L,
                        -27273042329614L, -27273042329617L, -27273042329616L,
                        -27273042329619L, -27273042329618L },
                0L, 0L, (byte) 0, true, false);
        // The two connection sites reuse the first and third value pairs of data[0].
        ShapeConnectionSite[] shapeConSite = new ShapeConnectionSite[2];
        shapeConSite[0] = new ShapeConnectionSite(-27273042329608L,
                -27273042329609L);
        shapeConSite[1] = new ShapeConnectionSite(-27273042329610L,
                -27273042329611L);
        return new FormulaNode(adVal, shapeGuide, angIn, pathDescriptor, data,
                shapeConSite[0], shapeConSite[1]);
    }
}
