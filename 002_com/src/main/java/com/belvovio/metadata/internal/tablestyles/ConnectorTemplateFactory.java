/*
 * Builds a fixed FormulaNode from literal values only: five named guides, four angle guides, three
 * path entries and two connection sites, so every call yields the same literal structure.
 */
package com.belvovio.metadata.internal.tablestyles;

// Built-in preset shape geometry definition.
class ConnectorTemplateFactory {

    public static FormulaNode buildConnectorTemplate() {
        // 3cd4, cd2 and cd4 differ only in their fourth and fifth arguments, and x2 is the only
        // guide here whose final flag is false.
        ShapeGuide x2 = new ShapeGuide("x2", (byte)0, -27273042329602L, 7L, 8L, false);
        ShapeGuide cd34 = new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true);
        ShapeGuide cd2 = new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true);
        ShapeGuide cd4 = new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true);
        ShapeGuide wd8 = new ShapeGuide("wd8", (byte)0, -27273042329602L, 1L, 8L, true);

        // There are no adjust values, and the fourth argument is null. The first and third paths
        // repeat the same bytes, values and 1,1 pair, differing only in the byte and two flags
        // after it. Each value array holds two values per nonzero command byte.
        FormulaNode templateRoot = new FormulaNode(
            new AdjustValue[0],
            new ShapeGuide[] { x2, cd34, cd2, cd4, wd8 },
            new AngleGuide[] {
                new AngleGuide(-27273042329606L, -27273042329609L, -27273042329613L),
                new AngleGuide(-27273042329608L, -27273042329607L, -27273042329614L),
                new AngleGuide(-27273042329606L, -27273042329611L, -27273042329615L),
                new AngleGuide(-27273042329610L, -27273042329607L, 0)
            },
            null,
            new SvgPathData[] {
                new SvgPathData(
                    new byte[] { 1, 2, 2, 2, 0 },
                    new long[] { 0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L },
                    1L, 1L, (byte)1, false, false),
                new SvgPathData(
                    new byte[] { 1, 2, 1, 2 },
                    new long[] { 1L, 0L, 1L, 8L, 7L, 0L, 7L, 8L },
                    8L, 8L, (byte)0, true, false),
                new SvgPathData(
                    new byte[] { 1, 2, 2, 2, 0 },
                    new long[] { 0L, 0L, 1L, 0L, 1L, 1L, 0L, 1L },
                    1L, 1L, (byte)0, true, true)
            },
            new ShapeConnectionSite(-27273042329616L, -27273042329609L),
            new ShapeConnectionSite(-27273042329612L, -27273042329611L));

        return templateRoot;
    }
}
