/*
 * Resolves culture names and numeric locale IDs (LCIDs) to culture objects, then supplies each
 * one's calendars, text info, compare info and two format objects, mostly loaded on first use. Two
 * static tables are filled in the static initializer: one maps names to LCIDs, the other maps
 * LCIDs to code-page and list-separator data. The invariant culture (LCID 127) is built after
 * them, because the constructors look names up in those tables. Each constructor resolves its name
 * or LCID, checks it against a hard-coded supported list, then loads calendar and format data
 * through CultureDataLoader in initData. Neutral cultures get formats only when user overrides are
 * off, and getCultureByName caches instances under a shared lock.
 */
package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.culturedata.CultureDataLoader;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.culturedata.CultureInfo2;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.reflection.TypeConverter;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.threading.ThreadCultureContext;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.ClrType;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.CloneableArray;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.FormatProvider;
import com.belvovio.metadata.internal.compat.dotnet.runtime.ms.System.StringHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/// <summary>
/// Provides information about a specific culture (called a locale
/// for unmanaged code development). The information includes the names for the culture,
/// the writing system, the calendar used, the sort order of strings, and formatting for dates
/// and numbers.
public class CultureProvider implements CloneableArray, FormatProvider, Cloneable {
    /**
     * Cache of instances keyed by the lowercased culture name; it is read and written only inside
     * getCultureByName while lockObject is held, so lookups that differ only in letter case share
     * one instance.
     */
    private static HashMap cultureByName = new HashMap();
    /**
     * Companion cache keyed by LCID, rewritten by getCultureByName with the same instance each
     * time a name is looked up; the raw HashMap holds Integer keys boxed from getLcid.
     */
    private static HashMap cultureById = new HashMap();
    /**
     * Monitor that guards both caches; HashMap does no locking of its own, so every access to them
     * has to hold this lock.
     */
    private static final Object lockObject = new Object();

    /**
     * Loaded by initData from CultureDataLoader for the constructor's own LCID, before any
     * neutral-to-specific remapping; getCalendar reloads it only if it is still null.
     */
    private Calendar2 calendar;

	/**
	 * Filled on the first getOptionalCalendars call; copy clones this array, so the copy gets its
	 * own array but the same Calendar2 elements.
	 */
	private Calendar2[] optionalCalendars;

	/**
	 * Built on the first getTextInfo call from this LCID's row in textInfoData; it is
	 * package-visible, so other code in this package can read or replace it directly.
	 */
	TextInfo textInfo = null;

	/**
	 * Created by getCompareInfo on first use, with this culture as its owner; copy does not carry
	 * it over.
	 */
	CompareInfo compareInfo;

	/**
	 * Stored exactly as it was passed to the string constructors, so "en-us" keeps that spelling
	 * even though it resolves to the same LCID as "en-US"; the integer constructors take the name
	 * from nameOf instead.
	 */
	private String name;

	/**
	 * Boxed so that an unset value can be told apart, and isReadOnly reports null as false. The
	 * public constructors take this from their argument, and the package constructor always sets
	 * it to true.
	 */
	private Boolean readOnly;

	/**
	 * Set to true only by the static initializer, on the shared instance for LCID 127; every other
	 * path leaves it false.
	 */
	private boolean invariant = false;

	/**
	 * Starts true, and only the package-private constructor can set it to false, which
	 * fromJavaLocale does. When it is false, neutral cultures load formats from a specific culture
	 * instead of refusing to format.
	 */
	private boolean useUserOverride = true;

	/**
	 * Cache for toJavaLocale, built from name on the first request and returned on later calls;
	 * copy does not carry it over.
	 */
	private Locale javaLocale = null;

	/**
	 * Holds a DateTimeFormatInfo (day and month names, patterns, designators). It is served by
	 * getNumberFormat, and by getFormat when DateTimeFormatInfo is requested. initData fills it
	 * for non-neutral or override-disabled cultures; otherwise it is built on first use.
	 */
	private DateTimeFormatInfo numberFormat = null;

	/**
	 * Boxed. The -1 default remains only on instances made through the private constructor, until
	 * copy assigns a value, because every other constructor overwrites it.
	 */
	private Integer lcid = -1;

	/**
	 * Holds the NumberFormatInfo served by getDateTimeFormat, and by getFormat when
	 * NumberFormatInfo is requested. initData creates it when it loads formats; otherwise
	 * getDateTimeFormat creates it on demand.
	 */
	private NumberFormatInfo dateTimeFormat;

	/**
	 * Set by initData from isNeutralId and copied by copy; isNeutral does not read this field and
	 * re-checks the LCID list on every call instead.
	 */
	private boolean neutral = true;

	/**
	 * Shared instance for LCID 127, created at the end of the static initializer once both tables
	 * exist; getInvariantCulture returns it.
	 */
	private static CultureProvider invariantCulture;

	/**
	 * Name-to-LCID table. idOf looks names up here, first exactly and then ignoring case, and
	 * nameOf scans it in reverse.
	 */
	private static HashMap<String, Integer> lcidByName = new HashMap<String, Integer>();

	/**
	 * Set of every distinct LCID that appears as a value in lcidByName, so nameOf can reject an
	 * unknown ID with one hash lookup before it does its linear scan.
	 */
	private static HashSet<Integer> validLcids;

	/**
	 * Per-LCID text data read by getTextInfo; any LCID with no row here makes getTextInfo throw
	 * NullPointerException.
	 */
	private static HashMap<Integer, TextInfo.Data> textInfoData;

    static {
        // Maps to 127, the same LCID that idOf returns directly for a zero-length name and the one
        // the static invariant culture is built from.
        lcidByName.put("", 127);
        lcidByName.put("af", 54);
        lcidByName.put("af-ZA", 1078);
        lcidByName.put("am-ET", 1118);
        lcidByName.put("ar", 1);
        lcidByName.put("ar-AE", 14337);
        lcidByName.put("ar-BH", 15361);
        lcidByName.put("ar-DZ", 5121);
        lcidByName.put("ar-EG", 3073);
        lcidByName.put("ar-IQ", 2049);
        lcidByName.put("ar-JO", 11265);
        lcidByName.put("ar-KW", 13313);
        lcidByName.put("ar-LB", 12289);
        lcidByName.put("ar-LY", 4097);
        lcidByName.put("ar-MA", 6145);
        lcidByName.put("arn-CL", 1146);
        lcidByName.put("ar-OM", 8193);
        lcidByName.put("ar-QA", 16385);
        lcidByName.put("ar-SA", 1025);
        lcidByName.put("ar-SY", 10241);
        lcidByName.put("ar-TN", 7169);
        lcidByName.put("ar-YE", 9217);
        lcidByName.put("as-IN", 1101);
        lcidByName.put("az", 44);
        lcidByName.put("az-Cyrl-AZ", 2092);
        lcidByName.put("az-Latn-AZ", 1068);
        lcidByName.put("ba-RU", 1133);
        lcidByName.put("be", 35);
        lcidByName.put("be-BY", 1059);
        lcidByName.put("bg", 2);
        lcidByName.put("bg-BG", 1026);
        lcidByName.put("bn-BD", 2117);
        lcidByName.put("bn-IN", 1093);
        lcidByName.put("bo-CN", 1105);
        lcidByName.put("br-FR", 1150);
        lcidByName.put("bs-Cyrl-BA", 8218);
        lcidByName.put("bs-Latn-BA", 5146);
        lcidByName.put("ca", 3);
        lcidByName.put("ca-ES", 1027);
        lcidByName.put("co-FR", 1155);
        lcidByName.put("cs", 5);
        lcidByName.put("cs-CZ", 1029);
        lcidByName.put("cy-GB", 1106);
        lcidByName.put("da", 6);
        lcidByName.put("da-DK", 1030);
        lcidByName.put("de", 7);
        lcidByName.put("de-AT", 3079);
        lcidByName.put("de-CH", 2055);
        lcidByName.put("de-DE", 1031);
        lcidByName.put("de-LI", 5127);
        lcidByName.put("de-LU", 4103);
        lcidByName.put("dsb-DE", 2094);
        lcidByName.put("dv", 101);
        lcidByName.put("dv-MV", 1125);
        lcidByName.put("el", 8);
        lcidByName.put("el-GR", 1032);
        lcidByName.put("en", 9);
        lcidByName.put("en-029", 9225);
        lcidByName.put("en-AU", 3081);
        lcidByName.put("en-BZ", 10249);
        lcidByName.put("en-CA", 4105);
        lcidByName.put("en-GB", 2057);
        lcidByName.put("en-IE", 6153);
        lcidByName.put("en-IN", 16393);
        lcidByName.put("en-JM", 8201);
        lcidByName.put("en-MY", 17417);
        lcidByName.put("en-NZ", 5129);
        lcidByName.put("en-PH", 13321);
        lcidByName.put("en-SG", 18441);
        lcidByName.put("en-TT", 11273);
        lcidByName.put("en-US", 1033);
        lcidByName.put("en-ZA", 7177);
        lcidByName.put("en-ZW", 12297);
        lcidByName.put("es", 10);
        lcidByName.put("es-AR", 11274);
        lcidByName.put("es-BO", 16394);
        lcidByName.put("es-CL", 13322);
        lcidByName.put("es-CO", 9226);
        lcidByName.put("es-CR", 5130);
        lcidByName.put("es-DO", 7178);
        lcidByName.put("es-EC", 12298);
        lcidByName.put("es-ES", 3082);
        lcidByName.put("es-GT", 4106);
        lcidByName.put("es-HN", 18442);
        lcidByName.put("es-MX", 2058);
        lcidByName.put("es-NI", 19466);
        lcidByName.put("es-PA", 6154);
        lcidByName.put("es-PE", 10250);
        lcidByName.put("es-PR", 20490);
        lcidByName.put("es-PY", 15370);
        lcidByName.put("es-SV", 17418);
        lcidByName.put("es-US", 21514);
        lcidByName.put("es-UY", 14346);
        lcidByName.put("es-VE", 8202);
        lcidByName.put("et", 37);
        lcidByName.put("et-EE", 1061);
        lcidByName.put("eu", 45);
        lcidByName.put("eu-ES", 1069);
        lcidByName.put("fa", 41);
        lcidByName.put("fa-IR", 1065);
        lcidByName.put("fi", 11);
        lcidByName.put("fi-FI", 1035);
        lcidByName.put("fil-PH", 1124);
        lcidByName.put("fo", 56);
        lcidByName.put("fo-FO", 1080);
        lcidByName.put("fr", 12);
        lcidByName.put("fr-BE", 2060);
        lcidByName.put("fr-CA", 3084);
        lcidByName.put("fr-CH", 4108);
        lcidByName.put("fr-FR", 1036);
        lcidByName.put("fr-LU", 5132);
        lcidByName.put("fr-MC", 6156);
        lcidByName.put("fy-NL", 1122);
        lcidByName.put("ga-IE", 2108);
        lcidByName.put("gd-GB", 1169);
        lcidByName.put("gl", 86);
        lcidByName.put("gl-ES", 1110);
        lcidByName.put("gsw-FR", 1156);
        lcidByName.put("gu", 71);
        lcidByName.put("gu-IN", 1095);
        lcidByName.put("ha-Latn-NG", 1128);
        lcidByName.put("he", 13);
        lcidByName.put("he-IL", 1037);
        lcidByName.put("hi", 57);
        lcidByName.put("hi-IN", 1081);
        lcidByName.put("hr", 26);
        lcidByName.put("hr-BA", 4122);
        lcidByName.put("hr-HR", 1050);
        lcidByName.put("hsb-DE", 1070);
        lcidByName.put("hu", 14);
        lcidByName.put("hu-HU", 1038);
        lcidByName.put("hy", 43);
        lcidByName.put("hy-AM", 1067);
        lcidByName.put("id", 33);
        lcidByName.put("id-ID", 1057);
        lcidByName.put("ig-NG", 1136);
        lcidByName.put("ii-CN", 1144);
        lcidByName.put("is", 15);
        lcidByName.put("is-IS", 1039);
        lcidByName.put("it", 16);
        lcidByName.put("it-CH", 2064);
        lcidByName.put("it-IT", 1040);
        lcidByName.put("iu-Cans-CA", 1117);
        lcidByName.put("iu-Latn-CA", 2141);
        lcidByName.put("ja", 17);
        lcidByName.put("ja-JP", 1041);
        lcidByName.put("ka", 55);
        lcidByName.put("ka-GE", 1079);
        lcidByName.put("kk", 63);
        lcidByName.put("kk-KZ", 1087);
        lcidByName.put("kl-GL", 1135);
        lcidByName.put("km-KH", 1107);
        lcidByName.put("kn", 75);
        lcidByName.put("kn-IN", 1099);
        lcidByName.put("ko", 18);
        lcidByName.put("kok", 87);
        lcidByName.put("kok-IN", 1111);
        lcidByName.put("ko-KR", 1042);
        lcidByName.put("ky", 64);
        lcidByName.put("ky-KG", 1088);
        lcidByName.put("lb-LU", 1134);
        lcidByName.put("lo-LA", 1108);
        lcidByName.put("lt", 39);
        lcidByName.put("lt-LT", 1063);
        lcidByName.put("lv", 38);
        lcidByName.put("lv-LV", 1062);
        lcidByName.put("mi-NZ", 1153);
        lcidByName.put("mk", 47);
        lcidByName.put("mk-MK", 1071);
        lcidByName.put("ml-IN", 1100);
        lcidByName.put("mn", 80);
        lcidByName.put("mn-MN", 1104);
        lcidByName.put("mn-Mong-CN", 2128);
        lcidByName.put("moh-CA", 1148);
        lcidByName.put("mr", 78);
        lcidByName.put("mr-IN", 1102);
        lcidByName.put("ms", 62);
        lcidByName.put("ms-BN", 2110);
        lcidByName.put("ms-MY", 1086);
        lcidByName.put("mt-MT", 1082);
        lcidByName.put("nb-NO", 1044);
        lcidByName.put("ne-NP", 1121);
        lcidByName.put("nl", 19);
        lcidByName.put("nl-BE", 2067);
        lcidByName.put("nl-NL", 1043);
        lcidByName.put("nn-NO", 2068);
        lcidByName.put("no", 20);
        lcidByName.put("ns-ZA", 1132);
        // Both "ns-ZA" and "nso-ZA" map to 1132, so idOf accepts either name, but nameOf(1132)
        // returns whichever of the two the HashMap iteration reaches first.
        lcidByName.put("nso-ZA", 1132);
        lcidByName.put("oc-FR", 1154);
        lcidByName.put("or-IN", 1096);
        lcidByName.put("pa", 70);
        lcidByName.put("pa-IN", 1094);
        lcidByName.put("pl", 21);
        lcidByName.put("pl-PL", 1045);
        lcidByName.put("prs-AF", 1164);
        lcidByName.put("ps-AF", 1123);
        lcidByName.put("pt", 22);
        lcidByName.put("pt-BR", 1046);
        lcidByName.put("pt-PT", 2070);
        lcidByName.put("qut-GT", 1158);
        lcidByName.put("quz-BO", 1131);
        lcidByName.put("quz-EC", 2155);
        lcidByName.put("quz-PE", 3179);
        lcidByName.put("rm-CH", 1047);
        lcidByName.put("ro", 24);
        lcidByName.put("ro-RO", 1048);
        lcidByName.put("ru", 25);
        lcidByName.put("ru-RU", 1049);
        lcidByName.put("rw-RW", 1159);
        lcidByName.put("sa", 79);
        lcidByName.put("sah-RU", 1157);
        lcidByName.put("sa-IN", 1103);
        lcidByName.put("se-FI", 3131);
        lcidByName.put("se-NO", 1083);
        lcidByName.put("se-SE", 2107);
        lcidByName.put("si-LK", 1115);
        lcidByName.put("sk", 27);
        lcidByName.put("sk-SK", 1051);
        lcidByName.put("sl", 36);
        lcidByName.put("sl-SI", 1060);
        lcidByName.put("sma-NO", 6203);
        lcidByName.put("sma-SE", 7227);
        lcidByName.put("smj-NO", 4155);
        lcidByName.put("smj-SE", 5179);
        lcidByName.put("smn-FI", 9275);
        lcidByName.put("sms-FI", 8251);
        lcidByName.put("sq", 28);
        lcidByName.put("sq-AL", 1052);
        lcidByName.put("sr", 31770);
        lcidByName.put("sr-Cyrl-BA", 7194);
        lcidByName.put("sr-Cyrl-CS", 3098);
        lcidByName.put("sr-Cyrl-ME", 12314);
        lcidByName.put("sr-Cyrl-RS", 10266);
        lcidByName.put("sr-Latn-BA", 6170);
        lcidByName.put("sr-Latn-CS", 2074);
        lcidByName.put("sr-Latn-ME", 11290);
        lcidByName.put("sr-Latn-RS", 9242);
        lcidByName.put("sv", 29);
        lcidByName.put("sv-FI", 2077);
        lcidByName.put("sv-SE", 1053);
        lcidByName.put("sw", 65);
        lcidByName.put("sw-KE", 1089);
        lcidByName.put("syr", 90);
        lcidByName.put("syr-SY", 1114);
        lcidByName.put("ta", 73);
        lcidByName.put("ta-IN", 1097);
        lcidByName.put("te", 74);
        lcidByName.put("te-IN", 1098);
        lcidByName.put("tg-Cyrl-TJ", 1064);
        lcidByName.put("th", 30);
        lcidByName.put("th-TH", 1054);
        lcidByName.put("tk-TM", 1090);
        lcidByName.put("tn-ZA", 1074);
        lcidByName.put("tr", 31);
        lcidByName.put("tr-TR", 1055);
        lcidByName.put("tt", 68);
        lcidByName.put("tt-RU", 1092);
        lcidByName.put("tzm-Latn-DZ", 2143);
        lcidByName.put("ug-CN", 1152);
        lcidByName.put("uk", 34);
        lcidByName.put("uk-UA", 1058);
        lcidByName.put("ur", 32);
        lcidByName.put("ur-PK", 1056);
        lcidByName.put("uz", 67);
        lcidByName.put("uz-Cyrl-UZ", 2115);
        lcidByName.put("uz-Latn-UZ", 1091);
        lcidByName.put("vi", 42);
        lcidByName.put("vi-VN", 1066);
        lcidByName.put("wo-SN", 1160);
        lcidByName.put("xh-ZA", 1076);
        lcidByName.put("yo-NG", 1130);
        lcidByName.put("zh-CHS", 4);
        lcidByName.put("zh-CHT", 31748);
        lcidByName.put("zh-CN", 2052);
        lcidByName.put("zh-HK", 3076);
        lcidByName.put("zh-MO", 5124);
        lcidByName.put("zh-SG", 4100);
        lcidByName.put("zh-TW", 1028);
        lcidByName.put("zu-ZA", 1077);

        // Built only after the table is complete; since it copies the values, the two names that
        // share 1132 add a single entry.
        validLcids = new HashSet<Integer>(lcidByName.values());
        // Each row below is keyed by an LCID from lcidByName and passes, in order, the ANSI,
        // EBCDIC, Mac and OEM code page numbers, the list separator and a right-to-left flag,
        // matching the parameters of addTextInfoData.
        textInfoData = new HashMap<Integer, TextInfo.Data>();
        addTextInfoData(127, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(54, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1078, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1118, 0, 500, 2, 1, '\u1363', false);
        addTextInfoData(1, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(14337, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(15361, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(5121, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(3073, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(2049, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(11265, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(13313, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(12289, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(4097, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(6145, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(1146, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(8193, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(16385, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(1025, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(10241, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(7169, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(9217, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(1101, 0, 500, 2, 1, ',', false);
        addTextInfoData(44, 1254, 20905, 10081, 857, ';', false);
        addTextInfoData(2092, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1068, 1254, 20905, 10081, 857, ';', false);
        addTextInfoData(1133, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(35, 1251, 500, 10007, 866, ';', false);
        addTextInfoData(1059, 1251, 500, 10007, 866, ';', false);
        addTextInfoData(2, 1251, 20420, 10007, 866, ';', false);
        addTextInfoData(1026, 1251, 20420, 10007, 866, ';', false);
        addTextInfoData(2117, 0, 500, 2, 1, ',', false);
        addTextInfoData(1093, 0, 500, 2, 1, ',', false);
        addTextInfoData(1105, 0, 500, 2, 1, ',', false);
        addTextInfoData(1150, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(8218, 1251, 870, 10082, 855, ';', false);
        addTextInfoData(5146, 1250, 870, 10082, 852, ';', false);
        addTextInfoData(3, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1027, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1155, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(5, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(1029, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(1106, 1252, 20285, 10000, 850, ',', false);
        addTextInfoData(6, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(1030, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(7, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(3079, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(2055, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(1031, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(5127, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(4103, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(2094, 1252, 870, 10000, 850, ';', false);
        addTextInfoData(101, 0, 500, 2, 1, '\u060c', true);
        addTextInfoData(1125, 0, 500, 2, 1, '\u060c', true);
        addTextInfoData(8, 1253, 20273, 10006, 737, ';', false);
        addTextInfoData(1032, 1253, 20273, 10006, 737, ';', false);
        addTextInfoData(9, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(9225, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(3081, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(10249, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(4105, 1252, 37, 10000, 850, ',', false);
        addTextInfoData(2057, 1252, 20285, 10000, 850, ',', false);
        addTextInfoData(6153, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(16393, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(8201, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(17417, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(5129, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(13321, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(18441, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(11273, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1033, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(7177, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(12297, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(10, 1252, 20284, 10000, 850, ';', false);
        addTextInfoData(11274, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(16394, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(13322, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(9226, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(5130, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(7178, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(12298, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(3082, 1252, 20284, 10000, 850, ';', false);
        addTextInfoData(4106, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(18442, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(2058, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(19466, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(6154, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(10250, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(20490, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(15370, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(17418, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(21514, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(14346, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(8202, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(37, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(1061, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(45, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1069, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(41, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(1065, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(11, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(1035, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(1124, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(56, 1252, 20277, 10079, 850, ';', false);
        addTextInfoData(1080, 1252, 20277, 10079, 850, ';', false);
        addTextInfoData(12, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(2060, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(3084, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(4108, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1036, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(5132, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(6156, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1122, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(2108, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1169, 1252, 20285, 10000, 850, ',', false);
        addTextInfoData(86, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1110, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1156, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(71, 0, 500, 2, 1, ',', false);
        addTextInfoData(1095, 0, 500, 2, 1, ',', false);
        addTextInfoData(1128, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(13, 1255, 500, 10005, 862, ',', true);
        addTextInfoData(1037, 1255, 500, 10005, 862, ',', true);
        addTextInfoData(57, 0, 500, 2, 1, ',', false);
        addTextInfoData(1081, 0, 500, 2, 1, ',', false);
        addTextInfoData(26, 1250, 500, 10082, 852, ';', false);
        addTextInfoData(4122, 1250, 870, 10082, 852, ';', false);
        addTextInfoData(1050, 1250, 500, 10082, 852, ';', false);
        addTextInfoData(1070, 1252, 870, 10000, 850, ';', false);
        addTextInfoData(14, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(1038, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(43, 0, 500, 2, 1, ',', false);
        addTextInfoData(1067, 0, 500, 2, 1, ',', false);
        addTextInfoData(33, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1057, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1136, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(1144, 0, 500, 2, 1, ',', false);
        addTextInfoData(15, 1252, 20871, 10079, 850, ';', false);
        addTextInfoData(1039, 1252, 20871, 10079, 850, ';', false);
        addTextInfoData(16, 1252, 20280, 10000, 850, ';', false);
        addTextInfoData(2064, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1040, 1252, 20280, 10000, 850, ';', false);
        addTextInfoData(1117, 0, 500, 2, 1, ',', false);
        addTextInfoData(2141, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(17, 932, 20290, 10001, 932, ',', false);
        addTextInfoData(1041, 932, 20290, 10001, 932, ',', false);
        addTextInfoData(55, 0, 500, 2, 1, ';', false);
        addTextInfoData(1079, 0, 500, 2, 1, ';', false);
        addTextInfoData(63, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1087, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1135, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(1107, 0, 500, 2, 1, ',', false);
        addTextInfoData(75, 0, 500, 2, 1, ',', false);
        addTextInfoData(1099, 0, 500, 2, 1, ',', false);
        addTextInfoData(18, 949, 20833, 10003, 949, ',', false);
        addTextInfoData(87, 0, 500, 2, 1, ',', false);
        addTextInfoData(1111, 0, 500, 2, 1, ',', false);
        addTextInfoData(1042, 949, 20833, 10003, 949, ',', false);
        addTextInfoData(64, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1088, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1134, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1108, 0, 500, 2, 1, ',', false);
        addTextInfoData(39, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(1063, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(38, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(1062, 1257, 500, 10029, 775, ';', false);
        addTextInfoData(1153, 0, 500, 2, 1, ',', false);
        addTextInfoData(47, 1251, 500, 10007, 866, ';', false);
        addTextInfoData(1071, 1251, 500, 10007, 866, ';', false);
        addTextInfoData(1100, 0, 500, 2, 1, ',', false);
        addTextInfoData(80, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1104, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(2128, 0, 500, 2, 1, ',', false);
        addTextInfoData(1148, 1252, 37, 10000, 850, ',', false);
        addTextInfoData(78, 0, 500, 2, 1, ',', false);
        addTextInfoData(1102, 0, 500, 2, 1, ',', false);
        addTextInfoData(62, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(2110, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1086, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1082, 0, 500, 2, 1, ',', false);
        addTextInfoData(1044, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(1121, 0, 500, 2, 1, ',', false);
        addTextInfoData(19, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(2067, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1043, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(2068, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(20, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(1132, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1154, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1096, 0, 500, 2, 1, ',', false);
        addTextInfoData(70, 0, 500, 2, 1, ',', false);
        addTextInfoData(1094, 0, 500, 2, 1, ',', false);
        addTextInfoData(21, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1045, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1164, 1256, 20420, 10004, 720, ';', false);
        addTextInfoData(1123, 0, 500, 2, 1, ';', false);
        addTextInfoData(22, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1046, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(2070, 1252, 500, 10000, 850, ';', false);
        addTextInfoData(1158, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(1131, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(2155, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(3179, 1252, 20284, 10000, 850, ',', false);
        addTextInfoData(1047, 1252, 20273, 10000, 850, ';', false);
        addTextInfoData(24, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1048, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(25, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1049, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1159, 1252, 37, 10000, 437, ';', false);
        addTextInfoData(79, 0, 500, 2, 1, ',', false);
        addTextInfoData(1157, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1103, 0, 500, 2, 1, ',', false);
        addTextInfoData(3131, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(1083, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(2107, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(1115, 0, 500, 2, 1, ',', false);
        addTextInfoData(27, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1051, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(36, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1060, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(6203, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(7227, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(4155, 1252, 20277, 10000, 850, ';', false);
        addTextInfoData(5179, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(9275, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(8251, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(28, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1052, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(31770, 1251, 21025, 10007, 855, ';', false);
        addTextInfoData(7194, 1251, 21025, 10007, 855, ';', false);
        addTextInfoData(3098, 1251, 21025, 10007, 855, ';', false);
        addTextInfoData(12314, 1251, 21025, 10007, 855, ';', false);
        addTextInfoData(10266, 1251, 21025, 10007, 855, ';', false);
        addTextInfoData(6170, 1250, 870, 10082, 852, ';', false);
        addTextInfoData(2074, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(11290, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(9242, 1250, 500, 10029, 852, ';', false);
        addTextInfoData(29, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(2077, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(1053, 1252, 20278, 10000, 850, ';', false);
        addTextInfoData(65, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(1089, 1252, 500, 10000, 437, ',', false);
        addTextInfoData(90, 0, 500, 2, 1, ',', true);
        addTextInfoData(1114, 0, 500, 2, 1, ',', true);
        addTextInfoData(73, 0, 500, 2, 1, ',', false);
        addTextInfoData(1097, 0, 500, 2, 1, ',', false);
        addTextInfoData(74, 0, 500, 2, 1, ',', false);
        addTextInfoData(1098, 0, 500, 2, 1, ',', false);
        addTextInfoData(1064, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(30, 874, 20838, 10021, 874, ',', false);
        addTextInfoData(1054, 874, 20838, 10021, 874, ',', false);
        addTextInfoData(1090, 1250, 20880, 10029, 852, ';', false);
        addTextInfoData(1074, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(31, 1254, 20905, 10081, 857, ';', false);
        addTextInfoData(1055, 1254, 20905, 10081, 857, ';', false);
        addTextInfoData(68, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1092, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(2143, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1152, 1256, 20420, 10004, 720, ',', false);
        addTextInfoData(34, 1251, 500, 10017, 866, ';', false);
        addTextInfoData(1058, 1251, 500, 10017, 866, ';', false);
        addTextInfoData(32, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(1056, 1256, 20420, 10004, 720, ';', true);
        addTextInfoData(67, 1254, 500, 10029, 857, ';', false);
        addTextInfoData(2115, 1251, 20880, 10007, 866, ';', false);
        addTextInfoData(1091, 1254, 500, 10029, 857, ';', false);
        addTextInfoData(42, 1258, 500, 10000, 1258, ',', false);
        addTextInfoData(1066, 1258, 500, 10000, 1258, ',', false);
        addTextInfoData(1160, 1252, 20297, 10000, 850, ';', false);
        addTextInfoData(1076, 1252, 500, 10000, 850, ',', false);
        addTextInfoData(1130, 1252, 37, 10000, 437, ',', false);
        addTextInfoData(4, 936, 500, 10008, 936, ',', false);
        addTextInfoData(31748, 950, 500, 10002, 950, ',', false);
        addTextInfoData(2052, 936, 500, 10008, 936, ',', false);
        addTextInfoData(3076, 950, 500, 10002, 950, ',', false);
        addTextInfoData(5124, 950, 500, 10002, 950, ',', false);
        addTextInfoData(4100, 936, 500, 10008, 936, ',', false);
        addTextInfoData(1028, 950, 500, 10002, 950, ',', false);
        addTextInfoData(1077, 1252, 500, 10000, 850, ',', false);

        // Built last because its constructor calls nameOf, isSupported and initData, which need
        // lcidByName and validLcids to be filled. It is created writable (readOnly false) and only
        // marked invariant afterwards.
        CultureProvider culture = new CultureProvider(127, false);
        culture.invariant = true;
        invariantCulture = culture;
    }

	/**
	 * Wraps one row's values in a TextInfo.Data and stores it under lcid; a later call with the
	 * same lcid would replace the earlier row.
	 */
	private static void addTextInfoData(int lcid, int ansiCodepage, int ebcdicCodepage,
			int macCodepage, int oemCodepage, char listSeparator, boolean isRightToLeft) {
		TextInfo.Data data = new TextInfo.Data(
				ansiCodepage, ebcdicCodepage, macCodepage, oemCodepage, listSeparator);
		textInfoData.put(lcid, data);
	}

	/**
	 * Reverse lookup from LCID to name. Negative IDs throw ArgumentException2, and IDs missing
	 * from validLcids throw ArgumentException. Otherwise the entries are scanned in order and the
	 * first name whose value matches is returned, so 1033 gives "en-US".
	 */
	private static String nameOf(int lcid) {
		if (lcid < 0)
			throw new ArgumentException2("Positive number required");
		//If the culture is not in the lcidByName table 
		if (!validLcids.contains(lcid)) {
			throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture", lcid));
		}
		for (Map.Entry<String,Integer> entry : lcidByName.entrySet()) {
			// entry.getValue() is an Integer and lcid is an int, so == unboxes the value and
			// compares numbers, not references.
			if (entry.getValue() == lcid) {
				return entry.getKey();
			}
		}
		// Reached only if the two tables disagree; both are filled only in the static initializer,
		// with validLcids copied from the values of lcidByName.
		throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture", lcid));
	}

	/**
	 * Convert from the given culture name to the corresponding
	 * LocaleID.
	 */
	private static int idOf(String name) {
		Object entry = null;
		// A null name throws ArgumentNullException, and a zero-length name returns 127 without the
		// table being consulted.
		if (name == null)
			throw new ArgumentNullException("name");
		//Treat invariant culture as a special case
		if (name.length() == 0)
			return 127;
		// Tries an exact match first. On a miss, every key is compared ignoring case and the last
		// matching key wins, so "EN-us" resolves to 1033 through "en-US". Names not in the table,
		// including Java-style forms with underscores, throw ArgumentException.
		Integer tmp_id = lcidByName.get(name);
		if (tmp_id == null) {
			for (String key : lcidByName.keySet()) {
				if (key.equalsIgnoreCase(name))
					tmp_id = lcidByName.get(key);
			}
		}
		if (tmp_id == null) {
			throw new ArgumentException(
				StringHelper.format(
					"Culture Name: {0} is not a supported culture", name));
		}
		return tmp_id.intValue();
	}

    /// <summary>
    /// Gets the <see cref="Calendar2"/> for the <see cref="CultureProvider"/>.
    public Calendar2 getCalendar() {
        // Usually already set by initData; the null check covers instances whose calendar was
        // never loaded, and the result is cached so later calls skip CultureDataLoader.
        if (calendar == null) {
            calendar = CultureDataLoader.getHandler(getLcid());
        }
        return calendar;
    }

    /// <summary>
    /// Gets the culture for the current thread.
    public static CultureProvider getCurrentCulture() {
        // Reads the current thread's culture from ThreadCultureContext; this class stores none of
        // its own.
        return ThreadCultureContext.getCurrent().getCurrentCulture();
    }

    /// <summary>
    /// Gets the culture independent provider for language-, region-, calendar-, and script-independent
    /// operations.
    public static CultureProvider getInvariantCulture() {
        // Returns the instance built in the static initializer, which was created with readOnly
        // false and so reports itself writable.
        return CultureProvider.invariantCulture;
    }

    /// <summary>
    /// Gets the user interface culture for the current thread.
    /// </summary>
    public static CultureProvider getUICulture() {
        // Uses the same context as getCurrentCulture but returns its UI culture, which can be a
        // different culture.
        return ThreadCultureContext.getCurrent().getCurrentUICulture();
    }

    /// <summary>
    /// <para>Gets a <see cref="DateTimeFormatInfo"/> that defines the culturally appropriate
    /// format of displaying dates and times.</para>
    /// </summary>
    /// <returns>A <see cref="DateTimeFormatInfo"/> that defines the culturally appropriate
    /// format of displaying dates and times.</returns>
    public DateTimeFormatInfo getNumberFormat() {
        // The cached object may have been filled by initData, set through setNumberFormat, or
        // built below on an earlier call.
        if (numberFormat != null) {
            return numberFormat;
        }
        int culture = getLcid();
        DateTimeFormatInfo dtfi = new DateTimeFormatInfo();
        // Neutral cultures and unsupported IDs skip the copy and keep the defaults of a new
        // DateTimeFormatInfo. For all others, every name, designator, separator and pattern is
        // copied from CultureDataLoader's data for this LCID, the same fields that initData
        // copies.
        if (!isNeutral() && isSupported(getLcid())) {
            CultureInfo2 ci = CultureDataLoader.getCulture(culture);
            dtfi.setCalendarWeekRule(ci.dateTimeData.calendarWeekRule);
            dtfi.setFirstDayOfWeek(ci.dateTimeData.firstDayOfWeek);
            dtfi.setEraNames(ci.dateTimeData.eraNames);
            dtfi.setAbbreviatedEraNames(ci.dateTimeData.abbreviatedEraNames);
            dtfi.setAbbreviatedDayNames(ci.dateTimeData.abbreviatedDayNames);
            dtfi.setAbbreviatedMonthGenitiveNames(ci.dateTimeData.abbreviatedMonthGenitiveNames);
            dtfi.setAbbreviatedMonthNames(ci.dateTimeData.abbreviatedMonthNames);
            dtfi.setDayNames(ci.dateTimeData.dayNames);
            dtfi.setMonthGenitiveNames(ci.dateTimeData.monthGenitiveNames);
            dtfi.setMonthNames(ci.dateTimeData.monthNames);
            dtfi.setShortestDayNames(ci.dateTimeData.shortestDayNames);
            dtfi.setAMDesignator(ci.dateTimeData.amDesignator);
            dtfi.setPMDesignator(ci.dateTimeData.pmDesignator);
            dtfi.setDateSeparator(ci.dateTimeData.dateSeparator);
            dtfi.setTimeSeparator(ci.dateTimeData.timeSeparator);
            dtfi.setFullDateTimePattern(ci.dateTimeData.fullDateTimePattern);
            dtfi.setLongDatePattern(ci.dateTimeData.longDatePattern);
            dtfi.setLongTimePattern(ci.dateTimeData.longTimePattern);
            dtfi.setShortDatePattern(ci.dateTimeData.shortDatePattern);
            dtfi.setShortTimePattern(ci.dateTimeData.shortTimePattern);
            dtfi.setRfc1123Pattern(ci.dateTimeData.rfc1123Pattern);
            dtfi.setUniversalSortablePattern(ci.dateTimeData.universalSortablePattern);
            dtfi.setSortableDateTimePattern(ci.dateTimeData.sortableDateTimePattern);
            dtfi.setMonthDayPattern(ci.dateTimeData.monthDayPattern);
            dtfi.setYearMonthPattern(ci.dateTimeData.yearMonthPattern);
            dtfi.setFormatStrings(ci.dateTimeData.formatStrings);
            dtfi.setFormatOverrides(ci.dateTimeData.formatOverrides);
        }
        // Always set, even on a default object, so the calendar ID equals this culture's own LCID,
        // for example 7 for "de".
        dtfi.setCalendarId(culture);
        // Cached, so repeated calls return the same object and later edits to it stay visible to
        // every caller.
        this.numberFormat = dtfi;
        return this.numberFormat;
    }

    /// <summary>
    /// Checks if locale is supported for the globalization
    /// </summary>
    /// <param name="lcid">Locale identifier.</param>
    /// <returns>true if culture is supported; otherwise false</returns>
    private static boolean isSupported(int lcid) {
        // The array is rebuilt on each call and scanned linearly. It contains 127, so the
        // invariant culture passes: isSupported(1033) and isSupported(127) are true, while
        // isSupported(0) is false.
        int[] supportedLcids = new int[] {
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            31,
            32,
            33,
            34,
            35,
            36,
            37,
            38,
            39,
            41,
            42,
            43,
            44,
            45,
            47,
            54,
            55,
            56,
            57,
            62,
            63,
            64,
            65,
            67,
            68,
            70,
            71,
            73,
            74,
            75,
            78,
            79,
            80,
            86,
            87,
            90,
            101,
            127,
            1025,
            1026,
            1027,
            1028,
            1029,
            1030,
            1031,
            1032,
            1033,
            1034,
            1035,
            1036,
            1037,
            1038,
            1039,
            1040,
            1041,
            1042,
            1043,
            1044,
            1045,
            1046,
            1047,
            1048,
            1049,
            1050,
            1051,
            1052,
            1053,
            1054,
            1055,
            1056,
            1057,
            1058,
            1059,
            1060,
            1061,
            1062,
            1063,
            1064,
            1065,
            1066,
            1067,
            1068,
            1069,
            1070,
            1071,
            1074,
            1076,
            1077,
            1078,
            1079,
            1080,
            1081,
            1082,
            1083,
            1086,
            1087,
            1088,
            1089,
            1090,
            1091,
            1092,
            1093,
            1094,
            1095,
            1096,
            1097,
            1098,
            1099,
            1100,
            1101,
            1102,
            1103,
            1104,
            1105,
            1106,
            1107,
            1108,
            1110,
            1111,
            1114,
            1115,
            1117,
            1118,
            1121,
            1122,
            1123,
            1124,
            1125,
            1128,
            1130,
            1131,
            1132,
            1133,
            1134,
            1135,
            1136,
            1144,
            1146,
            1148,
            1150,
            1152,
            1153,
            1154,
            1155,
            1156,
            1157,
            1158,
            1159,
            1160,
            1164,
            1169,
            2049,
            2052,
            2055,
            2057,
            2058,
            2060,
            2064,
            2067,
            2068,
            2070,
            2074,
            2077,
            2092,
            2094,
            2107,
            2108,
            2110,
            2115,
            2117,
            2128,
            2141,
            2143,
            2155,
            3073,
            3076,
            3079,
            3081,
            3082,
            3084,
            3098,
            3131,
            3179,
            4097,
            4100,
            4103,
            4105,
            4106,
            4108,
            4122,
            4155,
            5121,
            5124,
            5127,
            5129,
            5130,
            5132,
            5146,
            5179,
            6145,
            6153,
            6154,
            6156,
            6170,
            6203,
            7169,
            7177,
            7178,
            7194,
            7227,
            8193,
            8201,
            8202,
            8218,
            8251,
            9217,
            9225,
            9226,
            9242,
            9275,
            10241,
            10249,
            10250,
            10266,
            11265,
            11273,
            11274,
            11290,
            12289,
            12297,
            12298,
            12314,
            13313,
            13321,
            13322,
            14337,
            14346,
            15361,
            15370,
            16385,
            16393,
            16394,
            17417,
            17418,
            18441,
            18442,
            19466,
            20490,
            21514,
            31748,
            31770
        };
        // Returns true at the first match; running through the whole list means the LCID is not
        // supported.
        for (int i : supportedLcids) {
            if (lcid == i) {
                return true;
            }
        }
        return false;
    }

    /// <summary>
    /// Sets numberFormat of <see cref="CultureProvider"/> instance
    /// </summary>
    /// <see cref="CultureProvider"/>
    public void setNumberFormat(DateTimeFormatInfo value) {
        // Replaces the cached DateTimeFormatInfo; passing null makes the next getNumberFormat call
        // build a new one.
        this.numberFormat = value;
    }

    /// <summary>
    /// Sets dateTimeFormat of <see cref="CultureProvider"/> instance
    /// </summary>
    /// <see cref="CultureProvider"/>
    public void setDateTimeFormat(NumberFormatInfo value) {
        // Replaces the cached NumberFormatInfo. After null, the next getDateTimeFormat call
        // creates a new one, unless the culture is neutral with overrides on, in which case it
        // throws first.
        this.dateTimeFormat = value;
    }

    /// <summary>
    /// Checks if locale is supported as neutral for globalization
    /// </summary>
    /// <param name="lcid">Locale identifier.</param>
    /// <returns>true if culture is supported; otherwise false</returns>
    private boolean isNeutralId(int lcid) {
        // The neutral IDs are the listed ones, all below 1024 except 31748 and 31770. Since 127 is
        // absent, the invariant culture is not neutral, and a specific ID such as 1033 returns
        // false. The method reads no instance state.
        int[] supportedLcids = new int[] {
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            31,
            32,
            33,
            34,
            35,
            36,
            37,
            38,
            39,
            41,
            42,
            43,
            44,
            45,
            47,
            54,
            55,
            56,
            57,
            62,
            63,
            64,
            65,
            67,
            68,
            70,
            71,
            73,
            74,
            75,
            78,
            79,
            80,
            86,
            87,
            90,
            101,
            31748,
            31770
        };
        for (int i : supportedLcids) {
            if (lcid == i) {
                return true;
            }
        }
        return false;
    }

    /// <summary>
    /// Gets a value indicating whether the current <see cref="CultureProvider"/> represents a neutral culture.
    /// </summary>
    /// <returns>true if the current <see cref="CultureProvider"/> represents a neutral culture; otherwise, false.</returns>
    public boolean isNeutral() {
        // Recomputed from the LCID list on every call rather than read from the neutral field.
        return isNeutralId(getLcid());
    }

    /// <summary>
    /// Gets a value indicating whether the current <see cref="CultureProvider"/> instance is culture insensitive implementation.
    /// </summary>
    /// <returns>true if the current <see cref="CultureProvider"/> instance is culture insensitive implementation; otherwise, false.</returns>
    public boolean isInvariant() {
        // True only for the shared instance from getInvariantCulture; a culture built directly
        // with new CultureProvider(127) reports false.
        return invariant;
    }

    /// <summary>
    /// Gets the locale identifier (LCID) of the current <see cref="CultureProvider"/> instance.
    /// </summary>
    /// <value>
    /// <see cref="int"/> which represents the locale identifier (LCID) of the current <see cref="CultureProvider"/> instance.
    /// </value>
    /// <remarks>
    /// The LCID is a value that distinctly identifies a culture apart from every other culture
    /// </remarks>
    public int getLcid() {
        return lcid;
    }

    /// <summary>
    /// Gets a value indicating the name of the culture.
    /// </summary>
    /// <value>
    /// <see cref="String"/> which represents the name of the culture.
    /// </value>
    public String getName() {
        // Returns the name as stored, so a culture built from a string keeps the caller's
        // spelling.
        return name;
    }

    /**
     * Maps a Java locale to the name of the matching culture.
     */
    private static String toCultureName(Locale locale) {
        // The string is lowercased with the root locale so the comparisons do not depend on the
        // default locale. The special cases map older or variant forms to names that lcidByName
        // knows; for example, a locale printing as "iw_IL" becomes "he-IL".
        String localeString = locale.toString().toLowerCase(Locale.ROOT);
        if (localeString.equals("ar_sd")) {
            return "ar";
        } else if (localeString.equals("el_cy")) {
            return "el";
        } else if (localeString.equals("en_mt")) {
            return "en";
        } else if (localeString.equals("ga")) {
            return "ga-IE";
        } else if (localeString.equals("iw")) {
            return "he";
        } else if (localeString.equals("iw_il")) {
            return "he-IL";
        } else if (localeString.equals("in")) {
            return "id";
        } else if (localeString.equals("in_id")) {
            return "id-ID";
        } else if (localeString.equals("ja_jp_jp")) {
            return "ja-JP";
        } else if (localeString.equals("ja_jp_jp_#u-ca-japanese")) {
            return "ja-JP";
        } else if (localeString.equals("mt")) {
            return "mt-MT";
        } else if (localeString.equals("no_no") || localeString.equals("no_no_ny")) {
            return "no";
        } else if (localeString.equals("sh")
                || localeString.equals("sh_yu")
                || localeString.equals("sr__#latn")
                || localeString.equals("sr_yu")) {
            // "sr__#latn" is what Locale.toString gives for Serbian in Latin script with no
            // country, where the empty country leaves two underscores; that form and the "sh" and
            // "yu" forms all map to the neutral "sr" entry.
            return "sr";
        } else if (localeString.equals("sr_ba_#latn")) {
            return "sr-Latn-BA";
        } else if (localeString.equals("sr_me_#latn")) {
            return "sr-Latn-ME";
        } else if (localeString.equals("sr_rs_#latn")) {
            return "sr-Latn-RS";
        } else if (localeString.equals("th_th_th")
                || localeString.equals("th_th_th_#u-nu-thai")) {
            return "th-TH";
        } else if (localeString.equals("zh")) {
            return "zh-CN";
        }
        // Otherwise use the locale's own name with dashes instead of underscores.
        String result = locale.toString().replace('_', '-');
        // Uses the original-case string, so a German locale for Germany gives "de-DE". A string
        // that still has a '#' section after the swap matches no table key, and idOf rejects it
        // with ArgumentException.
        return result;
    }

    /**
     * Gets the optional calendars for this culture.
     */
    public Calendar2[] getOptionalCalendars() {
        // Loaded once through CultureDataLoader for this LCID and then reused. The cached array
        // itself is returned, so a caller that writes into it changes what later calls see.
        if (optionalCalendars == null)
            optionalCalendars = CultureDataLoader.getHandlerChain(getLcid());
        return optionalCalendars;
    }

    /**
     * Gets the text information for this culture.
     */
    public TextInfo getTextInfo() {
        if (textInfo == null) {
            int lcid = getLcid();
            TextInfo.Data data = textInfoData.get(lcid);

            // A missing row raises NullPointerException naming the culture, rather than producing
            // a TextInfo with no data.
            if (data == null) {
                throw new NullPointerException("textInfoData is null for " + getName());
            }

            // Created once with this culture as its owner and then cached; copy clones it instead
            // of sharing it.
            textInfo = new TextInfo(this, lcid, data);
        }

        return textInfo;
    }

    /**
     * Creates a new culture using the culture name.
     */
    public static CultureProvider create(String cultureName) {
        // Same as the public one-argument string constructor: the result is read-only with
        // overrides on, and each call makes a new instance, unlike getCultureByName.
        return new CultureProvider(cultureName);
    }

    private static NumberFormatInfo createDateTimeFormat(CultureProvider cultureProvider) {
        // Creates a new NumberFormatInfo for the culture's own LCID, the same call initData makes
        // with an ID that may have been remapped.
        return new NumberFormatInfo(cultureProvider.getLcid(), false);
    }

    /**
     * Gets a <see cref="NumberFormatInfo"/> that defines the culturally appropriate
     * format of displaying numbers, currency, and percentage.
     * Throws for a neutral culture unless user overrides are disabled.
     */
    public NumberFormatInfo getDateTimeFormat() {
        // A neutral culture with overrides on has no loaded formats, so asking for them throws
        // ColorProfileException. Cultures from fromJavaLocale have overrides off and pass this
        // check even when neutral.
        if (isNeutral() && useUserOverride) {
            ColorProfileException e = new ColorProfileException(
                    StringHelper.concatAll(
                            "Culture \"", this.getName(),
                                    "\" is ", "a neutral culture. It can not be used in formatting ",
                                    "and parsing and therefore cannot be set as the thread's ",
                                    "current culture."));
            throw e;
        }

        if (dateTimeFormat == null) {
            // Reached for a culture whose field was cleared through setDateTimeFormat(null) or
            // never filled, such as one made by the private constructor.
            dateTimeFormat = createDateTimeFormat(this);
        }

        return dateTimeFormat;
    }

    /** @return the name of the culture. */
    @Override
    public String toString() {
        // Returns the stored name unchanged, including any spelling the caller passed to a string
        // constructor.
        return getName();
    }

    /**
     * Two cultures are equal when they have the same LCID, name and user override setting,
     * and, unless they are neutral with user overrides, equal number and date/time formats.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass never equals a
        // CultureProvider, even with the same LCID.
        if ((object == null) || (this.getClass() != object.getClass())) {
            return false;
        }

        CultureProvider cultureProvider = (CultureProvider) object;
        // LCID and override flag are compared first, then the names through
        // StringHelper.stringEquals, all before any format object is touched.
        boolean result = (cultureProvider.getLcid() == this.getLcid()) &&
                (cultureProvider.useUserOverride == this.useUserOverride) &&
                StringHelper.stringEquals(cultureProvider.name, this.name);

        if (result) {
            // The format comparison is skipped for neutral cultures with overrides on, because
            // getDateTimeFormat would throw for them. Otherwise, both getters may build and cache
            // formats on either object as a side effect of comparing.
            if (!this.isNeutral() || !this.useUserOverride) {
                result = result &&
                        this.getDateTimeFormat().equals(cultureProvider.getDateTimeFormat()) &&
                        this.getNumberFormat().equals(cultureProvider.getNumberFormat());
            }
        }
        return result;
    }

    /** Returns a hash code for this <code>Object</code>.
     * @return this <code>Object</code>'s hash code.
     */
    @Override
    public int hashCode() {
        // Only fields that equals compares and that never change after construction are mixed
        // in, so the result stays the same after calls to the lazy getters.
        int result = getLcid();
        // For "en-US" with overrides on this gives 31 * 1033 + 1 = 32024; equal cultures share
        // LCID and flag, so they always hash alike.
        result = 31 * result + (useUserOverride ? 1 : 0);
        return result;
    }

    public CompareInfo getCompareInfo() {
        // Created on first use and cached; copy does not carry it over.
        if (compareInfo == null) {
            compareInfo = new CompareInfo(this);
        }
        return compareInfo;
    }

    protected Object copy() {
        // The private constructor skips name resolution and initData, so every field the copy
        // needs is assigned here by hand.
        CultureProvider cloned = new CultureProvider();

        cloned.lcid = this.lcid;
        cloned.neutral = this.neutral;

        // The calendar reference is shared with the original, while the optional calendar array
        // and the text info are cloned; calling those getters first loads them on the original if
        // needed.
        cloned.calendar = this.calendar;
        cloned.optionalCalendars = (Calendar2[]) this.getOptionalCalendars().clone();
        cloned.textInfo = (TextInfo) this.getTextInfo().clone();
        // Formats, the invariant flag, the Java locale cache and the compare info are not set here
        // and keep their defaults; deepClone adds the formats afterwards.
        cloned.name = this.getName();
        cloned.readOnly = this.isReadOnly();
        cloned.useUserOverride = this.useUserOverride;

        return cloned;
    }

    /**
     * Creates a deep clone of this object
     *
     * @return
     *         {@code CultureProvider}
     */
    @Override
    public Object deepClone() {
        // Formats are cloned only under the same condition equals uses, since getDateTimeFormat
        // throws for a neutral culture with overrides on. Otherwise the clone has no formats of
        // its own and builds them when asked.
        CultureProvider cloned = (CultureProvider) copy();
        if (!this.isNeutral() || !this.useUserOverride) {
            // Each format is deep-cloned, so edits to the clone's formats do not reach the
            // original; the casts rely on each deepClone returning its own type.
            cloned.setDateTimeFormat((NumberFormatInfo) this
                    .getDateTimeFormat().deepClone());
            cloned.setNumberFormat((DateTimeFormatInfo) this.getNumberFormat()
                    .deepClone());
        }

        return cloned;
    }

    /**
     * Gets a formatting object.
     * <p>
     * @param clazz is the type of object to get.
     * @return the format object, or null for other types.
     */
    @Override
    public Object getFormat(ClrType clazz) {
        Object result = null;
        // The requested type decides the getter. A NumberFormatInfo request returns
        // getDateTimeFormat, which may throw for a neutral culture; a DateTimeFormatInfo request
        // returns getNumberFormat. Any other type gives null.
        if (clazz.typeEquals(TypeConverter.getTypeInfo(NumberFormatInfo.class))) {
            result = this.getDateTimeFormat();
        }
        else if (clazz.typeEquals(TypeConverter
                .getTypeInfo(DateTimeFormatInfo.class))) {
            result = this.getNumberFormat();
        }
        return result;
    }

    /** Gets a value indicating whether or not the CultureProvider is a read-only
    object. <code>True</code> if the object is read-only, or
    <code>False</code> if it is not. */
    public boolean isReadOnly() {
        // A null value, as on an instance from the private constructor before copy sets it, counts
        // as writable.
        if (readOnly != null) {
            return readOnly.booleanValue();
        }
        return false;
    }

    /**
     * Returns a cached CultureProvider which represents the specified name.
     */
    public static CultureProvider getCultureByName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        CultureProvider result;
        synchronized (lockObject) {
            // The key is lowercased with the root locale, so "EN-US" and "en-us" hit the same
            // cache slot. On a miss, the new instance keeps the caller's spelling as its name and
            // is writable.
            result = (CultureProvider) cultureByName.get(name.toLowerCase(Locale.ROOT));
            if (result == null) {
                // Construction throws ArgumentException for an unknown or unsupported name;
                // nothing is cached then, because the puts come after it.
                result = new CultureProvider(name, false);
            }
            // Both maps are rewritten on every call, hits included, with the same instance. Two
            // names that resolve to one LCID leave cultureById holding whichever was looked up
            // last.
            cultureById.put(result.getLcid(), result);
            cultureByName.put(name.toLowerCase(Locale.ROOT), result);
        }
        return result;
    }

    /** Converts a CultureProvider to a Java locale. */
    public static Locale toJavaLocale(CultureProvider cultureProvider) {
        // A null culture gives null back without an exception.
        if (cultureProvider == null) {
            return null;
        }
        if (cultureProvider.javaLocale == null) {
            String language, country, variant;
            language = country = variant = "";

            // Find the indexes.
            int firstDash = cultureProvider.name.indexOf('-');
            // Splits on at most two dashes. "en-US" gives language "en" and country "US";
            // "sr-Latn-RS" gives language "sr", variant "Latn" and country "RS", with the middle
            // part in the variant slot. A name with no dash becomes the language alone.
            if (firstDash >= 0) {
                language = cultureProvider.name.substring(0, firstDash);
                country = cultureProvider.name.substring(firstDash + 1);
                int secondDash = country.indexOf('-');
                if (secondDash >= 0) {
                    variant = country.substring(0, secondDash);
                    country = country.substring(secondDash + 1);
                }

            }
            else {
                language = cultureProvider.name;
            }
            // Cached on the culture itself, so the split happens once per instance; the field is
            // written without holding any lock.
            cultureProvider.javaLocale = new Locale(language, country, variant);
        }
        return cultureProvider.javaLocale;
    }

    /**
     * Get a CultureProvider which represents the passed in Java locale. <p>
     */
    public static CultureProvider fromJavaLocale(Locale javaLocale) {
        // A null locale gives null back without an exception.
        if (javaLocale == null) {
            return null;
        }
        // Builds a new read-only instance with overrides off on each call, so even a neutral name
        // from a locale gets formats through initData. The stored name is the mapped one, for
        // example "he" for a locale printing as "iw".
        return new CultureProvider(false, toCultureName(javaLocale));
    }

    /**
     * Used only by copy, which assigns the fields itself; initData does not run.
     */
    private CultureProvider() {}

	public CultureProvider(int i) {
		// Read-only by default.
		this(i, true);
	}

	public CultureProvider(int lcid, boolean readOnly) {
		// nameOf runs before the supported check, so an ID missing from lcidByName fails there.
		// The isSupported check then catches IDs that are in the table but not in the supported
		// list. For example, 1033 gives the name "en-US" and then initData(1033).
		this.name = nameOf(lcid);
		this.lcid = lcid;
		this.readOnly = Boolean.valueOf(readOnly);
		if (isSupported(this.lcid))
		{
			initData(this.lcid);
		}
		else
		{
			throw new ArgumentException(
				StringHelper.format(
						"Culture ID: {0} is not a supported culture", this.lcid));
		}
	}

	public CultureProvider(String cultureName) {
		// Read-only by default.
		this(cultureName, true);
	}

	public CultureProvider(String cultureName, boolean readOnly) {
		// The name is stored before idOf validates it; if idOf throws, the object is never
		// returned to the caller.
		this.name = cultureName;
		this.readOnly = Boolean.valueOf(readOnly);
		// Resolution ignores case, so "en-us" gets LCID 1033 while keeping its own spelling as the
		// name.
		this.lcid = idOf(cultureName);
		if (isSupported(this.lcid)) {
			initData(this.lcid);
		} else
			throw new ArgumentException(StringHelper.format(
					"Culture ID: {0} is not a supported culture", this.lcid));
	}

	/**
	 * Creates a read-only culture with the given user override setting.
	 */
	CultureProvider(boolean useSuppliedValues, String cultureName) {
		// The first parameter becomes useUserOverride, and the instance is always read-only. The
		// boolean comes first so this signature differs from the public (String, boolean)
		// constructor.
		this.useUserOverride = useSuppliedValues;
		this.name = cultureName;
		this.readOnly = Boolean.TRUE;
		this.lcid = idOf(cultureName);
		if (isSupported(this.lcid)) {
			initData(this.lcid);
		}
		else {
			// Fails the same way as the other constructors, with the message built by
			// concatenation instead of StringHelper.format.
			throw new ArgumentException("Culture ID: " + this.lcid
					+ " is not a supported culture");
		}
	}

	/**
	 * Loads the calendar and, where applicable, the number and date/time formats for the culture.
	 */
	private void initData(int lcidIn) {
		// Loaded for the original ID, so a neutral culture's calendar comes from the neutral entry
		// even when its formats below come from a remapped specific ID.
		this.calendar = CultureDataLoader.getHandler(lcidIn);
		this.neutral = isNeutralId(lcidIn);
		// Only neutral cultures with overrides off are remapped. A neutral "de" (7) takes its
		// formats from whatever specific ID getSpecificLcid returns, but this.lcid stays 7, and
		// the calendar ID set at the end uses this.lcid too.
		if (this.neutral && !useUserOverride)
			lcidIn = CultureDataLoader.getSpecificLcid(lcidIn);
		// Neutral cultures with overrides on load nothing here; this is why getDateTimeFormat
		// refuses them and getNumberFormat later builds a default object for them.
		if (!this.neutral || !this.useUserOverride) {
			this.dateTimeFormat = new NumberFormatInfo(lcidIn, false);
			this.numberFormat = new DateTimeFormatInfo(false);
			// Fetches the culture data once and copies each date/time field into the new
			// DateTimeFormatInfo, the same fields getNumberFormat copies.
			CultureInfo2 ci = CultureDataLoader.getCulture(lcidIn);
			this.numberFormat.setCalendarWeekRule(ci.dateTimeData.calendarWeekRule);
			this.numberFormat.setFirstDayOfWeek(ci.dateTimeData.firstDayOfWeek);
			this.numberFormat.setEraNames(ci.dateTimeData.eraNames);
			this.numberFormat.setAbbreviatedEraNames(ci.dateTimeData.abbreviatedEraNames);
			this.numberFormat.setAbbreviatedDayNames(ci.dateTimeData.abbreviatedDayNames);
			this.numberFormat
					.setAbbreviatedMonthGenitiveNames(ci.dateTimeData.abbreviatedMonthGenitiveNames);
			this.numberFormat.setAbbreviatedMonthNames(ci.dateTimeData.abbreviatedMonthNames);
			this.numberFormat.setDayNames(ci.dateTimeData.dayNames);
			this.numberFormat.setMonthGenitiveNames(ci.dateTimeData.monthGenitiveNames);
			this.numberFormat.setMonthNames(ci.dateTimeData.monthNames);
			this.numberFormat.setShortestDayNames(ci.dateTimeData.shortestDayNames);
			this.numberFormat.setAMDesignator(ci.dateTimeData.amDesignator);
			this.numberFormat.setPMDesignator(ci.dateTimeData.pmDesignator);
			this.numberFormat.setDateSeparator(ci.dateTimeData.dateSeparator);
			this.numberFormat.setTimeSeparator(ci.dateTimeData.timeSeparator);
			this.numberFormat.setFullDateTimePattern(ci.dateTimeData.fullDateTimePattern);
			this.numberFormat.setLongDatePattern(ci.dateTimeData.longDatePattern);
			this.numberFormat.setLongTimePattern(ci.dateTimeData.longTimePattern);
			this.numberFormat.setShortDatePattern(ci.dateTimeData.shortDatePattern);
			this.numberFormat.setShortTimePattern(ci.dateTimeData.shortTimePattern);
			this.numberFormat.setRfc1123Pattern(ci.dateTimeData.rfc1123Pattern);
			this.numberFormat.setUniversalSortablePattern(ci.dateTimeData.universalSortablePattern);
			this.numberFormat.setSortableDateTimePattern(ci.dateTimeData.sortableDateTimePattern);
			this.numberFormat.setMonthDayPattern(ci.dateTimeData.monthDayPattern);
			this.numberFormat.setYearMonthPattern(ci.dateTimeData.yearMonthPattern);
			this.numberFormat.setFormatStrings(ci.dateTimeData.formatStrings);
			this.numberFormat.setFormatOverrides(ci.dateTimeData.formatOverrides);
			//Set default calendar id
			this.numberFormat.setCalendarId(this.lcid);
		}
	}

}
