/*
 * Supplies another fixed slice of a code-point table in the same format: createEntries builds 100
 * MappingEntry objects covering every code point from 4808 to 6464 in ascending order, each entry
 * starting one past the previous entry's end. Entries pair a CodePoint or CodePointRange with a
 * byte code. The six code-2 entries each carry a one-element replacement array, and every entry
 * with two byte arguments passes 0 for both. With no fields, the class consists solely of this
 * data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Names itself as CharTable's type argument and has package-private access, so it can only be
 * created from within this package.
 */
class CharRangeTable2 extends CharTable<CharRangeTable2> {
    CharRangeTable2() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.charmap.CharTable
    protected MappingEntry[] createEntries() {
        // All 100 slots, 0 through 99, are filled below, so growing the table needs this length
        // raised in step. Otherwise the extra assignment throws ArrayIndexOutOfBoundsException,
        // and a larger length with unfilled slots returns null elements.
        MappingEntry[] entries = new MappingEntry[100];
        entries[0] = new MappingEntry(new CodePointRange(4808, 4814), (byte) 0);
        entries[1] = new MappingEntry(new CodePoint(4815), (byte) 0);
        entries[2] = new MappingEntry(new CodePointRange(4816, 4822), (byte) 0);
        entries[3] = new MappingEntry(new CodePoint(4823), (byte) 4);
        entries[4] = new MappingEntry(new CodePointRange(4824, 4846), (byte) 0);
        entries[5] = new MappingEntry(new CodePoint(4847), (byte) 0);
        entries[6] = new MappingEntry(new CodePointRange(4848, 4878), (byte) 0);
        entries[7] = new MappingEntry(new CodePoint(4879), (byte) 0);
        entries[8] = new MappingEntry(new CodePoint(4880), (byte) 0);
        entries[9] = new MappingEntry(new CodePoint(4881), (byte) 4);
        entries[10] = new MappingEntry(new CodePointRange(4882, 4885), (byte) 0);
        entries[11] = new MappingEntry(new CodePointRange(4886, 4887), (byte) 4);
        entries[12] = new MappingEntry(new CodePointRange(4888, 4894), (byte) 0);
        entries[13] = new MappingEntry(new CodePoint(4895), (byte) 0);
        entries[14] = new MappingEntry(new CodePointRange(4896, 4934), (byte) 0);
        entries[15] = new MappingEntry(new CodePoint(4935), (byte) 0);
        entries[16] = new MappingEntry(new CodePointRange(4936, 4954), (byte) 0);
        entries[17] = new MappingEntry(new CodePointRange(4955, 4956), (byte) 4);
        entries[18] = new MappingEntry(new CodePointRange(4957, 4958), (byte) 0);
        entries[19] = new MappingEntry(new CodePoint(4959), (byte) 0);
        // This is the first entry here with two byte arguments; the next entry, 4961-4988, uses
        // the same two-zero form.
        entries[20] = new MappingEntry(new CodePoint(4960), (byte) 0, (byte) 0);
        entries[21] = new MappingEntry(new CodePointRange(4961, 4988), (byte) 0, (byte) 0);
        entries[22] = new MappingEntry(new CodePointRange(4989, 4991), (byte) 4);
        entries[23] = new MappingEntry(new CodePointRange(4992, 5007), (byte) 0);
        entries[24] = new MappingEntry(new CodePointRange(5008, 5017), (byte) 0, (byte) 0);
        entries[25] = new MappingEntry(new CodePointRange(5018, 5023), (byte) 4);
        entries[26] = new MappingEntry(new CodePointRange(5024, 5108), (byte) 0);
        entries[27] = new MappingEntry(new CodePoint(5109), (byte) 0);
        entries[28] = new MappingEntry(new CodePointRange(5110, 5111), (byte) 4);
        // 5112 through 5117 each map to the code point 8 below, from 5112 to 5104 up to 5117 to
        // 5109. The targets 5104-5108 fall in entries[26] (5024-5108) and 5109 is entries[27],
        // both code 0.
        entries[29] = new MappingEntry(new CodePoint(5112), (byte) 2, new int[]{5104});
        entries[30] = new MappingEntry(new CodePoint(5113), (byte) 2, new int[]{5105});
        entries[31] = new MappingEntry(new CodePoint(5114), (byte) 2, new int[]{5106});
        entries[32] = new MappingEntry(new CodePoint(5115), (byte) 2, new int[]{5107});
        entries[33] = new MappingEntry(new CodePoint(5116), (byte) 2, new int[]{5108});
        entries[34] = new MappingEntry(new CodePoint(5117), (byte) 2, new int[]{5109});
        entries[35] = new MappingEntry(new CodePointRange(5118, 5119), (byte) 4);
        // The single point 5120 uses the two-zero byte form, unlike the code-0 range 5121-5740
        // that follows, so the two cannot be joined into one entry.
        entries[36] = new MappingEntry(new CodePoint(5120), (byte) 0, (byte) 0);
        // This is the widest single entry in this table: one code, 0, applies to every point from
        // 5121 to 5740.
        entries[37] = new MappingEntry(new CodePointRange(5121, 5740), (byte) 0);
        entries[38] = new MappingEntry(new CodePointRange(5741, 5742), (byte) 0, (byte) 0);
        entries[39] = new MappingEntry(new CodePointRange(5743, 5750), (byte) 0);
        entries[40] = new MappingEntry(new CodePointRange(5751, 5759), (byte) 0);
        // A lone code-4 point separates two code-0 runs, 5751-5759 and 5761-5786, so neither run
        // can extend across it.
        entries[41] = new MappingEntry(new CodePoint(5760), (byte) 4);
        entries[42] = new MappingEntry(new CodePointRange(5761, 5786), (byte) 0);
        entries[43] = new MappingEntry(new CodePointRange(5787, 5788), (byte) 0, (byte) 0);
        entries[44] = new MappingEntry(new CodePointRange(5789, 5791), (byte) 4);
        entries[45] = new MappingEntry(new CodePointRange(5792, 5866), (byte) 0);
        entries[46] = new MappingEntry(new CodePointRange(5867, 5872), (byte) 0, (byte) 0);
        entries[47] = new MappingEntry(new CodePointRange(5873, 5880), (byte) 0);
        entries[48] = new MappingEntry(new CodePointRange(5881, 5887), (byte) 4);
        entries[49] = new MappingEntry(new CodePointRange(5888, 5900), (byte) 0);
        entries[50] = new MappingEntry(new CodePoint(5901), (byte) 4);
        entries[51] = new MappingEntry(new CodePointRange(5902, 5908), (byte) 0);
        entries[52] = new MappingEntry(new CodePointRange(5909, 5919), (byte) 4);
        entries[53] = new MappingEntry(new CodePointRange(5920, 5940), (byte) 0);
        entries[54] = new MappingEntry(new CodePointRange(5941, 5942), (byte) 0, (byte) 0);
        entries[55] = new MappingEntry(new CodePointRange(5943, 5951), (byte) 4);
        entries[56] = new MappingEntry(new CodePointRange(5952, 5971), (byte) 0);
        entries[57] = new MappingEntry(new CodePointRange(5972, 5983), (byte) 4);
        entries[58] = new MappingEntry(new CodePointRange(5984, 5996), (byte) 0);
        entries[59] = new MappingEntry(new CodePoint(5997), (byte) 4);
        entries[60] = new MappingEntry(new CodePointRange(5998, 6000), (byte) 0);
        entries[61] = new MappingEntry(new CodePoint(6001), (byte) 4);
        entries[62] = new MappingEntry(new CodePointRange(6002, 6003), (byte) 0);
        entries[63] = new MappingEntry(new CodePointRange(6004, 6015), (byte) 4);
        entries[64] = new MappingEntry(new CodePointRange(6016, 6067), (byte) 0);
        entries[65] = new MappingEntry(new CodePointRange(6068, 6069), (byte) 4);
        entries[66] = new MappingEntry(new CodePointRange(6070, 6099), (byte) 0);
        entries[67] = new MappingEntry(new CodePointRange(6100, 6102), (byte) 0, (byte) 0);
        entries[68] = new MappingEntry(new CodePoint(6103), (byte) 0);
        entries[69] = new MappingEntry(new CodePointRange(6104, 6107), (byte) 0, (byte) 0);
        entries[70] = new MappingEntry(new CodePoint(6108), (byte) 0);
        entries[71] = new MappingEntry(new CodePoint(6109), (byte) 0);
        entries[72] = new MappingEntry(new CodePointRange(6110, 6111), (byte) 4);
        entries[73] = new MappingEntry(new CodePointRange(6112, 6121), (byte) 0);
        entries[74] = new MappingEntry(new CodePointRange(6122, 6127), (byte) 4);
        entries[75] = new MappingEntry(new CodePointRange(6128, 6137), (byte) 0, (byte) 0);
        entries[76] = new MappingEntry(new CodePointRange(6138, 6143), (byte) 4);
        entries[77] = new MappingEntry(new CodePointRange(6144, 6149), (byte) 0, (byte) 0);
        entries[78] = new MappingEntry(new CodePoint(6150), (byte) 4);
        entries[79] = new MappingEntry(new CodePointRange(6151, 6154), (byte) 0, (byte) 0);
        // This is the only code-1 entry in either table, covering 6155 through 6157. It sits
        // between a two-byte-argument entry and two separate code-4 single points.
        entries[80] = new MappingEntry(new CodePointRange(6155, 6157), (byte) 1);
        // 6158 and 6159 are separate single-point entries with the same code, 4.
        entries[81] = new MappingEntry(new CodePoint(6158), (byte) 4);
        entries[82] = new MappingEntry(new CodePoint(6159), (byte) 4);
        entries[83] = new MappingEntry(new CodePointRange(6160, 6169), (byte) 0);
        entries[84] = new MappingEntry(new CodePointRange(6170, 6175), (byte) 4);
        entries[85] = new MappingEntry(new CodePointRange(6176, 6263), (byte) 0);
        entries[86] = new MappingEntry(new CodePointRange(6264, 6271), (byte) 4);
        entries[87] = new MappingEntry(new CodePointRange(6272, 6313), (byte) 0);
        entries[88] = new MappingEntry(new CodePoint(6314), (byte) 0);
        entries[89] = new MappingEntry(new CodePointRange(6315, 6319), (byte) 4);
        entries[90] = new MappingEntry(new CodePointRange(6320, 6389), (byte) 0);
        entries[91] = new MappingEntry(new CodePointRange(6390, 6399), (byte) 4);
        entries[92] = new MappingEntry(new CodePointRange(6400, 6428), (byte) 0);
        entries[93] = new MappingEntry(new CodePointRange(6429, 6430), (byte) 0);
        // The single code-4 point 6431 splits the code-0 runs that end at 6430 and resume at 6432.
        entries[94] = new MappingEntry(new CodePoint(6431), (byte) 4);
        entries[95] = new MappingEntry(new CodePointRange(6432, 6443), (byte) 0);
        entries[96] = new MappingEntry(new CodePointRange(6444, 6447), (byte) 4);
        entries[97] = new MappingEntry(new CodePointRange(6448, 6459), (byte) 0);
        entries[98] = new MappingEntry(new CodePointRange(6460, 6463), (byte) 4);
        // This is the last entry: 6464 is the highest code point this table covers, and index 99
        // is the final slot of the array.
        entries[99] = new MappingEntry(new CodePoint(6464), (byte) 0, (byte) 0);
        // The array is returned as built; a fresh array per call means a caller's edits never
        // reach a later call's result.
        return entries;
    }
}
