/*
 * Builds one fixed preset geometry with no adjust values and no handles. Fourteen named guides,
 * four angle guides, one path of literal coordinates and two connection sites are collected and
 * passed to FormulaNode.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometryDataA {

	public static FormulaNode createGeometry() {
		// The x guides share one first operand and the y guides another. Their fourth operands
		// reappear as path coordinates: x2's 9722 and y2's 1887 form the path's last pair, and
		// y24's 6645 pairs with 21600.
		ShapeGuide x2 = new ShapeGuide("x2", (byte)0, -27273042329602L, 9722L, 21600L, false);
		ShapeGuide x5 = new ShapeGuide("x5", (byte)0, -27273042329602L, 5372L, 21600L, false);
		ShapeGuide x16 = new ShapeGuide("x16", (byte)0, -27273042329602L, 11612L, 21600L, false);
		ShapeGuide x19 = new ShapeGuide("x19", (byte)0, -27273042329602L, 14640L, 21600L, false);
		ShapeGuide y2 = new ShapeGuide("y2", (byte)0, -27273042329603L, 1887L, 21600L, false);
		ShapeGuide y3 = new ShapeGuide("y3", (byte)0, -27273042329603L, 6382L, 21600L, false);
		ShapeGuide y8 = new ShapeGuide("y8", (byte)0, -27273042329603L, 12877L, 21600L, false);
		ShapeGuide y14 = new ShapeGuide("y14", (byte)0, -27273042329603L, 19712L, 21600L, false);
		ShapeGuide y16 = new ShapeGuide("y16", (byte)0, -27273042329603L, 18842L, 21600L, false);
		ShapeGuide y17 = new ShapeGuide("y17", (byte)0, -27273042329603L, 15935L, 21600L, false);
		ShapeGuide y24 = new ShapeGuide("y24", (byte)0, -27273042329603L, 6645L, 21600L, false);
		// These three are the only guides built with true as their last argument. They match the
		// same-named guides in PresetGeometryDataB.
		ShapeGuide threeCd4 = new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true);
		ShapeGuide cd2 = new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true);
		ShapeGuide cd4 = new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true);
		ShapeGuide[] guides = new ShapeGuide[] {x2, x5, x16, x19, y2, y3, y8, y14, y16, y17, y24, threeCd4, cd2, cd4};
		AdjustValue[] adjustValues = new AdjustValue[0];
		AngleGuide[] angleGuides = new AngleGuide[] {new AngleGuide(-27273042329612L, -27273042329616L, -27273042329623L), new AngleGuide(-27273042329608L, -27273042329618L, -27273042329624L), new AngleGuide(-27273042329614L, -27273042329620L, -27273042329625L), new AngleGuide(-27273042329610L, -27273042329622L, 0L)};
		// Handles are null here, whereas adjustValues is an empty array.
		PathDescriptor[] handles = (PathDescriptor[]) null;
		// Coordinates are literals from 0 to 21600. The same figure is given as the path's two
		// size arguments and as each x and y guide's last operand.
		SvgPathData[] paths = new SvgPathData[] {new SvgPathData(new byte[] {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0}, new long[] {11462L, 4342L, 14790L, 0L, 14525L, 5777L, 18007L, 3172L, 16380L, 6532L, 21600L, 6645L, 16985L, 9402L, 18270L, 11290L, 16380L, 12310L, 18877L, 15632L, 14640L, 14350L, 14942L, 17370L, 12180L, 15935L, 11612L, 18842L, 9872L, 17370L, 8700L, 19712L, 7527L, 18125L, 4917L, 21600L, 4805L, 18240L, 1285L, 17825L, 3330L, 15370L, 0L, 12877L, 3935L, 11592L, 1172L, 8270L, 5372L, 7817L, 4502L, 3625L, 8550L, 6382L, 9722L, 1887L}, 21600L, 21600L, (byte)1, true, true)};
		ShapeConnectionSite firstSite = new ShapeConnectionSite(-27273042329613L, -27273042329617L);
		ShapeConnectionSite secondSite = new ShapeConnectionSite(-27273042329615L, -27273042329621L);

		// Argument order is: adjust values, guides, angle guides, handles, paths, then the two
		// connection sites.
		return new FormulaNode(adjustValues, guides, angleGuides, handles, paths, firstSite, secondSite);
	}
}
