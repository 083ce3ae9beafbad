/*
 * Represents a culture identified by a numeric id and a name, and supplies its calendars,
 * TextInfo, compare data and date-time format objects. The static block fills a name-to-id table,
 * the set of ids it holds and per-id TextInfo case entries, then builds the read-only invariant
 * culture from id 127. Constructors resolve an id or name through nameFromId and idFromName and
 * then call initialize, which loads format data through CultureDataLoader unless the id is neutral
 * and a specific culture is enforced. A name with no id instead becomes a copy of the lazily built
 * en-US default culture. Most getters build their object on first call and cache it in a field,
 * deepClone, clone and copyTo duplicate that state, and fromLocale and toLocale convert to and
 * from java.util.Locale.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.common.CultureInfo2;
import com.belvovio.metadata.internal.shaded.core.psd.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.shaded.core.psd.internal.common.StringFormatter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.common.SystemType;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultureData.CultureDataLoader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultureData.CultureInfoData;
import com.belvovio.metadata.internal.shaded.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.core.psd.system.Threading.ThreadContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Equality and hashing rest on the id, the enforceSpecific flag and the name, plus the compare and
 * number formats wherever those can exist. clone() and deepClone() both start from shallowCopy, so
 * a copy receives deepClone() results of the source's formats rather than the same objects.
 */
public class Culture implements DeepCloneable, CultureInfo2, Cloneable {
    private static final HashMap<String, Culture> cultureByName;
    private static final HashMap<Integer, Culture> cultureById;
    private static final Object syncRoot;
    /**
     * Filled in initialize from the culture's own unmapped id, or lazily by getCalendar.
     * shallowCopy and copyTo hand the same Calendar2 reference to the copy instead of cloning it.
     */
    private Calendar2 calendar;
    /**
     * Loaded on the first getOptionalCalendars call. Copies receive a clone of the array, so
     * replacing an element in one array leaves the other alone, while the Calendar2 elements
     * themselves are shared.
     */
    private Calendar2[] optionalCalendars;
    /**
     * Built lazily by getTextInfo from the CaseEntry registered for cultureId. It is
     * package-private, so other classes in the package can read or set it directly. Copies receive
     * the result of TextInfo.copy().
     */
    TextInfo textInfo;
    /**
     * Created lazily by getCultureResources as a CompareInfo bound to this instance. shallowCopy
     * leaves it null, so a clone builds its own on first use, and copyTo does not touch the
     * target's value.
     */
    CompareInfo cultureResources;
    private String name;
    private boolean useUserOverride;
    /**
     * Set to true only for the invariant culture, in the static block. shallowCopy creates copies
     * with false, so a clone of the invariant culture reports isReadOnly() as false.
     */
    private boolean isReadOnly;
    /**
     * When true, a neutral id gets no compare or number format at construction, and getCompareInfo
     * throws for it. When false, initialize maps a neutral id through
     * CultureDataLoader.mapResourceId and loads formats for the mapped id. Among the constructors,
     * only the package-private one can set it to false.
     */
    private boolean enforceSpecific;
    /**
     * Cache for toLocale, filled on the first conversion. copyTo changes the target's name without
     * clearing this cache.
     */
    private Locale javaLocale;
    /**
     * Holds the DateTimeFormatInfo that getNumberFormat returns and that getService hands out for
     * DateTimeFormatInfo requests. initialize fills it eagerly unless the culture is neutral with
     * enforceSpecific set; in that case the first getNumberFormat call fills it.
     */
    private DateTimeFormatInfo numberFormat;
    /**
     * Stays -1 on the private no-argument constructor path until shallowCopy overwrites it. Every
     * other constructor either assigns a validated id or takes the default culture's id through
     * copyTo.
     */
    private int cultureId;
    /**
     * Holds the NumberFormatInfo returned by getCompareInfo and by getService for NumberFormatInfo
     * requests. In initialize it is built from the possibly mapped resource id, whereas the lazy
     * path through createCompareInfo uses cultureId unchanged.
     */
    private NumberFormatInfo compareInfo;
    /**
     * Set by initialize to whether the requested id is neutral, and carried over by shallowCopy
     * and copyTo. The private constructor's default is true.
     */
    private boolean specialCase;
    /**
     * Built last in the static block from id 127, whose only name in the table is the empty
     * string, and marked read-only there.
     */
    private static final Culture invariantCulture;
    /**
     * Created by the first getDefaultCulture call as en-US with useUserOverride false, then
     * reused. The name constructors copy from it when a name cannot be resolved.
     */
    private static Culture defaultCulture;
    private static final Locale systemLocale;
    /**
     * Maps culture names to ids. idFromName looks up a name case-sensitively first and then
     * case-insensitively. The empty name maps to 127, and ns-ZA and nso-ZA share 1132, so the
     * reverse mapping is not one-to-one.
     */
    private static final HashMap<String, Integer> cultureIdsByName;
    /**
     * A snapshot of the name table's values, taken once after the table is filled. nameFromId
     * tests membership here before scanning the table for a name.
     */
    private static final HashSet<Integer> supportedCultureIds;
    /**
     * Per-id case entries registered in the static block; getTextInfo throws NullPointerException
     * for an id that has no entry here.
     */
    private static final HashMap<Integer, TextInfo.CaseEntry> textInfoDataById;
    
    /**
     * Used only by shallowCopy, which then overwrites the id, name and other identity fields. It
     * skips name resolution and initialize, so no format data is loaded.
     */
    private Culture() {
        this.textInfo = null;
        this.isReadOnly = false;
        this.enforceSpecific = true;
        this.javaLocale = null;
        this.numberFormat = null;
        this.cultureId = -1;
        this.compareInfo = null;
        this.specialCase = true;
    }
    
    /**
     * Delegates with useUserOverride true. That flag is stored and copied, but initialize does not
     * read it, so it does not change which data is loaded.
     */
    public Culture(final int cultureId) {
        this(cultureId, true);
    }
    
    /**
     * Resolves the name before storing the id. nameFromId throws ArgumentException for a negative
     * id and InvalidValueException for an id absent from the name table, so the isSupportedId
     * check below only rejects ids the table holds but the hard-coded list lacks. enforceSpecific
     * stays true, so a neutral id such as 9 (en) is built without compare or number formats.
     */
    public Culture(final int cultureId, final boolean useUserOverride) {
        this.textInfo = null;
        this.isReadOnly = false;
        this.enforceSpecific = true;
        this.javaLocale = null;
        this.numberFormat = null;
        this.cultureId = -1;
        this.compareInfo = null;
        this.specialCase = true;
        this.name = nameFromId(cultureId);
        this.cultureId = cultureId;
        this.useUserOverride = useUserOverride;
        if (!isSupportedId(this.cultureId)) {
            throw new InvalidValueException(StringFormatter.format("Culture ID: {0} is not a supported culture", new Object[] { this.cultureId }));
        }
        // Runs last because it reads cultureId and enforceSpecific, which must already hold their
        // final values.
        this.initialize(this.cultureId);
    }
    
    public Culture(final String s) {
        this(s, true);
    }
    
    /**
     * Resolves the name through idFromName, which throws ArgumentNullException for null and maps
     * the empty string to 127. For example, en-us matches en-US case-insensitively and yields
     * 1033, while de-DE-x falls back to de-DE and yields 1031.
     */
    public Culture(final String name, final boolean useUserOverride) {
        this.textInfo = null;
        this.isReadOnly = false;
        this.enforceSpecific = true;
        this.javaLocale = null;
        this.numberFormat = null;
        this.cultureId = -1;
        this.compareInfo = null;
        this.specialCase = true;
        this.name = name;
        this.useUserOverride = useUserOverride;
        final Integer idFromName = idFromName(name);
        if (idFromName == null) {
            // unknown names take over the data of the default culture
            getDefaultCulture().copyTo(this);
            // copyTo has already replaced the name, id, useUserOverride, enforceSpecific and the
            // formats with the default culture's values, so initialize is skipped. Culture("xx",
            // true) therefore ends up named en-US, with id 1033 and useUserOverride false.
            return;
        }
        // Unboxes the Integer; it cannot be null here because that case returned above.
        this.cultureId = (int)idFromName;
        // Checks the resolved id against isSupportedId's own list, which is kept apart from the
        // name table.
        if (!isSupportedId(this.cultureId)) {
            throw new InvalidValueException(StringFormatter.format("Culture ID: {0} is not a supported culture", new Object[] { this.cultureId }));
        }
        this.initialize(this.cultureId);
    }
    
    /**
     * Package-private. fromLocale calls it with enforceSpecific false, so neutral names such as fr
     * still receive format data for their mapped id. On this path useUserOverride is set to true.
     */
    Culture(final boolean enforceSpecific, final String s) {
        this.textInfo = null;
        this.isReadOnly = false;
        this.enforceSpecific = true;
        this.javaLocale = null;
        this.numberFormat = null;
        this.cultureId = -1;
        this.compareInfo = null;
        this.specialCase = true;
        // Assigned before initialize, which reads it to decide whether to map a neutral id; the
        // assignment to true above is only the common default.
        this.enforceSpecific = enforceSpecific;
        this.useUserOverride = true;
        this.name = s;
        final Integer idFromName = idFromName(s);
        if (idFromName == null) {
            // unknown names take over the data of the default culture
            getDefaultCulture().copyTo(this);
            // For an unknown name, copyTo also replaces enforceSpecific with the default culture's
            // true, so the false passed by fromLocale does not survive on this path.
            return;
        }
        this.cultureId = (int)idFromName;
        if (!isSupportedId(this.cultureId)) {
            throw new InvalidValueException("Culture ID: " + this.cultureId + " is not a supported culture");
        }
        this.initialize(this.cultureId);
    }
    
    /**
     * Loads culture data for an id the caller has already validated. The calendar is always looked
     * up with the original id; only the format data can use a mapped id. For a neutral id with
     * enforceSpecific true, nothing beyond the calendar is loaded, and both formats stay null
     * until a getter builds them.
     */
    private void initialize(int mapResourceId) {
        this.calendar = CultureDataLoader.getResourceHandler(mapResourceId);
        // Records neutrality before any mapping, so specialCase reflects the requested id, not the
        // mapped one.
        this.specialCase = isNeutralCultureId(mapResourceId);
        // neutral culture ids are mapped when a specific culture is not enforced
        if (this.specialCase && !this.enforceSpecific) {
            mapResourceId = CultureDataLoader.mapResourceId(mapResourceId);
        }
        // Covers specific ids, and neutral ids with enforceSpecific false. For id 1033 no mapping
        // happens and both formats load from 1033's data. For id 12 with enforceSpecific false,
        // they load from whatever id mapResourceId returns.
        if (!this.specialCase || !this.enforceSpecific) {
            // Uses the mapped id, whereas getCompareInfo's lazy path through createCompareInfo
            // uses the unmapped cultureId.
            this.compareInfo = new NumberFormatInfo(mapResourceId, false);
            this.numberFormat = new DateTimeFormatInfo(false);
            // Each DateTimeFormatInfo property below is copied one by one from the loaded
            // CultureInfoData. The same list is repeated in getNumberFormat, so a property added
            // to one list has to be added to the other as well.
            final CultureInfoData cultureInfo = CultureDataLoader.getCultureInfo(mapResourceId);
            this.numberFormat.setLongDatePattern(cultureInfo.dateTimeFormat.longDatePattern);
            this.numberFormat.setTimeSeparator(cultureInfo.dateTimeFormat.timeSeparator);
            this.numberFormat.setRfc1123Pattern(cultureInfo.dateTimeFormat.rfc1123Pattern);
            this.numberFormat.setSortableDateTimePattern(cultureInfo.dateTimeFormat.sortableDateTimePattern);
            this.numberFormat.setAbbreviatedDayNames(cultureInfo.dateTimeFormat.abbreviatedDayNames);
            this.numberFormat.setLongTimePattern(cultureInfo.dateTimeFormat.longTimePattern);
            this.numberFormat.setPmDesignator(cultureInfo.dateTimeFormat.pmDesignator);
            this.numberFormat.setDayNames(cultureInfo.dateTimeFormat.dayNames);
            this.numberFormat.setMonthDayPattern(cultureInfo.dateTimeFormat.monthDayPattern);
            this.numberFormat.setShortDatePattern(cultureInfo.dateTimeFormat.shortDatePattern);
            this.numberFormat.setYearMonthPattern(cultureInfo.dateTimeFormat.yearMonthPattern);
            this.numberFormat.setAmDesignator(cultureInfo.dateTimeFormat.amDesignator);
            this.numberFormat.setAbbreviatedMonthNames(cultureInfo.dateTimeFormat.abbreviatedMonthNames);
            this.numberFormat.setDateSeparator(cultureInfo.dateTimeFormat.dateSeparator);
            this.numberFormat.setFirstDayOfWeek(cultureInfo.dateTimeFormat.firstDayOfWeek);
            this.numberFormat.setFullDateTimePattern(cultureInfo.dateTimeFormat.fullDateTimePattern);
            this.numberFormat.setCalendarWeekRule(cultureInfo.dateTimeFormat.calendarWeekRule);
            this.numberFormat.setAbbreviatedGenitiveMonthNames(cultureInfo.dateTimeFormat.abbreviatedGenitiveMonthNames);
            this.numberFormat.setMonthNames(cultureInfo.dateTimeFormat.monthNames);
            this.numberFormat.setShortTimePattern(cultureInfo.dateTimeFormat.shortTimePattern);
            this.numberFormat.setEraNames(cultureInfo.dateTimeFormat.eraNames);
            this.numberFormat.setUniversalSortableDateTimePattern(cultureInfo.dateTimeFormat.universalSortableDateTimePattern);
            this.numberFormat.setAbbreviatedEraNames(cultureInfo.dateTimeFormat.abbreviatedEraNames);
            this.numberFormat.setGenitiveMonthNames(cultureInfo.dateTimeFormat.genitiveMonthNames);
            this.numberFormat.setShortestDayNames(cultureInfo.dateTimeFormat.shortestDayNames);
            this.numberFormat.setAdditionalPatterns(cultureInfo.dateTimeFormat.additionalPatterns);
            this.numberFormat.setCustomPatternMap(cultureInfo.dateTimeFormat.customPatternMap);
            // Uses the original cultureId, not the mapped resource id, so a mapped neutral culture
            // keeps its own id as the calendar id.
            this.numberFormat.setCalendarId(this.cultureId);
        }
    }
    
    /**
     * Stores the four code page values and the list separator as a TextInfo.CaseEntry keyed by id;
     * a later call with the same id replaces the earlier entry.
     */
    private static void registerTextInfo(final int id, final int ansiCodePage, final int ebcdicCodePage, final int macCodePage, final int oemCodePage, final char listSeparator, final boolean isRightToLeft) {
        Culture.textInfoDataById.put(id, new TextInfo.CaseEntry(ansiCodePage, ebcdicCodePage, macCodePage, oemCodePage, listSeparator));
    }
    
    /**
     * Performs the reverse lookup by scanning the name table linearly, after a negative-id check
     * and a membership test against supportedCultureIds. HashMap iteration order is unspecified,
     * so an id with two names, such as 1132 (ns-ZA and nso-ZA), can yield either one. Id 127
     * yields the empty string.
     */
    private static String nameFromId(final int n) {
        if (n < 0) {
            throw new ArgumentException("Positive number required");
        }
        if (Culture.supportedCultureIds.contains(n)) {
            for (final Map.Entry<String, Integer> entry : Culture.cultureIdsByName.entrySet()) {
                if (entry.getValue() == n) {
                    return entry.getKey();
                }
            }
        }
        // Ids absent from supportedCultureIds end here. The int constructor relies on this throw
        // happening before it stores the id or calls isSupportedId.
        throw new InvalidValueException(StringFormatter.format("Culture ID: {0} is not a supported culture", new Object[] { n }));
    }
    
    /**
     * Resolves a name at each level by exact key, then case-insensitive key, then recursion on the
     * name with its last '-' or '_' part removed. It returns null once a single unmatched part
     * remains. For example, en_GB misses both lookups because '_' is not '-', then reduces to en
     * and resolves to the neutral id 9; xx-YY reduces to xx and returns null.
     */
    private static Integer idFromName(final String s) {
        if (s == null) {
            throw new ArgumentNullException("name");
        }
        // The empty name short-circuits to 127, the same id the table stores under "". This also
        // ends the recursion for an input like -a, whose first part is empty.
        if (s.length() == 0) {
            return 127;
        }
        Integer n = Culture.cultureIdsByName.get(s);
        if (n == null) {
            // The scan continues after a match, so if several keys matched ignoring case, the last
            // one in iteration order would be used.
            for (final String key : Culture.cultureIdsByName.keySet()) {
                if (key.equalsIgnoreCase(s)) {
                    n = Culture.cultureIdsByName.get(key);
                }
            }
        }
        if (n == null) {
            // retry with the last name part dropped
            final String[] split = s.split("[-_]");
            if (split.length <= 1) {
                return null;
            }
            // Rebuilds the name from every part but the last, joined with '-' whatever the
            // original separators were. For example, sr_Latn_RS_x becomes sr-Latn-RS and resolves
            // to 9242.
            final StringBuilder sb = new StringBuilder(s.length());
            sb.append(split[0]);
            for (int i = 1; i < split.length - 1; ++i) {
                sb.append('-').append(split[i]);
            }
            // Each level drops one part, so the recursion depth is bounded by the number of parts.
            return idFromName(sb.toString());
        }
        return n;
    }
    
    /**
     * Builds en-US on the first call and returns the same shared instance afterwards. Changing its
     * formats through setNumberFormat or setCompareInfo therefore changes what later
     * unresolved-name constructions copy through copyTo.
     */
    public static Culture getDefaultCulture() {
        if (Culture.defaultCulture == null) {
            Culture.defaultCulture = new Culture("en-US", false);
        }
        return Culture.defaultCulture;
    }
    
    /**
     * Normally already set by initialize or by a copy; the lazy branch covers instances where it
     * is still null and uses the unmapped cultureId.
     */
    public Calendar2 getCalendar() {
        if (this.calendar == null) {
            this.calendar = CultureDataLoader.getResourceHandler(this.getCultureId());
        }
        return this.calendar;
    }
    
    /**
     * Delegates to ThreadContext.getCurrent(); the result depends on that context, not on any
     * state in this class.
     */
    public static Culture getCurrentCulture() {
        return ThreadContext.getCurrent().getCurrentCulture();
    }
    
    /**
     * Returns the single instance built in the static block, with the empty name and id 127.
     */
    public static Culture getInvariantCulture() {
        return Culture.invariantCulture;
    }
    
    public static Culture getCurrentUICulture() {
        return ThreadContext.getCurrent().getCurrentUICulture();
    }
    
    /**
     * Returns the cached DateTimeFormatInfo or builds one. For a neutral culture, which usually
     * reaches this branch only with enforceSpecific true because otherwise initialize filled the
     * field, the result carries the calendar id and none of the loaded patterns. The new object is
     * cached, so later calls and equals see the same instance.
     */
    public DateTimeFormatInfo getNumberFormat() {
        if (this.numberFormat != null) {
            return this.numberFormat;
        }
        final int cultureId = this.getCultureId();
        final DateTimeFormatInfo dateTimeFormatInfo = new DateTimeFormatInfo();
        // Loads data for the unmapped cultureId, unlike initialize, which may use a mapped id.
        if (!this.isNeutralCulture() && isSupportedId(cultureId)) {
            final CultureInfoData cultureInfo = CultureDataLoader.getCultureInfo(cultureId);
            dateTimeFormatInfo.setLongDatePattern(cultureInfo.dateTimeFormat.longDatePattern);
            dateTimeFormatInfo.setTimeSeparator(cultureInfo.dateTimeFormat.timeSeparator);
            dateTimeFormatInfo.setRfc1123Pattern(cultureInfo.dateTimeFormat.rfc1123Pattern);
            dateTimeFormatInfo.setSortableDateTimePattern(cultureInfo.dateTimeFormat.sortableDateTimePattern);
            dateTimeFormatInfo.setAbbreviatedDayNames(cultureInfo.dateTimeFormat.abbreviatedDayNames);
            dateTimeFormatInfo.setLongTimePattern(cultureInfo.dateTimeFormat.longTimePattern);
            dateTimeFormatInfo.setPmDesignator(cultureInfo.dateTimeFormat.pmDesignator);
            dateTimeFormatInfo.setDayNames(cultureInfo.dateTimeFormat.dayNames);
            dateTimeFormatInfo.setMonthDayPattern(cultureInfo.dateTimeFormat.monthDayPattern);
            dateTimeFormatInfo.setShortDatePattern(cultureInfo.dateTimeFormat.shortDatePattern);
            dateTimeFormatInfo.setYearMonthPattern(cultureInfo.dateTimeFormat.yearMonthPattern);
            dateTimeFormatInfo.setAmDesignator(cultureInfo.dateTimeFormat.amDesignator);
            dateTimeFormatInfo.setAbbreviatedMonthNames(cultureInfo.dateTimeFormat.abbreviatedMonthNames);
            dateTimeFormatInfo.setDateSeparator(cultureInfo.dateTimeFormat.dateSeparator);
            dateTimeFormatInfo.setFirstDayOfWeek(cultureInfo.dateTimeFormat.firstDayOfWeek);
            dateTimeFormatInfo.setFullDateTimePattern(cultureInfo.dateTimeFormat.fullDateTimePattern);
            dateTimeFormatInfo.setCalendarWeekRule(cultureInfo.dateTimeFormat.calendarWeekRule);
            dateTimeFormatInfo.setAbbreviatedGenitiveMonthNames(cultureInfo.dateTimeFormat.abbreviatedGenitiveMonthNames);
            dateTimeFormatInfo.setMonthNames(cultureInfo.dateTimeFormat.monthNames);
            dateTimeFormatInfo.setShortTimePattern(cultureInfo.dateTimeFormat.shortTimePattern);
            dateTimeFormatInfo.setEraNames(cultureInfo.dateTimeFormat.eraNames);
            dateTimeFormatInfo.setUniversalSortableDateTimePattern(cultureInfo.dateTimeFormat.universalSortableDateTimePattern);
            dateTimeFormatInfo.setAbbreviatedEraNames(cultureInfo.dateTimeFormat.abbreviatedEraNames);
            dateTimeFormatInfo.setGenitiveMonthNames(cultureInfo.dateTimeFormat.genitiveMonthNames);
            dateTimeFormatInfo.setShortestDayNames(cultureInfo.dateTimeFormat.shortestDayNames);
            dateTimeFormatInfo.setAdditionalPatterns(cultureInfo.dateTimeFormat.additionalPatterns);
            dateTimeFormatInfo.setCustomPatternMap(cultureInfo.dateTimeFormat.customPatternMap);
        }
        // Set in both branches, so even a format without loaded patterns gets the culture's id as
        // its calendar id.
        dateTimeFormatInfo.setCalendarId(cultureId);
        // Assigns and returns in one step, caching the new object in numberFormat.
        return this.numberFormat = dateTimeFormatInfo;
    }
    
    /**
     * Searches linearly over an array literal created on every call; this membership list is kept
     * apart from the name table. 127 is included, so the invariant culture passes.
     */
    private static boolean isSupportedId(final int n) {
        for (final int supportedId : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 47, 54, 55, 56, 57, 62, 63, 64, 65, 67, 68, 70, 71, 73, 74, 75, 78, 79, 80, 86, 87, 90, 101, 127, 1025, 1026, 1027, 1028, 1029, 1030, 1031, 1032, 1033, 1034, 1035, 1036, 1037, 1038, 1039, 1040, 1041, 1042, 1043, 1044, 1045, 1046, 1047, 1048, 1049, 1050, 1051, 1052, 1053, 1054, 1055, 1056, 1057, 1058, 1059, 1060, 1061, 1062, 1063, 1064, 1065, 1066, 1067, 1068, 1069, 1070, 1071, 1074, 1076, 1077, 1078, 1079, 1080, 1081, 1082, 1083, 1086, 1087, 1088, 1089, 1090, 1091, 1092, 1093, 1094, 1095, 1096, 1097, 1098, 1099, 1100, 1101, 1102, 1103, 1104, 1105, 1106, 1107, 1108, 1110, 1111, 1114, 1115, 1117, 1118, 1121, 1122, 1123, 1124, 1125, 1128, 1130, 1131, 1132, 1133, 1134, 1135, 1136, 1144, 1146, 1148, 1150, 1152, 1153, 1154, 1155, 1156, 1157, 1158, 1159, 1160, 1164, 1169, 2049, 2052, 2055, 2057, 2058, 2060, 2064, 2067, 2068, 2070, 2074, 2077, 2092, 2094, 2107, 2108, 2110, 2115, 2117, 2128, 2141, 2143, 2155, 3073, 3076, 3079, 3081, 3082, 3084, 3098, 3131, 3179, 4097, 4100, 4103, 4105, 4106, 4108, 4122, 4155, 5121, 5124, 5127, 5129, 5130, 5132, 5146, 5179, 6145, 6153, 6154, 6156, 6170, 6203, 7169, 7177, 7178, 7194, 7227, 8193, 8201, 8202, 8218, 8251, 9217, 9225, 9226, 9242, 9275, 10241, 10249, 10250, 10266, 11265, 11273, 11274, 11290, 12289, 12297, 12298, 12314, 13313, 13321, 13322, 14337, 14346, 15361, 15370, 16385, 16393, 16394, 17417, 17418, 18441, 18442, 19466, 20490, 21514, 31748, 31770 }) {
            if (n == supportedId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Passing null makes the next getNumberFormat rebuild the format. deepClone and copyTo call
     * this on the copy with a cloned value.
     */
    public void setNumberFormat(final DateTimeFormatInfo numberFormat) {
        this.numberFormat = numberFormat;
    }
    
    /**
     * Passing null makes the next getCompareInfo build one through createCompareInfo, with the
     * unmapped id.
     */
    public void setCompareInfo(final NumberFormatInfo compareInfo) {
        this.compareInfo = compareInfo;
    }
    
    /**
     * Neutral ids are the ids below 1000 from the supported list except 127, plus 31748 and 31770,
     * which the table maps to zh-CHT and sr. It is an instance method but reads no instance state.
     */
    private boolean isNeutralCultureId(final int n) {
        for (final int neutralId : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 41, 42, 43, 44, 45, 47, 54, 55, 56, 57, 62, 63, 64, 65, 67, 68, 70, 71, 73, 74, 75, 78, 79, 80, 86, 87, 90, 101, 31748, 31770 }) {
            if (n == neutralId) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Judged from the current cultureId rather than from the specialCase field, so an id of -1
     * counts as not neutral.
     */
    public boolean isNeutralCulture() {
        return this.isNeutralCultureId(this.getCultureId());
    }
    
    public boolean isReadOnly() {
        return this.isReadOnly;
    }
    
    public int getCultureId() {
        return this.cultureId;
    }
    
    /**
     * For a name that failed to resolve, this returns en-US rather than the requested name,
     * because copyTo replaced it.
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Normalises a Locale to a name the table can resolve. Locale.toString() is lowercased with
     * Locale.ROOT only for comparison against the listed special forms; anything else keeps its
     * original case, with '_' turned into '-'. For example, Locale("de", "AT") gives de-AT (3079),
     * and a script form that prints as sr__#Latn maps to the neutral sr.
     */
    private static String mapJavaLocaleName(final Locale locale) {
        final String lowerCase = locale.toString().toLowerCase(Locale.ROOT);
        if (lowerCase.equals("ar_sd")) {
            return "ar";
        }
        if (lowerCase.equals("el_cy")) {
            return "el";
        }
        if (lowerCase.equals("en_mt")) {
            return "en";
        }
        if (lowerCase.equals("ga")) {
            return "ga-IE";
        }
        // The legacy language codes iw and in, which Locale.toString can produce, are rewritten to
        // he and id so that the table finds them.
        if (lowerCase.equals("iw")) {
            return "he";
        }
        if (lowerCase.equals("iw_il")) {
            return "he-IL";
        }
        if (lowerCase.equals("in")) {
            return "id";
        }
        if (lowerCase.equals("in_id")) {
            return "id-ID";
        }
        // Variant and extension forms collapse to the plain names, since the table has no entries
        // for them.
        if (lowerCase.equals("ja_jp_jp")) {
            return "ja-JP";
        }
        if (lowerCase.equals("ja_jp_jp_#u-ca-japanese")) {
            return "ja-JP";
        }
        if (lowerCase.equals("mt")) {
            return "mt-MT";
        }
        if (lowerCase.equals("no_no") || lowerCase.equals("no_no_ny")) {
            return "no";
        }
        if (lowerCase.equals("sh") || lowerCase.equals("sh_yu") || lowerCase.equals("sr__#latn") || lowerCase.equals("sr_yu")) {
            return "sr";
        }
        if (lowerCase.equals("sr_ba_#latn")) {
            return "sr-Latn-BA";
        }
        if (lowerCase.equals("sr_me_#latn")) {
            return "sr-Latn-ME";
        }
        if (lowerCase.equals("sr_rs_#latn")) {
            return "sr-Latn-RS";
        }
        if (lowerCase.equals("th_th_th") || lowerCase.equals("th_th_th_#u-nu-thai")) {
            return "th-TH";
        }
        // A bare zh has no table entry, so it is sent to zh-CN (2052) rather than to a neutral
        // Chinese id.
        if (lowerCase.equals("zh")) {
            return "zh-CN";
        }
        // Fallback for every other Locale. Unknown results are still resolved by idFromName, which
        // drops trailing parts; for example, ja-JP-#u-ca-buddhist reduces step by step to ja-JP
        // (1041).
        return locale.toString().replace('_', '-');
    }
    
    /**
     * Loaded on the first call from the unmapped cultureId and cached. shallowCopy and copyTo call
     * this on the source, so copying loads the source's calendars if they were not yet loaded.
     */
    public Calendar2[] getOptionalCalendars() {
        if (this.optionalCalendars == null) {
            this.optionalCalendars = CultureDataLoader.getResourceHandlers(this.getCultureId());
        }
        return this.optionalCalendars;
    }
    
    /**
     * Builds the TextInfo from the case entry registered for cultureId and caches it. It throws
     * NullPointerException naming the culture when no entry exists, and shallowCopy and copyTo
     * then fail the same way because they call this.
     */
    public TextInfo getTextInfo() {
        if (this.textInfo == null) {
            final int cultureId = this.getCultureId();
            final TextInfo.CaseEntry caseEntry = Culture.textInfoDataById.get(cultureId);
            if (caseEntry == null) {
                throw new NullPointerException("textInfoData is null for " + this.getName());
            }
            this.textInfo = new TextInfo(this, cultureId, caseEntry);
        }
        return this.textInfo;
    }
    
    /**
     * Uses cultureId without the neutral mapping that initialize applies.
     */
    private static NumberFormatInfo createCompareInfo(final Culture culture) {
        return new NumberFormatInfo(culture.getCultureId(), false);
    }
    
    /**
     * A neutral culture with enforceSpecific true cannot supply compare data and throws
     * NotSupportedException. Every other culture gets the cached value or a newly created one.
     * equals, deepClone and copyTo test the same condition before calling this.
     */
    public NumberFormatInfo getCompareInfo() {
        if (this.isNeutralCulture() && this.enforceSpecific) {
            throw new NotSupportedException(StringFormatter.concat(new String[] { "Culture \"", this.getName(), "\" is ", "a neutral culture. It can not be used in formatting ", "and parsing and therefore cannot be set as the thread's ", "current culture." }));
        }
        if (this.compareInfo == null) {
            this.compareInfo = createCompareInfo(this);
        }
        return this.compareInfo;
    }
    
    /**
     * Returns the name, so the invariant culture prints as the empty string and an unresolved name
     * prints as en-US.
     */
    @Override
    public String toString() {
        return this.getName();
    }
    
    /**
     * Compares the identity fields first. Only when they match and the culture can have compare
     * data does it compare both formats, which forces lazy creation on both objects. The guard
     * avoids the NotSupportedException that getCompareInfo raises for a neutral culture with
     * enforceSpecific true. Because getClass must match, a subclass instance never equals a plain
     * Culture.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final Culture culture = (Culture)o;
        // hashCode uses exactly these three fields, so cultures that are equal also hash alike.
        boolean equals = culture.getCultureId() == this.getCultureId() && culture.enforceSpecific == this.enforceSpecific && StringFormatter.areEqual(culture.name, this.name);
        if (equals && (!this.isNeutralCulture() || !this.enforceSpecific)) {
            equals = (this.getCompareInfo().equals(culture.getCompareInfo()) && this.getNumberFormat().equals(culture.getNumberFormat()));
        }
        return equals;
    }
    
    /**
     * Combines the id, enforceSpecific and name, the fields equals always compares, with the
     * multiplier 31; enforceSpecific adds 1 or 0.
     */
    @Override
    public int hashCode() {
        // For id 1033 with enforceSpecific true, the prefix is 31 * (31 * 1033 + 1) = 31 * 32024 =
        // 992744, and the name's hash is added to it. int arithmetic wraps on overflow, which
        // hashing tolerates.
        return 31 * (31 * this.cultureId + (this.enforceSpecific ? 1 : 0)) + ((this.name != null) ? this.name.hashCode() : 0);
    }
    
    /**
     * Creates a CompareInfo over this instance on the first call. shallowCopy, deepClone and
     * copyTo do not copy it.
     */
    public CompareInfo getCultureResources() {
        if (this.cultureResources == null) {
            this.cultureResources = new CompareInfo(this);
        }
        return this.cultureResources;
    }
    
    /**
     * Builds a copy that shares the calendar, clones the optional-calendar array and copies the
     * TextInfo. It leaves the compare and number formats, the cached Locale, cultureResources and
     * isReadOnly at the private constructor's defaults. Calling getOptionalCalendars and
     * getTextInfo here loads them on the source first, and throws if the source has no case entry.
     */
    protected Object shallowCopy() {
        final Culture culture = new Culture();
        culture.cultureId = this.cultureId;
        culture.specialCase = this.specialCase;
        culture.calendar = this.calendar;
        culture.optionalCalendars = (Calendar2[])this.getOptionalCalendars().clone();
        culture.textInfo = (TextInfo)this.getTextInfo().copy();
        culture.name = this.getName();
        culture.useUserOverride = this.getUseUserOverride();
        culture.enforceSpecific = this.enforceSpecific;
        return culture;
    }
    
    /**
     * Adds deep clones of the compare and number formats to the shallow copy. A neutral culture
     * with enforceSpecific true is the exception: its copy keeps both null, and the copy's
     * getCompareInfo still throws.
     */
    @Override
    public Object deepClone() {
        final Culture culture = (Culture)this.shallowCopy();
        if (!this.isNeutralCulture() || !this.enforceSpecific) {
            culture.setCompareInfo((NumberFormatInfo)this.getCompareInfo().deepClone());
            culture.setNumberFormat((DateTimeFormatInfo)this.getNumberFormat().deepClone());
        }
        return culture;
    }
    
    /**
     * Overwrites the target's identity, calendars and TextInfo with this culture's, and, where
     * this culture allows them, its compare and number formats with deep clones. The target's
     * isReadOnly, javaLocale and cultureResources are left as they were, and for a neutral culture
     * with enforceSpecific true its existing formats stay untouched. The name constructors rely on
     * this to turn an unresolved culture into a copy of the default.
     */
    public void copyTo(final Culture culture) {
        culture.cultureId = this.cultureId;
        culture.specialCase = this.specialCase;
        culture.calendar = this.calendar;
        culture.optionalCalendars = (Calendar2[])this.getOptionalCalendars().clone();
        culture.textInfo = (TextInfo)this.getTextInfo().copy();
        culture.name = this.name;
        culture.useUserOverride = this.getUseUserOverride();
        culture.enforceSpecific = this.enforceSpecific;
        if (!this.isNeutralCulture() || !this.enforceSpecific) {
            culture.setCompareInfo((NumberFormatInfo)this.getCompareInfo().deepClone());
            culture.setNumberFormat((DateTimeFormatInfo)this.getNumberFormat().deepClone());
        }
    }
    
    /**
     * Does not call super.clone, so Object's field-by-field copy is not used; the result comes
     * from deepClone.
     */
    @Override
    protected Object clone() {
        return this.deepClone();
    }
    
    /**
     * Returns the compare info for a NumberFormatInfo type and the number format for a
     * DateTimeFormatInfo type, matched through isSameNativeClass, and null for any other type. It
     * does not check neutrality first, so asking a neutral culture with enforceSpecific true for
     * NumberFormatInfo throws NotSupportedException.
     */
    @Override
    public Object getService(final SystemType systemType) {
        Object o = null;
        if (systemType.isSameNativeClass(TypeUtils.getTypeInfo(NumberFormatInfo.class))) {
            o = this.getCompareInfo();
        }
        else if (systemType.isSameNativeClass(TypeUtils.getTypeInfo(DateTimeFormatInfo.class))) {
            o = this.getNumberFormat();
        }
        return o;
    }
    
    public boolean getUseUserOverride() {
        return this.useUserOverride;
    }
    
    /**
     * Splits the name at '-' (char code 45). With no dash the Locale has only a language; with one
     * dash it has language and country; with more, the second part becomes the variant and the
     * rest the country. en-US gives language en and country US, and the invariant culture's empty
     * name gives an empty Locale. The result is cached on the culture.
     */
    public static Locale toLocale(final Culture culture) {
        if (culture == null) {
            return null;
        }
        if (culture.javaLocale == null) {
            // a name such as "az-Latn-AZ" splits into language, variant and country
            String country = StringFormatter.EMPTY;
            String variant = StringFormatter.EMPTY;
            String language;
            final int n = culture.name.indexOf(45);
            if (n >= 0) {
                language = culture.name.substring(0, n);
                country = culture.name.substring(n + 1);
                final int secondDash = country.indexOf(45);
                if (secondDash >= 0) {
                    variant = country.substring(0, secondDash);
                    country = country.substring(secondDash + 1);
                }
            }
            else {
                language = culture.name;
            }
            // Locale's three-argument constructor takes language, country and variant in that
            // order, so the middle name part lands in the variant slot.
            culture.javaLocale = new Locale(language, country, variant);
        }
        return culture.javaLocale;
    }
    
    /**
     * A null Locale returns the shared default culture itself, not a copy. Otherwise the mapped
     * name goes through the package-private constructor with enforceSpecific false, so
     * Locale("fr") yields the neutral id 12 with format data from its mapped id and a
     * getCompareInfo that does not throw. A name that does not resolve produces a copy of the
     * default culture.
     */
    public static Culture fromLocale(final Locale locale) {
        if (locale == null) {
            return getDefaultCulture();
        }
        return new Culture(false, mapJavaLocaleName(locale));
    }
    
    static {
        // Order matters here: the name table must be filled before supportedCultureIds copies its
        // values and before any Culture is constructed, and textInfoDataById must exist before the
        // registerTextInfo calls.
        systemLocale = Locale.getDefault();
        cultureById = new HashMap<Integer, Culture>();
        syncRoot = new Object();
        cultureIdsByName = new HashMap<String, Integer>();
        // The empty name belongs to the invariant culture; nameFromId(127) finds it here.
        Culture.cultureIdsByName.put("", 127);
        Culture.cultureIdsByName.put("af", 54);
        Culture.cultureIdsByName.put("af-ZA", 1078);
        Culture.cultureIdsByName.put("am-ET", 1118);
        Culture.cultureIdsByName.put("ar", 1);
        Culture.cultureIdsByName.put("ar-AE", 14337);
        Culture.cultureIdsByName.put("ar-BH", 15361);
        Culture.cultureIdsByName.put("ar-DZ", 5121);
        Culture.cultureIdsByName.put("ar-EG", 3073);
        Culture.cultureIdsByName.put("ar-IQ", 2049);
        Culture.cultureIdsByName.put("ar-JO", 11265);
        Culture.cultureIdsByName.put("ar-KW", 13313);
        Culture.cultureIdsByName.put("ar-LB", 12289);
        Culture.cultureIdsByName.put("ar-LY", 4097);
        Culture.cultureIdsByName.put("ar-MA", 6145);
        Culture.cultureIdsByName.put("arn-CL", 1146);
        Culture.cultureIdsByName.put("ar-OM", 8193);
        Culture.cultureIdsByName.put("ar-QA", 16385);
        Culture.cultureIdsByName.put("ar-SA", 1025);
        Culture.cultureIdsByName.put("ar-SY", 10241);
        Culture.cultureIdsByName.put("ar-TN", 7169);
        Culture.cultureIdsByName.put("ar-YE", 9217);
        Culture.cultureIdsByName.put("as-IN", 1101);
        Culture.cultureIdsByName.put("az", 44);
        Culture.cultureIdsByName.put("az-Cyrl-AZ", 2092);
        Culture.cultureIdsByName.put("az-Latn-AZ", 1068);
        Culture.cultureIdsByName.put("ba-RU", 1133);
        Culture.cultureIdsByName.put("be", 35);
        Culture.cultureIdsByName.put("be-BY", 1059);
        Culture.cultureIdsByName.put("bg", 2);
        Culture.cultureIdsByName.put("bg-BG", 1026);
        Culture.cultureIdsByName.put("bn-BD", 2117);
        Culture.cultureIdsByName.put("bn-IN", 1093);
        Culture.cultureIdsByName.put("bo-CN", 1105);
        Culture.cultureIdsByName.put("br-FR", 1150);
        Culture.cultureIdsByName.put("bs-Cyrl-BA", 8218);
        Culture.cultureIdsByName.put("bs-Latn-BA", 5146);
        Culture.cultureIdsByName.put("ca", 3);
        Culture.cultureIdsByName.put("ca-ES", 1027);
        Culture.cultureIdsByName.put("co-FR", 1155);
        Culture.cultureIdsByName.put("cs", 5);
        Culture.cultureIdsByName.put("cs-CZ", 1029);
        Culture.cultureIdsByName.put("cy-GB", 1106);
        Culture.cultureIdsByName.put("da", 6);
        Culture.cultureIdsByName.put("da-DK", 1030);
        Culture.cultureIdsByName.put("de", 7);
        Culture.cultureIdsByName.put("de-AT", 3079);
        Culture.cultureIdsByName.put("de-CH", 2055);
        Culture.cultureIdsByName.put("de-DE", 1031);
        Culture.cultureIdsByName.put("de-LI", 5127);
        Culture.cultureIdsByName.put("de-LU", 4103);
        Culture.cultureIdsByName.put("dsb-DE", 2094);
        Culture.cultureIdsByName.put("dv", 101);
        Culture.cultureIdsByName.put("dv-MV", 1125);
        Culture.cultureIdsByName.put("el", 8);
        Culture.cultureIdsByName.put("el-GR", 1032);
        Culture.cultureIdsByName.put("en", 9);
        Culture.cultureIdsByName.put("en-029", 9225);
        Culture.cultureIdsByName.put("en-AU", 3081);
        Culture.cultureIdsByName.put("en-BZ", 10249);
        Culture.cultureIdsByName.put("en-CA", 4105);
        Culture.cultureIdsByName.put("en-GB", 2057);
        Culture.cultureIdsByName.put("en-IE", 6153);
        Culture.cultureIdsByName.put("en-IN", 16393);
        Culture.cultureIdsByName.put("en-JM", 8201);
        Culture.cultureIdsByName.put("en-MY", 17417);
        Culture.cultureIdsByName.put("en-NZ", 5129);
        Culture.cultureIdsByName.put("en-PH", 13321);
        Culture.cultureIdsByName.put("en-SG", 18441);
        Culture.cultureIdsByName.put("en-TT", 11273);
        Culture.cultureIdsByName.put("en-US", 1033);
        Culture.cultureIdsByName.put("en-ZA", 7177);
        Culture.cultureIdsByName.put("en-ZW", 12297);
        Culture.cultureIdsByName.put("es", 10);
        Culture.cultureIdsByName.put("es-AR", 11274);
        Culture.cultureIdsByName.put("es-BO", 16394);
        Culture.cultureIdsByName.put("es-CL", 13322);
        Culture.cultureIdsByName.put("es-CO", 9226);
        Culture.cultureIdsByName.put("es-CR", 5130);
        Culture.cultureIdsByName.put("es-DO", 7178);
        Culture.cultureIdsByName.put("es-EC", 12298);
        Culture.cultureIdsByName.put("es-ES", 3082);
        Culture.cultureIdsByName.put("es-GT", 4106);
        Culture.cultureIdsByName.put("es-HN", 18442);
        Culture.cultureIdsByName.put("es-MX", 2058);
        Culture.cultureIdsByName.put("es-NI", 19466);
        Culture.cultureIdsByName.put("es-PA", 6154);
        Culture.cultureIdsByName.put("es-PE", 10250);
        Culture.cultureIdsByName.put("es-PR", 20490);
        Culture.cultureIdsByName.put("es-PY", 15370);
        Culture.cultureIdsByName.put("es-SV", 17418);
        Culture.cultureIdsByName.put("es-US", 21514);
        Culture.cultureIdsByName.put("es-UY", 14346);
        Culture.cultureIdsByName.put("es-VE", 8202);
        Culture.cultureIdsByName.put("et", 37);
        Culture.cultureIdsByName.put("et-EE", 1061);
        Culture.cultureIdsByName.put("eu", 45);
        Culture.cultureIdsByName.put("eu-ES", 1069);
        Culture.cultureIdsByName.put("fa", 41);
        Culture.cultureIdsByName.put("fa-IR", 1065);
        Culture.cultureIdsByName.put("fi", 11);
        Culture.cultureIdsByName.put("fi-FI", 1035);
        Culture.cultureIdsByName.put("fil-PH", 1124);
        Culture.cultureIdsByName.put("fo", 56);
        Culture.cultureIdsByName.put("fo-FO", 1080);
        Culture.cultureIdsByName.put("fr", 12);
        Culture.cultureIdsByName.put("fr-BE", 2060);
        Culture.cultureIdsByName.put("fr-CA", 3084);
        Culture.cultureIdsByName.put("fr-CH", 4108);
        Culture.cultureIdsByName.put("fr-FR", 1036);
        Culture.cultureIdsByName.put("fr-LU", 5132);
        Culture.cultureIdsByName.put("fr-MC", 6156);
        Culture.cultureIdsByName.put("fy-NL", 1122);
        Culture.cultureIdsByName.put("ga-IE", 2108);
        Culture.cultureIdsByName.put("gd-GB", 1169);
        Culture.cultureIdsByName.put("gl", 86);
        Culture.cultureIdsByName.put("gl-ES", 1110);
        Culture.cultureIdsByName.put("gsw-FR", 1156);
        Culture.cultureIdsByName.put("gu", 71);
        Culture.cultureIdsByName.put("gu-IN", 1095);
        Culture.cultureIdsByName.put("ha-Latn-NG", 1128);
        Culture.cultureIdsByName.put("he", 13);
        Culture.cultureIdsByName.put("he-IL", 1037);
        Culture.cultureIdsByName.put("hi", 57);
        Culture.cultureIdsByName.put("hi-IN", 1081);
        Culture.cultureIdsByName.put("hr", 26);
        Culture.cultureIdsByName.put("hr-BA", 4122);
        Culture.cultureIdsByName.put("hr-HR", 1050);
        Culture.cultureIdsByName.put("hsb-DE", 1070);
        Culture.cultureIdsByName.put("hu", 14);
        Culture.cultureIdsByName.put("hu-HU", 1038);
        Culture.cultureIdsByName.put("hy", 43);
        Culture.cultureIdsByName.put("hy-AM", 1067);
        Culture.cultureIdsByName.put("id", 33);
        Culture.cultureIdsByName.put("id-ID", 1057);
        Culture.cultureIdsByName.put("ig-NG", 1136);
        Culture.cultureIdsByName.put("ii-CN", 1144);
        Culture.cultureIdsByName.put("is", 15);
        Culture.cultureIdsByName.put("is-IS", 1039);
        Culture.cultureIdsByName.put("it", 16);
        Culture.cultureIdsByName.put("it-CH", 2064);
        Culture.cultureIdsByName.put("it-IT", 1040);
        Culture.cultureIdsByName.put("iu-Cans-CA", 1117);
        Culture.cultureIdsByName.put("iu-Latn-CA", 2141);
        Culture.cultureIdsByName.put("ja", 17);
        Culture.cultureIdsByName.put("ja-JP", 1041);
        Culture.cultureIdsByName.put("ka", 55);
        Culture.cultureIdsByName.put("ka-GE", 1079);
        Culture.cultureIdsByName.put("kk", 63);
        Culture.cultureIdsByName.put("kk-KZ", 1087);
        Culture.cultureIdsByName.put("kl-GL", 1135);
        Culture.cultureIdsByName.put("km-KH", 1107);
        Culture.cultureIdsByName.put("kn", 75);
        Culture.cultureIdsByName.put("kn-IN", 1099);
        Culture.cultureIdsByName.put("ko", 18);
        Culture.cultureIdsByName.put("kok", 87);
        Culture.cultureIdsByName.put("kok-IN", 1111);
        Culture.cultureIdsByName.put("ko-KR", 1042);
        Culture.cultureIdsByName.put("ky", 64);
        Culture.cultureIdsByName.put("ky-KG", 1088);
        Culture.cultureIdsByName.put("lb-LU", 1134);
        Culture.cultureIdsByName.put("lo-LA", 1108);
        Culture.cultureIdsByName.put("lt", 39);
        Culture.cultureIdsByName.put("lt-LT", 1063);
        Culture.cultureIdsByName.put("lv", 38);
        Culture.cultureIdsByName.put("lv-LV", 1062);
        Culture.cultureIdsByName.put("mi-NZ", 1153);
        Culture.cultureIdsByName.put("mk", 47);
        Culture.cultureIdsByName.put("mk-MK", 1071);
        Culture.cultureIdsByName.put("ml-IN", 1100);
        Culture.cultureIdsByName.put("mn", 80);
        Culture.cultureIdsByName.put("mn-MN", 1104);
        Culture.cultureIdsByName.put("mn-Mong-CN", 2128);
        Culture.cultureIdsByName.put("moh-CA", 1148);
        Culture.cultureIdsByName.put("mr", 78);
        Culture.cultureIdsByName.put("mr-IN", 1102);
        Culture.cultureIdsByName.put("ms", 62);
        Culture.cultureIdsByName.put("ms-BN", 2110);
        Culture.cultureIdsByName.put("ms-MY", 1086);
        Culture.cultureIdsByName.put("mt-MT", 1082);
        Culture.cultureIdsByName.put("nb-NO", 1044);
        Culture.cultureIdsByName.put("ne-NP", 1121);
        Culture.cultureIdsByName.put("nl", 19);
        Culture.cultureIdsByName.put("nl-BE", 2067);
        Culture.cultureIdsByName.put("nl-NL", 1043);
        Culture.cultureIdsByName.put("nn-NO", 2068);
        Culture.cultureIdsByName.put("no", 20);
        // Both spellings are accepted on input and resolve to 1132.
        Culture.cultureIdsByName.put("ns-ZA", 1132);
        Culture.cultureIdsByName.put("nso-ZA", 1132);
        Culture.cultureIdsByName.put("oc-FR", 1154);
        Culture.cultureIdsByName.put("or-IN", 1096);
        Culture.cultureIdsByName.put("pa", 70);
        Culture.cultureIdsByName.put("pa-IN", 1094);
        Culture.cultureIdsByName.put("pl", 21);
        Culture.cultureIdsByName.put("pl-PL", 1045);
        Culture.cultureIdsByName.put("prs-AF", 1164);
        Culture.cultureIdsByName.put("ps-AF", 1123);
        Culture.cultureIdsByName.put("pt", 22);
        Culture.cultureIdsByName.put("pt-BR", 1046);
        Culture.cultureIdsByName.put("pt-PT", 2070);
        Culture.cultureIdsByName.put("qut-GT", 1158);
        Culture.cultureIdsByName.put("quz-BO", 1131);
        Culture.cultureIdsByName.put("quz-EC", 2155);
        Culture.cultureIdsByName.put("quz-PE", 3179);
        Culture.cultureIdsByName.put("rm-CH", 1047);
        Culture.cultureIdsByName.put("ro", 24);
        Culture.cultureIdsByName.put("ro-RO", 1048);
        Culture.cultureIdsByName.put("ru", 25);
        Culture.cultureIdsByName.put("ru-RU", 1049);
        Culture.cultureIdsByName.put("rw-RW", 1159);
        Culture.cultureIdsByName.put("sa", 79);
        Culture.cultureIdsByName.put("sah-RU", 1157);
        Culture.cultureIdsByName.put("sa-IN", 1103);
        Culture.cultureIdsByName.put("se-FI", 3131);
        Culture.cultureIdsByName.put("se-NO", 1083);
        Culture.cultureIdsByName.put("se-SE", 2107);
        Culture.cultureIdsByName.put("si-LK", 1115);
        Culture.cultureIdsByName.put("sk", 27);
        Culture.cultureIdsByName.put("sk-SK", 1051);
        Culture.cultureIdsByName.put("sl", 36);
        Culture.cultureIdsByName.put("sl-SI", 1060);
        Culture.cultureIdsByName.put("sma-NO", 6203);
        Culture.cultureIdsByName.put("sma-SE", 7227);
        Culture.cultureIdsByName.put("smj-NO", 4155);
        Culture.cultureIdsByName.put("smj-SE", 5179);
        Culture.cultureIdsByName.put("smn-FI", 9275);
        Culture.cultureIdsByName.put("sms-FI", 8251);
        Culture.cultureIdsByName.put("sq", 28);
        Culture.cultureIdsByName.put("sq-AL", 1052);
        // The neutral sr uses a large id rather than a small one, and isNeutralCultureId lists it
        // explicitly.
        Culture.cultureIdsByName.put("sr", 31770);
        Culture.cultureIdsByName.put("sr-Cyrl-BA", 7194);
        Culture.cultureIdsByName.put("sr-Cyrl-CS", 3098);
        Culture.cultureIdsByName.put("sr-Cyrl-ME", 12314);
        Culture.cultureIdsByName.put("sr-Cyrl-RS", 10266);
        Culture.cultureIdsByName.put("sr-Latn-BA", 6170);
        Culture.cultureIdsByName.put("sr-Latn-CS", 2074);
        Culture.cultureIdsByName.put("sr-Latn-ME", 11290);
        Culture.cultureIdsByName.put("sr-Latn-RS", 9242);
        Culture.cultureIdsByName.put("sv", 29);
        Culture.cultureIdsByName.put("sv-FI", 2077);
        Culture.cultureIdsByName.put("sv-SE", 1053);
        Culture.cultureIdsByName.put("sw", 65);
        Culture.cultureIdsByName.put("sw-KE", 1089);
        Culture.cultureIdsByName.put("syr", 90);
        Culture.cultureIdsByName.put("syr-SY", 1114);
        Culture.cultureIdsByName.put("ta", 73);
        Culture.cultureIdsByName.put("ta-IN", 1097);
        Culture.cultureIdsByName.put("te", 74);
        Culture.cultureIdsByName.put("te-IN", 1098);
        Culture.cultureIdsByName.put("tg-Cyrl-TJ", 1064);
        Culture.cultureIdsByName.put("th", 30);
        Culture.cultureIdsByName.put("th-TH", 1054);
        Culture.cultureIdsByName.put("tk-TM", 1090);
        Culture.cultureIdsByName.put("tn-ZA", 1074);
        Culture.cultureIdsByName.put("tr", 31);
        Culture.cultureIdsByName.put("tr-TR", 1055);
        Culture.cultureIdsByName.put("tt", 68);
        Culture.cultureIdsByName.put("tt-RU", 1092);
        Culture.cultureIdsByName.put("tzm-Latn-DZ", 2143);
        Culture.cultureIdsByName.put("ug-CN", 1152);
        Culture.cultureIdsByName.put("uk", 34);
        Culture.cultureIdsByName.put("uk-UA", 1058);
        Culture.cultureIdsByName.put("ur", 32);
        Culture.cultureIdsByName.put("ur-PK", 1056);
        Culture.cultureIdsByName.put("uz", 67);
        Culture.cultureIdsByName.put("uz-Cyrl-UZ", 2115);
        Culture.cultureIdsByName.put("uz-Latn-UZ", 1091);
        Culture.cultureIdsByName.put("vi", 42);
        Culture.cultureIdsByName.put("vi-VN", 1066);
        Culture.cultureIdsByName.put("wo-SN", 1160);
        Culture.cultureIdsByName.put("xh-ZA", 1076);
        Culture.cultureIdsByName.put("yo-NG", 1130);
        // zh-CHS and zh-CHT are neutral ids (4 and 31748). A bare zh has no entry, and
        // mapJavaLocaleName sends it to zh-CN.
        Culture.cultureIdsByName.put("zh-CHS", 4);
        Culture.cultureIdsByName.put("zh-CHT", 31748);
        Culture.cultureIdsByName.put("zh-CN", 2052);
        Culture.cultureIdsByName.put("zh-HK", 3076);
        Culture.cultureIdsByName.put("zh-MO", 5124);
        Culture.cultureIdsByName.put("zh-SG", 4100);
        Culture.cultureIdsByName.put("zh-TW", 1028);
        Culture.cultureIdsByName.put("zu-ZA", 1077);
        supportedCultureIds = new HashSet<Integer>(Culture.cultureIdsByName.values());
        // Created before the registerTextInfo calls below; until this assignment the static field
        // is null and every put would throw.
        textInfoDataById = new HashMap<Integer, TextInfo.CaseEntry>();
        cultureByName = new HashMap<String, Culture>();
        // Each call passes the id, the ansiCodePage, ebcdicCodePage, macCodePage and oemCodePage
        // values, the list separator and a right-to-left flag. 127 is registered here, so the
        // invariant culture's getTextInfo succeeds.
        registerTextInfo(127, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(54, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1078, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1118, 0, 500, 2, 1, '\u1363', false);
        registerTextInfo(1, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(14337, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(15361, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(5121, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(3073, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(2049, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(11265, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(13313, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(12289, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(4097, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(6145, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(1146, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(8193, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(16385, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(1025, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(10241, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(7169, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(9217, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(1101, 0, 500, 2, 1, ',', false);
        registerTextInfo(44, 1254, 20905, 10081, 857, ';', false);
        registerTextInfo(2092, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1068, 1254, 20905, 10081, 857, ';', false);
        registerTextInfo(1133, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(35, 1251, 500, 10007, 866, ';', false);
        registerTextInfo(1059, 1251, 500, 10007, 866, ';', false);
        registerTextInfo(2, 1251, 20420, 10007, 866, ';', false);
        registerTextInfo(1026, 1251, 20420, 10007, 866, ';', false);
        registerTextInfo(2117, 0, 500, 2, 1, ',', false);
        registerTextInfo(1093, 0, 500, 2, 1, ',', false);
        registerTextInfo(1105, 0, 500, 2, 1, ',', false);
        registerTextInfo(1150, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(8218, 1251, 870, 10082, 855, ';', false);
        registerTextInfo(5146, 1250, 870, 10082, 852, ';', false);
        registerTextInfo(3, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1027, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1155, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(5, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(1029, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(1106, 1252, 20285, 10000, 850, ',', false);
        registerTextInfo(6, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(1030, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(7, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(3079, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(2055, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(1031, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(5127, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(4103, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(2094, 1252, 870, 10000, 850, ';', false);
        registerTextInfo(101, 0, 500, 2, 1, '\u060c', true);
        registerTextInfo(1125, 0, 500, 2, 1, '\u060c', true);
        registerTextInfo(8, 1253, 20273, 10006, 737, ';', false);
        registerTextInfo(1032, 1253, 20273, 10006, 737, ';', false);
        registerTextInfo(9, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(9225, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(3081, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(10249, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(4105, 1252, 37, 10000, 850, ',', false);
        registerTextInfo(2057, 1252, 20285, 10000, 850, ',', false);
        registerTextInfo(6153, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(16393, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(8201, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(17417, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(5129, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(13321, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(18441, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(11273, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1033, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(7177, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(12297, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(10, 1252, 20284, 10000, 850, ';', false);
        registerTextInfo(11274, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(16394, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(13322, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(9226, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(5130, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(7178, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(12298, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(3082, 1252, 20284, 10000, 850, ';', false);
        registerTextInfo(4106, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(18442, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(2058, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(19466, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(6154, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(10250, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(20490, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(15370, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(17418, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(21514, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(14346, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(8202, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(37, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(1061, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(45, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1069, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(41, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(1065, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(11, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(1035, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(1124, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(56, 1252, 20277, 10079, 850, ';', false);
        registerTextInfo(1080, 1252, 20277, 10079, 850, ';', false);
        registerTextInfo(12, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(2060, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(3084, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(4108, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1036, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(5132, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(6156, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1122, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(2108, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1169, 1252, 20285, 10000, 850, ',', false);
        registerTextInfo(86, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1110, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1156, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(71, 0, 500, 2, 1, ',', false);
        registerTextInfo(1095, 0, 500, 2, 1, ',', false);
        registerTextInfo(1128, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(13, 1255, 500, 10005, 862, ',', true);
        registerTextInfo(1037, 1255, 500, 10005, 862, ',', true);
        registerTextInfo(57, 0, 500, 2, 1, ',', false);
        registerTextInfo(1081, 0, 500, 2, 1, ',', false);
        registerTextInfo(26, 1250, 500, 10082, 852, ';', false);
        registerTextInfo(4122, 1250, 870, 10082, 852, ';', false);
        registerTextInfo(1050, 1250, 500, 10082, 852, ';', false);
        registerTextInfo(1070, 1252, 870, 10000, 850, ';', false);
        registerTextInfo(14, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(1038, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(43, 0, 500, 2, 1, ',', false);
        registerTextInfo(1067, 0, 500, 2, 1, ',', false);
        registerTextInfo(33, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1057, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1136, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(1144, 0, 500, 2, 1, ',', false);
        registerTextInfo(15, 1252, 20871, 10079, 850, ';', false);
        registerTextInfo(1039, 1252, 20871, 10079, 850, ';', false);
        registerTextInfo(16, 1252, 20280, 10000, 850, ';', false);
        registerTextInfo(2064, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1040, 1252, 20280, 10000, 850, ';', false);
        registerTextInfo(1117, 0, 500, 2, 1, ',', false);
        registerTextInfo(2141, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(17, 932, 20290, 10001, 932, ',', false);
        registerTextInfo(1041, 932, 20290, 10001, 932, ',', false);
        registerTextInfo(55, 0, 500, 2, 1, ';', false);
        registerTextInfo(1079, 0, 500, 2, 1, ';', false);
        registerTextInfo(63, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1087, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1135, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(1107, 0, 500, 2, 1, ',', false);
        registerTextInfo(75, 0, 500, 2, 1, ',', false);
        registerTextInfo(1099, 0, 500, 2, 1, ',', false);
        registerTextInfo(18, 949, 20833, 10003, 949, ',', false);
        registerTextInfo(87, 0, 500, 2, 1, ',', false);
        registerTextInfo(1111, 0, 500, 2, 1, ',', false);
        registerTextInfo(1042, 949, 20833, 10003, 949, ',', false);
        registerTextInfo(64, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1088, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1134, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1108, 0, 500, 2, 1, ',', false);
        registerTextInfo(39, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(1063, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(38, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(1062, 1257, 500, 10029, 775, ';', false);
        registerTextInfo(1153, 0, 500, 2, 1, ',', false);
        registerTextInfo(47, 1251, 500, 10007, 866, ';', false);
        registerTextInfo(1071, 1251, 500, 10007, 866, ';', false);
        registerTextInfo(1100, 0, 500, 2, 1, ',', false);
        registerTextInfo(80, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1104, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(2128, 0, 500, 2, 1, ',', false);
        registerTextInfo(1148, 1252, 37, 10000, 850, ',', false);
        registerTextInfo(78, 0, 500, 2, 1, ',', false);
        registerTextInfo(1102, 0, 500, 2, 1, ',', false);
        registerTextInfo(62, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(2110, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1086, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1082, 0, 500, 2, 1, ',', false);
        registerTextInfo(1044, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(1121, 0, 500, 2, 1, ',', false);
        registerTextInfo(19, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(2067, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1043, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(2068, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(20, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(1132, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1154, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1096, 0, 500, 2, 1, ',', false);
        registerTextInfo(70, 0, 500, 2, 1, ',', false);
        registerTextInfo(1094, 0, 500, 2, 1, ',', false);
        registerTextInfo(21, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1045, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1164, 1256, 20420, 10004, 720, ';', false);
        registerTextInfo(1123, 0, 500, 2, 1, ';', false);
        registerTextInfo(22, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1046, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(2070, 1252, 500, 10000, 850, ';', false);
        registerTextInfo(1158, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(1131, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(2155, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(3179, 1252, 20284, 10000, 850, ',', false);
        registerTextInfo(1047, 1252, 20273, 10000, 850, ';', false);
        registerTextInfo(24, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1048, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(25, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1049, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1159, 1252, 37, 10000, 437, ';', false);
        registerTextInfo(79, 0, 500, 2, 1, ',', false);
        registerTextInfo(1157, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1103, 0, 500, 2, 1, ',', false);
        registerTextInfo(3131, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(1083, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(2107, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(1115, 0, 500, 2, 1, ',', false);
        registerTextInfo(27, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1051, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(36, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1060, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(6203, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(7227, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(4155, 1252, 20277, 10000, 850, ';', false);
        registerTextInfo(5179, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(9275, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(8251, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(28, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1052, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(31770, 1251, 21025, 10007, 855, ';', false);
        registerTextInfo(7194, 1251, 21025, 10007, 855, ';', false);
        registerTextInfo(3098, 1251, 21025, 10007, 855, ';', false);
        registerTextInfo(12314, 1251, 21025, 10007, 855, ';', false);
        registerTextInfo(10266, 1251, 21025, 10007, 855, ';', false);
        registerTextInfo(6170, 1250, 870, 10082, 852, ';', false);
        registerTextInfo(2074, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(11290, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(9242, 1250, 500, 10029, 852, ';', false);
        registerTextInfo(29, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(2077, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(1053, 1252, 20278, 10000, 850, ';', false);
        registerTextInfo(65, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(1089, 1252, 500, 10000, 437, ',', false);
        registerTextInfo(90, 0, 500, 2, 1, ',', true);
        registerTextInfo(1114, 0, 500, 2, 1, ',', true);
        registerTextInfo(73, 0, 500, 2, 1, ',', false);
        registerTextInfo(1097, 0, 500, 2, 1, ',', false);
        registerTextInfo(74, 0, 500, 2, 1, ',', false);
        registerTextInfo(1098, 0, 500, 2, 1, ',', false);
        registerTextInfo(1064, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(30, 874, 20838, 10021, 874, ',', false);
        registerTextInfo(1054, 874, 20838, 10021, 874, ',', false);
        registerTextInfo(1090, 1250, 20880, 10029, 852, ';', false);
        registerTextInfo(1074, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(31, 1254, 20905, 10081, 857, ';', false);
        registerTextInfo(1055, 1254, 20905, 10081, 857, ';', false);
        registerTextInfo(68, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1092, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(2143, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1152, 1256, 20420, 10004, 720, ',', false);
        registerTextInfo(34, 1251, 500, 10017, 866, ';', false);
        registerTextInfo(1058, 1251, 500, 10017, 866, ';', false);
        registerTextInfo(32, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(1056, 1256, 20420, 10004, 720, ';', true);
        registerTextInfo(67, 1254, 500, 10029, 857, ';', false);
        registerTextInfo(2115, 1251, 20880, 10007, 866, ';', false);
        registerTextInfo(1091, 1254, 500, 10029, 857, ';', false);
        registerTextInfo(42, 1258, 500, 10000, 1258, ',', false);
        registerTextInfo(1066, 1258, 500, 10000, 1258, ',', false);
        registerTextInfo(1160, 1252, 20297, 10000, 850, ';', false);
        registerTextInfo(1076, 1252, 500, 10000, 850, ',', false);
        registerTextInfo(1130, 1252, 37, 10000, 437, ',', false);
        registerTextInfo(4, 936, 500, 10008, 936, ',', false);
        registerTextInfo(31748, 950, 500, 10002, 950, ',', false);
        registerTextInfo(2052, 936, 500, 10008, 936, ',', false);
        registerTextInfo(3076, 950, 500, 10002, 950, ',', false);
        registerTextInfo(5124, 950, 500, 10002, 950, ',', false);
        registerTextInfo(4100, 936, 500, 10008, 936, ',', false);
        registerTextInfo(1028, 950, 500, 10002, 950, ',', false);
        registerTextInfo(1077, 1252, 500, 10000, 850, ',', false);
        // Constructed last because its constructor calls nameFromId and isSupportedId, which need
        // the table and set above, and initialize, which loads data through CultureDataLoader. Id
        // 127 is not neutral, so the compare and number formats are loaded eagerly.
        invariantCulture = new Culture(127, false);
        // Set after construction because the constructors always leave isReadOnly false.
        Culture.invariantCulture.isReadOnly = true;
    }
}
