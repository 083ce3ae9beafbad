/*
 * Builds one FormulaNode from fixed tables: two named adjust values, 24 named shape guides, six
 * angle guides, one path descriptor, one block of SVG path data and two connection sites. Every
 * call creates new arrays and objects, and no state is shared between calls. Several large
 * constants recur across the guide, angle, path and connection tables, so changing one table may
 * require matching changes in the others.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetFactory {
    public static FormulaNode buildDefaults() {
        // Two adjust values with their defaults: "adj" at 25000 and "vf" at 115470.
        AdjustValue[] adj = new AdjustValue[]{
                new AdjustValue("adj", 25000L),
                new AdjustValue("vf", 115470L)
        };

        // Guides are listed in a fixed order. Only the last four ("hd2", "cd4", "cd2", "3cd4") are
        // built with the final flag set to true.
        ShapeGuide[] formulas = new ShapeGuide[]{
                new ShapeGuide("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                new ShapeGuide("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
                new ShapeGuide("shd2", (byte) 0, -27273042329632L, 27273042316902L, 100000L, false),
                new ShapeGuide("x1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                new ShapeGuide("x2", (byte) 1, -27273042329610L, 0L, -27273042329615L, false),
                new ShapeGuide("dy1", (byte) 13, -27273042329614L, 3600000L, 0L, false),
                new ShapeGuide("y1", (byte) 1, -27273042329607L, 0L, -27273042329617L, false),
                new ShapeGuide("y2", (byte) 1, -27273042329607L, -27273042329617L, 0L, false),
                new ShapeGuide("q1", (byte) 0, -27273042329612L, -1L, 2L, false),
                new ShapeGuide("q2", (byte) 1, -27273042329613L, -27273042329620L, 0L, false),
                new ShapeGuide("q3", (byte) 3, -27273042329621L, 4L, 2L, false),
                new ShapeGuide("q4", (byte) 3, -27273042329621L, 3L, 2L, false),
                new ShapeGuide("q5", (byte) 3, -27273042329621L, -27273042329620L, 0L, false),
                new ShapeGuide("q6", (byte) 2, -27273042329613L, -27273042329624L, -27273042329620L, false),
                new ShapeGuide("q7", (byte) 0, -27273042329625L, -27273042329623L, -1L, false),
                new ShapeGuide("q8", (byte) 1, -27273042329622L, -27273042329626L, 0L, false),
                new ShapeGuide("il", (byte) 0, -27273042329602L, -27273042329627L, 24L, false),
                new ShapeGuide("it", (byte) 0, -27273042329603L, -27273042329627L, 24L, false),
                new ShapeGuide("ir", (byte) 1, -27273042329610L, 0L, -27273042329628L, false),
                new ShapeGuide("ib", (byte) 1, -27273042329611L, 0L, -27273042329629L, false),
                new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        };
        // In the six angle guides, the first has 0 as its third value. The later ones share third
        // values in pairs, except the fourth.
        AngleGuide[] angleGuides = new AngleGuide[]{
                new AngleGuide(-27273042329610L, -27273042329607L, 0L),
                new AngleGuide(-27273042329616L, -27273042329619L, -27273042329633L),
                new AngleGuide(-27273042329615L, -27273042329619L, -27273042329633L),
                new AngleGuide(-27273042329608L, -27273042329607L, -27273042329634L),
                new AngleGuide(-27273042329615L, -27273042329618L, -27273042329635L),
                new AngleGuide(-27273042329616L, -27273042329618L, -27273042329635L)
        };
        // The single descriptor passes Long.MAX_VALUE for three of its middle arguments.
        PathDescriptor[] selectedPaths = new PathDescriptor[]{
                new PathDescriptor(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L)
        };
        // There are 7 command bytes (1, five 2s, then 0) and 12 coordinate values, which is two
        // values for each of the six nonzero commands. Adding or removing a command needs the
        // coordinate array to change to match.
        SvgPathData[] pathSvgDatas = new SvgPathData[]{
                new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 0},
                        new long[]{-27273042329608L, -27273042329607L, -27273042329615L, -27273042329618L, -27273042329616L, -27273042329618L, -27273042329610L, -27273042329607L, -27273042329616L, -27273042329619L, -27273042329615L, -27273042329619L}, 0L, 0L, (byte) 1, true, true),
        };
        // The two connection sites become the last two FormulaNode arguments, first site before
        // second.
        ShapeConnectionSite firstAvailableConnectionPoint = new ShapeConnectionSite(-27273042329628L, -27273042329629L);
        ShapeConnectionSite secondAvailableConnectionPoint = new ShapeConnectionSite(-27273042329630L, -27273042329631L);

        return new FormulaNode(adj, formulas, angleGuides, selectedPaths, pathSvgDatas, firstAvailableConnectionPoint, secondAvailableConnectionPoint);
    }
}
