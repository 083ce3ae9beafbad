/*
 * Builds one fixed shape definition as a FormulaNode from literal tables: four named adjust values
 * with defaults, a list of named guides, four angle guides, four path descriptors, one path with
 * its command bytes and operand values, and two connection sites. Each call constructs new arrays
 * and a new node.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds no state; its only member is the static factory below.
 */
class SmartArtLayoutFactory {
    /**
     * The arguments go to FormulaNode in a fixed order: adjust values, guides, angle guides, path
     * descriptors, path data, then the two connection sites.
     */
    public static FormulaNode createLayoutDefinition() {
        // adj1 to adj3 default to 18515 and adj4 to 48123. Each ShapeGuide takes a name, a byte
        // code, three long operands and a flag; only the last three guides, 3cd4, cd2 and cd4,
        // pass true. In each path descriptor, Long.MAX_VALUE fills either the first three operand
        // slots or the fourth to sixth. The same long constants recur across the guides, angle
        // guides, path descriptors, path data and connection sites.
        return new FormulaNode(
                new AdjustValue[] {
                        new AdjustValue("adj1", 18515L),
                        new AdjustValue("adj2", 18515L),
                        new AdjustValue("adj3", 18515L),
                        new AdjustValue("adj4", 48123L)
                },
                new ShapeGuide[] {
                        new ShapeGuide("a2", (byte) 11, 0L, 27273042316902L, 50000L, false),
                        new ShapeGuide("maxAdj1", (byte) 0, -27273042329612L, 2L, 1L, false),
                        new ShapeGuide("a1", (byte) 11, 0L, 27273042316901L, -27273042329613L, false),
                        new ShapeGuide("maxAdj3", (byte) 1, 50000L, 0L, -27273042329612L, false),
                        new ShapeGuide("a3", (byte) 11, 0L, 27273042316903L, -27273042329615L, false),
                        new ShapeGuide("q2", (byte) 0, -27273042329616L, 2L, 1L, false),
                        new ShapeGuide("maxAdj4", (byte) 1, 100000L, 0L, -27273042329617L, false),
                        new ShapeGuide("a4", (byte) 11, -27273042329614L, 27273042316904L, -27273042329618L, false),
                        new ShapeGuide("dx2", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeGuide("dx3", (byte) 0, -27273042329604L, -27273042329614L, 200000L, false),
                        new ShapeGuide("ah", (byte) 0, -27273042329604L, -27273042329616L, 100000L, false),
                        new ShapeGuide("dx1", (byte) 0, -27273042329602L, -27273042329619L, 200000L, false),
                        new ShapeGuide("dy1", (byte) 0, -27273042329603L, -27273042329619L, 200000L, false),
                        new ShapeGuide("x8", (byte) 1, -27273042329610L, 0L, -27273042329622L, false),
                        new ShapeGuide("x2", (byte) 1, -27273042329606L, 0L, -27273042329623L, false),
                        new ShapeGuide("x7", (byte) 1, -27273042329606L, -27273042329623L, 0L, false),
                        new ShapeGuide("x3", (byte) 1, -27273042329606L, 0L, -27273042329620L, false),
                        new ShapeGuide("x6", (byte) 1, -27273042329606L, -27273042329620L, 0L, false),
                        new ShapeGuide("x4", (byte) 1, -27273042329606L, 0L, -27273042329621L, false),
                        new ShapeGuide("x5", (byte) 1, -27273042329606L, -27273042329621L, 0L, false),
                        new ShapeGuide("y8", (byte) 1, -27273042329611L, 0L, -27273042329622L, false),
                        new ShapeGuide("y2", (byte) 1, -27273042329607L, 0L, -27273042329624L, false),
                        new ShapeGuide("y7", (byte) 1, -27273042329607L, -27273042329624L, 0L, false),
                        new ShapeGuide("y3", (byte) 1, -27273042329607L, 0L, -27273042329620L, false),
                        new ShapeGuide("y6", (byte) 1, -27273042329607L, -27273042329620L, 0L, false),
                        new ShapeGuide("y4", (byte) 1, -27273042329607L, 0L, -27273042329621L, false),
                        new ShapeGuide("y5", (byte) 1, -27273042329607L, -27273042329621L, 0L, false),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new AngleGuide[] {
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329639L),
                        new AngleGuide(-27273042329608L, -27273042329607L, -27273042329640L),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329641L),
                        new AngleGuide(-27273042329610L, -27273042329607L, 0L)
                },
                new PathDescriptor[] {
                        new PathDescriptor(false, 27273042316901L, 0L, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329630L, -27273042329622L),
                        new PathDescriptor(false, 27273042316902L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329628L, -27273042329609L),
                        new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0L, -27273042329615L, -27273042329610L, -27273042329622L),
                        new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316904L, -27273042329614L, -27273042329618L, -27273042329608L, -27273042329633L)
                },
                new SvgPathData[] {
                        new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] {
                                -27273042329608L, -27273042329607L, -27273042329622L, -27273042329635L, -27273042329622L, -27273042329637L, -27273042329626L, -27273042329637L, -27273042329626L, -27273042329633L, -27273042329630L, -27273042329633L, -27273042329630L, -27273042329622L, -27273042329628L, -27273042329622L, -27273042329606L, -27273042329609L, -27273042329629L, -27273042329622L, -27273042329631L, -27273042329622L, -27273042329631L, -27273042329633L, -27273042329627L, -27273042329633L, -27273042329627L, -27273042329637L, -27273042329625L, -27273042329637L, -27273042329625L, -27273042329635L, -27273042329610L, -27273042329607L, -27273042329625L, -27273042329636L, -27273042329625L, -27273042329638L, -27273042329627L, -27273042329638L, -27273042329627L, -27273042329634L, -27273042329631L, -27273042329634L, -27273042329631L, -27273042329632L, -27273042329629L, -27273042329632L, -27273042329606L, -27273042329611L, -27273042329628L, -27273042329632L, -27273042329630L, -27273042329632L, -27273042329630L, -27273042329634L, -27273042329626L, -27273042329634L, -27273042329626L, -27273042329638L, -27273042329622L, -27273042329638L, -27273042329622L, -27273042329636L }, 0L, 0L, (byte) 1, true, true)
                },
                new ShapeConnectionSite(-27273042329626L, -27273042329633L),
                new ShapeConnectionSite(-27273042329627L, -27273042329634L)
        );
    }
}
