/*
 * Holds fixed lookup tables that are built once when the class is initialized. One table maps
 * integer keys to 16x16 cell rectangles; the other two remap between a small set of codes and the
 * indices 144 to 170. Callers use the three static methods, each of which returns the table value
 * when the key is present and otherwise falls back to the input or an empty rectangle, so a
 * missing key never causes a failed lookup. The index-to-code table also has extra many-to-one
 * entries, so the two remappings are not exact inverses. No table is changed after the static
 * block, and all callers share the same tables.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.core.common.framework.system.collections.Generic.Dictionary;

/**
 * Has only static members, so it is used without creating an instance.
 */
class GlyphCodeMap {
	/**
	 * Keyed by integer id; each rectangle's x and y are 18 times the entry's column and row,
	 * counting in insertion order with 20 entries per row, and every width and height is 16.
	 */
	private static final Dictionary<Integer, FloatRectangle> glyphRects = new Dictionary<>();
	/**
	 * Maps 27 codes to the indices 144 through 170, one distinct index per code; any code not in
	 * this table passes through mapCodeToIndex unchanged.
	 */
	private static final Dictionary<Integer, Integer> codeToIndex;
	/**
	 * Holds the reverse of every codeToIndex pair plus five extra keys. For a code that is a
	 * codeToIndex key, mapIndexToCode(mapCodeToIndex(code)) returns that code, e.g. 28 -> 144 ->
	 * 28. A value such as 150 that is not a codeToIndex key passes through mapCodeToIndex
	 * unchanged and then becomes 94 here.
	 */
	private static final Dictionary<Integer, Integer> indexToCode;

	static {
		// 16x16 cells laid out on an 18-unit grid, 20 cells per row
		glyphRects.addItem(26, new FloatRectangle(0, 0, 16, 16));
		glyphRects.addItem(129, new FloatRectangle(18, 0, 16, 16));
		glyphRects.addItem(134, new FloatRectangle(36, 0, 16, 16));
		glyphRects.addItem(3, new FloatRectangle(54, 0, 16, 16));
		glyphRects.addItem(28, new FloatRectangle(72, 0, 16, 16));
		glyphRects.addItem(144, new FloatRectangle(90, 0, 16, 16));
		glyphRects.addItem(30, new FloatRectangle(108, 0, 16, 16));
		glyphRects.addItem(145, new FloatRectangle(126, 0, 16, 16));
		glyphRects.addItem(32, new FloatRectangle(144, 0, 16, 16));
		glyphRects.addItem(146, new FloatRectangle(162, 0, 16, 16));
		glyphRects.addItem(147, new FloatRectangle(180, 0, 16, 16));
		glyphRects.addItem(35, new FloatRectangle(198, 0, 16, 16));
		glyphRects.addItem(36, new FloatRectangle(216, 0, 16, 16));
		glyphRects.addItem(29, new FloatRectangle(234, 0, 16, 16));
		glyphRects.addItem(31, new FloatRectangle(252, 0, 16, 16));
		glyphRects.addItem(33, new FloatRectangle(270, 0, 16, 16));
		glyphRects.addItem(37, new FloatRectangle(288, 0, 16, 16));
		glyphRects.addItem(34, new FloatRectangle(306, 0, 16, 16));
		glyphRects.addItem(9, new FloatRectangle(324, 0, 16, 16));
		glyphRects.addItem(148, new FloatRectangle(342, 0, 16, 16));
		// The 21st entry wraps to row 1, column 0, so x = 0 and y = 1 * 18 = 18; each later row
		// repeats this pattern, with row r at y = 18r.
		glyphRects.addItem(97, new FloatRectangle(0, 18, 16, 16));
		glyphRects.addItem(149, new FloatRectangle(18, 18, 16, 16));
		glyphRects.addItem(14, new FloatRectangle(36, 18, 16, 16));
		glyphRects.addItem(38, new FloatRectangle(54, 18, 16, 16));
		glyphRects.addItem(94, new FloatRectangle(72, 18, 16, 16));
		glyphRects.addItem(150, new FloatRectangle(90, 18, 16, 16));
		glyphRects.addItem(16, new FloatRectangle(108, 18, 16, 16));
		glyphRects.addItem(12, new FloatRectangle(126, 18, 16, 16));
		glyphRects.addItem(151, new FloatRectangle(144, 18, 16, 16));
		glyphRects.addItem(39, new FloatRectangle(162, 18, 16, 16));
		glyphRects.addItem(102, new FloatRectangle(180, 18, 16, 16));
		glyphRects.addItem(40, new FloatRectangle(198, 18, 16, 16));
		glyphRects.addItem(6, new FloatRectangle(216, 18, 16, 16));
		glyphRects.addItem(152, new FloatRectangle(234, 18, 16, 16));
		glyphRects.addItem(41, new FloatRectangle(252, 18, 16, 16));
		glyphRects.addItem(42, new FloatRectangle(270, 18, 16, 16));
		glyphRects.addItem(43, new FloatRectangle(288, 18, 16, 16));
		glyphRects.addItem(44, new FloatRectangle(306, 18, 16, 16));
		glyphRects.addItem(45, new FloatRectangle(324, 18, 16, 16));
		glyphRects.addItem(47, new FloatRectangle(342, 18, 16, 16));
		// Row 2 starts here, so key 46 sits at (0, 36) and key 153 at the end of the row sits at
		// column 19, x = 19 * 18 = 342.
		glyphRects.addItem(46, new FloatRectangle(0, 36, 16, 16));
		glyphRects.addItem(120, new FloatRectangle(18, 36, 16, 16));
		glyphRects.addItem(128, new FloatRectangle(36, 36, 16, 16));
		glyphRects.addItem(107, new FloatRectangle(54, 36, 16, 16));
		glyphRects.addItem(141, new FloatRectangle(72, 36, 16, 16));
		glyphRects.addItem(138, new FloatRectangle(90, 36, 16, 16));
		glyphRects.addItem(24, new FloatRectangle(108, 36, 16, 16));
		glyphRects.addItem(18, new FloatRectangle(126, 36, 16, 16));
		glyphRects.addItem(118, new FloatRectangle(144, 36, 16, 16));
		glyphRects.addItem(137, new FloatRectangle(162, 36, 16, 16));
		glyphRects.addItem(106, new FloatRectangle(180, 36, 16, 16));
		glyphRects.addItem(92, new FloatRectangle(198, 36, 16, 16));
		glyphRects.addItem(91, new FloatRectangle(216, 36, 16, 16));
		glyphRects.addItem(89, new FloatRectangle(234, 36, 16, 16));
		glyphRects.addItem(90, new FloatRectangle(252, 36, 16, 16));
		glyphRects.addItem(113, new FloatRectangle(270, 36, 16, 16));
		glyphRects.addItem(124, new FloatRectangle(288, 36, 16, 16));
		glyphRects.addItem(1, new FloatRectangle(306, 36, 16, 16));
		glyphRects.addItem(48, new FloatRectangle(324, 36, 16, 16));
		glyphRects.addItem(153, new FloatRectangle(342, 36, 16, 16));
		glyphRects.addItem(50, new FloatRectangle(0, 54, 16, 16));
		glyphRects.addItem(154, new FloatRectangle(18, 54, 16, 16));
		glyphRects.addItem(52, new FloatRectangle(36, 54, 16, 16));
		glyphRects.addItem(155, new FloatRectangle(54, 54, 16, 16));
		glyphRects.addItem(156, new FloatRectangle(72, 54, 16, 16));
		glyphRects.addItem(55, new FloatRectangle(90, 54, 16, 16));
		glyphRects.addItem(56, new FloatRectangle(108, 54, 16, 16));
		glyphRects.addItem(49, new FloatRectangle(126, 54, 16, 16));
		glyphRects.addItem(51, new FloatRectangle(144, 54, 16, 16));
		glyphRects.addItem(53, new FloatRectangle(162, 54, 16, 16));
		glyphRects.addItem(57, new FloatRectangle(180, 54, 16, 16));
		glyphRects.addItem(54, new FloatRectangle(198, 54, 16, 16));
		glyphRects.addItem(7, new FloatRectangle(216, 54, 16, 16));
		glyphRects.addItem(157, new FloatRectangle(234, 54, 16, 16));
		glyphRects.addItem(99, new FloatRectangle(252, 54, 16, 16));
		glyphRects.addItem(158, new FloatRectangle(270, 54, 16, 16));
		glyphRects.addItem(58, new FloatRectangle(288, 54, 16, 16));
		glyphRects.addItem(96, new FloatRectangle(306, 54, 16, 16));
		glyphRects.addItem(159, new FloatRectangle(324, 54, 16, 16));
		glyphRects.addItem(59, new FloatRectangle(342, 54, 16, 16));
		glyphRects.addItem(10, new FloatRectangle(0, 72, 16, 16));
		glyphRects.addItem(160, new FloatRectangle(18, 72, 16, 16));
		glyphRects.addItem(60, new FloatRectangle(36, 72, 16, 16));
		glyphRects.addItem(103, new FloatRectangle(54, 72, 16, 16));
		glyphRects.addItem(61, new FloatRectangle(72, 72, 16, 16));
		glyphRects.addItem(4, new FloatRectangle(90, 72, 16, 16));
		glyphRects.addItem(161, new FloatRectangle(108, 72, 16, 16));
		glyphRects.addItem(62, new FloatRectangle(126, 72, 16, 16));
		glyphRects.addItem(63, new FloatRectangle(144, 72, 16, 16));
		glyphRects.addItem(64, new FloatRectangle(162, 72, 16, 16));
		glyphRects.addItem(65, new FloatRectangle(180, 72, 16, 16));
		glyphRects.addItem(66, new FloatRectangle(198, 72, 16, 16));
		glyphRects.addItem(68, new FloatRectangle(216, 72, 16, 16));
		glyphRects.addItem(67, new FloatRectangle(234, 72, 16, 16));
		glyphRects.addItem(142, new FloatRectangle(252, 72, 16, 16));
		glyphRects.addItem(17, new FloatRectangle(270, 72, 16, 16));
		glyphRects.addItem(23, new FloatRectangle(288, 72, 16, 16));
		glyphRects.addItem(125, new FloatRectangle(306, 72, 16, 16));
		glyphRects.addItem(114, new FloatRectangle(324, 72, 16, 16));
		glyphRects.addItem(126, new FloatRectangle(342, 72, 16, 16));
		glyphRects.addItem(21, new FloatRectangle(0, 90, 16, 16));
		glyphRects.addItem(140, new FloatRectangle(18, 90, 16, 16));
		glyphRects.addItem(19, new FloatRectangle(36, 90, 16, 16));
		glyphRects.addItem(109, new FloatRectangle(54, 90, 16, 16));
		glyphRects.addItem(122, new FloatRectangle(72, 90, 16, 16));
		glyphRects.addItem(121, new FloatRectangle(90, 90, 16, 16));
		glyphRects.addItem(93, new FloatRectangle(108, 90, 16, 16));
		glyphRects.addItem(133, new FloatRectangle(126, 90, 16, 16));
		glyphRects.addItem(132, new FloatRectangle(144, 90, 16, 16));
		glyphRects.addItem(108, new FloatRectangle(162, 90, 16, 16));
		glyphRects.addItem(104, new FloatRectangle(180, 90, 16, 16));
		glyphRects.addItem(131, new FloatRectangle(198, 90, 16, 16));
		glyphRects.addItem(112, new FloatRectangle(216, 90, 16, 16));
		glyphRects.addItem(136, new FloatRectangle(234, 90, 16, 16));
		glyphRects.addItem(115, new FloatRectangle(252, 90, 16, 16));
		glyphRects.addItem(105, new FloatRectangle(270, 90, 16, 16));
		glyphRects.addItem(127, new FloatRectangle(288, 90, 16, 16));
		glyphRects.addItem(130, new FloatRectangle(306, 90, 16, 16));
		glyphRects.addItem(22, new FloatRectangle(324, 90, 16, 16));
		glyphRects.addItem(111, new FloatRectangle(342, 90, 16, 16));
		glyphRects.addItem(15, new FloatRectangle(0, 108, 16, 16));
		glyphRects.addItem(123, new FloatRectangle(18, 108, 16, 16));
		glyphRects.addItem(98, new FloatRectangle(36, 108, 16, 16));
		glyphRects.addItem(162, new FloatRectangle(54, 108, 16, 16));
		glyphRects.addItem(100, new FloatRectangle(72, 108, 16, 16));
		glyphRects.addItem(117, new FloatRectangle(90, 108, 16, 16));
		glyphRects.addItem(135, new FloatRectangle(108, 108, 16, 16));
		glyphRects.addItem(119, new FloatRectangle(126, 108, 16, 16));
		glyphRects.addItem(139, new FloatRectangle(144, 108, 16, 16));
		glyphRects.addItem(25, new FloatRectangle(162, 108, 16, 16));
		glyphRects.addItem(143, new FloatRectangle(180, 108, 16, 16));
		glyphRects.addItem(110, new FloatRectangle(198, 108, 16, 16));
		glyphRects.addItem(20, new FloatRectangle(216, 108, 16, 16));
		glyphRects.addItem(116, new FloatRectangle(234, 108, 16, 16));
		glyphRects.addItem(2, new FloatRectangle(252, 108, 16, 16));
		glyphRects.addItem(69, new FloatRectangle(270, 108, 16, 16));
		glyphRects.addItem(163, new FloatRectangle(288, 108, 16, 16));
		glyphRects.addItem(71, new FloatRectangle(306, 108, 16, 16));
		glyphRects.addItem(164, new FloatRectangle(324, 108, 16, 16));
		glyphRects.addItem(73, new FloatRectangle(342, 108, 16, 16));
		glyphRects.addItem(165, new FloatRectangle(0, 126, 16, 16));
		glyphRects.addItem(166, new FloatRectangle(18, 126, 16, 16));
		glyphRects.addItem(76, new FloatRectangle(36, 126, 16, 16));
		glyphRects.addItem(77, new FloatRectangle(54, 126, 16, 16));
		glyphRects.addItem(70, new FloatRectangle(72, 126, 16, 16));
		glyphRects.addItem(72, new FloatRectangle(90, 126, 16, 16));
		glyphRects.addItem(74, new FloatRectangle(108, 126, 16, 16));
		glyphRects.addItem(78, new FloatRectangle(126, 126, 16, 16));
		glyphRects.addItem(75, new FloatRectangle(144, 126, 16, 16));
		glyphRects.addItem(8, new FloatRectangle(162, 126, 16, 16));
		glyphRects.addItem(167, new FloatRectangle(180, 126, 16, 16));
		glyphRects.addItem(27, new FloatRectangle(198, 126, 16, 16));
		glyphRects.addItem(79, new FloatRectangle(216, 126, 16, 16));
		glyphRects.addItem(95, new FloatRectangle(234, 126, 16, 16));
		glyphRects.addItem(168, new FloatRectangle(252, 126, 16, 16));
		glyphRects.addItem(80, new FloatRectangle(270, 126, 16, 16));
		glyphRects.addItem(11, new FloatRectangle(288, 126, 16, 16));
		glyphRects.addItem(169, new FloatRectangle(306, 126, 16, 16));
		glyphRects.addItem(81, new FloatRectangle(324, 126, 16, 16));
		glyphRects.addItem(101, new FloatRectangle(342, 126, 16, 16));
		// The final row holds only ten cells and ends at key 87, in column 9 (x = 9 * 18 = 162) of
		// row 8 (y = 8 * 18 = 144). The block therefore makes 8 full rows of 20 plus these 10, for
		// 170 insertions.
		glyphRects.addItem(13, new FloatRectangle(0, 144, 16, 16));
		glyphRects.addItem(5, new FloatRectangle(18, 144, 16, 16));
		glyphRects.addItem(170, new FloatRectangle(36, 144, 16, 16));
		glyphRects.addItem(82, new FloatRectangle(54, 144, 16, 16));
		glyphRects.addItem(83, new FloatRectangle(72, 144, 16, 16));
		glyphRects.addItem(84, new FloatRectangle(90, 144, 16, 16));
		glyphRects.addItem(85, new FloatRectangle(108, 144, 16, 16));
		glyphRects.addItem(86, new FloatRectangle(126, 144, 16, 16));
		glyphRects.addItem(88, new FloatRectangle(144, 144, 16, 16));
		glyphRects.addItem(87, new FloatRectangle(162, 144, 16, 16));

		// Both remapping fields are static final and assigned here, so each must be set exactly
		// once inside this block. The block runs before any of the static methods can be called.
		codeToIndex = new Dictionary<>();
		// Each code on the left and each index on the right is also a glyphRects key, so
		// getGlyphRect(mapCodeToIndex(c)) finds a stored cell for every code in this table.
		codeToIndex.addItem(28, 144);
		codeToIndex.addItem(30, 145);
		codeToIndex.addItem(32, 146);
		codeToIndex.addItem(3, 147);
		codeToIndex.addItem(9, 148);
		codeToIndex.addItem(97, 149);
		codeToIndex.addItem(94, 150);
		codeToIndex.addItem(12, 151);
		codeToIndex.addItem(6, 152);
		codeToIndex.addItem(48, 153);
		codeToIndex.addItem(50, 154);
		codeToIndex.addItem(52, 155);
		codeToIndex.addItem(1, 156);
		codeToIndex.addItem(7, 157);
		codeToIndex.addItem(99, 158);
		codeToIndex.addItem(96, 159);
		codeToIndex.addItem(10, 160);
		codeToIndex.addItem(4, 161);
		codeToIndex.addItem(98, 162);
		codeToIndex.addItem(69, 163);
		codeToIndex.addItem(71, 164);
		codeToIndex.addItem(73, 165);
		codeToIndex.addItem(2, 166);
		codeToIndex.addItem(8, 167);
		codeToIndex.addItem(95, 168);
		codeToIndex.addItem(11, 169);
		codeToIndex.addItem(5, 170);

		// Filled with the reverse pairs in the same order as codeToIndex. A pair changed in one
		// table needs the matching change in the other, or the code-to-index-and-back round trip
		// no longer returns the starting code.
		indexToCode = new Dictionary<>();
		indexToCode.addItem(144, 28);
		indexToCode.addItem(145, 30);
		indexToCode.addItem(146, 32);
		indexToCode.addItem(147, 3);
		indexToCode.addItem(148, 9);
		indexToCode.addItem(149, 97);
		indexToCode.addItem(150, 94);
		indexToCode.addItem(151, 12);
		indexToCode.addItem(152, 6);
		indexToCode.addItem(153, 48);
		indexToCode.addItem(154, 50);
		indexToCode.addItem(155, 52);
		indexToCode.addItem(156, 1);
		indexToCode.addItem(157, 7);
		indexToCode.addItem(158, 99);
		indexToCode.addItem(159, 96);
		indexToCode.addItem(160, 10);
		indexToCode.addItem(161, 4);
		indexToCode.addItem(162, 98);
		indexToCode.addItem(163, 69);
		indexToCode.addItem(164, 71);
		indexToCode.addItem(165, 73);
		indexToCode.addItem(166, 2);
		indexToCode.addItem(167, 8);
		indexToCode.addItem(168, 95);
		indexToCode.addItem(169, 11);
		indexToCode.addItem(170, 5);

		// several codes without an inverse entry all map back to 55
		indexToCode.addItem(89, 55);
		// Each of 89 to 93 resolves to 55 on its own, so the order of these lines does not matter.
		// Going the other way, mapCodeToIndex(55) returns 55, because 55 is not a codeToIndex key.
		indexToCode.addItem(92, 55);
		indexToCode.addItem(91, 55);
		indexToCode.addItem(90, 55);
		indexToCode.addItem(93, 55);
	}

	/**
	 * Returns the stored cell for a known key, e.g. getGlyphRect(129) gives (18, 0, 16, 16), the
	 * second cell of row 0. Any key never added, such as a negative id or 171, yields
	 * FloatRectangle.EMPTY rather than null.
	 */
	public static FloatRectangle getGlyphRect(int glyph) {
		// The containsKey guard means get_Item is reached only for keys present in the table, at
		// the cost of two lookups for every hit.
		return glyphRects.containsKey(glyph) ? glyphRects.get_Item(glyph) : FloatRectangle.EMPTY;
	}

	/**
	 * Returns the mapped index or, for an unmapped code, the code itself, e.g. mapCodeToIndex(28)
	 * gives 144 while mapCodeToIndex(55) gives 55.
	 */
	public static int mapCodeToIndex(int code) {
		// Because unmapped input is handed back as is, mapCodeToIndex(144) also returns 144. The
		// method cannot tell a caller whether a mapping was applied.
		return codeToIndex.containsKey(code) ? codeToIndex.get_Item(code) : code;
	}

	/**
	 * Returns the stored code, or the index itself when absent, e.g. mapIndexToCode(157) gives 7
	 * and mapIndexToCode(91) gives 55. Since 7 is not a key here, mapIndexToCode(7) returns 7
	 * unchanged.
	 */
	public static int mapIndexToCode(int index) {
		// Uses the same containsKey-then-get_Item pattern as the other lookups, so only the keys
		// 144 to 170 and 89 to 93 change the value returned.
		return indexToCode.containsKey(index) ? indexToCode.get_Item(index) : index;
	}
}
