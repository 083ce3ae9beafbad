/*
 * Supplies a fixed table of 100 MappingEntry objects whose keys cover every integer from 64197 to
 * 64387 once, in ascending order, with no gaps or overlaps when both ends of each CodePointRange
 * are counted. Some keys are single CodePoint objects, while others are CodePointRange spans that
 * share one entry. Entries carry one of four flag bytes: 0, 2, 4 or 6. Those with flag 2 or 6 also
 * carry an int array of one to three values, and those with 0 or 4 carry none. The class keeps no
 * state, and createEntries rebuilds the whole array on each call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Uses the same self-typed CharTable pattern as CjkCompatibilityMappings and overrides only
 * createEntries.
 */
class PresentationFormMappings extends CharTable<PresentationFormMappings> {
  @Override
  protected MappingEntry[] createEntries() {
    // All 100 slots, 0 through 99, are assigned below. The length must change together with the
    // count of entries, or a slot stays null or an assignment overflows the array.
    MappingEntry[] entries = new MappingEntry[100];
    // Entries 0 through 20 are the single keys 64197 to 64217, each with flag 2 and a one-element
    // array.
    entries[0] = new MappingEntry(new CodePoint(64197), (byte)2, new int[] {
          37494 });
    entries[1] = new MappingEntry(new CodePoint(64198), (byte)2, new int[] {
          38524 });
    entries[2] = new MappingEntry(new CodePoint(64199), (byte)2, new int[] {
          38627 });
    entries[3] = new MappingEntry(new CodePoint(64200), (byte)2, new int[] {
          38742 });
    entries[4] = new MappingEntry(new CodePoint(64201), (byte)2, new int[] {
          38875 });
    entries[5] = new MappingEntry(new CodePoint(64202), (byte)2, new int[] {
          38911 });
    entries[6] = new MappingEntry(new CodePoint(64203), (byte)2, new int[] {
          38923 });
    entries[7] = new MappingEntry(new CodePoint(64204), (byte)2, new int[] {
          38971 });
    entries[8] = new MappingEntry(new CodePoint(64205), (byte)2, new int[] {
          39698 });
    entries[9] = new MappingEntry(new CodePoint(64206), (byte)2, new int[] {
          40860 });
    // This value exceeds 65535, as do 141380, 144341, 152137, 154832 and 163539 below, so none of
    // them fits in one Java char. The int arrays hold them whole, and turning one into a String
    // takes two chars, as Character.toChars produces.
    entries[10] = new MappingEntry(new CodePoint(64207), (byte)2, new int[] {
          141386 });
    entries[11] = new MappingEntry(new CodePoint(64208), (byte)2, new int[] {
          141380 });
    entries[12] = new MappingEntry(new CodePoint(64209), (byte)2, new int[] {
          144341 });
    // Values are not monotonic: 144341 at index 12 is followed by 15261 at index 13.
    entries[13] = new MappingEntry(new CodePoint(64210), (byte)2, new int[] {
          15261 });
    entries[14] = new MappingEntry(new CodePoint(64211), (byte)2, new int[] {
          16408 });
    entries[15] = new MappingEntry(new CodePoint(64212), (byte)2, new int[] {
          16441 });
    entries[16] = new MappingEntry(new CodePoint(64213), (byte)2, new int[] {
          152137 });
    entries[17] = new MappingEntry(new CodePoint(64214), (byte)2, new int[] {
          154832 });
    entries[18] = new MappingEntry(new CodePoint(64215), (byte)2, new int[] {
          163539 });
    entries[19] = new MappingEntry(new CodePoint(64216), (byte)2, new int[] {
          40771 });
    entries[20] = new MappingEntry(new CodePoint(64217), (byte)2, new int[] {
          40846 });
    // This one range covers 64255 - 64218 + 1 = 38 keys with flag 4 and no value array. It begins
    // one past entry 20's key 64217 and ends one below entry 22's key 64256, which keeps the key
    // sequence contiguous.
    entries[21] = new MappingEntry(new CodePointRange(64218, 64255), (byte)4);
    // Multi-value arrays start here: key 64256 maps to the pair 102, 102, and entries 25 and 26
    // below carry three values each.
    entries[22] = new MappingEntry(new CodePoint(64256), (byte)2, new int[] {
          102, 102 });
    entries[23] = new MappingEntry(new CodePoint(64257), (byte)2, new int[] {
          102, 105 });
    entries[24] = new MappingEntry(new CodePoint(64258), (byte)2, new int[] {
          102, 108 });
    entries[25] = new MappingEntry(new CodePoint(64259), (byte)2, new int[] {
          102, 102, 105 });
    entries[26] = new MappingEntry(new CodePoint(64260), (byte)2, new int[] {
          102, 102, 108 });
    // A range with a value array: keys 64261 and 64262 are covered by this one MappingEntry object
    // and so share the same two-element array {115, 116}.
    entries[27] = new MappingEntry(new CodePointRange(64261, 64262), (byte)2, new int[] {
          115, 116 });
    // A flag-4 range of 64274 - 64263 + 1 = 12 keys, again without values.
    entries[28] = new MappingEntry(new CodePointRange(64263, 64274), (byte)4);
    entries[29] = new MappingEntry(new CodePoint(64275), (byte)2, new int[] {
          1396, 1398 });
    entries[30] = new MappingEntry(new CodePoint(64276), (byte)2, new int[] {
          1396, 1381 });
    entries[31] = new MappingEntry(new CodePoint(64277), (byte)2, new int[] {
          1396, 1387 });
    entries[32] = new MappingEntry(new CodePoint(64278), (byte)2, new int[] {
          1406, 1398 });
    entries[33] = new MappingEntry(new CodePoint(64279), (byte)2, new int[] {
          1396, 1389 });
    entries[34] = new MappingEntry(new CodePointRange(64280, 64284), (byte)4);
    entries[35] = new MappingEntry(new CodePoint(64285), (byte)2, new int[] {
          1497, 1460 });
    // This is the only flag-0 entry in the table. Like the flag-4 entries, it is built with the
    // two-argument constructor and so has no value array.
    entries[36] = new MappingEntry(new CodePoint(64286), (byte)0);
    // Single keys resume here: entries 35 through 85 walk 64285 to 64335 one key per slot, with
    // the flag-4 single keys interleaved among the flag-2 ones.
    entries[37] = new MappingEntry(new CodePoint(64287), (byte)2, new int[] {
          1522, 1463 });
    entries[38] = new MappingEntry(new CodePoint(64288), (byte)2, new int[] {
          1506 });
    entries[39] = new MappingEntry(new CodePoint(64289), (byte)2, new int[] {
          1488 });
    entries[40] = new MappingEntry(new CodePoint(64290), (byte)2, new int[] {
          1491 });
    entries[41] = new MappingEntry(new CodePoint(64291), (byte)2, new int[] {
          1492 });
    entries[42] = new MappingEntry(new CodePoint(64292), (byte)2, new int[] {
          1499 });
    entries[43] = new MappingEntry(new CodePoint(64293), (byte)2, new int[] {
          1500 });
    entries[44] = new MappingEntry(new CodePoint(64294), (byte)2, new int[] {
          1501 });
    entries[45] = new MappingEntry(new CodePoint(64295), (byte)2, new int[] {
          1512 });
    entries[46] = new MappingEntry(new CodePoint(64296), (byte)2, new int[] {
          1514 });
    // This is the only flag-6 entry, yet it still carries a one-element value array, {43}, as the
    // flag-2 entries do.
    entries[47] = new MappingEntry(new CodePoint(64297), (byte)6, new int[] {
          43 });
    entries[48] = new MappingEntry(new CodePoint(64298), (byte)2, new int[] {
          1513, 1473 });
    entries[49] = new MappingEntry(new CodePoint(64299), (byte)2, new int[] {
          1513, 1474 });
    // Entries 25, 26, 50 and 51 are the only ones with three-value arrays.
    entries[50] = new MappingEntry(new CodePoint(64300), (byte)2, new int[] {
          1513, 1468, 1473 });
    entries[51] = new MappingEntry(new CodePoint(64301), (byte)2, new int[] {
          1513, 1468, 1474 });
    entries[52] = new MappingEntry(new CodePoint(64302), (byte)2, new int[] {
          1488, 1463 });
    entries[53] = new MappingEntry(new CodePoint(64303), (byte)2, new int[] {
          1488, 1464 });
    entries[54] = new MappingEntry(new CodePoint(64304), (byte)2, new int[] {
          1488, 1468 });
    entries[55] = new MappingEntry(new CodePoint(64305), (byte)2, new int[] {
          1489, 1468 });
    entries[56] = new MappingEntry(new CodePoint(64306), (byte)2, new int[] {
          1490, 1468 });
    entries[57] = new MappingEntry(new CodePoint(64307), (byte)2, new int[] {
          1491, 1468 });
    entries[58] = new MappingEntry(new CodePoint(64308), (byte)2, new int[] {
          1492, 1468 });
    entries[59] = new MappingEntry(new CodePoint(64309), (byte)2, new int[] {
          1493, 1468 });
    entries[60] = new MappingEntry(new CodePoint(64310), (byte)2, new int[] {
          1494, 1468 });
    // Flag-4 single keys appear here and at indices 67, 69, 72 and 75, each between flag-2
    // neighbours. Dropping one would leave a hole in the otherwise contiguous key sequence.
    entries[61] = new MappingEntry(new CodePoint(64311), (byte)4);
    entries[62] = new MappingEntry(new CodePoint(64312), (byte)2, new int[] {
          1496, 1468 });
    entries[63] = new MappingEntry(new CodePoint(64313), (byte)2, new int[] {
          1497, 1468 });
    entries[64] = new MappingEntry(new CodePoint(64314), (byte)2, new int[] {
          1498, 1468 });
    entries[65] = new MappingEntry(new CodePoint(64315), (byte)2, new int[] {
          1499, 1468 });
    entries[66] = new MappingEntry(new CodePoint(64316), (byte)2, new int[] {
          1500, 1468 });
    entries[67] = new MappingEntry(new CodePoint(64317), (byte)4);
    entries[68] = new MappingEntry(new CodePoint(64318), (byte)2, new int[] {
          1502, 1468 });
    entries[69] = new MappingEntry(new CodePoint(64319), (byte)4);
    entries[70] = new MappingEntry(new CodePoint(64320), (byte)2, new int[] {
          1504, 1468 });
    entries[71] = new MappingEntry(new CodePoint(64321), (byte)2, new int[] {
          1505, 1468 });
    entries[72] = new MappingEntry(new CodePoint(64322), (byte)4);
    entries[73] = new MappingEntry(new CodePoint(64323), (byte)2, new int[] {
          1507, 1468 });
    entries[74] = new MappingEntry(new CodePoint(64324), (byte)2, new int[] {
          1508, 1468 });
    entries[75] = new MappingEntry(new CodePoint(64325), (byte)4);
    entries[76] = new MappingEntry(new CodePoint(64326), (byte)2, new int[] {
          1510, 1468 });
    entries[77] = new MappingEntry(new CodePoint(64327), (byte)2, new int[] {
          1511, 1468 });
    entries[78] = new MappingEntry(new CodePoint(64328), (byte)2, new int[] {
          1512, 1468 });
    entries[79] = new MappingEntry(new CodePoint(64329), (byte)2, new int[] {
          1513, 1468 });
    entries[80] = new MappingEntry(new CodePoint(64330), (byte)2, new int[] {
          1514, 1468 });
    entries[81] = new MappingEntry(new CodePoint(64331), (byte)2, new int[] {
          1493, 1465 });
    entries[82] = new MappingEntry(new CodePoint(64332), (byte)2, new int[] {
          1489, 1471 });
    entries[83] = new MappingEntry(new CodePoint(64333), (byte)2, new int[] {
          1499, 1471 });
    entries[84] = new MappingEntry(new CodePoint(64334), (byte)2, new int[] {
          1508, 1471 });
    entries[85] = new MappingEntry(new CodePoint(64335), (byte)2, new int[] {
          1488, 1500 });
    // From here to the end every entry is a range of two or four keys mapped to one value. For
    // example, the next entry maps all four keys 64338 to 64341 to 1659.
    entries[86] = new MappingEntry(new CodePointRange(64336, 64337), (byte)2, new int[] {
          1649 });
    entries[87] = new MappingEntry(new CodePointRange(64338, 64341), (byte)2, new int[] {
          1659 });
    entries[88] = new MappingEntry(new CodePointRange(64342, 64345), (byte)2, new int[] {
          1662 });
    entries[89] = new MappingEntry(new CodePointRange(64346, 64349), (byte)2, new int[] {
          1664 });
    entries[90] = new MappingEntry(new CodePointRange(64350, 64353), (byte)2, new int[] {
          1658 });
    entries[91] = new MappingEntry(new CodePointRange(64354, 64357), (byte)2, new int[] {
          1663 });
    entries[92] = new MappingEntry(new CodePointRange(64358, 64361), (byte)2, new int[] {
          1657 });
    entries[93] = new MappingEntry(new CodePointRange(64362, 64365), (byte)2, new int[] {
          1700 });
    entries[94] = new MappingEntry(new CodePointRange(64366, 64369), (byte)2, new int[] {
          1702 });
    entries[95] = new MappingEntry(new CodePointRange(64370, 64373), (byte)2, new int[] {
          1668 });
    entries[96] = new MappingEntry(new CodePointRange(64374, 64377), (byte)2, new int[] {
          1667 });
    entries[97] = new MappingEntry(new CodePointRange(64378, 64381), (byte)2, new int[] {
          1670 });
    entries[98] = new MappingEntry(new CodePointRange(64382, 64385), (byte)2, new int[] {
          1671 });
    // The last entry ends at 64387, the highest key in the table. An entry for 64388 would need
    // index 100 and a longer array.
    entries[99] = new MappingEntry(new CodePointRange(64386, 64387), (byte)2, new int[] {
          1677 });
    // The array is returned directly, and each call builds a new one, so edits a caller makes to
    // it do not carry into later calls.
    return entries;
  }
}
