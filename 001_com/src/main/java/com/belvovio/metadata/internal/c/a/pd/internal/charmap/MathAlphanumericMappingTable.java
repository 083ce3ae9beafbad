/*
 * Builds 100 MappingEntry objects covering code points 0x1D7DF through 0x1E95D in ascending order,
 * each entry starting one past where the previous one ends. createEntries overrides a CharTable
 * method and allocates a fresh array and fresh entries on every call. Two runs of single code
 * points, tagged with byte 2, each carry a one-element sequence: one run of digits that cycles
 * with period ten, and one block shifted by a fixed offset of 0x22. The entries around and between
 * those runs are ranges or lone code points tagged 0 or 4, with no sequence.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Like the other table built on CharTable, it passes its own type as the type argument and
 * declares no fields.
 */
class MathAlphanumericMappingTable extends CharTable<MathAlphanumericMappingTable> {

    /**
     * Builds the whole table on each call, since nothing is cached in this class.
     */
    @Override
    protected MappingEntry[] createEntries()
    {
        // The length 100 must match indices 0 through 99 below. An extra entry overflows the
        // array, and one fewer leaves a null at the end.
        MappingEntry[] enty = new MappingEntry[100];

        // Entries 0 to 32 map 0x1D7DF through 0x1D7FF to single values from 0x0030 to 0x0039 that
        // repeat every ten code points. For example, 0x1D7E2 gets 0x0030, and so do 0x1D7EC and
        // 0x1D7F6, ten and twenty code points on. The run starts mid-cycle with 0x0037 and ends
        // with 0x0039 at 0x1D7FF.
        enty[0] = new MappingEntry(new CodePoint(0x1D7DF), Byte.valueOf((byte)2), new int[] { 0x0037 });
        enty[1] = new MappingEntry(new CodePoint(0x1D7E0), Byte.valueOf((byte)2), new int[] { 0x0038 });
        enty[2] = new MappingEntry(new CodePoint(0x1D7E1), Byte.valueOf((byte)2), new int[] { 0x0039 });
        enty[3] = new MappingEntry(new CodePoint(0x1D7E2), Byte.valueOf((byte)2), new int[] { 0x0030 });
        enty[4] = new MappingEntry(new CodePoint(0x1D7E3), Byte.valueOf((byte)2), new int[] { 0x0031 });
        enty[5] = new MappingEntry(new CodePoint(0x1D7E4), Byte.valueOf((byte)2), new int[] { 0x0032 });
        enty[6] = new MappingEntry(new CodePoint(0x1D7E5), Byte.valueOf((byte)2), new int[] { 0x0033 });
        enty[7] = new MappingEntry(new CodePoint(0x1D7E6), Byte.valueOf((byte)2), new int[] { 0x0034 });
        enty[8] = new MappingEntry(new CodePoint(0x1D7E7), Byte.valueOf((byte)2), new int[] { 0x0035 });
        enty[9] = new MappingEntry(new CodePoint(0x1D7E8), Byte.valueOf((byte)2), new int[] { 0x0036 });
        enty[10] = new MappingEntry(new CodePoint(0x1D7E9), Byte.valueOf((byte)2), new int[] { 0x0037 });
        enty[11] = new MappingEntry(new CodePoint(0x1D7EA), Byte.valueOf((byte)2), new int[] { 0x0038 });
        enty[12] = new MappingEntry(new CodePoint(0x1D7EB), Byte.valueOf((byte)2), new int[] { 0x0039 });
        enty[13] = new MappingEntry(new CodePoint(0x1D7EC), Byte.valueOf((byte)2), new int[] { 0x0030 });
        enty[14] = new MappingEntry(new CodePoint(0x1D7ED), Byte.valueOf((byte)2), new int[] { 0x0031 });
        enty[15] = new MappingEntry(new CodePoint(0x1D7EE), Byte.valueOf((byte)2), new int[] { 0x0032 });
        enty[16] = new MappingEntry(new CodePoint(0x1D7EF), Byte.valueOf((byte)2), new int[] { 0x0033 });
        enty[17] = new MappingEntry(new CodePoint(0x1D7F0), Byte.valueOf((byte)2), new int[] { 0x0034 });
        enty[18] = new MappingEntry(new CodePoint(0x1D7F1), Byte.valueOf((byte)2), new int[] { 0x0035 });
        enty[19] = new MappingEntry(new CodePoint(0x1D7F2), Byte.valueOf((byte)2), new int[] { 0x0036 });
        enty[20] = new MappingEntry(new CodePoint(0x1D7F3), Byte.valueOf((byte)2), new int[] { 0x0037 });
        enty[21] = new MappingEntry(new CodePoint(0x1D7F4), Byte.valueOf((byte)2), new int[] { 0x0038 });
        enty[22] = new MappingEntry(new CodePoint(0x1D7F5), Byte.valueOf((byte)2), new int[] { 0x0039 });
        enty[23] = new MappingEntry(new CodePoint(0x1D7F6), Byte.valueOf((byte)2), new int[] { 0x0030 });
        enty[24] = new MappingEntry(new CodePoint(0x1D7F7), Byte.valueOf((byte)2), new int[] { 0x0031 });
        enty[25] = new MappingEntry(new CodePoint(0x1D7F8), Byte.valueOf((byte)2), new int[] { 0x0032 });
        enty[26] = new MappingEntry(new CodePoint(0x1D7F9), Byte.valueOf((byte)2), new int[] { 0x0033 });
        enty[27] = new MappingEntry(new CodePoint(0x1D7FA), Byte.valueOf((byte)2), new int[] { 0x0034 });
        enty[28] = new MappingEntry(new CodePoint(0x1D7FB), Byte.valueOf((byte)2), new int[] { 0x0035 });
        enty[29] = new MappingEntry(new CodePoint(0x1D7FC), Byte.valueOf((byte)2), new int[] { 0x0036 });
        enty[30] = new MappingEntry(new CodePoint(0x1D7FD), Byte.valueOf((byte)2), new int[] { 0x0037 });
        enty[31] = new MappingEntry(new CodePoint(0x1D7FE), Byte.valueOf((byte)2), new int[] { 0x0038 });
        enty[32] = new MappingEntry(new CodePoint(0x1D7FF), Byte.valueOf((byte)2), new int[] { 0x0039 });
        // Here the zero is passed as a primitive byte plus a boxed Byte, while the next entry uses
        // the two-argument form with only a boxed zero. The overloads are chosen by static types,
        // so turning one form into the other changes which constructor runs.
        enty[33] = new MappingEntry(new CodePointRange(0x1D800, 0x1D9FF), (byte)0, Byte.valueOf((byte)0));
        // Entries 34 to 41 alternate between the two-argument and three-argument zero forms across
        // 0x1DA00–0x1DA8B, mixing ranges and single code points.
        enty[34] = new MappingEntry(new CodePointRange(0x1DA00, 0x1DA36), Byte.valueOf((byte)0));
        enty[35] = new MappingEntry(new CodePointRange(0x1DA37, 0x1DA3A), (byte)0, Byte.valueOf((byte)0));
        enty[36] = new MappingEntry(new CodePointRange(0x1DA3B, 0x1DA6C), Byte.valueOf((byte)0));
        enty[37] = new MappingEntry(new CodePointRange(0x1DA6D, 0x1DA74), (byte)0, Byte.valueOf((byte)0));
        enty[38] = new MappingEntry(new CodePoint(0x1DA75), Byte.valueOf((byte)0));
        enty[39] = new MappingEntry(new CodePointRange(0x1DA76, 0x1DA83), (byte)0, Byte.valueOf((byte)0));
        enty[40] = new MappingEntry(new CodePoint(0x1DA84), Byte.valueOf((byte)0));
        enty[41] = new MappingEntry(new CodePointRange(0x1DA85, 0x1DA8B), (byte)0, Byte.valueOf((byte)0));
        // From here to 0x1E7FF, two-argument entries alternate between byte 4 and byte 0, starting
        // with byte 4 on 0x1DA8C–0x1DA9A.
        enty[42] = new MappingEntry(new CodePointRange(0x1DA8C, 0x1DA9A), Byte.valueOf((byte)4));
        enty[43] = new MappingEntry(new CodePointRange(0x1DA9B, 0x1DA9F), Byte.valueOf((byte)0));
        enty[44] = new MappingEntry(new CodePoint(0x1DAA0), Byte.valueOf((byte)4));
        enty[45] = new MappingEntry(new CodePointRange(0x1DAA1, 0x1DAAF), Byte.valueOf((byte)0));
        // Covers 0x1DFFF − 0x1DAB0 + 1 = 1360 code points in one byte-4 entry.
        enty[46] = new MappingEntry(new CodePointRange(0x1DAB0, 0x1DFFF), Byte.valueOf((byte)4));
        enty[47] = new MappingEntry(new CodePointRange(0x1E000, 0x1E006), Byte.valueOf((byte)0));
        // Lone byte-4 code points such as 0x1E007, 0x1E022 and 0x1E025 sit between byte-0 ranges.
        // Editing a neighbour's bounds must still leave exactly that one code point between them.
        enty[48] = new MappingEntry(new CodePoint(0x1E007), Byte.valueOf((byte)4));
        enty[49] = new MappingEntry(new CodePointRange(0x1E008, 0x1E018), Byte.valueOf((byte)0));
        enty[50] = new MappingEntry(new CodePointRange(0x1E019, 0x1E01A), Byte.valueOf((byte)4));
        enty[51] = new MappingEntry(new CodePointRange(0x1E01B, 0x1E021), Byte.valueOf((byte)0));
        enty[52] = new MappingEntry(new CodePoint(0x1E022), Byte.valueOf((byte)4));
        enty[53] = new MappingEntry(new CodePointRange(0x1E023, 0x1E024), Byte.valueOf((byte)0));
        enty[54] = new MappingEntry(new CodePoint(0x1E025), Byte.valueOf((byte)4));
        enty[55] = new MappingEntry(new CodePointRange(0x1E026, 0x1E02A), Byte.valueOf((byte)0));
        // Spans 0x1E7FF − 0x1E02B + 1 = 2005 code points, the widest range in either table.
        enty[56] = new MappingEntry(new CodePointRange(0x1E02B, 0x1E7FF), Byte.valueOf((byte)4));
        // 0x1E800–0x1E8C4 and 0x1E8D0–0x1E8D6 take the two-argument zero form, while
        // 0x1E8C7–0x1E8CF between them takes the three-argument form. Byte 4 goes on
        // 0x1E8C5–0x1E8C6 and 0x1E8D7–0x1E8FF.
        enty[57] = new MappingEntry(new CodePointRange(0x1E800, 0x1E8C4), Byte.valueOf((byte)0));
        enty[58] = new MappingEntry(new CodePointRange(0x1E8C5, 0x1E8C6), Byte.valueOf((byte)4));
        enty[59] = new MappingEntry(new CodePointRange(0x1E8C7, 0x1E8CF), (byte)0, Byte.valueOf((byte)0));
        enty[60] = new MappingEntry(new CodePointRange(0x1E8D0, 0x1E8D6), Byte.valueOf((byte)0));
        enty[61] = new MappingEntry(new CodePointRange(0x1E8D7, 0x1E8FF), Byte.valueOf((byte)4));
        // Entries 62 to 95 map each code point from 0x1E900 to 0x1E921 to one value 0x22 higher.
        // For example, 0x1E900 + 0x22 = 0x1E922 and 0x1E921 + 0x22 = 0x1E943.
        enty[62] = new MappingEntry(new CodePoint(0x1E900), Byte.valueOf((byte)2), new int[] { 0x1E922 });
        enty[63] = new MappingEntry(new CodePoint(0x1E901), Byte.valueOf((byte)2), new int[] { 0x1E923 });
        enty[64] = new MappingEntry(new CodePoint(0x1E902), Byte.valueOf((byte)2), new int[] { 0x1E924 });
        enty[65] = new MappingEntry(new CodePoint(0x1E903), Byte.valueOf((byte)2), new int[] { 0x1E925 });
        enty[66] = new MappingEntry(new CodePoint(0x1E904), Byte.valueOf((byte)2), new int[] { 0x1E926 });
        enty[67] = new MappingEntry(new CodePoint(0x1E905), Byte.valueOf((byte)2), new int[] { 0x1E927 });
        enty[68] = new MappingEntry(new CodePoint(0x1E906), Byte.valueOf((byte)2), new int[] { 0x1E928 });
        enty[69] = new MappingEntry(new CodePoint(0x1E907), Byte.valueOf((byte)2), new int[] { 0x1E929 });
        enty[70] = new MappingEntry(new CodePoint(0x1E908), Byte.valueOf((byte)2), new int[] { 0x1E92A });
        enty[71] = new MappingEntry(new CodePoint(0x1E909), Byte.valueOf((byte)2), new int[] { 0x1E92B });
        enty[72] = new MappingEntry(new CodePoint(0x1E90A), Byte.valueOf((byte)2), new int[] { 0x1E92C });
        enty[73] = new MappingEntry(new CodePoint(0x1E90B), Byte.valueOf((byte)2), new int[] { 0x1E92D });
        enty[74] = new MappingEntry(new CodePoint(0x1E90C), Byte.valueOf((byte)2), new int[] { 0x1E92E });
        enty[75] = new MappingEntry(new CodePoint(0x1E90D), Byte.valueOf((byte)2), new int[] { 0x1E92F });
        enty[76] = new MappingEntry(new CodePoint(0x1E90E), Byte.valueOf((byte)2), new int[] { 0x1E930 });
        enty[77] = new MappingEntry(new CodePoint(0x1E90F), Byte.valueOf((byte)2), new int[] { 0x1E931 });
        enty[78] = new MappingEntry(new CodePoint(0x1E910), Byte.valueOf((byte)2), new int[] { 0x1E932 });
        enty[79] = new MappingEntry(new CodePoint(0x1E911), Byte.valueOf((byte)2), new int[] { 0x1E933 });
        enty[80] = new MappingEntry(new CodePoint(0x1E912), Byte.valueOf((byte)2), new int[] { 0x1E934 });
        enty[81] = new MappingEntry(new CodePoint(0x1E913), Byte.valueOf((byte)2), new int[] { 0x1E935 });
        enty[82] = new MappingEntry(new CodePoint(0x1E914), Byte.valueOf((byte)2), new int[] { 0x1E936 });
        enty[83] = new MappingEntry(new CodePoint(0x1E915), Byte.valueOf((byte)2), new int[] { 0x1E937 });
        enty[84] = new MappingEntry(new CodePoint(0x1E916), Byte.valueOf((byte)2), new int[] { 0x1E938 });
        enty[85] = new MappingEntry(new CodePoint(0x1E917), Byte.valueOf((byte)2), new int[] { 0x1E939 });
        enty[86] = new MappingEntry(new CodePoint(0x1E918), Byte.valueOf((byte)2), new int[] { 0x1E93A });
        enty[87] = new MappingEntry(new CodePoint(0x1E919), Byte.valueOf((byte)2), new int[] { 0x1E93B });
        enty[88] = new MappingEntry(new CodePoint(0x1E91A), Byte.valueOf((byte)2), new int[] { 0x1E93C });
        enty[89] = new MappingEntry(new CodePoint(0x1E91B), Byte.valueOf((byte)2), new int[] { 0x1E93D });
        enty[90] = new MappingEntry(new CodePoint(0x1E91C), Byte.valueOf((byte)2), new int[] { 0x1E93E });
        enty[91] = new MappingEntry(new CodePoint(0x1E91D), Byte.valueOf((byte)2), new int[] { 0x1E93F });
        enty[92] = new MappingEntry(new CodePoint(0x1E91E), Byte.valueOf((byte)2), new int[] { 0x1E940 });
        enty[93] = new MappingEntry(new CodePoint(0x1E91F), Byte.valueOf((byte)2), new int[] { 0x1E941 });
        enty[94] = new MappingEntry(new CodePoint(0x1E920), Byte.valueOf((byte)2), new int[] { 0x1E942 });
        enty[95] = new MappingEntry(new CodePoint(0x1E921), Byte.valueOf((byte)2), new int[] { 0x1E943 });
        // This range holds every target of entries 62 to 95 (0x1E922 to 0x1E943), so each of those
        // targets has its own two-argument byte-0 entry with no sequence rather than another
        // mapping.
        enty[96] = new MappingEntry(new CodePointRange(0x1E922, 0x1E94A), Byte.valueOf((byte)0));
        // Byte-4 pieces at 0x1E94B–0x1E94F and, below, 0x1E95A–0x1E95D border the byte-0 range
        // 0x1E950–0x1E959 on both sides.
        enty[97] = new MappingEntry(new CodePointRange(0x1E94B, 0x1E94F), Byte.valueOf((byte)4));
        enty[98] = new MappingEntry(new CodePointRange(0x1E950, 0x1E959), Byte.valueOf((byte)0));
        // 0x1E95D is the table's upper bound. Covering more would need both a new entry and a
        // longer array.
        enty[99] = new MappingEntry(new CodePointRange(0x1E95A, 0x1E95D), Byte.valueOf((byte)4));
        return enty;
    }
}
