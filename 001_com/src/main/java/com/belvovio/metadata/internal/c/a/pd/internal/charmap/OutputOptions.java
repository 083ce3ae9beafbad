/*
 * Supplies one fixed slice of a character mapping table: 100 consecutive code points, 12081
 * through 12180, each paired with a status byte and a target sequence. The class adds no state of
 * its own. Its only behavior is the createEntries override, which builds the whole slice as an
 * array of MappingEntry objects and returns it to its caller. Every entry in this slice has the
 * same shape: a single CodePoint, status byte 2, and a one-element target array. Both the source
 * code points and their targets rise strictly from the first entry to the last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, and it passes itself as IntegerCollection's type argument, which binds the base
 * to this concrete table type. It declares no fields, so two instances can differ only through
 * whatever the base class holds, never through anything defined here.
 */
class OutputOptions extends IntegerCollection<OutputOptions> {
	
	// Mapping table for code points 12081-12180.
	@Override
	protected MappingEntry[] createEntries() {
		// Each call allocates a new array and new MappingEntry objects, so no two callers receive
		// the same mutable array from this method. Every entry wraps one CodePoint; this slice
		// never uses a range. Byte.valueOf((byte)2) returns the cached Byte for that value, so all
		// 100 entries share one boxed status object, while each keeps its own one-element int
		// array. For example, the first entry sends 12081 to { 24062 } and the last sends 12180 to
		// { 35328 }. The entries run in ascending source order with no gap, and each target is
		// larger than the one before it.
		return new MappingEntry[] {
			new MappingEntry(new CodePoint(12081), Byte.valueOf((byte)2), new int[] { 24062 }),
			new MappingEntry(new CodePoint(12082), Byte.valueOf((byte)2), new int[] { 24178 }),
			new MappingEntry(new CodePoint(12083), Byte.valueOf((byte)2), new int[] { 24186 }),
			new MappingEntry(new CodePoint(12084), Byte.valueOf((byte)2), new int[] { 24191 }),
			new MappingEntry(new CodePoint(12085), Byte.valueOf((byte)2), new int[] { 24308 }),
			new MappingEntry(new CodePoint(12086), Byte.valueOf((byte)2), new int[] { 24318 }),
			new MappingEntry(new CodePoint(12087), Byte.valueOf((byte)2), new int[] { 24331 }),
			new MappingEntry(new CodePoint(12088), Byte.valueOf((byte)2), new int[] { 24339 }),
			new MappingEntry(new CodePoint(12089), Byte.valueOf((byte)2), new int[] { 24400 }),
			new MappingEntry(new CodePoint(12090), Byte.valueOf((byte)2), new int[] { 24417 }),
			new MappingEntry(new CodePoint(12091), Byte.valueOf((byte)2), new int[] { 24435 }),
			new MappingEntry(new CodePoint(12092), Byte.valueOf((byte)2), new int[] { 24515 }),
			new MappingEntry(new CodePoint(12093), Byte.valueOf((byte)2), new int[] { 25096 }),
			new MappingEntry(new CodePoint(12094), Byte.valueOf((byte)2), new int[] { 25142 }),
			new MappingEntry(new CodePoint(12095), Byte.valueOf((byte)2), new int[] { 25163 }),
			new MappingEntry(new CodePoint(12096), Byte.valueOf((byte)2), new int[] { 25903 }),
			new MappingEntry(new CodePoint(12097), Byte.valueOf((byte)2), new int[] { 25908 }),
			new MappingEntry(new CodePoint(12098), Byte.valueOf((byte)2), new int[] { 25991 }),
			new MappingEntry(new CodePoint(12099), Byte.valueOf((byte)2), new int[] { 26007 }),
			new MappingEntry(new CodePoint(12100), Byte.valueOf((byte)2), new int[] { 26020 }),
			new MappingEntry(new CodePoint(12101), Byte.valueOf((byte)2), new int[] { 26041 }),
			new MappingEntry(new CodePoint(12102), Byte.valueOf((byte)2), new int[] { 26080 }),
			new MappingEntry(new CodePoint(12103), Byte.valueOf((byte)2), new int[] { 26085 }),
			new MappingEntry(new CodePoint(12104), Byte.valueOf((byte)2), new int[] { 26352 }),
			new MappingEntry(new CodePoint(12105), Byte.valueOf((byte)2), new int[] { 26376 }),
			new MappingEntry(new CodePoint(12106), Byte.valueOf((byte)2), new int[] { 26408 }),
			new MappingEntry(new CodePoint(12107), Byte.valueOf((byte)2), new int[] { 27424 }),
			new MappingEntry(new CodePoint(12108), Byte.valueOf((byte)2), new int[] { 27490 }),
			new MappingEntry(new CodePoint(12109), Byte.valueOf((byte)2), new int[] { 27513 }),
			new MappingEntry(new CodePoint(12110), Byte.valueOf((byte)2), new int[] { 27571 }),
			new MappingEntry(new CodePoint(12111), Byte.valueOf((byte)2), new int[] { 27595 }),
			new MappingEntry(new CodePoint(12112), Byte.valueOf((byte)2), new int[] { 27604 }),
			new MappingEntry(new CodePoint(12113), Byte.valueOf((byte)2), new int[] { 27611 }),
			new MappingEntry(new CodePoint(12114), Byte.valueOf((byte)2), new int[] { 27663 }),
			new MappingEntry(new CodePoint(12115), Byte.valueOf((byte)2), new int[] { 27668 }),
			new MappingEntry(new CodePoint(12116), Byte.valueOf((byte)2), new int[] { 27700 }),
			new MappingEntry(new CodePoint(12117), Byte.valueOf((byte)2), new int[] { 28779 }),
			new MappingEntry(new CodePoint(12118), Byte.valueOf((byte)2), new int[] { 29226 }),
			new MappingEntry(new CodePoint(12119), Byte.valueOf((byte)2), new int[] { 29238 }),
			new MappingEntry(new CodePoint(12120), Byte.valueOf((byte)2), new int[] { 29243 }),
			new MappingEntry(new CodePoint(12121), Byte.valueOf((byte)2), new int[] { 29247 }),
			new MappingEntry(new CodePoint(12122), Byte.valueOf((byte)2), new int[] { 29255 }),
			new MappingEntry(new CodePoint(12123), Byte.valueOf((byte)2), new int[] { 29273 }),
			new MappingEntry(new CodePoint(12124), Byte.valueOf((byte)2), new int[] { 29275 }),
			new MappingEntry(new CodePoint(12125), Byte.valueOf((byte)2), new int[] { 29356 }),
			new MappingEntry(new CodePoint(12126), Byte.valueOf((byte)2), new int[] { 29572 }),
			new MappingEntry(new CodePoint(12127), Byte.valueOf((byte)2), new int[] { 29577 }),
			new MappingEntry(new CodePoint(12128), Byte.valueOf((byte)2), new int[] { 29916 }),
			new MappingEntry(new CodePoint(12129), Byte.valueOf((byte)2), new int[] { 29926 }),
			new MappingEntry(new CodePoint(12130), Byte.valueOf((byte)2), new int[] { 29976 }),
			new MappingEntry(new CodePoint(12131), Byte.valueOf((byte)2), new int[] { 29983 }),
			new MappingEntry(new CodePoint(12132), Byte.valueOf((byte)2), new int[] { 29992 }),
			new MappingEntry(new CodePoint(12133), Byte.valueOf((byte)2), new int[] { 30000 }),
			new MappingEntry(new CodePoint(12134), Byte.valueOf((byte)2), new int[] { 30091 }),
			new MappingEntry(new CodePoint(12135), Byte.valueOf((byte)2), new int[] { 30098 }),
			new MappingEntry(new CodePoint(12136), Byte.valueOf((byte)2), new int[] { 30326 }),
			new MappingEntry(new CodePoint(12137), Byte.valueOf((byte)2), new int[] { 30333 }),
			new MappingEntry(new CodePoint(12138), Byte.valueOf((byte)2), new int[] { 30382 }),
			new MappingEntry(new CodePoint(12139), Byte.valueOf((byte)2), new int[] { 30399 }),
			new MappingEntry(new CodePoint(12140), Byte.valueOf((byte)2), new int[] { 30446 }),
			new MappingEntry(new CodePoint(12141), Byte.valueOf((byte)2), new int[] { 30683 }),
			new MappingEntry(new CodePoint(12142), Byte.valueOf((byte)2), new int[] { 30690 }),
			new MappingEntry(new CodePoint(12143), Byte.valueOf((byte)2), new int[] { 30707 }),
			new MappingEntry(new CodePoint(12144), Byte.valueOf((byte)2), new int[] { 31034 }),
			new MappingEntry(new CodePoint(12145), Byte.valueOf((byte)2), new int[] { 31160 }),
			new MappingEntry(new CodePoint(12146), Byte.valueOf((byte)2), new int[] { 31166 }),
			new MappingEntry(new CodePoint(12147), Byte.valueOf((byte)2), new int[] { 31348 }),
			new MappingEntry(new CodePoint(12148), Byte.valueOf((byte)2), new int[] { 31435 }),
			new MappingEntry(new CodePoint(12149), Byte.valueOf((byte)2), new int[] { 31481 }),
			new MappingEntry(new CodePoint(12150), Byte.valueOf((byte)2), new int[] { 31859 }),
			new MappingEntry(new CodePoint(12151), Byte.valueOf((byte)2), new int[] { 31992 }),
			new MappingEntry(new CodePoint(12152), Byte.valueOf((byte)2), new int[] { 32566 }),
			new MappingEntry(new CodePoint(12153), Byte.valueOf((byte)2), new int[] { 32593 }),
			new MappingEntry(new CodePoint(12154), Byte.valueOf((byte)2), new int[] { 32650 }),
			new MappingEntry(new CodePoint(12155), Byte.valueOf((byte)2), new int[] { 32701 }),
			new MappingEntry(new CodePoint(12156), Byte.valueOf((byte)2), new int[] { 32769 }),
			new MappingEntry(new CodePoint(12157), Byte.valueOf((byte)2), new int[] { 32780 }),
			new MappingEntry(new CodePoint(12158), Byte.valueOf((byte)2), new int[] { 32786 }),
			new MappingEntry(new CodePoint(12159), Byte.valueOf((byte)2), new int[] { 32819 }),
			new MappingEntry(new CodePoint(12160), Byte.valueOf((byte)2), new int[] { 32895 }),
			new MappingEntry(new CodePoint(12161), Byte.valueOf((byte)2), new int[] { 32905 }),
			new MappingEntry(new CodePoint(12162), Byte.valueOf((byte)2), new int[] { 33251 }),
			new MappingEntry(new CodePoint(12163), Byte.valueOf((byte)2), new int[] { 33258 }),
			new MappingEntry(new CodePoint(12164), Byte.valueOf((byte)2), new int[] { 33267 }),
			new MappingEntry(new CodePoint(12165), Byte.valueOf((byte)2), new int[] { 33276 }),
			new MappingEntry(new CodePoint(12166), Byte.valueOf((byte)2), new int[] { 33292 }),
			new MappingEntry(new CodePoint(12167), Byte.valueOf((byte)2), new int[] { 33307 }),
			new MappingEntry(new CodePoint(12168), Byte.valueOf((byte)2), new int[] { 33311 }),
			new MappingEntry(new CodePoint(12169), Byte.valueOf((byte)2), new int[] { 33390 }),
			new MappingEntry(new CodePoint(12170), Byte.valueOf((byte)2), new int[] { 33394 }),
			new MappingEntry(new CodePoint(12171), Byte.valueOf((byte)2), new int[] { 33400 }),
			new MappingEntry(new CodePoint(12172), Byte.valueOf((byte)2), new int[] { 34381 }),
			new MappingEntry(new CodePoint(12173), Byte.valueOf((byte)2), new int[] { 34411 }),
			new MappingEntry(new CodePoint(12174), Byte.valueOf((byte)2), new int[] { 34880 }),
			new MappingEntry(new CodePoint(12175), Byte.valueOf((byte)2), new int[] { 34892 }),
			new MappingEntry(new CodePoint(12176), Byte.valueOf((byte)2), new int[] { 34915 }),
			new MappingEntry(new CodePoint(12177), Byte.valueOf((byte)2), new int[] { 35198 }),
			new MappingEntry(new CodePoint(12178), Byte.valueOf((byte)2), new int[] { 35211 }),
			new MappingEntry(new CodePoint(12179), Byte.valueOf((byte)2), new int[] { 35282 }),
			new MappingEntry(new CodePoint(12180), Byte.valueOf((byte)2), new int[] { 35328 })
		};
	}
}
