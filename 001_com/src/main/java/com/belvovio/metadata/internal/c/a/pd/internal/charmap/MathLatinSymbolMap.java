/*
 * Supplies, through createEntries, a fixed table that sends each of the 100 code points from
 * 0x1D57F through 0x1D5E2 to one ASCII lowercase letter between 0x61 and 0x7A, for the generic
 * CharTable base class this type extends. There is exactly one single-point entry per source, in
 * ascending order with no gaps, and every entry carries the byte flag 2. Targets cycle through the
 * 26 letters, so entry i maps to 0x61 + ((i + 19) mod 26). Because 100 is not a multiple of 26,
 * 0x70 through 0x73 are each reached from three sources and every other letter from four.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

// Folds mathematical Latin letters to their lowercase base characters.
class MathLatinSymbolMap extends CharTable<MathLatinSymbolMap> {
    /**
     * Each call allocates a fresh array and fresh MappingEntry objects. Entry i covers source
     * 0x1D57F + i, so index, source and target move in lockstep: inserting or removing an entry
     * means shifting every later source or breaking contiguity. The length 100 must match the
     * assignments. One more assignment throws ArrayIndexOutOfBoundsException, and one fewer leaves
     * a trailing null.
     */
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] entries = new MappingEntry[100];
        // Worked case of the formula: entry 0 gives (0 + 19) mod 26 = 19, and 0x61 + 19 = 0x74;
        // entries 0 to 6 then climb to 0x7A.
        entries[0] = new MappingEntry(new CodePoint(0x1D57F), (byte) 2, new int[]{0x74});
        entries[1] = new MappingEntry(new CodePoint(0x1D580), (byte) 2, new int[]{0x75});
        entries[2] = new MappingEntry(new CodePoint(0x1D581), (byte) 2, new int[]{0x76});
        entries[3] = new MappingEntry(new CodePoint(0x1D582), (byte) 2, new int[]{0x77});
        entries[4] = new MappingEntry(new CodePoint(0x1D583), (byte) 2, new int[]{0x78});
        entries[5] = new MappingEntry(new CodePoint(0x1D584), (byte) 2, new int[]{0x79});
        entries[6] = new MappingEntry(new CodePoint(0x1D585), (byte) 2, new int[]{0x7A});
        // The cycle wraps here: (7 + 19) mod 26 = 0, so 0x1D586 yields 0x61. The same wrap recurs
        // every 26 entries, at entries 33, 59 and 85.
        entries[7] = new MappingEntry(new CodePoint(0x1D586), (byte) 2, new int[]{0x61});
        entries[8] = new MappingEntry(new CodePoint(0x1D587), (byte) 2, new int[]{0x62});
        entries[9] = new MappingEntry(new CodePoint(0x1D588), (byte) 2, new int[]{0x63});
        entries[10] = new MappingEntry(new CodePoint(0x1D589), (byte) 2, new int[]{0x64});
        entries[11] = new MappingEntry(new CodePoint(0x1D58A), (byte) 2, new int[]{0x65});
        entries[12] = new MappingEntry(new CodePoint(0x1D58B), (byte) 2, new int[]{0x66});
        entries[13] = new MappingEntry(new CodePoint(0x1D58C), (byte) 2, new int[]{0x67});
        // Midway check: entry 14 gives (14 + 19) mod 26 = 7, so 0x1D58D yields 0x61 + 7 = 0x68.
        entries[14] = new MappingEntry(new CodePoint(0x1D58D), (byte) 2, new int[]{0x68});
        entries[15] = new MappingEntry(new CodePoint(0x1D58E), (byte) 2, new int[]{0x69});
        entries[16] = new MappingEntry(new CodePoint(0x1D58F), (byte) 2, new int[]{0x6A});
        entries[17] = new MappingEntry(new CodePoint(0x1D590), (byte) 2, new int[]{0x6B});
        entries[18] = new MappingEntry(new CodePoint(0x1D591), (byte) 2, new int[]{0x6C});
        entries[19] = new MappingEntry(new CodePoint(0x1D592), (byte) 2, new int[]{0x6D});
        entries[20] = new MappingEntry(new CodePoint(0x1D593), (byte) 2, new int[]{0x6E});
        entries[21] = new MappingEntry(new CodePoint(0x1D594), (byte) 2, new int[]{0x6F});
        entries[22] = new MappingEntry(new CodePoint(0x1D595), (byte) 2, new int[]{0x70});
        entries[23] = new MappingEntry(new CodePoint(0x1D596), (byte) 2, new int[]{0x71});
        entries[24] = new MappingEntry(new CodePoint(0x1D597), (byte) 2, new int[]{0x72});
        entries[25] = new MappingEntry(new CodePoint(0x1D598), (byte) 2, new int[]{0x73});
        // Entry 26 repeats entry 0's target 0x74 because its source is exactly one cycle later:
        // 0x1D599 - 0x1D57F = 0x1A = 26.
        entries[26] = new MappingEntry(new CodePoint(0x1D599), (byte) 2, new int[]{0x74});
        entries[27] = new MappingEntry(new CodePoint(0x1D59A), (byte) 2, new int[]{0x75});
        entries[28] = new MappingEntry(new CodePoint(0x1D59B), (byte) 2, new int[]{0x76});
        entries[29] = new MappingEntry(new CodePoint(0x1D59C), (byte) 2, new int[]{0x77});
        entries[30] = new MappingEntry(new CodePoint(0x1D59D), (byte) 2, new int[]{0x78});
        entries[31] = new MappingEntry(new CodePoint(0x1D59E), (byte) 2, new int[]{0x79});
        entries[32] = new MappingEntry(new CodePoint(0x1D59F), (byte) 2, new int[]{0x7A});
        // Second wrap to 0x61: 0x1D5A0 is 0x21 = 33 past the first source, and (33 + 19) mod 26 =
        // 0.
        entries[33] = new MappingEntry(new CodePoint(0x1D5A0), (byte) 2, new int[]{0x61});
        entries[34] = new MappingEntry(new CodePoint(0x1D5A1), (byte) 2, new int[]{0x62});
        entries[35] = new MappingEntry(new CodePoint(0x1D5A2), (byte) 2, new int[]{0x63});
        entries[36] = new MappingEntry(new CodePoint(0x1D5A3), (byte) 2, new int[]{0x64});
        entries[37] = new MappingEntry(new CodePoint(0x1D5A4), (byte) 2, new int[]{0x65});
        entries[38] = new MappingEntry(new CodePoint(0x1D5A5), (byte) 2, new int[]{0x66});
        entries[39] = new MappingEntry(new CodePoint(0x1D5A6), (byte) 2, new int[]{0x67});
        entries[40] = new MappingEntry(new CodePoint(0x1D5A7), (byte) 2, new int[]{0x68});
        entries[41] = new MappingEntry(new CodePoint(0x1D5A8), (byte) 2, new int[]{0x69});
        entries[42] = new MappingEntry(new CodePoint(0x1D5A9), (byte) 2, new int[]{0x6A});
        entries[43] = new MappingEntry(new CodePoint(0x1D5AA), (byte) 2, new int[]{0x6B});
        entries[44] = new MappingEntry(new CodePoint(0x1D5AB), (byte) 2, new int[]{0x6C});
        entries[45] = new MappingEntry(new CodePoint(0x1D5AC), (byte) 2, new int[]{0x6D});
        entries[46] = new MappingEntry(new CodePoint(0x1D5AD), (byte) 2, new int[]{0x6E});
        entries[47] = new MappingEntry(new CodePoint(0x1D5AE), (byte) 2, new int[]{0x6F});
        entries[48] = new MappingEntry(new CodePoint(0x1D5AF), (byte) 2, new int[]{0x70});
        entries[49] = new MappingEntry(new CodePoint(0x1D5B0), (byte) 2, new int[]{0x71});
        entries[50] = new MappingEntry(new CodePoint(0x1D5B1), (byte) 2, new int[]{0x72});
        entries[51] = new MappingEntry(new CodePoint(0x1D5B2), (byte) 2, new int[]{0x73});
        // Two full cycles after entry 0, so 0x1D5B3 again yields 0x74.
        entries[52] = new MappingEntry(new CodePoint(0x1D5B3), (byte) 2, new int[]{0x74});
        entries[53] = new MappingEntry(new CodePoint(0x1D5B4), (byte) 2, new int[]{0x75});
        entries[54] = new MappingEntry(new CodePoint(0x1D5B5), (byte) 2, new int[]{0x76});
        entries[55] = new MappingEntry(new CodePoint(0x1D5B6), (byte) 2, new int[]{0x77});
        entries[56] = new MappingEntry(new CodePoint(0x1D5B7), (byte) 2, new int[]{0x78});
        entries[57] = new MappingEntry(new CodePoint(0x1D5B8), (byte) 2, new int[]{0x79});
        entries[58] = new MappingEntry(new CodePoint(0x1D5B9), (byte) 2, new int[]{0x7A});
        entries[59] = new MappingEntry(new CodePoint(0x1D5BA), (byte) 2, new int[]{0x61});
        entries[60] = new MappingEntry(new CodePoint(0x1D5BB), (byte) 2, new int[]{0x62});
        entries[61] = new MappingEntry(new CodePoint(0x1D5BC), (byte) 2, new int[]{0x63});
        entries[62] = new MappingEntry(new CodePoint(0x1D5BD), (byte) 2, new int[]{0x64});
        entries[63] = new MappingEntry(new CodePoint(0x1D5BE), (byte) 2, new int[]{0x65});
        entries[64] = new MappingEntry(new CodePoint(0x1D5BF), (byte) 2, new int[]{0x66});
        entries[65] = new MappingEntry(new CodePoint(0x1D5C0), (byte) 2, new int[]{0x67});
        // Entry 66 shares target 0x68 with entries 14, 40 and 92, each 26 apart, making 0x68 one
        // of the letters with four sources.
        entries[66] = new MappingEntry(new CodePoint(0x1D5C1), (byte) 2, new int[]{0x68});
        entries[67] = new MappingEntry(new CodePoint(0x1D5C2), (byte) 2, new int[]{0x69});
        entries[68] = new MappingEntry(new CodePoint(0x1D5C3), (byte) 2, new int[]{0x6A});
        entries[69] = new MappingEntry(new CodePoint(0x1D5C4), (byte) 2, new int[]{0x6B});
        entries[70] = new MappingEntry(new CodePoint(0x1D5C5), (byte) 2, new int[]{0x6C});
        entries[71] = new MappingEntry(new CodePoint(0x1D5C6), (byte) 2, new int[]{0x6D});
        entries[72] = new MappingEntry(new CodePoint(0x1D5C7), (byte) 2, new int[]{0x6E});
        entries[73] = new MappingEntry(new CodePoint(0x1D5C8), (byte) 2, new int[]{0x6F});
        entries[74] = new MappingEntry(new CodePoint(0x1D5C9), (byte) 2, new int[]{0x70});
        // 0x71 is one of the four letters with only three sources, entries 23, 49 and 75, because
        // the next one in its cycle would be entry 101.
        entries[75] = new MappingEntry(new CodePoint(0x1D5CA), (byte) 2, new int[]{0x71});
        entries[76] = new MappingEntry(new CodePoint(0x1D5CB), (byte) 2, new int[]{0x72});
        entries[77] = new MappingEntry(new CodePoint(0x1D5CC), (byte) 2, new int[]{0x73});
        // Fourth and last source for 0x74. Letters up to 0x6F also get a fourth source later, but
        // 0x70 to 0x73 do not, because the table stops at entry 99.
        entries[78] = new MappingEntry(new CodePoint(0x1D5CD), (byte) 2, new int[]{0x74});
        entries[79] = new MappingEntry(new CodePoint(0x1D5CE), (byte) 2, new int[]{0x75});
        entries[80] = new MappingEntry(new CodePoint(0x1D5CF), (byte) 2, new int[]{0x76});
        entries[81] = new MappingEntry(new CodePoint(0x1D5D0), (byte) 2, new int[]{0x77});
        entries[82] = new MappingEntry(new CodePoint(0x1D5D1), (byte) 2, new int[]{0x78});
        entries[83] = new MappingEntry(new CodePoint(0x1D5D2), (byte) 2, new int[]{0x79});
        entries[84] = new MappingEntry(new CodePoint(0x1D5D3), (byte) 2, new int[]{0x7A});
        // Last wrap to 0x61, at 0x1D5D4. Only 15 entries remain after it, so this final pass
        // reaches 0x6F and no further.
        entries[85] = new MappingEntry(new CodePoint(0x1D5D4), (byte) 2, new int[]{0x61});
        entries[86] = new MappingEntry(new CodePoint(0x1D5D5), (byte) 2, new int[]{0x62});
        entries[87] = new MappingEntry(new CodePoint(0x1D5D6), (byte) 2, new int[]{0x63});
        entries[88] = new MappingEntry(new CodePoint(0x1D5D7), (byte) 2, new int[]{0x64});
        entries[89] = new MappingEntry(new CodePoint(0x1D5D8), (byte) 2, new int[]{0x65});
        entries[90] = new MappingEntry(new CodePoint(0x1D5D9), (byte) 2, new int[]{0x66});
        entries[91] = new MappingEntry(new CodePoint(0x1D5DA), (byte) 2, new int[]{0x67});
        entries[92] = new MappingEntry(new CodePoint(0x1D5DB), (byte) 2, new int[]{0x68});
        entries[93] = new MappingEntry(new CodePoint(0x1D5DC), (byte) 2, new int[]{0x69});
        entries[94] = new MappingEntry(new CodePoint(0x1D5DD), (byte) 2, new int[]{0x6A});
        entries[95] = new MappingEntry(new CodePoint(0x1D5DE), (byte) 2, new int[]{0x6B});
        entries[96] = new MappingEntry(new CodePoint(0x1D5DF), (byte) 2, new int[]{0x6C});
        entries[97] = new MappingEntry(new CodePoint(0x1D5E0), (byte) 2, new int[]{0x6D});
        entries[98] = new MappingEntry(new CodePoint(0x1D5E1), (byte) 2, new int[]{0x6E});
        // Highest source: entry 99 gives (99 + 19) mod 26 = 118 - 104 = 14, so 0x1D5E2 maps to
        // 0x61 + 14 = 0x6F; code points above it get no entry from this table.
        entries[99] = new MappingEntry(new CodePoint(0x1D5E2), (byte) 2, new int[]{0x6F});
        // Indices 0 to 99 are each assigned once above, so every slot of the returned array is
        // filled.
        return entries;
    }
}
