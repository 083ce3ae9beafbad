/*
 * Builds a fixed table that maps each code point from 0xfca3 through 0xfd06 to the sequence of two
 * or three code points it expands into, and every entry carries the status byte 2. The only
 * method, createEntries, overrides the CharTable hook and returns a 100-element MappingEntry
 * array, one entry per key, with keys in ascending order. No state is kept between calls: each
 * call allocates a fresh array and fresh entries, so a caller that wants one shared table has to
 * keep the result itself. The class is package-private, so only code in this charmap package can
 * reach it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Supplies itself as CharTable's type argument, as CompatibilityFormsTable does; the entry array
 * built below is the only behaviour it adds.
 */
class ArabicLigatureTable3 extends CharTable<ArabicLigatureTable3> {

    /**
     * Keys are ascending and contiguous, so the key at index i is always 0xfca3 + i. For example,
     * index 99 holds 0xfca3 + 99 = 0xfd06. Keeping index and key in step shows at once whether an
     * edited line was skipped or put out of order.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 equals the number of assignments below. An entry added at index 100 would
        // throw ArrayIndexOutOfBoundsException, and a deleted line would leave a null slot in the
        // returned array, so the length and the assignments must change together.
        final MappingEntry[] TableArabicLigatures3 = new MappingEntry[100];

        // Each entry pairs one CodePoint key with status byte 2 and the target code points in the
        // order written. All targets lie in the Unicode Arabic block 0x0600–0x06ff; here 0xfca3
        // expands to 0x062a followed by 0x062e.
        TableArabicLigatures3[0] = new MappingEntry(new CodePoint(0xfca3), Byte.valueOf((byte) 2), new int[] { 0x062a, 0x062e });
        TableArabicLigatures3[1] = new MappingEntry(new CodePoint(0xfca4), Byte.valueOf((byte) 2), new int[] { 0x062a, 0x0645 });
        TableArabicLigatures3[2] = new MappingEntry(new CodePoint(0xfca5), Byte.valueOf((byte) 2), new int[] { 0x062a, 0x0647 });
        TableArabicLigatures3[3] = new MappingEntry(new CodePoint(0xfca6), Byte.valueOf((byte) 2), new int[] { 0x062b, 0x0645 });
        TableArabicLigatures3[4] = new MappingEntry(new CodePoint(0xfca7), Byte.valueOf((byte) 2), new int[] { 0x062c, 0x062d });
        TableArabicLigatures3[5] = new MappingEntry(new CodePoint(0xfca8), Byte.valueOf((byte) 2), new int[] { 0x062c, 0x0645 });
        TableArabicLigatures3[6] = new MappingEntry(new CodePoint(0xfca9), Byte.valueOf((byte) 2), new int[] { 0x062d, 0x062c });
        TableArabicLigatures3[7] = new MappingEntry(new CodePoint(0xfcaa), Byte.valueOf((byte) 2), new int[] { 0x062d, 0x0645 });
        TableArabicLigatures3[8] = new MappingEntry(new CodePoint(0xfcab), Byte.valueOf((byte) 2), new int[] { 0x062e, 0x062c });
        TableArabicLigatures3[9] = new MappingEntry(new CodePoint(0xfcac), Byte.valueOf((byte) 2), new int[] { 0x062e, 0x0645 });
        TableArabicLigatures3[10] = new MappingEntry(new CodePoint(0xfcad), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x062c });
        TableArabicLigatures3[11] = new MappingEntry(new CodePoint(0xfcae), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x062d });
        TableArabicLigatures3[12] = new MappingEntry(new CodePoint(0xfcaf), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x062e });
        TableArabicLigatures3[13] = new MappingEntry(new CodePoint(0xfcb0), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x0645 });
        TableArabicLigatures3[14] = new MappingEntry(new CodePoint(0xfcb1), Byte.valueOf((byte) 2), new int[] { 0x0635, 0x062d });
        TableArabicLigatures3[15] = new MappingEntry(new CodePoint(0xfcb2), Byte.valueOf((byte) 2), new int[] { 0x0635, 0x062e });
        TableArabicLigatures3[16] = new MappingEntry(new CodePoint(0xfcb3), Byte.valueOf((byte) 2), new int[] { 0x0635, 0x0645 });
        TableArabicLigatures3[17] = new MappingEntry(new CodePoint(0xfcb4), Byte.valueOf((byte) 2), new int[] { 0x0636, 0x062c });
        TableArabicLigatures3[18] = new MappingEntry(new CodePoint(0xfcb5), Byte.valueOf((byte) 2), new int[] { 0x0636, 0x062d });
        TableArabicLigatures3[19] = new MappingEntry(new CodePoint(0xfcb6), Byte.valueOf((byte) 2), new int[] { 0x0636, 0x062e });
        TableArabicLigatures3[20] = new MappingEntry(new CodePoint(0xfcb7), Byte.valueOf((byte) 2), new int[] { 0x0636, 0x0645 });
        TableArabicLigatures3[21] = new MappingEntry(new CodePoint(0xfcb8), Byte.valueOf((byte) 2), new int[] { 0x0637, 0x062d });
        TableArabicLigatures3[22] = new MappingEntry(new CodePoint(0xfcb9), Byte.valueOf((byte) 2), new int[] { 0x0638, 0x0645 });
        TableArabicLigatures3[23] = new MappingEntry(new CodePoint(0xfcba), Byte.valueOf((byte) 2), new int[] { 0x0639, 0x062c });
        TableArabicLigatures3[24] = new MappingEntry(new CodePoint(0xfcbb), Byte.valueOf((byte) 2), new int[] { 0x0639, 0x0645 });
        TableArabicLigatures3[25] = new MappingEntry(new CodePoint(0xfcbc), Byte.valueOf((byte) 2), new int[] { 0x063a, 0x062c });
        TableArabicLigatures3[26] = new MappingEntry(new CodePoint(0xfcbd), Byte.valueOf((byte) 2), new int[] { 0x063a, 0x0645 });
        TableArabicLigatures3[27] = new MappingEntry(new CodePoint(0xfcbe), Byte.valueOf((byte) 2), new int[] { 0x0641, 0x062c });
        TableArabicLigatures3[28] = new MappingEntry(new CodePoint(0xfcbf), Byte.valueOf((byte) 2), new int[] { 0x0641, 0x062d });
        TableArabicLigatures3[29] = new MappingEntry(new CodePoint(0xfcc0), Byte.valueOf((byte) 2), new int[] { 0x0641, 0x062e });
        TableArabicLigatures3[30] = new MappingEntry(new CodePoint(0xfcc1), Byte.valueOf((byte) 2), new int[] { 0x0641, 0x0645 });
        TableArabicLigatures3[31] = new MappingEntry(new CodePoint(0xfcc2), Byte.valueOf((byte) 2), new int[] { 0x0642, 0x062d });
        TableArabicLigatures3[32] = new MappingEntry(new CodePoint(0xfcc3), Byte.valueOf((byte) 2), new int[] { 0x0642, 0x0645 });
        TableArabicLigatures3[33] = new MappingEntry(new CodePoint(0xfcc4), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x062c });
        TableArabicLigatures3[34] = new MappingEntry(new CodePoint(0xfcc5), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x062d });
        TableArabicLigatures3[35] = new MappingEntry(new CodePoint(0xfcc6), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x062e });
        // 0xfcc7 expands to 0x0643 0x0644, as 0xfceb does at index 72. Several keys share a
        // target, so the mapping cannot be inverted to a single key.
        TableArabicLigatures3[36] = new MappingEntry(new CodePoint(0xfcc7), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x0644 });
        TableArabicLigatures3[37] = new MappingEntry(new CodePoint(0xfcc8), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x0645 });
        TableArabicLigatures3[38] = new MappingEntry(new CodePoint(0xfcc9), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x062c });
        TableArabicLigatures3[39] = new MappingEntry(new CodePoint(0xfcca), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x062d });
        TableArabicLigatures3[40] = new MappingEntry(new CodePoint(0xfccb), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x062e });
        TableArabicLigatures3[41] = new MappingEntry(new CodePoint(0xfccc), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0645 });
        TableArabicLigatures3[42] = new MappingEntry(new CodePoint(0xfccd), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0647 });
        TableArabicLigatures3[43] = new MappingEntry(new CodePoint(0xfcce), Byte.valueOf((byte) 2), new int[] { 0x0645, 0x062c });
        TableArabicLigatures3[44] = new MappingEntry(new CodePoint(0xfccf), Byte.valueOf((byte) 2), new int[] { 0x0645, 0x062d });
        TableArabicLigatures3[45] = new MappingEntry(new CodePoint(0xfcd0), Byte.valueOf((byte) 2), new int[] { 0x0645, 0x062e });
        // A target may repeat a code point: 0xfcd1 expands to 0x0645 twice. Deduplicating the
        // array would drop one of them and change the expansion.
        TableArabicLigatures3[46] = new MappingEntry(new CodePoint(0xfcd1), Byte.valueOf((byte) 2), new int[] { 0x0645, 0x0645 });
        TableArabicLigatures3[47] = new MappingEntry(new CodePoint(0xfcd2), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x062c });
        TableArabicLigatures3[48] = new MappingEntry(new CodePoint(0xfcd3), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x062d });
        TableArabicLigatures3[49] = new MappingEntry(new CodePoint(0xfcd4), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x062e });
        TableArabicLigatures3[50] = new MappingEntry(new CodePoint(0xfcd5), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x0645 });
        TableArabicLigatures3[51] = new MappingEntry(new CodePoint(0xfcd6), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x0647 });
        TableArabicLigatures3[52] = new MappingEntry(new CodePoint(0xfcd7), Byte.valueOf((byte) 2), new int[] { 0x0647, 0x062c });
        TableArabicLigatures3[53] = new MappingEntry(new CodePoint(0xfcd8), Byte.valueOf((byte) 2), new int[] { 0x0647, 0x0645 });
        // 0xfcd9 is the only key whose two-element target ends in 0x0670. Every other two-element
        // target stays within 0x0621–0x064a.
        TableArabicLigatures3[54] = new MappingEntry(new CodePoint(0xfcd9), Byte.valueOf((byte) 2), new int[] { 0x0647, 0x0670 });
        TableArabicLigatures3[55] = new MappingEntry(new CodePoint(0xfcda), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x062c });
        TableArabicLigatures3[56] = new MappingEntry(new CodePoint(0xfcdb), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x062d });
        TableArabicLigatures3[57] = new MappingEntry(new CodePoint(0xfcdc), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x062e });
        TableArabicLigatures3[58] = new MappingEntry(new CodePoint(0xfcdd), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x0645 });
        TableArabicLigatures3[59] = new MappingEntry(new CodePoint(0xfcde), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x0647 });
        // From index 60 on, pairs reappear that already occurred under earlier keys. For example,
        // 0xfce3 gives 0x062a 0x0645, the same as 0xfca4 at index 1. Each key itself still appears
        // only once, because the key run is contiguous.
        TableArabicLigatures3[60] = new MappingEntry(new CodePoint(0xfcdf), Byte.valueOf((byte) 2), new int[] { 0x0626, 0x0645 });
        TableArabicLigatures3[61] = new MappingEntry(new CodePoint(0xfce0), Byte.valueOf((byte) 2), new int[] { 0x0626, 0x0647 });
        TableArabicLigatures3[62] = new MappingEntry(new CodePoint(0xfce1), Byte.valueOf((byte) 2), new int[] { 0x0628, 0x0645 });
        TableArabicLigatures3[63] = new MappingEntry(new CodePoint(0xfce2), Byte.valueOf((byte) 2), new int[] { 0x0628, 0x0647 });
        TableArabicLigatures3[64] = new MappingEntry(new CodePoint(0xfce3), Byte.valueOf((byte) 2), new int[] { 0x062a, 0x0645 });
        TableArabicLigatures3[65] = new MappingEntry(new CodePoint(0xfce4), Byte.valueOf((byte) 2), new int[] { 0x062a, 0x0647 });
        TableArabicLigatures3[66] = new MappingEntry(new CodePoint(0xfce5), Byte.valueOf((byte) 2), new int[] { 0x062b, 0x0645 });
        TableArabicLigatures3[67] = new MappingEntry(new CodePoint(0xfce6), Byte.valueOf((byte) 2), new int[] { 0x062b, 0x0647 });
        TableArabicLigatures3[68] = new MappingEntry(new CodePoint(0xfce7), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x0645 });
        TableArabicLigatures3[69] = new MappingEntry(new CodePoint(0xfce8), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x0647 });
        TableArabicLigatures3[70] = new MappingEntry(new CodePoint(0xfce9), Byte.valueOf((byte) 2), new int[] { 0x0634, 0x0645 });
        TableArabicLigatures3[71] = new MappingEntry(new CodePoint(0xfcea), Byte.valueOf((byte) 2), new int[] { 0x0634, 0x0647 });
        TableArabicLigatures3[72] = new MappingEntry(new CodePoint(0xfceb), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x0644 });
        TableArabicLigatures3[73] = new MappingEntry(new CodePoint(0xfcec), Byte.valueOf((byte) 2), new int[] { 0x0643, 0x0645 });
        TableArabicLigatures3[74] = new MappingEntry(new CodePoint(0xfced), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0645 });
        TableArabicLigatures3[75] = new MappingEntry(new CodePoint(0xfcee), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x0645 });
        TableArabicLigatures3[76] = new MappingEntry(new CodePoint(0xfcef), Byte.valueOf((byte) 2), new int[] { 0x0646, 0x0647 });
        TableArabicLigatures3[77] = new MappingEntry(new CodePoint(0xfcf0), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x0645 });
        TableArabicLigatures3[78] = new MappingEntry(new CodePoint(0xfcf1), Byte.valueOf((byte) 2), new int[] { 0x064a, 0x0647 });
        // Indexes 79 to 81 are the only three-element targets: 0x0640 followed by two marks, here
        // 0x064e then 0x0651. The status byte stays 2 whatever the target length.
        TableArabicLigatures3[79] = new MappingEntry(new CodePoint(0xfcf2), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x064e, 0x0651 });
        TableArabicLigatures3[80] = new MappingEntry(new CodePoint(0xfcf3), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x064f, 0x0651 });
        TableArabicLigatures3[81] = new MappingEntry(new CodePoint(0xfcf4), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x0650, 0x0651 });
        // From here to the end, targets end alternately in 0x0649 and 0x064a, key by key. For
        // example, 0xfcf5 gives 0x0637 0x0649 and 0xfcf6 gives 0x0637 0x064a.
        TableArabicLigatures3[82] = new MappingEntry(new CodePoint(0xfcf5), Byte.valueOf((byte) 2), new int[] { 0x0637, 0x0649 });
        TableArabicLigatures3[83] = new MappingEntry(new CodePoint(0xfcf6), Byte.valueOf((byte) 2), new int[] { 0x0637, 0x064a });
        TableArabicLigatures3[84] = new MappingEntry(new CodePoint(0xfcf7), Byte.valueOf((byte) 2), new int[] { 0x0639, 0x0649 });
        TableArabicLigatures3[85] = new MappingEntry(new CodePoint(0xfcf8), Byte.valueOf((byte) 2), new int[] { 0x0639, 0x064a });
        TableArabicLigatures3[86] = new MappingEntry(new CodePoint(0xfcf9), Byte.valueOf((byte) 2), new int[] { 0x063a, 0x0649 });
        TableArabicLigatures3[87] = new MappingEntry(new CodePoint(0xfcfa), Byte.valueOf((byte) 2), new int[] { 0x063a, 0x064a });
        TableArabicLigatures3[88] = new MappingEntry(new CodePoint(0xfcfb), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x0649 });
        TableArabicLigatures3[89] = new MappingEntry(new CodePoint(0xfcfc), Byte.valueOf((byte) 2), new int[] { 0x0633, 0x064a });
        TableArabicLigatures3[90] = new MappingEntry(new CodePoint(0xfcfd), Byte.valueOf((byte) 2), new int[] { 0x0634, 0x0649 });
        TableArabicLigatures3[91] = new MappingEntry(new CodePoint(0xfcfe), Byte.valueOf((byte) 2), new int[] { 0x0634, 0x064a });
        TableArabicLigatures3[92] = new MappingEntry(new CodePoint(0xfcff), Byte.valueOf((byte) 2), new int[] { 0x062d, 0x0649 });
        // Keys pass from 0xfcff to 0xfd00 with no gap, so the run stays contiguous across the
        // 0xfcxx/0xfdxx boundary.
        TableArabicLigatures3[93] = new MappingEntry(new CodePoint(0xfd00), Byte.valueOf((byte) 2), new int[] { 0x062d, 0x064a });
        TableArabicLigatures3[94] = new MappingEntry(new CodePoint(0xfd01), Byte.valueOf((byte) 2), new int[] { 0x062c, 0x0649 });
        TableArabicLigatures3[95] = new MappingEntry(new CodePoint(0xfd02), Byte.valueOf((byte) 2), new int[] { 0x062c, 0x064a });
        TableArabicLigatures3[96] = new MappingEntry(new CodePoint(0xfd03), Byte.valueOf((byte) 2), new int[] { 0x062e, 0x0649 });
        TableArabicLigatures3[97] = new MappingEntry(new CodePoint(0xfd04), Byte.valueOf((byte) 2), new int[] { 0x062e, 0x064a });
        TableArabicLigatures3[98] = new MappingEntry(new CodePoint(0xfd05), Byte.valueOf((byte) 2), new int[] { 0x0635, 0x0649 });
        // Last entry: 0xfd06 is the highest key and sits in index 99, the final slot of the
        // 100-element array.
        TableArabicLigatures3[99] = new MappingEntry(new CodePoint(0xfd06), Byte.valueOf((byte) 2), new int[] { 0x0635, 0x064a });

        // Returns the array itself rather than a copy. A caller that changes a slot changes the
        // only reference this call hands out, and later calls are unaffected because they build
        // new arrays.
        return TableArabicLigatures3;
    }

}
