/*
 * Builds one fixed preset geometry as a FormulaNode from literal tables: three named adjust
 * values, a list of named shape guides, four angle guides, three path descriptors, three path data
 * blocks and two connection sites. The same long operand values recur across the guides, angle
 * guides, path descriptors and path data, so an entry in one table lines up with entries in the
 * others. Adjust defaults are 25000 for adj1, 50000 for adj2 and 12500 for adj3. The method keeps
 * no state, and each call constructs a new object graph from the same literals.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Package-private holder with no fields; its only member is the static createPresetGeometry
 * factory.
 */
class ShapePresets2 {

	//#region Public Methods

	public static FormulaNode createPresetGeometry() {
		// Arguments go in this order: adjust values, shape guides, angle guides, path descriptors,
		// path data, then two ShapeConnectionSite values. Guides a1, a2 and a3 and the three path
		// descriptors use the same positive operands ending in 901, 902 and 903, and the third
		// descriptor holds a3's three operands with the positive one moved first. Each descriptor
		// sets one of its first two operand triples to Long.MAX_VALUE and fills the other. Only
		// the last four guides pass true as their final flag, and only the third path data block
		// has command bytes after a 0 and its first boolean true.
		return new FormulaNode(
			new AdjustValue[]
			{
				new AdjustValue("adj1", 25000),
                new AdjustValue("adj2", 50000),
                new AdjustValue("adj3", 12500)
            },
			new ShapeGuide[]
			{
				new ShapeGuide("a1", (byte)11, 0, 27273042316901L, 100000, false),
                new ShapeGuide("a2", (byte)11, 25000, 27273042316902L, 75000, false),
                new ShapeGuide("q10", (byte)1, 100000, 0, -27273042329612L, false),
                new ShapeGuide("q11", (byte)0, -27273042329614L, 1, 2, false),
                new ShapeGuide("q12", (byte)1, -27273042329612L, 0, -27273042329615L, false),
                new ShapeGuide("minAdj3", (byte)8, 0, -27273042329616L, 0, false),
                new ShapeGuide("a3", (byte)11, -27273042329617L, 27273042316903L, -27273042329612L, false),
                new ShapeGuide("dx2", (byte)0, -27273042329602L, -27273042329613L, 200000, false),
                new ShapeGuide("x2", (byte)1, -27273042329606L, 0, -27273042329619L, false),
                new ShapeGuide("x3", (byte)1, -27273042329620L, -27273042329665L, 0, false),
                new ShapeGuide("x4", (byte)1, -27273042329610L, 0, -27273042329621L, false),
                new ShapeGuide("x5", (byte)1, -27273042329610L, 0, -27273042329620L, false),
                new ShapeGuide("x6", (byte)1, -27273042329610L, 0, -27273042329665L, false),
                new ShapeGuide("dy1", (byte)0, -27273042329603L, -27273042329618L, 100000, false),
                new ShapeGuide("f1", (byte)0, 4, -27273042329625L, -27273042329602L, false),
                new ShapeGuide("q1", (byte)0, -27273042329621L, -27273042329621L, -27273042329602L, false),
                new ShapeGuide("q2", (byte)1, -27273042329621L, 0, -27273042329627L, false),
                new ShapeGuide("u1", (byte)0, -27273042329626L, -27273042329628L, 1, false),
                new ShapeGuide("y1", (byte)1, -27273042329611L, 0, -27273042329629L, false),
                new ShapeGuide("cx1", (byte)0, -27273042329621L, 1, 2, false),
                new ShapeGuide("cu1", (byte)0, -27273042329626L, -27273042329631L, 1, false),
                new ShapeGuide("cy1", (byte)1, -27273042329611L, 0, -27273042329632L, false),
                new ShapeGuide("cx2", (byte)1, -27273042329610L, 0, -27273042329631L, false),
                new ShapeGuide("q1dup0", (byte)0, -27273042329603L, -27273042329612L, 100000, false),
                new ShapeGuide("dy3", (byte)1, -27273042329635L, 0, -27273042329625L, false),
                new ShapeGuide("q3", (byte)0, -27273042329620L, -27273042329620L, -27273042329602L, false),
                new ShapeGuide("q4", (byte)1, -27273042329620L, 0, -27273042329637L, false),
                new ShapeGuide("q5", (byte)0, -27273042329626L, -27273042329638L, 1, false),
                new ShapeGuide("u3", (byte)1, -27273042329639L, -27273042329636L, 0, false),
                new ShapeGuide("y3", (byte)1, -27273042329611L, 0, -27273042329640L, false),
                new ShapeGuide("q6", (byte)1, -27273042329625L, -27273042329636L, -27273042329640L, false),
                new ShapeGuide("q7", (byte)1, -27273042329642L, -27273042329625L, 0, false),
                new ShapeGuide("cu3", (byte)1, -27273042329643L, -27273042329636L, 0, false),
                new ShapeGuide("cy3", (byte)1, -27273042329611L, 0, -27273042329644L, false),
                new ShapeGuide("rh", (byte)1, -27273042329611L, 0, -27273042329635L, false),
                new ShapeGuide("q8", (byte)0, -27273042329625L, 14, 16, false),
                new ShapeGuide("u2", (byte)2, -27273042329647L, -27273042329646L, 2, false),
                new ShapeGuide("y2", (byte)1, -27273042329611L, 0, -27273042329648L, false),
                new ShapeGuide("u5", (byte)1, -27273042329639L, -27273042329646L, 0, false),
                new ShapeGuide("y5", (byte)1, -27273042329611L, 0, -27273042329650L, false),
                new ShapeGuide("u6", (byte)1, -27273042329640L, -27273042329646L, 0, false),
                new ShapeGuide("y6", (byte)1, -27273042329611L, 0, -27273042329652L, false),
                new ShapeGuide("cx4", (byte)0, -27273042329620L, 1, 2, false),
                new ShapeGuide("q9", (byte)0, -27273042329626L, -27273042329654L, 1, false),
                new ShapeGuide("cu4", (byte)1, -27273042329655L, -27273042329646L, 0, false),
                new ShapeGuide("cy4", (byte)1, -27273042329611L, 0, -27273042329656L, false),
                new ShapeGuide("cx5", (byte)1, -27273042329610L, 0, -27273042329654L, false),
                new ShapeGuide("cu6", (byte)1, -27273042329644L, -27273042329646L, 0, false),
                new ShapeGuide("cy6", (byte)1, -27273042329611L, 0, -27273042329659L, false),
                new ShapeGuide("u7", (byte)1, -27273042329629L, -27273042329636L, 0, false),
                new ShapeGuide("y7", (byte)1, -27273042329611L, 0, -27273042329661L, false),
                new ShapeGuide("cu7", (byte)1, -27273042329635L, -27273042329635L, -27273042329661L, false),
                new ShapeGuide("cy7", (byte)1, -27273042329611L, 0, -27273042329663L, false),
                new ShapeGuide("wd8", (byte)0, -27273042329602L, 1, 8, true),
                new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3, 4, true),
                new ShapeGuide("cd2", (byte)0, -27273042329601L, 1, 2, true),
                new ShapeGuide("cd4", (byte)0, -27273042329601L, 1, 4, true)
            },
			new AngleGuide[]
			{
				new AngleGuide(-27273042329606L, -27273042329609L, -27273042329666L),
                new AngleGuide(-27273042329665L, -27273042329649L, -27273042329667L),
                new AngleGuide(-27273042329606L, -27273042329646L, -27273042329668L),
                new AngleGuide(-27273042329624L, -27273042329649L, 0)
            },
			new PathDescriptor[]
			{
				new PathDescriptor(
					false,
					Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
					27273042316901L, 0, 100000, -27273042329606L, -27273042329646L),
				new PathDescriptor(
					false,
					27273042316902L, 25000, 100000,
					Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329620L, -27273042329609L),
				new PathDescriptor(
					false,
					Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
					27273042316903L, -27273042329617L, -27273042329612L, -27273042329608L, -27273042329625L)
            },
			new SvgPathData[]
			{
				new SvgPathData(
					new byte[]
                    {
                        1, 4, 2, 4, 2, 4, 2, 2, 4, 2, 4, 2, 4, 2, 0
                    },
					new long[]
                    {
                        -27273042329608L, -27273042329611L, -27273042329631L, -27273042329633L, -27273042329621L, -27273042329630L, -27273042329620L, -27273042329641L, -27273042329606L, -27273042329645L, -27273042329623L, -27273042329641L, -27273042329622L, -27273042329630L, -27273042329634L, -27273042329633L, -27273042329610L, -27273042329611L, -27273042329624L, -27273042329649L, -27273042329610L, -27273042329635L, -27273042329658L, -27273042329657L, -27273042329623L, -27273042329651L, -27273042329623L, -27273042329653L, -27273042329606L, -27273042329660L, -27273042329620L, -27273042329653L, -27273042329620L, -27273042329651L, -27273042329654L, -27273042329657L, -27273042329608L, -27273042329635L, -27273042329665L, -27273042329649L
                    },
					0, 0, (byte)0x01, false, false),
				new SvgPathData(
					new byte[]
                    {
                        1, 2, 2, 4, 2, 2, 4, 0
                    },
					new long[]
                    {
                        -27273042329621L, -27273042329662L, -27273042329621L, -27273042329630L, -27273042329620L, -27273042329641L, -27273042329606L, -27273042329645L, -27273042329623L, -27273042329641L, -27273042329622L, -27273042329630L, -27273042329622L, -27273042329662L, -27273042329606L, -27273042329664L, -27273042329621L, -27273042329662L
                    },
					0, 0, (byte)0x05, false, false),
				new SvgPathData(
					new byte[]
                    {
                        1, 2, 2, 4, 2, 4, 2, 4, 2, 2, 4, 2, 4, 2, 4, 0, 1, 2, 1, 2, 1, 2, 1, 2
                    },
					new long[]
                    {
                        -27273042329608L, -27273042329611L, -27273042329665L, -27273042329649L, -27273042329608L, -27273042329635L, -27273042329654L, -27273042329657L, -27273042329620L, -27273042329651L, -27273042329620L, -27273042329653L, -27273042329606L, -27273042329660L, -27273042329623L, -27273042329653L, -27273042329623L, -27273042329651L, -27273042329658L, -27273042329657L, -27273042329610L, -27273042329635L, -27273042329624L, -27273042329649L, -27273042329610L, -27273042329611L, -27273042329634L, -27273042329633L, -27273042329622L, -27273042329630L, -27273042329623L, -27273042329641L, -27273042329606L, -27273042329645L, -27273042329620L, -27273042329641L, -27273042329621L, -27273042329630L, -27273042329631L, -27273042329633L, -27273042329608L, -27273042329611L, -27273042329620L, -27273042329641L, -27273042329620L, -27273042329651L, -27273042329623L, -27273042329651L, -27273042329623L, -27273042329641L, -27273042329621L, -27273042329662L, -27273042329621L, -27273042329630L, -27273042329622L, -27273042329630L, -27273042329622L, -27273042329662L
                    },
					0, 0, (byte)0x00, true, false)
            },
			new ShapeConnectionSite(-27273042329620L, -27273042329653L),
			new ShapeConnectionSite(-27273042329623L, -27273042329646L));
	}
}
