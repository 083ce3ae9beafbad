/*
 * Builds one fixed slice of a character table. createEntries returns 100 MappingEntry objects
 * covering code points 64907 through 65081 in ascending order. Each entry pairs a single CodePoint
 * or a CodePointRange with a byte value, and most also carry an int array of replacement code
 * points. If range ends are read as inclusive, consecutive entries meet exactly with no gaps or
 * overlaps; for example, 64912..64913 is followed directly by 64914. The class declares no state
 * and only overrides the entry factory it inherits from CharTable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes itself as CharTable's type argument. The class has no fields or constructors, so the
 * factory below is its whole content.
 */
class ArabicLigatureTable2 extends CharTable<ArabicLigatureTable2> {

    // Entries for code points 64907..65081 (U+FD8B..U+FE39).
    @Override
    protected MappingEntry[] createEntries() {
        // The size must equal the number of assignments below, which run from index 0 to 99. An
        // extra entry without resizing throws ArrayIndexOutOfBoundsException, and a dropped one
        // leaves a null slot at the end. Inserting an entry also means shifting every later index
        // so the code points stay in ascending order.
        MappingEntry[] entries = new MappingEntry[100];
        // Code point 64907 maps to a three-element sequence. The entries that follow keep this
        // shape: one code point, the byte 2 and a new int array built inline.
        entries[0] = new MappingEntry(new CodePoint(64907), Byte.valueOf((byte) 2), new int[]{1605, 1581, 1610});
        entries[1] = new MappingEntry(new CodePoint(64908), Byte.valueOf((byte) 2), new int[]{1605, 1580, 1581});
        entries[2] = new MappingEntry(new CodePoint(64909), Byte.valueOf((byte) 2), new int[]{1605, 1580, 1605});
        entries[3] = new MappingEntry(new CodePoint(64910), Byte.valueOf((byte) 2), new int[]{1605, 1582, 1580});
        entries[4] = new MappingEntry(new CodePoint(64911), Byte.valueOf((byte) 2), new int[]{1605, 1582, 1605});
        // A two-code-point range, 64912 and 64913, with only a byte and no replacement array. This
        // is the constructor form used wherever an entry has nothing to map to.
        entries[5] = new MappingEntry(new CodePointRange(64912, 64913), Byte.valueOf((byte) 4));
        entries[6] = new MappingEntry(new CodePoint(64914), Byte.valueOf((byte) 2), new int[]{1605, 1580, 1582});
        entries[7] = new MappingEntry(new CodePoint(64915), Byte.valueOf((byte) 2), new int[]{1607, 1605, 1580});
        entries[8] = new MappingEntry(new CodePoint(64916), Byte.valueOf((byte) 2), new int[]{1607, 1605, 1605});
        entries[9] = new MappingEntry(new CodePoint(64917), Byte.valueOf((byte) 2), new int[]{1606, 1581, 1605});
        entries[10] = new MappingEntry(new CodePoint(64918), Byte.valueOf((byte) 2), new int[]{1606, 1581, 1609});
        // Both 64919 and 64920 share this one entry and so get the same three-element array.
        // Splitting them into two CodePoint entries would need the array size raised to 101.
        entries[11] = new MappingEntry(new CodePointRange(64919, 64920), Byte.valueOf((byte) 2), new int[]{1606, 1580, 1605});
        entries[12] = new MappingEntry(new CodePoint(64921), Byte.valueOf((byte) 2), new int[]{1606, 1580, 1609});
        entries[13] = new MappingEntry(new CodePoint(64922), Byte.valueOf((byte) 2), new int[]{1606, 1605, 1610});
        entries[14] = new MappingEntry(new CodePoint(64923), Byte.valueOf((byte) 2), new int[]{1606, 1605, 1609});
        entries[15] = new MappingEntry(new CodePointRange(64924, 64925), Byte.valueOf((byte) 2), new int[]{1610, 1605, 1605});
        entries[16] = new MappingEntry(new CodePoint(64926), Byte.valueOf((byte) 2), new int[]{1576, 1582, 1610});
        entries[17] = new MappingEntry(new CodePoint(64927), Byte.valueOf((byte) 2), new int[]{1578, 1580, 1610});
        entries[18] = new MappingEntry(new CodePoint(64928), Byte.valueOf((byte) 2), new int[]{1578, 1580, 1609});
        entries[19] = new MappingEntry(new CodePoint(64929), Byte.valueOf((byte) 2), new int[]{1578, 1582, 1610});
        entries[20] = new MappingEntry(new CodePoint(64930), Byte.valueOf((byte) 2), new int[]{1578, 1582, 1609});
        entries[21] = new MappingEntry(new CodePoint(64931), Byte.valueOf((byte) 2), new int[]{1578, 1605, 1610});
        entries[22] = new MappingEntry(new CodePoint(64932), Byte.valueOf((byte) 2), new int[]{1578, 1605, 1609});
        entries[23] = new MappingEntry(new CodePoint(64933), Byte.valueOf((byte) 2), new int[]{1580, 1605, 1610});
        entries[24] = new MappingEntry(new CodePoint(64934), Byte.valueOf((byte) 2), new int[]{1580, 1581, 1609});
        entries[25] = new MappingEntry(new CodePoint(64935), Byte.valueOf((byte) 2), new int[]{1580, 1605, 1609});
        entries[26] = new MappingEntry(new CodePoint(64936), Byte.valueOf((byte) 2), new int[]{1587, 1582, 1609});
        entries[27] = new MappingEntry(new CodePoint(64937), Byte.valueOf((byte) 2), new int[]{1589, 1581, 1610});
        entries[28] = new MappingEntry(new CodePoint(64938), Byte.valueOf((byte) 2), new int[]{1588, 1581, 1610});
        entries[29] = new MappingEntry(new CodePoint(64939), Byte.valueOf((byte) 2), new int[]{1590, 1581, 1610});
        entries[30] = new MappingEntry(new CodePoint(64940), Byte.valueOf((byte) 2), new int[]{1604, 1580, 1610});
        entries[31] = new MappingEntry(new CodePoint(64941), Byte.valueOf((byte) 2), new int[]{1604, 1605, 1610});
        entries[32] = new MappingEntry(new CodePoint(64942), Byte.valueOf((byte) 2), new int[]{1610, 1581, 1610});
        entries[33] = new MappingEntry(new CodePoint(64943), Byte.valueOf((byte) 2), new int[]{1610, 1580, 1610});
        entries[34] = new MappingEntry(new CodePoint(64944), Byte.valueOf((byte) 2), new int[]{1610, 1605, 1610});
        entries[35] = new MappingEntry(new CodePoint(64945), Byte.valueOf((byte) 2), new int[]{1605, 1605, 1610});
        entries[36] = new MappingEntry(new CodePoint(64946), Byte.valueOf((byte) 2), new int[]{1602, 1605, 1610});
        entries[37] = new MappingEntry(new CodePoint(64947), Byte.valueOf((byte) 2), new int[]{1606, 1581, 1610});
        entries[38] = new MappingEntry(new CodePoint(64948), Byte.valueOf((byte) 2), new int[]{1602, 1605, 1581});
        entries[39] = new MappingEntry(new CodePoint(64949), Byte.valueOf((byte) 2), new int[]{1604, 1581, 1605});
        entries[40] = new MappingEntry(new CodePoint(64950), Byte.valueOf((byte) 2), new int[]{1593, 1605, 1610});
        entries[41] = new MappingEntry(new CodePoint(64951), Byte.valueOf((byte) 2), new int[]{1603, 1605, 1610});
        // This target array is identical to the one for 64957 eleven lines below. Because the two
        // code points are not adjacent, they cannot share a range entry, and each gets its own
        // array instance.
        entries[42] = new MappingEntry(new CodePoint(64952), Byte.valueOf((byte) 2), new int[]{1606, 1580, 1581});
        entries[43] = new MappingEntry(new CodePoint(64953), Byte.valueOf((byte) 2), new int[]{1605, 1582, 1610});
        entries[44] = new MappingEntry(new CodePoint(64954), Byte.valueOf((byte) 2), new int[]{1604, 1580, 1605});
        // The sequence for 64955 repeats for 64963. Likewise 64954 and 64956 share an identical
        // sequence, so a change to one of these targets does not carry over to its twin.
        entries[45] = new MappingEntry(new CodePoint(64955), Byte.valueOf((byte) 2), new int[]{1603, 1605, 1605});
        entries[46] = new MappingEntry(new CodePoint(64956), Byte.valueOf((byte) 2), new int[]{1604, 1580, 1605});
        entries[47] = new MappingEntry(new CodePoint(64957), Byte.valueOf((byte) 2), new int[]{1606, 1580, 1581});
        entries[48] = new MappingEntry(new CodePoint(64958), Byte.valueOf((byte) 2), new int[]{1580, 1581, 1610});
        entries[49] = new MappingEntry(new CodePoint(64959), Byte.valueOf((byte) 2), new int[]{1581, 1580, 1610});
        entries[50] = new MappingEntry(new CodePoint(64960), Byte.valueOf((byte) 2), new int[]{1605, 1580, 1610});
        entries[51] = new MappingEntry(new CodePoint(64961), Byte.valueOf((byte) 2), new int[]{1601, 1605, 1610});
        entries[52] = new MappingEntry(new CodePoint(64962), Byte.valueOf((byte) 2), new int[]{1576, 1581, 1610});
        entries[53] = new MappingEntry(new CodePoint(64963), Byte.valueOf((byte) 2), new int[]{1603, 1605, 1605});
        entries[54] = new MappingEntry(new CodePoint(64964), Byte.valueOf((byte) 2), new int[]{1593, 1580, 1605});
        entries[55] = new MappingEntry(new CodePoint(64965), Byte.valueOf((byte) 2), new int[]{1589, 1605, 1605});
        entries[56] = new MappingEntry(new CodePoint(64966), Byte.valueOf((byte) 2), new int[]{1587, 1582, 1610});
        entries[57] = new MappingEntry(new CodePoint(64967), Byte.valueOf((byte) 2), new int[]{1606, 1580, 1610});
        // This range and the next both carry the byte 4 and no array, yet they stay separate:
        // 64968..64975 holds 8 code points and 64976..65007 holds 32. Merging them would shrink
        // the array by one and shift every later index.
        entries[58] = new MappingEntry(new CodePointRange(64968, 64975), Byte.valueOf((byte) 4));
        entries[59] = new MappingEntry(new CodePointRange(64976, 65007), Byte.valueOf((byte) 4));
        // Mappings start to lengthen here. 65008 and 65009 map to three code points, and 65010
        // through 65016 map to four each.
        entries[60] = new MappingEntry(new CodePoint(65008), Byte.valueOf((byte) 2), new int[]{1589, 1604, 1746});
        entries[61] = new MappingEntry(new CodePoint(65009), Byte.valueOf((byte) 2), new int[]{1602, 1604, 1746});
        entries[62] = new MappingEntry(new CodePoint(65010), Byte.valueOf((byte) 2), new int[]{1575, 1604, 1604, 1607});
        entries[63] = new MappingEntry(new CodePoint(65011), Byte.valueOf((byte) 2), new int[]{1575, 1603, 1576, 1585});
        entries[64] = new MappingEntry(new CodePoint(65012), Byte.valueOf((byte) 2), new int[]{1605, 1581, 1605, 1583});
        entries[65] = new MappingEntry(new CodePoint(65013), Byte.valueOf((byte) 2), new int[]{1589, 1604, 1593, 1605});
        entries[66] = new MappingEntry(new CodePoint(65014), Byte.valueOf((byte) 2), new int[]{1585, 1587, 1608, 1604});
        entries[67] = new MappingEntry(new CodePoint(65015), Byte.valueOf((byte) 2), new int[]{1593, 1604, 1610, 1607});
        entries[68] = new MappingEntry(new CodePoint(65016), Byte.valueOf((byte) 2), new int[]{1608, 1587, 1604, 1605});
        entries[69] = new MappingEntry(new CodePoint(65017), Byte.valueOf((byte) 2), new int[]{1589, 1604, 1609});
        // The longest mapping in the table: 18 code points split across two source lines, with the
        // value 32 appearing three times inside it. It is one of only two multi-element arrays
        // here paired with the byte 6; the other is 65019 just below, with 8 elements.
        entries[70] = new MappingEntry(new CodePoint(65018), Byte.valueOf((byte) 6), new int[]{1589, 1604, 1609, 32, 1575, 1604, 1604, 1607, 32,
                1593, 1604, 1610, 1607, 32, 1608, 1587, 1604, 1605});
        entries[71] = new MappingEntry(new CodePoint(65019), Byte.valueOf((byte) 6), new int[]{1580, 1604, 32, 1580, 1604, 1575, 1604, 1607});
        entries[72] = new MappingEntry(new CodePoint(65020), Byte.valueOf((byte) 2), new int[]{1585, 1740, 1575, 1604});
        // 65021 is the one entry built with a primitive byte followed by a boxed Byte and no
        // array. It calls a different constructor overload from every other entry, so the two
        // arguments are not interchangeable with the single-byte form.
        entries[73] = new MappingEntry(new CodePoint(65021), (byte) 0, Byte.valueOf((byte) 0));
        entries[74] = new MappingEntry(new CodePointRange(65022, 65023), Byte.valueOf((byte) 4));
        // A 16-code-point range, 65024..65039, and the only entry in this table that carries the
        // byte 1.
        entries[75] = new MappingEntry(new CodePointRange(65024, 65039), Byte.valueOf((byte) 1));
        // From here, most mappings replace one code point with exactly one other. Several of them,
        // 65040 and 65043 through 65046, carry the byte 6 with a single small value.
        entries[76] = new MappingEntry(new CodePoint(65040), Byte.valueOf((byte) 6), new int[]{44});
        entries[77] = new MappingEntry(new CodePoint(65041), Byte.valueOf((byte) 2), new int[]{12289});
        entries[78] = new MappingEntry(new CodePoint(65042), Byte.valueOf((byte) 4));
        entries[79] = new MappingEntry(new CodePoint(65043), Byte.valueOf((byte) 6), new int[]{58});
        entries[80] = new MappingEntry(new CodePoint(65044), Byte.valueOf((byte) 6), new int[]{59});
        entries[81] = new MappingEntry(new CodePoint(65045), Byte.valueOf((byte) 6), new int[]{33});
        entries[82] = new MappingEntry(new CodePoint(65046), Byte.valueOf((byte) 6), new int[]{63});
        entries[83] = new MappingEntry(new CodePoint(65047), Byte.valueOf((byte) 2), new int[]{12310});
        entries[84] = new MappingEntry(new CodePoint(65048), Byte.valueOf((byte) 2), new int[]{12311});
        // 65049 and the range 65050..65055 both carry the byte 4 with no array, yet they are kept
        // as two entries rather than one range of seven.
        entries[85] = new MappingEntry(new CodePoint(65049), Byte.valueOf((byte) 4));
        entries[86] = new MappingEntry(new CodePointRange(65050, 65055), Byte.valueOf((byte) 4));
        // Four consecutive ranges, 65056 through 65071, all carry the byte 0 and no array but
        // remain separate entries. Together they cover 16 code points: 4, 3, 7 and 2.
        entries[87] = new MappingEntry(new CodePointRange(65056, 65059), Byte.valueOf((byte) 0));
        entries[88] = new MappingEntry(new CodePointRange(65060, 65062), Byte.valueOf((byte) 0));
        entries[89] = new MappingEntry(new CodePointRange(65063, 65069), Byte.valueOf((byte) 0));
        entries[90] = new MappingEntry(new CodePointRange(65070, 65071), Byte.valueOf((byte) 0));
        entries[91] = new MappingEntry(new CodePoint(65072), Byte.valueOf((byte) 4));
        entries[92] = new MappingEntry(new CodePoint(65073), Byte.valueOf((byte) 2), new int[]{8212});
        entries[93] = new MappingEntry(new CodePoint(65074), Byte.valueOf((byte) 2), new int[]{8211});
        // Both 65075 and 65076 map to the same one-element array under the byte 6, the only range
        // entry in this table that pairs a range with a non-empty mapping besides those using the
        // byte 2.
        entries[94] = new MappingEntry(new CodePointRange(65075, 65076), Byte.valueOf((byte) 6), new int[]{95});
        entries[95] = new MappingEntry(new CodePoint(65077), Byte.valueOf((byte) 6), new int[]{40});
        entries[96] = new MappingEntry(new CodePoint(65078), Byte.valueOf((byte) 6), new int[]{41});
        entries[97] = new MappingEntry(new CodePoint(65079), Byte.valueOf((byte) 6), new int[]{123});
        entries[98] = new MappingEntry(new CodePoint(65080), Byte.valueOf((byte) 6), new int[]{125});
        entries[99] = new MappingEntry(new CodePoint(65081), Byte.valueOf((byte) 2), new int[]{12308});
        // Each call allocates a fresh array, fresh entry objects and fresh int arrays; nothing is
        // cached in this class, so any reuse of the result is up to the caller.
        return entries;
    }
}
