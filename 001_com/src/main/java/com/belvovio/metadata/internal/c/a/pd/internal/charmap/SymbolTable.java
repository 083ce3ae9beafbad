/*
 * Builds the mapping entries that CharTable receives from createEntries for one block of code
 * points, from 9435 through 11084. Entries are written in ascending order, and each one starts one
 * above where the previous one ends, so the block is covered with no gaps or overlaps. A few
 * entries carry an int array of replacement code points together with a byte flag of 2 or 6. The
 * rest, single points and ranges alike, use the other constructor with both byte arguments set to
 * zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * SymbolTable declares no fields and overrides only createEntries, so its instances differ from
 * other CharTable subclasses only by the entries returned.
 */
class SymbolTable extends CharTable<SymbolTable> {
    /**
     * Allocates a new array on every call and fills all 100 slots by index. The array size must
     * equal the number of assignments: a slot left unassigned stays null, and an index of 100 or
     * more would throw ArrayIndexOutOfBoundsException. Adding or splitting an entry therefore
     * means raising the size and renumbering every later index.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // Entries covering U+24DB to U+2B4C
        MappingEntry[] entries = new MappingEntry[100];

        // Entries 0 to 14 map 9435 through 9449 to one-element arrays whose value rises by one
        // with the code point: 9435 gives 108, 9436 gives 109, and so on up to 9449, which gives
        // 122.
        entries[0] = new MappingEntry(new CodePoint(9435), Byte.valueOf((byte) 2), new int[]{108});
        entries[1] = new MappingEntry(new CodePoint(9436), Byte.valueOf((byte) 2), new int[]{109});
        entries[2] = new MappingEntry(new CodePoint(9437), Byte.valueOf((byte) 2), new int[]{110});
        entries[3] = new MappingEntry(new CodePoint(9438), Byte.valueOf((byte) 2), new int[]{111});
        entries[4] = new MappingEntry(new CodePoint(9439), Byte.valueOf((byte) 2), new int[]{112});
        entries[5] = new MappingEntry(new CodePoint(9440), Byte.valueOf((byte) 2), new int[]{113});
        // From here on, the zero-flag entries use the constructor that takes a primitive byte and
        // a boxed Byte, both 0, with no replacement array. Range bounds read as inclusive: 9451 to
        // 9470 is followed by the single point 9471 and then by a range that starts at 9472.
        entries[6] = new MappingEntry(new CodePoint(9441), Byte.valueOf((byte) 2), new int[]{114});
        entries[7] = new MappingEntry(new CodePoint(9442), Byte.valueOf((byte) 2), new int[]{115});
        entries[8] = new MappingEntry(new CodePoint(9443), Byte.valueOf((byte) 2), new int[]{116});
        entries[9] = new MappingEntry(new CodePoint(9444), Byte.valueOf((byte) 2), new int[]{117});
        entries[10] = new MappingEntry(new CodePoint(9445), Byte.valueOf((byte) 2), new int[]{118});
        entries[11] = new MappingEntry(new CodePoint(9446), Byte.valueOf((byte) 2), new int[]{119});
        entries[12] = new MappingEntry(new CodePoint(9447), Byte.valueOf((byte) 2), new int[]{120});
        entries[13] = new MappingEntry(new CodePoint(9448), Byte.valueOf((byte) 2), new int[]{121});
        entries[14] = new MappingEntry(new CodePoint(9449), Byte.valueOf((byte) 2), new int[]{122});
        // 9450 does not follow that run: continuing it would give 123, but the table stores 48.
        entries[15] = new MappingEntry(new CodePoint(9450), Byte.valueOf((byte) 2), new int[]{48});
        // Adjacent entries with identical zero arguments, such as 9752 and 9753 here, are kept as
        // separate entries rather than merged into one range. Merging them would change the entry
        // count and every later index.
        entries[16] = new MappingEntry(new CodePointRange(9451, 9470), (byte) 0, Byte.valueOf((byte) 0));
        entries[17] = new MappingEntry(new CodePoint(9471), (byte) 0, Byte.valueOf((byte) 0));
        entries[18] = new MappingEntry(new CodePointRange(9472, 9621), (byte) 0, Byte.valueOf((byte) 0));
        entries[19] = new MappingEntry(new CodePointRange(9622, 9631), (byte) 0, Byte.valueOf((byte) 0));
        entries[20] = new MappingEntry(new CodePointRange(9632, 9711), (byte) 0, Byte.valueOf((byte) 0));
        entries[21] = new MappingEntry(new CodePointRange(9712, 9719), (byte) 0, Byte.valueOf((byte) 0));
        entries[22] = new MappingEntry(new CodePointRange(9720, 9727), (byte) 0, Byte.valueOf((byte) 0));
        entries[23] = new MappingEntry(new CodePointRange(9728, 9747), (byte) 0, Byte.valueOf((byte) 0));
        entries[24] = new MappingEntry(new CodePointRange(9748, 9749), (byte) 0, Byte.valueOf((byte) 0));
        entries[25] = new MappingEntry(new CodePointRange(9750, 9751), (byte) 0, Byte.valueOf((byte) 0));
        entries[26] = new MappingEntry(new CodePoint(9752), (byte) 0, Byte.valueOf((byte) 0));
        entries[27] = new MappingEntry(new CodePoint(9753), (byte) 0, Byte.valueOf((byte) 0));
        entries[28] = new MappingEntry(new CodePointRange(9754, 9839), (byte) 0, Byte.valueOf((byte) 0));
        entries[29] = new MappingEntry(new CodePointRange(9840, 9841), (byte) 0, Byte.valueOf((byte) 0));
        entries[30] = new MappingEntry(new CodePointRange(9842, 9853), (byte) 0, Byte.valueOf((byte) 0));
        entries[31] = new MappingEntry(new CodePointRange(9854, 9855), (byte) 0, Byte.valueOf((byte) 0));
        entries[32] = new MappingEntry(new CodePointRange(9856, 9865), (byte) 0, Byte.valueOf((byte) 0));
        entries[33] = new MappingEntry(new CodePointRange(9866, 9873), (byte) 0, Byte.valueOf((byte) 0));
        entries[34] = new MappingEntry(new CodePointRange(9874, 9884), (byte) 0, Byte.valueOf((byte) 0));
        entries[35] = new MappingEntry(new CodePoint(9885), (byte) 0, Byte.valueOf((byte) 0));
        entries[36] = new MappingEntry(new CodePointRange(9886, 9887), (byte) 0, Byte.valueOf((byte) 0));
        entries[37] = new MappingEntry(new CodePointRange(9888, 9889), (byte) 0, Byte.valueOf((byte) 0));
        entries[38] = new MappingEntry(new CodePointRange(9890, 9905), (byte) 0, Byte.valueOf((byte) 0));
        entries[39] = new MappingEntry(new CodePoint(9906), (byte) 0, Byte.valueOf((byte) 0));
        entries[40] = new MappingEntry(new CodePointRange(9907, 9916), (byte) 0, Byte.valueOf((byte) 0));
        entries[41] = new MappingEntry(new CodePointRange(9917, 9919), (byte) 0, Byte.valueOf((byte) 0));
        entries[42] = new MappingEntry(new CodePointRange(9920, 9923), (byte) 0, Byte.valueOf((byte) 0));
        entries[43] = new MappingEntry(new CodePointRange(9924, 9933), (byte) 0, Byte.valueOf((byte) 0));
        entries[44] = new MappingEntry(new CodePoint(9934), (byte) 0, Byte.valueOf((byte) 0));
        entries[45] = new MappingEntry(new CodePointRange(9935, 9953), (byte) 0, Byte.valueOf((byte) 0));
        entries[46] = new MappingEntry(new CodePoint(9954), (byte) 0, Byte.valueOf((byte) 0));
        entries[47] = new MappingEntry(new CodePoint(9955), (byte) 0, Byte.valueOf((byte) 0));
        entries[48] = new MappingEntry(new CodePointRange(9956, 9959), (byte) 0, Byte.valueOf((byte) 0));
        entries[49] = new MappingEntry(new CodePointRange(9960, 9983), (byte) 0, Byte.valueOf((byte) 0));
        entries[50] = new MappingEntry(new CodePoint(9984), (byte) 0, Byte.valueOf((byte) 0));
        entries[51] = new MappingEntry(new CodePointRange(9985, 9988), (byte) 0, Byte.valueOf((byte) 0));
        entries[52] = new MappingEntry(new CodePoint(9989), (byte) 0, Byte.valueOf((byte) 0));
        entries[53] = new MappingEntry(new CodePointRange(9990, 9993), (byte) 0, Byte.valueOf((byte) 0));
        entries[54] = new MappingEntry(new CodePointRange(9994, 9995), (byte) 0, Byte.valueOf((byte) 0));
        entries[55] = new MappingEntry(new CodePointRange(9996, 10023), (byte) 0, Byte.valueOf((byte) 0));
        entries[56] = new MappingEntry(new CodePoint(10024), (byte) 0, Byte.valueOf((byte) 0));
        entries[57] = new MappingEntry(new CodePointRange(10025, 10059), (byte) 0, Byte.valueOf((byte) 0));
        entries[58] = new MappingEntry(new CodePoint(10060), (byte) 0, Byte.valueOf((byte) 0));
        entries[59] = new MappingEntry(new CodePoint(10061), (byte) 0, Byte.valueOf((byte) 0));
        entries[60] = new MappingEntry(new CodePoint(10062), (byte) 0, Byte.valueOf((byte) 0));
        entries[61] = new MappingEntry(new CodePointRange(10063, 10066), (byte) 0, Byte.valueOf((byte) 0));
        entries[62] = new MappingEntry(new CodePointRange(10067, 10069), (byte) 0, Byte.valueOf((byte) 0));
        entries[63] = new MappingEntry(new CodePoint(10070), (byte) 0, Byte.valueOf((byte) 0));
        entries[64] = new MappingEntry(new CodePoint(10071), (byte) 0, Byte.valueOf((byte) 0));
        entries[65] = new MappingEntry(new CodePointRange(10072, 10078), (byte) 0, Byte.valueOf((byte) 0));
        entries[66] = new MappingEntry(new CodePointRange(10079, 10080), (byte) 0, Byte.valueOf((byte) 0));
        entries[67] = new MappingEntry(new CodePointRange(10081, 10087), (byte) 0, Byte.valueOf((byte) 0));
        entries[68] = new MappingEntry(new CodePointRange(10088, 10101), (byte) 0, Byte.valueOf((byte) 0));
        entries[69] = new MappingEntry(new CodePointRange(10102, 10132), (byte) 0, Byte.valueOf((byte) 0));
        entries[70] = new MappingEntry(new CodePointRange(10133, 10135), (byte) 0, Byte.valueOf((byte) 0));
        entries[71] = new MappingEntry(new CodePointRange(10136, 10159), (byte) 0, Byte.valueOf((byte) 0));
        entries[72] = new MappingEntry(new CodePoint(10160), (byte) 0, Byte.valueOf((byte) 0));
        entries[73] = new MappingEntry(new CodePointRange(10161, 10174), (byte) 0, Byte.valueOf((byte) 0));
        // The widest entries sit here: 10240 to 10495 spans 256 code points, and 10496 to 10763
        // spans 268.
        entries[74] = new MappingEntry(new CodePoint(10175), (byte) 0, Byte.valueOf((byte) 0));
        entries[75] = new MappingEntry(new CodePointRange(10176, 10182), (byte) 0, Byte.valueOf((byte) 0));
        // 10764 is carved out between two ranges, one ending at 10763 and one starting at 10765,
        // so that it alone maps to a four-element array holding 8747 four times.
        entries[76] = new MappingEntry(new CodePointRange(10183, 10186), (byte) 0, Byte.valueOf((byte) 0));
        entries[77] = new MappingEntry(new CodePoint(10187), (byte) 0, Byte.valueOf((byte) 0));
        // Entries 88 to 90 are the only ones that pass a flag of 6 instead of 2. Their arrays hold
        // two or three values built from 58 and 61. The range before them ends at 10867, and the
        // next range resumes at 10871.
        entries[78] = new MappingEntry(new CodePoint(10188), (byte) 0, Byte.valueOf((byte) 0));
        entries[79] = new MappingEntry(new CodePoint(10189), (byte) 0, Byte.valueOf((byte) 0));
        entries[80] = new MappingEntry(new CodePointRange(10190, 10191), (byte) 0, Byte.valueOf((byte) 0));
        entries[81] = new MappingEntry(new CodePointRange(10192, 10219), (byte) 0, Byte.valueOf((byte) 0));
        // 10972 maps to a two-element array whose first value, 10973, is the code point where the
        // following range begins, so the replacement points back into this table's own block. Its
        // second value, 824, lies below the block.
        entries[82] = new MappingEntry(new CodePointRange(10220, 10223), (byte) 0, Byte.valueOf((byte) 0));
        entries[83] = new MappingEntry(new CodePointRange(10224, 10239), (byte) 0, Byte.valueOf((byte) 0));
        entries[84] = new MappingEntry(new CodePointRange(10240, 10495), (byte) 0, Byte.valueOf((byte) 0));
        entries[85] = new MappingEntry(new CodePointRange(10496, 10763), (byte) 0, Byte.valueOf((byte) 0));
        entries[86] = new MappingEntry(new CodePoint(10764), Byte.valueOf((byte) 2), new int[]{8747, 8747, 8747, 8747});
        entries[87] = new MappingEntry(new CodePointRange(10765, 10867), (byte) 0, Byte.valueOf((byte) 0));
        entries[88] = new MappingEntry(new CodePoint(10868), Byte.valueOf((byte) 6), new int[]{58, 58, 61});
        entries[89] = new MappingEntry(new CodePoint(10869), Byte.valueOf((byte) 6), new int[]{61, 61});
        entries[90] = new MappingEntry(new CodePoint(10870), Byte.valueOf((byte) 6), new int[]{61, 61, 61});
        entries[91] = new MappingEntry(new CodePointRange(10871, 10971), (byte) 0, Byte.valueOf((byte) 0));
        entries[92] = new MappingEntry(new CodePoint(10972), Byte.valueOf((byte) 2), new int[]{10973, 824});
        entries[93] = new MappingEntry(new CodePointRange(10973, 11007), (byte) 0, Byte.valueOf((byte) 0));
        entries[94] = new MappingEntry(new CodePointRange(11008, 11021), (byte) 0, Byte.valueOf((byte) 0));
        entries[95] = new MappingEntry(new CodePointRange(11022, 11027), (byte) 0, Byte.valueOf((byte) 0));
        entries[96] = new MappingEntry(new CodePointRange(11028, 11034), (byte) 0, Byte.valueOf((byte) 0));
        entries[97] = new MappingEntry(new CodePointRange(11035, 11039), (byte) 0, Byte.valueOf((byte) 0));
        entries[98] = new MappingEntry(new CodePointRange(11040, 11043), (byte) 0, Byte.valueOf((byte) 0));
        // The last entry ends at 11084, and no code point above that is covered here. Extending
        // coverage upward means appending after index 99 and growing the array.
        entries[99] = new MappingEntry(new CodePointRange(11044, 11084), (byte) 0, Byte.valueOf((byte) 0));
        // The array is returned without sorting or validation, so the caller receives exactly the
        // ascending, gap-free order written above.
        return entries;
    }
}
