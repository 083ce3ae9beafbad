/*
 * Supplies, through createEntries, a fixed table that sends each code point from 0x1D6AC through
 * 0x1D711 to one replacement code point, for the generic CharTable base class this type extends.
 * The 100 entries cover those 102 source code points in ascending order with no gaps or overlaps,
 * because two of them are two-point CodePointRange spans. Every replacement lies between 0x3B1 and
 * 0x3C9 except in three entries, which map to 0x2207 or 0x2202. Every entry carries the same byte
 * flag 2. Many sources share a target, so the mapping is many-to-one; 0x3B8 alone is reached from
 * seven entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

// Folds mathematical Greek letters and symbols to their lowercase base characters.
class MathGreekSymbolMap extends CharTable<MathGreekSymbolMap> {
    /**
     * Each call allocates a new array and new MappingEntry objects. The length 100 must equal the
     * number of assignments that follow: adding an entry without raising it throws
     * ArrayIndexOutOfBoundsException, and dropping one leaves a null in the last slot. Each entry
     * pairs a source (a CodePoint or a CodePointRange) with the byte 2 and a one-element int array
     * holding the replacement.
     */
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] entries = new MappingEntry[100];
        // Entries 0 to 20 advance source and target together one step at a time, so 0x1D6AC gives
        // 0x3B5, 0x1D6AD gives 0x3B6 and so on, with one break at entry 13.
        entries[0] = new MappingEntry(new CodePoint(0x1D6AC), (byte) 2, new int[]{0x3B5});
        entries[1] = new MappingEntry(new CodePoint(0x1D6AD), (byte) 2, new int[]{0x3B6});
        entries[2] = new MappingEntry(new CodePoint(0x1D6AE), (byte) 2, new int[]{0x3B7});
        entries[3] = new MappingEntry(new CodePoint(0x1D6AF), (byte) 2, new int[]{0x3B8});
        entries[4] = new MappingEntry(new CodePoint(0x1D6B0), (byte) 2, new int[]{0x3B9});
        entries[5] = new MappingEntry(new CodePoint(0x1D6B1), (byte) 2, new int[]{0x3BA});
        entries[6] = new MappingEntry(new CodePoint(0x1D6B2), (byte) 2, new int[]{0x3BB});
        entries[7] = new MappingEntry(new CodePoint(0x1D6B3), (byte) 2, new int[]{0x3BC});
        entries[8] = new MappingEntry(new CodePoint(0x1D6B4), (byte) 2, new int[]{0x3BD});
        entries[9] = new MappingEntry(new CodePoint(0x1D6B5), (byte) 2, new int[]{0x3BE});
        entries[10] = new MappingEntry(new CodePoint(0x1D6B6), (byte) 2, new int[]{0x3BF});
        entries[11] = new MappingEntry(new CodePoint(0x1D6B7), (byte) 2, new int[]{0x3C0});
        entries[12] = new MappingEntry(new CodePoint(0x1D6B8), (byte) 2, new int[]{0x3C1});
        // Entry 13 produces 0x3B8, which entry 3 also produces, between the targets 0x3C1 and
        // 0x3C3. As a result no entry in this table produces 0x3C2.
        entries[13] = new MappingEntry(new CodePoint(0x1D6B9), (byte) 2, new int[]{0x3B8});
        entries[14] = new MappingEntry(new CodePoint(0x1D6BA), (byte) 2, new int[]{0x3C3});
        entries[15] = new MappingEntry(new CodePoint(0x1D6BB), (byte) 2, new int[]{0x3C4});
        entries[16] = new MappingEntry(new CodePoint(0x1D6BC), (byte) 2, new int[]{0x3C5});
        entries[17] = new MappingEntry(new CodePoint(0x1D6BD), (byte) 2, new int[]{0x3C6});
        entries[18] = new MappingEntry(new CodePoint(0x1D6BE), (byte) 2, new int[]{0x3C7});
        entries[19] = new MappingEntry(new CodePoint(0x1D6BF), (byte) 2, new int[]{0x3C8});
        entries[20] = new MappingEntry(new CodePoint(0x1D6C0), (byte) 2, new int[]{0x3C9});
        // First of three entries whose target is outside 0x3B1 to 0x3C9; entry 78 sends 0x1D6FB to
        // the same 0x2207.
        entries[21] = new MappingEntry(new CodePoint(0x1D6C1), (byte) 2, new int[]{0x2207});
        // Targets restart at 0x3B1, so from here the run repeats targets that entries 0 to 20
        // already produced; 0x1D6C6 in entry 26 and 0x1D6AC in entry 0 both give 0x3B5.
        entries[22] = new MappingEntry(new CodePoint(0x1D6C2), (byte) 2, new int[]{0x3B1});
        entries[23] = new MappingEntry(new CodePoint(0x1D6C3), (byte) 2, new int[]{0x3B2});
        entries[24] = new MappingEntry(new CodePoint(0x1D6C4), (byte) 2, new int[]{0x3B3});
        entries[25] = new MappingEntry(new CodePoint(0x1D6C5), (byte) 2, new int[]{0x3B4});
        entries[26] = new MappingEntry(new CodePoint(0x1D6C6), (byte) 2, new int[]{0x3B5});
        entries[27] = new MappingEntry(new CodePoint(0x1D6C7), (byte) 2, new int[]{0x3B6});
        entries[28] = new MappingEntry(new CodePoint(0x1D6C8), (byte) 2, new int[]{0x3B7});
        entries[29] = new MappingEntry(new CodePoint(0x1D6C9), (byte) 2, new int[]{0x3B8});
        entries[30] = new MappingEntry(new CodePoint(0x1D6CA), (byte) 2, new int[]{0x3B9});
        entries[31] = new MappingEntry(new CodePoint(0x1D6CB), (byte) 2, new int[]{0x3BA});
        entries[32] = new MappingEntry(new CodePoint(0x1D6CC), (byte) 2, new int[]{0x3BB});
        entries[33] = new MappingEntry(new CodePoint(0x1D6CD), (byte) 2, new int[]{0x3BC});
        entries[34] = new MappingEntry(new CodePoint(0x1D6CE), (byte) 2, new int[]{0x3BD});
        entries[35] = new MappingEntry(new CodePoint(0x1D6CF), (byte) 2, new int[]{0x3BE});
        entries[36] = new MappingEntry(new CodePoint(0x1D6D0), (byte) 2, new int[]{0x3BF});
        entries[37] = new MappingEntry(new CodePoint(0x1D6D1), (byte) 2, new int[]{0x3C0});
        entries[38] = new MappingEntry(new CodePoint(0x1D6D2), (byte) 2, new int[]{0x3C1});
        // One CodePointRange entry serves two sources, 0x1D6D3 and 0x1D6D4, and both yield 0x3C3;
        // that is how 100 entries cover 102 code points. To keep coverage contiguous, the next
        // entry starts at 0x1D6D5, one past the range end.
        entries[39] = new MappingEntry(new CodePointRange(0x1D6D3, 0x1D6D4), (byte) 2, new int[]{0x3C3});
        entries[40] = new MappingEntry(new CodePoint(0x1D6D5), (byte) 2, new int[]{0x3C4});
        entries[41] = new MappingEntry(new CodePoint(0x1D6D6), (byte) 2, new int[]{0x3C5});
        entries[42] = new MappingEntry(new CodePoint(0x1D6D7), (byte) 2, new int[]{0x3C6});
        entries[43] = new MappingEntry(new CodePoint(0x1D6D8), (byte) 2, new int[]{0x3C7});
        entries[44] = new MappingEntry(new CodePoint(0x1D6D9), (byte) 2, new int[]{0x3C8});
        entries[45] = new MappingEntry(new CodePoint(0x1D6DA), (byte) 2, new int[]{0x3C9});
        // Entries 46 to 52 leave the ascending run. They produce 0x2202, which no other entry
        // uses, and then 0x3B5, 0x3B8, 0x3BA, 0x3C6, 0x3C1 and 0x3C0, each of which other entries
        // also produce.
        entries[46] = new MappingEntry(new CodePoint(0x1D6DB), (byte) 2, new int[]{0x2202});
        entries[47] = new MappingEntry(new CodePoint(0x1D6DC), (byte) 2, new int[]{0x3B5});
        entries[48] = new MappingEntry(new CodePoint(0x1D6DD), (byte) 2, new int[]{0x3B8});
        entries[49] = new MappingEntry(new CodePoint(0x1D6DE), (byte) 2, new int[]{0x3BA});
        entries[50] = new MappingEntry(new CodePoint(0x1D6DF), (byte) 2, new int[]{0x3C6});
        entries[51] = new MappingEntry(new CodePoint(0x1D6E0), (byte) 2, new int[]{0x3C1});
        entries[52] = new MappingEntry(new CodePoint(0x1D6E1), (byte) 2, new int[]{0x3C0});
        // Another run from 0x3B1 starts at 0x1D6E2 and ends at entry 77 with 0x3C9. Like entry 13,
        // entry 70 at 0x1D6F3 places 0x3B8 between 0x3C1 and 0x3C3, while the run from entry 22
        // covers its two 0x3C3 sources with the single range in entry 39.
        entries[53] = new MappingEntry(new CodePoint(0x1D6E2), (byte) 2, new int[]{0x3B1});
        entries[54] = new MappingEntry(new CodePoint(0x1D6E3), (byte) 2, new int[]{0x3B2});
        entries[55] = new MappingEntry(new CodePoint(0x1D6E4), (byte) 2, new int[]{0x3B3});
        entries[56] = new MappingEntry(new CodePoint(0x1D6E5), (byte) 2, new int[]{0x3B4});
        entries[57] = new MappingEntry(new CodePoint(0x1D6E6), (byte) 2, new int[]{0x3B5});
        entries[58] = new MappingEntry(new CodePoint(0x1D6E7), (byte) 2, new int[]{0x3B6});
        entries[59] = new MappingEntry(new CodePoint(0x1D6E8), (byte) 2, new int[]{0x3B7});
        entries[60] = new MappingEntry(new CodePoint(0x1D6E9), (byte) 2, new int[]{0x3B8});
        entries[61] = new MappingEntry(new CodePoint(0x1D6EA), (byte) 2, new int[]{0x3B9});
        entries[62] = new MappingEntry(new CodePoint(0x1D6EB), (byte) 2, new int[]{0x3BA});
        entries[63] = new MappingEntry(new CodePoint(0x1D6EC), (byte) 2, new int[]{0x3BB});
        entries[64] = new MappingEntry(new CodePoint(0x1D6ED), (byte) 2, new int[]{0x3BC});
        entries[65] = new MappingEntry(new CodePoint(0x1D6EE), (byte) 2, new int[]{0x3BD});
        entries[66] = new MappingEntry(new CodePoint(0x1D6EF), (byte) 2, new int[]{0x3BE});
        entries[67] = new MappingEntry(new CodePoint(0x1D6F0), (byte) 2, new int[]{0x3BF});
        entries[68] = new MappingEntry(new CodePoint(0x1D6F1), (byte) 2, new int[]{0x3C0});
        entries[69] = new MappingEntry(new CodePoint(0x1D6F2), (byte) 2, new int[]{0x3C1});
        entries[70] = new MappingEntry(new CodePoint(0x1D6F3), (byte) 2, new int[]{0x3B8});
        entries[71] = new MappingEntry(new CodePoint(0x1D6F4), (byte) 2, new int[]{0x3C3});
        entries[72] = new MappingEntry(new CodePoint(0x1D6F5), (byte) 2, new int[]{0x3C4});
        entries[73] = new MappingEntry(new CodePoint(0x1D6F6), (byte) 2, new int[]{0x3C5});
        entries[74] = new MappingEntry(new CodePoint(0x1D6F7), (byte) 2, new int[]{0x3C6});
        entries[75] = new MappingEntry(new CodePoint(0x1D6F8), (byte) 2, new int[]{0x3C7});
        entries[76] = new MappingEntry(new CodePoint(0x1D6F9), (byte) 2, new int[]{0x3C8});
        entries[77] = new MappingEntry(new CodePoint(0x1D6FA), (byte) 2, new int[]{0x3C9});
        // 0x1D6FB sits 0x3A above 0x1D6C1 in entry 21 and gets the same 0x2207. The entries that
        // follow repeat entries 22 onward at that offset; for example, 0x1D6C2 + 0x3A = 0x1D6FC,
        // and both give 0x3B1.
        entries[78] = new MappingEntry(new CodePoint(0x1D6FB), (byte) 2, new int[]{0x2207});
        entries[79] = new MappingEntry(new CodePoint(0x1D6FC), (byte) 2, new int[]{0x3B1});
        entries[80] = new MappingEntry(new CodePoint(0x1D6FD), (byte) 2, new int[]{0x3B2});
        entries[81] = new MappingEntry(new CodePoint(0x1D6FE), (byte) 2, new int[]{0x3B3});
        entries[82] = new MappingEntry(new CodePoint(0x1D6FF), (byte) 2, new int[]{0x3B4});
        entries[83] = new MappingEntry(new CodePoint(0x1D700), (byte) 2, new int[]{0x3B5});
        entries[84] = new MappingEntry(new CodePoint(0x1D701), (byte) 2, new int[]{0x3B6});
        entries[85] = new MappingEntry(new CodePoint(0x1D702), (byte) 2, new int[]{0x3B7});
        entries[86] = new MappingEntry(new CodePoint(0x1D703), (byte) 2, new int[]{0x3B8});
        entries[87] = new MappingEntry(new CodePoint(0x1D704), (byte) 2, new int[]{0x3B9});
        entries[88] = new MappingEntry(new CodePoint(0x1D705), (byte) 2, new int[]{0x3BA});
        entries[89] = new MappingEntry(new CodePoint(0x1D706), (byte) 2, new int[]{0x3BB});
        entries[90] = new MappingEntry(new CodePoint(0x1D707), (byte) 2, new int[]{0x3BC});
        entries[91] = new MappingEntry(new CodePoint(0x1D708), (byte) 2, new int[]{0x3BD});
        entries[92] = new MappingEntry(new CodePoint(0x1D709), (byte) 2, new int[]{0x3BE});
        entries[93] = new MappingEntry(new CodePoint(0x1D70A), (byte) 2, new int[]{0x3BF});
        entries[94] = new MappingEntry(new CodePoint(0x1D70B), (byte) 2, new int[]{0x3C0});
        entries[95] = new MappingEntry(new CodePoint(0x1D70C), (byte) 2, new int[]{0x3C1});
        // Second two-point range, sending 0x1D70D and 0x1D70E to 0x3C3. It is the 0x3A-offset twin
        // of entry 39 (0x1D6D3 + 0x3A = 0x1D70D), and the entries after it resume at 0x1D70F.
        entries[96] = new MappingEntry(new CodePointRange(0x1D70D, 0x1D70E), (byte) 2, new int[]{0x3C3});
        entries[97] = new MappingEntry(new CodePoint(0x1D70F), (byte) 2, new int[]{0x3C4});
        entries[98] = new MappingEntry(new CodePoint(0x1D710), (byte) 2, new int[]{0x3C5});
        // Entry 99 is the highest source, sending 0x1D711 to 0x3C6, and it fills the last slot of
        // the 100-element array; code points above it get no entry from this table.
        entries[99] = new MappingEntry(new CodePoint(0x1D711), (byte) 2, new int[]{0x3C6});
        // Each index from 0 to 99 is assigned exactly once above, so the returned array holds no
        // null slots.
        return entries;
    }
}
