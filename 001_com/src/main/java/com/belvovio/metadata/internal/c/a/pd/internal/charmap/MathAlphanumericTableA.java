/*
 * Holds one fixed table that maps each code point from 120391 to 120491 either to a single target
 * code point or to byte 4 with no target. The class keeps no state. It extends IntegerCollection,
 * typed by itself, and only overrides createEntries, which constructs every MappingEntry and
 * returns them in one array. Ninety-nine entries pair a single CodePoint with byte 2 and a
 * one-element int array holding the target; one pairs a two-code-point CodePointRange with byte 4
 * and no array. The entries run in ascending code point order, each one following the last without
 * gap or overlap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

// Mapping entries for a block of mathematical alphanumeric code points.
class MathAlphanumericTableA extends IntegerCollection<MathAlphanumericTableA> {
    /**
     * Each call allocates a new array and new CodePoint, CodePointRange and int array objects, so
     * each caller gets its own table and later calls can't see it changed. Byte.valueOf returns
     * the library's cached Byte for every byte value, so the byte 2 objects are one shared
     * instance rather than one per entry. All 100 slots are assigned before the return, so the
     * array holds no null element.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length must match the number of assignments below. One more assignment without
        // raising it throws ArrayIndexOutOfBoundsException, and one fewer leaves a null in the
        // last slot.
        MappingEntry[] mappingEntriesArray = new MappingEntry[100];

        // Slots 0 to 92 give targets from 97 to 122, the Unicode lowercase letters a to z, rising
        // by one per code point and wrapping from 122 back to 97. The run starts mid-alphabet:
        // 120391 maps to 108, so 14 steps later 120405 in slot 14 reaches 122.
        mappingEntriesArray[0] = new MappingEntry(new CodePoint(120391), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[1] = new MappingEntry(new CodePoint(120392), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[2] = new MappingEntry(new CodePoint(120393), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[3] = new MappingEntry(new CodePoint(120394), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[4] = new MappingEntry(new CodePoint(120395), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[5] = new MappingEntry(new CodePoint(120396), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[6] = new MappingEntry(new CodePoint(120397), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[7] = new MappingEntry(new CodePoint(120398), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[8] = new MappingEntry(new CodePoint(120399), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[9] = new MappingEntry(new CodePoint(120400), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[10] = new MappingEntry(new CodePoint(120401), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[11] = new MappingEntry(new CodePoint(120402), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[12] = new MappingEntry(new CodePoint(120403), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[13] = new MappingEntry(new CodePoint(120404), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[14] = new MappingEntry(new CodePoint(120405), Byte.valueOf((byte) 2), new int[]{122});
        // First wrap: 120406 maps to 97, one past the 122 of slot 14. Later passes restart at 97
        // every 26 slots, in slots 41 and 67.
        mappingEntriesArray[15] = new MappingEntry(new CodePoint(120406), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[16] = new MappingEntry(new CodePoint(120407), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[17] = new MappingEntry(new CodePoint(120408), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[18] = new MappingEntry(new CodePoint(120409), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[19] = new MappingEntry(new CodePoint(120410), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[20] = new MappingEntry(new CodePoint(120411), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[21] = new MappingEntry(new CodePoint(120412), Byte.valueOf((byte) 2), new int[]{103});
        mappingEntriesArray[22] = new MappingEntry(new CodePoint(120413), Byte.valueOf((byte) 2), new int[]{104});
        mappingEntriesArray[23] = new MappingEntry(new CodePoint(120414), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[24] = new MappingEntry(new CodePoint(120415), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[25] = new MappingEntry(new CodePoint(120416), Byte.valueOf((byte) 2), new int[]{107});
        // Slot 26 is 26 code points after slot 0 and repeats its target 108. That gives a check
        // for any entry in this run: the target equals 97 plus (code point minus 120406) modulo
        // 26. For 120417, (120417 - 120406) mod 26 is 11, and 97 + 11 = 108.
        mappingEntriesArray[26] = new MappingEntry(new CodePoint(120417), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[27] = new MappingEntry(new CodePoint(120418), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[28] = new MappingEntry(new CodePoint(120419), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[29] = new MappingEntry(new CodePoint(120420), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[30] = new MappingEntry(new CodePoint(120421), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[31] = new MappingEntry(new CodePoint(120422), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[32] = new MappingEntry(new CodePoint(120423), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[33] = new MappingEntry(new CodePoint(120424), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[34] = new MappingEntry(new CodePoint(120425), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[35] = new MappingEntry(new CodePoint(120426), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[36] = new MappingEntry(new CodePoint(120427), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[37] = new MappingEntry(new CodePoint(120428), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[38] = new MappingEntry(new CodePoint(120429), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[39] = new MappingEntry(new CodePoint(120430), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[40] = new MappingEntry(new CodePoint(120431), Byte.valueOf((byte) 2), new int[]{122});
        // Second pass begins: 120432 maps to 97, 26 code points after 120406.
        mappingEntriesArray[41] = new MappingEntry(new CodePoint(120432), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[42] = new MappingEntry(new CodePoint(120433), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[43] = new MappingEntry(new CodePoint(120434), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[44] = new MappingEntry(new CodePoint(120435), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[45] = new MappingEntry(new CodePoint(120436), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[46] = new MappingEntry(new CodePoint(120437), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[47] = new MappingEntry(new CodePoint(120438), Byte.valueOf((byte) 2), new int[]{103});
        mappingEntriesArray[48] = new MappingEntry(new CodePoint(120439), Byte.valueOf((byte) 2), new int[]{104});
        mappingEntriesArray[49] = new MappingEntry(new CodePoint(120440), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[50] = new MappingEntry(new CodePoint(120441), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[51] = new MappingEntry(new CodePoint(120442), Byte.valueOf((byte) 2), new int[]{107});
        mappingEntriesArray[52] = new MappingEntry(new CodePoint(120443), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[53] = new MappingEntry(new CodePoint(120444), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[54] = new MappingEntry(new CodePoint(120445), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[55] = new MappingEntry(new CodePoint(120446), Byte.valueOf((byte) 2), new int[]{111});
        // Worked check: (120447 - 120406) mod 26 = 41 mod 26 = 15, and 97 + 15 = 112, which
        // matches this entry's target.
        mappingEntriesArray[56] = new MappingEntry(new CodePoint(120447), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[57] = new MappingEntry(new CodePoint(120448), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[58] = new MappingEntry(new CodePoint(120449), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[59] = new MappingEntry(new CodePoint(120450), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[60] = new MappingEntry(new CodePoint(120451), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[61] = new MappingEntry(new CodePoint(120452), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[62] = new MappingEntry(new CodePoint(120453), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[63] = new MappingEntry(new CodePoint(120454), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[64] = new MappingEntry(new CodePoint(120455), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[65] = new MappingEntry(new CodePoint(120456), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[66] = new MappingEntry(new CodePoint(120457), Byte.valueOf((byte) 2), new int[]{122});
        // Third pass begins at 120458 with 97, since (120458 - 120406) mod 26 = 52 mod 26 = 0.
        mappingEntriesArray[67] = new MappingEntry(new CodePoint(120458), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[68] = new MappingEntry(new CodePoint(120459), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[69] = new MappingEntry(new CodePoint(120460), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[70] = new MappingEntry(new CodePoint(120461), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[71] = new MappingEntry(new CodePoint(120462), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[72] = new MappingEntry(new CodePoint(120463), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[73] = new MappingEntry(new CodePoint(120464), Byte.valueOf((byte) 2), new int[]{103});
        mappingEntriesArray[74] = new MappingEntry(new CodePoint(120465), Byte.valueOf((byte) 2), new int[]{104});
        mappingEntriesArray[75] = new MappingEntry(new CodePoint(120466), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[76] = new MappingEntry(new CodePoint(120467), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[77] = new MappingEntry(new CodePoint(120468), Byte.valueOf((byte) 2), new int[]{107});
        mappingEntriesArray[78] = new MappingEntry(new CodePoint(120469), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[79] = new MappingEntry(new CodePoint(120470), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[80] = new MappingEntry(new CodePoint(120471), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[81] = new MappingEntry(new CodePoint(120472), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[82] = new MappingEntry(new CodePoint(120473), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[83] = new MappingEntry(new CodePoint(120474), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[84] = new MappingEntry(new CodePoint(120475), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[85] = new MappingEntry(new CodePoint(120476), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[86] = new MappingEntry(new CodePoint(120477), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[87] = new MappingEntry(new CodePoint(120478), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[88] = new MappingEntry(new CodePoint(120479), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[89] = new MappingEntry(new CodePoint(120480), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[90] = new MappingEntry(new CodePoint(120481), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[91] = new MappingEntry(new CodePoint(120482), Byte.valueOf((byte) 2), new int[]{121});
        // Slot 92, code point 120483, gives 122 and closes the last full pass; the modulo formula
        // holds only up to here.
        mappingEntriesArray[92] = new MappingEntry(new CodePoint(120483), Byte.valueOf((byte) 2), new int[]{122});
        // Slots 93 and 94 leave the a-to-z run: 120484 maps to 305 and 120485 to 567. The cycle
        // formula would not produce these values, so each must be read from its own entry.
        mappingEntriesArray[93] = new MappingEntry(new CodePoint(120484), Byte.valueOf((byte) 2), new int[]{305});
        mappingEntriesArray[94] = new MappingEntry(new CodePoint(120485), Byte.valueOf((byte) 2), new int[]{567});
        // The only range entry in this table, built with the two-argument constructor.
        // CodePointRange(120486, 120487) covers two code points under byte 4 and carries no target
        // array. Because of it, the 100 slots span 101 code points, and from slot 96 on the slot
        // index equals the code point minus 120392 rather than minus 120391.
        mappingEntriesArray[95] = new MappingEntry(new CodePointRange(120486, 120487), Byte.valueOf((byte) 4));
        // A new ascending run starts here: targets 945 to 948 rise by one per code point, so
        // 120488 maps to 945 and 120491, three steps later, maps to 948.
        mappingEntriesArray[96] = new MappingEntry(new CodePoint(120488), Byte.valueOf((byte) 2), new int[]{945});
        mappingEntriesArray[97] = new MappingEntry(new CodePoint(120489), Byte.valueOf((byte) 2), new int[]{946});
        mappingEntriesArray[98] = new MappingEntry(new CodePoint(120490), Byte.valueOf((byte) 2), new int[]{947});
        mappingEntriesArray[99] = new MappingEntry(new CodePoint(120491), Byte.valueOf((byte) 2), new int[]{948});

        // The last entry, 120491, marks the top of the span. An entry for 120492 appended after
        // slot 99 would keep the table contiguous, provided the array length rises with it.
        return mappingEntriesArray;
    }
}
