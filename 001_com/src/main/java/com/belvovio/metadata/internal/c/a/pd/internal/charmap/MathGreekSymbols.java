/*
 * Builds a fixed table of 100 entries for CharTable that send each integer key from 120594 to
 * 120694 to a one-element int array, every entry tagged with the byte 2. The createEntries
 * override allocates a new array on every call and fills slots 0 through 99 in ascending key
 * order. All but one entry cover a single key; the entry for 120647 and 120648 covers both, which
 * is how 101 keys fit in 100 slots. The output values repeat in a cycle of 58 keys, so many keys
 * share one output and an output does not identify its key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Uses the same self-typed CharTable base as EmojiSymbols and, like it, declares no fields; all of
 * its content is the array returned below.
 */
class MathGreekSymbols extends CharTable<MathGreekSymbols> {
	/**
	 * Each call builds its own array and entry objects, and none of them is held in static state
	 * in this class.
	 */
	@Override
	protected MappingEntry[] createEntries() {
		// The length 100 equals the number of assignments, one per index 0 to 99; adding a key as
		// a new entry needs a larger array or throws ArrayIndexOutOfBoundsException, while
		// widening the range entry at index 53 does not.
		MappingEntry[] entries = new MappingEntry[100];
		// The cycle of 58 shows here: 120594 and 120652 both map to 967, as do 120626 and 120684,
		// and the two keys after each of them map to 968 and 969.
		entries[0] = new MappingEntry(new CodePoint(120594), Byte.valueOf((byte) 2), new int[] { 967 });
		entries[1] = new MappingEntry(new CodePoint(120595), Byte.valueOf((byte) 2), new int[] { 968 });
		entries[2] = new MappingEntry(new CodePoint(120596), Byte.valueOf((byte) 2), new int[] { 969 });
		// 120597 maps to 8706, a value outside the run of nearby outputs; the same value recurs at
		// 120655, 58 keys later, just as 8711 appears at both 120629 and 120687.
		entries[3] = new MappingEntry(new CodePoint(120597), Byte.valueOf((byte) 2), new int[] { 8706 });
		// Keys 120598 to 120603 repeat outputs that appear again in the longer run starting at
		// 120604, for example 949 both here and at 120608, so the table is many-to-one.
		entries[4] = new MappingEntry(new CodePoint(120598), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[5] = new MappingEntry(new CodePoint(120599), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[6] = new MappingEntry(new CodePoint(120600), Byte.valueOf((byte) 2), new int[] { 954 });
		entries[7] = new MappingEntry(new CodePoint(120601), Byte.valueOf((byte) 2), new int[] { 966 });
		entries[8] = new MappingEntry(new CodePoint(120602), Byte.valueOf((byte) 2), new int[] { 961 });
		entries[9] = new MappingEntry(new CodePoint(120603), Byte.valueOf((byte) 2), new int[] { 960 });
		// From 120604 the outputs climb by one per key, 945 at 120604 up to 961 at 120620, so
		// within that stretch the output is 945 plus the key minus 120604; for 120610 that gives
		// 951.
		entries[10] = new MappingEntry(new CodePoint(120604), Byte.valueOf((byte) 2), new int[] { 945 });
		entries[11] = new MappingEntry(new CodePoint(120605), Byte.valueOf((byte) 2), new int[] { 946 });
		entries[12] = new MappingEntry(new CodePoint(120606), Byte.valueOf((byte) 2), new int[] { 947 });
		entries[13] = new MappingEntry(new CodePoint(120607), Byte.valueOf((byte) 2), new int[] { 948 });
		entries[14] = new MappingEntry(new CodePoint(120608), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[15] = new MappingEntry(new CodePoint(120609), Byte.valueOf((byte) 2), new int[] { 950 });
		entries[16] = new MappingEntry(new CodePoint(120610), Byte.valueOf((byte) 2), new int[] { 951 });
		entries[17] = new MappingEntry(new CodePoint(120611), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[18] = new MappingEntry(new CodePoint(120612), Byte.valueOf((byte) 2), new int[] { 953 });
		entries[19] = new MappingEntry(new CodePoint(120613), Byte.valueOf((byte) 2), new int[] { 954 });
		entries[20] = new MappingEntry(new CodePoint(120614), Byte.valueOf((byte) 2), new int[] { 955 });
		entries[21] = new MappingEntry(new CodePoint(120615), Byte.valueOf((byte) 2), new int[] { 956 });
		entries[22] = new MappingEntry(new CodePoint(120616), Byte.valueOf((byte) 2), new int[] { 957 });
		entries[23] = new MappingEntry(new CodePoint(120617), Byte.valueOf((byte) 2), new int[] { 958 });
		entries[24] = new MappingEntry(new CodePoint(120618), Byte.valueOf((byte) 2), new int[] { 959 });
		entries[25] = new MappingEntry(new CodePoint(120619), Byte.valueOf((byte) 2), new int[] { 960 });
		entries[26] = new MappingEntry(new CodePoint(120620), Byte.valueOf((byte) 2), new int[] { 961 });
		// 120621 maps to 952 rather than continuing the step of one; the run resumes with 963 at
		// 120622, and the same pattern appears 58 keys later at 120679 and 120680.
		entries[27] = new MappingEntry(new CodePoint(120621), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[28] = new MappingEntry(new CodePoint(120622), Byte.valueOf((byte) 2), new int[] { 963 });
		entries[29] = new MappingEntry(new CodePoint(120623), Byte.valueOf((byte) 2), new int[] { 964 });
		entries[30] = new MappingEntry(new CodePoint(120624), Byte.valueOf((byte) 2), new int[] { 965 });
		entries[31] = new MappingEntry(new CodePoint(120625), Byte.valueOf((byte) 2), new int[] { 966 });
		entries[32] = new MappingEntry(new CodePoint(120626), Byte.valueOf((byte) 2), new int[] { 967 });
		entries[33] = new MappingEntry(new CodePoint(120627), Byte.valueOf((byte) 2), new int[] { 968 });
		entries[34] = new MappingEntry(new CodePoint(120628), Byte.valueOf((byte) 2), new int[] { 969 });
		entries[35] = new MappingEntry(new CodePoint(120629), Byte.valueOf((byte) 2), new int[] { 8711 });
		entries[36] = new MappingEntry(new CodePoint(120630), Byte.valueOf((byte) 2), new int[] { 945 });
		entries[37] = new MappingEntry(new CodePoint(120631), Byte.valueOf((byte) 2), new int[] { 946 });
		entries[38] = new MappingEntry(new CodePoint(120632), Byte.valueOf((byte) 2), new int[] { 947 });
		entries[39] = new MappingEntry(new CodePoint(120633), Byte.valueOf((byte) 2), new int[] { 948 });
		entries[40] = new MappingEntry(new CodePoint(120634), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[41] = new MappingEntry(new CodePoint(120635), Byte.valueOf((byte) 2), new int[] { 950 });
		entries[42] = new MappingEntry(new CodePoint(120636), Byte.valueOf((byte) 2), new int[] { 951 });
		entries[43] = new MappingEntry(new CodePoint(120637), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[44] = new MappingEntry(new CodePoint(120638), Byte.valueOf((byte) 2), new int[] { 953 });
		entries[45] = new MappingEntry(new CodePoint(120639), Byte.valueOf((byte) 2), new int[] { 954 });
		entries[46] = new MappingEntry(new CodePoint(120640), Byte.valueOf((byte) 2), new int[] { 955 });
		entries[47] = new MappingEntry(new CodePoint(120641), Byte.valueOf((byte) 2), new int[] { 956 });
		entries[48] = new MappingEntry(new CodePoint(120642), Byte.valueOf((byte) 2), new int[] { 957 });
		entries[49] = new MappingEntry(new CodePoint(120643), Byte.valueOf((byte) 2), new int[] { 958 });
		entries[50] = new MappingEntry(new CodePoint(120644), Byte.valueOf((byte) 2), new int[] { 959 });
		entries[51] = new MappingEntry(new CodePoint(120645), Byte.valueOf((byte) 2), new int[] { 960 });
		entries[52] = new MappingEntry(new CodePoint(120646), Byte.valueOf((byte) 2), new int[] { 961 });
		// This is the only range entry in this table: with both bounds included it gives 120647
		// and 120648 the same output 963, while the matching pair in the stretch from 120604,
		// 120621 and 120622, gets 952 and 963 from two single entries.
		entries[53] = new MappingEntry(new CodePointRange(120647, 120648), Byte.valueOf((byte) 2),
				new int[] { 963 });
		entries[54] = new MappingEntry(new CodePoint(120649), Byte.valueOf((byte) 2), new int[] { 964 });
		entries[55] = new MappingEntry(new CodePoint(120650), Byte.valueOf((byte) 2), new int[] { 965 });
		entries[56] = new MappingEntry(new CodePoint(120651), Byte.valueOf((byte) 2), new int[] { 966 });
		entries[57] = new MappingEntry(new CodePoint(120652), Byte.valueOf((byte) 2), new int[] { 967 });
		entries[58] = new MappingEntry(new CodePoint(120653), Byte.valueOf((byte) 2), new int[] { 968 });
		entries[59] = new MappingEntry(new CodePoint(120654), Byte.valueOf((byte) 2), new int[] { 969 });
		entries[60] = new MappingEntry(new CodePoint(120655), Byte.valueOf((byte) 2), new int[] { 8706 });
		entries[61] = new MappingEntry(new CodePoint(120656), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[62] = new MappingEntry(new CodePoint(120657), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[63] = new MappingEntry(new CodePoint(120658), Byte.valueOf((byte) 2), new int[] { 954 });
		entries[64] = new MappingEntry(new CodePoint(120659), Byte.valueOf((byte) 2), new int[] { 966 });
		entries[65] = new MappingEntry(new CodePoint(120660), Byte.valueOf((byte) 2), new int[] { 961 });
		entries[66] = new MappingEntry(new CodePoint(120661), Byte.valueOf((byte) 2), new int[] { 960 });
		entries[67] = new MappingEntry(new CodePoint(120662), Byte.valueOf((byte) 2), new int[] { 945 });
		entries[68] = new MappingEntry(new CodePoint(120663), Byte.valueOf((byte) 2), new int[] { 946 });
		entries[69] = new MappingEntry(new CodePoint(120664), Byte.valueOf((byte) 2), new int[] { 947 });
		entries[70] = new MappingEntry(new CodePoint(120665), Byte.valueOf((byte) 2), new int[] { 948 });
		entries[71] = new MappingEntry(new CodePoint(120666), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[72] = new MappingEntry(new CodePoint(120667), Byte.valueOf((byte) 2), new int[] { 950 });
		entries[73] = new MappingEntry(new CodePoint(120668), Byte.valueOf((byte) 2), new int[] { 951 });
		entries[74] = new MappingEntry(new CodePoint(120669), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[75] = new MappingEntry(new CodePoint(120670), Byte.valueOf((byte) 2), new int[] { 953 });
		entries[76] = new MappingEntry(new CodePoint(120671), Byte.valueOf((byte) 2), new int[] { 954 });
		entries[77] = new MappingEntry(new CodePoint(120672), Byte.valueOf((byte) 2), new int[] { 955 });
		entries[78] = new MappingEntry(new CodePoint(120673), Byte.valueOf((byte) 2), new int[] { 956 });
		entries[79] = new MappingEntry(new CodePoint(120674), Byte.valueOf((byte) 2), new int[] { 957 });
		entries[80] = new MappingEntry(new CodePoint(120675), Byte.valueOf((byte) 2), new int[] { 958 });
		entries[81] = new MappingEntry(new CodePoint(120676), Byte.valueOf((byte) 2), new int[] { 959 });
		entries[82] = new MappingEntry(new CodePoint(120677), Byte.valueOf((byte) 2), new int[] { 960 });
		entries[83] = new MappingEntry(new CodePoint(120678), Byte.valueOf((byte) 2), new int[] { 961 });
		entries[84] = new MappingEntry(new CodePoint(120679), Byte.valueOf((byte) 2), new int[] { 952 });
		entries[85] = new MappingEntry(new CodePoint(120680), Byte.valueOf((byte) 2), new int[] { 963 });
		entries[86] = new MappingEntry(new CodePoint(120681), Byte.valueOf((byte) 2), new int[] { 964 });
		entries[87] = new MappingEntry(new CodePoint(120682), Byte.valueOf((byte) 2), new int[] { 965 });
		entries[88] = new MappingEntry(new CodePoint(120683), Byte.valueOf((byte) 2), new int[] { 966 });
		entries[89] = new MappingEntry(new CodePoint(120684), Byte.valueOf((byte) 2), new int[] { 967 });
		entries[90] = new MappingEntry(new CodePoint(120685), Byte.valueOf((byte) 2), new int[] { 968 });
		entries[91] = new MappingEntry(new CodePoint(120686), Byte.valueOf((byte) 2), new int[] { 969 });
		entries[92] = new MappingEntry(new CodePoint(120687), Byte.valueOf((byte) 2), new int[] { 8711 });
		// The table ends partway through a new climb: 120688 to 120694 map to 945 through 951, the
		// same outputs as 120630 to 120636 exactly 58 keys earlier.
		entries[93] = new MappingEntry(new CodePoint(120688), Byte.valueOf((byte) 2), new int[] { 945 });
		entries[94] = new MappingEntry(new CodePoint(120689), Byte.valueOf((byte) 2), new int[] { 946 });
		entries[95] = new MappingEntry(new CodePoint(120690), Byte.valueOf((byte) 2), new int[] { 947 });
		entries[96] = new MappingEntry(new CodePoint(120691), Byte.valueOf((byte) 2), new int[] { 948 });
		entries[97] = new MappingEntry(new CodePoint(120692), Byte.valueOf((byte) 2), new int[] { 949 });
		entries[98] = new MappingEntry(new CodePoint(120693), Byte.valueOf((byte) 2), new int[] { 950 });
		// The last key is 120694, so a key such as 120695 is not covered by any entry of this
		// table.
		entries[99] = new MappingEntry(new CodePoint(120694), Byte.valueOf((byte) 2), new int[] { 951 });
		// Every index from 0 to 99 is assigned before this return, so the array holds no null
		// slot.
		return entries;
	}
}
