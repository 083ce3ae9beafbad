/*
 * Builds one fixed preset-geometry description as a FormulaNode, assembled entirely from literal
 * tables. It holds one adjust value, ten named shape guides, eight angle guides, one path
 * descriptor, one SVG path and two connection sites.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometryFactory5 {
    /**
     * Each call constructs new arrays and objects, so no two callers share a result. Only cd4, cd2
     * and 3cd4 carry a true final flag; they share a first operand and differ only in the fraction
     * 1/4, 1/2 and 3/4. The path data has nine command bytes with eight nonzero entries and
     * sixteen longs, twice that count.
     */
    public static FormulaNode buildPresetGeometry() {
        return new FormulaNode(new AdjustValue[] {new AdjustValue("adj", 29289L)}, new ShapeGuide[] {new ShapeGuide("a", (byte) 11, 0L, 27273042316901L, 50000L, false), new ShapeGuide("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false), new ShapeGuide("x2", (byte) 1, -27273042329610L, 0L, -27273042329613L, false), new ShapeGuide("y2", (byte) 1, -27273042329611L, 0L, -27273042329613L, false), new ShapeGuide("il", (byte) 0, -27273042329613L, 1L, 2L, false), new ShapeGuide("ir", (byte) 1, -27273042329610L, 0L, -27273042329616L, false), new ShapeGuide("ib", (byte) 1, -27273042329611L, 0L, -27273042329616L, false), new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)}, new AngleGuide[] {new AngleGuide(-27273042329610L, -27273042329613L, 0L), new AngleGuide(-27273042329610L, -27273042329615L, 0L), new AngleGuide(-27273042329614L, -27273042329611L, -27273042329619L), new AngleGuide(-27273042329613L, -27273042329611L, -27273042329619L), new AngleGuide(-27273042329608L, -27273042329615L, -27273042329620L), new AngleGuide(-27273042329608L, -27273042329613L, -27273042329620L), new AngleGuide(-27273042329613L, -27273042329609L, -27273042329621L), new AngleGuide(-27273042329614L, -27273042329609L, -27273042329621L)}, new PathDescriptor[] {new PathDescriptor(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)}, new SvgPathData[] {new SvgPathData(new byte[] {1, 2, 2, 2, 2, 2, 2, 2, 0}, new long[] {-27273042329608L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329615L, -27273042329614L, -27273042329611L, -27273042329613L, -27273042329611L, -27273042329608L, -27273042329615L}, 0L, 0L, (byte) 1, true, true)}, new ShapeConnectionSite(-27273042329616L, -27273042329616L), new ShapeConnectionSite(-27273042329617L, -27273042329618L));
    }
}
