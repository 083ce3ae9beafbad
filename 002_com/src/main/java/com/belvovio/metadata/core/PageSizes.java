/*
 * Maps integer paper kinds to fixed PageSize values through one static table. The table is filled
 * once when the class initialises and is only read afterwards, by getPageSize. No shown code
 * changes it, so every caller sees the same entries. A kind missing from the table yields a zero
 * size instead of an exception.
 */
package com.belvovio.metadata.core;

// page sizes by paper kind; an unknown kind gives an empty size
class PageSizes {
	/**
	 * Declared as the e interface but backed by b. The keys are paper kind numbers and each is
	 * added only once, so no entry overwrites another.
	 */
	private static com.belvovio.metadata.internal.c.a.ms.e.a.a.e<Integer, PageSize> pageSizes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, PageSize>();
	static {
		// Several kinds share one size: 1, 2, 18 and 54 all map to 612 by 792, and 9, 10 and 55
		// all map to 595.276 by 841.8898.
		pageSizes.addItem(1, new PageSize(612, 792));
		pageSizes.addItem(2, new PageSize(612, 792));
		// Kinds 3 and 17 hold the same 792 by 1224 size, and kind 4 holds those two values
		// swapped.
		pageSizes.addItem(3, new PageSize(792, 1224));
		pageSizes.addItem(4, new PageSize(1224, 792));
		pageSizes.addItem(5, new PageSize(612, 1008));
		pageSizes.addItem(6, new PageSize(396, 612));
		pageSizes.addItem(7, new PageSize(522, 756));
		// Some sizes appear again later with their two values swapped, such as this kind 8 and
		// kind 76, which holds 1190.55 by 841.8898. The table stores both as separate kinds rather
		// than deriving one from the other.
		pageSizes.addItem(8, new PageSize(841.8898, 1190.55));
		pageSizes.addItem(9, new PageSize(595.276, 841.8898));
		pageSizes.addItem(10, new PageSize(595.276, 841.8898));
		pageSizes.addItem(11, new PageSize(419.5276, 595.276));
		pageSizes.addItem(12, new PageSize(728.5039, 1031.811));
		pageSizes.addItem(13, new PageSize(515.9055, 728.5039));
		pageSizes.addItem(14, new PageSize(612, 936));
		pageSizes.addItem(15, new PageSize(609.4488, 779.5276));
		pageSizes.addItem(16, new PageSize(720, 1008));
		pageSizes.addItem(17, new PageSize(792, 1224));
		pageSizes.addItem(18, new PageSize(612, 792));
		pageSizes.addItem(19, new PageSize(279, 639));
		pageSizes.addItem(20, new PageSize(297, 684));
		pageSizes.addItem(21, new PageSize(324, 747));
		pageSizes.addItem(22, new PageSize(342, 792));
		pageSizes.addItem(23, new PageSize(360, 828));
		pageSizes.addItem(24, new PageSize(1224, 1584));
		pageSizes.addItem(25, new PageSize(1584, 2448));
		pageSizes.addItem(26, new PageSize(2448, 3168));
		pageSizes.addItem(27, new PageSize(311.811, 623.622));
		pageSizes.addItem(28, new PageSize(459.2126, 649.1339));
		pageSizes.addItem(29, new PageSize(918.4252, 1298.268));
		pageSizes.addItem(30, new PageSize(649.1339, 918.4252));
		pageSizes.addItem(31, new PageSize(323.1496, 459.2126));
		pageSizes.addItem(32, new PageSize(323.1496, 649.1339));
		pageSizes.addItem(33, new PageSize(708.661, 1000.63));
		pageSizes.addItem(34, new PageSize(498.8976, 708.661));
		pageSizes.addItem(35, new PageSize(498.8976, 354.3307));
		pageSizes.addItem(36, new PageSize(311.811, 651.969));
		pageSizes.addItem(37, new PageSize(279, 540));
		pageSizes.addItem(38, new PageSize(261, 468));
		pageSizes.addItem(39, new PageSize(1071, 792));
		pageSizes.addItem(40, new PageSize(612, 864));
		pageSizes.addItem(41, new PageSize(612, 936));
		pageSizes.addItem(42, new PageSize(708.661, 1000.63));
		pageSizes.addItem(43, new PageSize(283.465, 419.5276));
		pageSizes.addItem(44, new PageSize(648, 792));
		pageSizes.addItem(45, new PageSize(720, 792));
		pageSizes.addItem(46, new PageSize(1080, 792));
		// Kind 47 is the only entry whose two values are equal.
		pageSizes.addItem(47, new PageSize(623.622, 623.622));
		// Kinds 48 and 49 are not in the table, so getPageSize returns 0 by 0 for them.
		pageSizes.addItem(50, new PageSize(684, 864));
		pageSizes.addItem(51, new PageSize(684, 1080));
		pageSizes.addItem(52, new PageSize(841.68, 1296));
		pageSizes.addItem(53, new PageSize(667.44, 913.68));
		pageSizes.addItem(54, new PageSize(612, 792));
		pageSizes.addItem(55, new PageSize(595.276, 841.8898));
		pageSizes.addItem(56, new PageSize(684, 864));
		pageSizes.addItem(57, new PageSize(643.4646, 1009.134));
		pageSizes.addItem(58, new PageSize(864.5669, 1380.472));
		pageSizes.addItem(59, new PageSize(612, 913.68));
		pageSizes.addItem(60, new PageSize(595.276, 935.433));
		pageSizes.addItem(61, new PageSize(419.5276, 595.276));
		pageSizes.addItem(62, new PageSize(515.9055, 728.5039));
		pageSizes.addItem(63, new PageSize(912.7559, 1261.417));
		pageSizes.addItem(64, new PageSize(493.2283, 666.1417));
		pageSizes.addItem(65, new PageSize(569.7638, 782.3622));
		pageSizes.addItem(66, new PageSize(1190.55, 1683.78));
		pageSizes.addItem(67, new PageSize(841.8898, 1190.55));
		pageSizes.addItem(68, new PageSize(912.7559, 1261.417));
		pageSizes.addItem(69, new PageSize(566.929, 419.5276));
		pageSizes.addItem(70, new PageSize(297.6378, 419.5276));
		pageSizes.addItem(71, new PageSize(680.315, 941.1024));
		pageSizes.addItem(72, new PageSize(612.2835, 785.1969));
		pageSizes.addItem(73, new PageSize(340.157, 666.1417));
		pageSizes.addItem(74, new PageSize(255.118, 581.1024));
		// Kinds 75 to 92 include many swapped copies of earlier entries; for example, 75 holds 792
		// by 612 against kind 1's 612 by 792.
		pageSizes.addItem(75, new PageSize(792, 612));
		pageSizes.addItem(76, new PageSize(1190.55, 841.8898));
		pageSizes.addItem(77, new PageSize(841.8898, 595.276));
		pageSizes.addItem(78, new PageSize(595.276, 419.5276));
		pageSizes.addItem(79, new PageSize(1031.811, 728.5039));
		pageSizes.addItem(80, new PageSize(728.5039, 515.9055));
		pageSizes.addItem(81, new PageSize(419.5276, 283.465));
		pageSizes.addItem(82, new PageSize(419.5276, 566.929));
		pageSizes.addItem(83, new PageSize(419.5276, 297.6378));
		pageSizes.addItem(84, new PageSize(941.1024, 680.315));
		pageSizes.addItem(85, new PageSize(785.1969, 612.2835));
		pageSizes.addItem(86, new PageSize(666.1417, 340.157));
		pageSizes.addItem(87, new PageSize(581.1024, 255.118));
		pageSizes.addItem(88, new PageSize(362.8346, 515.9055));
		pageSizes.addItem(89, new PageSize(515.9055, 362.8346));
		pageSizes.addItem(90, new PageSize(864, 792));
		pageSizes.addItem(91, new PageSize(297.6378, 666.1417));
		pageSizes.addItem(92, new PageSize(666.1417, 297.6378));
		pageSizes.addItem(93, new PageSize(413.8583, 609.4488));
		pageSizes.addItem(94, new PageSize(274.961, 428.0315));
		pageSizes.addItem(95, new PageSize(274.961, 428.0315));
		pageSizes.addItem(96, new PageSize(289.1339, 467.7165));
		pageSizes.addItem(97, new PageSize(289.1339, 498.8976));
		pageSizes.addItem(98, new PageSize(354.3307, 498.8976));
		pageSizes.addItem(99, new PageSize(311.811, 589.6063));
		pageSizes.addItem(100, new PageSize(311.811, 623.622));
		pageSizes.addItem(101, new PageSize(340.157, 651.969));
		pageSizes.addItem(102, new PageSize(453.543, 651.969));
		pageSizes.addItem(103, new PageSize(340.157, 875.9055));
		pageSizes.addItem(104, new PageSize(649.1339, 918.4252));
		pageSizes.addItem(105, new PageSize(918.4252, 1298.268));
		// Kinds 106 to 118 mirror kinds 93 to 105 in order, with the values swapped. Kinds 107 and
		// 108 are identical, just as 94 and 95 are.
		pageSizes.addItem(106, new PageSize(609.4488, 413.8583));
		pageSizes.addItem(107, new PageSize(428.0315, 274.961));
		pageSizes.addItem(108, new PageSize(428.0315, 274.961));
		pageSizes.addItem(109, new PageSize(467.7165, 289.1339));
		pageSizes.addItem(110, new PageSize(498.8976, 289.1339));
		pageSizes.addItem(111, new PageSize(498.8976, 354.3307));
		pageSizes.addItem(112, new PageSize(589.6063, 311.811));
		pageSizes.addItem(113, new PageSize(623.622, 311.811));
		pageSizes.addItem(114, new PageSize(651.969, 340.157));
		pageSizes.addItem(115, new PageSize(651.969, 453.543));
		pageSizes.addItem(116, new PageSize(875.9055, 340.157));
		pageSizes.addItem(117, new PageSize(918.4252, 649.1339));
		pageSizes.addItem(118, new PageSize(1298.268, 918.4252));
		// The keys jump from 118 to 300, so every kind from 119 to 299 falls back to the zero
		// size, as do zero and negative kinds.
		pageSizes.addItem(300, new PageSize(1000.8, 1418.4));
		pageSizes.addItem(301, new PageSize(255.118, 155.906));
	}
	/**
	 * Checks the kind with containsKey before reading it with get_Item. For example, kind 3
	 * returns the stored 792 by 1224 entry, while kind 48 misses and takes the fallback.
	 */
	static PageSize getPageSize(int paperKind) {
		if (pageSizes.containsKey(paperKind)) {
			return pageSizes.get_Item(paperKind);
		}
		// A new PageSize is made on each miss rather than one shared constant.
		return new PageSize(0, 0);
	}
}
