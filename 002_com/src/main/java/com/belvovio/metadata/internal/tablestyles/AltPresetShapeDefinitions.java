/*
 * Builds, on each call, a new FormulaNode for one preset geometry. It holds a single adjust value
 * named adj with default 25000, twelve named shape guides, four angle guides, one path descriptor,
 * one SVG-style path and two connection sites. The large negative longs are passed through
 * unchanged, and nothing here evaluates them.
 */
package com.belvovio.metadata.internal.tablestyles;

class AltPresetShapeDefinitions
{
    /**
     * Every array and object is created inside the call, so each caller gets its own instance and
     * changing it cannot affect results from later calls.
     */
    public static FormulaNode createAlternatePresetGeometryDefinition()
    {
        // The last three guides take the literal operand pairs (3, 4), (1, 2) and (1, 4), and they
        // are the only guides whose final flag is true. The path data has 13 command bytes, 12 of
        // them nonzero and the last 0, and it has 24 coordinate values, which is two per nonzero
        // command byte.
        return new FormulaNode(new AdjustValue[] { new AdjustValue("adj", 25000L) }, new ShapeGuide[] { new ShapeGuide("a", (byte)11, 0L, 27273042316901L, 50000L, false), new ShapeGuide("x1", (byte)0, -27273042329604L, -27273042329612L, 100000L, false), new ShapeGuide("x2", (byte)1, -27273042329610L, 0L, -27273042329613L, false), new ShapeGuide("y2", (byte)1, -27273042329611L, 0L, -27273042329613L, false), new ShapeGuide("d", (byte)1, -27273042329602L, 0L, -27273042329603L, false), new ShapeGuide("il", (byte)3, -27273042329616L, -27273042329608L, -27273042329613L, false), new ShapeGuide("ir", (byte)3, -27273042329616L, -27273042329610L, -27273042329614L, false), new ShapeGuide("it", (byte)3, -27273042329616L, -27273042329613L, -27273042329609L, false), new ShapeGuide("ib", (byte)3, -27273042329616L, -27273042329615L, -27273042329611L, false), new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true), new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true) }, new AngleGuide[] { new AngleGuide(-27273042329606L, -27273042329609L, -27273042329621L), new AngleGuide(-27273042329608L, -27273042329607L, -27273042329622L), new AngleGuide(-27273042329606L, -27273042329611L, -27273042329623L), new AngleGuide(-27273042329610L, -27273042329607L, 0L) }, new PathDescriptor[] { new PathDescriptor(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L) }, new SvgPathData[] { new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329614L, -27273042329613L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329614L, -27273042329611L, -27273042329613L, -27273042329611L, -27273042329613L, -27273042329615L, -27273042329608L, -27273042329615L }, 0L, 0L, (byte)1, true, true) }, new ShapeConnectionSite(-27273042329617L, -27273042329619L), new ShapeConnectionSite(-27273042329618L, -27273042329620L));
    }
}
