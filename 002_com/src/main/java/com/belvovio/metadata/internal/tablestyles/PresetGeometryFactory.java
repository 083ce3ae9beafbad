/*
 * Builds one fixed preset shape geometry as a FormulaNode from literal tables. The node receives
 * three named adjust values with their defaults, named shape guides, angle guides, one path
 * descriptor, one path given as command bytes with operand values, and two connection sites. Each
 * call constructs new arrays and objects rather than returning a shared instance.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has only a static factory method and holds no state.
 */
class PresetGeometryFactory {

    /**
     * Takes no input, so the result depends only on the literals below.
     */
    public static FormulaNode createPresetGeometry() {
        // The constructor arguments are positional: adjust values, shape guides, angle guides,
        // path descriptors, paths, then the two connection sites. Of the 33 shape guides, only the
        // last five pass true as their final argument. The single path has eleven command bytes
        // and twenty operand values.
        FormulaNode res = new FormulaNode(
                new AdjustValue[]{
                        new AdjustValue("adj", 19098),
                        new AdjustValue("hf", 105146),
                        new AdjustValue("vf", 110557),
                },
                new ShapeGuide[]{
                                new ShapeGuide("a", (byte) 11, 0, 27273042316901L, 50000, false), 
                                new ShapeGuide("swd2", (byte) 0, -27273042329640L, 27273042316902L, 100000, false), 
                                new ShapeGuide("shd2", (byte) 0, -27273042329641L, 27273042316903L, 100000, false), 
                                new ShapeGuide("svc", (byte) 0, -27273042329607L, 27273042316903L, 100000, false), 
                                new ShapeGuide("dx1", (byte) 7, -27273042329613L, 1080000, 0, false), 
                                new ShapeGuide("dx2", (byte) 7, -27273042329613L, 18360000, 0, false), 
                                new ShapeGuide("dy1", (byte) 13, -27273042329614L, 1080000, 0, false), 
                                new ShapeGuide("dy2", (byte) 13, -27273042329614L, 18360000, 0, false), 
                                new ShapeGuide("x1", (byte) 1, -27273042329606L, 0, -27273042329616L, false), 
                                new ShapeGuide("x2", (byte) 1, -27273042329606L, 0, -27273042329617L, false), 
                                new ShapeGuide("x3", (byte) 1, -27273042329606L, -27273042329617L, 0, false), 
                                new ShapeGuide("x4", (byte) 1, -27273042329606L, -27273042329616L, 0, false), 
                                new ShapeGuide("y1", (byte) 1, -27273042329615L, 0, -27273042329618L, false), 
                                new ShapeGuide("y2", (byte) 1, -27273042329615L, 0, -27273042329619L, false), 
                                new ShapeGuide("iwd2", (byte) 0, -27273042329613L, -27273042329612L, 50000, false), 
                                new ShapeGuide("ihd2", (byte) 0, -27273042329614L, -27273042329612L, 50000, false), 
                                new ShapeGuide("sdx1", (byte) 7, -27273042329626L, 20520000, 0, false), 
                                new ShapeGuide("sdx2", (byte) 7, -27273042329626L, 3240000, 0, false), 
                                new ShapeGuide("sdy1", (byte) 13, -27273042329627L, 3240000, 0, false), 
                                new ShapeGuide("sdy2", (byte) 13, -27273042329627L, 20520000, 0, false), 
                                new ShapeGuide("sx1", (byte) 1, -27273042329606L, 0, -27273042329628L, false), 
                                new ShapeGuide("sx2", (byte) 1, -27273042329606L, 0, -27273042329629L, false), 
                                new ShapeGuide("sx3", (byte) 1, -27273042329606L, -27273042329629L, 0, false), 
                                new ShapeGuide("sx4", (byte) 1, -27273042329606L, -27273042329628L, 0, false), 
                                new ShapeGuide("sy1", (byte) 1, -27273042329615L, 0, -27273042329630L, false), 
                                new ShapeGuide("sy2", (byte) 1, -27273042329615L, 0, -27273042329631L, false), 
                                new ShapeGuide("sy3", (byte) 1, -27273042329615L, -27273042329627L, 0, false), 
                                new ShapeGuide("yAdj", (byte) 1, -27273042329615L, 0, -27273042329627L, false), 
                                new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1, 2, true), 
                                new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1, 2, true), 
                                new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3, 4, true), 
                                new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1, 2, true), 
                                new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1, 4, true), 
                        },
                new AngleGuide[]{
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329642L),
                        new AngleGuide(-27273042329620L, -27273042329624L, -27273042329643L),
                        new AngleGuide(-27273042329621L, -27273042329625L, -27273042329644L),
                        new AngleGuide(-27273042329622L, -27273042329625L, -27273042329644L),
                        new AngleGuide(-27273042329623L, -27273042329624L, 0),
                },
                new PathDescriptor[]{
                        new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L,
                                27273042316901L, 0, 50000, -27273042329606L, -27273042329639L),
                },
                new SvgPathData[]{
                        new SvgPathData(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[] { -27273042329620L, -27273042329624L, -27273042329633L, -27273042329636L, -27273042329606L, -27273042329609L, -27273042329634L, -27273042329636L, -27273042329623L, -27273042329624L, -27273042329635L, -27273042329637L, -27273042329622L, -27273042329625L, -27273042329606L, -27273042329638L, -27273042329621L, -27273042329625L, -27273042329632L, -27273042329637L }, 0, 0, (byte) 1, true, true),
                },
                new ShapeConnectionSite(-27273042329632L, -27273042329636L),
                new ShapeConnectionSite(-27273042329635L, -27273042329638L));

        return res;
    }
}
