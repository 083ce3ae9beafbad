/*
 * Builds a fixed table of 100 MappingEntry objects whose keys run in ascending order from 64775 to
 * 64906 (U+FD07 to U+FD8A), giving each key a byte value and, for most keys, an array of two or
 * three code points. The class's one method overrides CharTable's protected createEntries and
 * fills the whole array in a single pass, and the class passes itself as CharTable's type
 * argument. The class keeps no fields, so every call yields a new array of new entries and calls
 * share no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Arabic Presentation Forms-A
 */
class ArabicLigatureTable4 extends CharTable<ArabicLigatureTable4> {

    /**
     * Fills indices 0 to 99 once each, in ascending key order, and returns the array. If
     * CodePointRange bounds are read as inclusive, each entry begins one past the end of the
     * previous one, so the keys neither overlap nor leave holes. For example, entry 53 ends at
     * 64829 and entry 54 starts at 64830. Inserting or removing an entry means renumbering every
     * later index to keep that layout.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length has to equal the number of assignments below. With fewer assignments, the
        // trailing slots stay null and are returned that way. An index of 100 or more throws
        // ArrayIndexOutOfBoundsException before the method can return.
        MappingEntry[] entries = new MappingEntry[100];

        // Entries 0 to 52 each cover one code point and carry byte value 2 and a two-element
        // array. Across this table every array value lies between 1575 and 1611 (U+0627 to
        // U+064B), while the keys lie between 64775 and 64906. Here 64775 (U+FD07) gets 1590 and
        // 1609 (U+0636, U+0649). Each entry receives its own new int[], so entries with equal
        // contents never share one array object.
        entries[0] = new MappingEntry(new CodePoint(64775),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1609,

                        }
        );
        entries[1] = new MappingEntry(new CodePoint(64776),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1610,

                        }
        );
        entries[2] = new MappingEntry(new CodePoint(64777),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1580,

                        }
        );
        entries[3] = new MappingEntry(new CodePoint(64778),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1581,

                        }
        );
        entries[4] = new MappingEntry(new CodePoint(64779),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1582,

                        }
        );
        // Entries 2 to 6 share the first element 1588, and entries 6 to 9 share the last element
        // 1585. Entry 6 (64781, giving {1588, 1585}) therefore belongs to both runs.
        entries[5] = new MappingEntry(new CodePoint(64780),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1605,

                        }
        );
        entries[6] = new MappingEntry(new CodePoint(64781),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1585,

                        }
        );
        entries[7] = new MappingEntry(new CodePoint(64782),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1585,

                        }
        );
        entries[8] = new MappingEntry(new CodePoint(64783),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1585,

                        }
        );
        entries[9] = new MappingEntry(new CodePoint(64784),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1585,

                        }
        );
        // Entries 10 to 27 come in pairs that share a first element and end in 1609 and then 1610.
        // For example, 64785 gives {1591, 1609} and 64786 gives {1591, 1610}. Entries 0 and 1 and
        // entries 28 and 29 follow the same pattern.
        entries[10] = new MappingEntry(new CodePoint(64785),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1609,

                        }
        );
        entries[11] = new MappingEntry(new CodePoint(64786),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1610,

                        }
        );
        entries[12] = new MappingEntry(new CodePoint(64787),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1593, 1609,

                        }
        );
        entries[13] = new MappingEntry(new CodePoint(64788),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1593, 1610,

                        }
        );
        entries[14] = new MappingEntry(new CodePoint(64789),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1594, 1609,

                        }
        );
        entries[15] = new MappingEntry(new CodePoint(64790),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1594, 1610,

                        }
        );
        entries[16] = new MappingEntry(new CodePoint(64791),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1609,

                        }
        );
        entries[17] = new MappingEntry(new CodePoint(64792),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1610,

                        }
        );
        entries[18] = new MappingEntry(new CodePoint(64793),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1609,

                        }
        );
        entries[19] = new MappingEntry(new CodePoint(64794),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1610,

                        }
        );
        entries[20] = new MappingEntry(new CodePoint(64795),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1581, 1609,

                        }
        );
        entries[21] = new MappingEntry(new CodePoint(64796),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1581, 1610,

                        }
        );
        entries[22] = new MappingEntry(new CodePoint(64797),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1580, 1609,

                        }
        );
        entries[23] = new MappingEntry(new CodePoint(64798),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1580, 1610,

                        }
        );
        entries[24] = new MappingEntry(new CodePoint(64799),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1582, 1609,

                        }
        );
        entries[25] = new MappingEntry(new CodePoint(64800),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1582, 1610,

                        }
        );
        entries[26] = new MappingEntry(new CodePoint(64801),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1609,

                        }
        );
        entries[27] = new MappingEntry(new CodePoint(64802),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1610,

                        }
        );
        // Through entry 37, the value arrays repeat those of entries 0 to 9 in the same order,
        // with keys shifted by 28. So 64803 carries the same {1590, 1609} as 64775, and 64812
        // carries the same {1590, 1585} as 64784. A value array therefore does not identify a
        // single key: looking up by contents would match more than one entry.
        entries[28] = new MappingEntry(new CodePoint(64803),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1609,

                        }
        );
        entries[29] = new MappingEntry(new CodePoint(64804),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1610,

                        }
        );
        entries[30] = new MappingEntry(new CodePoint(64805),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1580,

                        }
        );
        entries[31] = new MappingEntry(new CodePoint(64806),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1581,

                        }
        );
        entries[32] = new MappingEntry(new CodePoint(64807),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1582,

                        }
        );
        entries[33] = new MappingEntry(new CodePoint(64808),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1605,

                        }
        );
        entries[34] = new MappingEntry(new CodePoint(64809),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1585,

                        }
        );
        entries[35] = new MappingEntry(new CodePoint(64810),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1585,

                        }
        );
        entries[36] = new MappingEntry(new CodePoint(64811),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1585,

                        }
        );
        entries[37] = new MappingEntry(new CodePoint(64812),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1585,

                        }
        );
        // Entries 38 to 41 repeat the arrays of entries 2 to 5 a third time. Keys 64813 to 64816
        // match both 64777 to 64780 and 64805 to 64808.
        entries[38] = new MappingEntry(new CodePoint(64813),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1580,

                        }
        );
        entries[39] = new MappingEntry(new CodePoint(64814),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1581,

                        }
        );
        entries[40] = new MappingEntry(new CodePoint(64815),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1582,

                        }
        );
        entries[41] = new MappingEntry(new CodePoint(64816),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1605,

                        }
        );
        // Entries 42 to 47 and entry 52 bring pairs not seen earlier, starting with {1587, 1607}
        // at 64817. Between them come more repeats: entries 48 to 50 (64823 to 64825) repeat
        // entries 2 to 4 a fourth time, and entry 51 (64826) repeats entry 44 (64819).
        entries[42] = new MappingEntry(new CodePoint(64817),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1607,

                        }
        );
        entries[43] = new MappingEntry(new CodePoint(64818),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1607,

                        }
        );
        entries[44] = new MappingEntry(new CodePoint(64819),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1605,

                        }
        );
        entries[45] = new MappingEntry(new CodePoint(64820),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1580,

                        }
        );
        entries[46] = new MappingEntry(new CodePoint(64821),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1581,

                        }
        );
        entries[47] = new MappingEntry(new CodePoint(64822),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1582,

                        }
        );
        entries[48] = new MappingEntry(new CodePoint(64823),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1580,

                        }
        );
        entries[49] = new MappingEntry(new CodePoint(64824),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1581,

                        }
        );
        entries[50] = new MappingEntry(new CodePoint(64825),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1582,

                        }
        );
        entries[51] = new MappingEntry(new CodePoint(64826),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1605,

                        }
        );
        entries[52] = new MappingEntry(new CodePoint(64827),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1592, 1605,

                        }
        );
        // This is the first range entry: one MappingEntry with one array covers both 64828 and
        // 64829 (U+FD3C and U+FD3D). It is the only two-element entry built on a range. Its array
        // holds both the lowest value in the table, 1575, and the highest, 1611.
        entries[53] = new MappingEntry(new CodePointRange(64828, 64829),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1575, 1611,

                        }
        );
        // Entry 54 covers 64830 and 64831 with a different argument list: a primitive byte 0, then
        // a boxed Byte 0, and no value array. Java chooses the constructor from these static
        // argument types, so the list has to be copied exactly when similar entries are added.
        entries[54] = new MappingEntry(new CodePointRange(64830, 64831), (byte) 0, Byte.valueOf((byte) 0));
        // This is the widest entry in the table: 16 code points, 64832 to 64847 (U+FD40 to
        // U+FD4F), carry Byte 4 and no value array. It uses the two-argument constructor.
        entries[55] = new MappingEntry(new CodePointRange(64832, 64847), Byte.valueOf((byte) 4));
        // From here on every array has three elements and every entry carries byte value 2. Keys
        // resume at 64848 (U+FD50), directly after entry 55's upper bound of 64847.
        entries[56] = new MappingEntry(new CodePoint(64848),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1580, 1605,

                        }
        );
        // When two adjacent keys share a three-element array, one range entry holds both instead
        // of two single entries; here 64849 and 64850 both give {1578, 1581, 1580}. This pairing
        // occurs fifteen times from here through entry 97.
        entries[57] = new MappingEntry(new CodePointRange(64849, 64850),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1581, 1580,

                        }
        );
        entries[58] = new MappingEntry(new CodePoint(64851),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1581, 1605,

                        }
        );
        entries[59] = new MappingEntry(new CodePoint(64852),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1582, 1605,

                        }
        );
        entries[60] = new MappingEntry(new CodePoint(64853),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1605, 1580,

                        }
        );
        entries[61] = new MappingEntry(new CodePoint(64854),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1605, 1581,

                        }
        );
        entries[62] = new MappingEntry(new CodePoint(64855),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1578, 1605, 1582,

                        }
        );
        entries[63] = new MappingEntry(new CodePointRange(64856, 64857),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1580, 1605, 1581,

                        }
        );
        entries[64] = new MappingEntry(new CodePoint(64858),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1581, 1605, 1610,

                        }
        );
        entries[65] = new MappingEntry(new CodePoint(64859),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1581, 1605, 1609,

                        }
        );
        entries[66] = new MappingEntry(new CodePoint(64860),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1581, 1580,

                        }
        );
        entries[67] = new MappingEntry(new CodePoint(64861),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1580, 1581,

                        }
        );
        entries[68] = new MappingEntry(new CodePoint(64862),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1580, 1609,

                        }
        );
        entries[69] = new MappingEntry(new CodePointRange(64863, 64864),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1605, 1581,

                        }
        );
        entries[70] = new MappingEntry(new CodePoint(64865),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1605, 1580,

                        }
        );
        // Arrays may repeat an element. Here 64866 and 64867 give {1587, 1605, 1605}, with 1605
        // twice; 64870 gives {1589, 1605, 1605} and 64899 to 64900 give {1604, 1580, 1580}. An
        // array therefore cannot be treated as a set of distinct values.
        entries[71] = new MappingEntry(new CodePointRange(64866, 64867),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1587, 1605, 1605,

                        }
        );
        entries[72] = new MappingEntry(new CodePointRange(64868, 64869),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1581, 1581,

                        }
        );
        entries[73] = new MappingEntry(new CodePoint(64870),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1589, 1605, 1605,

                        }
        );
        entries[74] = new MappingEntry(new CodePointRange(64871, 64872),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1581, 1605,

                        }
        );
        entries[75] = new MappingEntry(new CodePoint(64873),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1580, 1610,

                        }
        );
        entries[76] = new MappingEntry(new CodePointRange(64874, 64875),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1605, 1582,

                        }
        );
        entries[77] = new MappingEntry(new CodePointRange(64876, 64877),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1588, 1605, 1605,

                        }
        );
        entries[78] = new MappingEntry(new CodePoint(64878),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1581, 1609,

                        }
        );
        entries[79] = new MappingEntry(new CodePointRange(64879, 64880),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1590, 1582, 1605,

                        }
        );
        entries[80] = new MappingEntry(new CodePointRange(64881, 64882),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1605, 1581,

                        }
        );
        entries[81] = new MappingEntry(new CodePoint(64883),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1605, 1605,

                        }
        );
        entries[82] = new MappingEntry(new CodePoint(64884),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1591, 1605, 1610,

                        }
        );
        entries[83] = new MappingEntry(new CodePoint(64885),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1593, 1580, 1605,

                        }
        );
        entries[84] = new MappingEntry(new CodePointRange(64886, 64887),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1593, 1605, 1605,

                        }
        );
        entries[85] = new MappingEntry(new CodePoint(64888),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1593, 1605, 1609,

                        }
        );
        entries[86] = new MappingEntry(new CodePoint(64889),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1594, 1605, 1605,

                        }
        );
        entries[87] = new MappingEntry(new CodePoint(64890),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1594, 1605, 1610,

                        }
        );
        entries[88] = new MappingEntry(new CodePoint(64891),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1594, 1605, 1609,

                        }
        );
        entries[89] = new MappingEntry(new CodePointRange(64892, 64893),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1601, 1582, 1605,

                        }
        );
        entries[90] = new MappingEntry(new CodePoint(64894),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1602, 1605, 1581,

                        }
        );
        entries[91] = new MappingEntry(new CodePoint(64895),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1602, 1605, 1605,

                        }
        );
        entries[92] = new MappingEntry(new CodePoint(64896),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1581, 1605,

                        }
        );
        entries[93] = new MappingEntry(new CodePoint(64897),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1581, 1610,

                        }
        );
        entries[94] = new MappingEntry(new CodePoint(64898),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1581, 1609,

                        }
        );
        entries[95] = new MappingEntry(new CodePointRange(64899, 64900),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1580, 1580,

                        }
        );
        entries[96] = new MappingEntry(new CodePointRange(64901, 64902),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1582, 1605,

                        }
        );
        entries[97] = new MappingEntry(new CodePointRange(64903, 64904),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1604, 1605, 1581,

                        }
        );
        // Entries 98 and 99 share the leading pair {1605, 1581} and differ only in the third
        // element, 1580 versus 1605. Key 64906 is the last one this array covers.
        entries[98] = new MappingEntry(new CodePoint(64905),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1605, 1581, 1580,

                        }
        );
        entries[99] = new MappingEntry(new CodePoint(64906),
                Byte.valueOf((byte) 2),
                new int[]
                        {
                                1605, 1581, 1605,

                        }
        );
        // The last key, 64906, is 131 past the first key, 64775, even though the last index is 99.
        // The extra 32 come from the ranges: entries 53 and 54 each add one extra code point,
        // entry 55 adds 15, and the fifteen paired entries from entry 57 on add one each (1 + 1 +
        // 15 + 15 = 32). The array is a local variable and is not stored, so the caller holds the
        // only reference to it.
        return entries;
    }
}
