/*
 * Builds a fixed table of 100 mapping entries with keys rising from 936 to 1067, supplied through
 * this override of createEntries. Each entry pairs one CodePoint or a CodePointRange with a status
 * byte. Status 2 and status 3 entries add a one-element int target, and status 0 entries add none,
 * except one that passes an extra Byte. Several targets are themselves keys of status 0 entries in
 * this table, such as 963 and 983. Each call builds a fresh array, and nothing else is stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Passes its own type as the IntegerCollection type argument and declares nothing beyond
 * createEntries.
 */
class GreekCaseTable extends IntegerCollection<GreekCaseTable> {

    @Override
    protected MappingEntry[] createEntries() {
        // The length 100 must match the assignments below. One extra entry throws
        // ArrayIndexOutOfBoundsException, and one too few leaves a trailing null.
        MappingEntry[] entries = new MappingEntry[100];
        // Keys 936 to 939 map to the key plus 32, so 936 gives 968 and 939 gives 971.
        entries[0] = new MappingEntry(new CodePoint(936), (byte) 2, new int[]{968});
        entries[1] = new MappingEntry(new CodePoint(937), (byte) 2, new int[]{969});
        entries[2] = new MappingEntry(new CodePoint(938), (byte) 2, new int[]{970});
        entries[3] = new MappingEntry(new CodePoint(939), (byte) 2, new int[]{971});
        // This status 0 range spans 940 to 961 in one entry with no target. It ends just below the
        // single key 962, so no key is listed twice.
        entries[4] = new MappingEntry(new CodePointRange(940, 961), (byte) 0);
        // This is the only status 3 entry. It maps 962 to 963, which is the low bound of the next
        // status 0 range, so the target is itself a key of this table.
        entries[5] = new MappingEntry(new CodePoint(962), (byte) 3, new int[]{963});
        entries[6] = new MappingEntry(new CodePointRange(963, 974), (byte) 0);
        // 975 maps forward to 983, which appears later as its own status 0 entry. Keys 976 to 982
        // map back into the 940 to 974 stretch instead: for example, 976 gives 946, and 980 gives
        // 971, the same target as 939.
        entries[7] = new MappingEntry(new CodePoint(975), (byte) 2, new int[]{983});
        entries[8] = new MappingEntry(new CodePoint(976), (byte) 2, new int[]{946});
        entries[9] = new MappingEntry(new CodePoint(977), (byte) 2, new int[]{952});
        entries[10] = new MappingEntry(new CodePoint(978), (byte) 2, new int[]{965});
        entries[11] = new MappingEntry(new CodePoint(979), (byte) 2, new int[]{973});
        entries[12] = new MappingEntry(new CodePoint(980), (byte) 2, new int[]{971});
        entries[13] = new MappingEntry(new CodePoint(981), (byte) 2, new int[]{966});
        entries[14] = new MappingEntry(new CodePoint(982), (byte) 2, new int[]{960});
        entries[15] = new MappingEntry(new CodePoint(983), (byte) 0);
        // From 984 to 1007 the keys come in pairs: each even key has status 2 and maps to the next
        // odd key, which follows as a status 0 entry. For example, 984 gives 985, and 985 has no
        // target.
        entries[16] = new MappingEntry(new CodePoint(984), (byte) 2, new int[]{985});
        entries[17] = new MappingEntry(new CodePoint(985), (byte) 0);
        entries[18] = new MappingEntry(new CodePoint(986), (byte) 2, new int[]{987});
        entries[19] = new MappingEntry(new CodePoint(987), (byte) 0);
        entries[20] = new MappingEntry(new CodePoint(988), (byte) 2, new int[]{989});
        entries[21] = new MappingEntry(new CodePoint(989), (byte) 0);
        entries[22] = new MappingEntry(new CodePoint(990), (byte) 2, new int[]{991});
        entries[23] = new MappingEntry(new CodePoint(991), (byte) 0);
        entries[24] = new MappingEntry(new CodePoint(992), (byte) 2, new int[]{993});
        entries[25] = new MappingEntry(new CodePoint(993), (byte) 0);
        entries[26] = new MappingEntry(new CodePoint(994), (byte) 2, new int[]{995});
        entries[27] = new MappingEntry(new CodePoint(995), (byte) 0);
        entries[28] = new MappingEntry(new CodePoint(996), (byte) 2, new int[]{997});
        entries[29] = new MappingEntry(new CodePoint(997), (byte) 0);
        entries[30] = new MappingEntry(new CodePoint(998), (byte) 2, new int[]{999});
        entries[31] = new MappingEntry(new CodePoint(999), (byte) 0);
        entries[32] = new MappingEntry(new CodePoint(1000), (byte) 2, new int[]{1001});
        entries[33] = new MappingEntry(new CodePoint(1001), (byte) 0);
        entries[34] = new MappingEntry(new CodePoint(1002), (byte) 2, new int[]{1003});
        entries[35] = new MappingEntry(new CodePoint(1003), (byte) 0);
        entries[36] = new MappingEntry(new CodePoint(1004), (byte) 2, new int[]{1005});
        entries[37] = new MappingEntry(new CodePoint(1005), (byte) 0);
        entries[38] = new MappingEntry(new CodePoint(1006), (byte) 2, new int[]{1007});
        entries[39] = new MappingEntry(new CodePoint(1007), (byte) 0);
        // Keys 1008 to 1013 map back into the lower keys rather than to a neighbour, such as 1008
        // to 954 and 1010 to 963. The exception is 1011, which has status 0.
        entries[40] = new MappingEntry(new CodePoint(1008), (byte) 2, new int[]{954});
        entries[41] = new MappingEntry(new CodePoint(1009), (byte) 2, new int[]{961});
        entries[42] = new MappingEntry(new CodePoint(1010), (byte) 2, new int[]{963});
        entries[43] = new MappingEntry(new CodePoint(1011), (byte) 0);
        entries[44] = new MappingEntry(new CodePoint(1012), (byte) 2, new int[]{952});
        entries[45] = new MappingEntry(new CodePoint(1013), (byte) 2, new int[]{949});
        // This entry alone passes a third argument, a boxed Byte of 0, alongside status 0. What it
        // does depends on the MappingEntry constructor, so keep it exactly as written when editing
        // nearby entries.
        entries[46] = new MappingEntry(new CodePoint(1014), (byte) 0, Byte.valueOf((byte) 0));
        entries[47] = new MappingEntry(new CodePoint(1015), (byte) 2, new int[]{1016});
        entries[48] = new MappingEntry(new CodePoint(1016), (byte) 0);
        entries[49] = new MappingEntry(new CodePoint(1017), (byte) 2, new int[]{963});
        entries[50] = new MappingEntry(new CodePoint(1018), (byte) 2, new int[]{1019});
        entries[51] = new MappingEntry(new CodePoint(1019), (byte) 0);
        // 1020 stands alone with status 0, and no entry in this table maps to it.
        entries[52] = new MappingEntry(new CodePoint(1020), (byte) 0);
        // Keys 1021 to 1023 map to 891 to 893, which are below the table's first key, so these
        // targets match no key here.
        entries[53] = new MappingEntry(new CodePoint(1021), (byte) 2, new int[]{891});
        entries[54] = new MappingEntry(new CodePoint(1022), (byte) 2, new int[]{892});
        entries[55] = new MappingEntry(new CodePoint(1023), (byte) 2, new int[]{893});
        // From 1024 to 1039 each target is the key plus 80, so 1024 gives 1104 and 1039 gives
        // 1119.
        entries[56] = new MappingEntry(new CodePoint(1024), (byte) 2, new int[]{1104});
        entries[57] = new MappingEntry(new CodePoint(1025), (byte) 2, new int[]{1105});
        entries[58] = new MappingEntry(new CodePoint(1026), (byte) 2, new int[]{1106});
        entries[59] = new MappingEntry(new CodePoint(1027), (byte) 2, new int[]{1107});
        entries[60] = new MappingEntry(new CodePoint(1028), (byte) 2, new int[]{1108});
        entries[61] = new MappingEntry(new CodePoint(1029), (byte) 2, new int[]{1109});
        entries[62] = new MappingEntry(new CodePoint(1030), (byte) 2, new int[]{1110});
        entries[63] = new MappingEntry(new CodePoint(1031), (byte) 2, new int[]{1111});
        entries[64] = new MappingEntry(new CodePoint(1032), (byte) 2, new int[]{1112});
        entries[65] = new MappingEntry(new CodePoint(1033), (byte) 2, new int[]{1113});
        entries[66] = new MappingEntry(new CodePoint(1034), (byte) 2, new int[]{1114});
        entries[67] = new MappingEntry(new CodePoint(1035), (byte) 2, new int[]{1115});
        entries[68] = new MappingEntry(new CodePoint(1036), (byte) 2, new int[]{1116});
        entries[69] = new MappingEntry(new CodePoint(1037), (byte) 2, new int[]{1117});
        entries[70] = new MappingEntry(new CodePoint(1038), (byte) 2, new int[]{1118});
        entries[71] = new MappingEntry(new CodePoint(1039), (byte) 2, new int[]{1119});
        // From 1040 to the last key 1067 the offset is 32, so 1040 gives 1072 and 1067 gives 1099.
        entries[72] = new MappingEntry(new CodePoint(1040), (byte) 2, new int[]{1072});
        entries[73] = new MappingEntry(new CodePoint(1041), (byte) 2, new int[]{1073});
        entries[74] = new MappingEntry(new CodePoint(1042), (byte) 2, new int[]{1074});
        entries[75] = new MappingEntry(new CodePoint(1043), (byte) 2, new int[]{1075});
        entries[76] = new MappingEntry(new CodePoint(1044), (byte) 2, new int[]{1076});
        entries[77] = new MappingEntry(new CodePoint(1045), (byte) 2, new int[]{1077});
        entries[78] = new MappingEntry(new CodePoint(1046), (byte) 2, new int[]{1078});
        entries[79] = new MappingEntry(new CodePoint(1047), (byte) 2, new int[]{1079});
        entries[80] = new MappingEntry(new CodePoint(1048), (byte) 2, new int[]{1080});
        entries[81] = new MappingEntry(new CodePoint(1049), (byte) 2, new int[]{1081});
        entries[82] = new MappingEntry(new CodePoint(1050), (byte) 2, new int[]{1082});
        entries[83] = new MappingEntry(new CodePoint(1051), (byte) 2, new int[]{1083});
        entries[84] = new MappingEntry(new CodePoint(1052), (byte) 2, new int[]{1084});
        entries[85] = new MappingEntry(new CodePoint(1053), (byte) 2, new int[]{1085});
        entries[86] = new MappingEntry(new CodePoint(1054), (byte) 2, new int[]{1086});
        entries[87] = new MappingEntry(new CodePoint(1055), (byte) 2, new int[]{1087});
        entries[88] = new MappingEntry(new CodePoint(1056), (byte) 2, new int[]{1088});
        entries[89] = new MappingEntry(new CodePoint(1057), (byte) 2, new int[]{1089});
        entries[90] = new MappingEntry(new CodePoint(1058), (byte) 2, new int[]{1090});
        entries[91] = new MappingEntry(new CodePoint(1059), (byte) 2, new int[]{1091});
        entries[92] = new MappingEntry(new CodePoint(1060), (byte) 2, new int[]{1092});
        entries[93] = new MappingEntry(new CodePoint(1061), (byte) 2, new int[]{1093});
        entries[94] = new MappingEntry(new CodePoint(1062), (byte) 2, new int[]{1094});
        entries[95] = new MappingEntry(new CodePoint(1063), (byte) 2, new int[]{1095});
        entries[96] = new MappingEntry(new CodePoint(1064), (byte) 2, new int[]{1096});
        entries[97] = new MappingEntry(new CodePoint(1065), (byte) 2, new int[]{1097});
        entries[98] = new MappingEntry(new CodePoint(1066), (byte) 2, new int[]{1098});
        entries[99] = new MappingEntry(new CodePoint(1067), (byte) 2, new int[]{1099});
        return entries;
    }
}
