/*
 * Builds a new FormulaNode on every call from fixed literal tables and returns it, so no state is
 * kept between calls. The constructor receives, in this order, two AdjustValue defaults, an
 * ordered run of named ShapeGuide rows, six AngleGuide rows, two PathDescriptor rows, one
 * SvgPathData made of a command byte array and an operand array, and two ShapeConnectionSite
 * points. The same large negative constants recur across the guide, angle, path and connection
 * arrays. An edit to one occurrence of such a value leaves that occurrence out of step with the
 * others that use it.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Package-private holder with no fields; its only declared member is the static factory below.
 */
class ArcGeometryTable
{
	/**
	 * Takes no arguments and reads no outside state, so every call yields a distinct FormulaNode
	 * with the same literal contents. The two AdjustValue defaults are 15000 and 3526. Separately,
	 * the "a1" guide and the first PathDescriptor both carry 27273042316901 together with 20000,
	 * and the "a2" guide and the second PathDescriptor both carry 27273042316902 together with
	 * 5358. Changing one member of either pair without its twin breaks that match. The two
	 * PathDescriptor rows also share the operand -27273042329675 in their final pair, and the
	 * first fills its opening three slots with Long.MAX_VALUE while the second fills its middle
	 * three.
	 */
	public static FormulaNode createArcGeometry()
	{
		// Only the last four ShapeGuide rows, hd2, wd2, 3cd4 and cd4, pass true as their final
		// flag; every earlier row passes false. Several AngleGuide rows end in a literal that also
		// opens a guide row: 19800000 matches aA1 and aD1, 1800000 matches aA2 and aD2, 9000000
		// matches aD4, and 12600000 matches aD5. The SvgPathData command bytes number 26: a
		// leading 1, six groups of 2, 2, 2, 3, and a closing 0. Its operand array holds 62 values,
		// so entries should be added or removed in both arrays together. Both ShapeConnectionSite
		// pairs also appear as adjacent operands in that array.
		return new FormulaNode(
				new AdjustValue[]
				{
						new AdjustValue("adj1", 15000L), new AdjustValue("adj2", 3526L)
				},
				new ShapeGuide[]
				{
						new ShapeGuide("a1", (byte) 11, 0L, 27273042316901L, 20000L, false),
						new ShapeGuide("a2", (byte) 11, 0L, 27273042316902L, 5358L, false),
						new ShapeGuide("th", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
						new ShapeGuide("lFD", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
						new ShapeGuide("th2", (byte) 0, -27273042329614L, 1L, 2L, false),
						new ShapeGuide("l2", (byte) 0, -27273042329615L, 1L, 2L, false),
						new ShapeGuide("l3", (byte) 1, -27273042329616L, -27273042329617L, 0L, false),
						new ShapeGuide("rh", (byte) 1, -27273042329719L, 0L, -27273042329614L, false),
						new ShapeGuide("rw", (byte) 1, -27273042329720L, 0L, -27273042329614L, false),
						new ShapeGuide("dr", (byte) 1, -27273042329620L, 0L, -27273042329619L, false),
						new ShapeGuide("maxr", (byte) 3, -27273042329621L, -27273042329619L, -27273042329620L,
								false),
						new ShapeGuide("ha", (byte) 5, -27273042329622L, -27273042329618L, 0L, false),
						new ShapeGuide("aA1", (byte) 1, 19800000L, 0L, -27273042329623L, false),
						new ShapeGuide("aD1", (byte) 1, 19800000L, -27273042329623L, 0L, false),
						new ShapeGuide("ta11", (byte) 7, -27273042329620L, -27273042329624L, 0L, false),
						new ShapeGuide("ta12", (byte) 13, -27273042329619L, -27273042329624L, 0L, false),
						new ShapeGuide("bA1", (byte) 5, -27273042329626L, -27273042329627L, 0L, false),
						new ShapeGuide("cta1", (byte) 7, -27273042329619L, -27273042329628L, 0L, false),
						new ShapeGuide("sta1", (byte) 13, -27273042329620L, -27273042329628L, 0L, false),
						new ShapeGuide("ma1", (byte) 10, -27273042329629L, -27273042329630L, 0L, false),
						new ShapeGuide("na1", (byte) 0, -27273042329620L, -27273042329619L, -27273042329631L, false),
						new ShapeGuide("dxa1", (byte) 7, -27273042329632L, -27273042329628L, 0L, false),
						new ShapeGuide("dya1", (byte) 13, -27273042329632L, -27273042329628L, 0L, false),
						new ShapeGuide("xA1", (byte) 1, -27273042329606L, -27273042329633L, 0L, false),
						new ShapeGuide("yA1", (byte) 1, -27273042329607L, -27273042329634L, 0L, false),
						new ShapeGuide("td11", (byte) 7, -27273042329620L, -27273042329625L, 0L, false),
						new ShapeGuide("td12", (byte) 13, -27273042329619L, -27273042329625L, 0L, false),
						new ShapeGuide("bD1", (byte) 5, -27273042329637L, -27273042329638L, 0L, false),
						new ShapeGuide("ctd1", (byte) 7, -27273042329619L, -27273042329639L, 0L, false),
						new ShapeGuide("std1", (byte) 13, -27273042329620L, -27273042329639L, 0L, false),
						new ShapeGuide("md1", (byte) 10, -27273042329640L, -27273042329641L, 0L, false),
						new ShapeGuide("nd1", (byte) 0, -27273042329620L, -27273042329619L, -27273042329642L, false),
						new ShapeGuide("dxd1", (byte) 7, -27273042329643L, -27273042329639L, 0L, false),
						new ShapeGuide("dyd1", (byte) 13, -27273042329643L, -27273042329639L, 0L, false),
						new ShapeGuide("xD1", (byte) 1, -27273042329606L, -27273042329644L, 0L, false),
						new ShapeGuide("yD1", (byte) 1, -27273042329607L, -27273042329645L, 0L, false),
						new ShapeGuide("xAD1", (byte) 1, -27273042329635L, 0L, -27273042329646L, false),
						new ShapeGuide("yAD1", (byte) 1, -27273042329636L, 0L, -27273042329647L, false),
						new ShapeGuide("lAD1", (byte) 10, -27273042329648L, -27273042329649L, 0L, false),
						new ShapeGuide("a1dup0", (byte) 5, -27273042329649L, -27273042329648L, 0L, false),
						new ShapeGuide("dxF1", (byte) 13, -27273042329615L, -27273042329651L, 0L, false),
						new ShapeGuide("dyF1", (byte) 7, -27273042329615L, -27273042329651L, 0L, false),
						new ShapeGuide("xF1", (byte) 1, -27273042329646L, -27273042329652L, 0L, false),
						new ShapeGuide("yF1", (byte) 1, -27273042329647L, -27273042329653L, 0L, false),
						new ShapeGuide("xE1", (byte) 1, -27273042329635L, 0L, -27273042329652L, false),
						new ShapeGuide("yE1", (byte) 1, -27273042329636L, 0L, -27273042329653L, false),
						new ShapeGuide("yC1t", (byte) 13, -27273042329614L, -27273042329651L, 0L, false),
						new ShapeGuide("xC1t", (byte) 7, -27273042329614L, -27273042329651L, 0L, false),
						new ShapeGuide("yC1", (byte) 1, -27273042329655L, -27273042329658L, 0L, false),
						new ShapeGuide("xC1", (byte) 1, -27273042329654L, 0L, -27273042329659L, false),
						new ShapeGuide("yB1", (byte) 1, -27273042329657L, -27273042329658L, 0L, false),
						new ShapeGuide("xB1", (byte) 1, -27273042329656L, 0L, -27273042329659L, false),
						new ShapeGuide("aD6", (byte) 1, -27273042329721L, -27273042329623L, 0L, false),
						new ShapeGuide("td61", (byte) 7, -27273042329620L, -27273042329664L, 0L, false),
						new ShapeGuide("td62", (byte) 13, -27273042329619L, -27273042329664L, 0L, false),
						new ShapeGuide("bD6", (byte) 5, -27273042329665L, -27273042329666L, 0L, false),
						new ShapeGuide("ctd6", (byte) 7, -27273042329619L, -27273042329667L, 0L, false),
						new ShapeGuide("std6", (byte) 13, -27273042329620L, -27273042329667L, 0L, false),
						new ShapeGuide("md6", (byte) 10, -27273042329668L, -27273042329669L, 0L, false),
						new ShapeGuide("nd6", (byte) 0, -27273042329620L, -27273042329619L, -27273042329670L, false),
						new ShapeGuide("dxd6", (byte) 7, -27273042329671L, -27273042329667L, 0L, false),
						new ShapeGuide("dyd6", (byte) 13, -27273042329671L, -27273042329667L, 0L, false),
						new ShapeGuide("xD6", (byte) 1, -27273042329606L, -27273042329672L, 0L, false),
						new ShapeGuide("yD6", (byte) 1, -27273042329607L, -27273042329673L, 0L, false),
						new ShapeGuide("xA6", (byte) 1, -27273042329606L, 0L, -27273042329672L, false),
						new ShapeGuide("xF6", (byte) 1, -27273042329674L, 0L, -27273042329615L, false),
						new ShapeGuide("xE6", (byte) 1, -27273042329676L, -27273042329615L, 0L, false),
						new ShapeGuide("yC6", (byte) 1, -27273042329675L, 0L, -27273042329614L, false),
						new ShapeGuide("swAng1", (byte) 1, -27273042329628L, 0L, -27273042329667L, false),
						new ShapeGuide("aA2", (byte) 1, 1800000L, 0L, -27273042329623L, false),
						new ShapeGuide("aD2", (byte) 1, 1800000L, -27273042329623L, 0L, false),
						new ShapeGuide("ta21", (byte) 7, -27273042329620L, -27273042329681L, 0L, false),
						new ShapeGuide("ta22", (byte) 13, -27273042329619L, -27273042329681L, 0L, false),
						new ShapeGuide("bA2", (byte) 5, -27273042329683L, -27273042329684L, 0L, false),
						new ShapeGuide("yA2", (byte) 1, -27273042329603L, 0L, -27273042329647L, false),
						new ShapeGuide("td21", (byte) 7, -27273042329620L, -27273042329682L, 0L, false),
						new ShapeGuide("td22", (byte) 13, -27273042329619L, -27273042329682L, 0L, false),
						new ShapeGuide("bD2", (byte) 5, -27273042329687L, -27273042329688L, 0L, false),
						new ShapeGuide("yD2", (byte) 1, -27273042329603L, 0L, -27273042329636L, false),
						new ShapeGuide("yC2", (byte) 1, -27273042329603L, 0L, -27273042329662L, false),
						new ShapeGuide("yB2", (byte) 1, -27273042329603L, 0L, -27273042329660L, false),
						new ShapeGuide("xB2", (byte) 16, -27273042329661L, 0L, 0L, false),
						new ShapeGuide("swAng2", (byte) 1, -27273042329685L, 0L, -27273042329639L, false),
						new ShapeGuide("aD3", (byte) 1, -27273042329722L, -27273042329623L, 0L, false),
						new ShapeGuide("td31", (byte) 7, -27273042329620L, -27273042329695L, 0L, false),
						new ShapeGuide("td32", (byte) 13, -27273042329619L, -27273042329695L, 0L, false),
						new ShapeGuide("bD3", (byte) 5, -27273042329696L, -27273042329697L, 0L, false),
						new ShapeGuide("yD3", (byte) 1, -27273042329603L, 0L, -27273042329675L, false),
						new ShapeGuide("yB3", (byte) 1, -27273042329603L, 0L, -27273042329679L, false),
						new ShapeGuide("aD4", (byte) 1, 9000000L, -27273042329623L, 0L, false),
						new ShapeGuide("td41", (byte) 7, -27273042329620L, -27273042329701L, 0L, false),
						new ShapeGuide("td42", (byte) 13, -27273042329619L, -27273042329701L, 0L, false),
						new ShapeGuide("bD4", (byte) 5, -27273042329702L, -27273042329703L, 0L, false),
						new ShapeGuide("xD4", (byte) 1, -27273042329602L, 0L, -27273042329646L, false),
						new ShapeGuide("xC4", (byte) 1, -27273042329602L, 0L, -27273042329661L, false),
						new ShapeGuide("xB4", (byte) 1, -27273042329602L, 0L, -27273042329663L, false),
						new ShapeGuide("aD5", (byte) 1, 12600000L, -27273042329623L, 0L, false),
						new ShapeGuide("td51", (byte) 7, -27273042329620L, -27273042329708L, 0L, false),
						new ShapeGuide("td52", (byte) 13, -27273042329619L, -27273042329708L, 0L, false),
						new ShapeGuide("bD5", (byte) 5, -27273042329709L, -27273042329710L, 0L, false),
						new ShapeGuide("xD5", (byte) 1, -27273042329602L, 0L, -27273042329635L, false),
						new ShapeGuide("xC5", (byte) 1, -27273042329602L, 0L, -27273042329663L, false),
						new ShapeGuide("xB5", (byte) 1, -27273042329602L, 0L, -27273042329661L, false),
						new ShapeGuide("xCxn1", (byte) 2, -27273042329663L, -27273042329661L, 2L, false),
						new ShapeGuide("yCxn1", (byte) 2, -27273042329662L, -27273042329660L, 2L, false),
						new ShapeGuide("yCxn2", (byte) 1, -27273042329611L, 0L, -27273042329716L, false),
						new ShapeGuide("xCxn4", (byte) 2, -27273042329610L, 0L, -27273042329715L, false),
						new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
						new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
						new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
				},
				new AngleGuide[]
				{
						new AngleGuide(-27273042329715L, -27273042329716L, 19800000L),
						new AngleGuide(-27273042329715L, -27273042329717L, 1800000L),
						new AngleGuide(-27273042329606L, -27273042329700L, -27273042329722L),
						new AngleGuide(-27273042329718L, -27273042329717L, 9000000L),
						new AngleGuide(-27273042329718L, -27273042329716L, 12600000L),
						new AngleGuide(-27273042329606L, -27273042329679L, -27273042329721L)
				},
				new PathDescriptor[]
				{
						new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
								27273042316901L, 0L, 20000L, -27273042329674L, -27273042329675L),
						new PathDescriptor(false, 27273042316902L, 0L, 5358L, Long.MAX_VALUE,
								Long.MAX_VALUE, Long.MAX_VALUE, -27273042329676L, -27273042329675L)
				},
				new SvgPathData[]
				{
						new SvgPathData(new byte[]
										{
												1, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2, 2, 2, 3, 2,
												2, 2, 3, 0
										}, new long[]
										{
												-27273042329635L, -27273042329636L, -27273042329663L, -27273042329662L,
												-27273042329661L, -27273042329660L, -27273042329646L, -27273042329647L,
												-27273042329620L, -27273042329619L, -27273042329639L, -27273042329694L,
												-27273042329661L, -27273042329692L, -27273042329663L, -27273042329691L,
												-27273042329635L, -27273042329690L, -27273042329620L, -27273042329619L,
												-27273042329689L, -27273042329680L, -27273042329677L, -27273042329700L,
												-27273042329678L, -27273042329700L, -27273042329676L, -27273042329699L,
												-27273042329620L, -27273042329619L, -27273042329698L, -27273042329680L,
												-27273042329707L, -27273042329691L, -27273042329706L, -27273042329692L,
												-27273042329705L, -27273042329686L, -27273042329620L, -27273042329619L,
												-27273042329704L, -27273042329694L, -27273042329714L, -27273042329660L,
												-27273042329713L, -27273042329662L, -27273042329712L, -27273042329636L,
												-27273042329620L, -27273042329619L, -27273042329711L, -27273042329680L,
												-27273042329678L, -27273042329679L, -27273042329677L, -27273042329679L,
												-27273042329674L, -27273042329675L, -27273042329620L, -27273042329619L,
												-27273042329667L, -27273042329680L
										}, 0L, 0L, (byte) 1, true, true)
				},
				new ShapeConnectionSite(-27273042329712L, -27273042329636L),
				new ShapeConnectionSite(-27273042329635L, -27273042329690L));
	}
}
