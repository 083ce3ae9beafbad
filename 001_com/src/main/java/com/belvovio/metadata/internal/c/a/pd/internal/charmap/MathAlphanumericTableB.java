/*
 * Holds one fixed table covering each code point from 119885 to 119987, mapping most of them to a
 * single target in the 97-to-122 run and giving the rest byte 4. The class keeps no state. It
 * extends IntegerCollection, typed by itself, and only overrides createEntries, which constructs
 * every MappingEntry and returns them in one array. Ninety-four entries pair a single CodePoint
 * with byte 2 and a one-element int array. Six carry byte 4 and no array: three of them single
 * code points and three of them two-code-point ranges. Entries run in ascending order with no gap
 * or overlap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

// Mapping entries for a block of mathematical alphanumeric code points.
class MathAlphanumericTableB extends IntegerCollection<MathAlphanumericTableB> {
    /**
     * A new array and new entry objects are built on every call, so each caller gets its own
     * table; the Byte objects come from Byte.valueOf's cache and are shared. Every one of the 100
     * slots is assigned before the return, so no element is null. Targets follow each code point's
     * position in a repeating 26-step pass. That position keeps advancing across byte-4 entries
     * and ranges even though they store no target.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length must match the number of assignments. An extra assignment without raising it
        // throws ArrayIndexOutOfBoundsException, and a dropped one leaves the last slot null. With
        // three ranges, these 100 slots cover 103 code points, so the span can't be read off the
        // length.
        MappingEntry[] mappingEntriesArray = new MappingEntry[100];

        // The run starts at the end of a pass: 119885 maps to 122 and 119886 wraps to 97. For
        // byte-2 entries the target equals 97 plus (code point minus 119886) modulo 26. For 119885
        // that is -1 mod 26 = 25, giving 122.
        mappingEntriesArray[0] = new MappingEntry(new CodePoint(119885), Byte.valueOf((byte) 2), new int[]{122});
        // Passes restart at 97 in slots 1, 27, 53 and 79, each 26 code points apart.
        mappingEntriesArray[1] = new MappingEntry(new CodePoint(119886), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[2] = new MappingEntry(new CodePoint(119887), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[3] = new MappingEntry(new CodePoint(119888), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[4] = new MappingEntry(new CodePoint(119889), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[5] = new MappingEntry(new CodePoint(119890), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[6] = new MappingEntry(new CodePoint(119891), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[7] = new MappingEntry(new CodePoint(119892), Byte.valueOf((byte) 2), new int[]{103});
        // Slot 8, code point 119893, breaks the byte-2 run: it has byte 4 and no target, where the
        // formula would give 104. The pass still advances, so 119894 in slot 9 maps to 105, not
        // 104.
        mappingEntriesArray[8] = new MappingEntry(new CodePoint(119893), Byte.valueOf((byte) 4));
        mappingEntriesArray[9] = new MappingEntry(new CodePoint(119894), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[10] = new MappingEntry(new CodePoint(119895), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[11] = new MappingEntry(new CodePoint(119896), Byte.valueOf((byte) 2), new int[]{107});
        mappingEntriesArray[12] = new MappingEntry(new CodePoint(119897), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[13] = new MappingEntry(new CodePoint(119898), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[14] = new MappingEntry(new CodePoint(119899), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[15] = new MappingEntry(new CodePoint(119900), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[16] = new MappingEntry(new CodePoint(119901), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[17] = new MappingEntry(new CodePoint(119902), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[18] = new MappingEntry(new CodePoint(119903), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[19] = new MappingEntry(new CodePoint(119904), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[20] = new MappingEntry(new CodePoint(119905), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[21] = new MappingEntry(new CodePoint(119906), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[22] = new MappingEntry(new CodePoint(119907), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[23] = new MappingEntry(new CodePoint(119908), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[24] = new MappingEntry(new CodePoint(119909), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[25] = new MappingEntry(new CodePoint(119910), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[26] = new MappingEntry(new CodePoint(119911), Byte.valueOf((byte) 2), new int[]{122});
        mappingEntriesArray[27] = new MappingEntry(new CodePoint(119912), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[28] = new MappingEntry(new CodePoint(119913), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[29] = new MappingEntry(new CodePoint(119914), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[30] = new MappingEntry(new CodePoint(119915), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[31] = new MappingEntry(new CodePoint(119916), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[32] = new MappingEntry(new CodePoint(119917), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[33] = new MappingEntry(new CodePoint(119918), Byte.valueOf((byte) 2), new int[]{103});
        // At the same offset in the second pass, 119919 is an ordinary byte-2 entry with 104:
        // (119919 - 119886) mod 26 = 7, and 97 + 7 = 104.
        mappingEntriesArray[34] = new MappingEntry(new CodePoint(119919), Byte.valueOf((byte) 2), new int[]{104});
        mappingEntriesArray[35] = new MappingEntry(new CodePoint(119920), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[36] = new MappingEntry(new CodePoint(119921), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[37] = new MappingEntry(new CodePoint(119922), Byte.valueOf((byte) 2), new int[]{107});
        mappingEntriesArray[38] = new MappingEntry(new CodePoint(119923), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[39] = new MappingEntry(new CodePoint(119924), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[40] = new MappingEntry(new CodePoint(119925), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[41] = new MappingEntry(new CodePoint(119926), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[42] = new MappingEntry(new CodePoint(119927), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[43] = new MappingEntry(new CodePoint(119928), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[44] = new MappingEntry(new CodePoint(119929), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[45] = new MappingEntry(new CodePoint(119930), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[46] = new MappingEntry(new CodePoint(119931), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[47] = new MappingEntry(new CodePoint(119932), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[48] = new MappingEntry(new CodePoint(119933), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[49] = new MappingEntry(new CodePoint(119934), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[50] = new MappingEntry(new CodePoint(119935), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[51] = new MappingEntry(new CodePoint(119936), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[52] = new MappingEntry(new CodePoint(119937), Byte.valueOf((byte) 2), new int[]{122});
        // Third pass begins: (119938 - 119886) mod 26 = 52 mod 26 = 0, so 119938 maps to 97.
        mappingEntriesArray[53] = new MappingEntry(new CodePoint(119938), Byte.valueOf((byte) 2), new int[]{97});
        mappingEntriesArray[54] = new MappingEntry(new CodePoint(119939), Byte.valueOf((byte) 2), new int[]{98});
        mappingEntriesArray[55] = new MappingEntry(new CodePoint(119940), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[56] = new MappingEntry(new CodePoint(119941), Byte.valueOf((byte) 2), new int[]{100});
        mappingEntriesArray[57] = new MappingEntry(new CodePoint(119942), Byte.valueOf((byte) 2), new int[]{101});
        mappingEntriesArray[58] = new MappingEntry(new CodePoint(119943), Byte.valueOf((byte) 2), new int[]{102});
        mappingEntriesArray[59] = new MappingEntry(new CodePoint(119944), Byte.valueOf((byte) 2), new int[]{103});
        mappingEntriesArray[60] = new MappingEntry(new CodePoint(119945), Byte.valueOf((byte) 2), new int[]{104});
        mappingEntriesArray[61] = new MappingEntry(new CodePoint(119946), Byte.valueOf((byte) 2), new int[]{105});
        mappingEntriesArray[62] = new MappingEntry(new CodePoint(119947), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[63] = new MappingEntry(new CodePoint(119948), Byte.valueOf((byte) 2), new int[]{107});
        mappingEntriesArray[64] = new MappingEntry(new CodePoint(119949), Byte.valueOf((byte) 2), new int[]{108});
        mappingEntriesArray[65] = new MappingEntry(new CodePoint(119950), Byte.valueOf((byte) 2), new int[]{109});
        mappingEntriesArray[66] = new MappingEntry(new CodePoint(119951), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[67] = new MappingEntry(new CodePoint(119952), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[68] = new MappingEntry(new CodePoint(119953), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[69] = new MappingEntry(new CodePoint(119954), Byte.valueOf((byte) 2), new int[]{113});
        mappingEntriesArray[70] = new MappingEntry(new CodePoint(119955), Byte.valueOf((byte) 2), new int[]{114});
        mappingEntriesArray[71] = new MappingEntry(new CodePoint(119956), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[72] = new MappingEntry(new CodePoint(119957), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[73] = new MappingEntry(new CodePoint(119958), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[74] = new MappingEntry(new CodePoint(119959), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[75] = new MappingEntry(new CodePoint(119960), Byte.valueOf((byte) 2), new int[]{119});
        mappingEntriesArray[76] = new MappingEntry(new CodePoint(119961), Byte.valueOf((byte) 2), new int[]{120});
        mappingEntriesArray[77] = new MappingEntry(new CodePoint(119962), Byte.valueOf((byte) 2), new int[]{121});
        mappingEntriesArray[78] = new MappingEntry(new CodePoint(119963), Byte.valueOf((byte) 2), new int[]{122});
        // Fourth pass: 119964 maps to 97. From here on, byte-4 entries recur among the byte-2
        // ones, and each byte-2 target still matches the formula from slot 0.
        mappingEntriesArray[79] = new MappingEntry(new CodePoint(119964), Byte.valueOf((byte) 2), new int[]{97});
        // 119965 stands at position 98 and has no target; 119966 in the next slot resumes at 99.
        mappingEntriesArray[80] = new MappingEntry(new CodePoint(119965), Byte.valueOf((byte) 4));
        mappingEntriesArray[81] = new MappingEntry(new CodePoint(119966), Byte.valueOf((byte) 2), new int[]{99});
        mappingEntriesArray[82] = new MappingEntry(new CodePoint(119967), Byte.valueOf((byte) 2), new int[]{100});
        // A range holds both of its positions: 119968 and 119969 stand at 101 and 102, so 119970
        // in slot 84 maps to 103. From here the slot index trails the code point's offset from
        // 119885 by one, and by one more after each later range.
        mappingEntriesArray[83] = new MappingEntry(new CodePointRange(119968, 119969), Byte.valueOf((byte) 4));
        mappingEntriesArray[84] = new MappingEntry(new CodePoint(119970), Byte.valueOf((byte) 2), new int[]{103});
        // Second range, 119971 to 119972, stands at 104 and 105. 119973 maps to 106, and the slot
        // index now trails by two.
        mappingEntriesArray[85] = new MappingEntry(new CodePointRange(119971, 119972), Byte.valueOf((byte) 4));
        mappingEntriesArray[86] = new MappingEntry(new CodePoint(119973), Byte.valueOf((byte) 2), new int[]{106});
        mappingEntriesArray[87] = new MappingEntry(new CodePoint(119974), Byte.valueOf((byte) 2), new int[]{107});
        // Third range, 119975 to 119976, stands at 108 and 109. 119977 resumes at 110, and the
        // slot index now trails by three, which holds through slot 99.
        mappingEntriesArray[88] = new MappingEntry(new CodePointRange(119975, 119976), Byte.valueOf((byte) 4));
        mappingEntriesArray[89] = new MappingEntry(new CodePoint(119977), Byte.valueOf((byte) 2), new int[]{110});
        mappingEntriesArray[90] = new MappingEntry(new CodePoint(119978), Byte.valueOf((byte) 2), new int[]{111});
        mappingEntriesArray[91] = new MappingEntry(new CodePoint(119979), Byte.valueOf((byte) 2), new int[]{112});
        mappingEntriesArray[92] = new MappingEntry(new CodePoint(119980), Byte.valueOf((byte) 2), new int[]{113});
        // 119981 stands at position 114 and has no target; 119982 continues at 115.
        mappingEntriesArray[93] = new MappingEntry(new CodePoint(119981), Byte.valueOf((byte) 4));
        mappingEntriesArray[94] = new MappingEntry(new CodePoint(119982), Byte.valueOf((byte) 2), new int[]{115});
        mappingEntriesArray[95] = new MappingEntry(new CodePoint(119983), Byte.valueOf((byte) 2), new int[]{116});
        mappingEntriesArray[96] = new MappingEntry(new CodePoint(119984), Byte.valueOf((byte) 2), new int[]{117});
        mappingEntriesArray[97] = new MappingEntry(new CodePoint(119985), Byte.valueOf((byte) 2), new int[]{118});
        mappingEntriesArray[98] = new MappingEntry(new CodePoint(119986), Byte.valueOf((byte) 2), new int[]{119});
        // Last slot: 119987 maps to 120 by the formula, since (119987 - 119886) mod 26 = 101 mod
        // 26 = 23 and 97 + 23 = 120. The fourth pass therefore ends short of 122.
        mappingEntriesArray[99] = new MappingEntry(new CodePoint(119987), Byte.valueOf((byte) 2), new int[]{120});

        // Returned as built. An entry appended for 119988 after slot 99 would keep the span
        // contiguous, provided the array length rises with it.
        return mappingEntriesArray;
    }
}
