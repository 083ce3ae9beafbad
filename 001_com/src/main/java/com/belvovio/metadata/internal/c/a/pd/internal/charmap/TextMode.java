/*
 * Supplies another fixed slice of the character mapping table, covering code points 365 through
 * 483 in ascending order. Some entries cover a single CodePoint and others a CodePointRange of
 * neighbouring points. Entries take one of two shapes: status byte 0 with no target array, or
 * status byte 2 with a target array of one or two code points. A frequent pattern marks a point n
 * with 2 and target n + 1, then lists n + 1 itself with 0. Several targets instead fall outside
 * the slice, such as 376 to 255 or 385 to 595. As with the other table, createEntries rebuilds the
 * whole array on each call and the class keeps no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Like the other table class, it passes itself as IntegerCollection's type argument and declares
 * no fields. All of its content therefore lives in the entries that createEntries returns.
 */
class TextMode extends IntegerCollection<TextMode> {
	
	// Mapping table for code points 365-483.
	@Override
	protected MappingEntry[] createEntries() {
		// The entries alternate in the common case. For example, 366 is marked 2 with { 367 }, and
		// the next entry lists 367 marked 0, so a point and its target sit side by side. Range
		// entries give two bounds, such as CodePointRange(396, 397) placed between the single
		// points 395 and 398. Reading the bounds as inclusive, the single points and ranges
		// together cover 365 through 483 with no gap or overlap. Only three entries carry two
		// targets: the ranges 452-454, 455-457 and 458-460, for example { 100, 382 }. Each range
		// entry holds one array for all its points. Status-0 entries use the two-argument
		// constructor and pass no target array at all.
		return new MappingEntry[] {
			new MappingEntry(new CodePoint(365), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(366), Byte.valueOf((byte)2), new int[] { 367 }),
			new MappingEntry(new CodePoint(367), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(368), Byte.valueOf((byte)2), new int[] { 369 }),
			new MappingEntry(new CodePoint(369), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(370), Byte.valueOf((byte)2), new int[] { 371 }),
			new MappingEntry(new CodePoint(371), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(372), Byte.valueOf((byte)2), new int[] { 373 }),
			new MappingEntry(new CodePoint(373), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(374), Byte.valueOf((byte)2), new int[] { 375 }),
			new MappingEntry(new CodePoint(375), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(376), Byte.valueOf((byte)2), new int[] { 255 }),
			new MappingEntry(new CodePoint(377), Byte.valueOf((byte)2), new int[] { 378 }),
			new MappingEntry(new CodePoint(378), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(379), Byte.valueOf((byte)2), new int[] { 380 }),
			new MappingEntry(new CodePoint(380), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(381), Byte.valueOf((byte)2), new int[] { 382 }),
			new MappingEntry(new CodePoint(382), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(383), Byte.valueOf((byte)2), new int[] { 115 }),
			new MappingEntry(new CodePoint(384), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(385), Byte.valueOf((byte)2), new int[] { 595 }),
			new MappingEntry(new CodePoint(386), Byte.valueOf((byte)2), new int[] { 387 }),
			new MappingEntry(new CodePoint(387), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(388), Byte.valueOf((byte)2), new int[] { 389 }),
			new MappingEntry(new CodePoint(389), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(390), Byte.valueOf((byte)2), new int[] { 596 }),
			new MappingEntry(new CodePoint(391), Byte.valueOf((byte)2), new int[] { 392 }),
			new MappingEntry(new CodePoint(392), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(393), Byte.valueOf((byte)2), new int[] { 598 }),
			new MappingEntry(new CodePoint(394), Byte.valueOf((byte)2), new int[] { 599 }),
			new MappingEntry(new CodePoint(395), Byte.valueOf((byte)2), new int[] { 396 }),
			new MappingEntry(new CodePointRange(396, 397), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(398), Byte.valueOf((byte)2), new int[] { 477 }),
			new MappingEntry(new CodePoint(399), Byte.valueOf((byte)2), new int[] { 601 }),
			new MappingEntry(new CodePoint(400), Byte.valueOf((byte)2), new int[] { 603 }),
			new MappingEntry(new CodePoint(401), Byte.valueOf((byte)2), new int[] { 402 }),
			new MappingEntry(new CodePoint(402), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(403), Byte.valueOf((byte)2), new int[] { 608 }),
			new MappingEntry(new CodePoint(404), Byte.valueOf((byte)2), new int[] { 611 }),
			new MappingEntry(new CodePoint(405), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(406), Byte.valueOf((byte)2), new int[] { 617 }),
			new MappingEntry(new CodePoint(407), Byte.valueOf((byte)2), new int[] { 616 }),
			new MappingEntry(new CodePoint(408), Byte.valueOf((byte)2), new int[] { 409 }),
			new MappingEntry(new CodePointRange(409, 411), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(412), Byte.valueOf((byte)2), new int[] { 623 }),
			new MappingEntry(new CodePoint(413), Byte.valueOf((byte)2), new int[] { 626 }),
			new MappingEntry(new CodePoint(414), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(415), Byte.valueOf((byte)2), new int[] { 629 }),
			new MappingEntry(new CodePoint(416), Byte.valueOf((byte)2), new int[] { 417 }),
			new MappingEntry(new CodePoint(417), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(418), Byte.valueOf((byte)2), new int[] { 419 }),
			new MappingEntry(new CodePoint(419), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(420), Byte.valueOf((byte)2), new int[] { 421 }),
			new MappingEntry(new CodePoint(421), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(422), Byte.valueOf((byte)2), new int[] { 640 }),
			new MappingEntry(new CodePoint(423), Byte.valueOf((byte)2), new int[] { 424 }),
			new MappingEntry(new CodePoint(424), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(425), Byte.valueOf((byte)2), new int[] { 643 }),
			new MappingEntry(new CodePointRange(426, 427), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(428), Byte.valueOf((byte)2), new int[] { 429 }),
			new MappingEntry(new CodePoint(429), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(430), Byte.valueOf((byte)2), new int[] { 648 }),
			new MappingEntry(new CodePoint(431), Byte.valueOf((byte)2), new int[] { 432 }),
			new MappingEntry(new CodePoint(432), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(433), Byte.valueOf((byte)2), new int[] { 650 }),
			new MappingEntry(new CodePoint(434), Byte.valueOf((byte)2), new int[] { 651 }),
			new MappingEntry(new CodePoint(435), Byte.valueOf((byte)2), new int[] { 436 }),
			new MappingEntry(new CodePoint(436), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(437), Byte.valueOf((byte)2), new int[] { 438 }),
			new MappingEntry(new CodePoint(438), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(439), Byte.valueOf((byte)2), new int[] { 658 }),
			new MappingEntry(new CodePoint(440), Byte.valueOf((byte)2), new int[] { 441 }),
			new MappingEntry(new CodePointRange(441, 443), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(444), Byte.valueOf((byte)2), new int[] { 445 }),
			new MappingEntry(new CodePointRange(445, 451), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePointRange(452, 454), Byte.valueOf((byte)2), new int[] { 100, 382 }),
			new MappingEntry(new CodePointRange(455, 457), Byte.valueOf((byte)2), new int[] { 108, 106 }),
			new MappingEntry(new CodePointRange(458, 460), Byte.valueOf((byte)2), new int[] { 110, 106 }),
			new MappingEntry(new CodePoint(461), Byte.valueOf((byte)2), new int[] { 462 }),
			new MappingEntry(new CodePoint(462), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(463), Byte.valueOf((byte)2), new int[] { 464 }),
			new MappingEntry(new CodePoint(464), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(465), Byte.valueOf((byte)2), new int[] { 466 }),
			new MappingEntry(new CodePoint(466), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(467), Byte.valueOf((byte)2), new int[] { 468 }),
			new MappingEntry(new CodePoint(468), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(469), Byte.valueOf((byte)2), new int[] { 470 }),
			new MappingEntry(new CodePoint(470), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(471), Byte.valueOf((byte)2), new int[] { 472 }),
			new MappingEntry(new CodePoint(472), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(473), Byte.valueOf((byte)2), new int[] { 474 }),
			new MappingEntry(new CodePoint(474), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(475), Byte.valueOf((byte)2), new int[] { 476 }),
			new MappingEntry(new CodePointRange(476, 477), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(478), Byte.valueOf((byte)2), new int[] { 479 }),
			new MappingEntry(new CodePoint(479), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(480), Byte.valueOf((byte)2), new int[] { 481 }),
			new MappingEntry(new CodePoint(481), Byte.valueOf((byte)0)),
			new MappingEntry(new CodePoint(482), Byte.valueOf((byte)2), new int[] { 483 }),
			new MappingEntry(new CodePoint(483), Byte.valueOf((byte)0))
		};
	}
}
