/*
 * Builds a table of 100 entries keyed on the code points 0xFF61 to 0xFFC6, with one entry per
 * value except for a single range, and hands it to CharTable through createEntries. Nearly every
 * entry has code 2 and a one-element array naming one target code point. 0xFF61 maps to 0x002E,
 * and 0xFF62 to 0xFF9D map into 0x3001 to 0x30FC. 0xFF9E and 0xFF9F map to 0x3099 and 0x309A, and
 * keys from 0xFFA1 onward map into 0x1100 to 0x11B5. The keys run in ascending order with no gap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Package-private and adds no fields; the type argument is the class itself, and the only
 * behaviour it adds is the entry list below.
 */
class HalfwidthFormsMappings extends CharTable<HalfwidthFormsMappings> {

    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 must equal the number of assignments below, because any index left unset
        // would stay null in the returned array.
        MappingEntry[] result = new MappingEntry[100];
        // 0xFF61 is the only key whose target lies below 0x3000. 0xFF62 to 0xFF65 then map to the
        // scattered points 0x300C, 0x300D, 0x3001 and 0x30FB, so no range could express them.
        result[0] = new MappingEntry(new CodePoint(0xFF61), (byte) 2, new int[] { 0x002E });
        result[1] = new MappingEntry(new CodePoint(0xFF62), (byte) 2, new int[] { 0x300C });
        result[2] = new MappingEntry(new CodePoint(0xFF63), (byte) 2, new int[] { 0x300D });
        result[3] = new MappingEntry(new CodePoint(0xFF64), (byte) 2, new int[] { 0x3001 });
        result[4] = new MappingEntry(new CodePoint(0xFF65), (byte) 2, new int[] { 0x30FB });
        // From here the targets rise with the key, but by uneven steps, which is why each key has
        // its own entry: 0xFF67 to 0xFF6B step by 2 (0x30A1 to 0x30A9), then 0xFF6C jumps to
        // 0x30E3.
        result[5] = new MappingEntry(new CodePoint(0xFF66), (byte) 2, new int[] { 0x30F2 });
        result[6] = new MappingEntry(new CodePoint(0xFF67), (byte) 2, new int[] { 0x30A1 });
        result[7] = new MappingEntry(new CodePoint(0xFF68), (byte) 2, new int[] { 0x30A3 });
        result[8] = new MappingEntry(new CodePoint(0xFF69), (byte) 2, new int[] { 0x30A5 });
        result[9] = new MappingEntry(new CodePoint(0xFF6A), (byte) 2, new int[] { 0x30A7 });
        result[10] = new MappingEntry(new CodePoint(0xFF6B), (byte) 2, new int[] { 0x30A9 });
        result[11] = new MappingEntry(new CodePoint(0xFF6C), (byte) 2, new int[] { 0x30E3 });
        result[12] = new MappingEntry(new CodePoint(0xFF6D), (byte) 2, new int[] { 0x30E5 });
        result[13] = new MappingEntry(new CodePoint(0xFF6E), (byte) 2, new int[] { 0x30E7 });
        result[14] = new MappingEntry(new CodePoint(0xFF6F), (byte) 2, new int[] { 0x30C3 });
        result[15] = new MappingEntry(new CodePoint(0xFF70), (byte) 2, new int[] { 0x30FC });
        // After 0xFF70 went to 0x30FC, this run restarts low at 0x30A2. It steps by 2 up to 0xFF81
        // (0x30C1), then 0xFF82 lands on 0x30C4, three higher.
        result[16] = new MappingEntry(new CodePoint(0xFF71), (byte) 2, new int[] { 0x30A2 });
        result[17] = new MappingEntry(new CodePoint(0xFF72), (byte) 2, new int[] { 0x30A4 });
        result[18] = new MappingEntry(new CodePoint(0xFF73), (byte) 2, new int[] { 0x30A6 });
        result[19] = new MappingEntry(new CodePoint(0xFF74), (byte) 2, new int[] { 0x30A8 });
        result[20] = new MappingEntry(new CodePoint(0xFF75), (byte) 2, new int[] { 0x30AA });
        result[21] = new MappingEntry(new CodePoint(0xFF76), (byte) 2, new int[] { 0x30AB });
        result[22] = new MappingEntry(new CodePoint(0xFF77), (byte) 2, new int[] { 0x30AD });
        result[23] = new MappingEntry(new CodePoint(0xFF78), (byte) 2, new int[] { 0x30AF });
        result[24] = new MappingEntry(new CodePoint(0xFF79), (byte) 2, new int[] { 0x30B1 });
        result[25] = new MappingEntry(new CodePoint(0xFF7A), (byte) 2, new int[] { 0x30B3 });
        result[26] = new MappingEntry(new CodePoint(0xFF7B), (byte) 2, new int[] { 0x30B5 });
        result[27] = new MappingEntry(new CodePoint(0xFF7C), (byte) 2, new int[] { 0x30B7 });
        result[28] = new MappingEntry(new CodePoint(0xFF7D), (byte) 2, new int[] { 0x30B9 });
        result[29] = new MappingEntry(new CodePoint(0xFF7E), (byte) 2, new int[] { 0x30BB });
        result[30] = new MappingEntry(new CodePoint(0xFF7F), (byte) 2, new int[] { 0x30BD });
        result[31] = new MappingEntry(new CodePoint(0xFF80), (byte) 2, new int[] { 0x30BF });
        result[32] = new MappingEntry(new CodePoint(0xFF81), (byte) 2, new int[] { 0x30C1 });
        result[33] = new MappingEntry(new CodePoint(0xFF82), (byte) 2, new int[] { 0x30C4 });
        result[34] = new MappingEntry(new CodePoint(0xFF83), (byte) 2, new int[] { 0x30C6 });
        result[35] = new MappingEntry(new CodePoint(0xFF84), (byte) 2, new int[] { 0x30C8 });
        // 0xFF85 to 0xFF89 step by 1 (0x30CA to 0x30CE), while 0xFF8A to 0xFF8E step by 3 (0x30CF,
        // 0x30D2, and so on up to 0x30DB).
        result[36] = new MappingEntry(new CodePoint(0xFF85), (byte) 2, new int[] { 0x30CA });
        result[37] = new MappingEntry(new CodePoint(0xFF86), (byte) 2, new int[] { 0x30CB });
        result[38] = new MappingEntry(new CodePoint(0xFF87), (byte) 2, new int[] { 0x30CC });
        result[39] = new MappingEntry(new CodePoint(0xFF88), (byte) 2, new int[] { 0x30CD });
        result[40] = new MappingEntry(new CodePoint(0xFF89), (byte) 2, new int[] { 0x30CE });
        result[41] = new MappingEntry(new CodePoint(0xFF8A), (byte) 2, new int[] { 0x30CF });
        result[42] = new MappingEntry(new CodePoint(0xFF8B), (byte) 2, new int[] { 0x30D2 });
        result[43] = new MappingEntry(new CodePoint(0xFF8C), (byte) 2, new int[] { 0x30D5 });
        result[44] = new MappingEntry(new CodePoint(0xFF8D), (byte) 2, new int[] { 0x30D8 });
        result[45] = new MappingEntry(new CodePoint(0xFF8E), (byte) 2, new int[] { 0x30DB });
        result[46] = new MappingEntry(new CodePoint(0xFF8F), (byte) 2, new int[] { 0x30DE });
        result[47] = new MappingEntry(new CodePoint(0xFF90), (byte) 2, new int[] { 0x30DF });
        result[48] = new MappingEntry(new CodePoint(0xFF91), (byte) 2, new int[] { 0x30E0 });
        result[49] = new MappingEntry(new CodePoint(0xFF92), (byte) 2, new int[] { 0x30E1 });
        result[50] = new MappingEntry(new CodePoint(0xFF93), (byte) 2, new int[] { 0x30E2 });
        result[51] = new MappingEntry(new CodePoint(0xFF94), (byte) 2, new int[] { 0x30E4 });
        result[52] = new MappingEntry(new CodePoint(0xFF95), (byte) 2, new int[] { 0x30E6 });
        result[53] = new MappingEntry(new CodePoint(0xFF96), (byte) 2, new int[] { 0x30E8 });
        result[54] = new MappingEntry(new CodePoint(0xFF97), (byte) 2, new int[] { 0x30E9 });
        result[55] = new MappingEntry(new CodePoint(0xFF98), (byte) 2, new int[] { 0x30EA });
        result[56] = new MappingEntry(new CodePoint(0xFF99), (byte) 2, new int[] { 0x30EB });
        result[57] = new MappingEntry(new CodePoint(0xFF9A), (byte) 2, new int[] { 0x30EC });
        result[58] = new MappingEntry(new CodePoint(0xFF9B), (byte) 2, new int[] { 0x30ED });
        result[59] = new MappingEntry(new CodePoint(0xFF9C), (byte) 2, new int[] { 0x30EF });
        result[60] = new MappingEntry(new CodePoint(0xFF9D), (byte) 2, new int[] { 0x30F3 });
        // 0xFF9E and 0xFF9F map to 0x3099 and 0x309A, below the 0x30A1 to 0x30FC targets used just
        // before them.
        result[61] = new MappingEntry(new CodePoint(0xFF9E), (byte) 2, new int[] { 0x3099 });
        result[62] = new MappingEntry(new CodePoint(0xFF9F), (byte) 2, new int[] { 0x309A });
        // 0xFFA0 is a code-4 entry with no array, and the first of the two entries here that carry
        // code 4.
        result[63] = new MappingEntry(new CodePoint(0xFFA0), (byte) 4);
        // From 0xFFA1 the targets switch to 0x11xx values and weave between two bands: 0xFFA1 and
        // 0xFFA2 go to 0x1100 and 0x1101, 0xFFA3 goes to 0x11AA, then 0xFFA4 goes back to 0x1102.
        result[64] = new MappingEntry(new CodePoint(0xFFA1), (byte) 2, new int[] { 0x1100 });
        result[65] = new MappingEntry(new CodePoint(0xFFA2), (byte) 2, new int[] { 0x1101 });
        result[66] = new MappingEntry(new CodePoint(0xFFA3), (byte) 2, new int[] { 0x11AA });
        result[67] = new MappingEntry(new CodePoint(0xFFA4), (byte) 2, new int[] { 0x1102 });
        result[68] = new MappingEntry(new CodePoint(0xFFA5), (byte) 2, new int[] { 0x11AC });
        result[69] = new MappingEntry(new CodePoint(0xFFA6), (byte) 2, new int[] { 0x11AD });
        result[70] = new MappingEntry(new CodePoint(0xFFA7), (byte) 2, new int[] { 0x1103 });
        result[71] = new MappingEntry(new CodePoint(0xFFA8), (byte) 2, new int[] { 0x1104 });
        result[72] = new MappingEntry(new CodePoint(0xFFA9), (byte) 2, new int[] { 0x1105 });
        result[73] = new MappingEntry(new CodePoint(0xFFAA), (byte) 2, new int[] { 0x11B0 });
        result[74] = new MappingEntry(new CodePoint(0xFFAB), (byte) 2, new int[] { 0x11B1 });
        result[75] = new MappingEntry(new CodePoint(0xFFAC), (byte) 2, new int[] { 0x11B2 });
        result[76] = new MappingEntry(new CodePoint(0xFFAD), (byte) 2, new int[] { 0x11B3 });
        result[77] = new MappingEntry(new CodePoint(0xFFAE), (byte) 2, new int[] { 0x11B4 });
        result[78] = new MappingEntry(new CodePoint(0xFFAF), (byte) 2, new int[] { 0x11B5 });
        // 0xFFB0 and 0xFFB4 fall outside the otherwise rising 0x1106 to 0x1112 run, mapping to
        // 0x111A and 0x1121.
        result[79] = new MappingEntry(new CodePoint(0xFFB0), (byte) 2, new int[] { 0x111A });
        result[80] = new MappingEntry(new CodePoint(0xFFB1), (byte) 2, new int[] { 0x1106 });
        result[81] = new MappingEntry(new CodePoint(0xFFB2), (byte) 2, new int[] { 0x1107 });
        result[82] = new MappingEntry(new CodePoint(0xFFB3), (byte) 2, new int[] { 0x1108 });
        result[83] = new MappingEntry(new CodePoint(0xFFB4), (byte) 2, new int[] { 0x1121 });
        result[84] = new MappingEntry(new CodePoint(0xFFB5), (byte) 2, new int[] { 0x1109 });
        result[85] = new MappingEntry(new CodePoint(0xFFB6), (byte) 2, new int[] { 0x110A });
        result[86] = new MappingEntry(new CodePoint(0xFFB7), (byte) 2, new int[] { 0x110B });
        result[87] = new MappingEntry(new CodePoint(0xFFB8), (byte) 2, new int[] { 0x110C });
        result[88] = new MappingEntry(new CodePoint(0xFFB9), (byte) 2, new int[] { 0x110D });
        result[89] = new MappingEntry(new CodePoint(0xFFBA), (byte) 2, new int[] { 0x110E });
        result[90] = new MappingEntry(new CodePoint(0xFFBB), (byte) 2, new int[] { 0x110F });
        result[91] = new MappingEntry(new CodePoint(0xFFBC), (byte) 2, new int[] { 0x1110 });
        result[92] = new MappingEntry(new CodePoint(0xFFBD), (byte) 2, new int[] { 0x1111 });
        result[93] = new MappingEntry(new CodePoint(0xFFBE), (byte) 2, new int[] { 0x1112 });
        // This is the only range entry in the table: 0xFFBF, 0xFFC0 and 0xFFC1 share code 4, so
        // giving one of them its own data means splitting the range.
        result[94] = new MappingEntry(new CodePointRange(0xFFBF, 0xFFC1), (byte) 4);
        // 0xFFC2 to 0xFFC6 map to 0x1161 to 0x1165 at a fixed offset (0xFFC2 minus 0xEE61 is
        // 0x1161), yet each still gets its own entry.
        result[95] = new MappingEntry(new CodePoint(0xFFC2), (byte) 2, new int[] { 0x1161 });
        result[96] = new MappingEntry(new CodePoint(0xFFC3), (byte) 2, new int[] { 0x1162 });
        result[97] = new MappingEntry(new CodePoint(0xFFC4), (byte) 2, new int[] { 0x1163 });
        result[98] = new MappingEntry(new CodePoint(0xFFC5), (byte) 2, new int[] { 0x1164 });
        result[99] = new MappingEntry(new CodePoint(0xFFC6), (byte) 2, new int[] { 0x1165 });
        // The last key is 0xFFC6, so a key above it has no entry in this table.
        return result;
    }

}
