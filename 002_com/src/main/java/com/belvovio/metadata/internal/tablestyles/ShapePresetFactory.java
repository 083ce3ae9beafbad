/*
 * Builds one fixed shape-preset definition as a new FormulaNode on each call, from literal tables
 * only, with no inputs and no shared state. The node is assembled from, in this order: two
 * adjustment values with defaults, a list of named guides, three angle guides, two path
 * descriptors, two path data entries and two connection sites. Because every value is a literal,
 * changing the shape means editing these tables in place and keeping the entries that refer to one
 * another consistent.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapePresetFactory
{
    /**
     * Each call allocates fresh arrays and objects, so callers may change the returned node
     * without affecting later calls.
     */
    public static FormulaNode createAdjustmentPreset()
    {
        // The named adjustments "adj1" and "adj2" default to 8333 and 50000. Each guide is given
        // as a name, a byte code, three long operands and a flag; only the last four guides,
        // "wd2", "cd4", "cd2" and "3cd4", carry true. Both path descriptors have their first three
        // long arguments set to Long.MAX_VALUE. The two path data entries share an identical list
        // of 22 coordinate values and the same first seven command bytes. The first adds a
        // trailing command 0 and ends with (byte)1, false, false, while the second ends with
        // (byte)0, true, true. Any change to the outline therefore has to be made in both
        // coordinate lists to keep the entries matching.
        return new FormulaNode(new AdjustValue[] {
                                       new AdjustValue("adj1", 8333L),
                                       new AdjustValue("adj2", 50000L)
                               }, new ShapeGuide[] {
                                       new ShapeGuide("a2", (byte)11, 0L, 27273042316902L, 100000L, false),
                                       new ShapeGuide("q1", (byte)1, 100000L, 0L, -27273042329612L, false),
                                       new ShapeGuide("q2", (byte)9, -27273042329613L, -27273042329612L, 0L, false),
                                       new ShapeGuide("q3", (byte)0, -27273042329614L, 1L, 2L, false),
                                       new ShapeGuide("maxAdj1", (byte)0, -27273042329615L, -27273042329603L, -27273042329604L, false),
                                       new ShapeGuide("a1", (byte)11, 0L, 27273042316901L, -27273042329616L, false),
                                       new ShapeGuide("y1", (byte)0, -27273042329604L, -27273042329617L, 100000L, false),
                                       new ShapeGuide("y3", (byte)0, -27273042329603L, -27273042329612L, 100000L, false),
                                       new ShapeGuide("y2", (byte)1, -27273042329619L, 0L, -27273042329618L, false),
                                       new ShapeGuide("y4", (byte)1, -27273042329611L, 0L, -27273042329618L, false),
                                       new ShapeGuide("dx1", (byte)7, -27273042329627L, 2700000L, 0L, false),
                                       new ShapeGuide("dy1", (byte)13, -27273042329618L, 2700000L, 0L, false),
                                       new ShapeGuide("ir", (byte)1, -27273042329608L, -27273042329622L, 0L, false),
                                       new ShapeGuide("it", (byte)1, -27273042329618L, 0L, -27273042329623L, false),
                                       new ShapeGuide("ib", (byte)1, -27273042329611L, -27273042329623L, -27273042329618L, false),
                                       new ShapeGuide("wd2", (byte)0, -27273042329602L, 1L, 2L, true),
                                       new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                                       new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                                       new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
                               }, new AngleGuide[] {
                                       new AngleGuide(-27273042329608L, -27273042329609L, -27273042329628L),
                                       new AngleGuide(-27273042329610L, -27273042329619L, -27273042329629L),
                                       new AngleGuide(-27273042329608L, -27273042329611L, -27273042329630L)
                               }, new PathDescriptor[] {
                                       new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329616L, -27273042329606L, -27273042329618L),
                                       new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, 100000L, -27273042329610L, -27273042329619L)
                               }, new SvgPathData[] {
                                       new SvgPathData(new byte[] {
                                                               (byte)1,
                                                               (byte)3,
                                                               (byte)2,
                                                               (byte)3,
                                                               (byte)3,
                                                               (byte)2,
                                                               (byte)3,
                                                               (byte)0
                                                       }, new long[] {
                                                               -27273042329608L,
                                                               -27273042329609L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329630L,
                                                               -27273042329628L,
                                                               -27273042329606L,
                                                               -27273042329620L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329629L,
                                                               -5400000L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329630L,
                                                               -5400000L,
                                                               -27273042329606L,
                                                               -27273042329621L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               0L,
                                                               -27273042329628L
                                                       }, 0L, 0L, (byte)1, false, false),
                                       new SvgPathData(new byte[] {
                                                               (byte)1,
                                                               (byte)3,
                                                               (byte)2,
                                                               (byte)3,
                                                               (byte)3,
                                                               (byte)2,
                                                               (byte)3
                                                       }, new long[] {
                                                               -27273042329608L,
                                                               -27273042329609L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329630L,
                                                               -27273042329628L,
                                                               -27273042329606L,
                                                               -27273042329620L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329629L,
                                                               -5400000L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               -27273042329630L,
                                                               -5400000L,
                                                               -27273042329606L,
                                                               -27273042329621L,
                                                               -27273042329627L,
                                                               -27273042329618L,
                                                               0L,
                                                               -27273042329628L
                                                       }, 0L, 0L, (byte)0, true, true)
                               }, new ShapeConnectionSite(-27273042329608L, -27273042329625L), new ShapeConnectionSite(-27273042329624L, -27273042329626L));
    }
}
