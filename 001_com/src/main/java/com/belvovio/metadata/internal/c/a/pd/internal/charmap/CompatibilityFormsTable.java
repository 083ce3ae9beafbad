/*
 * Builds a fixed table covering code points 0xfe3a through 0xfefa, each entry keyed by a single
 * CodePoint or a CodePointRange and tagged with a status byte of 0, 2, 4 or 6. Most entries also
 * list one or two target code points, several carry no target array, and one is built through a
 * different three-argument constructor. createEntries overrides the CharTable hook and returns a
 * new 100-element array whose keys ascend, each starting one above where the previous key ends.
 * Nothing is cached, so every call allocates new entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Like ArabicLigatureTable3, it supplies itself as CharTable's type argument and adds nothing but
 * the entry array.
 */
class CompatibilityFormsTable extends CharTable<CompatibilityFormsTable> {

    /**
     * Entries must stay in key order. Because single keys and ranges interleave, index and code
     * point do not move in step: the range 0xfe49–0xfe4c takes one slot for four code points, and
     * index 99 holds 0xfef9–0xfefa rather than 0xfe3a + 99.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Exactly 100 slots are filled below. Adding an entry needs a larger length, or it throws
        // ArrayIndexOutOfBoundsException, and removing one leaves a null slot in the returned
        // array.
        final MappingEntry[] TableCompatibilityForms = new MappingEntry[100];

        // 0xfe3a maps to 0x3015, the same target 0xfe5e gets at index 30. A target therefore does
        // not identify a unique key.
        TableCompatibilityForms[0] = new MappingEntry(new CodePoint(0xfe3a), Byte.valueOf((byte) 2), new int[] { 0x3015 });
        TableCompatibilityForms[1] = new MappingEntry(new CodePoint(0xfe3b), Byte.valueOf((byte) 2), new int[] { 0x3010 });
        TableCompatibilityForms[2] = new MappingEntry(new CodePoint(0xfe3c), Byte.valueOf((byte) 2), new int[] { 0x3011 });
        TableCompatibilityForms[3] = new MappingEntry(new CodePoint(0xfe3d), Byte.valueOf((byte) 2), new int[] { 0x300a });
        TableCompatibilityForms[4] = new MappingEntry(new CodePoint(0xfe3e), Byte.valueOf((byte) 2), new int[] { 0x300b });
        TableCompatibilityForms[5] = new MappingEntry(new CodePoint(0xfe3f), Byte.valueOf((byte) 2), new int[] { 0x3008 });
        TableCompatibilityForms[6] = new MappingEntry(new CodePoint(0xfe40), Byte.valueOf((byte) 2), new int[] { 0x3009 });
        TableCompatibilityForms[7] = new MappingEntry(new CodePoint(0xfe41), Byte.valueOf((byte) 2), new int[] { 0x300c });
        TableCompatibilityForms[8] = new MappingEntry(new CodePoint(0xfe42), Byte.valueOf((byte) 2), new int[] { 0x300d });
        TableCompatibilityForms[9] = new MappingEntry(new CodePoint(0xfe43), Byte.valueOf((byte) 2), new int[] { 0x300e });
        TableCompatibilityForms[10] = new MappingEntry(new CodePoint(0xfe44), Byte.valueOf((byte) 2), new int[] { 0x300f });
        // Unlike every other entry, this one passes a primitive byte followed by a boxed Byte,
        // both 0, and no target array. This single entry covers both 0xfe45 and 0xfe46.
        TableCompatibilityForms[11] = new MappingEntry(new CodePointRange(0xfe45, 0xfe46), (byte) 0, Byte.valueOf((byte) 0));
        TableCompatibilityForms[12] = new MappingEntry(new CodePoint(0xfe47), Byte.valueOf((byte) 6), new int[] { 0x005b });
        TableCompatibilityForms[13] = new MappingEntry(new CodePoint(0xfe48), Byte.valueOf((byte) 6), new int[] { 0x005d });
        // One range entry can expand to several code points. Each of the four code points
        // 0xfe49–0xfe4c yields the same pair, 0x0020 0x0305, so every one of them produces two
        // code points of output.
        TableCompatibilityForms[14] = new MappingEntry(new CodePointRange(0xfe49, 0xfe4c), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x0305 });
        TableCompatibilityForms[15] = new MappingEntry(new CodePointRange(0xfe4d, 0xfe4f), Byte.valueOf((byte) 6), new int[] { 0x005f });
        TableCompatibilityForms[16] = new MappingEntry(new CodePoint(0xfe50), Byte.valueOf((byte) 6), new int[] { 0x002c });
        TableCompatibilityForms[17] = new MappingEntry(new CodePoint(0xfe51), Byte.valueOf((byte) 2), new int[] { 0x3001 });
        // Entries built from only a key and a status carry no target array. 0xfe52 and 0xfe53 get
        // status 4 here, as do 0xfe67, 0xfe6c–0xfe6f and 0xfe75, while 0xfe73 gets status 0.
        TableCompatibilityForms[18] = new MappingEntry(new CodePoint(0xfe52), Byte.valueOf((byte) 4));
        TableCompatibilityForms[19] = new MappingEntry(new CodePoint(0xfe53), Byte.valueOf((byte) 4));
        TableCompatibilityForms[20] = new MappingEntry(new CodePoint(0xfe54), Byte.valueOf((byte) 6), new int[] { 0x003b });
        TableCompatibilityForms[21] = new MappingEntry(new CodePoint(0xfe55), Byte.valueOf((byte) 6), new int[] { 0x003a });
        TableCompatibilityForms[22] = new MappingEntry(new CodePoint(0xfe56), Byte.valueOf((byte) 6), new int[] { 0x003f });
        TableCompatibilityForms[23] = new MappingEntry(new CodePoint(0xfe57), Byte.valueOf((byte) 6), new int[] { 0x0021 });
        TableCompatibilityForms[24] = new MappingEntry(new CodePoint(0xfe58), Byte.valueOf((byte) 2), new int[] { 0x2014 });
        TableCompatibilityForms[25] = new MappingEntry(new CodePoint(0xfe59), Byte.valueOf((byte) 6), new int[] { 0x0028 });
        TableCompatibilityForms[26] = new MappingEntry(new CodePoint(0xfe5a), Byte.valueOf((byte) 6), new int[] { 0x0029 });
        TableCompatibilityForms[27] = new MappingEntry(new CodePoint(0xfe5b), Byte.valueOf((byte) 6), new int[] { 0x007b });
        TableCompatibilityForms[28] = new MappingEntry(new CodePoint(0xfe5c), Byte.valueOf((byte) 6), new int[] { 0x007d });
        TableCompatibilityForms[29] = new MappingEntry(new CodePoint(0xfe5d), Byte.valueOf((byte) 2), new int[] { 0x3014 });
        TableCompatibilityForms[30] = new MappingEntry(new CodePoint(0xfe5e), Byte.valueOf((byte) 2), new int[] { 0x3015 });
        TableCompatibilityForms[31] = new MappingEntry(new CodePoint(0xfe5f), Byte.valueOf((byte) 6), new int[] { 0x0023 });
        TableCompatibilityForms[32] = new MappingEntry(new CodePoint(0xfe60), Byte.valueOf((byte) 6), new int[] { 0x0026 });
        TableCompatibilityForms[33] = new MappingEntry(new CodePoint(0xfe61), Byte.valueOf((byte) 6), new int[] { 0x002a });
        TableCompatibilityForms[34] = new MappingEntry(new CodePoint(0xfe62), Byte.valueOf((byte) 6), new int[] { 0x002b });
        TableCompatibilityForms[35] = new MappingEntry(new CodePoint(0xfe63), Byte.valueOf((byte) 2), new int[] { 0x002d });
        TableCompatibilityForms[36] = new MappingEntry(new CodePoint(0xfe64), Byte.valueOf((byte) 6), new int[] { 0x003c });
        TableCompatibilityForms[37] = new MappingEntry(new CodePoint(0xfe65), Byte.valueOf((byte) 6), new int[] { 0x003e });
        TableCompatibilityForms[38] = new MappingEntry(new CodePoint(0xfe66), Byte.valueOf((byte) 6), new int[] { 0x003d });
        TableCompatibilityForms[39] = new MappingEntry(new CodePoint(0xfe67), Byte.valueOf((byte) 4));
        TableCompatibilityForms[40] = new MappingEntry(new CodePoint(0xfe68), Byte.valueOf((byte) 6), new int[] { 0x005c });
        TableCompatibilityForms[41] = new MappingEntry(new CodePoint(0xfe69), Byte.valueOf((byte) 6), new int[] { 0x0024 });
        TableCompatibilityForms[42] = new MappingEntry(new CodePoint(0xfe6a), Byte.valueOf((byte) 6), new int[] { 0x0025 });
        TableCompatibilityForms[43] = new MappingEntry(new CodePoint(0xfe6b), Byte.valueOf((byte) 6), new int[] { 0x0040 });
        // A range entry without targets: all four code points 0xfe6c–0xfe6f share status 4 and
        // nothing else.
        TableCompatibilityForms[44] = new MappingEntry(new CodePointRange(0xfe6c, 0xfe6f), Byte.valueOf((byte) 4));
        // From 0xfe70 to 0xfe7f, targets start either with 0x0020 (status 6) or with 0x0640
        // (status 2) and end with one of the marks 0x064b–0x0652. The exceptions are 0xfe73 and
        // 0xfe75, which have no target.
        TableCompatibilityForms[45] = new MappingEntry(new CodePoint(0xfe70), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x064b });
        TableCompatibilityForms[46] = new MappingEntry(new CodePoint(0xfe71), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x064b });
        TableCompatibilityForms[47] = new MappingEntry(new CodePoint(0xfe72), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x064c });
        TableCompatibilityForms[48] = new MappingEntry(new CodePoint(0xfe73), Byte.valueOf((byte) 0));
        TableCompatibilityForms[49] = new MappingEntry(new CodePoint(0xfe74), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x064d });
        TableCompatibilityForms[50] = new MappingEntry(new CodePoint(0xfe75), Byte.valueOf((byte) 4));
        TableCompatibilityForms[51] = new MappingEntry(new CodePoint(0xfe76), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x064e });
        TableCompatibilityForms[52] = new MappingEntry(new CodePoint(0xfe77), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x064e });
        TableCompatibilityForms[53] = new MappingEntry(new CodePoint(0xfe78), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x064f });
        TableCompatibilityForms[54] = new MappingEntry(new CodePoint(0xfe79), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x064f });
        TableCompatibilityForms[55] = new MappingEntry(new CodePoint(0xfe7a), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x0650 });
        TableCompatibilityForms[56] = new MappingEntry(new CodePoint(0xfe7b), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x0650 });
        TableCompatibilityForms[57] = new MappingEntry(new CodePoint(0xfe7c), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x0651 });
        TableCompatibilityForms[58] = new MappingEntry(new CodePoint(0xfe7d), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x0651 });
        TableCompatibilityForms[59] = new MappingEntry(new CodePoint(0xfe7e), Byte.valueOf((byte) 6), new int[] { 0x0020, 0x0652 });
        TableCompatibilityForms[60] = new MappingEntry(new CodePoint(0xfe7f), Byte.valueOf((byte) 2), new int[] { 0x0640, 0x0652 });
        // 0xfe80 is a single key, and the ranges that follow begin right after it at 0xfe81.
        TableCompatibilityForms[61] = new MappingEntry(new CodePoint(0xfe80), Byte.valueOf((byte) 2), new int[] { 0x0621 });
        TableCompatibilityForms[62] = new MappingEntry(new CodePointRange(0xfe81, 0xfe82), Byte.valueOf((byte) 2), new int[] { 0x0622 });
        TableCompatibilityForms[63] = new MappingEntry(new CodePointRange(0xfe83, 0xfe84), Byte.valueOf((byte) 2), new int[] { 0x0623 });
        TableCompatibilityForms[64] = new MappingEntry(new CodePointRange(0xfe85, 0xfe86), Byte.valueOf((byte) 2), new int[] { 0x0624 });
        TableCompatibilityForms[65] = new MappingEntry(new CodePointRange(0xfe87, 0xfe88), Byte.valueOf((byte) 2), new int[] { 0x0625 });
        TableCompatibilityForms[66] = new MappingEntry(new CodePointRange(0xfe89, 0xfe8c), Byte.valueOf((byte) 2), new int[] { 0x0626 });
        TableCompatibilityForms[67] = new MappingEntry(new CodePointRange(0xfe8d, 0xfe8e), Byte.valueOf((byte) 2), new int[] { 0x0627 });
        // Ranges of two or four code points collapse to one letter. Here 0xfe8f, 0xfe90, 0xfe91
        // and 0xfe92 all yield 0x0628, so four distinct inputs give one output.
        TableCompatibilityForms[68] = new MappingEntry(new CodePointRange(0xfe8f, 0xfe92), Byte.valueOf((byte) 2), new int[] { 0x0628 });
        TableCompatibilityForms[69] = new MappingEntry(new CodePointRange(0xfe93, 0xfe94), Byte.valueOf((byte) 2), new int[] { 0x0629 });
        TableCompatibilityForms[70] = new MappingEntry(new CodePointRange(0xfe95, 0xfe98), Byte.valueOf((byte) 2), new int[] { 0x062a });
        TableCompatibilityForms[71] = new MappingEntry(new CodePointRange(0xfe99, 0xfe9c), Byte.valueOf((byte) 2), new int[] { 0x062b });
        TableCompatibilityForms[72] = new MappingEntry(new CodePointRange(0xfe9d, 0xfea0), Byte.valueOf((byte) 2), new int[] { 0x062c });
        TableCompatibilityForms[73] = new MappingEntry(new CodePointRange(0xfea1, 0xfea4), Byte.valueOf((byte) 2), new int[] { 0x062d });
        TableCompatibilityForms[74] = new MappingEntry(new CodePointRange(0xfea5, 0xfea8), Byte.valueOf((byte) 2), new int[] { 0x062e });
        TableCompatibilityForms[75] = new MappingEntry(new CodePointRange(0xfea9, 0xfeaa), Byte.valueOf((byte) 2), new int[] { 0x062f });
        TableCompatibilityForms[76] = new MappingEntry(new CodePointRange(0xfeab, 0xfeac), Byte.valueOf((byte) 2), new int[] { 0x0630 });
        TableCompatibilityForms[77] = new MappingEntry(new CodePointRange(0xfead, 0xfeae), Byte.valueOf((byte) 2), new int[] { 0x0631 });
        TableCompatibilityForms[78] = new MappingEntry(new CodePointRange(0xfeaf, 0xfeb0), Byte.valueOf((byte) 2), new int[] { 0x0632 });
        TableCompatibilityForms[79] = new MappingEntry(new CodePointRange(0xfeb1, 0xfeb4), Byte.valueOf((byte) 2), new int[] { 0x0633 });
        TableCompatibilityForms[80] = new MappingEntry(new CodePointRange(0xfeb5, 0xfeb8), Byte.valueOf((byte) 2), new int[] { 0x0634 });
        TableCompatibilityForms[81] = new MappingEntry(new CodePointRange(0xfeb9, 0xfebc), Byte.valueOf((byte) 2), new int[] { 0x0635 });
        TableCompatibilityForms[82] = new MappingEntry(new CodePointRange(0xfebd, 0xfec0), Byte.valueOf((byte) 2), new int[] { 0x0636 });
        TableCompatibilityForms[83] = new MappingEntry(new CodePointRange(0xfec1, 0xfec4), Byte.valueOf((byte) 2), new int[] { 0x0637 });
        TableCompatibilityForms[84] = new MappingEntry(new CodePointRange(0xfec5, 0xfec8), Byte.valueOf((byte) 2), new int[] { 0x0638 });
        TableCompatibilityForms[85] = new MappingEntry(new CodePointRange(0xfec9, 0xfecc), Byte.valueOf((byte) 2), new int[] { 0x0639 });
        TableCompatibilityForms[86] = new MappingEntry(new CodePointRange(0xfecd, 0xfed0), Byte.valueOf((byte) 2), new int[] { 0x063a });
        TableCompatibilityForms[87] = new MappingEntry(new CodePointRange(0xfed1, 0xfed4), Byte.valueOf((byte) 2), new int[] { 0x0641 });
        TableCompatibilityForms[88] = new MappingEntry(new CodePointRange(0xfed5, 0xfed8), Byte.valueOf((byte) 2), new int[] { 0x0642 });
        TableCompatibilityForms[89] = new MappingEntry(new CodePointRange(0xfed9, 0xfedc), Byte.valueOf((byte) 2), new int[] { 0x0643 });
        TableCompatibilityForms[90] = new MappingEntry(new CodePointRange(0xfedd, 0xfee0), Byte.valueOf((byte) 2), new int[] { 0x0644 });
        TableCompatibilityForms[91] = new MappingEntry(new CodePointRange(0xfee1, 0xfee4), Byte.valueOf((byte) 2), new int[] { 0x0645 });
        TableCompatibilityForms[92] = new MappingEntry(new CodePointRange(0xfee5, 0xfee8), Byte.valueOf((byte) 2), new int[] { 0x0646 });
        TableCompatibilityForms[93] = new MappingEntry(new CodePointRange(0xfee9, 0xfeec), Byte.valueOf((byte) 2), new int[] { 0x0647 });
        TableCompatibilityForms[94] = new MappingEntry(new CodePointRange(0xfeed, 0xfeee), Byte.valueOf((byte) 2), new int[] { 0x0648 });
        TableCompatibilityForms[95] = new MappingEntry(new CodePointRange(0xfeef, 0xfef0), Byte.valueOf((byte) 2), new int[] { 0x0649 });
        TableCompatibilityForms[96] = new MappingEntry(new CodePointRange(0xfef1, 0xfef4), Byte.valueOf((byte) 2), new int[] { 0x064a });
        // The last three ranges expand to two code points: 0x0644 followed by 0x0622, 0x0623 or
        // 0x0625. From 0xfe80 on, they are the only entries whose targets have two elements.
        TableCompatibilityForms[97] = new MappingEntry(new CodePointRange(0xfef5, 0xfef6), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0622 });
        TableCompatibilityForms[98] = new MappingEntry(new CodePointRange(0xfef7, 0xfef8), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0623 });
        // 0xfefa is the highest code point covered. Anything above it, or below 0xfe3a, has no
        // entry in this table.
        TableCompatibilityForms[99] = new MappingEntry(new CodePointRange(0xfef9, 0xfefa), Byte.valueOf((byte) 2), new int[] { 0x0644, 0x0625 });

        // Returns the freshly built array directly, without a copy.
        return TableCompatibilityForms;
    }

}
