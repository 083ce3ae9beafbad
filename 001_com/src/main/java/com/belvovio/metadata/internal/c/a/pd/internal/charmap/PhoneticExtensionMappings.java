/*
 * Builds a fixed table of 100 MappingEntry objects for IntegerCollection, keyed by CodePoint or
 * CodePointRange. Keys ascend from 6465 to 7493, and each entry's first number is one above the
 * previous entry's last. Most early entries are ranges carrying only a status byte. From entry 74
 * on, keys are single and nearly all use status 2 with a one-value int array. createEntries is the
 * only member and holds no state between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as IntegerCollection's type argument and declares nothing but the entry
 * table.
 */
class PhoneticExtensionMappings extends IntegerCollection<PhoneticExtensionMappings> {
    /**
     * Each call allocates and fills a new 100-slot array, writing every index from 0 to 99 once,
     * so no slot is null. The keys stay ascending and abutting, so inserting an entry shifts all
     * later indexes and changes the array size.
     */
    @Override
    protected MappingEntry[] createEntries() {
        MappingEntry[] mappingEntries = new MappingEntry[100];
        // Status 4 entries and plain status 0 entries use the two-argument form. Status 0 may also
        // take a second byte, which is 0 everywhere here except entry 12.
        mappingEntries[0] = new MappingEntry(new CodePointRange(6465, 6467), (byte) 4);
        mappingEntries[1] = new MappingEntry(new CodePointRange(6468, 6469), (byte) 0, (byte)0);
        mappingEntries[2] = new MappingEntry(new CodePointRange(6470, 6509), (byte) 0);
        mappingEntries[3] = new MappingEntry(new CodePointRange(6510, 6511), (byte) 4);
        mappingEntries[4] = new MappingEntry(new CodePointRange(6512, 6516), (byte) 0);
        mappingEntries[5] = new MappingEntry(new CodePointRange(6517, 6527), (byte) 4);
        mappingEntries[6] = new MappingEntry(new CodePointRange(6528, 6569), (byte) 0);
        // Entries 6 and 7, and later entries 41 to 45, are abutting ranges with identical plain
        // status 0 arguments but remain separate. Merging them would change the array size and
        // every later index.
        mappingEntries[7] = new MappingEntry(new CodePointRange(6570, 6571), (byte) 0);
        mappingEntries[8] = new MappingEntry(new CodePointRange(6572, 6575), (byte) 4);
        mappingEntries[9] = new MappingEntry(new CodePointRange(6576, 6601), (byte) 0);
        mappingEntries[10] = new MappingEntry(new CodePointRange(6602, 6607), (byte) 4);
        mappingEntries[11] = new MappingEntry(new CodePointRange(6608, 6617), (byte) 0);
        // Holds the only second byte of 1 in this table, on the single key 6618. It sits between a
        // plain status 0 range and a status 4 range.
        mappingEntries[12] = new MappingEntry(new CodePoint(6618), (byte) 0, (byte)1);
        mappingEntries[13] = new MappingEntry(new CodePointRange(6619, 6621), (byte) 4);
        mappingEntries[14] = new MappingEntry(new CodePointRange(6622, 6623), (byte) 0, (byte)0);
        mappingEntries[15] = new MappingEntry(new CodePointRange(6624, 6655), (byte) 0, (byte)0);
        mappingEntries[16] = new MappingEntry(new CodePointRange(6656, 6683), (byte) 0);
        mappingEntries[17] = new MappingEntry(new CodePointRange(6684, 6685), (byte) 4);
        mappingEntries[18] = new MappingEntry(new CodePointRange(6686, 6687), (byte) 0, (byte)0);
        mappingEntries[19] = new MappingEntry(new CodePointRange(6688, 6750), (byte) 0);
        mappingEntries[20] = new MappingEntry(new CodePoint(6751), (byte) 4);
        mappingEntries[21] = new MappingEntry(new CodePointRange(6752, 6780), (byte) 0);
        mappingEntries[22] = new MappingEntry(new CodePointRange(6781, 6782), (byte) 4);
        mappingEntries[23] = new MappingEntry(new CodePointRange(6783, 6793), (byte) 0);
        mappingEntries[24] = new MappingEntry(new CodePointRange(6794, 6799), (byte) 4);
        mappingEntries[25] = new MappingEntry(new CodePointRange(6800, 6809), (byte) 0);
        mappingEntries[26] = new MappingEntry(new CodePointRange(6810, 6815), (byte) 4);
        mappingEntries[27] = new MappingEntry(new CodePointRange(6816, 6822), (byte) 0, (byte)0);
        mappingEntries[28] = new MappingEntry(new CodePoint(6823), (byte) 0);
        mappingEntries[29] = new MappingEntry(new CodePointRange(6824, 6829), (byte) 0, (byte)0);
        mappingEntries[30] = new MappingEntry(new CodePointRange(6830, 6831), (byte) 4);
        mappingEntries[31] = new MappingEntry(new CodePointRange(6832, 6845), (byte) 0);
        mappingEntries[32] = new MappingEntry(new CodePoint(6846), (byte) 0, (byte)0);
        mappingEntries[33] = new MappingEntry(new CodePointRange(6847, 6911), (byte) 4);
        mappingEntries[34] = new MappingEntry(new CodePointRange(6912, 6987), (byte) 0);
        mappingEntries[35] = new MappingEntry(new CodePointRange(6988, 6991), (byte) 4);
        mappingEntries[36] = new MappingEntry(new CodePointRange(6992, 7001), (byte) 0);
        mappingEntries[37] = new MappingEntry(new CodePointRange(7002, 7018), (byte) 0, (byte)0);
        mappingEntries[38] = new MappingEntry(new CodePointRange(7019, 7027), (byte) 0);
        mappingEntries[39] = new MappingEntry(new CodePointRange(7028, 7036), (byte) 0, (byte)0);
        mappingEntries[40] = new MappingEntry(new CodePointRange(7037, 7039), (byte) 4);
        mappingEntries[41] = new MappingEntry(new CodePointRange(7040, 7082), (byte) 0);
        mappingEntries[42] = new MappingEntry(new CodePointRange(7083, 7085), (byte) 0);
        mappingEntries[43] = new MappingEntry(new CodePointRange(7086, 7097), (byte) 0);
        mappingEntries[44] = new MappingEntry(new CodePointRange(7098, 7103), (byte) 0);
        mappingEntries[45] = new MappingEntry(new CodePointRange(7104, 7155), (byte) 0);
        mappingEntries[46] = new MappingEntry(new CodePointRange(7156, 7163), (byte) 4);
        mappingEntries[47] = new MappingEntry(new CodePointRange(7164, 7167), (byte) 0, (byte)0);
        mappingEntries[48] = new MappingEntry(new CodePointRange(7168, 7223), (byte) 0);
        mappingEntries[49] = new MappingEntry(new CodePointRange(7224, 7226), (byte) 4);
        mappingEntries[50] = new MappingEntry(new CodePointRange(7227, 7231), (byte) 0, (byte)0);
        mappingEntries[51] = new MappingEntry(new CodePointRange(7232, 7241), (byte) 0);
        mappingEntries[52] = new MappingEntry(new CodePointRange(7242, 7244), (byte) 4);
        mappingEntries[53] = new MappingEntry(new CodePointRange(7245, 7293), (byte) 0);
        mappingEntries[54] = new MappingEntry(new CodePointRange(7294, 7295), (byte) 0, (byte)0);
        // Status 2 is the only status in this table that carries an int array, and each of its
        // arrays holds one value. Keys 7296 to 7303 map to values near 1100, while 7304 goes to
        // 42571.
        mappingEntries[55] = new MappingEntry(new CodePoint(7296), (byte) 2, new int[]{1074});
        mappingEntries[56] = new MappingEntry(new CodePoint(7297), (byte) 2, new int[]{1076});
        mappingEntries[57] = new MappingEntry(new CodePoint(7298), (byte) 2, new int[]{1086});
        mappingEntries[58] = new MappingEntry(new CodePoint(7299), (byte) 2, new int[]{1089});
        // The range shares one array, so both 7300 and 7301 map to 1090.
        mappingEntries[59] = new MappingEntry(new CodePointRange(7300, 7301), (byte) 2, new int[]{1090});
        mappingEntries[60] = new MappingEntry(new CodePoint(7302), (byte) 2, new int[]{1098});
        mappingEntries[61] = new MappingEntry(new CodePoint(7303), (byte) 2, new int[]{1123});
        mappingEntries[62] = new MappingEntry(new CodePoint(7304), (byte) 2, new int[]{42571});
        // This status 4 range from 7305 to 7359 ends the run of status 2 keys. Mixed status 0 and
        // status 4 ranges follow up to 7467.
        mappingEntries[63] = new MappingEntry(new CodePointRange(7305, 7359), (byte) 4);
        mappingEntries[64] = new MappingEntry(new CodePointRange(7360, 7367), (byte) 0, (byte)0);
        mappingEntries[65] = new MappingEntry(new CodePointRange(7368, 7375), (byte) 4);
        mappingEntries[66] = new MappingEntry(new CodePointRange(7376, 7378), (byte) 0);
        mappingEntries[67] = new MappingEntry(new CodePoint(7379), (byte) 0, (byte)0);
        mappingEntries[68] = new MappingEntry(new CodePointRange(7380, 7410), (byte) 0);
        mappingEntries[69] = new MappingEntry(new CodePointRange(7411, 7414), (byte) 0);
        mappingEntries[70] = new MappingEntry(new CodePoint(7415), (byte) 4);
        mappingEntries[71] = new MappingEntry(new CodePointRange(7416, 7417), (byte) 0);
        mappingEntries[72] = new MappingEntry(new CodePointRange(7418, 7423), (byte) 4);
        mappingEntries[73] = new MappingEntry(new CodePointRange(7424, 7467), (byte) 0);
        // Most single keys from here map to one small value: 7468 gives 97 and 7470 gives 98.
        // Targets can recur, since 7491 at entry 97 also maps to 97.
        mappingEntries[74] = new MappingEntry(new CodePoint(7468), (byte) 2, new int[]{97});
        mappingEntries[75] = new MappingEntry(new CodePoint(7469), (byte) 2, new int[]{230});
        mappingEntries[76] = new MappingEntry(new CodePoint(7470), (byte) 2, new int[]{98});
        // Entries 77 and 89, for keys 7471 and 7483, are plain status 0 with no array and break
        // the run of status 2 mappings.
        mappingEntries[77] = new MappingEntry(new CodePoint(7471), (byte) 0);
        mappingEntries[78] = new MappingEntry(new CodePoint(7472), (byte) 2, new int[]{100});
        mappingEntries[79] = new MappingEntry(new CodePoint(7473), (byte) 2, new int[]{101});
        mappingEntries[80] = new MappingEntry(new CodePoint(7474), (byte) 2, new int[]{477});
        mappingEntries[81] = new MappingEntry(new CodePoint(7475), (byte) 2, new int[]{103});
        mappingEntries[82] = new MappingEntry(new CodePoint(7476), (byte) 2, new int[]{104});
        mappingEntries[83] = new MappingEntry(new CodePoint(7477), (byte) 2, new int[]{105});
        mappingEntries[84] = new MappingEntry(new CodePoint(7478), (byte) 2, new int[]{106});
        mappingEntries[85] = new MappingEntry(new CodePoint(7479), (byte) 2, new int[]{107});
        mappingEntries[86] = new MappingEntry(new CodePoint(7480), (byte) 2, new int[]{108});
        mappingEntries[87] = new MappingEntry(new CodePoint(7481), (byte) 2, new int[]{109});
        mappingEntries[88] = new MappingEntry(new CodePoint(7482), (byte) 2, new int[]{110});
        mappingEntries[89] = new MappingEntry(new CodePoint(7483), (byte) 0);
        mappingEntries[90] = new MappingEntry(new CodePoint(7484), (byte) 2, new int[]{111});
        // Targets here are not all small: 7474 maps to 477 and 7485 to 547. The final two keys,
        // 7492 and 7493, map to 592 and 593.
        mappingEntries[91] = new MappingEntry(new CodePoint(7485), (byte) 2, new int[]{547});
        mappingEntries[92] = new MappingEntry(new CodePoint(7486), (byte) 2, new int[]{112});
        mappingEntries[93] = new MappingEntry(new CodePoint(7487), (byte) 2, new int[]{114});
        mappingEntries[94] = new MappingEntry(new CodePoint(7488), (byte) 2, new int[]{116});
        mappingEntries[95] = new MappingEntry(new CodePoint(7489), (byte) 2, new int[]{117});
        mappingEntries[96] = new MappingEntry(new CodePoint(7490), (byte) 2, new int[]{119});
        mappingEntries[97] = new MappingEntry(new CodePoint(7491), (byte) 2, new int[]{97});
        mappingEntries[98] = new MappingEntry(new CodePoint(7492), (byte) 2, new int[]{592});
        mappingEntries[99] = new MappingEntry(new CodePoint(7493), (byte) 2, new int[]{593});
        // Returns the array just built; the method keeps no reference to it.
        return mappingEntries;
    }
}
