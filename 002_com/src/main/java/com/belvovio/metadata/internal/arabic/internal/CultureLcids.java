/*
 * Translates between culture names and numeric LCIDs in both directions, using one table of
 * standard names such as "en-US" and one of uppercase legacy names such as "EN-US". A static
 * initializer fills every table once when the class loads, and the four public methods only read
 * them afterwards. Name-to-LCID lookups share lookupLcid, which tries the main table, then a small
 * extra table, and otherwise returns 127. LCID-to-name lookups search a table by value and return
 * an empty string on a miss. The legacy direction also consults lcidNames, a reverse-only table
 * that addLegacyLcid fills.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class CultureLcids
{
    /**
     * Main table from standard culture names to LCIDs. getLcid reads it by name, and
     * getCultureName searches it by value.
     */
    private static CodePageMap cultureLcids = new CodePageMap(false);
    
    /**
     * Legacy table from uppercase legacy names to LCIDs. A name that also passes through
     * addLegacyLcid maps here to its longer LCID only: "AF" gives 1078, while its short LCID 54 is
     * kept in lcidNames alone.
     */
    private static CodePageMap legacyLcids = new CodePageMap(false);
    
    /**
     * Reverse-only table from LCID to legacy name, written only by addLegacyLcid and read only by
     * getLegacyCultureName. No method looks names up in it, so 54 yields "AF" here, yet
     * getLegacyLcid("AF") still returns 1078.
     */
    private static ConnectorMap<String> lcidNames = new ConnectorMap<String>();
    /**
     * Fallback names for getLcid, consulted only after the main table misses.
     */
    private static ExtraCultureMap extraCultureLcids = buildExtraCultureLcids();
    /**
     * Uppercase counterparts of the extra entries, consulted only by getLegacyLcid.
     */
    private static ExtraCultureMap extraLegacyLcids = buildExtraLegacyLcids();
    
    /**
     * Returns the LCID for a standard name by trying the main table, then the extra table, then
     * falling back to 127. For example, "en-US" gives 1033. "ro-MO" misses the main table and
     * gives 2072 from the extras. A name listed in neither table gives 127.
     */
    public static int getLcid(String cultureName)
    {
        return CultureLcids.lookupLcid(cultureName, CultureLcids.cultureLcids, CultureLcids.extraCultureLcids);
    }
    
    /**
     * Runs the same three-step lookup over the legacy tables, whose keys are stored in uppercase
     * legacy form. For example, "EN-US" gives 1033, and "RO-MO" gives 2072 from extraLegacyLcids.
     */
    public static int getLegacyLcid(String cultureName)
    {
        return CultureLcids.lookupLcid(cultureName, CultureLcids.legacyLcids, CultureLcids.extraLegacyLcids);
    }
    
    /**
     * Searches the main table by value only, with "" when no key holds the LCID. The extra table
     * is never searched, so 2072 comes back as "ro-MD" and never as "ro-MO". 127, the fallback
     * from getLcid, is stored nowhere and comes back as "".
     */
    public static String getCultureName(int cultureLcid)
    {
        return CultureLcids.cultureLcids.getKeyOrDefault(cultureLcid, "");
    }
    
    /**
     * Searches legacyLcids by value first, then lcidNames, and returns "" when neither has the
     * LCID. For example, 1033 gives "EN-US" from legacyLcids, and 9 misses legacyLcids and gives
     * "EN-US" from lcidNames. LCIDs 4 and 31748, which the main table gives "zh-Hans" and
     * "zh-Hant", are in neither legacy table and give "".
     */
    public static String getLegacyCultureName(int cultureLcid)
    {
        String cultureName;
        // The assignment inside the condition keeps the legacyLcids result, and lcidNames is read
        // only when that result is null. containsKey guards the get, so cultureName stays null
        // when neither table knows the LCID.
        if ((cultureName = CultureLcids.legacyLcids.getKey(cultureLcid)) == null && CultureLcids.lcidNames.containsKey(cultureLcid))
        {
            cultureName = CultureLcids.lcidNames.get(cultureLcid);
        }
        // Null here means both tables missed. Callers get "" instead and need no null check on
        // this method's result.
        if (cultureName == null)
        {
            return "";
        }
        return cultureName;
    }
    
    /**
     * Writes only the LCID-to-name direction, keyed by value. The static block stores the name's
     * own forward entry with a separate legacyLcids.put, usually with a different LCID. Each call
     * in the static block passes a distinct LCID.
     */
    private static void addLegacyLcid(final String key1, final int value)
    {
        CultureLcids.lcidNames.put(value, key1);
    }
    
    /**
     * Backs both getLcid and getLegacyLcid, which pass their own main and extra maps. The order is
     * main map, extra map, 127. As a result, a name present in the main map is never looked up in
     * the extra map.
     */
    private static int lookupLcid(final String cultureName, final CodePageMap cultureLcidsMap, final ExtraCultureMap extraCultureLcidsMap)
    {
        int value;
        // Integer.MIN_VALUE marks a name missing from the main map
        if ((value = cultureLcidsMap.get(cultureName)) != Integer.MIN_VALUE)
        {
            return value;
        }
        // The extra map is tested with containsKey before get, unlike the main map, which signals
        // absence through its sentinel. Only names that the main map lacks reach this check, such
        // as "ro-MO" or "RO-MO".
        if (extraCultureLcidsMap.containsKey(cultureName))
        {
            return extraCultureLcidsMap.get(cultureName);
        }
        // Unknown names fall back to the invariant culture LCID
        return 127;
    }
    
    /**
     * Builds the standard-name fallbacks. "ro-MO" and "ru-MO" reuse 2072 and 2073, the LCIDs the
     * main table gives "ro-MD" and "ru-MD". These names therefore resolve by name, but a reverse
     * lookup of either LCID returns the "-MD" name.
     */
    private static ExtraCultureMap buildExtraCultureLcids()
    {
        ExtraCultureMap extraCultureMap;
        (extraCultureMap = new ExtraCultureMap(false)).put("ro-MO", 2072);
        extraCultureMap.put("ru-MO", 2073);
        return extraCultureMap;
    }
    
    /**
     * Uppercase counterpart of buildExtraCultureLcids with the same two LCIDs.
     * getLegacyCultureName(2072) finds "RO-MD" in legacyLcids and never returns "RO-MO".
     */
    private static ExtraCultureMap buildExtraLegacyLcids()
    {
        ExtraCultureMap extraLegacyMap;
        (extraLegacyMap = new ExtraCultureMap(false)).put("RO-MO", 2072);
        extraLegacyMap.put("RU-MO", 2073);
        return extraLegacyMap;
    }
    
    static {
        // Java runs static field initializers and static blocks in textual order, so every table
        // above exists before this block fills it. Placed above those declarations, these
        // qualified put calls would find the fields still null. This first part fills only the
        // standard table, e.g. "af" with 54 and "af-ZA" with 1078.
        CultureLcids.cultureLcids.put("af", 54);
        CultureLcids.cultureLcids.put("af-ZA", 1078);
        CultureLcids.cultureLcids.put("sq", 28);
        CultureLcids.cultureLcids.put("sq-AL", 1052);
        CultureLcids.cultureLcids.put("gsw-FR", 1156);
        CultureLcids.cultureLcids.put("am-ET", 1118);
        CultureLcids.cultureLcids.put("ar", 1);
        CultureLcids.cultureLcids.put("ar-DZ", 5121);
        CultureLcids.cultureLcids.put("ar-BH", 15361);
        CultureLcids.cultureLcids.put("ar-EG", 3073);
        CultureLcids.cultureLcids.put("ar-IQ", 2049);
        CultureLcids.cultureLcids.put("ar-JO", 11265);
        CultureLcids.cultureLcids.put("ar-KW", 13313);
        CultureLcids.cultureLcids.put("ar-LB", 12289);
        CultureLcids.cultureLcids.put("ar-LY", 4097);
        CultureLcids.cultureLcids.put("ar-MA", 6145);
        CultureLcids.cultureLcids.put("ar-OM", 8193);
        CultureLcids.cultureLcids.put("ar-QA", 16385);
        CultureLcids.cultureLcids.put("ar-SA", 1025);
        CultureLcids.cultureLcids.put("ar-SY", 10241);
        CultureLcids.cultureLcids.put("ar-TN", 7169);
        CultureLcids.cultureLcids.put("ar-AE", 14337);
        CultureLcids.cultureLcids.put("ar-YE", 9217);
        CultureLcids.cultureLcids.put("hy", 43);
        CultureLcids.cultureLcids.put("hy-AM", 1067);
        CultureLcids.cultureLcids.put("as-IN", 1101);
        CultureLcids.cultureLcids.put("az", 44);
        CultureLcids.cultureLcids.put("az-Cyrl-AZ", 2092);
        CultureLcids.cultureLcids.put("az-Latn-AZ", 1068);
        CultureLcids.cultureLcids.put("eu", 45);
        CultureLcids.cultureLcids.put("eu-ES", 1069);
        CultureLcids.cultureLcids.put("be", 35);
        CultureLcids.cultureLcids.put("be-BY", 1059);
        CultureLcids.cultureLcids.put("bn-IN", 1093);
        CultureLcids.cultureLcids.put("bn-BD", 2117);
        CultureLcids.cultureLcids.put("bs-Cyrl-BA", 8218);
        CultureLcids.cultureLcids.put("bs-Latn-BA", 5146);
        CultureLcids.cultureLcids.put("br-FR", 1150);
        CultureLcids.cultureLcids.put("bg", 2);
        CultureLcids.cultureLcids.put("bg-BG", 1026);
        CultureLcids.cultureLcids.put("my-MM", 1109);
        CultureLcids.cultureLcids.put("ca", 3);
        CultureLcids.cultureLcids.put("ca-ES", 1027);
        CultureLcids.cultureLcids.put("chr-US", 1116);
        CultureLcids.cultureLcids.put("zh-HK", 3076);
        CultureLcids.cultureLcids.put("zh-MO", 5124);
        CultureLcids.cultureLcids.put("zh-CN", 2052);
        // "zh-Hans" (4) and "zh-Hant" (31748, below) get no matching addLegacyLcid call in the
        // legacy part. getCultureName finds these two LCIDs, while getLegacyCultureName returns ""
        // for them.
        CultureLcids.cultureLcids.put("zh-Hans", 4);
        CultureLcids.cultureLcids.put("zh-SG", 4100);
        CultureLcids.cultureLcids.put("zh-TW", 1028);
        CultureLcids.cultureLcids.put("zh-Hant", 31748);
        CultureLcids.cultureLcids.put("hr", 26);
        CultureLcids.cultureLcids.put("hr-BA", 4122);
        CultureLcids.cultureLcids.put("hr-HR", 1050);
        CultureLcids.cultureLcids.put("cs", 5);
        CultureLcids.cultureLcids.put("cs-CZ", 1029);
        CultureLcids.cultureLcids.put("da", 6);
        CultureLcids.cultureLcids.put("da-DK", 1030);
        CultureLcids.cultureLcids.put("dv", 101);
        CultureLcids.cultureLcids.put("dv-MV", 1125);
        CultureLcids.cultureLcids.put("nl", 19);
        CultureLcids.cultureLcids.put("nl-NL", 1043);
        CultureLcids.cultureLcids.put("nl-BE", 2067);
        CultureLcids.cultureLcids.put("bin-NG", 1126);
        CultureLcids.cultureLcids.put("en", 9);
        CultureLcids.cultureLcids.put("en-AU", 3081);
        CultureLcids.cultureLcids.put("en-BZ", 10249);
        CultureLcids.cultureLcids.put("en-CA", 4105);
        // "en-029" has a numeric region part. Its 9225 is the same LCID that the legacy part gives
        // "EN-CARRIBEAN", so the two tables meet at that value.
        CultureLcids.cultureLcids.put("en-029", 9225);
        CultureLcids.cultureLcids.put("en-HK", 15369);
        CultureLcids.cultureLcids.put("en-IN", 16393);
        CultureLcids.cultureLcids.put("en-ID", 14345);
        CultureLcids.cultureLcids.put("en-IE", 6153);
        CultureLcids.cultureLcids.put("en-JM", 8201);
        CultureLcids.cultureLcids.put("en-MY", 17417);
        CultureLcids.cultureLcids.put("en-NZ", 5129);
        CultureLcids.cultureLcids.put("en-PH", 13321);
        CultureLcids.cultureLcids.put("en-SG", 18441);
        CultureLcids.cultureLcids.put("en-ZA", 7177);
        CultureLcids.cultureLcids.put("en-TT", 11273);
        CultureLcids.cultureLcids.put("en-GB", 2057);
        CultureLcids.cultureLcids.put("en-US", 1033);
        CultureLcids.cultureLcids.put("en-ZW", 12297);
        CultureLcids.cultureLcids.put("et", 37);
        CultureLcids.cultureLcids.put("et-EE", 1061);
        CultureLcids.cultureLcids.put("fo", 56);
        CultureLcids.cultureLcids.put("fo-FO", 1080);
        CultureLcids.cultureLcids.put("fil-PH", 1124);
        CultureLcids.cultureLcids.put("fi", 11);
        CultureLcids.cultureLcids.put("fi-FI", 1035);
        CultureLcids.cultureLcids.put("fr", 12);
        CultureLcids.cultureLcids.put("fr-BE", 2060);
        CultureLcids.cultureLcids.put("fr-CM", 11276);
        CultureLcids.cultureLcids.put("fr-CA", 3084);
        CultureLcids.cultureLcids.put("fr-CD", 9228);
        CultureLcids.cultureLcids.put("fr-CI", 12300);
        CultureLcids.cultureLcids.put("fr-FR", 1036);
        CultureLcids.cultureLcids.put("fr-HT", 15372);
        CultureLcids.cultureLcids.put("fr-LU", 5132);
        CultureLcids.cultureLcids.put("fr-ML", 13324);
        CultureLcids.cultureLcids.put("fr-MC", 6156);
        CultureLcids.cultureLcids.put("fr-MA", 14348);
        CultureLcids.cultureLcids.put("fr-RE", 8204);
        CultureLcids.cultureLcids.put("fr-SN", 10252);
        CultureLcids.cultureLcids.put("fr-CH", 4108);
        CultureLcids.cultureLcids.put("fr-WINDIES", 7180);
        CultureLcids.cultureLcids.put("fy-NL", 1122);
        CultureLcids.cultureLcids.put("ff-NG", 1127);
        CultureLcids.cultureLcids.put("gd-GB", 1084);
        CultureLcids.cultureLcids.put("gl", 86);
        CultureLcids.cultureLcids.put("gl-ES", 1110);
        CultureLcids.cultureLcids.put("ka", 55);
        CultureLcids.cultureLcids.put("ka-GE", 1079);
        CultureLcids.cultureLcids.put("de", 7);
        CultureLcids.cultureLcids.put("de-AT", 3079);
        CultureLcids.cultureLcids.put("de-DE", 1031);
        CultureLcids.cultureLcids.put("de-LI", 5127);
        CultureLcids.cultureLcids.put("de-LU", 4103);
        CultureLcids.cultureLcids.put("de-CH", 2055);
        CultureLcids.cultureLcids.put("el", 8);
        CultureLcids.cultureLcids.put("el-GR", 1032);
        CultureLcids.cultureLcids.put("gn-PY", 1140);
        CultureLcids.cultureLcids.put("gu", 71);
        CultureLcids.cultureLcids.put("gu-IN", 1095);
        CultureLcids.cultureLcids.put("ha-Latn-NG", 1128);
        CultureLcids.cultureLcids.put("haw-US", 1141);
        CultureLcids.cultureLcids.put("he", 13);
        CultureLcids.cultureLcids.put("he-IL", 1037);
        CultureLcids.cultureLcids.put("hi", 57);
        CultureLcids.cultureLcids.put("hi-IN", 1081);
        CultureLcids.cultureLcids.put("hu", 14);
        CultureLcids.cultureLcids.put("hu-HU", 1038);
        CultureLcids.cultureLcids.put("ibb-NG", 1129);
        CultureLcids.cultureLcids.put("is", 15);
        CultureLcids.cultureLcids.put("is-IS", 1039);
        CultureLcids.cultureLcids.put("ig-NG", 1136);
        CultureLcids.cultureLcids.put("id", 33);
        CultureLcids.cultureLcids.put("id-ID", 1057);
        CultureLcids.cultureLcids.put("iu-Cans-CA", 1117);
        CultureLcids.cultureLcids.put("iu-Latn-CA", 2141);
        CultureLcids.cultureLcids.put("ga-IE", 2108);
        CultureLcids.cultureLcids.put("it", 16);
        CultureLcids.cultureLcids.put("it-IT", 1040);
        CultureLcids.cultureLcids.put("it-CH", 2064);
        CultureLcids.cultureLcids.put("ja", 17);
        CultureLcids.cultureLcids.put("ja-JP", 1041);
        CultureLcids.cultureLcids.put("kn", 75);
        CultureLcids.cultureLcids.put("kn-IN", 1099);
        CultureLcids.cultureLcids.put("kr-NG", 1137);
        CultureLcids.cultureLcids.put("ks-Deva", 2144);
        CultureLcids.cultureLcids.put("ks-Arab", 1120);
        CultureLcids.cultureLcids.put("kk", 63);
        CultureLcids.cultureLcids.put("kk-KZ", 1087);
        CultureLcids.cultureLcids.put("km-KH", 1107);
        CultureLcids.cultureLcids.put("sw", 65);
        CultureLcids.cultureLcids.put("sw-KE", 1089);
        CultureLcids.cultureLcids.put("kok", 87);
        CultureLcids.cultureLcids.put("kok-IN", 1111);
        CultureLcids.cultureLcids.put("ko", 18);
        CultureLcids.cultureLcids.put("ko-KR", 1042);
        CultureLcids.cultureLcids.put("ky", 64);
        CultureLcids.cultureLcids.put("ky-KG", 1088);
        CultureLcids.cultureLcids.put("lo-LA", 1108);
        CultureLcids.cultureLcids.put("la-Latn", 1142);
        CultureLcids.cultureLcids.put("lv", 38);
        CultureLcids.cultureLcids.put("lv-LV", 1062);
        CultureLcids.cultureLcids.put("lt", 39);
        CultureLcids.cultureLcids.put("lt-LT", 1063);
        CultureLcids.cultureLcids.put("lb-LU", 1134);
        CultureLcids.cultureLcids.put("mk", 47);
        CultureLcids.cultureLcids.put("mk-MK", 1071);
        CultureLcids.cultureLcids.put("ms", 62);
        CultureLcids.cultureLcids.put("ms-MY", 1086);
        CultureLcids.cultureLcids.put("ms-BN", 2110);
        CultureLcids.cultureLcids.put("ml-IN", 1100);
        CultureLcids.cultureLcids.put("mt-MT", 1082);
        CultureLcids.cultureLcids.put("mni-IN", 1112);
        CultureLcids.cultureLcids.put("mi-NZ", 1153);
        CultureLcids.cultureLcids.put("arn-CL", 1146);
        CultureLcids.cultureLcids.put("mr", 78);
        CultureLcids.cultureLcids.put("mr-IN", 1102);
        CultureLcids.cultureLcids.put("moh-CA", 1148);
        CultureLcids.cultureLcids.put("mn", 80);
        CultureLcids.cultureLcids.put("mn-MN", 1104);
        CultureLcids.cultureLcids.put("mn-Mong-CN", 2128);
        CultureLcids.cultureLcids.put("ne-NP", 1121);
        CultureLcids.cultureLcids.put("ne-IN", 2145);
        CultureLcids.cultureLcids.put("no", 20);
        CultureLcids.cultureLcids.put("nb-NO", 1044);
        CultureLcids.cultureLcids.put("nn-NO", 2068);
        CultureLcids.cultureLcids.put("or-IN", 1096);
        CultureLcids.cultureLcids.put("om-Ethi-ET", 1138);
        CultureLcids.cultureLcids.put("pap-AN", 1145);
        CultureLcids.cultureLcids.put("ps-AF", 1123);
        CultureLcids.cultureLcids.put("fa", 41);
        CultureLcids.cultureLcids.put("fa-IR", 1065);
        CultureLcids.cultureLcids.put("pl", 21);
        CultureLcids.cultureLcids.put("pl-PL", 1045);
        CultureLcids.cultureLcids.put("pt", 22);
        CultureLcids.cultureLcids.put("pt-BR", 1046);
        CultureLcids.cultureLcids.put("pt-PT", 2070);
        CultureLcids.cultureLcids.put("pa", 70);
        CultureLcids.cultureLcids.put("pa-IN", 1094);
        CultureLcids.cultureLcids.put("pa-PK", 2118);
        CultureLcids.cultureLcids.put("quz-BO", 1131);
        CultureLcids.cultureLcids.put("quz-EC", 2155);
        CultureLcids.cultureLcids.put("quz-PE", 3179);
        CultureLcids.cultureLcids.put("ro", 24);
        // "ro-MD" here and "ru-MD" below own 2072 and 2073 in this table. The "-MO" names from the
        // extra table share these values but are never returned by getCultureName.
        CultureLcids.cultureLcids.put("ro-MD", 2072);
        CultureLcids.cultureLcids.put("ro-RO", 1048);
        CultureLcids.cultureLcids.put("rm-CH", 1047);
        CultureLcids.cultureLcids.put("ru", 25);
        CultureLcids.cultureLcids.put("ru-MD", 2073);
        CultureLcids.cultureLcids.put("ru-RU", 1049);
        CultureLcids.cultureLcids.put("smn-FI", 9275);
        CultureLcids.cultureLcids.put("smj-NO", 4155);
        CultureLcids.cultureLcids.put("smj-SE", 5179);
        CultureLcids.cultureLcids.put("se-FI", 3131);
        CultureLcids.cultureLcids.put("se-NO", 1083);
        CultureLcids.cultureLcids.put("se-SE", 2107);
        CultureLcids.cultureLcids.put("sms-FI", 8251);
        CultureLcids.cultureLcids.put("sma-NO", 6203);
        CultureLcids.cultureLcids.put("sma-SE", 7227);
        CultureLcids.cultureLcids.put("sa", 79);
        CultureLcids.cultureLcids.put("sa-IN", 1103);
        CultureLcids.cultureLcids.put("nso-ZA", 1132);
        // "sr" maps to 31770. The legacy part gives the same 31770 to "SR" through addLegacyLcid,
        // while the legacy "SR" key itself maps to 2074, which this table gives "sr-Latn-CS".
        CultureLcids.cultureLcids.put("sr", 31770);
        CultureLcids.cultureLcids.put("sr-Cyrl-BA", 7194);
        CultureLcids.cultureLcids.put("sr-Cyrl-CS", 3098);
        CultureLcids.cultureLcids.put("sr-Latn-BA", 6170);
        CultureLcids.cultureLcids.put("sr-Latn-CS", 2074);
        CultureLcids.cultureLcids.put("sd-Arab-PK", 2137);
        CultureLcids.cultureLcids.put("sd-Deva-IN", 1113);
        CultureLcids.cultureLcids.put("si-LK", 1115);
        CultureLcids.cultureLcids.put("sk", 27);
        CultureLcids.cultureLcids.put("sk-SK", 1051);
        CultureLcids.cultureLcids.put("sl", 36);
        CultureLcids.cultureLcids.put("sl-SI", 1060);
        CultureLcids.cultureLcids.put("so-SO", 1143);
        CultureLcids.cultureLcids.put("hsb-DE", 1070);
        CultureLcids.cultureLcids.put("es", 10);
        CultureLcids.cultureLcids.put("es-AR", 11274);
        CultureLcids.cultureLcids.put("es-BO", 16394);
        CultureLcids.cultureLcids.put("es-CL", 13322);
        CultureLcids.cultureLcids.put("es-CO", 9226);
        CultureLcids.cultureLcids.put("es-CR", 5130);
        CultureLcids.cultureLcids.put("es-DO", 7178);
        CultureLcids.cultureLcids.put("es-EC", 12298);
        CultureLcids.cultureLcids.put("es-SV", 17418);
        CultureLcids.cultureLcids.put("es-GT", 4106);
        CultureLcids.cultureLcids.put("es-HN", 18442);
        CultureLcids.cultureLcids.put("es-MX", 2058);
        CultureLcids.cultureLcids.put("es-NI", 19466);
        CultureLcids.cultureLcids.put("es-PA", 6154);
        CultureLcids.cultureLcids.put("es-PY", 15370);
        CultureLcids.cultureLcids.put("es-PE", 10250);
        CultureLcids.cultureLcids.put("es-PR", 20490);
        CultureLcids.cultureLcids.put("es-ES", 3082);
        // "es-ES_tradnl" keeps its underscore and lowercase suffix. Its legacy counterpart with
        // the same 1034 is "ES-TRAD", and plain "es-ES" has 3082.
        CultureLcids.cultureLcids.put("es-ES_tradnl", 1034);
        CultureLcids.cultureLcids.put("es-UY", 14346);
        CultureLcids.cultureLcids.put("es-VE", 8202);
        CultureLcids.cultureLcids.put("st-ZA", 1072);
        CultureLcids.cultureLcids.put("sv", 29);
        CultureLcids.cultureLcids.put("sv-FI", 2077);
        CultureLcids.cultureLcids.put("sv-SE", 1053);
        CultureLcids.cultureLcids.put("syr", 90);
        CultureLcids.cultureLcids.put("syr-SY", 1114);
        CultureLcids.cultureLcids.put("tg-Cyrl-TJ", 1064);
        CultureLcids.cultureLcids.put("tzm-Arab-MA", 1119);
        CultureLcids.cultureLcids.put("tzm-Latn-DZ", 2143);
        CultureLcids.cultureLcids.put("ta", 73);
        CultureLcids.cultureLcids.put("ta-IN", 1097);
        CultureLcids.cultureLcids.put("tt", 68);
        CultureLcids.cultureLcids.put("tt-RU", 1092);
        CultureLcids.cultureLcids.put("te", 74);
        CultureLcids.cultureLcids.put("te-IN", 1098);
        CultureLcids.cultureLcids.put("th", 30);
        CultureLcids.cultureLcids.put("th-TH", 1054);
        CultureLcids.cultureLcids.put("bo-BT", 2129);
        CultureLcids.cultureLcids.put("bo-CN", 1105);
        CultureLcids.cultureLcids.put("ti-ER", 2163);
        CultureLcids.cultureLcids.put("ti-ET", 1139);
        CultureLcids.cultureLcids.put("ts-ZA", 1073);
        CultureLcids.cultureLcids.put("tn-ZA", 1074);
        CultureLcids.cultureLcids.put("tr", 31);
        CultureLcids.cultureLcids.put("tr-TR", 1055);
        CultureLcids.cultureLcids.put("tk-TM", 1090);
        CultureLcids.cultureLcids.put("uk", 34);
        CultureLcids.cultureLcids.put("uk-UA", 1058);
        CultureLcids.cultureLcids.put("ur", 32);
        CultureLcids.cultureLcids.put("ur-PK", 1056);
        CultureLcids.cultureLcids.put("ur-IN", 2080);
        CultureLcids.cultureLcids.put("uz", 67);
        CultureLcids.cultureLcids.put("uz-Cyrl-UZ", 2115);
        CultureLcids.cultureLcids.put("uz-Latn-UZ", 1091);
        CultureLcids.cultureLcids.put("ve-ZA", 1075);
        CultureLcids.cultureLcids.put("vi", 42);
        CultureLcids.cultureLcids.put("vi-VN", 1066);
        CultureLcids.cultureLcids.put("cy-GB", 1106);
        CultureLcids.cultureLcids.put("xh-ZA", 1076);
        CultureLcids.cultureLcids.put("ii-CN", 1144);
        CultureLcids.cultureLcids.put("yi-Hebr", 1085);
        CultureLcids.cultureLcids.put("yo-NG", 1130);
        CultureLcids.cultureLcids.put("zu-ZA", 1077);
        // From here the legacy tables are filled, often with two calls per name. addLegacyLcid
        // stores the short LCID for reverse lookup only, and put stores the name's forward LCID.
        // Trace: getLegacyLcid("AF") gives 1078, getLegacyCultureName(1078) gives "AF", and
        // getLegacyCultureName(54) misses legacyLcids and also gives "AF" from lcidNames.
        addLegacyLcid("AF", 54);
        CultureLcids.legacyLcids.put("AF", 1078);
        addLegacyLcid("SQ", 28);
        CultureLcids.legacyLcids.put("SQ", 1052);
        CultureLcids.legacyLcids.put("GSW-FR", 1156);
        CultureLcids.legacyLcids.put("AMH", 1118);
        CultureLcids.legacyLcids.put("AR-DZ", 5121);
        CultureLcids.legacyLcids.put("AR-BH", 15361);
        CultureLcids.legacyLcids.put("AR-EG", 3073);
        CultureLcids.legacyLcids.put("AR-IQ", 2049);
        CultureLcids.legacyLcids.put("AR-JO", 11265);
        CultureLcids.legacyLcids.put("AR-KW", 13313);
        CultureLcids.legacyLcids.put("AR-LB", 12289);
        CultureLcids.legacyLcids.put("AR-LY", 4097);
        CultureLcids.legacyLcids.put("AR-MA", 6145);
        CultureLcids.legacyLcids.put("AR-OM", 8193);
        CultureLcids.legacyLcids.put("AR-QA", 16385);
        // "AR-SA" receives LCID 1, which the standard table gives plain "ar", so
        // getLegacyCultureName(1) returns "AR-SA". "EN-US" with 9, "NO-BOK" with 20 and "PT-BR"
        // with 22 follow the same shape.
        addLegacyLcid("AR-SA", 1);
        CultureLcids.legacyLcids.put("AR-SA", 1025);
        CultureLcids.legacyLcids.put("AR-SY", 10241);
        CultureLcids.legacyLcids.put("AR-TN", 7169);
        CultureLcids.legacyLcids.put("AR-AE", 14337);
        CultureLcids.legacyLcids.put("AR-YE", 9217);
        addLegacyLcid("HY", 43);
        CultureLcids.legacyLcids.put("HY", 1067);
        CultureLcids.legacyLcids.put("AS", 1101);
        CultureLcids.legacyLcids.put("AZ-CYR", 2092);
        addLegacyLcid("AZ-LATIN", 44);
        CultureLcids.legacyLcids.put("AZ-LATIN", 1068);
        addLegacyLcid("EU", 45);
        CultureLcids.legacyLcids.put("EU", 1069);
        addLegacyLcid("BE", 35);
        CultureLcids.legacyLcids.put("BE", 1059);
        CultureLcids.legacyLcids.put("BN", 1093);
        // Some legacy keys are four hexadecimal digits rather than letters. In every such key
        // here, the digits read as hexadecimal equal the stored value. For example, "0845" is
        // 0x0845 = 2117, and "201A" is 0x201A = 8218.
        CultureLcids.legacyLcids.put("0845", 2117);
        CultureLcids.legacyLcids.put("201A", 8218);
        CultureLcids.legacyLcids.put("141A", 5146);
        CultureLcids.legacyLcids.put("BR-FR", 1150);
        addLegacyLcid("BG", 2);
        CultureLcids.legacyLcids.put("BG", 1026);
        CultureLcids.legacyLcids.put("MY", 1109);
        addLegacyLcid("CA", 3);
        CultureLcids.legacyLcids.put("CA", 1027);
        CultureLcids.legacyLcids.put("CHR", 1116);
        CultureLcids.legacyLcids.put("ZH-HK", 3076);
        CultureLcids.legacyLcids.put("ZH-MO", 5124);
        CultureLcids.legacyLcids.put("ZH-CN", 2052);
        CultureLcids.legacyLcids.put("ZH-SG", 4100);
        CultureLcids.legacyLcids.put("ZH-TW", 1028);
        // "SH" maps to 4122, the value the standard table gives "hr-BA". It has no addLegacyLcid
        // call, so it is reached only by that name or by LCID 4122.
        CultureLcids.legacyLcids.put("SH", 4122);
        addLegacyLcid("HR", 26);
        CultureLcids.legacyLcids.put("HR", 1050);
        addLegacyLcid("CS", 5);
        CultureLcids.legacyLcids.put("CS", 1029);
        addLegacyLcid("DA", 6);
        CultureLcids.legacyLcids.put("DA", 1030);
        addLegacyLcid("DIV", 101);
        CultureLcids.legacyLcids.put("DIV", 1125);
        addLegacyLcid("NL", 19);
        CultureLcids.legacyLcids.put("NL", 1043);
        CultureLcids.legacyLcids.put("NL-BE", 2067);
        CultureLcids.legacyLcids.put("0466", 1126);
        CultureLcids.legacyLcids.put("EN-AU", 3081);
        CultureLcids.legacyLcids.put("EN-BZ", 10249);
        CultureLcids.legacyLcids.put("EN-CA", 4105);
        CultureLcids.legacyLcids.put("EN-CARRIBEAN", 9225);
        CultureLcids.legacyLcids.put("EN-HK", 15369);
        CultureLcids.legacyLcids.put("EN-IN", 16393);
        CultureLcids.legacyLcids.put("EN-ID", 14345);
        CultureLcids.legacyLcids.put("EN-IE", 6153);
        CultureLcids.legacyLcids.put("EN-JM", 8201);
        CultureLcids.legacyLcids.put("EN-MY", 17417);
        CultureLcids.legacyLcids.put("EN-NZ", 5129);
        CultureLcids.legacyLcids.put("EN-PH", 13321);
        CultureLcids.legacyLcids.put("EN-SG", 18441);
        CultureLcids.legacyLcids.put("EN-ZA", 7177);
        CultureLcids.legacyLcids.put("EN-TT", 11273);
        CultureLcids.legacyLcids.put("EN-GB", 2057);
        addLegacyLcid("EN-US", 9);
        CultureLcids.legacyLcids.put("EN-US", 1033);
        CultureLcids.legacyLcids.put("EN-ZW", 12297);
        addLegacyLcid("ET", 37);
        CultureLcids.legacyLcids.put("ET", 1061);
        addLegacyLcid("FO", 56);
        CultureLcids.legacyLcids.put("FO", 1080);
        CultureLcids.legacyLcids.put("0464", 1124);
        addLegacyLcid("FI", 11);
        CultureLcids.legacyLcids.put("FI", 1035);
        CultureLcids.legacyLcids.put("FR-BE", 2060);
        CultureLcids.legacyLcids.put("FR-CM", 11276);
        CultureLcids.legacyLcids.put("FR-CA", 3084);
        CultureLcids.legacyLcids.put("FR-CD", 9228);
        CultureLcids.legacyLcids.put("FR-CI", 12300);
        // The "FR" pair comes after its regional entries, but order between the two kinds of call
        // carries no meaning here. addLegacyLcid writes only lcidNames, and put writes only
        // legacyLcids, so neither call overwrites the other.
        addLegacyLcid("FR", 12);
        CultureLcids.legacyLcids.put("FR", 1036);
        CultureLcids.legacyLcids.put("FR-HT", 15372);
        CultureLcids.legacyLcids.put("FR-LU", 5132);
        CultureLcids.legacyLcids.put("FR-ML", 13324);
        CultureLcids.legacyLcids.put("FR-MC", 6156);
        CultureLcids.legacyLcids.put("FR-MA", 14348);
        CultureLcids.legacyLcids.put("FR-RE", 8204);
        CultureLcids.legacyLcids.put("FR-SN", 10252);
        CultureLcids.legacyLcids.put("FR-CH", 4108);
        CultureLcids.legacyLcids.put("FR-WINDIES", 7180);
        CultureLcids.legacyLcids.put("FY", 1122);
        CultureLcids.legacyLcids.put("0467", 1127);
        CultureLcids.legacyLcids.put("GD", 1084);
        addLegacyLcid("GL", 86);
        CultureLcids.legacyLcids.put("GL", 1110);
        // "GEO/KAT" contains a slash but is an ordinary key. getLegacyCultureName returns it for
        // both 55 (from lcidNames) and 1079 (from legacyLcids).
        addLegacyLcid("GEO/KAT", 55);
        CultureLcids.legacyLcids.put("GEO/KAT", 1079);
        CultureLcids.legacyLcids.put("DE-AT", 3079);
        addLegacyLcid("DE", 7);
        CultureLcids.legacyLcids.put("DE", 1031);
        CultureLcids.legacyLcids.put("DE-LI", 5127);
        CultureLcids.legacyLcids.put("DE-LU", 4103);
        CultureLcids.legacyLcids.put("DE-CH", 2055);
        addLegacyLcid("EL", 8);
        CultureLcids.legacyLcids.put("EL", 1032);
        CultureLcids.legacyLcids.put("GN", 1140);
        addLegacyLcid("GU", 71);
        CultureLcids.legacyLcids.put("GU", 1095);
        CultureLcids.legacyLcids.put("HA", 1128);
        CultureLcids.legacyLcids.put("0475", 1141);
        addLegacyLcid("HE", 13);
        CultureLcids.legacyLcids.put("HE", 1037);
        addLegacyLcid("HI", 57);
        CultureLcids.legacyLcids.put("HI", 1081);
        addLegacyLcid("HU", 14);
        CultureLcids.legacyLcids.put("HU", 1038);
        CultureLcids.legacyLcids.put("0469", 1129);
        addLegacyLcid("IS", 15);
        CultureLcids.legacyLcids.put("IS", 1039);
        CultureLcids.legacyLcids.put("0470", 1136);
        // Legacy keys are not always upper-cased standard names. LCID 33, which the standard table
        // gives "id", belongs here to "IN", and 32 ("ur") belongs to "ER" below. To convert
        // between the schemes, go through the LCID: getLcid("id") gives 33, and
        // getLegacyCultureName(33) gives "IN".
        addLegacyLcid("IN", 33);
        CultureLcids.legacyLcids.put("IN", 1057);
        CultureLcids.legacyLcids.put("IKU", 1117);
        CultureLcids.legacyLcids.put("085D", 2141);
        CultureLcids.legacyLcids.put("GA", 2108);
        addLegacyLcid("IT", 16);
        CultureLcids.legacyLcids.put("IT", 1040);
        CultureLcids.legacyLcids.put("IT-CH", 2064);
        addLegacyLcid("JA", 17);
        CultureLcids.legacyLcids.put("JA", 1041);
        addLegacyLcid("KN", 75);
        CultureLcids.legacyLcids.put("KN", 1099);
        CultureLcids.legacyLcids.put("0471", 1137);
        CultureLcids.legacyLcids.put("KS-IN", 2144);
        // "KS-IN" (2144) and "KS" (1120) carry the LCIDs that the standard table gives "ks-Deva"
        // and "ks-Arab". Neither has an addLegacyLcid call.
        CultureLcids.legacyLcids.put("KS", 1120);
        addLegacyLcid("KZ", 63);
        CultureLcids.legacyLcids.put("KZ", 1087);
        CultureLcids.legacyLcids.put("KHM", 1107);
        addLegacyLcid("SW", 65);
        CultureLcids.legacyLcids.put("SW", 1089);
        addLegacyLcid("KOK", 87);
        CultureLcids.legacyLcids.put("KOK", 1111);
        addLegacyLcid("KO", 18);
        CultureLcids.legacyLcids.put("KO", 1042);
        addLegacyLcid("KY", 64);
        CultureLcids.legacyLcids.put("KY", 1088);
        CultureLcids.legacyLcids.put("LAO", 1108);
        CultureLcids.legacyLcids.put("LA", 1142);
        addLegacyLcid("LV", 38);
        CultureLcids.legacyLcids.put("LV", 1062);
        addLegacyLcid("LT", 39);
        CultureLcids.legacyLcids.put("LT", 1063);
        CultureLcids.legacyLcids.put("046E", 1134);
        addLegacyLcid("MK", 47);
        CultureLcids.legacyLcids.put("MK", 1071);
        addLegacyLcid("MS", 62);
        CultureLcids.legacyLcids.put("MS", 1086);
        CultureLcids.legacyLcids.put("MS-BN", 2110);
        CultureLcids.legacyLcids.put("ML", 1100);
        CultureLcids.legacyLcids.put("MT", 1082);
        CultureLcids.legacyLcids.put("MNI", 1112);
        CultureLcids.legacyLcids.put("0481", 1153);
        CultureLcids.legacyLcids.put("047A", 1146);
        addLegacyLcid("MR", 78);
        CultureLcids.legacyLcids.put("MR", 1102);
        CultureLcids.legacyLcids.put("047C", 1148);
        addLegacyLcid("MN", 80);
        CultureLcids.legacyLcids.put("MN", 1104);
        CultureLcids.legacyLcids.put("MN-MN", 2128);
        CultureLcids.legacyLcids.put("NE", 1121);
        CultureLcids.legacyLcids.put("NE-IN", 2145);
        // "NO-BOK" is tied to both the short LCID 20, which the standard table gives "no", and
        // 1044. "NO-NYN" has only 2068.
        addLegacyLcid("NO-BOK", 20);
        CultureLcids.legacyLcids.put("NO-BOK", 1044);
        CultureLcids.legacyLcids.put("NO-NYN", 2068);
        CultureLcids.legacyLcids.put("OR", 1096);
        CultureLcids.legacyLcids.put("OM", 1138);
        CultureLcids.legacyLcids.put("0479", 1145);
        CultureLcids.legacyLcids.put("0463", 1123);
        addLegacyLcid("FA", 41);
        CultureLcids.legacyLcids.put("FA", 1065);
        addLegacyLcid("PL", 21);
        CultureLcids.legacyLcids.put("PL", 1045);
        // "PT-BR" owns the short LCID 22 and 1046, while plain "PT" maps to 2070, which the
        // standard table gives "pt-PT". getLegacyCultureName(22) therefore returns "PT-BR", not
        // "PT".
        addLegacyLcid("PT-BR", 22);
        CultureLcids.legacyLcids.put("PT-BR", 1046);
        CultureLcids.legacyLcids.put("PT", 2070);
        addLegacyLcid("PA", 70);
        CultureLcids.legacyLcids.put("PA", 1094);
        CultureLcids.legacyLcids.put("0846", 2118);
        CultureLcids.legacyLcids.put("046B", 1131);
        CultureLcids.legacyLcids.put("086B", 2155);
        CultureLcids.legacyLcids.put("0C6B", 3179);
        // "RO-MD" here and "RU-MD" below hold 2072 and 2073. The extra legacy "-MO" names resolve
        // to these same LCIDs but are never produced by getLegacyCultureName.
        CultureLcids.legacyLcids.put("RO-MD", 2072);
        addLegacyLcid("RO", 24);
        CultureLcids.legacyLcids.put("RO", 1048);
        CultureLcids.legacyLcids.put("RM", 1047);
        CultureLcids.legacyLcids.put("RU-MD", 2073);
        addLegacyLcid("RU", 25);
        CultureLcids.legacyLcids.put("RU", 1049);
        CultureLcids.legacyLcids.put("243B", 9275);
        CultureLcids.legacyLcids.put("103B", 4155);
        CultureLcids.legacyLcids.put("143B", 5179);
        CultureLcids.legacyLcids.put("0C3B", 3131);
        // "I-SAMI-NO" is the only lettered key among the entries sharing the low hexadecimal
        // digits "3B". The others, such as "083B", use the hexadecimal-key form.
        CultureLcids.legacyLcids.put("I-SAMI-NO", 1083);
        CultureLcids.legacyLcids.put("083B", 2107);
        CultureLcids.legacyLcids.put("203B", 8251);
        CultureLcids.legacyLcids.put("183B", 6203);
        CultureLcids.legacyLcids.put("1C3B", 7227);
        addLegacyLcid("SA", 79);
        CultureLcids.legacyLcids.put("SA", 1103);
        CultureLcids.legacyLcids.put("046C", 1132);
        CultureLcids.legacyLcids.put("1C1A", 7194);
        CultureLcids.legacyLcids.put("SR-CYR", 3098);
        CultureLcids.legacyLcids.put("181A", 6170);
        // "SR" gets 31770 through addLegacyLcid and 2074 through put, so
        // getLegacyCultureName(31770) returns "SR" from lcidNames. 3098, which the standard table
        // gives "sr-Cyrl-CS", belongs to "SR-CYR" above.
        addLegacyLcid("SR", 31770);
        CultureLcids.legacyLcids.put("SR", 2074);
        CultureLcids.legacyLcids.put("0859", 2137);
        CultureLcids.legacyLcids.put("SD", 1113);
        CultureLcids.legacyLcids.put("045B", 1115);
        addLegacyLcid("SK", 27);
        CultureLcids.legacyLcids.put("SK", 1051);
        addLegacyLcid("SL", 36);
        CultureLcids.legacyLcids.put("SL", 1060);
        CultureLcids.legacyLcids.put("SO", 1143);
        CultureLcids.legacyLcids.put("SB", 1070);
        CultureLcids.legacyLcids.put("ES-AR", 11274);
        CultureLcids.legacyLcids.put("ES-BO", 16394);
        CultureLcids.legacyLcids.put("ES-CL", 13322);
        CultureLcids.legacyLcids.put("ES-CO", 9226);
        CultureLcids.legacyLcids.put("ES-CR", 5130);
        CultureLcids.legacyLcids.put("ES-DO", 7178);
        CultureLcids.legacyLcids.put("ES-EC", 12298);
        CultureLcids.legacyLcids.put("ES-SV", 17418);
        CultureLcids.legacyLcids.put("ES-GT", 4106);
        CultureLcids.legacyLcids.put("ES-HN", 18442);
        CultureLcids.legacyLcids.put("ES-MX", 2058);
        CultureLcids.legacyLcids.put("ES-NI", 19466);
        CultureLcids.legacyLcids.put("ES-PA", 6154);
        CultureLcids.legacyLcids.put("ES-PY", 15370);
        CultureLcids.legacyLcids.put("ES-PE", 10250);
        CultureLcids.legacyLcids.put("ES-PR", 20490);
        // "ES" takes 10 and 3082, the values the standard table gives "es" and "es-ES". "ES-TRAD"
        // carries 1034, the value of "es-ES_tradnl".
        addLegacyLcid("ES", 10);
        CultureLcids.legacyLcids.put("ES", 3082);
        CultureLcids.legacyLcids.put("ES-TRAD", 1034);
        CultureLcids.legacyLcids.put("ES-UY", 14346);
        CultureLcids.legacyLcids.put("ES-VE", 8202);
        CultureLcids.legacyLcids.put("SX", 1072);
        CultureLcids.legacyLcids.put("SV-FI", 2077);
        addLegacyLcid("SV", 29);
        CultureLcids.legacyLcids.put("SV", 1053);
        addLegacyLcid("SYR", 90);
        CultureLcids.legacyLcids.put("SYR", 1114);
        CultureLcids.legacyLcids.put("TG", 1064);
        CultureLcids.legacyLcids.put("045F", 1119);
        CultureLcids.legacyLcids.put("085F", 2143);
        addLegacyLcid("TA", 73);
        CultureLcids.legacyLcids.put("TA", 1097);
        addLegacyLcid("TT", 68);
        CultureLcids.legacyLcids.put("TT", 1092);
        addLegacyLcid("TE", 74);
        CultureLcids.legacyLcids.put("TE", 1098);
        addLegacyLcid("TH", 30);
        CultureLcids.legacyLcids.put("TH", 1054);
        CultureLcids.legacyLcids.put("0851", 2129);
        CultureLcids.legacyLcids.put("BO", 1105);
        CultureLcids.legacyLcids.put("TI-ER", 2163);
        CultureLcids.legacyLcids.put("TI-ET", 1139);
        CultureLcids.legacyLcids.put("TS", 1073);
        CultureLcids.legacyLcids.put("TN", 1074);
        addLegacyLcid("TR", 31);
        CultureLcids.legacyLcids.put("TR", 1055);
        CultureLcids.legacyLcids.put("TK", 1090);
        addLegacyLcid("UK", 34);
        CultureLcids.legacyLcids.put("UK", 1058);
        // "ER" is the legacy name for 32 and 1056, which the standard table gives "ur" and
        // "ur-PK". It is not the upper-cased form of either.
        addLegacyLcid("ER", 32);
        CultureLcids.legacyLcids.put("ER", 1056);
        CultureLcids.legacyLcids.put("UZ-CYR", 2115);
        addLegacyLcid("UZ", 67);
        CultureLcids.legacyLcids.put("UZ", 1091);
        CultureLcids.legacyLcids.put("VEN", 1075);
        addLegacyLcid("VI", 42);
        CultureLcids.legacyLcids.put("VI", 1066);
        CultureLcids.legacyLcids.put("CY", 1106);
        CultureLcids.legacyLcids.put("XH", 1076);
        CultureLcids.legacyLcids.put("0478", 1144);
        CultureLcids.legacyLcids.put("JI", 1085);
        CultureLcids.legacyLcids.put("YO", 1130);
        // This is the last legacy entry. LCID 127 is stored in none of the tables, so the fallback
        // from lookupLcid never maps back to a name in either direction.
        CultureLcids.legacyLcids.put("ZU", 1077);
    }
}
