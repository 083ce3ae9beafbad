/*
 * Models a culture by linking its name to an integer id through static tables, holding per-id text
 * settings, and holding format objects built from CultureDataTables. Each public constructor turns
 * a name or id into the other through these tables and rejects ids that are not on the supported
 * list. It then calls initialize, which loads the calendar converter and, unless the culture is
 * neutral with useUserOverride set, the date-time and number format objects. Getters fill the
 * remaining fields on first use and cache them on the instance. toLocale and fromLocale convert to
 * and from Java Locale values, and getCultureById keeps a locked cache of shared instances.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.CultureDataTables;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.CultureInfoData;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.lang.FormatProvider;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.lang.StringHelper;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.lang.TypeSpec;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.reflection.NumberUtil;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.threading.ThreadContext;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.DeepCloneable;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.system.exceptions.NotSupportedException2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * getService provides the FormatProvider behaviour and deepClone the DeepCloneable behaviour. The
 * instance fields hold the resolved name and id plus caches that getters fill on demand. Only the
 * two public setters replace a cache after it has been filled, and passing null to them makes the
 * matching getter rebuild it on its next call.
 */
public class CultureInfo implements FormatProvider, DeepCloneable, Cloneable {
    /**
     * Written only by getCultureById, under syncRoot, and keyed by the culture name lowercased
     * with the default locale. The invariant culture's empty name becomes the key "".
     */
    private static final HashMap culturesByName = new HashMap();
    /**
     * Cache of shared instances keyed by boxed id, filled by getCultureById under syncRoot.
     * Entries are never removed, so an instance stays here until the class is unloaded.
     */
    private static final HashMap culturesById = new HashMap();
    /**
     * Lock object for the two cache maps above; getCultureById is the only method that takes it.
     */
    private static final Object syncRoot = new Object();
    /**
     * Converter returned by CultureDataTables.getConverter for this culture's id. initialize sets
     * it, and getCultureData fills it again if it is still null.
     */
    private Calendar cultureData;
    /**
     * Stays null until getOptionalCultureData loads it. copyCulture gives each copy its own array,
     * while the elements inside are shared.
     */
    private Calendar[] optionalCultureData;
    TextInfo textInfo;
    CultureAttributes cultureAttributes;
    private String name;
    /**
     * Boolean reported by isUserOverride. It is set by the public and package constructors and
     * copied by copyCulture, and a null value, left by the private constructor, reads as false.
     */
    private Boolean userOverride;
    private boolean readOnly;
    /**
     * Separate from userOverride: initialize, getCompareInfo, equals and deepClone read this flag.
     * Only the package constructor used by fromLocale sets it to false; getCultureById passes
     * false as well, but through a constructor that leaves this field true.
     */
    private boolean useUserOverride;
    /**
     * Cached by toLocale the first time a Java Locale is requested for this culture. copyCulture
     * does not copy it, so a copy derives its Locale again from its name.
     */
    private Locale locale;
    /**
     * Filled by initialize or on the first getNumberFormat call. getService returns it for
     * DateTimeFormatInfo requests, and equals and deepClone compare or copy it.
     */
    private DateTimeFormatInfo numberFormat;
    /**
     * Starts at -1 in every constructor until the name or id has been resolved. getLcid unboxes
     * it, so it must not be null once a constructor has finished.
     */
    private Integer lcid;
    /**
     * Filled by initialize, by setCompareInfo, or lazily by getCompareInfo. getService returns it
     * for NumberFormatInfo requests.
     */
    private NumberFormatInfo compareInfo;
    /**
     * Set by initialize from isNeutralId and copied by copyCulture. isNeutralCulture does not read
     * this field; it recomputes the value from the id.
     */
    private boolean neutral;
    /**
     * The static block at the end of the class assigns this field. Because static initializers run
     * in text order, this null initializer must stay above that block, or it would overwrite the
     * invariant culture with null.
     */
    private static CultureInfo INVARIANT_CULTURE = null;
    /**
     * Case-sensitive map from culture name to id. Several names may share an id: "ns-ZA" and
     * "nso-ZA" both map to 1132. The empty name maps to 127.
     */
    private static final HashMap<String, Integer> cultureIds = new HashMap<String, Integer>();
    /**
     * Built once from the values of cultureIds, so the shared id 1132 appears in it a single time.
     * getNameById uses it as a quick test before scanning the map.
     */
    private static final HashSet<Integer> supportedIds;
    /**
     * Text settings keyed by id, filled by addTextInfo in the static block and read by
     * getTextInfo.
     */
    private static final HashMap<Integer, TextInfo.TextInfoData> textInfoTable;

    /**
     * Used only by copyCulture. It leaves name, userOverride, cultureData and compareInfo null and
     * readOnly false, and the caller must fill the fields it needs afterwards.
     */
    private CultureInfo() {
        this.textInfo = null;
        this.readOnly = false;
        this.useUserOverride = true;
        this.locale = null;
        this.numberFormat = null;
        this.lcid = Integer.valueOf(-1);
        this.neutral = true;
    }

    /**
     * Delegates with useUserOverride true. That value goes only into userOverride; the
     * useUserOverride field keeps its default of true either way.
     */
    public CultureInfo(int lcid) {
        this(lcid, true);
    }

    /**
     * Resolves the name from the id. For example, 1033 scans cultureIds and finds "en-US", then
     * initialize loads the data for 1033. The boolean parameter sets only userOverride, so the
     * format objects that initialize builds depend on whether the id is neutral.
     */
    public CultureInfo(int lcid, boolean useUserOverride) {
        this.textInfo = null;
        this.readOnly = false;
        this.useUserOverride = true;
        this.locale = null;
        this.numberFormat = null;
        this.lcid = Integer.valueOf(-1);
        this.neutral = true;
        // The name is looked up before the id is stored. A negative id throws
        // ArgumentOutOfRangeException here, and an id missing from the name table throws
        // ArgumentException, both before the supported-list check below runs.
        this.name = getNameById(lcid);
        this.lcid = Integer.valueOf(lcid);
        this.userOverride = Boolean.valueOf(useUserOverride);
        // Checks the literal list in isSupportedId. An id therefore has to pass both that list and
        // the name table before initialize runs; otherwise the ArgumentException below is thrown.
        if (isSupportedId(this.lcid)) {
            initialize(this.lcid);
            return;
        }
        throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture", new Object[]{this.lcid}));
    }

    /**
     * Delegates with useUserOverride true. As in the id constructor, that value reaches only
     * userOverride.
     */
    public CultureInfo(String name) {
        this(name, true);
    }

    /**
     * Stores the name exactly as passed while matching it case-insensitively. For example, "EN-us"
     * resolves to 1033 but keeps the name "EN-us", so equals, which compares names ordinally,
     * treats it as different from a culture named "en-US".
     */
    public CultureInfo(String name, boolean useUserOverride) {
        this.textInfo = null;
        this.readOnly = false;
        this.useUserOverride = true;
        this.locale = null;
        this.numberFormat = null;
        this.lcid = Integer.valueOf(-1);
        this.neutral = true;
        this.name = name;
        this.userOverride = Boolean.valueOf(useUserOverride);
        // null throws ArgumentNullException from getIdByName, and the empty string yields 127, the
        // invariant id. Unknown names throw before the supported-list check is reached.
        this.lcid = Integer.valueOf(getIdByName(name));
        if (isSupportedId(this.lcid)) {
            initialize(this.lcid);
            return;
        }
        throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture", new Object[]{this.lcid}));
    }

    /**
     * Called by fromLocale with b false. This is the only constructor that stores its flag in
     * useUserOverride, which lets a neutral culture such as "de" get format data from initialize.
     * userOverride is set to true here regardless of b.
     */
    CultureInfo(boolean b, String name) {
        this.textInfo = null;
        this.readOnly = false;
        this.useUserOverride = true;
        this.locale = null;
        this.numberFormat = null;
        this.lcid = Integer.valueOf(-1);
        this.neutral = true;
        // Overwrites the default of true set just above. initialize reads this field, so this
        // assignment must come before the initialize call.
        this.useUserOverride = b;
        this.name = name;
        this.userOverride = Boolean.valueOf(true);
        this.lcid = Integer.valueOf(getIdByName(name));
        if (isSupportedId(this.lcid)) {
            initialize(this.lcid);
            return;
        }
        throw new ArgumentException("Culture ID: " + this.lcid + " is not a supported culture");
    }

    /**
     * Loads the converter and records whether the id is neutral. Format objects are built unless
     * the culture is neutral with useUserOverride set; in that case the format fields stay null,
     * getNumberFormat later builds an object holding only the id, and getCompareInfo throws.
     */
    private void initialize(int lcid) {
        this.cultureData = CultureDataTables.getConverter(lcid);
        this.neutral = isNeutralId(lcid);
        // A neutral culture without the override reads its data under the id returned by
        // lcidToAlternate. Only the local parameter changes, so this.lcid and the name keep the
        // neutral values.
        if (this.neutral && !this.useUserOverride) {
            lcid = CultureDataTables.lcidToAlternate(lcid);
        }
        // Decides whether format objects are built now. new CultureInfo(1033) is not neutral and
        // gets them. fromLocale on a "de" Locale gives id 7, neutral with useUserOverride false,
        // and also gets them. new CultureInfo("de") is neutral with useUserOverride true and is
        // skipped.
        if (!this.neutral || !this.useUserOverride) {
            // Both objects are built with the possibly substituted id and then filled field by
            // field from the table record for that id. Each setter copies one value from
            // cultureInfoData.data, and adding a field to the format object needs a matching line
            // here and in getNumberFormat.
            this.compareInfo = new NumberFormatInfo(lcid, false);
            this.numberFormat = new DateTimeFormatInfo(false);
            final CultureInfoData cultureInfoData = CultureDataTables.getCultureInfoData(lcid);
            this.numberFormat.setAmDesignator(cultureInfoData.data.amDesignator);
            this.numberFormat.setDateSeparator(cultureInfoData.data.dateSeparator);
            this.numberFormat.setMonthDayPattern(cultureInfoData.data.monthDayPattern);
            this.numberFormat.setYearMonthPattern(cultureInfoData.data.yearMonthPattern);
            this.numberFormat.setAbbreviatedDayNames(cultureInfoData.data.abbreviatedDayNames);
            this.numberFormat.setDayNames(cultureInfoData.data.dayNames);
            this.numberFormat.setFullDateTimePattern(cultureInfoData.data.fullDateTimePattern);
            this.numberFormat.setPmDesignator(cultureInfoData.data.pmDesignator);
            this.numberFormat.setAbbreviatedMonthNames(cultureInfoData.data.abbreviatedMonthNames);
            this.numberFormat.setMonthNames(cultureInfoData.data.monthNames);
            this.numberFormat.setLongDatePattern(cultureInfoData.data.longDatePattern);
            this.numberFormat.setShortestDayNames(cultureInfoData.data.shortestDayNames);
            this.numberFormat.setAbbreviatedMonthGenitiveNames(cultureInfoData.data.abbreviatedMonthGenitiveNames);
            this.numberFormat.setLongTimePattern(cultureInfoData.data.longTimePattern);
            this.numberFormat.setTimeSeparator(cultureInfoData.data.timeSeparator);
            this.numberFormat.setShortDatePattern(cultureInfoData.data.shortDatePattern);
            this.numberFormat.setEraNames(cultureInfoData.data.eraNames);
            this.numberFormat.setNativeCalendarName(cultureInfoData.data.nativeCalendarName);
            this.numberFormat.setMonthGenitiveNames(cultureInfoData.data.monthGenitiveNames);
            this.numberFormat.setAllLongDatePatterns(cultureInfoData.data.allLongDatePatterns);
            this.numberFormat.setShortTimePattern(cultureInfoData.data.shortTimePattern);
            this.numberFormat.setAllYearMonthPatterns(cultureInfoData.data.allYearMonthPatterns);
            this.numberFormat.setAllShortDatePatterns(cultureInfoData.data.allShortDatePatterns);
            this.numberFormat.setAllLongTimePatterns(cultureInfoData.data.allLongTimePatterns);
            this.numberFormat.setAllShortTimePatterns(cultureInfoData.data.allShortTimePatterns);
            this.numberFormat.setCalendarWeekRule(cultureInfoData.data.calendarWeekRule);
            this.numberFormat.setAbbreviatedEraNames(cultureInfoData.data.abbreviatedEraNames);
            // Uses this.lcid, not the local parameter. For the "de" example, the format object
            // reports 7 even though its values came from the alternate id.
            this.numberFormat.setLcid(this.lcid.intValue());
        }
    }

    /**
     * Builds and stores the text record for one id. A second call with the same id replaces the
     * earlier entry, because the table is a HashMap keyed by id.
     */
    private static void addTextInfo(int lcid, int ansiCodePage, int ebcdicCodePage, int macCodePage, int oemCodePage, char listSeparator, boolean rightToLeft) {
        final TextInfo.TextInfoData textInfoData = new TextInfo.TextInfoData(ansiCodePage, ebcdicCodePage, macCodePage, oemCodePage, listSeparator);
        CultureInfo.textInfoTable.put(lcid, textInfoData);
    }

    /**
     * Reverse lookup by scanning cultureIds for the first entry whose value equals the id. For
     * 1132, two names match, and which one is returned depends on HashMap iteration order. For 127
     * the result is the empty name.
     */
    private static String getNameById(int lcid) {
        if (lcid < 0) {
            throw new ArgumentOutOfRangeException("Positive number required");
        }
        // The set lookup rejects unknown ids before the scan. Both unknown ids and ids that the
        // scan cannot match fall through to the ArgumentException below.
        if (CultureInfo.supportedIds.contains(lcid)) {
            for (Map.Entry<String, Integer> id : CultureInfo.cultureIds.entrySet()) {
                if (id.getValue().intValue() == lcid) {
                    return (String) id.getKey();
                }
            }
        }
        throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture", new Object[]{Integer.valueOf(lcid)}));
    }

    /**
     * Resolves a name to its id. null throws ArgumentNullException and "" returns 127. Otherwise
     * an exact lookup is tried before a case-insensitive scan, so "de-de" finds "de-DE" and
     * returns 1031. A name with no match throws ArgumentException.
     */
    private static int getIdByName(final String s) {
        if (s == null) {
            throw new ArgumentNullException("name");
        }
        if (s.length() == 0) {
            return 127;
        }
        Integer id = CultureInfo.cultureIds.get(s);
        if (id == null) {
            // The scan keeps going after a match, so the last matching key wins. With the current
            // table, no two keys differ only in case, so at most one key can match.
            for (final String next : CultureInfo.cultureIds.keySet()) {
                if (next.equalsIgnoreCase(s)) {
                    id = CultureInfo.cultureIds.get(next);
                }
            }
        }
        if (id == null) {
            throw new ArgumentException(StringHelper.format("Culture Name: {0} is not a supported culture", new Object[]{s}));
        }
        return id;
    }

    /**
     * initialize already sets this field. The null check covers instances whose field was never
     * filled, such as a copy made from a source that had none.
     */
    public Calendar getCultureData() {
        if (this.cultureData == null) {
            this.cultureData = CultureDataTables.getConverter(getLcid());
        }
        return this.cultureData;
    }

    /**
     * Returns the culture held by the calling thread's ThreadContext, so results differ between
     * threads.
     */
    public static CultureInfo getCurrentCulture() {
        return ThreadContext.current().getCurrentCulture();
    }

    /**
     * Returns the one instance the static block builds for id 127, with readOnly set to true. It
     * is shared by all callers, so callers should not change it through the setters.
     */
    public static CultureInfo getInvariantCulture() {
        return CultureInfo.INVARIANT_CULTURE;
    }

    /**
     * Reads the calling thread's UI culture from ThreadContext, in the same way as
     * getCurrentCulture.
     */
    public static CultureInfo getCurrentUICulture() {
        return ThreadContext.current().getCurrentUICulture();
    }

    /**
     * Returns the cached object when initialize or setNumberFormat has filled it. Otherwise it
     * builds one now and caches it. A neutral culture gets an object carrying only its id: new
     * CultureInfo("de") produces a format object whose id is 7 and whose other values come from
     * the DateTimeFormatInfo no-argument constructor.
     */
    public DateTimeFormatInfo getNumberFormat() {
        if (this.numberFormat != null) {
            return this.numberFormat;
        }
        final int lcid = getLcid();
        // Uses the no-argument constructor, whereas initialize passes false. The table values
        // below are copied only when the culture is not neutral and its id is on the supported
        // list.
        final DateTimeFormatInfo numberFormat = new DateTimeFormatInfo();
        if (!isNeutralCulture() && isSupportedId(getLcid())) {
            final CultureInfoData cultureInfoData = CultureDataTables.getCultureInfoData(lcid);
            numberFormat.setAmDesignator(cultureInfoData.data.amDesignator);
            numberFormat.setDateSeparator(cultureInfoData.data.dateSeparator);
            numberFormat.setMonthDayPattern(cultureInfoData.data.monthDayPattern);
            numberFormat.setYearMonthPattern(cultureInfoData.data.yearMonthPattern);
            numberFormat.setAbbreviatedDayNames(cultureInfoData.data.abbreviatedDayNames);
            numberFormat.setDayNames(cultureInfoData.data.dayNames);
            numberFormat.setFullDateTimePattern(cultureInfoData.data.fullDateTimePattern);
            numberFormat.setPmDesignator(cultureInfoData.data.pmDesignator);
            numberFormat.setAbbreviatedMonthNames(cultureInfoData.data.abbreviatedMonthNames);
            numberFormat.setMonthNames(cultureInfoData.data.monthNames);
            numberFormat.setLongDatePattern(cultureInfoData.data.longDatePattern);
            numberFormat.setShortestDayNames(cultureInfoData.data.shortestDayNames);
            numberFormat.setAbbreviatedMonthGenitiveNames(cultureInfoData.data.abbreviatedMonthGenitiveNames);
            numberFormat.setLongTimePattern(cultureInfoData.data.longTimePattern);
            numberFormat.setTimeSeparator(cultureInfoData.data.timeSeparator);
            numberFormat.setShortDatePattern(cultureInfoData.data.shortDatePattern);
            numberFormat.setEraNames(cultureInfoData.data.eraNames);
            numberFormat.setNativeCalendarName(cultureInfoData.data.nativeCalendarName);
            numberFormat.setMonthGenitiveNames(cultureInfoData.data.monthGenitiveNames);
            numberFormat.setAllLongDatePatterns(cultureInfoData.data.allLongDatePatterns);
            numberFormat.setShortTimePattern(cultureInfoData.data.shortTimePattern);
            numberFormat.setAllYearMonthPatterns(cultureInfoData.data.allYearMonthPatterns);
            numberFormat.setAllShortDatePatterns(cultureInfoData.data.allShortDatePatterns);
            numberFormat.setAllLongTimePatterns(cultureInfoData.data.allLongTimePatterns);
            numberFormat.setAllShortTimePatterns(cultureInfoData.data.allShortTimePatterns);
            numberFormat.setCalendarWeekRule(cultureInfoData.data.calendarWeekRule);
            numberFormat.setAbbreviatedEraNames(cultureInfoData.data.abbreviatedEraNames);
        }
        numberFormat.setLcid(lcid);
        // Caches the result, so a second call returns the same object until setNumberFormat
        // replaces it.
        return this.numberFormat = numberFormat;
    }

    /**
     * Linear scan of a literal id list, run once per constructor call and once for each table
     * entry in getCultures. The list has to contain an id for any constructor to accept it.
     */
    private static boolean isSupportedId(final int n) {
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 47, 54, 55, 56, 57, 62, 63, 64, 65, 67, 68, 70, 71, 73, 74, 75, 78, 79, 80, 86, 87, 90, 101, 127, 1025, 1026, 1027, 1028, 1029, 1030, 1031, 1032, 1033, 1034, 1035, 1036, 1037, 1038, 1039, 1040, 1041, 1042, 1043, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051, 1052, 1053, 1054, 1055, 1056, 1057, 1058, 1059, 1060, 1061, 1062, 1063, 1064, 1065, 1066, 1067, 1068, 1069, 1070, 1071, 1074, 1076, 1077, 1078, 1079, 1080, 1081, 1082, 1083, 1086, 1087, 1088, 1089, 1090, 1091, 1092, 1093, 1094, 1095, 1096, 1097, 1098, 1099, 1100, 1101, 1102, 1103, 1104, 1105, 1106, 1107, 1108, 1110, 1111, 1114, 1115, 1117, 1118, 1121, 1122, 1123, 1124, 1125, 1128, 1130, 1131, 1132, 1133, 1134, 1135, 1136, 1144, 1146, 1148, 1150, 1152, 1153, 1154, 1155, 1156, 1157, 1158, 1159, 1160, 1164, 1169, 2049, 2052, 2055, 2057, 2058, 2060, 2064, 2067, 2068, 2070, 2074, 2077, 2092, 2094, 2107, 2108, 2110, 2115, 2117, 2128, 2141, 2143, 2155, 3073, 3076, 3079, 3081, 3082, 3084, 3098, 3131, 3179, 4097, 4100, 4103, 4105, 4106, 4108, 4122, 4155, 5121, 5124, 5127, 5129, 5130, 5132, 5146, 5179, 6145, 6153, 6154, 6156, 6170, 6203, 7169, 7177, 7178, 7194, 7227, 8193, 8201, 8202, 8218, 8251, 9217, 9225, 9226, 9242, 9275, 10241, 10249, 10250, 10266, 11265, 11273, 11274, 11290, 12289, 12297, 12298, 12314, 13313, 13321, 13322, 14337, 14346, 15361, 15370, 16385, 16393, 16394, 17417, 17418, 18441, 18442, 19466, 20490, 21514, 31748, 31770}) {
            if (n == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the cached format object that getNumberFormat, getService, equals and deepClone
     * use. Passing null makes getNumberFormat rebuild the object on its next call.
     */
    public void setNumberFormat(final DateTimeFormatInfo numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * Replaces the cached object that getCompareInfo returns. Passing null makes getCompareInfo
     * rebuild it through createCompareInfo with the culture's own id.
     */
    public void setCompareInfo(final NumberFormatInfo compareInfo) {
        this.compareInfo = compareInfo;
    }

    /**
     * Builds the Locale through toLocale and names it in English. For "en-US" this gives "English
     * (United States)". A neutral culture such as "de" has no country and yields "German ()".
     */
    public String getDisplayName() {
        final Locale locale = toLocale(this);
        return locale.getDisplayLanguage(Locale.ENGLISH) + " (" + locale.getDisplayCountry(Locale.ENGLISH) + ")";
    }

    /**
     * Linear scan of the ids treated as neutral. The invariant id 127 is not in the list, so the
     * invariant culture counts as specific and initialize builds its format objects.
     */
    private boolean isNeutralId(final int n) {
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 47, 54, 55, 56, 57, 62, 63, 64, 65, 67, 68, 70, 71, 73, 74, 75, 78, 79, 80, 86, 87, 90, 101, 31748, 31770}) {
            if (n == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the result from the id on each call, so it agrees with initialize's decision for
     * the same id even on instances whose neutral field was never set.
     */
    public boolean isNeutralCulture() {
        return this.isNeutralId(getLcid());
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Unboxes the id field. It would throw NullPointerException if the field were null, which no
     * constructor leaves it as.
     */
    public int getLcid() {
        return this.lcid;
    }

    public String getName() {
        return this.name;
    }

    // Maps Java locale names that differ from the culture names in the table.
    private static String toCultureName(final Locale locale) {
        // Lowercasing with Locale.ROOT makes the comparisons below independent of the default
        // locale. For example, a Locale built from "iw" and "IL" prints as "iw_IL", which becomes
        // "iw_il" here and maps to "he-IL".
        final String lowerCase = locale.toString().toLowerCase(Locale.ROOT);
        String s;
        // Each branch returns a name present in cultureIds for a Java locale string that would not
        // otherwise match. The tests run in order, and the first match decides the result.
        if (lowerCase.equals("ar_sd")) {
            s = "ar";
        } else if (lowerCase.equals("el_cy")) {
            s = "el";
        } else if (lowerCase.equals("en_mt")) {
            s = "en";
        } else if (lowerCase.equals("ga")) {
            s = "ga-IE";
        } else if (lowerCase.equals("iw")) {
            s = "he";
        } else if (lowerCase.equals("iw_il")) {
            s = "he-IL";
        } else if (lowerCase.equals("in")) {
            s = "id";
        } else if (lowerCase.equals("in_id")) {
            s = "id-ID";
        } else if (lowerCase.equals("ja_jp_jp")) {
            s = "ja-JP";
        } else if (lowerCase.equals("ja_jp_jp_#u-ca-japanese")) {
            s = "ja-JP";
        } else if (lowerCase.equals("mt")) {
            s = "mt-MT";
        } else if (lowerCase.equals("no_no") || lowerCase.equals("no_no_ny")) {
            s = "no";
        } else if (lowerCase.equals("sh") || lowerCase.equals("sh_yu") || lowerCase.equals("sr__#latn") || lowerCase.equals("sr_yu")) {
            s = "sr";
        } else if (lowerCase.equals("sr_ba_#latn")) {
            s = "sr-Latn-BA";
        } else if (lowerCase.equals("sr_me_#latn")) {
            s = "sr-Latn-ME";
        } else if (lowerCase.equals("sr_rs_#latn")) {
            s = "sr-Latn-RS";
        } else if (lowerCase.equals("th_th_th") || lowerCase.equals("th_th_th_#u-nu-thai")) {
            s = "th-TH";
        } else if (lowerCase.equals("zh")) {
            s = "zh-CN";
        } else {
            // The fallback keeps the original letter case and only swaps underscores for hyphens.
            // A Locale for "en" and "US" becomes "en-US". Names that are not in the table then
            // fail in the constructor with ArgumentException.
            s = locale.toString().replace('_', '-');
        }
        return s;
    }

    /**
     * Like getDisplayName but localized in the culture's own Locale, and with no space before the
     * opening parenthesis.
     */
    public String getNativeName() {
        final Locale locale = toLocale(this);
        return locale.getDisplayLanguage(locale) + "(" + locale.getDisplayCountry(locale) + ")";
    }

    /**
     * Loads the converter array for this culture's id on first use and keeps it for later calls.
     */
    public Calendar[] getOptionalCultureData() {
        if (this.optionalCultureData == null) {
            this.optionalCultureData = CultureDataTables.getConverters(getLcid());
        }
        return this.optionalCultureData;
    }

    /**
     * Builds a new instance on each call through the id constructor, so the result has
     * useUserOverride true. When lcidToNeutral returns a neutral id, calling getCompareInfo on the
     * parent throws.
     */
    public CultureInfo getParentCulture() {
        return new CultureInfo(CultureDataTables.lcidToNeutral(getLcid()));
    }

    /**
     * Looks up the text record by id on first use and caches the built TextInfo. An id with no
     * entry in textInfoTable throws NullPointerException naming the culture, and copyCulture
     * passes that exception on because it calls this method.
     */
    public TextInfo getTextInfo() {
        if (this.textInfo == null) {
            final int lcid = this.getLcid();
            final TextInfo.TextInfoData textInfoData = CultureInfo.textInfoTable.get(lcid);
            if (textInfoData == null) {
                throw new NullPointerException("textInfoData is null for " + this.getName());
            }
            this.textInfo = new TextInfo(this, lcid, textInfoData);
        }
        return this.textInfo;
    }

    /**
     * Builds one new culture for each name-table entry whose id passes isSupportedId. The order
     * follows HashMap iteration, and 1132 yields two cultures, one per name. The array argument is
     * not read.
     */
    public static CultureInfo[] getCultures(final CultureInfo[] array) {
        final ArrayList list = new ArrayList();
        for (final Map.Entry<String, Integer> entry : CultureInfo.cultureIds.entrySet()) {
            if (isSupportedId(entry.getValue())) {
                // Passes false only for the empty invariant name. That value reaches userOverride
                // alone, so the resulting invariant copy reports false from isUserOverride.
                list.add(new CultureInfo(entry.getKey(), !entry.getKey().equals("")));
            }
        }
        return (CultureInfo[]) list.toArray(new CultureInfo[list.size()]);
    }

    /**
     * Uses the culture's own id. initialize may use an alternate id instead, but this path runs
     * only when compareInfo is still null, for example after setCompareInfo(null) or on a copy
     * from copyCulture.
     */
    private static NumberFormatInfo createCompareInfo(final CultureInfo cultureInfo) {
        return new NumberFormatInfo(cultureInfo.getLcid(), false);
    }

    /**
     * Throws for a neutral culture that keeps useUserOverride true, because initialize built no
     * data for it. Neutral cultures from fromLocale pass this check because their flag is false.
     */
    public NumberFormatInfo getCompareInfo() {
        if (this.isNeutralCulture() && this.useUserOverride) {
            throw new NotSupportedException2(StringHelper.concatStrings(new String[]{"Culture \"", this.getName(), "\" is ", "a neutral culture. It can not be used in formatting ", "and parsing and therefore cannot be set as the thread's ", "current culture."}));
        }
        if (this.compareInfo == null) {
            this.compareInfo = createCompareInfo(this);
        }
        return this.compareInfo;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Equal cultures share the id, the useUserOverride flag and the exact name. When format data
     * exists, the compare and format objects must be equal too. For example, a culture named
     * "EN-us" and one named "en-US" are both 1033, but they differ by name.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final CultureInfo cultureInfo = (CultureInfo) o;
        boolean b = cultureInfo.getLcid() == this.getLcid() && cultureInfo.useUserOverride == this.useUserOverride && StringHelper.equalsOrdinal(cultureInfo.name, this.name);
        // The format objects are compared only in the same case where getCompareInfo does not
        // throw. Without this check, comparing two neutral cultures with useUserOverride set would
        // raise NotSupportedException2 instead of returning true.
        if (b && (!this.isNeutralCulture() || !this.useUserOverride)) {
            b = (this.getCompareInfo().equals(cultureInfo.getCompareInfo()) && this.getNumberFormat().equals(cultureInfo.getNumberFormat()));
        }
        return b;
    }

    /**
     * Mixes only the fields that equals always compares, so equal objects get equal hashes. For
     * "en-US", override true and id 1033, the result is ("en-US".hashCode() * 31 + 1) * 31 + 1033,
     * with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int hashCode = (this.name != null) ? this.name.hashCode() : 0;
        hashCode = 31 * hashCode + (this.useUserOverride ? 1 : 0);
        hashCode = 31 * hashCode + ((this.lcid != null) ? this.lcid.hashCode() : 0);
        return hashCode;
    }

    /**
     * Created on first call with this culture as its owner and returned unchanged afterwards.
     * copyCulture does not copy it, so a copy makes its own.
     */
    public CultureAttributes getCultureAttributes() {
        if (this.cultureAttributes == null) {
            this.cultureAttributes = new CultureAttributes(this);
        }
        return this.cultureAttributes;
    }

    /**
     * Copies the identity fields and the flags and shares the converter object. It clones the
     * optional converter array and the TextInfo, and leaves the format objects null. The copy also
     * starts with readOnly false, so copying the invariant culture gives a writable instance.
     */
    protected Object copyCulture() {
        final CultureInfo cultureInfo = new CultureInfo();
        cultureInfo.lcid = this.lcid;
        cultureInfo.neutral = this.neutral;
        cultureInfo.cultureData = this.cultureData;
        // Calling the getters here fills the source's caches as a side effect. The copy gets its
        // own array and TextInfo, so changes to one do not reach the other instance.
        cultureInfo.optionalCultureData = this.getOptionalCultureData().clone();
        cultureInfo.textInfo = (TextInfo) this.getTextInfo().clone();
        cultureInfo.name = this.getName();
        cultureInfo.userOverride = this.isUserOverride();
        cultureInfo.useUserOverride = this.useUserOverride;
        return cultureInfo;
    }

    @Override
    public Object deepClone() {
        final CultureInfo cultureInfo = (CultureInfo) this.copyCulture();
        if (!this.isNeutralCulture() || !this.useUserOverride) {
            cultureInfo.setCompareInfo((NumberFormatInfo) this.getCompareInfo().deepClone());
            cultureInfo.setNumberFormat((DateTimeFormatInfo) this.getNumberFormat().deepClone());
        }
        return cultureInfo;
    }

    /**
     * Returns the compare object for a NumberFormatInfo request and the format object for a
     * DateTimeFormatInfo request. Other types get null. A request for NumberFormatInfo on a
     * neutral culture with useUserOverride set throws through getCompareInfo.
     */
    @Override
    public Object getService(final TypeSpec typeSpec) {
        Object o = null;
        if (typeSpec.isSameType(NumberUtil.getTypeInfo(NumberFormatInfo.class))) {
            o = this.getCompareInfo();
        } else if (typeSpec.isSameType(NumberUtil.getTypeInfo(DateTimeFormatInfo.class))) {
            o = this.getNumberFormat();
        }
        return o;
    }

    /**
     * Unboxes userOverride and treats null as false. That null value only occurs on instances made
     * by the private constructor that never had the field copied in.
     */
    public boolean isUserOverride() {
        if (this.userOverride != null) {
            return this.userOverride;
        }
        return false;
    }

    /**
     * Returns the cached instance for the id or builds one under the lock. The new instance goes
     * through the id constructor with false, so only userOverride is false. Unsupported or
     * negative ids throw, and nothing is added to the cache in that case.
     */
    public static CultureInfo getCultureById(final int n) {
        synchronized (CultureInfo.syncRoot) {
            CultureInfo cultureInfo = (CultureInfo) CultureInfo.culturesById.get(Integer.valueOf(n));
            if (cultureInfo == null) {
                cultureInfo = new CultureInfo(n, false);
            }
            // Runs on both cache hits and misses. On a hit it stores the same instance again, and
            // the name map is refreshed with it as well.
            CultureInfo.culturesById.put(n, cultureInfo);
            // Keys by the lowercased name. The invariant culture's empty name gives the key "",
            // and a name shared by no other id has one entry.
            CultureInfo.culturesByName.put(cultureInfo.getName().toLowerCase(), cultureInfo);
            return cultureInfo;
        }
    }

    // Splits "language-variant-country" or "language-country" into a Java locale.
    public static Locale toLocale(final CultureInfo cultureInfo) {
        // A null culture yields null. Otherwise the Locale is built once from the name and cached
        // on the culture, and later calls return the cached value.
        if (cultureInfo == null) {
            return null;
        }
        if (cultureInfo.locale == null) {
            String language = "";
            String country = "";
            String variant = "";
            // Splits at the first hyphen (char 45). With no hyphen, the whole name becomes the
            // language, so "de" and the empty invariant name give Locales with an empty country.
            final int index = cultureInfo.name.indexOf(45);
            if (index >= 0) {
                language = cultureInfo.name.substring(0, index);
                country = cultureInfo.name.substring(index + 1);
                // A second hyphen moves the middle part into the variant. "sr-Latn-RS" becomes
                // language "sr", variant "Latn" and country "RS", while "en-029" stays language
                // "en" with country "029".
                final int index2 = country.indexOf(45);
                if (index2 >= 0) {
                    variant = country.substring(0, index2);
                    country = country.substring(index2 + 1);
                }
            } else {
                language = cultureInfo.name;
            }
            cultureInfo.locale = new Locale(language, country, variant);
        }
        return cultureInfo.locale;
    }

    /**
     * Returns null for null input. Otherwise it maps the Locale to a table name and builds a new
     * culture with useUserOverride false, so neutral names such as "de" still get format data and
     * a usable getCompareInfo.
     */
    public static CultureInfo fromLocale(final Locale locale) {
        if (locale == null) {
            return null;
        }
        return new CultureInfo(false, toCultureName(locale));
    }

    static {
        // The static initializer must fill cultureIds first, then supportedIds, then
        // textInfoTable. Only after that may it build the invariant culture, because the
        // constructor reads all three: getNameById(127) finds "" and initialize loads the format
        // data for 127.
        cultureIds.put("", 127);
        cultureIds.put("af", 54);
        cultureIds.put("af-ZA", 1078);
        cultureIds.put("am-ET", 1118);
        cultureIds.put("ar", 1);
        cultureIds.put("ar-AE", 14337);
        cultureIds.put("ar-BH", 15361);
        cultureIds.put("ar-DZ", 5121);
        cultureIds.put("ar-EG", 3073);
        cultureIds.put("ar-IQ", 2049);
        cultureIds.put("ar-JO", 11265);
        cultureIds.put("ar-KW", 13313);
        cultureIds.put("ar-LB", 12289);
        cultureIds.put("ar-LY", 4097);
        cultureIds.put("ar-MA", 6145);
        cultureIds.put("arn-CL", 1146);
        cultureIds.put("ar-OM", 8193);
        cultureIds.put("ar-QA", 16385);
        cultureIds.put("ar-SA", 1025);
        cultureIds.put("ar-SY", 10241);
        cultureIds.put("ar-TN", 7169);
        cultureIds.put("ar-YE", 9217);
        cultureIds.put("as-IN", 1101);
        cultureIds.put("az", 44);
        cultureIds.put("az-Cyrl-AZ", 2092);
        cultureIds.put("az-Latn-AZ", 1068);
        cultureIds.put("ba-RU", 1133);
        cultureIds.put("be", 35);
        cultureIds.put("be-BY", 1059);
        cultureIds.put("bg", 2);
        cultureIds.put("bg-BG", 1026);
        cultureIds.put("bn-BD", 2117);
        cultureIds.put("bn-IN", 1093);
        cultureIds.put("bo-CN", 1105);
        cultureIds.put("br-FR", 1150);
        cultureIds.put("bs-Cyrl-BA", 8218);
        cultureIds.put("bs-Latn-BA", 5146);
        cultureIds.put("ca", 3);
        cultureIds.put("ca-ES", 1027);
        cultureIds.put("co-FR", 1155);
        cultureIds.put("cs", 5);
        cultureIds.put("cs-CZ", 1029);
        cultureIds.put("cy-GB", 1106);
        cultureIds.put("da", 6);
        cultureIds.put("da-DK", 1030);
        cultureIds.put("de", 7);
        cultureIds.put("de-AT", 3079);
        cultureIds.put("de-CH", 2055);
        cultureIds.put("de-DE", 1031);
        cultureIds.put("de-LI", 5127);
        cultureIds.put("de-LU", 4103);
        cultureIds.put("dsb-DE", 2094);
        cultureIds.put("dv", 101);
        cultureIds.put("dv-MV", 1125);
        cultureIds.put("el", 8);
        cultureIds.put("el-GR", 1032);
        cultureIds.put("en", 9);
        cultureIds.put("en-029", 9225);
        cultureIds.put("en-AU", 3081);
        cultureIds.put("en-BZ", 10249);
        cultureIds.put("en-CA", 4105);
        cultureIds.put("en-GB", 2057);
        cultureIds.put("en-IE", 6153);
        cultureIds.put("en-IN", 16393);
        cultureIds.put("en-JM", 8201);
        cultureIds.put("en-MY", 17417);
        cultureIds.put("en-NZ", 5129);
        cultureIds.put("en-PH", 13321);
        cultureIds.put("en-SG", 18441);
        cultureIds.put("en-TT", 11273);
        cultureIds.put("en-US", 1033);
        cultureIds.put("en-ZA", 7177);
        cultureIds.put("en-ZW", 12297);
        cultureIds.put("es", 10);
        cultureIds.put("es-AR", 11274);
        cultureIds.put("es-BO", 16394);
        cultureIds.put("es-CL", 13322);
        cultureIds.put("es-CO", 9226);
        cultureIds.put("es-CR", 5130);
        cultureIds.put("es-DO", 7178);
        cultureIds.put("es-EC", 12298);
        cultureIds.put("es-ES", 3082);
        cultureIds.put("es-GT", 4106);
        cultureIds.put("es-HN", 18442);
        cultureIds.put("es-MX", 2058);
        cultureIds.put("es-NI", 19466);
        cultureIds.put("es-PA", 6154);
        cultureIds.put("es-PE", 10250);
        cultureIds.put("es-PR", 20490);
        cultureIds.put("es-PY", 15370);
        cultureIds.put("es-SV", 17418);
        cultureIds.put("es-US", 21514);
        cultureIds.put("es-UY", 14346);
        cultureIds.put("es-VE", 8202);
        cultureIds.put("et", 37);
        cultureIds.put("et-EE", 1061);
        cultureIds.put("eu", 45);
        cultureIds.put("eu-ES", 1069);
        cultureIds.put("fa", 41);
        cultureIds.put("fa-IR", 1065);
        cultureIds.put("fi", 11);
        cultureIds.put("fi-FI", 1035);
        cultureIds.put("fil-PH", 1124);
        cultureIds.put("fo", 56);
        cultureIds.put("fo-FO", 1080);
        cultureIds.put("fr", 12);
        cultureIds.put("fr-BE", 2060);
        cultureIds.put("fr-CA", 3084);
        cultureIds.put("fr-CH", 4108);
        cultureIds.put("fr-FR", 1036);
        cultureIds.put("fr-LU", 5132);
        cultureIds.put("fr-MC", 6156);
        cultureIds.put("fy-NL", 1122);
        cultureIds.put("ga-IE", 2108);
        cultureIds.put("gd-GB", 1169);
        cultureIds.put("gl", 86);
        cultureIds.put("gl-ES", 1110);
        cultureIds.put("gsw-FR", 1156);
        cultureIds.put("gu", 71);
        cultureIds.put("gu-IN", 1095);
        cultureIds.put("ha-Latn-NG", 1128);
        cultureIds.put("he", 13);
        cultureIds.put("he-IL", 1037);
        cultureIds.put("hi", 57);
        cultureIds.put("hi-IN", 1081);
        cultureIds.put("hr", 26);
        cultureIds.put("hr-BA", 4122);
        cultureIds.put("hr-HR", 1050);
        cultureIds.put("hsb-DE", 1070);
        cultureIds.put("hu", 14);
        cultureIds.put("hu-HU", 1038);
        cultureIds.put("hy", 43);
        cultureIds.put("hy-AM", 1067);
        cultureIds.put("id", 33);
        cultureIds.put("id-ID", 1057);
        cultureIds.put("ig-NG", 1136);
        cultureIds.put("ii-CN", 1144);
        cultureIds.put("is", 15);
        cultureIds.put("is-IS", 1039);
        cultureIds.put("it", 16);
        cultureIds.put("it-CH", 2064);
        cultureIds.put("it-IT", 1040);
        cultureIds.put("iu-Cans-CA", 1117);
        cultureIds.put("iu-Latn-CA", 2141);
        cultureIds.put("ja", 17);
        cultureIds.put("ja-JP", 1041);
        cultureIds.put("ka", 55);
        cultureIds.put("ka-GE", 1079);
        cultureIds.put("kk", 63);
        cultureIds.put("kk-KZ", 1087);
        cultureIds.put("kl-GL", 1135);
        cultureIds.put("km-KH", 1107);
        cultureIds.put("kn", 75);
        cultureIds.put("kn-IN", 1099);
        cultureIds.put("ko", 18);
        cultureIds.put("kok", 87);
        cultureIds.put("kok-IN", 1111);
        cultureIds.put("ko-KR", 1042);
        cultureIds.put("ky", 64);
        cultureIds.put("ky-KG", 1088);
        cultureIds.put("lb-LU", 1134);
        cultureIds.put("lo-LA", 1108);
        cultureIds.put("lt", 39);
        cultureIds.put("lt-LT", 1063);
        cultureIds.put("lv", 38);
        cultureIds.put("lv-LV", 1062);
        cultureIds.put("mi-NZ", 1153);
        cultureIds.put("mk", 47);
        cultureIds.put("mk-MK", 1071);
        cultureIds.put("ml-IN", 1100);
        cultureIds.put("mn", 80);
        cultureIds.put("mn-MN", 1104);
        cultureIds.put("mn-Mong-CN", 2128);
        cultureIds.put("moh-CA", 1148);
        cultureIds.put("mr", 78);
        cultureIds.put("mr-IN", 1102);
        cultureIds.put("ms", 62);
        cultureIds.put("ms-BN", 2110);
        cultureIds.put("ms-MY", 1086);
        cultureIds.put("mt-MT", 1082);
        cultureIds.put("nb-NO", 1044);
        cultureIds.put("ne-NP", 1121);
        cultureIds.put("nl", 19);
        cultureIds.put("nl-BE", 2067);
        cultureIds.put("nl-NL", 1043);
        cultureIds.put("nn-NO", 2068);
        cultureIds.put("no", 20);
        cultureIds.put("ns-ZA", 1132);
        cultureIds.put("nso-ZA", 1132);
        cultureIds.put("oc-FR", 1154);
        cultureIds.put("or-IN", 1096);
        cultureIds.put("pa", 70);
        cultureIds.put("pa-IN", 1094);
        cultureIds.put("pl", 21);
        cultureIds.put("pl-PL", 1045);
        cultureIds.put("prs-AF", 1164);
        cultureIds.put("ps-AF", 1123);
        cultureIds.put("pt", 22);
        cultureIds.put("pt-BR", 1046);
        cultureIds.put("pt-PT", 2070);
        cultureIds.put("qut-GT", 1158);
        cultureIds.put("quz-BO", 1131);
        cultureIds.put("quz-EC", 2155);
        cultureIds.put("quz-PE", 3179);
        cultureIds.put("rm-CH", 1047);
        cultureIds.put("ro", 24);
        cultureIds.put("ro-RO", 1048);
        cultureIds.put("ru", 25);
        cultureIds.put("ru-RU", 1049);
        cultureIds.put("rw-RW", 1159);
        cultureIds.put("sa", 79);
        cultureIds.put("sah-RU", 1157);
        cultureIds.put("sa-IN", 1103);
        cultureIds.put("se-FI", 3131);
        cultureIds.put("se-NO", 1083);
        cultureIds.put("se-SE", 2107);
        cultureIds.put("si-LK", 1115);
        cultureIds.put("sk", 27);
        cultureIds.put("sk-SK", 1051);
        cultureIds.put("sl", 36);
        cultureIds.put("sl-SI", 1060);
        cultureIds.put("sma-NO", 6203);
        cultureIds.put("sma-SE", 7227);
        cultureIds.put("smj-NO", 4155);
        cultureIds.put("smj-SE", 5179);
        cultureIds.put("smn-FI", 9275);
        cultureIds.put("sms-FI", 8251);
        cultureIds.put("sq", 28);
        cultureIds.put("sq-AL", 1052);
        cultureIds.put("sr", 31770);
        cultureIds.put("sr-Cyrl-BA", 7194);
        cultureIds.put("sr-Cyrl-CS", 3098);
        cultureIds.put("sr-Cyrl-ME", 12314);
        cultureIds.put("sr-Cyrl-RS", 10266);
        cultureIds.put("sr-Latn-BA", 6170);
        cultureIds.put("sr-Latn-CS", 2074);
        cultureIds.put("sr-Latn-ME", 11290);
        cultureIds.put("sr-Latn-RS", 9242);
        cultureIds.put("sv", 29);
        cultureIds.put("sv-FI", 2077);
        cultureIds.put("sv-SE", 1053);
        cultureIds.put("sw", 65);
        cultureIds.put("sw-KE", 1089);
        cultureIds.put("syr", 90);
        cultureIds.put("syr-SY", 1114);
        cultureIds.put("ta", 73);
        cultureIds.put("ta-IN", 1097);
        cultureIds.put("te", 74);
        cultureIds.put("te-IN", 1098);
        cultureIds.put("tg-Cyrl-TJ", 1064);
        cultureIds.put("th", 30);
        cultureIds.put("th-TH", 1054);
        cultureIds.put("tk-TM", 1090);
        cultureIds.put("tn-ZA", 1074);
        cultureIds.put("tr", 31);
        cultureIds.put("tr-TR", 1055);
        cultureIds.put("tt", 68);
        cultureIds.put("tt-RU", 1092);
        cultureIds.put("tzm-Latn-DZ", 2143);
        cultureIds.put("ug-CN", 1152);
        cultureIds.put("uk", 34);
        cultureIds.put("uk-UA", 1058);
        cultureIds.put("ur", 32);
        cultureIds.put("ur-PK", 1056);
        cultureIds.put("uz", 67);
        cultureIds.put("uz-Cyrl-UZ", 2115);
        cultureIds.put("uz-Latn-UZ", 1091);
        cultureIds.put("vi", 42);
        cultureIds.put("vi-VN", 1066);
        cultureIds.put("wo-SN", 1160);
        cultureIds.put("xh-ZA", 1076);
        cultureIds.put("yo-NG", 1130);
        cultureIds.put("zh-CHS", 4);
        cultureIds.put("zh-CHT", 31748);
        cultureIds.put("zh-CN", 2052);
        cultureIds.put("zh-HK", 3076);
        cultureIds.put("zh-MO", 5124);
        cultureIds.put("zh-SG", 4100);
        cultureIds.put("zh-TW", 1028);
        cultureIds.put("zu-ZA", 1077);
        // Built from the completed name table. Adding a name after this line would leave its id
        // out of supportedIds, and getNameById would then reject that id.
        supportedIds = new HashSet(CultureInfo.cultureIds.values());
        // Every id that the constructors accept needs a matching entry in this table, or
        // getTextInfo and copyCulture throw for that culture.
        textInfoTable = new HashMap();
        // Each call records the ANSI, EBCDIC, Mac and OEM code pages, the list separator and the
        // right-to-left flag for one id. The first entry here is for the invariant id 127.
        addTextInfo(127, 1252, 37, 10000, 437, ',', false);
        addTextInfo(54, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1078, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1118, 0, 500, 2, 1, '\u1363', false);
        addTextInfo(1, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(14337, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(15361, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(5121, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(3073, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(2049, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(11265, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(13313, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(12289, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(4097, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(6145, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(1146, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(8193, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(16385, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(1025, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(10241, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(7169, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(9217, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(1101, 0, 500, 2, 1, ',', false);
        addTextInfo(44, 1254, 20905, 10081, 857, ';', false);
        addTextInfo(2092, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1068, 1254, 20905, 10081, 857, ';', false);
        addTextInfo(1133, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(35, 1251, 500, 10007, 866, ';', false);
        addTextInfo(1059, 1251, 500, 10007, 866, ';', false);
        addTextInfo(2, 1251, 20420, 10007, 866, ';', false);
        addTextInfo(1026, 1251, 20420, 10007, 866, ';', false);
        addTextInfo(2117, 0, 500, 2, 1, ',', false);
        addTextInfo(1093, 0, 500, 2, 1, ',', false);
        addTextInfo(1105, 0, 500, 2, 1, ',', false);
        addTextInfo(1150, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(8218, 1251, 870, 10082, 855, ';', false);
        addTextInfo(5146, 1250, 870, 10082, 852, ';', false);
        addTextInfo(3, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1027, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1155, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(5, 1250, 500, 10029, 852, ';', false);
        addTextInfo(1029, 1250, 500, 10029, 852, ';', false);
        addTextInfo(1106, 1252, 20285, 10000, 850, ',', false);
        addTextInfo(6, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(1030, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(7, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(3079, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(2055, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(1031, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(5127, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(4103, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(2094, 1252, 870, 10000, 850, ';', false);
        addTextInfo(101, 0, 500, 2, 1, '\u060c', true);
        addTextInfo(1125, 0, 500, 2, 1, '\u060c', true);
        addTextInfo(8, 1253, 20273, 10006, 737, ';', false);
        addTextInfo(1032, 1253, 20273, 10006, 737, ';', false);
        addTextInfo(9, 1252, 37, 10000, 437, ',', false);
        addTextInfo(9225, 1252, 500, 10000, 850, ',', false);
        addTextInfo(3081, 1252, 500, 10000, 850, ',', false);
        addTextInfo(10249, 1252, 500, 10000, 850, ';', false);
        addTextInfo(4105, 1252, 37, 10000, 850, ',', false);
        addTextInfo(2057, 1252, 20285, 10000, 850, ',', false);
        addTextInfo(6153, 1252, 500, 10000, 850, ',', false);
        addTextInfo(16393, 1252, 37, 10000, 437, ',', false);
        addTextInfo(8201, 1252, 500, 10000, 850, ',', false);
        addTextInfo(17417, 1252, 37, 10000, 437, ',', false);
        addTextInfo(5129, 1252, 500, 10000, 850, ',', false);
        addTextInfo(13321, 1252, 500, 10000, 437, ',', false);
        addTextInfo(18441, 1252, 37, 10000, 437, ',', false);
        addTextInfo(11273, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1033, 1252, 37, 10000, 437, ',', false);
        addTextInfo(7177, 1252, 500, 10000, 437, ',', false);
        addTextInfo(12297, 1252, 500, 10000, 437, ',', false);
        addTextInfo(10, 1252, 20284, 10000, 850, ';', false);
        addTextInfo(11274, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(16394, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(13322, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(9226, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(5130, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(7178, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(12298, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(3082, 1252, 20284, 10000, 850, ';', false);
        addTextInfo(4106, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(18442, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(2058, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(19466, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(6154, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(10250, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(20490, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(15370, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(17418, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(21514, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(14346, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(8202, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(37, 1257, 500, 10029, 775, ';', false);
        addTextInfo(1061, 1257, 500, 10029, 775, ';', false);
        addTextInfo(45, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1069, 1252, 500, 10000, 850, ';', false);
        addTextInfo(41, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(1065, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(11, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(1035, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(1124, 1252, 500, 10000, 437, ',', false);
        addTextInfo(56, 1252, 20277, 10079, 850, ';', false);
        addTextInfo(1080, 1252, 20277, 10079, 850, ';', false);
        addTextInfo(12, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(2060, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(3084, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(4108, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1036, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(5132, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(6156, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1122, 1252, 500, 10000, 850, ';', false);
        addTextInfo(2108, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1169, 1252, 20285, 10000, 850, ',', false);
        addTextInfo(86, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1110, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1156, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(71, 0, 500, 2, 1, ',', false);
        addTextInfo(1095, 0, 500, 2, 1, ',', false);
        addTextInfo(1128, 1252, 37, 10000, 437, ',', false);
        addTextInfo(13, 1255, 500, 10005, 862, ',', true);
        addTextInfo(1037, 1255, 500, 10005, 862, ',', true);
        addTextInfo(57, 0, 500, 2, 1, ',', false);
        addTextInfo(1081, 0, 500, 2, 1, ',', false);
        addTextInfo(26, 1250, 500, 10082, 852, ';', false);
        addTextInfo(4122, 1250, 870, 10082, 852, ';', false);
        addTextInfo(1050, 1250, 500, 10082, 852, ';', false);
        addTextInfo(1070, 1252, 870, 10000, 850, ';', false);
        addTextInfo(14, 1250, 500, 10029, 852, ';', false);
        addTextInfo(1038, 1250, 500, 10029, 852, ';', false);
        addTextInfo(43, 0, 500, 2, 1, ',', false);
        addTextInfo(1067, 0, 500, 2, 1, ',', false);
        addTextInfo(33, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1057, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1136, 1252, 37, 10000, 437, ',', false);
        addTextInfo(1144, 0, 500, 2, 1, ',', false);
        addTextInfo(15, 1252, 20871, 10079, 850, ';', false);
        addTextInfo(1039, 1252, 20871, 10079, 850, ';', false);
        addTextInfo(16, 1252, 20280, 10000, 850, ';', false);
        addTextInfo(2064, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1040, 1252, 20280, 10000, 850, ';', false);
        addTextInfo(1117, 0, 500, 2, 1, ',', false);
        addTextInfo(2141, 1252, 37, 10000, 437, ',', false);
        addTextInfo(17, 932, 20290, 10001, 932, ',', false);
        addTextInfo(1041, 932, 20290, 10001, 932, ',', false);
        addTextInfo(55, 0, 500, 2, 1, ';', false);
        addTextInfo(1079, 0, 500, 2, 1, ';', false);
        addTextInfo(63, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1087, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1135, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(1107, 0, 500, 2, 1, ',', false);
        addTextInfo(75, 0, 500, 2, 1, ',', false);
        addTextInfo(1099, 0, 500, 2, 1, ',', false);
        addTextInfo(18, 949, 20833, 10003, 949, ',', false);
        addTextInfo(87, 0, 500, 2, 1, ',', false);
        addTextInfo(1111, 0, 500, 2, 1, ',', false);
        addTextInfo(1042, 949, 20833, 10003, 949, ',', false);
        addTextInfo(64, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1088, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1134, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1108, 0, 500, 2, 1, ',', false);
        addTextInfo(39, 1257, 500, 10029, 775, ';', false);
        addTextInfo(1063, 1257, 500, 10029, 775, ';', false);
        addTextInfo(38, 1257, 500, 10029, 775, ';', false);
        addTextInfo(1062, 1257, 500, 10029, 775, ';', false);
        addTextInfo(1153, 0, 500, 2, 1, ',', false);
        addTextInfo(47, 1251, 500, 10007, 866, ';', false);
        addTextInfo(1071, 1251, 500, 10007, 866, ';', false);
        addTextInfo(1100, 0, 500, 2, 1, ',', false);
        addTextInfo(80, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1104, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(2128, 0, 500, 2, 1, ',', false);
        addTextInfo(1148, 1252, 37, 10000, 850, ',', false);
        addTextInfo(78, 0, 500, 2, 1, ',', false);
        addTextInfo(1102, 0, 500, 2, 1, ',', false);
        addTextInfo(62, 1252, 500, 10000, 850, ';', false);
        addTextInfo(2110, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1086, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1082, 0, 500, 2, 1, ',', false);
        addTextInfo(1044, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(1121, 0, 500, 2, 1, ',', false);
        addTextInfo(19, 1252, 500, 10000, 850, ';', false);
        addTextInfo(2067, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1043, 1252, 500, 10000, 850, ';', false);
        addTextInfo(2068, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(20, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(1132, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1154, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1096, 0, 500, 2, 1, ',', false);
        addTextInfo(70, 0, 500, 2, 1, ',', false);
        addTextInfo(1094, 0, 500, 2, 1, ',', false);
        addTextInfo(21, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1045, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1164, 1256, 20420, 10004, 720, ';', false);
        addTextInfo(1123, 0, 500, 2, 1, ';', false);
        addTextInfo(22, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1046, 1252, 500, 10000, 850, ';', false);
        addTextInfo(2070, 1252, 500, 10000, 850, ';', false);
        addTextInfo(1158, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(1131, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(2155, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(3179, 1252, 20284, 10000, 850, ',', false);
        addTextInfo(1047, 1252, 20273, 10000, 850, ';', false);
        addTextInfo(24, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1048, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(25, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1049, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1159, 1252, 37, 10000, 437, ';', false);
        addTextInfo(79, 0, 500, 2, 1, ',', false);
        addTextInfo(1157, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1103, 0, 500, 2, 1, ',', false);
        addTextInfo(3131, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(1083, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(2107, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(1115, 0, 500, 2, 1, ',', false);
        addTextInfo(27, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1051, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(36, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1060, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(6203, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(7227, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(4155, 1252, 20277, 10000, 850, ';', false);
        addTextInfo(5179, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(9275, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(8251, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(28, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1052, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(31770, 1251, 21025, 10007, 855, ';', false);
        addTextInfo(7194, 1251, 21025, 10007, 855, ';', false);
        addTextInfo(3098, 1251, 21025, 10007, 855, ';', false);
        addTextInfo(12314, 1251, 21025, 10007, 855, ';', false);
        addTextInfo(10266, 1251, 21025, 10007, 855, ';', false);
        addTextInfo(6170, 1250, 870, 10082, 852, ';', false);
        addTextInfo(2074, 1250, 500, 10029, 852, ';', false);
        addTextInfo(11290, 1250, 500, 10029, 852, ';', false);
        addTextInfo(9242, 1250, 500, 10029, 852, ';', false);
        addTextInfo(29, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(2077, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(1053, 1252, 20278, 10000, 850, ';', false);
        addTextInfo(65, 1252, 500, 10000, 437, ',', false);
        addTextInfo(1089, 1252, 500, 10000, 437, ',', false);
        addTextInfo(90, 0, 500, 2, 1, ',', true);
        addTextInfo(1114, 0, 500, 2, 1, ',', true);
        addTextInfo(73, 0, 500, 2, 1, ',', false);
        addTextInfo(1097, 0, 500, 2, 1, ',', false);
        addTextInfo(74, 0, 500, 2, 1, ',', false);
        addTextInfo(1098, 0, 500, 2, 1, ',', false);
        addTextInfo(1064, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(30, 874, 20838, 10021, 874, ',', false);
        addTextInfo(1054, 874, 20838, 10021, 874, ',', false);
        addTextInfo(1090, 1250, 20880, 10029, 852, ';', false);
        addTextInfo(1074, 1252, 500, 10000, 850, ',', false);
        addTextInfo(31, 1254, 20905, 10081, 857, ';', false);
        addTextInfo(1055, 1254, 20905, 10081, 857, ';', false);
        addTextInfo(68, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1092, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(2143, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1152, 1256, 20420, 10004, 720, ',', false);
        addTextInfo(34, 1251, 500, 10017, 866, ';', false);
        addTextInfo(1058, 1251, 500, 10017, 866, ';', false);
        addTextInfo(32, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(1056, 1256, 20420, 10004, 720, ';', true);
        addTextInfo(67, 1254, 500, 10029, 857, ';', false);
        addTextInfo(2115, 1251, 20880, 10007, 866, ';', false);
        addTextInfo(1091, 1254, 500, 10029, 857, ';', false);
        addTextInfo(42, 1258, 500, 10000, 1258, ',', false);
        addTextInfo(1066, 1258, 500, 10000, 1258, ',', false);
        addTextInfo(1160, 1252, 20297, 10000, 850, ';', false);
        addTextInfo(1076, 1252, 500, 10000, 850, ',', false);
        addTextInfo(1130, 1252, 37, 10000, 437, ',', false);
        addTextInfo(4, 936, 500, 10008, 936, ',', false);
        addTextInfo(31748, 950, 500, 10002, 950, ',', false);
        addTextInfo(2052, 936, 500, 10008, 936, ',', false);
        addTextInfo(3076, 950, 500, 10002, 950, ',', false);
        addTextInfo(5124, 950, 500, 10002, 950, ',', false);
        addTextInfo(4100, 936, 500, 10008, 936, ',', false);
        addTextInfo(1028, 950, 500, 10002, 950, ',', false);
        addTextInfo(1077, 1252, 500, 10000, 850, ',', false);
        (CultureInfo.INVARIANT_CULTURE = new CultureInfo(127, false)).readOnly = true;
    }
}
