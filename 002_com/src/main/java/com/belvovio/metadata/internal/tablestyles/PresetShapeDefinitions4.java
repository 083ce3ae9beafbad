/*
 * Builds one preset shape definition as a FormulaNode from fixed data: two adjust values, nineteen
 * shape guides, six angle guides, null in the fourth position, one path and two connection sites.
 * Each call constructs a new FormulaNode.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Serves only as a holder for one static factory and declares no fields.
 */
class PresetShapeDefinitions4 {
    /**
     * The same negative constants recur across the guides, angle guides, path and connection
     * sites. For example, -27273042329606L appears in x1 to x4, in the first and fourth angle
     * guides and in the path values, so an edit to one occurrence leaves the others unchanged.
     */
    public static FormulaNode buildPresetDefinitions() {
        // The adjust values hf and vf get 105146 and 110557. The last ShapeGuide flag is true for
        // the five final guides, wd2 to cd4, and false for the fourteen before them. The path has
        // six command bytes and ten long values, followed by 0L, 0L, the byte 1 and two true
        // flags.
        return new FormulaNode(new AdjustValue[]{new AdjustValue("hf", 105146L), new AdjustValue("vf", 110557L)},
                new ShapeGuide[]{new ShapeGuide("swd2", (byte) 0, -27273042329626L, 27273042316901L, 100000L, false),
                        new ShapeGuide("shd2", (byte) 0, -27273042329627L, 27273042316902L, 100000L, false),
                        new ShapeGuide("svc", (byte) 0, -27273042329607L, 27273042316902L, 100000L, false),
                        new ShapeGuide("dx1", (byte) 7, -27273042329612L, 1080000L, 0L, false),
                        new ShapeGuide("dx2", (byte) 7, -27273042329612L, 18360000L, 0L, false),
                        new ShapeGuide("dy1", (byte) 13, -27273042329613L, 1080000L, 0L, false),
                        new ShapeGuide("dy2", (byte) 13, -27273042329613L, 18360000L, 0L, false),
                        new ShapeGuide("x1", (byte) 1, -27273042329606L, 0L, -27273042329615L, false),
                        new ShapeGuide("x2", (byte) 1, -27273042329606L, 0L, -27273042329616L, false),
                        new ShapeGuide("x3", (byte) 1, -27273042329606L, -27273042329616L, 0L, false),
                        new ShapeGuide("x4", (byte) 1, -27273042329606L, -27273042329615L, 0L, false),
                        new ShapeGuide("y1", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
                        new ShapeGuide("y2", (byte) 1, -27273042329614L, 0L, -27273042329618L, false),
                        new ShapeGuide("it", (byte) 0, -27273042329623L, -27273042329616L, -27273042329615L, false),
                        new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)},
                new AngleGuide[]{new AngleGuide(-27273042329606L, -27273042329609L, -27273042329628L),
                        new AngleGuide(-27273042329619L, -27273042329623L, -27273042329629L),
                        new AngleGuide(-27273042329620L, -27273042329624L, -27273042329630L),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329630L),
                        new AngleGuide(-27273042329621L, -27273042329624L, -27273042329630L),
                        new AngleGuide(-27273042329622L, -27273042329623L, 0L)}, null,
                new SvgPathData[]{new SvgPathData(new byte[]{1, 2, 2, 2, 2, 0},
                        new long[]{-27273042329619L, -27273042329623L, -27273042329606L, -27273042329609L, -27273042329622L,
                                -27273042329623L, -27273042329621L, -27273042329624L, -27273042329620L, -27273042329624L}, 0L,
                        0L, (byte) 1, true, true)}, new ShapeConnectionSite(-27273042329620L, -27273042329625L),
                new ShapeConnectionSite(-27273042329621L, -27273042329624L));
    }
}
