/*
 * Supplies a fixed list of one hundred MappingEntry objects to CharTable through createEntries,
 * covering every code point from 1068 to 1214 with no gaps. Most entries come in pairs: a single
 * code point with byte 2 and a one-element int array naming the next code point, followed by that
 * next code point on its own with byte 0. The first four entries instead map 32 upward into a
 * byte-0 range. A few entries in the middle use the form with a second byte, and these break the
 * run of pairs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The class has no fields and names itself as CharTable's type argument. All of its content comes
 * from the array that createEntries builds.
 */
class MappingTable extends CharTable<MappingTable> {
    /**
     * Each call allocates a new array and new entries, so separate calls return separate arrays
     * with the same content.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 equals the highest index used, 99, plus one, and every slot is filled.
        // Adding an entry means raising this length and renumbering the later indices, while
        // keeping the code points ascending and contiguous.
        MappingEntry[] entries = new MappingEntry[100];
        // Code points 1068 through 1071 each map to the code point 32 higher: 1068 gives 1100, and
        // 1071 gives 1103. All four targets lie in entry 4's range, 1072..1103, which has byte 0.
        entries[0] = new MappingEntry(new CodePoint(1068), (byte) 2, new int[] {1100});
        entries[1] = new MappingEntry(new CodePoint(1069), (byte) 2, new int[] {1101});
        entries[2] = new MappingEntry(new CodePoint(1070), (byte) 2, new int[] {1102});
        entries[3] = new MappingEntry(new CodePoint(1071), (byte) 2, new int[] {1103});
        // Entries 4 through 8 all carry byte 0 but are kept as five pieces: 1072..1103, 1104,
        // 1105..1116, 1117, and 1118..1119. Merging them would shift the index of every later
        // entry.
        entries[4] = new MappingEntry(new CodePointRange(1072, 1103), (byte) 0);
        entries[5] = new MappingEntry(new CodePoint(1104), (byte) 0);
        entries[6] = new MappingEntry(new CodePointRange(1105, 1116), (byte) 0);
        entries[7] = new MappingEntry(new CodePoint(1117), (byte) 0);
        entries[8] = new MappingEntry(new CodePointRange(1118, 1119), (byte) 0);
        // The pairs start here. From entry 9 to entry 42, an odd index i holds code point i + 1111
        // with byte 2 and target i + 1112. The following even index holds that target on its own
        // with byte 0. For example, entry 9 maps 1120 to 1121, and entry 10 is 1121.
        entries[9] = new MappingEntry(new CodePoint(1120), (byte) 2, new int[] {1121});
        entries[10] = new MappingEntry(new CodePoint(1121), (byte) 0);
        entries[11] = new MappingEntry(new CodePoint(1122), (byte) 2, new int[] {1123});
        entries[12] = new MappingEntry(new CodePoint(1123), (byte) 0);
        entries[13] = new MappingEntry(new CodePoint(1124), (byte) 2, new int[] {1125});
        entries[14] = new MappingEntry(new CodePoint(1125), (byte) 0);
        entries[15] = new MappingEntry(new CodePoint(1126), (byte) 2, new int[] {1127});
        entries[16] = new MappingEntry(new CodePoint(1127), (byte) 0);
        entries[17] = new MappingEntry(new CodePoint(1128), (byte) 2, new int[] {1129});
        entries[18] = new MappingEntry(new CodePoint(1129), (byte) 0);
        entries[19] = new MappingEntry(new CodePoint(1130), (byte) 2, new int[] {1131});
        entries[20] = new MappingEntry(new CodePoint(1131), (byte) 0);
        entries[21] = new MappingEntry(new CodePoint(1132), (byte) 2, new int[] {1133});
        entries[22] = new MappingEntry(new CodePoint(1133), (byte) 0);
        entries[23] = new MappingEntry(new CodePoint(1134), (byte) 2, new int[] {1135});
        entries[24] = new MappingEntry(new CodePoint(1135), (byte) 0);
        entries[25] = new MappingEntry(new CodePoint(1136), (byte) 2, new int[] {1137});
        entries[26] = new MappingEntry(new CodePoint(1137), (byte) 0);
        entries[27] = new MappingEntry(new CodePoint(1138), (byte) 2, new int[] {1139});
        entries[28] = new MappingEntry(new CodePoint(1139), (byte) 0);
        entries[29] = new MappingEntry(new CodePoint(1140), (byte) 2, new int[] {1141});
        entries[30] = new MappingEntry(new CodePoint(1141), (byte) 0);
        entries[31] = new MappingEntry(new CodePoint(1142), (byte) 2, new int[] {1143});
        entries[32] = new MappingEntry(new CodePoint(1143), (byte) 0);
        entries[33] = new MappingEntry(new CodePoint(1144), (byte) 2, new int[] {1145});
        entries[34] = new MappingEntry(new CodePoint(1145), (byte) 0);
        entries[35] = new MappingEntry(new CodePoint(1146), (byte) 2, new int[] {1147});
        entries[36] = new MappingEntry(new CodePoint(1147), (byte) 0);
        entries[37] = new MappingEntry(new CodePoint(1148), (byte) 2, new int[] {1149});
        entries[38] = new MappingEntry(new CodePoint(1149), (byte) 0);
        entries[39] = new MappingEntry(new CodePoint(1150), (byte) 2, new int[] {1151});
        entries[40] = new MappingEntry(new CodePoint(1151), (byte) 0);
        entries[41] = new MappingEntry(new CodePoint(1152), (byte) 2, new int[] {1153});
        entries[42] = new MappingEntry(new CodePoint(1153), (byte) 0);
        // Entries 43 through 46 interrupt the pairing. Entry 43, code point 1154, and entry 46,
        // range 1160..1161, use the two-byte form with both bytes 0. The range 1155..1158 and the
        // single 1159 in between carry byte 0 alone.
        entries[43] = new MappingEntry(new CodePoint(1154), (byte) 0, (byte) 0);
        entries[44] = new MappingEntry(new CodePointRange(1155, 1158), (byte) 0);
        entries[45] = new MappingEntry(new CodePoint(1159), (byte) 0);
        entries[46] = new MappingEntry(new CodePointRange(1160, 1161), (byte) 0, (byte) 0);
        // The pairs resume here with a new offset: an odd index i now holds code point i + 1115.
        // Entry 47 is 1162 and maps to 1163, which entry 48 holds with byte 0.
        entries[47] = new MappingEntry(new CodePoint(1162), (byte) 2, new int[] {1163});
        entries[48] = new MappingEntry(new CodePoint(1163), (byte) 0);
        entries[49] = new MappingEntry(new CodePoint(1164), (byte) 2, new int[] {1165});
        entries[50] = new MappingEntry(new CodePoint(1165), (byte) 0);
        entries[51] = new MappingEntry(new CodePoint(1166), (byte) 2, new int[] {1167});
        entries[52] = new MappingEntry(new CodePoint(1167), (byte) 0);
        entries[53] = new MappingEntry(new CodePoint(1168), (byte) 2, new int[] {1169});
        entries[54] = new MappingEntry(new CodePoint(1169), (byte) 0);
        entries[55] = new MappingEntry(new CodePoint(1170), (byte) 2, new int[] {1171});
        entries[56] = new MappingEntry(new CodePoint(1171), (byte) 0);
        entries[57] = new MappingEntry(new CodePoint(1172), (byte) 2, new int[] {1173});
        entries[58] = new MappingEntry(new CodePoint(1173), (byte) 0);
        entries[59] = new MappingEntry(new CodePoint(1174), (byte) 2, new int[] {1175});
        entries[60] = new MappingEntry(new CodePoint(1175), (byte) 0);
        entries[61] = new MappingEntry(new CodePoint(1176), (byte) 2, new int[] {1177});
        entries[62] = new MappingEntry(new CodePoint(1177), (byte) 0);
        entries[63] = new MappingEntry(new CodePoint(1178), (byte) 2, new int[] {1179});
        entries[64] = new MappingEntry(new CodePoint(1179), (byte) 0);
        entries[65] = new MappingEntry(new CodePoint(1180), (byte) 2, new int[] {1181});
        entries[66] = new MappingEntry(new CodePoint(1181), (byte) 0);
        entries[67] = new MappingEntry(new CodePoint(1182), (byte) 2, new int[] {1183});
        entries[68] = new MappingEntry(new CodePoint(1183), (byte) 0);
        entries[69] = new MappingEntry(new CodePoint(1184), (byte) 2, new int[] {1185});
        entries[70] = new MappingEntry(new CodePoint(1185), (byte) 0);
        // Checking the offset: 71 + 1115 gives 1186, whose target 1187 is held by entry 72 with
        // byte 0.
        entries[71] = new MappingEntry(new CodePoint(1186), (byte) 2, new int[] {1187});
        entries[72] = new MappingEntry(new CodePoint(1187), (byte) 0);
        entries[73] = new MappingEntry(new CodePoint(1188), (byte) 2, new int[] {1189});
        entries[74] = new MappingEntry(new CodePoint(1189), (byte) 0);
        entries[75] = new MappingEntry(new CodePoint(1190), (byte) 2, new int[] {1191});
        entries[76] = new MappingEntry(new CodePoint(1191), (byte) 0);
        entries[77] = new MappingEntry(new CodePoint(1192), (byte) 2, new int[] {1193});
        entries[78] = new MappingEntry(new CodePoint(1193), (byte) 0);
        entries[79] = new MappingEntry(new CodePoint(1194), (byte) 2, new int[] {1195});
        entries[80] = new MappingEntry(new CodePoint(1195), (byte) 0);
        entries[81] = new MappingEntry(new CodePoint(1196), (byte) 2, new int[] {1197});
        entries[82] = new MappingEntry(new CodePoint(1197), (byte) 0);
        entries[83] = new MappingEntry(new CodePoint(1198), (byte) 2, new int[] {1199});
        entries[84] = new MappingEntry(new CodePoint(1199), (byte) 0);
        entries[85] = new MappingEntry(new CodePoint(1200), (byte) 2, new int[] {1201});
        entries[86] = new MappingEntry(new CodePoint(1201), (byte) 0);
        entries[87] = new MappingEntry(new CodePoint(1202), (byte) 2, new int[] {1203});
        entries[88] = new MappingEntry(new CodePoint(1203), (byte) 0);
        entries[89] = new MappingEntry(new CodePoint(1204), (byte) 2, new int[] {1205});
        entries[90] = new MappingEntry(new CodePoint(1205), (byte) 0);
        entries[91] = new MappingEntry(new CodePoint(1206), (byte) 2, new int[] {1207});
        entries[92] = new MappingEntry(new CodePoint(1207), (byte) 0);
        entries[93] = new MappingEntry(new CodePoint(1208), (byte) 2, new int[] {1209});
        entries[94] = new MappingEntry(new CodePoint(1209), (byte) 0);
        entries[95] = new MappingEntry(new CodePoint(1210), (byte) 2, new int[] {1211});
        entries[96] = new MappingEntry(new CodePoint(1211), (byte) 0);
        entries[97] = new MappingEntry(new CodePoint(1212), (byte) 2, new int[] {1213});
        entries[98] = new MappingEntry(new CodePoint(1213), (byte) 0);
        // Entry 99 maps 1214 to 1215. That target lies past the last code point this table covers,
        // whereas each earlier byte-2 target has an entry of its own here.
        entries[99] = new MappingEntry(new CodePoint(1214), (byte) 2, new int[] {1215});
        // The array is returned as built, with no sorting or checking, so callers see the entries
        // in the order written above.
        return entries;
    }
}
