/*
 * Builds a preset geometry driven by three adjust values, each with its own drag handle. The
 * guides, angle guides, handles, path and connection sites are built as literals and handed to
 * FormulaNode in one call. Most operands are large negative codes rather than numbers, so the
 * relations a maintainer can see are the shared values: each handle repeats the range of one
 * guide, several guide families follow one operand pattern, and the connection sites reuse path
 * points.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometryDataB {

	public static FormulaNode createGeometry() {
		// Default values: adj1 23520, adj2 6600000 and adj3 11760. adj2's default equals the upper
		// bound shared by crAng and adj2Handle.
		AdjustValue adj1 = new AdjustValue("adj1", 23520L);
		AdjustValue adj2 = new AdjustValue("adj2", 6600000L);
		AdjustValue adj3 = new AdjustValue("adj3", 11760L);
		// a1 and adj1Handle share the value 27273042316901 and the range 0 to 50000. crAng and
		// adj2Handle share 27273042316902 and 4200000 to 6600000. a3 and adj3Handle share
		// 27273042316903 and the same two bounds. Changing a range in one place but not the other
		// lets the handle and guide disagree.
		ShapeGuide a1 = new ShapeGuide("a1", (byte)11, 0L, 27273042316901L, 50000L, false);
		ShapeGuide crAng = new ShapeGuide("crAng", (byte)11, 4200000L, 27273042316902L, 6600000L, false);
		ShapeGuide twoA1 = new ShapeGuide("2a1", (byte)0, -27273042329612L, 2L, 1L, false);
		ShapeGuide maxAdj3 = new ShapeGuide("maxAdj3", (byte)1, 100000L, 0L, -27273042329614L, false);
		ShapeGuide a3 = new ShapeGuide("a3", (byte)11, 0L, 27273042316903L, -27273042329615L, false);
		// dy1, dy2 and dx1 are type-0 guides with literal 100000 or 200000 last operands; dx1 also
		// carries the literal 73490.
		ShapeGuide dy1 = new ShapeGuide("dy1", (byte)0, -27273042329603L, -27273042329612L, 100000L, false);
		ShapeGuide dy2 = new ShapeGuide("dy2", (byte)0, -27273042329603L, -27273042329616L, 200000L, false);
		ShapeGuide dx1 = new ShapeGuide("dx1", (byte)0, -27273042329602L, 73490L, 200000L, false);
		// x1 and x8, y2 and y3, and y1 and y4 form pairs that share a first operand and swap the
		// second and third operands.
		ShapeGuide x1 = new ShapeGuide("x1", (byte)1, -27273042329606L, 0L, -27273042329619L, false);
		ShapeGuide x8 = new ShapeGuide("x8", (byte)1, -27273042329606L, -27273042329619L, 0L, false);
		ShapeGuide y2 = new ShapeGuide("y2", (byte)1, -27273042329607L, 0L, -27273042329618L, false);
		ShapeGuide y3 = new ShapeGuide("y3", (byte)1, -27273042329607L, -27273042329618L, 0L, false);
		ShapeGuide y1 = new ShapeGuide("y1", (byte)1, -27273042329622L, 0L, -27273042329617L, false);
		ShapeGuide y4 = new ShapeGuide("y4", (byte)1, -27273042329623L, -27273042329617L, 0L, false);
		ShapeGuide cadj2 = new ShapeGuide("cadj2", (byte)1, -27273042329613L, 0L, -27273042329667L, false);
		ShapeGuide xadj2 = new ShapeGuide("xadj2", (byte)15, -27273042329668L, -27273042329626L, 0L, false);
		ShapeGuide len = new ShapeGuide("len", (byte)10, -27273042329627L, -27273042329668L, 0L, false);
		ShapeGuide bhw = new ShapeGuide("bhw", (byte)0, -27273042329628L, -27273042329617L, -27273042329668L, false);
		ShapeGuide bhw2 = new ShapeGuide("bhw2", (byte)0, -27273042329629L, 1L, 2L, false);
		ShapeGuide x7 = new ShapeGuide("x7", (byte)1, -27273042329606L, -27273042329627L, -27273042329630L, false);
		ShapeGuide dx67 = new ShapeGuide("dx67", (byte)0, -27273042329627L, -27273042329624L, -27273042329668L, false);
		// x2 through x6 share one first operand and 0 as second operand, and each takes a
		// different third operand.
		ShapeGuide x6 = new ShapeGuide("x6", (byte)1, -27273042329631L, 0L, -27273042329632L, false);
		ShapeGuide dx57 = new ShapeGuide("dx57", (byte)0, -27273042329627L, -27273042329622L, -27273042329668L, false);
		ShapeGuide x5 = new ShapeGuide("x5", (byte)1, -27273042329631L, 0L, -27273042329634L, false);
		ShapeGuide dx47 = new ShapeGuide("dx47", (byte)0, -27273042329627L, -27273042329623L, -27273042329668L, false);
		ShapeGuide x4 = new ShapeGuide("x4", (byte)1, -27273042329631L, 0L, -27273042329636L, false);
		ShapeGuide dx37 = new ShapeGuide("dx37", (byte)0, -27273042329627L, -27273042329625L, -27273042329668L, false);
		ShapeGuide x3 = new ShapeGuide("x3", (byte)1, -27273042329631L, 0L, -27273042329638L, false);
		ShapeGuide dx27 = new ShapeGuide("dx27", (byte)0, -27273042329627L, 2L, 1L, false);
		ShapeGuide x2 = new ShapeGuide("x2", (byte)1, -27273042329631L, 0L, -27273042329640L, false);
		// rx2 through rx7 all use the same second operand with 0 as third operand, each starting
		// from a different first operand.
		ShapeGuide rx7 = new ShapeGuide("rx7", (byte)1, -27273042329631L, -27273042329629L, 0L, false);
		ShapeGuide rx6 = new ShapeGuide("rx6", (byte)1, -27273042329633L, -27273042329629L, 0L, false);
		ShapeGuide rx5 = new ShapeGuide("rx5", (byte)1, -27273042329635L, -27273042329629L, 0L, false);
		ShapeGuide rx4 = new ShapeGuide("rx4", (byte)1, -27273042329637L, -27273042329629L, 0L, false);
		ShapeGuide rx3 = new ShapeGuide("rx3", (byte)1, -27273042329639L, -27273042329629L, 0L, false);
		ShapeGuide rx2 = new ShapeGuide("rx2", (byte)1, -27273042329641L, -27273042329629L, 0L, false);
		ShapeGuide dx7 = new ShapeGuide("dx7", (byte)0, -27273042329617L, -27273042329668L, -27273042329628L, false);
		ShapeGuide rxt = new ShapeGuide("rxt", (byte)1, -27273042329631L, -27273042329648L, 0L, false);
		ShapeGuide lxt = new ShapeGuide("lxt", (byte)1, -27273042329642L, 0L, -27273042329648L, false);
		ShapeGuide rx = new ShapeGuide("rx", (byte)3, -27273042329626L, -27273042329649L, -27273042329642L, false);
		ShapeGuide lx = new ShapeGuide("lx", (byte)3, -27273042329626L, -27273042329631L, -27273042329650L, false);
		ShapeGuide dy3 = new ShapeGuide("dy3", (byte)0, -27273042329617L, -27273042329627L, -27273042329628L, false);
		ShapeGuide dy4 = new ShapeGuide("dy4", (byte)1, 0L, 0L, -27273042329653L, false);
		ShapeGuide ry = new ShapeGuide("ry", (byte)3, -27273042329626L, -27273042329653L, -27273042329609L, false);
		ShapeGuide ly = new ShapeGuide("ly", (byte)3, -27273042329626L, -27273042329609L, -27273042329654L, false);
		ShapeGuide dlx = new ShapeGuide("dlx", (byte)1, -27273042329602L, 0L, -27273042329651L, false);
		ShapeGuide drx = new ShapeGuide("drx", (byte)1, -27273042329602L, 0L, -27273042329652L, false);
		ShapeGuide dly = new ShapeGuide("dly", (byte)1, -27273042329603L, 0L, -27273042329655L, false);
		ShapeGuide dry = new ShapeGuide("dry", (byte)1, -27273042329603L, 0L, -27273042329656L, false);
		// xC1 through yC4 are type-2 guides whose third operand is the literal 2.
		ShapeGuide xC1 = new ShapeGuide("xC1", (byte)2, -27273042329651L, -27273042329652L, 2L, false);
		ShapeGuide xC2 = new ShapeGuide("xC2", (byte)2, -27273042329658L, -27273042329657L, 2L, false);
		ShapeGuide yC1 = new ShapeGuide("yC1", (byte)2, -27273042329655L, -27273042329656L, 2L, false);
		ShapeGuide yC2 = new ShapeGuide("yC2", (byte)2, -27273042329624L, -27273042329622L, 2L, false);
		ShapeGuide yC3 = new ShapeGuide("yC3", (byte)2, -27273042329623L, -27273042329625L, 2L, false);
		ShapeGuide yC4 = new ShapeGuide("yC4", (byte)2, -27273042329660L, -27273042329659L, 2L, false);
		// cd4, hd2, cd2 and 3cd4 are the only guides built with true as their last argument. cd4,
		// cd2 and 3cd4 are constructed exactly as in PresetGeometryDataA.
		ShapeGuide cd4 = new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true);
		ShapeGuide hd2 = new ShapeGuide("hd2", (byte)0, -27273042329603L, 1L, 2L, true);
		ShapeGuide cd2 = new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true);
		ShapeGuide threeCd4 = new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true);
		// The array keeps the declaration order of the guide locals, with the four true-flagged
		// guides last.
		ShapeGuide[] guides = new ShapeGuide[] {a1, crAng, twoA1, maxAdj3, a3, dy1, dy2, dx1, x1, x8, y2, y3, y1, y4, cadj2, xadj2, len, bhw, bhw2, x7, dx67, x6, dx57, x5, dx47, x4, dx37, x3, dx27, x2, rx7, rx6, rx5, rx4, rx3, rx2, dx7, rxt, lxt, rx, lx, dy3, dy4, ry, ly, dlx, drx, dly, dry, xC1, xC2, yC1, yC2, yC3, yC4, cd4, hd2, cd2, threeCd4};
		// Adjust values follow the same order as the handles array: adj1, adj2, adj3.
		AdjustValue[] adjustValues = new AdjustValue[] {adj1, adj2, adj3};
		// Six angle guides. Only the first two have 0 as their third value, and each of those two
		// shares its first value with the other.
		AngleGuide[] angleGuides = new AngleGuide[] {new AngleGuide(-27273042329621L, -27273042329664L, 0L), new AngleGuide(-27273042329621L, -27273042329665L, 0L), new AngleGuide(-27273042329662L, -27273042329666L, -27273042329667L), new AngleGuide(-27273042329620L, -27273042329664L, -27273042329669L), new AngleGuide(-27273042329620L, -27273042329665L, -27273042329669L), new AngleGuide(-27273042329661L, -27273042329663L, -27273042329670L)};
		// Every handle holds Long.MAX_VALUE in its second, third and fourth arguments. Only
		// adj2Handle starts with true.
		PathDescriptor adj1Handle = new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 50000L, -27273042329608L, -27273042329624L);
		PathDescriptor adj2Handle = new PathDescriptor(true, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316902L, 4200000L, 6600000L, -27273042329652L, -27273042329609L);
		PathDescriptor adj3Handle = new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316903L, 0L, -27273042329615L, -27273042329610L, -27273042329622L);
		PathDescriptor[] handles = new PathDescriptor[] {adj1Handle, adj2Handle, adj3Handle};
		// Unlike PresetGeometryDataA, every coordinate is a code and both size arguments are 0.
		// The command list again starts with 1 and ends with 0.
		SvgPathData[] paths = new SvgPathData[] {new SvgPathData(new byte[] {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[] {-27273042329620L, -27273042329624L, -27273042329633L, -27273042329624L, -27273042329652L, -27273042329656L, -27273042329651L, -27273042329655L, -27273042329643L, -27273042329624L, -27273042329621L, -27273042329624L, -27273042329621L, -27273042329622L, -27273042329644L, -27273042329622L, -27273042329645L, -27273042329623L, -27273042329621L, -27273042329623L, -27273042329621L, -27273042329625L, -27273042329646L, -27273042329625L, -27273042329658L, -27273042329660L, -27273042329657L, -27273042329659L, -27273042329639L, -27273042329625L, -27273042329620L, -27273042329625L, -27273042329620L, -27273042329623L, -27273042329637L, -27273042329623L, -27273042329635L, -27273042329622L, -27273042329620L, -27273042329622L}, 0L, 0L, (byte)1, true, true)};
		// firstSite repeats the path's first point. secondSite's pair also appears among the
		// path's points.
		ShapeConnectionSite firstSite = new ShapeConnectionSite(-27273042329620L, -27273042329624L);
		ShapeConnectionSite secondSite = new ShapeConnectionSite(-27273042329621L, -27273042329625L);

		// Same argument order as in PresetGeometryDataA, but with a non-empty adjust-value array
		// and three handles.
		return new FormulaNode(adjustValues, guides, angleGuides, handles, paths, firstSite, secondSite);
	}
}
