/*
 * Builds a fixed table of 100 character mappings, one for each code point from 13188 through 13287
 * in ascending order, by overriding CharTable's createEntries. Each entry pairs one CodePoint with
 * a status byte. All but three entries also carry an int array of replacement code points; the
 * three with status 4 have no array. The class keeps no state of its own, and every call to
 * createEntries allocates a new array and new entries, so the table exists only as what that
 * method returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The type argument is the class itself, so CharTable is parameterised by its own subclass. The
 * class adds nothing beyond the entries it builds.
 */
class CjkSquaredUnitMappings extends CharTable<CjkSquaredUnitMappings> {
    @Override
    protected MappingEntry[] createEntries() {
        // The length must match the number of assignments below. An index of 100 or more throws
        // ArrayIndexOutOfBoundsException, and fewer assignments leave null slots at the end of the
        // returned array.
        MappingEntry[] entries = new MappingEntry[100];
        // The cast (Byte) (byte) 2 boxes the status, which picks the MappingEntry constructor that
        // takes a Byte followed by an int array. The array holds replacement code points, two to
        // six of them in this table.
        entries[0] = new MappingEntry(new CodePoint(13188), (Byte) (byte) 2, new int[]{107, 97});
        entries[1] = new MappingEntry(new CodePoint(13189), (Byte) (byte) 2, new int[]{107, 98});
        entries[2] = new MappingEntry(new CodePoint(13190), (Byte) (byte) 2, new int[]{109, 98});
        entries[3] = new MappingEntry(new CodePoint(13191), (Byte) (byte) 2, new int[]{103, 98});
        entries[4] = new MappingEntry(new CodePoint(13192), (Byte) (byte) 2, new int[]{99, 97, 108});
        entries[5] = new MappingEntry(new CodePoint(13193), (Byte) (byte) 2, new int[]{107, 99, 97, 108});
        entries[6] = new MappingEntry(new CodePoint(13194), (Byte) (byte) 2, new int[]{112, 102});
        entries[7] = new MappingEntry(new CodePoint(13195), (Byte) (byte) 2, new int[]{110, 102});
        // Several replacements begin with 956, here and at slots 9, 17, 23, 46, 50 and 56. Each
        // sits next to a mapping whose first element is an ASCII letter, and the second element is
        // shared: 956 with 102 here, 110 with 102 in the slot before.
        entries[8] = new MappingEntry(new CodePoint(13196), (Byte) (byte) 2, new int[]{956, 102});
        entries[9] = new MappingEntry(new CodePoint(13197), (Byte) (byte) 2, new int[]{956, 103});
        entries[10] = new MappingEntry(new CodePoint(13198), (Byte) (byte) 2, new int[]{109, 103});
        entries[11] = new MappingEntry(new CodePoint(13199), (Byte) (byte) 2, new int[]{107, 103});
        entries[12] = new MappingEntry(new CodePoint(13200), (Byte) (byte) 2, new int[]{104, 122});
        entries[13] = new MappingEntry(new CodePoint(13201), (Byte) (byte) 2, new int[]{107, 104, 122});
        entries[14] = new MappingEntry(new CodePoint(13202), (Byte) (byte) 2, new int[]{109, 104, 122});
        entries[15] = new MappingEntry(new CodePoint(13203), (Byte) (byte) 2, new int[]{103, 104, 122});
        entries[16] = new MappingEntry(new CodePoint(13204), (Byte) (byte) 2, new int[]{116, 104, 122});
        entries[17] = new MappingEntry(new CodePoint(13205), (Byte) (byte) 2, new int[]{956, 108});
        entries[18] = new MappingEntry(new CodePoint(13206), (Byte) (byte) 2, new int[]{109, 108});
        entries[19] = new MappingEntry(new CodePoint(13207), (Byte) (byte) 2, new int[]{100, 108});
        entries[20] = new MappingEntry(new CodePoint(13208), (Byte) (byte) 2, new int[]{107, 108});
        entries[21] = new MappingEntry(new CodePoint(13209), (Byte) (byte) 2, new int[]{102, 109});
        entries[22] = new MappingEntry(new CodePoint(13210), (Byte) (byte) 2, new int[]{110, 109});
        entries[23] = new MappingEntry(new CodePoint(13211), (Byte) (byte) 2, new int[]{956, 109});
        entries[24] = new MappingEntry(new CodePoint(13212), (Byte) (byte) 2, new int[]{109, 109});
        entries[25] = new MappingEntry(new CodePoint(13213), (Byte) (byte) 2, new int[]{99, 109});
        entries[26] = new MappingEntry(new CodePoint(13214), (Byte) (byte) 2, new int[]{107, 109});
        // Slots 27 to 34 form two groups of four that share their last element: 50 for 27 to 30
        // and 51 for 31 to 34. The leading elements repeat the same way across both groups.
        entries[27] = new MappingEntry(new CodePoint(13215), (Byte) (byte) 2, new int[]{109, 109, 50});
        entries[28] = new MappingEntry(new CodePoint(13216), (Byte) (byte) 2, new int[]{99, 109, 50});
        entries[29] = new MappingEntry(new CodePoint(13217), (Byte) (byte) 2, new int[]{109, 50});
        entries[30] = new MappingEntry(new CodePoint(13218), (Byte) (byte) 2, new int[]{107, 109, 50});
        entries[31] = new MappingEntry(new CodePoint(13219), (Byte) (byte) 2, new int[]{109, 109, 51});
        entries[32] = new MappingEntry(new CodePoint(13220), (Byte) (byte) 2, new int[]{99, 109, 51});
        entries[33] = new MappingEntry(new CodePoint(13221), (Byte) (byte) 2, new int[]{109, 51});
        entries[34] = new MappingEntry(new CodePoint(13222), (Byte) (byte) 2, new int[]{107, 109, 51});
        // 8725 appears inside several replacements (slots 35, 36, 42, 43, 66, 90, 91) and never at
        // the start of one.
        entries[35] = new MappingEntry(new CodePoint(13223), (Byte) (byte) 2, new int[]{109, 8725, 115});
        entries[36] = new MappingEntry(new CodePoint(13224), (Byte) (byte) 2, new int[]{109, 8725, 115, 50});
        entries[37] = new MappingEntry(new CodePoint(13225), (Byte) (byte) 2, new int[]{112, 97});
        entries[38] = new MappingEntry(new CodePoint(13226), (Byte) (byte) 2, new int[]{107, 112, 97});
        entries[39] = new MappingEntry(new CodePoint(13227), (Byte) (byte) 2, new int[]{109, 112, 97});
        entries[40] = new MappingEntry(new CodePoint(13228), (Byte) (byte) 2, new int[]{103, 112, 97});
        entries[41] = new MappingEntry(new CodePoint(13229), (Byte) (byte) 2, new int[]{114, 97, 100});
        entries[42] = new MappingEntry(new CodePoint(13230), (Byte) (byte) 2, new int[]{114, 97, 100, 8725, 115});
        // At six elements, this is the longest replacement in the table. It extends slot 42's
        // five-element sequence with one more value, just as slot 36 extends slot 35.
        entries[43] = new MappingEntry(new CodePoint(13231), (Byte) (byte) 2, new int[]{114, 97, 100, 8725, 115, 50});
        entries[44] = new MappingEntry(new CodePoint(13232), (Byte) (byte) 2, new int[]{112, 115});
        entries[45] = new MappingEntry(new CodePoint(13233), (Byte) (byte) 2, new int[]{110, 115});
        entries[46] = new MappingEntry(new CodePoint(13234), (Byte) (byte) 2, new int[]{956, 115});
        entries[47] = new MappingEntry(new CodePoint(13235), (Byte) (byte) 2, new int[]{109, 115});
        entries[48] = new MappingEntry(new CodePoint(13236), (Byte) (byte) 2, new int[]{112, 118});
        entries[49] = new MappingEntry(new CodePoint(13237), (Byte) (byte) 2, new int[]{110, 118});
        entries[50] = new MappingEntry(new CodePoint(13238), (Byte) (byte) 2, new int[]{956, 118});
        entries[51] = new MappingEntry(new CodePoint(13239), (Byte) (byte) 2, new int[]{109, 118});
        entries[52] = new MappingEntry(new CodePoint(13240), (Byte) (byte) 2, new int[]{107, 118});
        // This replacement is identical to slot 51's, so two code points map to the same sequence.
        // The same happens for slots 57 and 59, 2 and 80, and 26 and 74. A reverse lookup from
        // replacement to code point would therefore be ambiguous.
        entries[53] = new MappingEntry(new CodePoint(13241), (Byte) (byte) 2, new int[]{109, 118});
        entries[54] = new MappingEntry(new CodePoint(13242), (Byte) (byte) 2, new int[]{112, 119});
        entries[55] = new MappingEntry(new CodePoint(13243), (Byte) (byte) 2, new int[]{110, 119});
        entries[56] = new MappingEntry(new CodePoint(13244), (Byte) (byte) 2, new int[]{956, 119});
        entries[57] = new MappingEntry(new CodePoint(13245), (Byte) (byte) 2, new int[]{109, 119});
        entries[58] = new MappingEntry(new CodePoint(13246), (Byte) (byte) 2, new int[]{107, 119});
        entries[59] = new MappingEntry(new CodePoint(13247), (Byte) (byte) 2, new int[]{109, 119});
        entries[60] = new MappingEntry(new CodePoint(13248), (Byte) (byte) 2, new int[]{107, 969});
        entries[61] = new MappingEntry(new CodePoint(13249), (Byte) (byte) 2, new int[]{109, 969});
        // This constructor takes only a code point and a status, so this entry has no replacement
        // array. The same holds for code points 13255 and 13272, the only other status 4 entries.
        entries[62] = new MappingEntry(new CodePoint(13250), (Byte) (byte) 4);
        entries[63] = new MappingEntry(new CodePoint(13251), (Byte) (byte) 2, new int[]{98, 113});
        entries[64] = new MappingEntry(new CodePoint(13252), (Byte) (byte) 2, new int[]{99, 99});
        entries[65] = new MappingEntry(new CodePoint(13253), (Byte) (byte) 2, new int[]{99, 100});
        entries[66] = new MappingEntry(new CodePoint(13254), (Byte) (byte) 2, new int[]{99, 8725, 107, 103});
        // Second of the three replacement-free entries. It sits between slots whose replacements
        // have two and four elements.
        entries[67] = new MappingEntry(new CodePoint(13255), (Byte) (byte) 4);
        entries[68] = new MappingEntry(new CodePoint(13256), (Byte) (byte) 2, new int[]{100, 98});
        entries[69] = new MappingEntry(new CodePoint(13257), (Byte) (byte) 2, new int[]{103, 121});
        entries[70] = new MappingEntry(new CodePoint(13258), (Byte) (byte) 2, new int[]{104, 97});
        entries[71] = new MappingEntry(new CodePoint(13259), (Byte) (byte) 2, new int[]{104, 112});
        entries[72] = new MappingEntry(new CodePoint(13260), (Byte) (byte) 2, new int[]{105, 110});
        entries[73] = new MappingEntry(new CodePoint(13261), (Byte) (byte) 2, new int[]{107, 107});
        entries[74] = new MappingEntry(new CodePoint(13262), (Byte) (byte) 2, new int[]{107, 109});
        entries[75] = new MappingEntry(new CodePoint(13263), (Byte) (byte) 2, new int[]{107, 116});
        // Third and last replacement-free entry.
        entries[76] = new MappingEntry(new CodePoint(13264), (Byte) (byte) 2, new int[]{108, 109});
        entries[77] = new MappingEntry(new CodePoint(13265), (Byte) (byte) 2, new int[]{108, 110});
        entries[78] = new MappingEntry(new CodePoint(13266), (Byte) (byte) 2, new int[]{108, 111, 103});
        entries[79] = new MappingEntry(new CodePoint(13267), (Byte) (byte) 2, new int[]{108, 120});
        // Same replacement as slot 2, for code point 13190.
        entries[80] = new MappingEntry(new CodePoint(13268), (Byte) (byte) 2, new int[]{109, 98});
        entries[81] = new MappingEntry(new CodePoint(13269), (Byte) (byte) 2, new int[]{109, 105, 108});
        entries[82] = new MappingEntry(new CodePoint(13270), (Byte) (byte) 2, new int[]{109, 111, 108});
        entries[83] = new MappingEntry(new CodePoint(13271), (Byte) (byte) 2, new int[]{112, 104});
        entries[84] = new MappingEntry(new CodePoint(13272), (Byte) (byte) 4);
        entries[85] = new MappingEntry(new CodePoint(13273), (Byte) (byte) 2, new int[]{112, 112, 109});
        entries[86] = new MappingEntry(new CodePoint(13274), (Byte) (byte) 2, new int[]{112, 114});
        entries[87] = new MappingEntry(new CodePoint(13275), (Byte) (byte) 2, new int[]{115, 114});
        entries[88] = new MappingEntry(new CodePoint(13276), (Byte) (byte) 2, new int[]{115, 118});
        entries[89] = new MappingEntry(new CodePoint(13277), (Byte) (byte) 2, new int[]{119, 98});
        entries[90] = new MappingEntry(new CodePoint(13278), (Byte) (byte) 2, new int[]{118, 8725, 109});
        entries[91] = new MappingEntry(new CodePoint(13279), (Byte) (byte) 2, new int[]{97, 8725, 109});
        // Slots 92 to 99 all end with 26085. Their first element rises by one with each code
        // point, from 49 at 13280 to 56 at 13287.
        entries[92] = new MappingEntry(new CodePoint(13280), (Byte) (byte) 2, new int[]{49, 26085});
        entries[93] = new MappingEntry(new CodePoint(13281), (Byte) (byte) 2, new int[]{50, 26085});
        entries[94] = new MappingEntry(new CodePoint(13282), (Byte) (byte) 2, new int[]{51, 26085});
        entries[95] = new MappingEntry(new CodePoint(13283), (Byte) (byte) 2, new int[]{52, 26085});
        entries[96] = new MappingEntry(new CodePoint(13284), (Byte) (byte) 2, new int[]{53, 26085});
        entries[97] = new MappingEntry(new CodePoint(13285), (Byte) (byte) 2, new int[]{54, 26085});
        entries[98] = new MappingEntry(new CodePoint(13286), (Byte) (byte) 2, new int[]{55, 26085});
        entries[99] = new MappingEntry(new CodePoint(13287), (Byte) (byte) 2, new int[]{56, 26085});
        // Every slot from 0 to 99 has been assigned by this point, so the returned array holds no
        // nulls.
        return entries;
    }
}
