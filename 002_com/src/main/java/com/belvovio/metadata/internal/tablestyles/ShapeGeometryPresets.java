/*
 * Builds one fixed geometry description as a FormulaNode from literal tables: one adjust value
 * "adj" set to 37500, a long list of named shape guides, four angle guides, one path descriptor,
 * one path made of command bytes and operand longs, and two connection sites. The static method
 * keeps no fields and builds new arrays on every call. Most operands are large negative long
 * literals that recur across the guide, angle, path and connection arrays, and the code gives them
 * no meaning of its own. A value changed in one array is therefore not changed where it recurs in
 * the others.
 */
package com.belvovio.metadata.internal.tablestyles;

/// <summary>
/// Specify the preset of the shape geometry
/// </summary>
class ShapeGeometryPresets
{
    /**
     * Takes no input, so the result depends only on the literals below. The ShapeGuide table is
     * built from mirrored runs: x1 to x5 pass a value as their last long, and x10 down to x6 pass
     * the same values as the middle long with the last set to zero, so x1 and x10 both use
     * -27273042329613. The y, sx and sy runs repeat this pattern. The sdx and sdy entries share
     * the ratios 99144 down to 13053 over 100000, and only the last eight guides, wd2 through
     * ssd2, pass true.
     */
    public static FormulaNode createPresetGeometry()
    {
        // Among the dx and dy guides, dx4 and dy4 alone use type byte 16. The command array holds
        // 49 bytes: a 1, then 47 twos, then a closing 0. The operand array holds 96 longs, two for
        // each of the 48 nonzero bytes. Its leading pair matches the first two arguments of the
        // second AngleGuide. The pairs (-27273042329606, -27273042329609), (-27273042329610,
        // -27273042329607) and (-27273042329606, -27273042329611) also open the first, fourth and
        // third AngleGuide. The positive 27273042316901 appears both in guide "a" and in the
        // PathDescriptor.
        return new FormulaNode(
                new AdjustValue[]{
                                new AdjustValue("adj",37500L)
                        },
                new ShapeGuide[]{
                                new ShapeGuide("a",(byte)11,0L,27273042316901L,50000L,false),
                                new ShapeGuide("dx1",(byte)7,-27273042329688L,900000L,0L,false),
                                new ShapeGuide("dx2",(byte)7,-27273042329688L,1800000L,0L,false),
                                new ShapeGuide("dx3",(byte)7,-27273042329688L,2700000L,0L,false),
                                new ShapeGuide("dx4",(byte)16,-27273042329689L,0L,0L,false),
                                new ShapeGuide("dx5",(byte)7,-27273042329688L,4500000L,0L,false),
                                new ShapeGuide("dy1",(byte)13,-27273042329690L,4500000L,0L,false),
                                new ShapeGuide("dy2",(byte)13,-27273042329690L,3600000L,0L,false),
                                new ShapeGuide("dy3",(byte)13,-27273042329690L,2700000L,0L,false),
                                new ShapeGuide("dy4",(byte)16,-27273042329691L,0L,0L,false),
                                new ShapeGuide("dy5",(byte)13,-27273042329690L,900000L,0L,false),
                                new ShapeGuide("x1",(byte)1,-27273042329606L,0L,-27273042329613L,false),
                                new ShapeGuide("x2",(byte)1,-27273042329606L,0L,-27273042329614L,false),
                                new ShapeGuide("x3",(byte)1,-27273042329606L,0L,-27273042329615L,false),
                                new ShapeGuide("x4",(byte)1,-27273042329606L,0L,-27273042329616L,false),
                                new ShapeGuide("x5",(byte)1,-27273042329606L,0L,-27273042329617L,false),
                                new ShapeGuide("x6",(byte)1,-27273042329606L,-27273042329617L,0L,false),
                                new ShapeGuide("x7",(byte)1,-27273042329606L,-27273042329616L,0L,false),
                                new ShapeGuide("x8",(byte)1,-27273042329606L,-27273042329615L,0L,false),
                                new ShapeGuide("x9",(byte)1,-27273042329606L,-27273042329614L,0L,false),
                                new ShapeGuide("x10",(byte)1,-27273042329606L,-27273042329613L,0L,false),
                                new ShapeGuide("y1",(byte)1,-27273042329607L,0L,-27273042329618L,false),
                                new ShapeGuide("y2",(byte)1,-27273042329607L,0L,-27273042329619L,false),
                                new ShapeGuide("y3",(byte)1,-27273042329607L,0L,-27273042329620L,false),
                                new ShapeGuide("y4",(byte)1,-27273042329607L,0L,-27273042329621L,false),
                                new ShapeGuide("y5",(byte)1,-27273042329607L,0L,-27273042329622L,false),
                                new ShapeGuide("y6",(byte)1,-27273042329607L,-27273042329622L,0L,false),
                                new ShapeGuide("y7",(byte)1,-27273042329607L,-27273042329621L,0L,false),
                                new ShapeGuide("y8",(byte)1,-27273042329607L,-27273042329620L,0L,false),
                                new ShapeGuide("y9",(byte)1,-27273042329607L,-27273042329619L,0L,false),
                                new ShapeGuide("y10",(byte)1,-27273042329607L,-27273042329618L,0L,false),
                                new ShapeGuide("iwd2",(byte)0,-27273042329688L,-27273042329612L,50000L,false),
                                new ShapeGuide("ihd2",(byte)0,-27273042329690L,-27273042329612L,50000L,false),
                                new ShapeGuide("sdx1",(byte)0,-27273042329643L,99144L,100000L,false),
                                new ShapeGuide("sdx2",(byte)0,-27273042329643L,92388L,100000L,false),
                                new ShapeGuide("sdx3",(byte)0,-27273042329643L,79335L,100000L,false),
                                new ShapeGuide("sdx4",(byte)0,-27273042329643L,60876L,100000L,false),
                                new ShapeGuide("sdx5",(byte)0,-27273042329643L,38268L,100000L,false),
                                new ShapeGuide("sdx6",(byte)0,-27273042329643L,13053L,100000L,false),
                                new ShapeGuide("sdy1",(byte)0,-27273042329644L,99144L,100000L,false),
                                new ShapeGuide("sdy2",(byte)0,-27273042329644L,92388L,100000L,false),
                                new ShapeGuide("sdy3",(byte)0,-27273042329644L,79335L,100000L,false),
                                new ShapeGuide("sdy4",(byte)0,-27273042329644L,60876L,100000L,false),
                                new ShapeGuide("sdy5",(byte)0,-27273042329644L,38268L,100000L,false),
                                new ShapeGuide("sdy6",(byte)0,-27273042329644L,13053L,100000L,false),
                                new ShapeGuide("sx1",(byte)1,-27273042329606L,0L,-27273042329645L,false),
                                new ShapeGuide("sx2",(byte)1,-27273042329606L,0L,-27273042329646L,false),
                                new ShapeGuide("sx3",(byte)1,-27273042329606L,0L,-27273042329647L,false),
                                new ShapeGuide("sx4",(byte)1,-27273042329606L,0L,-27273042329648L,false),
                                new ShapeGuide("sx5",(byte)1,-27273042329606L,0L,-27273042329649L,false),
                                new ShapeGuide("sx6",(byte)1,-27273042329606L,0L,-27273042329650L,false),
                                new ShapeGuide("sx7",(byte)1,-27273042329606L,-27273042329650L,0L,false),
                                new ShapeGuide("sx8",(byte)1,-27273042329606L,-27273042329649L,0L,false),
                                new ShapeGuide("sx9",(byte)1,-27273042329606L,-27273042329648L,0L,false),
                                new ShapeGuide("sx10",(byte)1,-27273042329606L,-27273042329647L,0L,false),
                                new ShapeGuide("sx11",(byte)1,-27273042329606L,-27273042329646L,0L,false),
                                new ShapeGuide("sx12",(byte)1,-27273042329606L,-27273042329645L,0L,false),
                                new ShapeGuide("sy1",(byte)1,-27273042329607L,0L,-27273042329651L,false),
                                new ShapeGuide("sy2",(byte)1,-27273042329607L,0L,-27273042329652L,false),
                                new ShapeGuide("sy3",(byte)1,-27273042329607L,0L,-27273042329653L,false),
                                new ShapeGuide("sy4",(byte)1,-27273042329607L,0L,-27273042329654L,false),
                                new ShapeGuide("sy5",(byte)1,-27273042329607L,0L,-27273042329655L,false),
                                new ShapeGuide("sy6",(byte)1,-27273042329607L,0L,-27273042329656L,false),
                                new ShapeGuide("sy7",(byte)1,-27273042329607L,-27273042329656L,0L,false),
                                new ShapeGuide("sy8",(byte)1,-27273042329607L,-27273042329655L,0L,false),
                                new ShapeGuide("sy9",(byte)1,-27273042329607L,-27273042329654L,0L,false),
                                new ShapeGuide("sy10",(byte)1,-27273042329607L,-27273042329653L,0L,false),
                                new ShapeGuide("sy11",(byte)1,-27273042329607L,-27273042329652L,0L,false),
                                new ShapeGuide("sy12",(byte)1,-27273042329607L,-27273042329651L,0L,false),
                                new ShapeGuide("idx",(byte)7,-27273042329643L,2700000L,0L,false),
                                new ShapeGuide("idy",(byte)13,-27273042329644L,2700000L,0L,false),
                                new ShapeGuide("il",(byte)1,-27273042329606L,0L,-27273042329681L,false),
                                new ShapeGuide("it",(byte)1,-27273042329607L,0L,-27273042329682L,false),
                                new ShapeGuide("ir",(byte)1,-27273042329606L,-27273042329681L,0L,false),
                                new ShapeGuide("ib",(byte)1,-27273042329607L,-27273042329682L,0L,false),
                                new ShapeGuide("yAdj",(byte)1,-27273042329607L,0L,-27273042329644L,false),
                                new ShapeGuide("wd2",(byte)0,-27273042329602L,1L,2L,true),
                                new ShapeGuide("wd4",(byte)0,-27273042329602L,1L,4L,true),
                                new ShapeGuide("hd2",(byte)0,-27273042329603L,1L,2L,true),
                                new ShapeGuide("hd4",(byte)0,-27273042329603L,1L,4L,true),
                                new ShapeGuide("3cd4",(byte)0,-27273042329601L,3L,4L,true),
                                new ShapeGuide("cd2",(byte)0,-27273042329601L,1L,2L,true),
                                new ShapeGuide("cd4",(byte)0,-27273042329601L,1L,4L,true),
                                new ShapeGuide("ssd2",(byte)0,-27273042329604L,1L,2L,true)
                        },
                new AngleGuide[]{

                                new AngleGuide(-27273042329606L,-27273042329609L,-27273042329692L),
                                new AngleGuide(-27273042329608L,-27273042329607L,-27273042329693L),
                                new AngleGuide(-27273042329606L,-27273042329611L,-27273042329694L),
                                new AngleGuide(-27273042329610L,-27273042329607L,0L)},

                new PathDescriptor[]{

                                new PathDescriptor(false,Long.MAX_VALUE,Long.MAX_VALUE,Long.MAX_VALUE,27273042316901L,0L,-27273042329695L,-27273042329606L,-27273042329687L)
                        },
                new SvgPathData[]{
                                new SvgPathData(new byte[]{

                                                1,2,2,2,2,2,2,
                                                2,2,2,2, 2, 2,
                                                2, 2, 2, 2, 2, 2,
                                                2, 2, 2, 2,2, 2,
                                                2, 2, 2, 2, 2, 2,
                                                2, 2, 2, 2, 2, 2,
                                                2, 2, 2, 2, 2, 2,
                                                2, 2, 2, 2,2, 0},

                                        new long[]{-27273042329608L,-27273042329607L,

                                                -27273042329657L,-27273042329674L,-27273042329623L,-27273042329637L,-27273042329658L,-27273042329673L,-27273042329624L,-27273042329636L,
                                                -27273042329659L,-27273042329672L,-27273042329625L,-27273042329635L,-27273042329660L,-27273042329671L,-27273042329626L,-27273042329634L,-27273042329661L,-27273042329670L,
                                                -27273042329627L,-27273042329633L,-27273042329662L,-27273042329669L,-27273042329606L,-27273042329609L,-27273042329663L,-27273042329669L,-27273042329628L,-27273042329633L,
                                                -27273042329664L,-27273042329670L,-27273042329629L,-27273042329634L,-27273042329665L,-27273042329671L,-27273042329630L,-27273042329635L,-27273042329666L,-27273042329672L,
                                                -27273042329631L,-27273042329636L,-27273042329667L,-27273042329673L,-27273042329632L,-27273042329637L,-27273042329668L,-27273042329674L,-27273042329610L,-27273042329607L,-27273042329668L,-27273042329675L,
                                                -27273042329632L,-27273042329638L,-27273042329667L,-27273042329676L,-27273042329631L,-27273042329639L,-27273042329666L,-27273042329677L,-27273042329630L,-27273042329640L,-27273042329665L,-27273042329678L,
                                                -27273042329629L,-27273042329641L,-27273042329664L,-27273042329679L,-27273042329628L,-27273042329642L,-27273042329663L,-27273042329680L,-27273042329606L,-27273042329611L,-27273042329662L,-27273042329680L,
                                                -27273042329627L,-27273042329642L,-27273042329661L,-27273042329679L,-27273042329626L,-27273042329641L,-27273042329660L,-27273042329678L,-27273042329625L,-27273042329640L,-27273042329659L,-27273042329677L,
                                                -27273042329624L,-27273042329639L,-27273042329658L,-27273042329676L,-27273042329623L,-27273042329638L,-27273042329657L,-27273042329675L,},
                                        0L,0L,(byte)1,true,true)},
                new ShapeConnectionSite(-27273042329683L,-27273042329684L),
                new ShapeConnectionSite(-27273042329685L,-27273042329686L)
        );
    }
}
