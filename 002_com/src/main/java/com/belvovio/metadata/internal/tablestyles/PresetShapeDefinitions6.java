/*
 * Builds one fixed preset geometry as a FormulaNode tree made of an adjust value, named shape
 * guides, angle guides, one path descriptor, four path data entries and two connection sites.
 * Every value is a literal, so the result depends on no input and each call creates new objects.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds only the static factory and keeps no state between calls.
 */
class PresetShapeDefinitions6 {

    /**
     * The single adjust value "adj" defaults to 4653, and the first guide "a" uses 4653 and -4653
     * among its operands next to one large literal. The remaining 24 guides each take an operation
     * byte and three operands. Only the last five, "wd2", "hd2", "3cd4", "cd2" and "cd4", pass
     * true as the final flag, and these use the small operand pairs 1 and 2, 1 and 2, 3 and 4, 1
     * and 2, and 1 and 4.
     */
    public static FormulaNode createPresetGeometry() {
        // The eight AngleGuide entries each hold three operands, and the seventh has 0 as its
        // third. The path descriptor's first three numeric operands are Long.MAX_VALUE, followed
        // by 27273042316901 and the -4653 and 4653 pair. Each SvgPathData pairs a command byte
        // array with a long operand array: {1, 3, 0} with six operands, {1, 3, 1, 3} with twelve,
        // and {1, 4} with six. The first and last entries share commands and operands and differ
        // only in the trailing byte (1 versus 0) and both booleans (false versus true).
        return new FormulaNode(
                new AdjustValue[]{
                        new AdjustValue("adj", 4653L),},
                new ShapeGuide[]{
                        new ShapeGuide("a", (byte) 11, -4653L, 27273042316901L, 4653L, false),
                        new ShapeGuide("x1", (byte) 0, -27273042329602L, 4969L, 21699L, false),
                        new ShapeGuide("x2", (byte) 0, -27273042329602L, 6215L, 21600L, false),
                        new ShapeGuide("x3", (byte) 0, -27273042329602L, 13135L, 21600L, false),
                        new ShapeGuide("x4", (byte) 0, -27273042329602L, 16640L, 21600L, false),
                        new ShapeGuide("y1", (byte) 0, -27273042329603L, 7570L, 21600L, false),
                        new ShapeGuide("y3", (byte) 0, -27273042329603L, 16515L, 21600L, false),
                        new ShapeGuide("dy2", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
                        new ShapeGuide("y2", (byte) 1, -27273042329618L, 0L, -27273042329619L, false),
                        new ShapeGuide("y4", (byte) 1, -27273042329618L, -27273042329619L, 0L, false),
                        new ShapeGuide("dy3", (byte) 0, -27273042329603L, -27273042329612L, 50000L, false),
                        new ShapeGuide("y5", (byte) 1, -27273042329621L, -27273042329622L, 0L, false),
                        new ShapeGuide("idx", (byte) 7, -27273042329632L, 2700000L, 0L, false),
                        new ShapeGuide("idy", (byte) 13, -27273042329633L, 2700000L, 0L, false),
                        new ShapeGuide("il", (byte) 1, -27273042329606L, 0L, -27273042329624L, false),
                        new ShapeGuide("ir", (byte) 1, -27273042329606L, -27273042329624L, 0L, false),
                        new ShapeGuide("it", (byte) 1, -27273042329607L, 0L, -27273042329625L, false),
                        new ShapeGuide("ib", (byte) 1, -27273042329607L, -27273042329625L, 0L, false),
                        new ShapeGuide("wR", (byte) 0, -27273042329602L, 1125L, 21600L, false),
                        new ShapeGuide("hR", (byte) 0, -27273042329603L, 1125L, 21600L, false),
                        new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),},
                new AngleGuide[]{
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329634L),
                        new AngleGuide(-27273042329626L, -27273042329628L, -27273042329634L),
                        new AngleGuide(-27273042329608L, -27273042329607L, -27273042329635L),
                        new AngleGuide(-27273042329626L, -27273042329629L, -27273042329636L),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329636L),
                        new AngleGuide(-27273042329627L, -27273042329629L, -27273042329636L),
                        new AngleGuide(-27273042329610L, -27273042329607L, 0L),
                        new AngleGuide(-27273042329627L, -27273042329628L, -27273042329634L)},
                new PathDescriptor[]{
                        new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L,
                                -4653L, 4653L, -27273042329606L, -27273042329621L)},
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 3, 0},
                                new long[]{-27273042329608L, -27273042329607L, -27273042329632L, -27273042329633L, -27273042329635L,
                                        21600000L},
                                0L, 0L, (byte) 1, false, false),
                        new SvgPathData(
                                new byte[]{1, 3, 1, 3},
                                new long[]{-27273042329614L, -27273042329617L, -27273042329630L, -27273042329631L, -27273042329635L,
                                        21600000L, -27273042329615L, -27273042329617L, -27273042329630L, -27273042329631L,
                                        -27273042329635L, 21600000L},
                                0L, 0L, (byte) 5, true, false),
                        new SvgPathData(
                                new byte[]{1, 4},
                                new long[]{-27273042329613L, -27273042329620L, -27273042329606L, -27273042329623L, -27273042329616L,
                                        -27273042329620L},
                                0L, 0L, (byte) 0, true, false),
                        new SvgPathData(
                                new byte[]{1, 3, 0},
                                new long[]{-27273042329608L, -27273042329607L, -27273042329632L, -27273042329633L, -27273042329635L,
                                        21600000L},
                                0L, 0L, (byte) 0, true, true)},
                new ShapeConnectionSite(-27273042329626L, -27273042329628L),
                new ShapeConnectionSite(-27273042329627L, -27273042329629L));
    }
}
