/*
 * Builds a fixed table of 100 entries for CharTable, each pairing one integer key or an inclusive
 * key range with a byte tag and, for some entries, an int array. The createEntries override
 * allocates a new array on every call and fills slots 0 through 99 in ascending key order, so the
 * keys run from 127509 to 128535 with no gap or overlap. The entries use three constructor shapes:
 * a single key with tag 2 and an int array, a range with tag 4 and no array, and a key or range
 * with a primitive byte 0 followed by a boxed byte 0. How the entries are searched or cached is
 * decided in CharTable, not here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passing its own type as CharTable's type argument follows the self-referencing generic pattern;
 * the class adds no fields, so all of its content is the array returned below.
 */
class EmojiSymbols extends CharTable<EmojiSymbols> {
	/**
	 * Each call allocates its own array and entry objects, and nothing is kept in static state in
	 * this class, so two calls never hand back the same array.
	 */
	@Override
	protected MappingEntry[] createEntries() {
		// The length is fixed at 100 to match the highest index written, 99; adding an entry
		// without enlarging the array throws ArrayIndexOutOfBoundsException, and removing one
		// without shrinking it leaves a trailing null slot.
		MappingEntry[] entries = new MappingEntry[100];
		// Entries 0 to 38 each cover one key, 127509 through 127547 in steps of one, all tagged 2
		// with a one-element array; the array values follow no ascending order, unlike the keys.
		entries[0] = new MappingEntry(new CodePoint(127509), Byte.valueOf((byte) 2), new int[] { 22810 });
		entries[1] = new MappingEntry(new CodePoint(127510), Byte.valueOf((byte) 2), new int[] { 35299 });
		entries[2] = new MappingEntry(new CodePoint(127511), Byte.valueOf((byte) 2), new int[] { 22825 });
		entries[3] = new MappingEntry(new CodePoint(127512), Byte.valueOf((byte) 2), new int[] { 20132 });
		entries[4] = new MappingEntry(new CodePoint(127513), Byte.valueOf((byte) 2), new int[] { 26144 });
		entries[5] = new MappingEntry(new CodePoint(127514), Byte.valueOf((byte) 2), new int[] { 28961 });
		entries[6] = new MappingEntry(new CodePoint(127515), Byte.valueOf((byte) 2), new int[] { 26009 });
		entries[7] = new MappingEntry(new CodePoint(127516), Byte.valueOf((byte) 2), new int[] { 21069 });
		entries[8] = new MappingEntry(new CodePoint(127517), Byte.valueOf((byte) 2), new int[] { 24460 });
		entries[9] = new MappingEntry(new CodePoint(127518), Byte.valueOf((byte) 2), new int[] { 20877 });
		entries[10] = new MappingEntry(new CodePoint(127519), Byte.valueOf((byte) 2), new int[] { 26032 });
		entries[11] = new MappingEntry(new CodePoint(127520), Byte.valueOf((byte) 2), new int[] { 21021 });
		entries[12] = new MappingEntry(new CodePoint(127521), Byte.valueOf((byte) 2), new int[] { 32066 });
		entries[13] = new MappingEntry(new CodePoint(127522), Byte.valueOf((byte) 2), new int[] { 29983 });
		entries[14] = new MappingEntry(new CodePoint(127523), Byte.valueOf((byte) 2), new int[] { 36009 });
		entries[15] = new MappingEntry(new CodePoint(127524), Byte.valueOf((byte) 2), new int[] { 22768 });
		entries[16] = new MappingEntry(new CodePoint(127525), Byte.valueOf((byte) 2), new int[] { 21561 });
		entries[17] = new MappingEntry(new CodePoint(127526), Byte.valueOf((byte) 2), new int[] { 28436 });
		entries[18] = new MappingEntry(new CodePoint(127527), Byte.valueOf((byte) 2), new int[] { 25237 });
		entries[19] = new MappingEntry(new CodePoint(127528), Byte.valueOf((byte) 2), new int[] { 25429 });
		entries[20] = new MappingEntry(new CodePoint(127529), Byte.valueOf((byte) 2), new int[] { 19968 });
		entries[21] = new MappingEntry(new CodePoint(127530), Byte.valueOf((byte) 2), new int[] { 19977 });
		entries[22] = new MappingEntry(new CodePoint(127531), Byte.valueOf((byte) 2), new int[] { 36938 });
		entries[23] = new MappingEntry(new CodePoint(127532), Byte.valueOf((byte) 2), new int[] { 24038 });
		entries[24] = new MappingEntry(new CodePoint(127533), Byte.valueOf((byte) 2), new int[] { 20013 });
		entries[25] = new MappingEntry(new CodePoint(127534), Byte.valueOf((byte) 2), new int[] { 21491 });
		entries[26] = new MappingEntry(new CodePoint(127535), Byte.valueOf((byte) 2), new int[] { 25351 });
		entries[27] = new MappingEntry(new CodePoint(127536), Byte.valueOf((byte) 2), new int[] { 36208 });
		entries[28] = new MappingEntry(new CodePoint(127537), Byte.valueOf((byte) 2), new int[] { 25171 });
		entries[29] = new MappingEntry(new CodePoint(127538), Byte.valueOf((byte) 2), new int[] { 31105 });
		entries[30] = new MappingEntry(new CodePoint(127539), Byte.valueOf((byte) 2), new int[] { 31354 });
		entries[31] = new MappingEntry(new CodePoint(127540), Byte.valueOf((byte) 2), new int[] { 21512 });
		entries[32] = new MappingEntry(new CodePoint(127541), Byte.valueOf((byte) 2), new int[] { 28288 });
		entries[33] = new MappingEntry(new CodePoint(127542), Byte.valueOf((byte) 2), new int[] { 26377 });
		entries[34] = new MappingEntry(new CodePoint(127543), Byte.valueOf((byte) 2), new int[] { 26376 });
		entries[35] = new MappingEntry(new CodePoint(127544), Byte.valueOf((byte) 2), new int[] { 30003 });
		entries[36] = new MappingEntry(new CodePoint(127545), Byte.valueOf((byte) 2), new int[] { 21106 });
		entries[37] = new MappingEntry(new CodePoint(127546), Byte.valueOf((byte) 2), new int[] { 21942 });
		entries[38] = new MappingEntry(new CodePoint(127547), Byte.valueOf((byte) 2), new int[] { 37197 });
		// A range entry here takes only the tag 4 and no array; with both bounds included, 127548
		// to 127551 covers four keys and closes the gap between the single key 127547 above and
		// 127552 below.
		entries[39] = new MappingEntry(new CodePointRange(127548, 127551), Byte.valueOf((byte) 4));
		// Entries 40 to 48 use three-element arrays that all start with 12308 and end with 12309,
		// with only the middle value changing from one key to the next.
		entries[40] = new MappingEntry(new CodePoint(127552), Byte.valueOf((byte) 2),
				new int[] { 12308, 26412, 12309 });
		entries[41] = new MappingEntry(new CodePoint(127553), Byte.valueOf((byte) 2),
				new int[] { 12308, 19977, 12309 });
		entries[42] = new MappingEntry(new CodePoint(127554), Byte.valueOf((byte) 2),
				new int[] { 12308, 20108, 12309 });
		entries[43] = new MappingEntry(new CodePoint(127555), Byte.valueOf((byte) 2),
				new int[] { 12308, 23433, 12309 });
		entries[44] = new MappingEntry(new CodePoint(127556), Byte.valueOf((byte) 2),
				new int[] { 12308, 28857, 12309 });
		entries[45] = new MappingEntry(new CodePoint(127557), Byte.valueOf((byte) 2),
				new int[] { 12308, 25171, 12309 });
		entries[46] = new MappingEntry(new CodePoint(127558), Byte.valueOf((byte) 2),
				new int[] { 12308, 30423, 12309 });
		entries[47] = new MappingEntry(new CodePoint(127559), Byte.valueOf((byte) 2),
				new int[] { 12308, 21213, 12309 });
		entries[48] = new MappingEntry(new CodePoint(127560), Byte.valueOf((byte) 2),
				new int[] { 12308, 25943, 12309 });
		// Seven keys, 127561 to 127567, are tagged 4 like the earlier range; the two single
		// entries after it return to tag 2 with one-element arrays.
		entries[49] = new MappingEntry(new CodePointRange(127561, 127567), Byte.valueOf((byte) 4));
		entries[50] = new MappingEntry(new CodePoint(127568), Byte.valueOf((byte) 2), new int[] { 24471 });
		entries[51] = new MappingEntry(new CodePoint(127569), Byte.valueOf((byte) 2), new int[] { 21487 });
		// The widest tag 4 entry, 127570 to 127743 inclusive, spans 174 keys in one entry and ends
		// just before the first tag 0 range.
		entries[52] = new MappingEntry(new CodePointRange(127570, 127743), Byte.valueOf((byte) 4));
		// From here to the end every entry uses the two-byte constructor, a primitive 0 followed
		// by Byte.valueOf 0, with no array; neighbouring entries carry identical arguments and
		// differ only in where their bounds fall.
		entries[53] = new MappingEntry(new CodePointRange(127744, 127776), (byte) 0, Byte.valueOf((byte) 0));
		entries[54] = new MappingEntry(new CodePointRange(127777, 127788), (byte) 0, Byte.valueOf((byte) 0));
		entries[55] = new MappingEntry(new CodePointRange(127789, 127791), (byte) 0, Byte.valueOf((byte) 0));
		entries[56] = new MappingEntry(new CodePointRange(127792, 127797), (byte) 0, Byte.valueOf((byte) 0));
		entries[57] = new MappingEntry(new CodePoint(127798), (byte) 0, Byte.valueOf((byte) 0));
		entries[58] = new MappingEntry(new CodePointRange(127799, 127868), (byte) 0, Byte.valueOf((byte) 0));
		entries[59] = new MappingEntry(new CodePoint(127869), (byte) 0, Byte.valueOf((byte) 0));
		entries[60] = new MappingEntry(new CodePointRange(127870, 127871), (byte) 0, Byte.valueOf((byte) 0));
		entries[61] = new MappingEntry(new CodePointRange(127872, 127891), (byte) 0, Byte.valueOf((byte) 0));
		entries[62] = new MappingEntry(new CodePointRange(127892, 127903), (byte) 0, Byte.valueOf((byte) 0));
		entries[63] = new MappingEntry(new CodePointRange(127904, 127940), (byte) 0, Byte.valueOf((byte) 0));
		entries[64] = new MappingEntry(new CodePoint(127941), (byte) 0, Byte.valueOf((byte) 0));
		entries[65] = new MappingEntry(new CodePointRange(127942, 127946), (byte) 0, Byte.valueOf((byte) 0));
		entries[66] = new MappingEntry(new CodePointRange(127947, 127950), (byte) 0, Byte.valueOf((byte) 0));
		entries[67] = new MappingEntry(new CodePointRange(127951, 127955), (byte) 0, Byte.valueOf((byte) 0));
		entries[68] = new MappingEntry(new CodePointRange(127956, 127967), (byte) 0, Byte.valueOf((byte) 0));
		entries[69] = new MappingEntry(new CodePointRange(127968, 127984), (byte) 0, Byte.valueOf((byte) 0));
		entries[70] = new MappingEntry(new CodePointRange(127985, 127991), (byte) 0, Byte.valueOf((byte) 0));
		entries[71] = new MappingEntry(new CodePointRange(127992, 127999), (byte) 0, Byte.valueOf((byte) 0));
		entries[72] = new MappingEntry(new CodePointRange(128000, 128062), (byte) 0, Byte.valueOf((byte) 0));
		entries[73] = new MappingEntry(new CodePoint(128063), (byte) 0, Byte.valueOf((byte) 0));
		entries[74] = new MappingEntry(new CodePoint(128064), (byte) 0, Byte.valueOf((byte) 0));
		entries[75] = new MappingEntry(new CodePoint(128065), (byte) 0, Byte.valueOf((byte) 0));
		// This range, 128066 to 128247, spans 182 keys, the largest of the tag 0 entries.
		entries[76] = new MappingEntry(new CodePointRange(128066, 128247), (byte) 0, Byte.valueOf((byte) 0));
		entries[77] = new MappingEntry(new CodePoint(128248), (byte) 0, Byte.valueOf((byte) 0));
		entries[78] = new MappingEntry(new CodePointRange(128249, 128252), (byte) 0, Byte.valueOf((byte) 0));
		entries[79] = new MappingEntry(new CodePointRange(128253, 128254), (byte) 0, Byte.valueOf((byte) 0));
		entries[80] = new MappingEntry(new CodePoint(128255), (byte) 0, Byte.valueOf((byte) 0));
		entries[81] = new MappingEntry(new CodePointRange(128256, 128317), (byte) 0, Byte.valueOf((byte) 0));
		entries[82] = new MappingEntry(new CodePointRange(128318, 128319), (byte) 0, Byte.valueOf((byte) 0));
		entries[83] = new MappingEntry(new CodePointRange(128320, 128323), (byte) 0, Byte.valueOf((byte) 0));
		entries[84] = new MappingEntry(new CodePointRange(128324, 128330), (byte) 0, Byte.valueOf((byte) 0));
		entries[85] = new MappingEntry(new CodePointRange(128331, 128335), (byte) 0, Byte.valueOf((byte) 0));
		entries[86] = new MappingEntry(new CodePointRange(128336, 128359), (byte) 0, Byte.valueOf((byte) 0));
		entries[87] = new MappingEntry(new CodePointRange(128360, 128377), (byte) 0, Byte.valueOf((byte) 0));
		entries[88] = new MappingEntry(new CodePoint(128378), (byte) 0, Byte.valueOf((byte) 0));
		entries[89] = new MappingEntry(new CodePointRange(128379, 128419), (byte) 0, Byte.valueOf((byte) 0));
		entries[90] = new MappingEntry(new CodePoint(128420), (byte) 0, Byte.valueOf((byte) 0));
		entries[91] = new MappingEntry(new CodePointRange(128421, 128506), (byte) 0, Byte.valueOf((byte) 0));
		entries[92] = new MappingEntry(new CodePointRange(128507, 128511), (byte) 0, Byte.valueOf((byte) 0));
		entries[93] = new MappingEntry(new CodePoint(128512), (byte) 0, Byte.valueOf((byte) 0));
		entries[94] = new MappingEntry(new CodePointRange(128513, 128528), (byte) 0, Byte.valueOf((byte) 0));
		entries[95] = new MappingEntry(new CodePoint(128529), (byte) 0, Byte.valueOf((byte) 0));
		entries[96] = new MappingEntry(new CodePointRange(128530, 128532), (byte) 0, Byte.valueOf((byte) 0));
		entries[97] = new MappingEntry(new CodePoint(128533), (byte) 0, Byte.valueOf((byte) 0));
		entries[98] = new MappingEntry(new CodePoint(128534), (byte) 0, Byte.valueOf((byte) 0));
		// The last entry is the single key 128535, so any key above it falls outside this table;
		// what a lookup does for such keys is not decided here.
		entries[99] = new MappingEntry(new CodePoint(128535), (byte) 0, Byte.valueOf((byte) 0));
		// Every index from 0 to 99 has been assigned by this point, so the returned array holds no
		// null slot.
		return entries;
	}
}
