/*
 * Builds a fixed table of 100 mapping entries, supplied through this override of the
 * IntegerCollection method createEntries. Each entry pairs a key with a status byte. The key is
 * either one CodePoint or a CodePointRange given by two bounds, and entries with status 2 also
 * carry a one-element int array as their target. The keys climb from 63990 to 64095 in array
 * order, and each range sits between the single keys on either side of it, so no key is listed
 * twice. Each call builds a fresh array, and nothing else is stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as the IntegerCollection type argument and declares no fields or methods
 * beyond createEntries.
 */
class CompatCharTable extends IntegerCollection<CompatCharTable> {

    /**
     * Fills every slot with literal values only, so the result never depends on input or on
     * instance state.
     */
    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 must equal the number of assignments below. Adding an entry without
        // raising it throws ArrayIndexOutOfBoundsException, and raising it without adding an entry
        // leaves a null at the end of the returned array.
        MappingEntry[] entries = new MappingEntry[100];
        // Status 2 single-key entries map one key to one target, here 63990 to 33256. No fixed
        // offset links a key to its target (63991 gives 31435), so each target must be copied
        // exactly.
        entries[0] = new MappingEntry(new CodePoint(63990), (byte) 2, new int[]{33256});
        entries[1] = new MappingEntry(new CodePoint(63991), (byte) 2, new int[]{31435});
        entries[2] = new MappingEntry(new CodePoint(63992), (byte) 2, new int[]{31520});
        entries[3] = new MappingEntry(new CodePoint(63993), (byte) 2, new int[]{31890});
        entries[4] = new MappingEntry(new CodePoint(63994), (byte) 2, new int[]{29376});
        entries[5] = new MappingEntry(new CodePoint(63995), (byte) 2, new int[]{28825});
        entries[6] = new MappingEntry(new CodePoint(63996), (byte) 2, new int[]{35672});
        entries[7] = new MappingEntry(new CodePoint(63997), (byte) 2, new int[]{20160});
        entries[8] = new MappingEntry(new CodePoint(63998), (byte) 2, new int[]{33590});
        entries[9] = new MappingEntry(new CodePoint(63999), (byte) 2, new int[]{21050});
        entries[10] = new MappingEntry(new CodePoint(64000), (byte) 2, new int[]{20999});
        entries[11] = new MappingEntry(new CodePoint(64001), (byte) 2, new int[]{24230});
        entries[12] = new MappingEntry(new CodePoint(64002), (byte) 2, new int[]{25299});
        entries[13] = new MappingEntry(new CodePoint(64003), (byte) 2, new int[]{31958});
        entries[14] = new MappingEntry(new CodePoint(64004), (byte) 2, new int[]{23429});
        entries[15] = new MappingEntry(new CodePoint(64005), (byte) 2, new int[]{27934});
        entries[16] = new MappingEntry(new CodePoint(64006), (byte) 2, new int[]{26292});
        entries[17] = new MappingEntry(new CodePoint(64007), (byte) 2, new int[]{36667});
        entries[18] = new MappingEntry(new CodePoint(64008), (byte) 2, new int[]{34892});
        entries[19] = new MappingEntry(new CodePoint(64009), (byte) 2, new int[]{38477});
        entries[20] = new MappingEntry(new CodePoint(64010), (byte) 2, new int[]{35211});
        entries[21] = new MappingEntry(new CodePoint(64011), (byte) 2, new int[]{24275});
        entries[22] = new MappingEntry(new CodePoint(64012), (byte) 2, new int[]{20800});
        entries[23] = new MappingEntry(new CodePoint(64013), (byte) 2, new int[]{21952});
        // The first status 0 entry is a range over 64014 and 64015 and takes no target array. It
        // fits between the single keys 64013 and 64016, so the ascending sequence stays unbroken.
        entries[24] = new MappingEntry(new CodePointRange(64014, 64015), (byte) 0);
        entries[25] = new MappingEntry(new CodePoint(64016), (byte) 2, new int[]{22618});
        // Status 0 also appears on lone keys such as 64017, 64031 and 64033, which use the
        // two-argument constructor with no target.
        entries[26] = new MappingEntry(new CodePoint(64017), (byte) 0);
        entries[27] = new MappingEntry(new CodePoint(64018), (byte) 2, new int[]{26228});
        entries[28] = new MappingEntry(new CodePointRange(64019, 64020), (byte) 0);
        entries[29] = new MappingEntry(new CodePoint(64021), (byte) 2, new int[]{20958});
        entries[30] = new MappingEntry(new CodePoint(64022), (byte) 2, new int[]{29482});
        entries[31] = new MappingEntry(new CodePoint(64023), (byte) 2, new int[]{30410});
        entries[32] = new MappingEntry(new CodePoint(64024), (byte) 2, new int[]{31036});
        entries[33] = new MappingEntry(new CodePoint(64025), (byte) 2, new int[]{31070});
        entries[34] = new MappingEntry(new CodePoint(64026), (byte) 2, new int[]{31077});
        entries[35] = new MappingEntry(new CodePoint(64027), (byte) 2, new int[]{31119});
        entries[36] = new MappingEntry(new CodePoint(64028), (byte) 2, new int[]{38742});
        entries[37] = new MappingEntry(new CodePoint(64029), (byte) 2, new int[]{31934});
        entries[38] = new MappingEntry(new CodePoint(64030), (byte) 2, new int[]{32701});
        entries[39] = new MappingEntry(new CodePoint(64031), (byte) 0);
        entries[40] = new MappingEntry(new CodePoint(64032), (byte) 2, new int[]{34322});
        entries[41] = new MappingEntry(new CodePoint(64033), (byte) 0);
        entries[42] = new MappingEntry(new CodePoint(64034), (byte) 2, new int[]{35576});
        entries[43] = new MappingEntry(new CodePointRange(64035, 64036), (byte) 0);
        entries[44] = new MappingEntry(new CodePoint(64037), (byte) 2, new int[]{36920});
        entries[45] = new MappingEntry(new CodePoint(64038), (byte) 2, new int[]{37117});
        // This range runs from 64039 to 64041, the widest span in the table, and like the other
        // status 0 ranges it carries no target.
        entries[46] = new MappingEntry(new CodePointRange(64039, 64041), (byte) 0);
        entries[47] = new MappingEntry(new CodePoint(64042), (byte) 2, new int[]{39151});
        entries[48] = new MappingEntry(new CodePoint(64043), (byte) 2, new int[]{39164});
        entries[49] = new MappingEntry(new CodePoint(64044), (byte) 2, new int[]{39208});
        entries[50] = new MappingEntry(new CodePoint(64045), (byte) 2, new int[]{40372});
        entries[51] = new MappingEntry(new CodePoint(64046), (byte) 2, new int[]{37086});
        entries[52] = new MappingEntry(new CodePoint(64047), (byte) 2, new int[]{38583});
        entries[53] = new MappingEntry(new CodePoint(64048), (byte) 2, new int[]{20398});
        entries[54] = new MappingEntry(new CodePoint(64049), (byte) 2, new int[]{20711});
        entries[55] = new MappingEntry(new CodePoint(64050), (byte) 2, new int[]{20813});
        entries[56] = new MappingEntry(new CodePoint(64051), (byte) 2, new int[]{21193});
        entries[57] = new MappingEntry(new CodePoint(64052), (byte) 2, new int[]{21220});
        entries[58] = new MappingEntry(new CodePoint(64053), (byte) 2, new int[]{21329});
        entries[59] = new MappingEntry(new CodePoint(64054), (byte) 2, new int[]{21917});
        entries[60] = new MappingEntry(new CodePoint(64055), (byte) 2, new int[]{22022});
        entries[61] = new MappingEntry(new CodePoint(64056), (byte) 2, new int[]{22120});
        entries[62] = new MappingEntry(new CodePoint(64057), (byte) 2, new int[]{22592});
        entries[63] = new MappingEntry(new CodePoint(64058), (byte) 2, new int[]{22696});
        entries[64] = new MappingEntry(new CodePoint(64059), (byte) 2, new int[]{23652});
        entries[65] = new MappingEntry(new CodePoint(64060), (byte) 2, new int[]{23662});
        entries[66] = new MappingEntry(new CodePoint(64061), (byte) 2, new int[]{24724});
        entries[67] = new MappingEntry(new CodePoint(64062), (byte) 2, new int[]{24936});
        entries[68] = new MappingEntry(new CodePoint(64063), (byte) 2, new int[]{24974});
        entries[69] = new MappingEntry(new CodePoint(64064), (byte) 2, new int[]{25074});
        entries[70] = new MappingEntry(new CodePoint(64065), (byte) 2, new int[]{25935});
        entries[71] = new MappingEntry(new CodePoint(64066), (byte) 2, new int[]{26082});
        entries[72] = new MappingEntry(new CodePoint(64067), (byte) 2, new int[]{26257});
        entries[73] = new MappingEntry(new CodePoint(64068), (byte) 2, new int[]{26757});
        // Targets are not sorted even where keys are: 64077 gives 31049, this key 64078 gives
        // 31048, and 64079 gives 31056.
        entries[74] = new MappingEntry(new CodePoint(64069), (byte) 2, new int[]{28023});
        entries[75] = new MappingEntry(new CodePoint(64070), (byte) 2, new int[]{28186});
        entries[76] = new MappingEntry(new CodePoint(64071), (byte) 2, new int[]{28450});
        entries[77] = new MappingEntry(new CodePoint(64072), (byte) 2, new int[]{29038});
        entries[78] = new MappingEntry(new CodePoint(64073), (byte) 2, new int[]{29227});
        entries[79] = new MappingEntry(new CodePoint(64074), (byte) 2, new int[]{29730});
        entries[80] = new MappingEntry(new CodePoint(64075), (byte) 2, new int[]{30865});
        entries[81] = new MappingEntry(new CodePoint(64076), (byte) 2, new int[]{31038});
        entries[82] = new MappingEntry(new CodePoint(64077), (byte) 2, new int[]{31049});
        entries[83] = new MappingEntry(new CodePoint(64078), (byte) 2, new int[]{31048});
        entries[84] = new MappingEntry(new CodePoint(64079), (byte) 2, new int[]{31056});
        entries[85] = new MappingEntry(new CodePoint(64080), (byte) 2, new int[]{31062});
        entries[86] = new MappingEntry(new CodePoint(64081), (byte) 2, new int[]{31069});
        entries[87] = new MappingEntry(new CodePoint(64082), (byte) 2, new int[]{31117});
        entries[88] = new MappingEntry(new CodePoint(64083), (byte) 2, new int[]{31118});
        entries[89] = new MappingEntry(new CodePoint(64084), (byte) 2, new int[]{31296});
        entries[90] = new MappingEntry(new CodePoint(64085), (byte) 2, new int[]{31361});
        entries[91] = new MappingEntry(new CodePoint(64086), (byte) 2, new int[]{31680});
        entries[92] = new MappingEntry(new CodePoint(64087), (byte) 2, new int[]{32244});
        entries[93] = new MappingEntry(new CodePoint(64088), (byte) 2, new int[]{32265});
        entries[94] = new MappingEntry(new CodePoint(64089), (byte) 2, new int[]{32321});
        entries[95] = new MappingEntry(new CodePoint(64090), (byte) 2, new int[]{32626});
        entries[96] = new MappingEntry(new CodePoint(64091), (byte) 2, new int[]{32773});
        entries[97] = new MappingEntry(new CodePoint(64092), (byte) 2, new int[]{33261});
        // This is the only range that carries a target, so both 64093 and 64094 share the single
        // result 33401. Splitting it into two single-key entries would require the array length to
        // rise by one.
        entries[98] = new MappingEntry(new CodePointRange(64093, 64094), (byte) 2, new int[]{33401});
        // 64095 closes the ascending run, so any entry added after it needs index 100 and a larger
        // array.
        entries[99] = new MappingEntry(new CodePoint(64095), (byte) 2, new int[]{33879});
        // The array goes back to the caller, and the class keeps no reference to it.
        return entries;
    }
}
