/*
 * Builds a table of 100 character mappings covering code points 8332 through 8524 by overriding
 * CharTable's createEntries. Each entry names either one CodePoint or a CodePointRange with two
 * bounds, plus a status byte. Depending on which constructor is used, it also carries replacement
 * code points, a second byte, or nothing more. Entries are in ascending order. Reading each
 * range's two bounds as inclusive, they cover the span with no gaps and no overlaps. The class
 * keeps no state, and each call to createEntries returns a newly built array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/// <summary>
/// Character mappings for code points 8332 to 8524
/// </summary>
class LetterlikeCompatMappings extends CharTable<LetterlikeCompatMappings> {
    /**
     * Assigns every slot from 0 to 99 in order. Because ranges cover several code points, the slot
     * index stops tracking the code point after slot 17. For example, 8360 is in slot 19, not in
     * slot 28 (8360 - 8332).
     */
    @Override
    protected MappingEntry[] createEntries() {
        // 100 slots cover 193 code points because many entries are ranges. Any entry that is added
        // or split needs this length raised, or the assignment throws
        // ArrayIndexOutOfBoundsException.
        MappingEntry[] entries = new MappingEntry[100];
        // Status 6 occurs only in slots 0 to 2 and 39, 40, 44 and 45. The first three carry one
        // replacement value each.
        entries[0] = new MappingEntry(new CodePoint(8332), (Byte) (byte) 6, new int[]{61});
        entries[1] = new MappingEntry(new CodePoint(8333), (Byte) (byte) 6, new int[]{40});
        entries[2] = new MappingEntry(new CodePoint(8334), (Byte) (byte) 6, new int[]{41});
        // Status 4 entries use the two-argument constructor and carry no replacement array,
        // whether they name one code point or a range.
        entries[3] = new MappingEntry(new CodePoint(8335), (Byte) (byte) 4);
        entries[4] = new MappingEntry(new CodePoint(8336), (Byte) (byte) 2, new int[]{97});
        entries[5] = new MappingEntry(new CodePoint(8337), (Byte) (byte) 2, new int[]{101});
        entries[6] = new MappingEntry(new CodePoint(8338), (Byte) (byte) 2, new int[]{111});
        entries[7] = new MappingEntry(new CodePoint(8339), (Byte) (byte) 2, new int[]{120});
        entries[8] = new MappingEntry(new CodePoint(8340), (Byte) (byte) 2, new int[]{601});
        entries[9] = new MappingEntry(new CodePoint(8341), (Byte) (byte) 2, new int[]{104});
        entries[10] = new MappingEntry(new CodePoint(8342), (Byte) (byte) 2, new int[]{107});
        entries[11] = new MappingEntry(new CodePoint(8343), (Byte) (byte) 2, new int[]{108});
        entries[12] = new MappingEntry(new CodePoint(8344), (Byte) (byte) 2, new int[]{109});
        entries[13] = new MappingEntry(new CodePoint(8345), (Byte) (byte) 2, new int[]{110});
        entries[14] = new MappingEntry(new CodePoint(8346), (Byte) (byte) 2, new int[]{112});
        entries[15] = new MappingEntry(new CodePoint(8347), (Byte) (byte) 2, new int[]{115});
        entries[16] = new MappingEntry(new CodePoint(8348), (Byte) (byte) 2, new int[]{116});
        // First range entry. It covers 8349 to 8351, and slot 18 starts at 8352, so the following
        // slots are offset from their code points.
        entries[17] = new MappingEntry(new CodePointRange(8349, 8351), (Byte) (byte) 4);
        // A primitive (byte) 0 followed by Byte.valueOf((byte) 0) selects a different MappingEntry
        // constructor from the boxed-status one. In this table, every entry with status 0 passes 0
        // as the second byte too.
        entries[18] = new MappingEntry(new CodePointRange(8352, 8359), (byte) 0, Byte.valueOf((byte) 0));
        entries[19] = new MappingEntry(new CodePoint(8360), (Byte) (byte) 2, new int[]{114, 115});
        entries[20] = new MappingEntry(new CodePointRange(8361, 8362), (byte) 0, Byte.valueOf((byte) 0));
        entries[21] = new MappingEntry(new CodePoint(8363), (byte) 0, Byte.valueOf((byte) 0));
        // Code points 8363 and 8364 get separate entries even though both pass identical
        // arguments. The split does not come from the values shown here.
        entries[22] = new MappingEntry(new CodePoint(8364), (byte) 0, Byte.valueOf((byte) 0));
        entries[23] = new MappingEntry(new CodePointRange(8365, 8367), (byte) 0, Byte.valueOf((byte) 0));
        entries[24] = new MappingEntry(new CodePointRange(8368, 8369), (byte) 0, Byte.valueOf((byte) 0));
        entries[25] = new MappingEntry(new CodePointRange(8370, 8373), (byte) 0, Byte.valueOf((byte) 0));
        entries[26] = new MappingEntry(new CodePointRange(8374, 8376), (byte) 0, Byte.valueOf((byte) 0));
        entries[27] = new MappingEntry(new CodePoint(8377), (byte) 0, Byte.valueOf((byte) 0));
        entries[28] = new MappingEntry(new CodePoint(8378), (byte) 0, Byte.valueOf((byte) 0));
        entries[29] = new MappingEntry(new CodePointRange(8379, 8381), (byte) 0, Byte.valueOf((byte) 0));
        entries[30] = new MappingEntry(new CodePoint(8382), (byte) 0, Byte.valueOf((byte) 0));
        // One status 4 entry covers 17 code points, 8383 through 8399.
        entries[31] = new MappingEntry(new CodePointRange(8383, 8399), (Byte) (byte) 4);
        // The ranges in slots 32 to 37 are contiguous and all pass the same status-0 arguments,
        // yet they stay as six entries.
        entries[32] = new MappingEntry(new CodePointRange(8400, 8417), (byte) 0, Byte.valueOf((byte) 0));
        entries[33] = new MappingEntry(new CodePointRange(8418, 8419), (byte) 0, Byte.valueOf((byte) 0));
        entries[34] = new MappingEntry(new CodePointRange(8420, 8426), (byte) 0, Byte.valueOf((byte) 0));
        entries[35] = new MappingEntry(new CodePoint(8427), (byte) 0, Byte.valueOf((byte) 0));
        entries[36] = new MappingEntry(new CodePointRange(8428, 8431), (byte) 0, Byte.valueOf((byte) 0));
        entries[37] = new MappingEntry(new CodePoint(8432), (byte) 0, Byte.valueOf((byte) 0));
        entries[38] = new MappingEntry(new CodePointRange(8433, 8447), (Byte) (byte) 4);
        // The four three-element status 6 replacements (slots 39, 40, 44, 45) all have 47 as their
        // middle element.
        entries[39] = new MappingEntry(new CodePoint(8448), (Byte) (byte) 6, new int[]{97, 47, 99});
        entries[40] = new MappingEntry(new CodePoint(8449), (Byte) (byte) 6, new int[]{97, 47, 115});
        entries[41] = new MappingEntry(new CodePoint(8450), (Byte) (byte) 2, new int[]{99});
        entries[42] = new MappingEntry(new CodePoint(8451), (Byte) (byte) 2, new int[]{176, 99});
        entries[43] = new MappingEntry(new CodePoint(8452), (byte) 0, Byte.valueOf((byte) 0));
        entries[44] = new MappingEntry(new CodePoint(8453), (Byte) (byte) 6, new int[]{99, 47, 111});
        entries[45] = new MappingEntry(new CodePoint(8454), (Byte) (byte) 6, new int[]{99, 47, 117});
        entries[46] = new MappingEntry(new CodePoint(8455), (Byte) (byte) 2, new int[]{603});
        entries[47] = new MappingEntry(new CodePoint(8456), (byte) 0, Byte.valueOf((byte) 0));
        entries[48] = new MappingEntry(new CodePoint(8457), (Byte) (byte) 2, new int[]{176, 102});
        entries[49] = new MappingEntry(new CodePoint(8458), (Byte) (byte) 2, new int[]{103});
        // A range with a replacement gives every code point in it the same sequence: each of 8459,
        // 8460, 8461 and 8462 maps to {104}.
        entries[50] = new MappingEntry(new CodePointRange(8459, 8462), (Byte) (byte) 2, new int[]{104});
        entries[51] = new MappingEntry(new CodePoint(8463), (Byte) (byte) 2, new int[]{295});
        entries[52] = new MappingEntry(new CodePointRange(8464, 8465), (Byte) (byte) 2, new int[]{105});
        entries[53] = new MappingEntry(new CodePointRange(8466, 8467), (Byte) (byte) 2, new int[]{108});
        entries[54] = new MappingEntry(new CodePoint(8468), (byte) 0, Byte.valueOf((byte) 0));
        entries[55] = new MappingEntry(new CodePoint(8469), (Byte) (byte) 2, new int[]{110});
        entries[56] = new MappingEntry(new CodePoint(8470), (Byte) (byte) 2, new int[]{110, 111});
        entries[57] = new MappingEntry(new CodePointRange(8471, 8472), (byte) 0, Byte.valueOf((byte) 0));
        entries[58] = new MappingEntry(new CodePoint(8473), (Byte) (byte) 2, new int[]{112});
        entries[59] = new MappingEntry(new CodePoint(8474), (Byte) (byte) 2, new int[]{113});
        entries[60] = new MappingEntry(new CodePointRange(8475, 8477), (Byte) (byte) 2, new int[]{114});
        entries[61] = new MappingEntry(new CodePointRange(8478, 8479), (byte) 0, Byte.valueOf((byte) 0));
        entries[62] = new MappingEntry(new CodePoint(8480), (Byte) (byte) 2, new int[]{115, 109});
        entries[63] = new MappingEntry(new CodePoint(8481), (Byte) (byte) 2, new int[]{116, 101, 108});
        entries[64] = new MappingEntry(new CodePoint(8482), (Byte) (byte) 2, new int[]{116, 109});
        entries[65] = new MappingEntry(new CodePoint(8483), (byte) 0, Byte.valueOf((byte) 0));
        // {122} is also the replacement at 8488 (slot 70). Likewise {99} serves 8450 and 8493, and
        // {960} serves 8508 and 8511, so replacements are not unique to one code point.
        entries[66] = new MappingEntry(new CodePoint(8484), (Byte) (byte) 2, new int[]{122});
        entries[67] = new MappingEntry(new CodePoint(8485), (byte) 0, Byte.valueOf((byte) 0));
        entries[68] = new MappingEntry(new CodePoint(8486), (Byte) (byte) 2, new int[]{969});
        entries[69] = new MappingEntry(new CodePoint(8487), (byte) 0, Byte.valueOf((byte) 0));
        entries[70] = new MappingEntry(new CodePoint(8488), (Byte) (byte) 2, new int[]{122});
        entries[71] = new MappingEntry(new CodePoint(8489), (byte) 0, Byte.valueOf((byte) 0));
        entries[72] = new MappingEntry(new CodePoint(8490), (Byte) (byte) 2, new int[]{107});
        entries[73] = new MappingEntry(new CodePoint(8491), (Byte) (byte) 2, new int[]{229});
        entries[74] = new MappingEntry(new CodePoint(8492), (Byte) (byte) 2, new int[]{98});
        entries[75] = new MappingEntry(new CodePoint(8493), (Byte) (byte) 2, new int[]{99});
        entries[76] = new MappingEntry(new CodePoint(8494), (byte) 0, Byte.valueOf((byte) 0));
        entries[77] = new MappingEntry(new CodePointRange(8495, 8496), (Byte) (byte) 2, new int[]{101});
        entries[78] = new MappingEntry(new CodePoint(8497), (Byte) (byte) 2, new int[]{102});
        // The only single-code-point status 4 entry after slot 3. It falls between two status 2
        // entries.
        entries[79] = new MappingEntry(new CodePoint(8498), (Byte) (byte) 4);
        entries[80] = new MappingEntry(new CodePoint(8499), (Byte) (byte) 2, new int[]{109});
        entries[81] = new MappingEntry(new CodePoint(8500), (Byte) (byte) 2, new int[]{111});
        entries[82] = new MappingEntry(new CodePoint(8501), (Byte) (byte) 2, new int[]{1488});
        entries[83] = new MappingEntry(new CodePoint(8502), (Byte) (byte) 2, new int[]{1489});
        entries[84] = new MappingEntry(new CodePoint(8503), (Byte) (byte) 2, new int[]{1490});
        entries[85] = new MappingEntry(new CodePoint(8504), (Byte) (byte) 2, new int[]{1491});
        // {105} also appears for the range 8464 to 8465 and for 8520, so three entries share this
        // replacement.
        entries[86] = new MappingEntry(new CodePoint(8505), (Byte) (byte) 2, new int[]{105});
        entries[87] = new MappingEntry(new CodePoint(8506), (byte) 0, Byte.valueOf((byte) 0));
        entries[88] = new MappingEntry(new CodePoint(8507), (Byte) (byte) 2, new int[]{102, 97, 120});
        entries[89] = new MappingEntry(new CodePoint(8508), (Byte) (byte) 2, new int[]{960});
        entries[90] = new MappingEntry(new CodePointRange(8509, 8510), (Byte) (byte) 2, new int[]{947});
        entries[91] = new MappingEntry(new CodePoint(8511), (Byte) (byte) 2, new int[]{960});
        entries[92] = new MappingEntry(new CodePoint(8512), (Byte) (byte) 2, new int[]{8721});
        // Status 0 with the second byte 0 is used for ranges and single code points alike.
        entries[93] = new MappingEntry(new CodePointRange(8513, 8516), (byte) 0, Byte.valueOf((byte) 0));
        entries[94] = new MappingEntry(new CodePointRange(8517, 8518), (Byte) (byte) 2, new int[]{100});
        entries[95] = new MappingEntry(new CodePoint(8519), (Byte) (byte) 2, new int[]{101});
        entries[96] = new MappingEntry(new CodePoint(8520), (Byte) (byte) 2, new int[]{105});
        entries[97] = new MappingEntry(new CodePoint(8521), (Byte) (byte) 2, new int[]{106});
        entries[98] = new MappingEntry(new CodePointRange(8522, 8523), (byte) 0, Byte.valueOf((byte) 0));
        // Slot 99 ends the table at 8524, matching the upper end of the span. Entries beyond it
        // would need a larger array.
        entries[99] = new MappingEntry(new CodePoint(8524), (byte) 0, Byte.valueOf((byte) 0));
        // Every slot has been assigned, so the returned array holds no nulls.
        return entries;
    }
}
