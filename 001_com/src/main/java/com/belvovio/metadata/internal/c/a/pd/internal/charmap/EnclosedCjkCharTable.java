/*
 * Builds a fixed lookup table of one hundred mapping entries and hands it to CharTable, the
 * generic base class, through the createEntries override. Each entry pairs either a single code
 * point or a code-point range with a status byte. Single-point entries with status 2 or 6 also
 * carry an int array of replacement values. In array order, and counting both ends of each range,
 * the keys run from 12692 to 12887 with no gap and no overlap, so each value in that span matches
 * exactly one entry. The class keeps no state, and each call builds a new array and new entry
 * objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class passes itself as the type argument to CharTable and adds nothing beyond the entries it
 * supplies.
 */
class EnclosedCjkCharTable extends CharTable<EnclosedCjkCharTable> {
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] mappingEntryArr = new MappingEntry[100];
        // Indices 0 to 11 give each of the twelve points from 12692 to 12703 status 2 and a
        // one-value replacement, with no surrounding values.
        mappingEntryArr[0] = new MappingEntry(new CodePoint(12692), Byte.valueOf((byte) 2), new int[]{19977});
        mappingEntryArr[1] = new MappingEntry(new CodePoint(12693), Byte.valueOf((byte) 2), new int[]{22235});
        mappingEntryArr[2] = new MappingEntry(new CodePoint(12694), Byte.valueOf((byte) 2), new int[]{19978});
        mappingEntryArr[3] = new MappingEntry(new CodePoint(12695), Byte.valueOf((byte) 2), new int[]{20013});
        mappingEntryArr[4] = new MappingEntry(new CodePoint(12696), Byte.valueOf((byte) 2), new int[]{19979});
        mappingEntryArr[5] = new MappingEntry(new CodePoint(12697), Byte.valueOf((byte) 2), new int[]{30002});
        mappingEntryArr[6] = new MappingEntry(new CodePoint(12698), Byte.valueOf((byte) 2), new int[]{20057});
        mappingEntryArr[7] = new MappingEntry(new CodePoint(12699), Byte.valueOf((byte) 2), new int[]{19993});
        mappingEntryArr[8] = new MappingEntry(new CodePoint(12700), Byte.valueOf((byte) 2), new int[]{19969});
        mappingEntryArr[9] = new MappingEntry(new CodePoint(12701), Byte.valueOf((byte) 2), new int[]{22825});
        mappingEntryArr[10] = new MappingEntry(new CodePoint(12702), Byte.valueOf((byte) 2), new int[]{22320});
        mappingEntryArr[11] = new MappingEntry(new CodePoint(12703), Byte.valueOf((byte) 2), new int[]{20154});
        // Indices 12 to 18 are range keys with no replacement array, covering 12704 to 12799. The
        // two-argument form takes only a boxed status byte. The three-argument form at indices 15,
        // 16 and 91 passes a primitive 0 before the boxed 0.
        mappingEntryArr[12] = new MappingEntry(new CodePointRange(12704, 12727), Byte.valueOf((byte) 0));
        mappingEntryArr[13] = new MappingEntry(new CodePointRange(12728, 12730), Byte.valueOf((byte) 0));
        // Status 4 appears only on entries that have no replacement array, here and again at
        // indices 17 and 50.
        mappingEntryArr[14] = new MappingEntry(new CodePointRange(12731, 12735), Byte.valueOf((byte) 4));
        mappingEntryArr[15] = new MappingEntry(new CodePointRange(12736, 12751), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[16] = new MappingEntry(new CodePointRange(12752, 12771), (byte) 0, Byte.valueOf((byte) 0));
        mappingEntryArr[17] = new MappingEntry(new CodePointRange(12772, 12783), Byte.valueOf((byte) 4));
        mappingEntryArr[18] = new MappingEntry(new CodePointRange(12784, 12799), Byte.valueOf((byte) 0));
        // Indices 19 to 49 cover 12800 to 12830 with status 6. Each replacement array starts with
        // 40 and ends with 41, with the point's own value or values between them, so 12800 yields
        // {40, 4352, 41}.
        mappingEntryArr[19] = new MappingEntry(new CodePoint(12800), Byte.valueOf((byte) 6), new int[]{40, 4352, 41});
        mappingEntryArr[20] = new MappingEntry(new CodePoint(12801), Byte.valueOf((byte) 6), new int[]{40, 4354, 41});
        mappingEntryArr[21] = new MappingEntry(new CodePoint(12802), Byte.valueOf((byte) 6), new int[]{40, 4355, 41});
        mappingEntryArr[22] = new MappingEntry(new CodePoint(12803), Byte.valueOf((byte) 6), new int[]{40, 4357, 41});
        mappingEntryArr[23] = new MappingEntry(new CodePoint(12804), Byte.valueOf((byte) 6), new int[]{40, 4358, 41});
        mappingEntryArr[24] = new MappingEntry(new CodePoint(12805), Byte.valueOf((byte) 6), new int[]{40, 4359, 41});
        mappingEntryArr[25] = new MappingEntry(new CodePoint(12806), Byte.valueOf((byte) 6), new int[]{40, 4361, 41});
        mappingEntryArr[26] = new MappingEntry(new CodePoint(12807), Byte.valueOf((byte) 6), new int[]{40, 4363, 41});
        mappingEntryArr[27] = new MappingEntry(new CodePoint(12808), Byte.valueOf((byte) 6), new int[]{40, 4364, 41});
        mappingEntryArr[28] = new MappingEntry(new CodePoint(12809), Byte.valueOf((byte) 6), new int[]{40, 4366, 41});
        mappingEntryArr[29] = new MappingEntry(new CodePoint(12810), Byte.valueOf((byte) 6), new int[]{40, 4367, 41});
        mappingEntryArr[30] = new MappingEntry(new CodePoint(12811), Byte.valueOf((byte) 6), new int[]{40, 4368, 41});
        mappingEntryArr[31] = new MappingEntry(new CodePoint(12812), Byte.valueOf((byte) 6), new int[]{40, 4369, 41});
        mappingEntryArr[32] = new MappingEntry(new CodePoint(12813), Byte.valueOf((byte) 6), new int[]{40, 4370, 41});
        // From 12814 the inner values jump to a much higher block than the earlier 4352 to 4370
        // values. The surrounding 40 and 41 stay the same, so the status and the array shape are
        // unchanged.
        mappingEntryArr[33] = new MappingEntry(new CodePoint(12814), Byte.valueOf((byte) 6), new int[]{40, 44032, 41});
        mappingEntryArr[34] = new MappingEntry(new CodePoint(12815), Byte.valueOf((byte) 6), new int[]{40, 45208, 41});
        mappingEntryArr[35] = new MappingEntry(new CodePoint(12816), Byte.valueOf((byte) 6), new int[]{40, 45796, 41});
        mappingEntryArr[36] = new MappingEntry(new CodePoint(12817), Byte.valueOf((byte) 6), new int[]{40, 46972, 41});
        mappingEntryArr[37] = new MappingEntry(new CodePoint(12818), Byte.valueOf((byte) 6), new int[]{40, 47560, 41});
        mappingEntryArr[38] = new MappingEntry(new CodePoint(12819), Byte.valueOf((byte) 6), new int[]{40, 48148, 41});
        mappingEntryArr[39] = new MappingEntry(new CodePoint(12820), Byte.valueOf((byte) 6), new int[]{40, 49324, 41});
        mappingEntryArr[40] = new MappingEntry(new CodePoint(12821), Byte.valueOf((byte) 6), new int[]{40, 50500, 41});
        mappingEntryArr[41] = new MappingEntry(new CodePoint(12822), Byte.valueOf((byte) 6), new int[]{40, 51088, 41});
        mappingEntryArr[42] = new MappingEntry(new CodePoint(12823), Byte.valueOf((byte) 6), new int[]{40, 52264, 41});
        mappingEntryArr[43] = new MappingEntry(new CodePoint(12824), Byte.valueOf((byte) 6), new int[]{40, 52852, 41});
        mappingEntryArr[44] = new MappingEntry(new CodePoint(12825), Byte.valueOf((byte) 6), new int[]{40, 53440, 41});
        mappingEntryArr[45] = new MappingEntry(new CodePoint(12826), Byte.valueOf((byte) 6), new int[]{40, 54028, 41});
        mappingEntryArr[46] = new MappingEntry(new CodePoint(12827), Byte.valueOf((byte) 6), new int[]{40, 54616, 41});
        mappingEntryArr[47] = new MappingEntry(new CodePoint(12828), Byte.valueOf((byte) 6), new int[]{40, 51452, 41});
        // Indices 48 and 49 are the only entries in this table with two inner values. Their arrays
        // hold four elements rather than three, and both begin their inner pair with 50724.
        mappingEntryArr[48] = new MappingEntry(new CodePoint(12829), Byte.valueOf((byte) 6), new int[]{40, 50724, 51204, 41});
        mappingEntryArr[49] = new MappingEntry(new CodePoint(12830), Byte.valueOf((byte) 6), new int[]{40, 50724, 54980, 41});
        // 12831 breaks the status-6 run: it has status 4 and no array. The single-point
        // constructor is used without a replacement here, which keeps the chain from 12830 to
        // 12832 unbroken.
        mappingEntryArr[50] = new MappingEntry(new CodePoint(12831), Byte.valueOf((byte) 4));
        // Indices 51 to 86 resume the bracketed status-6 pattern for 12832 to 12867. The inner
        // values at indices 53 and 54, 19977 and 22235, are the same ones that indices 0 and 1
        // return without brackets for 12692 and 12693.
        mappingEntryArr[51] = new MappingEntry(new CodePoint(12832), Byte.valueOf((byte) 6), new int[]{40, 19968, 41});
        mappingEntryArr[52] = new MappingEntry(new CodePoint(12833), Byte.valueOf((byte) 6), new int[]{40, 20108, 41});
        mappingEntryArr[53] = new MappingEntry(new CodePoint(12834), Byte.valueOf((byte) 6), new int[]{40, 19977, 41});
        mappingEntryArr[54] = new MappingEntry(new CodePoint(12835), Byte.valueOf((byte) 6), new int[]{40, 22235, 41});
        mappingEntryArr[55] = new MappingEntry(new CodePoint(12836), Byte.valueOf((byte) 6), new int[]{40, 20116, 41});
        mappingEntryArr[56] = new MappingEntry(new CodePoint(12837), Byte.valueOf((byte) 6), new int[]{40, 20845, 41});
        mappingEntryArr[57] = new MappingEntry(new CodePoint(12838), Byte.valueOf((byte) 6), new int[]{40, 19971, 41});
        mappingEntryArr[58] = new MappingEntry(new CodePoint(12839), Byte.valueOf((byte) 6), new int[]{40, 20843, 41});
        mappingEntryArr[59] = new MappingEntry(new CodePoint(12840), Byte.valueOf((byte) 6), new int[]{40, 20061, 41});
        mappingEntryArr[60] = new MappingEntry(new CodePoint(12841), Byte.valueOf((byte) 6), new int[]{40, 21313, 41});
        mappingEntryArr[61] = new MappingEntry(new CodePoint(12842), Byte.valueOf((byte) 6), new int[]{40, 26376, 41});
        mappingEntryArr[62] = new MappingEntry(new CodePoint(12843), Byte.valueOf((byte) 6), new int[]{40, 28779, 41});
        mappingEntryArr[63] = new MappingEntry(new CodePoint(12844), Byte.valueOf((byte) 6), new int[]{40, 27700, 41});
        mappingEntryArr[64] = new MappingEntry(new CodePoint(12845), Byte.valueOf((byte) 6), new int[]{40, 26408, 41});
        mappingEntryArr[65] = new MappingEntry(new CodePoint(12846), Byte.valueOf((byte) 6), new int[]{40, 37329, 41});
        mappingEntryArr[66] = new MappingEntry(new CodePoint(12847), Byte.valueOf((byte) 6), new int[]{40, 22303, 41});
        mappingEntryArr[67] = new MappingEntry(new CodePoint(12848), Byte.valueOf((byte) 6), new int[]{40, 26085, 41});
        mappingEntryArr[68] = new MappingEntry(new CodePoint(12849), Byte.valueOf((byte) 6), new int[]{40, 26666, 41});
        mappingEntryArr[69] = new MappingEntry(new CodePoint(12850), Byte.valueOf((byte) 6), new int[]{40, 26377, 41});
        mappingEntryArr[70] = new MappingEntry(new CodePoint(12851), Byte.valueOf((byte) 6), new int[]{40, 31038, 41});
        mappingEntryArr[71] = new MappingEntry(new CodePoint(12852), Byte.valueOf((byte) 6), new int[]{40, 21517, 41});
        mappingEntryArr[72] = new MappingEntry(new CodePoint(12853), Byte.valueOf((byte) 6), new int[]{40, 29305, 41});
        mappingEntryArr[73] = new MappingEntry(new CodePoint(12854), Byte.valueOf((byte) 6), new int[]{40, 36001, 41});
        mappingEntryArr[74] = new MappingEntry(new CodePoint(12855), Byte.valueOf((byte) 6), new int[]{40, 31069, 41});
        mappingEntryArr[75] = new MappingEntry(new CodePoint(12856), Byte.valueOf((byte) 6), new int[]{40, 21172, 41});
        mappingEntryArr[76] = new MappingEntry(new CodePoint(12857), Byte.valueOf((byte) 6), new int[]{40, 20195, 41});
        mappingEntryArr[77] = new MappingEntry(new CodePoint(12858), Byte.valueOf((byte) 6), new int[]{40, 21628, 41});
        mappingEntryArr[78] = new MappingEntry(new CodePoint(12859), Byte.valueOf((byte) 6), new int[]{40, 23398, 41});
        mappingEntryArr[79] = new MappingEntry(new CodePoint(12860), Byte.valueOf((byte) 6), new int[]{40, 30435, 41});
        mappingEntryArr[80] = new MappingEntry(new CodePoint(12861), Byte.valueOf((byte) 6), new int[]{40, 20225, 41});
        mappingEntryArr[81] = new MappingEntry(new CodePoint(12862), Byte.valueOf((byte) 6), new int[]{40, 36039, 41});
        mappingEntryArr[82] = new MappingEntry(new CodePoint(12863), Byte.valueOf((byte) 6), new int[]{40, 21332, 41});
        mappingEntryArr[83] = new MappingEntry(new CodePoint(12864), Byte.valueOf((byte) 6), new int[]{40, 31085, 41});
        mappingEntryArr[84] = new MappingEntry(new CodePoint(12865), Byte.valueOf((byte) 6), new int[]{40, 20241, 41});
        mappingEntryArr[85] = new MappingEntry(new CodePoint(12866), Byte.valueOf((byte) 6), new int[]{40, 33258, 41});
        mappingEntryArr[86] = new MappingEntry(new CodePoint(12867), Byte.valueOf((byte) 6), new int[]{40, 33267, 41});
        // Indices 87 to 90 return to status 2 with a bare one-value replacement for 12868 to
        // 12871, with no 40 or 41 around it.
        mappingEntryArr[87] = new MappingEntry(new CodePoint(12868), Byte.valueOf((byte) 2), new int[]{21839});
        mappingEntryArr[88] = new MappingEntry(new CodePoint(12869), Byte.valueOf((byte) 2), new int[]{24188});
        mappingEntryArr[89] = new MappingEntry(new CodePoint(12870), Byte.valueOf((byte) 2), new int[]{25991});
        mappingEntryArr[90] = new MappingEntry(new CodePoint(12871), Byte.valueOf((byte) 2), new int[]{31631});
        // Index 91 covers 12872 to 12879 with the three-argument range form. It bridges 12871 and
        // 12880 so the key span has no hole.
        mappingEntryArr[91] = new MappingEntry(new CodePointRange(12872, 12879), (byte) 0, Byte.valueOf((byte) 0));
        // 12880 is the only status-2 entry in this table whose replacement holds three values, and
        // none of them is 40 or 41.
        mappingEntryArr[92] = new MappingEntry(new CodePoint(12880), Byte.valueOf((byte) 2), new int[]{112, 116, 101});
        // For 12881 to 12887 each replacement has two values: 50 first, then the code point minus
        // 12832. So 12881 gives {50, 49} and 12887 gives {50, 55}, and the second value rises by
        // one with each index up to 99.
        mappingEntryArr[93] = new MappingEntry(new CodePoint(12881), Byte.valueOf((byte) 2), new int[]{50, 49});
        mappingEntryArr[94] = new MappingEntry(new CodePoint(12882), Byte.valueOf((byte) 2), new int[]{50, 50});
        mappingEntryArr[95] = new MappingEntry(new CodePoint(12883), Byte.valueOf((byte) 2), new int[]{50, 51});
        mappingEntryArr[96] = new MappingEntry(new CodePoint(12884), Byte.valueOf((byte) 2), new int[]{50, 52});
        mappingEntryArr[97] = new MappingEntry(new CodePoint(12885), Byte.valueOf((byte) 2), new int[]{50, 53});
        mappingEntryArr[98] = new MappingEntry(new CodePoint(12886), Byte.valueOf((byte) 2), new int[]{50, 54});
        mappingEntryArr[99] = new MappingEntry(new CodePoint(12887), Byte.valueOf((byte) 2), new int[]{50, 55});
        // At this point every slot from 0 to 99 has been assigned exactly once, so the returned
        // array contains no null element.
        return mappingEntryArr;
    }
}
