/*
 * Builds a fixed table of 100 mapping entries for keys 8525 to 9315. Each entry ties either one
 * code point or a span given by two numbers to a byte tag, and some entries also carry an int
 * array. The only method, createEntries, fills a new array slot by slot and returns it to the
 * IntegerCollection base class it overrides; nothing is kept here between calls. Keys rise
 * strictly, and each entry starts one above where the previous one ends, so if a range's second
 * number is its last value the table covers the whole span with no gap or overlap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private, so only classes in this charmap package can name it, and it passes its own type
 * as the IntegerCollection type argument.
 */
class NumberFormMappings extends IntegerCollection<NumberFormMappings> {
    @Override
    protected MappingEntry[] createEntries() {
        // The length must match the assignments below. Each index from 0 to 99 is filled exactly
        // once, so no slot is left null, and adding an entry without raising 100 would throw
        // ArrayIndexOutOfBoundsException.
        MappingEntry[] entries = new MappingEntry[100];
        // Three constructor shapes are used: a key with a primitive byte and a boxed Byte, a key
        // with a boxed Byte alone, and a key with a boxed Byte plus an int array. In this table
        // tag 2 appears on exactly the entries that carry an array, and tags 0, 4 and 5 never do.
        entries[0] = new MappingEntry(new CodePoint(8525), (byte) 0, Byte.valueOf((byte) 0));
        // Uses the two-argument shape with tag 0, while its neighbours 8525 and 8527 use the
        // three-argument shape. The two shapes pass different arguments to MappingEntry, so they
        // are not interchangeable when editing.
        entries[1] = new MappingEntry(new CodePoint(8526), Byte.valueOf((byte) 0));
        entries[2] = new MappingEntry(new CodePoint(8527), (byte) 0, Byte.valueOf((byte) 0));
        // Keys 8528 to 8542 each map to a sequence with 8260 as its second value. Most have three
        // ints, but 8530 becomes {49, 8260, 49, 48}, four ints, because two values follow 8260.
        entries[3] = new MappingEntry(new CodePoint(8528), Byte.valueOf((byte) 2), new int[]{49, 8260, 55});
        entries[4] = new MappingEntry(new CodePoint(8529), Byte.valueOf((byte) 2), new int[]{49, 8260, 57});
        entries[5] = new MappingEntry(new CodePoint(8530), Byte.valueOf((byte) 2), new int[]{49, 8260, 49, 48});
        entries[6] = new MappingEntry(new CodePoint(8531), Byte.valueOf((byte) 2), new int[]{49, 8260, 51});
        entries[7] = new MappingEntry(new CodePoint(8532), Byte.valueOf((byte) 2), new int[]{50, 8260, 51});
        entries[8] = new MappingEntry(new CodePoint(8533), Byte.valueOf((byte) 2), new int[]{49, 8260, 53});
        entries[9] = new MappingEntry(new CodePoint(8534), Byte.valueOf((byte) 2), new int[]{50, 8260, 53});
        entries[10] = new MappingEntry(new CodePoint(8535), Byte.valueOf((byte) 2), new int[]{51, 8260, 53});
        entries[11] = new MappingEntry(new CodePoint(8536), Byte.valueOf((byte) 2), new int[]{52, 8260, 53});
        entries[12] = new MappingEntry(new CodePoint(8537), Byte.valueOf((byte) 2), new int[]{49, 8260, 54});
        entries[13] = new MappingEntry(new CodePoint(8538), Byte.valueOf((byte) 2), new int[]{53, 8260, 54});
        entries[14] = new MappingEntry(new CodePoint(8539), Byte.valueOf((byte) 2), new int[]{49, 8260, 56});
        entries[15] = new MappingEntry(new CodePoint(8540), Byte.valueOf((byte) 2), new int[]{51, 8260, 56});
        entries[16] = new MappingEntry(new CodePoint(8541), Byte.valueOf((byte) 2), new int[]{53, 8260, 56});
        entries[17] = new MappingEntry(new CodePoint(8542), Byte.valueOf((byte) 2), new int[]{55, 8260, 56});
        // Unlike its neighbours, this sequence ends at 8260 with nothing after it, so it holds
        // only two ints.
        entries[18] = new MappingEntry(new CodePoint(8543), Byte.valueOf((byte) 2), new int[]{49, 8260});
        // Entries 19 to 34 (keys 8544 to 8559) and entries 35 to 50 (keys 8560 to 8575) carry
        // identical sequences in the same order. A key and the key sixteen above it therefore
        // yield equal arrays; for example, 8547 and 8563 both give {105, 118}.
        entries[19] = new MappingEntry(new CodePoint(8544), Byte.valueOf((byte) 2), new int[]{105});
        entries[20] = new MappingEntry(new CodePoint(8545), Byte.valueOf((byte) 2), new int[]{105, 105});
        entries[21] = new MappingEntry(new CodePoint(8546), Byte.valueOf((byte) 2), new int[]{105, 105, 105});
        entries[22] = new MappingEntry(new CodePoint(8547), Byte.valueOf((byte) 2), new int[]{105, 118});
        entries[23] = new MappingEntry(new CodePoint(8548), Byte.valueOf((byte) 2), new int[]{118});
        entries[24] = new MappingEntry(new CodePoint(8549), Byte.valueOf((byte) 2), new int[]{118, 105});
        entries[25] = new MappingEntry(new CodePoint(8550), Byte.valueOf((byte) 2), new int[]{118, 105, 105});
        entries[26] = new MappingEntry(new CodePoint(8551), Byte.valueOf((byte) 2), new int[]{118, 105, 105, 105});
        entries[27] = new MappingEntry(new CodePoint(8552), Byte.valueOf((byte) 2), new int[]{105, 120});
        entries[28] = new MappingEntry(new CodePoint(8553), Byte.valueOf((byte) 2), new int[]{120});
        entries[29] = new MappingEntry(new CodePoint(8554), Byte.valueOf((byte) 2), new int[]{120, 105});
        entries[30] = new MappingEntry(new CodePoint(8555), Byte.valueOf((byte) 2), new int[]{120, 105, 105});
        entries[31] = new MappingEntry(new CodePoint(8556), Byte.valueOf((byte) 2), new int[]{108});
        entries[32] = new MappingEntry(new CodePoint(8557), Byte.valueOf((byte) 2), new int[]{99});
        entries[33] = new MappingEntry(new CodePoint(8558), Byte.valueOf((byte) 2), new int[]{100});
        entries[34] = new MappingEntry(new CodePoint(8559), Byte.valueOf((byte) 2), new int[]{109});
        entries[35] = new MappingEntry(new CodePoint(8560), Byte.valueOf((byte) 2), new int[]{105});
        entries[36] = new MappingEntry(new CodePoint(8561), Byte.valueOf((byte) 2), new int[]{105, 105});
        entries[37] = new MappingEntry(new CodePoint(8562), Byte.valueOf((byte) 2), new int[]{105, 105, 105});
        entries[38] = new MappingEntry(new CodePoint(8563), Byte.valueOf((byte) 2), new int[]{105, 118});
        entries[39] = new MappingEntry(new CodePoint(8564), Byte.valueOf((byte) 2), new int[]{118});
        entries[40] = new MappingEntry(new CodePoint(8565), Byte.valueOf((byte) 2), new int[]{118, 105});
        entries[41] = new MappingEntry(new CodePoint(8566), Byte.valueOf((byte) 2), new int[]{118, 105, 105});
        entries[42] = new MappingEntry(new CodePoint(8567), Byte.valueOf((byte) 2), new int[]{118, 105, 105, 105});
        entries[43] = new MappingEntry(new CodePoint(8568), Byte.valueOf((byte) 2), new int[]{105, 120});
        entries[44] = new MappingEntry(new CodePoint(8569), Byte.valueOf((byte) 2), new int[]{120});
        entries[45] = new MappingEntry(new CodePoint(8570), Byte.valueOf((byte) 2), new int[]{120, 105});
        entries[46] = new MappingEntry(new CodePoint(8571), Byte.valueOf((byte) 2), new int[]{120, 105, 105});
        entries[47] = new MappingEntry(new CodePoint(8572), Byte.valueOf((byte) 2), new int[]{108});
        entries[48] = new MappingEntry(new CodePoint(8573), Byte.valueOf((byte) 2), new int[]{99});
        entries[49] = new MappingEntry(new CodePoint(8574), Byte.valueOf((byte) 2), new int[]{100});
        entries[50] = new MappingEntry(new CodePoint(8575), Byte.valueOf((byte) 2), new int[]{109});
        // First range entry: 8576 through 8578 share one tag-0 entry, and the next entry starts at
        // 8579, one past the range's second number.
        entries[51] = new MappingEntry(new CodePointRange(8576, 8578), (byte) 0, Byte.valueOf((byte) 0));
        // Tag 4 appears only on two-argument entries in this table: the point 8579, the range 8588
        // to 8591, the point 9215, and the ranges 9255 to 9279 and 9291 to 9311.
        entries[52] = new MappingEntry(new CodePoint(8579), Byte.valueOf((byte) 4));
        entries[53] = new MappingEntry(new CodePoint(8580), Byte.valueOf((byte) 0));
        entries[54] = new MappingEntry(new CodePointRange(8581, 8584), (byte) 0, Byte.valueOf((byte) 0));
        // Stands apart from the 8528 to 8543 block but follows its three-int pattern, with 8260 in
        // the middle.
        entries[55] = new MappingEntry(new CodePoint(8585), Byte.valueOf((byte) 2), new int[]{48, 8260, 51});
        entries[56] = new MappingEntry(new CodePointRange(8586, 8587), (byte) 0, Byte.valueOf((byte) 0));
        entries[57] = new MappingEntry(new CodePointRange(8588, 8591), Byte.valueOf((byte) 4));
        // Ranges 8592 to 8682, 8683 to 8691 and 8692 to 8703 stay as three entries although their
        // arguments match. Merging them would change the entry count and so the required array
        // length.
        entries[58] = new MappingEntry(new CodePointRange(8592, 8682), (byte) 0, Byte.valueOf((byte) 0));
        entries[59] = new MappingEntry(new CodePointRange(8683, 8691), (byte) 0, Byte.valueOf((byte) 0));
        entries[60] = new MappingEntry(new CodePointRange(8692, 8703), (byte) 0, Byte.valueOf((byte) 0));
        entries[61] = new MappingEntry(new CodePointRange(8704, 8747), (byte) 0, Byte.valueOf((byte) 0));
        // The sequence repeats a key this same table maps: 8747 ends the tag-0 range 8704 to 8747,
        // so 8748 expands to two copies of it and 8749 to three. 8751 and 8752 follow the same
        // pattern with 8750, whose tag-0 entry sits just before them.
        entries[62] = new MappingEntry(new CodePoint(8748), Byte.valueOf((byte) 2), new int[]{8747, 8747});
        entries[63] = new MappingEntry(new CodePoint(8749), Byte.valueOf((byte) 2), new int[]{8747, 8747, 8747});
        entries[64] = new MappingEntry(new CodePoint(8750), (byte) 0, Byte.valueOf((byte) 0));
        entries[65] = new MappingEntry(new CodePoint(8751), Byte.valueOf((byte) 2), new int[]{8750, 8750});
        entries[66] = new MappingEntry(new CodePoint(8752), Byte.valueOf((byte) 2), new int[]{8750, 8750, 8750});
        entries[67] = new MappingEntry(new CodePointRange(8753, 8799), (byte) 0, Byte.valueOf((byte) 0));
        // Tag 5 appears only on two-argument entries, here for 8800 and for the range 8814 to
        // 8815.
        entries[68] = new MappingEntry(new CodePoint(8800), Byte.valueOf((byte) 5));
        entries[69] = new MappingEntry(new CodePointRange(8801, 8813), (byte) 0, Byte.valueOf((byte) 0));
        entries[70] = new MappingEntry(new CodePointRange(8814, 8815), Byte.valueOf((byte) 5));
        entries[71] = new MappingEntry(new CodePointRange(8816, 8945), (byte) 0, Byte.valueOf((byte) 0));
        entries[72] = new MappingEntry(new CodePointRange(8946, 8959), (byte) 0, Byte.valueOf((byte) 0));
        entries[73] = new MappingEntry(new CodePoint(8960), (byte) 0, Byte.valueOf((byte) 0));
        entries[74] = new MappingEntry(new CodePoint(8961), (byte) 0, Byte.valueOf((byte) 0));
        entries[75] = new MappingEntry(new CodePointRange(8962, 9000), (byte) 0, Byte.valueOf((byte) 0));
        // Maps 9001 to 12296 (and the next entry maps 9002 to 12297). Array values are not limited
        // to keys listed in this table.
        entries[76] = new MappingEntry(new CodePoint(9001), Byte.valueOf((byte) 2), new int[]{12296});
        entries[77] = new MappingEntry(new CodePoint(9002), Byte.valueOf((byte) 2), new int[]{12297});
        entries[78] = new MappingEntry(new CodePointRange(9003, 9082), (byte) 0, Byte.valueOf((byte) 0));
        entries[79] = new MappingEntry(new CodePoint(9083), (byte) 0, Byte.valueOf((byte) 0));
        entries[80] = new MappingEntry(new CodePoint(9084), (byte) 0, Byte.valueOf((byte) 0));
        entries[81] = new MappingEntry(new CodePointRange(9085, 9114), (byte) 0, Byte.valueOf((byte) 0));
        entries[82] = new MappingEntry(new CodePointRange(9115, 9166), (byte) 0, Byte.valueOf((byte) 0));
        entries[83] = new MappingEntry(new CodePointRange(9167, 9168), (byte) 0, Byte.valueOf((byte) 0));
        entries[84] = new MappingEntry(new CodePointRange(9169, 9179), (byte) 0, Byte.valueOf((byte) 0));
        entries[85] = new MappingEntry(new CodePointRange(9180, 9191), (byte) 0, Byte.valueOf((byte) 0));
        entries[86] = new MappingEntry(new CodePoint(9192), (byte) 0, Byte.valueOf((byte) 0));
        entries[87] = new MappingEntry(new CodePointRange(9193, 9203), (byte) 0, Byte.valueOf((byte) 0));
        entries[88] = new MappingEntry(new CodePointRange(9204, 9210), (byte) 0, Byte.valueOf((byte) 0));
        entries[89] = new MappingEntry(new CodePointRange(9211, 9214), (byte) 0, Byte.valueOf((byte) 0));
        entries[90] = new MappingEntry(new CodePoint(9215), Byte.valueOf((byte) 4));
        entries[91] = new MappingEntry(new CodePointRange(9216, 9252), (byte) 0, Byte.valueOf((byte) 0));
        entries[92] = new MappingEntry(new CodePointRange(9253, 9254), (byte) 0, Byte.valueOf((byte) 0));
        entries[93] = new MappingEntry(new CodePointRange(9255, 9279), Byte.valueOf((byte) 4));
        entries[94] = new MappingEntry(new CodePointRange(9280, 9290), (byte) 0, Byte.valueOf((byte) 0));
        entries[95] = new MappingEntry(new CodePointRange(9291, 9311), Byte.valueOf((byte) 4));
        // The last four entries map 9312 to 9315 each to one int, rising by one with the key: 9312
        // gives 49 and 9315 gives 52. No entry here covers keys above 9315.
        entries[96] = new MappingEntry(new CodePoint(9312), Byte.valueOf((byte) 2), new int[]{49});
        entries[97] = new MappingEntry(new CodePoint(9313), Byte.valueOf((byte) 2), new int[]{50});
        entries[98] = new MappingEntry(new CodePoint(9314), Byte.valueOf((byte) 2), new int[]{51});
        entries[99] = new MappingEntry(new CodePoint(9315), Byte.valueOf((byte) 2), new int[]{52});
        // Returns the freshly built array. Each call creates a new array and new entry objects, so
        // changes a caller makes to one result do not reach the next call's result.
        return entries;
    }
}
