/*
 * Supplies a fixed block of 100 one-to-one mapping entries to the shared CharTable machinery. Each
 * entry names one code point from 63890 through 63989, in ascending order with no gap, tags it
 * with status byte 2 and gives exactly one replacement code point. The replacements follow no
 * arithmetic pattern, so each one is stored as a literal. All of them lie between 20102 and 40845,
 * well below the source run. That places them inside the range 19968–40869, which
 * CharacterCategoryTable lists with status 0 and no replacement array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as the base class's type argument and declares no fields, so the method
 * below is its only content.
 */
class CjkCompatibilityMapping extends CharTable<CjkCompatibilityMapping> {
    /**
     * Builds and returns a new array on every call; nothing in this class caches it between calls.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // There are exactly 100 slots for 100 consecutive source code points, and entries[i] holds
        // 63890 + i in every case. Extending the run past 63989 needs a larger size here, and any
        // slot left unassigned would come back null.
        MappingEntry[] entries = new MappingEntry[100];
        // Every entry uses the three-argument form with a one-element array. A replacement longer
        // than one code point would need a longer array, as entries 1–22 of CharacterCategoryTable
        // show.
        entries[0] = new MappingEntry(new CodePoint(63890), (byte) 2, new int[]{28451});
        entries[1] = new MappingEntry(new CodePoint(63891), (byte) 2, new int[]{29001});
        entries[2] = new MappingEntry(new CodePoint(63892), (byte) 2, new int[]{29833});
        entries[3] = new MappingEntry(new CodePoint(63893), (byte) 2, new int[]{31178});
        entries[4] = new MappingEntry(new CodePoint(63894), (byte) 2, new int[]{32244});
        entries[5] = new MappingEntry(new CodePoint(63895), (byte) 2, new int[]{32879});
        entries[6] = new MappingEntry(new CodePoint(63896), (byte) 2, new int[]{36646});
        entries[7] = new MappingEntry(new CodePoint(63897), (byte) 2, new int[]{34030});
        entries[8] = new MappingEntry(new CodePoint(63898), (byte) 2, new int[]{36899});
        entries[9] = new MappingEntry(new CodePoint(63899), (byte) 2, new int[]{37706});
        // The targets are not sorted: index 9 maps to 37706 and index 10 maps to 21015. Only the
        // source side of this table is ordered, so nothing should rely on the targets rising.
        entries[10] = new MappingEntry(new CodePoint(63900), (byte) 2, new int[]{21015});
        entries[11] = new MappingEntry(new CodePoint(63901), (byte) 2, new int[]{21155});
        entries[12] = new MappingEntry(new CodePoint(63902), (byte) 2, new int[]{21693});
        entries[13] = new MappingEntry(new CodePoint(63903), (byte) 2, new int[]{28872});
        entries[14] = new MappingEntry(new CodePoint(63904), (byte) 2, new int[]{35010});
        entries[15] = new MappingEntry(new CodePoint(63905), (byte) 2, new int[]{35498});
        entries[16] = new MappingEntry(new CodePoint(63906), (byte) 2, new int[]{24265});
        entries[17] = new MappingEntry(new CodePoint(63907), (byte) 2, new int[]{24565});
        entries[18] = new MappingEntry(new CodePoint(63908), (byte) 2, new int[]{25467});
        entries[19] = new MappingEntry(new CodePoint(63909), (byte) 2, new int[]{27566});
        entries[20] = new MappingEntry(new CodePoint(63910), (byte) 2, new int[]{31806});
        entries[21] = new MappingEntry(new CodePoint(63911), (byte) 2, new int[]{29557});
        // Index and source stay locked together. For example, index 22 is 63890 + 22 = 63912,
        // which maps to 20196. Checking this sum is the quickest way to catch a line that has
        // shifted.
        entries[22] = new MappingEntry(new CodePoint(63912), (byte) 2, new int[]{20196});
        entries[23] = new MappingEntry(new CodePoint(63913), (byte) 2, new int[]{22265});
        entries[24] = new MappingEntry(new CodePoint(63914), (byte) 2, new int[]{23527});
        entries[25] = new MappingEntry(new CodePoint(63915), (byte) 2, new int[]{23994});
        entries[26] = new MappingEntry(new CodePoint(63916), (byte) 2, new int[]{24604});
        entries[27] = new MappingEntry(new CodePoint(63917), (byte) 2, new int[]{29618});
        entries[28] = new MappingEntry(new CodePoint(63918), (byte) 2, new int[]{29801});
        entries[29] = new MappingEntry(new CodePoint(63919), (byte) 2, new int[]{32666});
        entries[30] = new MappingEntry(new CodePoint(63920), (byte) 2, new int[]{32838});
        entries[31] = new MappingEntry(new CodePoint(63921), (byte) 2, new int[]{37428});
        entries[32] = new MappingEntry(new CodePoint(63922), (byte) 2, new int[]{38646});
        entries[33] = new MappingEntry(new CodePoint(63923), (byte) 2, new int[]{38728});
        entries[34] = new MappingEntry(new CodePoint(63924), (byte) 2, new int[]{38936});
        entries[35] = new MappingEntry(new CodePoint(63925), (byte) 2, new int[]{20363});
        entries[36] = new MappingEntry(new CodePoint(63926), (byte) 2, new int[]{31150});
        entries[37] = new MappingEntry(new CodePoint(63927), (byte) 2, new int[]{37300});
        entries[38] = new MappingEntry(new CodePoint(63928), (byte) 2, new int[]{38584});
        entries[39] = new MappingEntry(new CodePoint(63929), (byte) 2, new int[]{24801});
        // The smallest target in the table, 20102, comes from source 63930 at index 40.
        entries[40] = new MappingEntry(new CodePoint(63930), (byte) 2, new int[]{20102});
        entries[41] = new MappingEntry(new CodePoint(63931), (byte) 2, new int[]{20698});
        entries[42] = new MappingEntry(new CodePoint(63932), (byte) 2, new int[]{23534});
        entries[43] = new MappingEntry(new CodePoint(63933), (byte) 2, new int[]{23615});
        entries[44] = new MappingEntry(new CodePoint(63934), (byte) 2, new int[]{26009});
        entries[45] = new MappingEntry(new CodePoint(63935), (byte) 2, new int[]{27138});
        entries[46] = new MappingEntry(new CodePoint(63936), (byte) 2, new int[]{29134});
        entries[47] = new MappingEntry(new CodePoint(63937), (byte) 2, new int[]{30274});
        entries[48] = new MappingEntry(new CodePoint(63938), (byte) 2, new int[]{34044});
        entries[49] = new MappingEntry(new CodePoint(63939), (byte) 2, new int[]{36988});
        // The largest target, 40845, comes from source 63940 (index 50 = 63940 − 63890). It is
        // still below 40869, the top of the status-0 range in CharacterCategoryTable.
        entries[50] = new MappingEntry(new CodePoint(63940), (byte) 2, new int[]{40845});
        entries[51] = new MappingEntry(new CodePoint(63941), (byte) 2, new int[]{26248});
        entries[52] = new MappingEntry(new CodePoint(63942), (byte) 2, new int[]{38446});
        entries[53] = new MappingEntry(new CodePoint(63943), (byte) 2, new int[]{21129});
        entries[54] = new MappingEntry(new CodePoint(63944), (byte) 2, new int[]{26491});
        entries[55] = new MappingEntry(new CodePoint(63945), (byte) 2, new int[]{26611});
        entries[56] = new MappingEntry(new CodePoint(63946), (byte) 2, new int[]{27969});
        entries[57] = new MappingEntry(new CodePoint(63947), (byte) 2, new int[]{28316});
        entries[58] = new MappingEntry(new CodePoint(63948), (byte) 2, new int[]{29705});
        entries[59] = new MappingEntry(new CodePoint(63949), (byte) 2, new int[]{30041});
        entries[60] = new MappingEntry(new CodePoint(63950), (byte) 2, new int[]{30827});
        entries[61] = new MappingEntry(new CodePoint(63951), (byte) 2, new int[]{32016});
        entries[62] = new MappingEntry(new CodePoint(63952), (byte) 2, new int[]{39006});
        entries[63] = new MappingEntry(new CodePoint(63953), (byte) 2, new int[]{20845});
        entries[64] = new MappingEntry(new CodePoint(63954), (byte) 2, new int[]{25134});
        entries[65] = new MappingEntry(new CodePoint(63955), (byte) 2, new int[]{38520});
        entries[66] = new MappingEntry(new CodePoint(63956), (byte) 2, new int[]{20523});
        entries[67] = new MappingEntry(new CodePoint(63957), (byte) 2, new int[]{23833});
        entries[68] = new MappingEntry(new CodePoint(63958), (byte) 2, new int[]{28138});
        entries[69] = new MappingEntry(new CodePoint(63959), (byte) 2, new int[]{36650});
        entries[70] = new MappingEntry(new CodePoint(63960), (byte) 2, new int[]{24459});
        entries[71] = new MappingEntry(new CodePoint(63961), (byte) 2, new int[]{24900});
        entries[72] = new MappingEntry(new CodePoint(63962), (byte) 2, new int[]{26647});
        entries[73] = new MappingEntry(new CodePoint(63963), (byte) 2, new int[]{29575});
        entries[74] = new MappingEntry(new CodePoint(63964), (byte) 2, new int[]{38534});
        // Neighbouring sources can map far apart: 63965 maps to 21033 while 63964 maps to 38534. A
        // wrong digit in one literal therefore changes a single mapping without breaking the
        // source order.
        entries[75] = new MappingEntry(new CodePoint(63965), (byte) 2, new int[]{21033});
        entries[76] = new MappingEntry(new CodePoint(63966), (byte) 2, new int[]{21519});
        entries[77] = new MappingEntry(new CodePoint(63967), (byte) 2, new int[]{23653});
        entries[78] = new MappingEntry(new CodePoint(63968), (byte) 2, new int[]{26131});
        entries[79] = new MappingEntry(new CodePoint(63969), (byte) 2, new int[]{26446});
        entries[80] = new MappingEntry(new CodePoint(63970), (byte) 2, new int[]{26792});
        entries[81] = new MappingEntry(new CodePoint(63971), (byte) 2, new int[]{27877});
        entries[82] = new MappingEntry(new CodePoint(63972), (byte) 2, new int[]{29702});
        entries[83] = new MappingEntry(new CodePoint(63973), (byte) 2, new int[]{30178});
        entries[84] = new MappingEntry(new CodePoint(63974), (byte) 2, new int[]{32633});
        entries[85] = new MappingEntry(new CodePoint(63975), (byte) 2, new int[]{35023});
        entries[86] = new MappingEntry(new CodePoint(63976), (byte) 2, new int[]{35041});
        entries[87] = new MappingEntry(new CodePoint(63977), (byte) 2, new int[]{37324});
        entries[88] = new MappingEntry(new CodePoint(63978), (byte) 2, new int[]{38626});
        entries[89] = new MappingEntry(new CodePoint(63979), (byte) 2, new int[]{21311});
        entries[90] = new MappingEntry(new CodePoint(63980), (byte) 2, new int[]{28346});
        entries[91] = new MappingEntry(new CodePoint(63981), (byte) 2, new int[]{21533});
        entries[92] = new MappingEntry(new CodePoint(63982), (byte) 2, new int[]{29136});
        entries[93] = new MappingEntry(new CodePoint(63983), (byte) 2, new int[]{29848});
        entries[94] = new MappingEntry(new CodePoint(63984), (byte) 2, new int[]{34298});
        entries[95] = new MappingEntry(new CodePoint(63985), (byte) 2, new int[]{38563});
        entries[96] = new MappingEntry(new CodePoint(63986), (byte) 2, new int[]{40023});
        entries[97] = new MappingEntry(new CodePoint(63987), (byte) 2, new int[]{40607});
        entries[98] = new MappingEntry(new CodePoint(63988), (byte) 2, new int[]{26519});
        // The table ends at index 99, source 63989. The next code point, 63990, has no entry in
        // this table.
        entries[99] = new MappingEntry(new CodePoint(63989), (byte) 2, new int[]{28107});
        return entries;
    }
}
