/*
 * Models a culture known by a name and an integer id, with its formatting data. A name or id is
 * resolved through the static idByName table and a fixed list of supported ids, then initData
 * builds the format objects unless the culture is neutral and the useUserOverride field is true.
 * Other formats, calendars and text info are built lazily by getters and cached per instance.
 * getCultureByName shares one instance per case-insensitive name under a static lock; constructors
 * and getCultureByLocale build new ones. Static initializers run in textual order, filling the
 * tables before the invariant culture is built.
 */
package com.belvovio.metadata.internal.c.a.ms.System.Globalization;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.c.a.ms.System.IDeepCloneable;
import com.belvovio.metadata.internal.c.a.ms.System.IFormatProvider;
import com.belvovio.metadata.internal.c.a.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.System.Type2;
import com.belvovio.metadata.internal.c.a.ms.System.Threading.ThreadContext;
import com.belvovio.metadata.internal.runtime.ms.core.System.Globalization.CultureData;
import com.belvovio.metadata.internal.runtime.ms.core.System.Globalization.CultureRegistry;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Culture-specific information describing languages and their subtypes, regional
 * ones, scripts, alphabets environments, etc.
 */
public class CultureInfo2 implements IDeepCloneable, IFormatProvider,
    Cloneable {
    /**
     * Cache of shared instances keyed by the lower-cased culture name. It is read and written only
     * inside synchronized(lock) in getCultureByName, so one name in any letter case maps to a
     * single instance.
     */
    private static HashMap cacheByName = new HashMap();
    /**
     * Filled in step with cacheByName under the same lock, keyed by each cached instance's id.
     */
    private static HashMap cacheById = new HashMap();

    /**
     * Creates a CompareInfo bound to this culture on the first call and keeps it in
     * dateTimeFormat, so later calls return that same object. memberwiseClone does not copy the
     * field, so a clone builds its own on first use.
     */
    public CompareInfo getDateTimeFormat() {
        if (dateTimeFormat == null)
            dateTimeFormat = new CompareInfo(this);
        return dateTimeFormat;
    }

    /**
     * Boxed flag reported by isUserOverride, where null reads as false. It is separate from the
     * useUserOverride field, which initData, equals, hashCode and getNumberFormat consult.
     */
    private Boolean userOverride;


    /**
     * Builds a culture from its id. Only the userOverride field takes the argument;
     * useUserOverride keeps its default of true, so a neutral id passed here gets no number or
     * date-time format from initData.
     */
    public CultureInfo2(int culture, boolean useUserOverride) {
        // Resolves the name first. A negative id fails with ArgumentOutOfRangeException, and an id
        // absent from idByName fails with ArgumentException, both before the supported-id check
        // runs.
        this.name = nameFromId(culture);
        // Stored only after nameFromId succeeded, so cultureId here is one of idByName's values.
        cultureId = culture;
        userOverride = useUserOverride;

        // The supported-id list is checked separately from idByName. A failure throws
        // ArgumentException after name and id are already assigned on the object being
        // constructed.
        if (this.isSupportedId(cultureId))
            initData(cultureId);
        else
            throw new ArgumentException(
                StringHelper.format("Culture ID: {0} is not a supported culture",
                    cultureId));
    }

    /**
     * Package-private constructor used by getCultureByLocale. Unlike the public constructors, it
     * stores the flag in useUserOverride, which decides whether a neutral culture gets format
     * data.
     */
    CultureInfo2(boolean useUserOverride, String name) {
        this.useUserOverride = useUserOverride;
        this.name = name;
        // Set to true whatever the argument, so isUserOverride reports true for every culture
        // built by getCultureByLocale.
        userOverride = true;
        // Resolves the name exactly, then case-insensitively. An empty name gives 0x7f, the id the
        // static block also uses for the invariant culture.
        cultureId = idFromName(name);

        if (this.isSupportedId(cultureId))
            initData(cultureId);
        else
            throw new ArgumentException(
                "Culture ID: " + cultureId + " is not a supported culture");
    }

    /**
     * Leaves every field at its declared default: cultureId -1, neutral true and useUserOverride
     * true. Only memberwiseClone uses this constructor, and it overwrites those fields right
     * after.
     */
    private CultureInfo2() {
    }

    /**
     * Returns the cached culture for the given name, creating and caching it if needed.
     * @param name the culture name to look up.
     * @return required CultureInfo object.
     */
    public static CultureInfo2 getCultureByName(String name) {
        // Rejects null before the lock is taken, so toLowerCase below never runs on a null name.
        if (name == null) throw new ArgumentNullException("name");
        CultureInfo2 result;
        // One lock guards both caches, so the lookup, the possible construction and both puts
        // happen as one step. Two threads asking for the same name therefore get the same
        // instance.
        synchronized (lock) {
            // Lower-cases with Locale.ROOT so the key does not depend on the default locale. A
            // cache miss constructs a new instance with (name, false); an unknown name throws
            // ArgumentException from that constructor and leaves both caches unchanged.
            if ((result = (CultureInfo2) cacheByName.get(name.toLowerCase(Locale.ROOT))) == null)
                result = new CultureInfo2(name, false);
            // Both puts run on hits as well as misses, rewriting the same entries. The cached
            // instance keeps the name exactly as first passed: if "EN-us" is requested first,
            // later calls for "en-US" return the object whose getName() is "EN-us", with id 0x409.
            cacheById.put(result.getId(), result);
            cacheByName.put(name.toLowerCase(Locale.ROOT), result);
        }
        // Every caller for a name receives the same mutable object, so a change made through
        // setNumberFormat or setCompareInfo is seen by all of them.
        return result;
    }


    public CultureInfo2(String name) {
        // Passes true, which the two-argument constructor stores only in userOverride.
        this(name, true);
    }

    /**
     * Builds a culture from its name. The name is stored as given, not rewritten to the table's
     * spelling.
     */
    public CultureInfo2(String name, boolean useUserOverride) {
        this.name = name;
        // Only userOverride takes the argument; the useUserOverride field stays true. For a
        // neutral name such as "de" (0x07), initData therefore builds no format objects and
        // getNumberFormat later throws.
        this.userOverride = useUserOverride;
        // idFromName throws ArgumentNullException for null and ArgumentException for an unknown
        // name, so the check below only sees ids taken from idByName.
        cultureId = idFromName(name);

        if (this.isSupportedId(cultureId))
            initData(cultureId);
        else
            throw new ArgumentException(
                StringHelper.format("Culture ID: {0} is not a supported culture",
                    cultureId));
    }

    /**
     * Loads per-culture data for the given id into this instance. cultureData comes from
     * CultureRegistry for the requested id. The format objects are built only when the culture is
     * specific or useUserOverride is false, and then from the id after any remapping.
     */
    private void initData(int id) {
        cultureData = CultureRegistry.getCultureFormat(id);
        // Must be set before the branches below, which read the neutral field rather than
        // recomputing it.
        neutral = isNeutralId(id);

        // A neutral id with useUserOverride false is replaced by the id
        // CultureRegistry.getSpecificLcid returns, so a neutral culture can still carry the
        // formats of that id. Example: getCultureByLocale builds "de" (0x07) with useUserOverride
        // false, and the formats below come from getSpecificLcid(0x07).
        if (neutral && !useUserOverride) {
            id = CultureRegistry.getSpecificLcid(id);
        }

        // Skipped only when neutral and useUserOverride are both true. In that case numberFormat
        // and compareInfo stay null: getNumberFormat throws, and getCompareInfo later builds a
        // format carrying only the calendar type.
        if (!neutral || !useUserOverride) {
            // Uses the possibly remapped id. createNumberFormat, which runs when numberFormat is
            // null later, uses getId(), the original id.
            numberFormat = new NumberFormatInfo(id, false);
            // Each formatData field of the CultureData loaded below is copied onto this object one
            // setter at a time.
            compareInfo = new DateTimeFormatInfo(false);
            // Looked up with the possibly remapped id, the same one the NumberFormatInfo above
            // received.
            CultureData culture = CultureRegistry.getCultureData(id);
            // Same field-by-field copy as in getCompareInfo. A new formatData field has to appear
            // in both lists to reach every DateTimeFormatInfo this class builds.
            compareInfo.setCalendarWeekRule(culture.formatData.calendarWeekRule);
            compareInfo.setFirstDayOfWeek(culture.formatData.firstDayOfWeek);
            compareInfo.setEraNames(culture.formatData.eraNames);
            compareInfo.setAbbreviatedEraNames(culture.formatData.abbreviatedEraNames);
            compareInfo.setAbbreviatedDayNames(culture.formatData.abbreviatedDayNames);
            compareInfo.setAbbreviatedMonthGenitiveNames(culture.formatData.abbreviatedMonthGenitiveNames);
            compareInfo.setAbbreviatedMonthNames(culture.formatData.abbreviatedMonthNames);
            compareInfo.setDayNames(culture.formatData.dayNames);
            compareInfo.setMonthGenitiveNames(culture.formatData.monthGenitiveNames);
            compareInfo.setMonthNames(culture.formatData.monthNames);
            compareInfo.setShortestDayNames(culture.formatData.shortestDayNames);
            compareInfo.setAMDesignator(culture.formatData.amDesignator);
            compareInfo.setPMDesignator(culture.formatData.pmDesignator);
            compareInfo.setDateSeparator(culture.formatData.dateSeparator);
            compareInfo.setTimeSeparator(culture.formatData.timeSeparator);
            compareInfo.setFullDateTimePattern(culture.formatData.fullDateTimePattern);
            compareInfo.setLongDatePattern(culture.formatData.longDatePattern);
            compareInfo.setLongTimePattern(culture.formatData.longTimePattern);
            compareInfo.setShortDatePattern(culture.formatData.shortDatePattern);
            compareInfo.setShortTimePattern(culture.formatData.shortTimePattern);
            compareInfo.setRfc1123Pattern(culture.formatData.rfc1123Pattern);
            compareInfo.setUniversalSortableDateTimePattern(culture.formatData.universalSortableDateTimePattern);
            compareInfo.setSortableDateTimePattern(culture.formatData.sortableDateTimePattern);
            compareInfo.setMonthDayPattern(culture.formatData.monthDayPattern);
            compareInfo.setYearMonthPattern(culture.formatData.yearMonthPattern);
            compareInfo.setGenitiveDayNames(culture.formatData.genitiveDayNames);
            compareInfo.setFormatPatternsByChar(culture.formatData.formatPatternsByChar);
            // The calendar type comes from the cultureId field, the id before remapping, unlike
            // the names and patterns above.
            compareInfo.setCalendarType(cultureId);
        }
    }

    /**
     * Wraps the four code-page numbers and the list separator of one culture id into a
     * TextInfoData, stored in textInfoData where getTextInfo looks it up by id.
     */
    private static void registerTextData(int culture, int ansiCodePage,
        int ebcdicCodePage, int macCodePage, int oemCodePage,
        char listSeparator, boolean isRightToLeft) {
        final TextInfo.TextInfoData data = new TextInfo.TextInfoData(ansiCodePage, ebcdicCodePage,
            macCodePage, oemCodePage, listSeparator);
        // HashMap.put replaces any earlier entry, so a repeated id keeps the values of its last
        // registration. The map must already exist, which the static block ensures by creating it
        // first.
        textInfoData.put(culture, data);
    }

    /**
     * The read-only invariant culture.
     */
    private static CultureInfo2 invariant;

    /**
     * Finds a name for an id by scanning idByName for an entry with that value. The knownIds set,
     * built from the same values, tells whether a scan can succeed at all.
     */
    private static String nameFromId(int culture) {
        // Negatives are rejected before any lookup, with an exception type different from the
        // unknown-id case.
        if (culture < 0)
            throw new ArgumentOutOfRangeException("Positive number required");

        // knownIds lets ids that no name maps to skip the scan and go straight to the
        // ArgumentException below.
        if (knownIds.contains(culture)) {
            // HashMap iteration order is unspecified, so when two names share an id, as "ns-ZA"
            // and "nso-ZA" share 0x046c, this code does not fix which name is returned. Example:
            // 0x409 has a single entry and gives "en-US".
            for (Iterator i = idByName.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry e = (Map.Entry) i.next();
                if (((Integer) e.getValue()).intValue() == culture)
                    return (String) e.getKey();
            }
        }
        throw new ArgumentException(
            StringHelper.format("Culture ID: {0} is not a supported culture",
                culture));
    }

    /**
     * Turns a culture name into its id: an exact lookup first, then a case-insensitive scan of all
     * keys.
     */
    private static int idFromName(String name) {
        Integer val = null;

        if (name == null)
            throw new ArgumentNullException("name");

        // An empty name returns 0x7f directly, the same value idByName holds for "".
        if (name.length() == 0)
            return 0x7f;

        // The exact lookup handles names in the table's own spelling. On a miss every key is
        // compared with equalsIgnoreCase, and a later match overwrites an earlier one. Example:
        // "EN-us" misses the exact lookup, then matches "en-US" and yields 0x409.
        if ((val = idByName.get(name)) == null)
            for (Iterator i = idByName.keySet().iterator(); i.hasNext(); ) {
                final String key = (String) i.next();
                if (key.equalsIgnoreCase(name))
                    val = idByName.get(key);
            }
        // No exact or case-insensitive match means the name is unsupported; the message reports
        // the name itself rather than an id.
        if (val == null) {
            throw new ArgumentException(
                StringHelper.format("Culture Name: {0} is not a supported culture",
                    name));
        }

        return val.intValue();
    }

    /**
     * Returns the invariant culture. Cannot be changed.
     * @return the CultureInfo2 object
     */
    public static CultureInfo2 getInvariantCulture() {
        // Returns the instance created at the end of the second static block, with readOnly
        // already set.
        return invariant;
    }

    /**
     * Returns the Culture for the current thread.
     * @return the CultureInfo2 object for the current thread
     */
    public static CultureInfo2 getCurrentCulture() {
        // Delegates to the ThreadContext returned by ThreadContext.getCurrent(); nothing here
        // stores or caches the result.
        return ThreadContext.getCurrent().getCurrentCulture();
    }

    /**
     * Returns the cached date-time format, or builds and caches one. Culture data is copied only
     * for a non-neutral, supported id; otherwise the new object gets only the calendar type. A
     * format already set by initData or setCompareInfo is returned unchanged.
     */
    public DateTimeFormatInfo getCompareInfo() {
        if (compareInfo != null)
            return compareInfo;

        // Local copy of getId(). It and the local compareInfo below shadow the fields of the same
        // names until the explicit this.compareInfo assignment.
        int cultureId = getId();
        // The no-argument DateTimeFormatInfo constructor is used here, unlike the
        // DateTimeFormatInfo(false) built in initData.
        DateTimeFormatInfo compareInfo = new DateTimeFormatInfo();
        // isNeutralCulture tests getId(), the original id. If compareInfo is set to null through
        // setCompareInfo, a neutral culture built with useUserOverride false gets back only the
        // calendar type here, not the remapped id's data that initData loaded.
        if (!isNeutralCulture() && isSupportedId(getId())) {
            CultureData culture = CultureRegistry.getCultureData(cultureId);
            compareInfo.setCalendarWeekRule(culture.formatData.calendarWeekRule);
            compareInfo.setFirstDayOfWeek(culture.formatData.firstDayOfWeek);
            compareInfo.setEraNames(culture.formatData.eraNames);
            compareInfo.setAbbreviatedEraNames(culture.formatData.abbreviatedEraNames);
            compareInfo.setAbbreviatedDayNames(culture.formatData.abbreviatedDayNames);
            compareInfo.setAbbreviatedMonthGenitiveNames(culture.formatData.abbreviatedMonthGenitiveNames);
            compareInfo.setAbbreviatedMonthNames(culture.formatData.abbreviatedMonthNames);
            compareInfo.setDayNames(culture.formatData.dayNames);
            compareInfo.setMonthGenitiveNames(culture.formatData.monthGenitiveNames);
            compareInfo.setMonthNames(culture.formatData.monthNames);
            compareInfo.setShortestDayNames(culture.formatData.shortestDayNames);
            compareInfo.setAMDesignator(culture.formatData.amDesignator);
            compareInfo.setPMDesignator(culture.formatData.pmDesignator);
            compareInfo.setDateSeparator(culture.formatData.dateSeparator);
            compareInfo.setTimeSeparator(culture.formatData.timeSeparator);
            compareInfo.setFullDateTimePattern(culture.formatData.fullDateTimePattern);
            compareInfo.setLongDatePattern(culture.formatData.longDatePattern);
            compareInfo.setLongTimePattern(culture.formatData.longTimePattern);
            compareInfo.setShortDatePattern(culture.formatData.shortDatePattern);
            compareInfo.setShortTimePattern(culture.formatData.shortTimePattern);
            compareInfo.setRfc1123Pattern(culture.formatData.rfc1123Pattern);
            compareInfo.setUniversalSortableDateTimePattern(culture.formatData.universalSortableDateTimePattern);
            compareInfo.setSortableDateTimePattern(culture.formatData.sortableDateTimePattern);
            compareInfo.setMonthDayPattern(culture.formatData.monthDayPattern);
            compareInfo.setYearMonthPattern(culture.formatData.yearMonthPattern);
            compareInfo.setGenitiveDayNames(culture.formatData.genitiveDayNames);
            compareInfo.setFormatPatternsByChar(culture.formatData.formatPatternsByChar);
        }
        // Runs on every path, so even a neutral culture's format has a calendar type.
        compareInfo.setCalendarType(cultureId);
        // Cached so repeated calls, equals and getFormat all see one object; without it each call
        // would build a fresh copy.
        this.compareInfo = compareInfo;
        return compareInfo;
    }

    /**
     * Linear scan of a fixed id list, built as a local array on each call, returning true only for
     * an exact match. The ids passed here come from idByName or from the caller of the int
     * constructor.
     */
    private static boolean isSupportedId(int cultureId) {
        int[] cultures =
            {
                0x00000001,
                    0x00000002,
                    0x00000003,
                    0x00000004,
                    0x00000005,
                    0x00000006,
                    0x00000007,
                    0x00000008,
                    0x00000009,
                    0x0000000a,
                    0x0000000b,
                    0x0000000c,
                    0x0000000d,
                    0x0000000e,
                    0x0000000f,
                    0x00000010,
                    0x00000011,
                    0x00000012,
                    0x00000013,
                    0x00000014,
                    0x00000015,
                    0x00000016,
                    0x00000018,
                    0x00000019,
                    0x0000001a,
                    0x0000001b,
                    0x0000001c,
                    0x0000001d,
                    0x0000001e,
                    0x0000001f,
                    0x00000020,
                    0x00000021,
                    0x00000022,
                    0x00000023,
                    0x00000024,
                    0x00000025,
                    0x00000026,
                    0x00000027,
                    0x00000029,
                    0x0000002a,
                    0x0000002b,
                    0x0000002c,
                    0x0000002d,
                    0x0000002f,
                    0x00000036,
                    0x00000037,
                    0x00000038,
                    0x00000039,
                    0x0000003e,
                    0x0000003f,
                    0x00000040,
                    0x00000041,
                    0x00000043,
                    0x00000044,
                    0x00000046,
                    0x00000047,
                    0x00000049,
                    0x0000004a,
                    0x0000004b,
                    0x0000004e,
                    0x0000004f,
                    0x00000050,
                    0x00000056,
                    0x00000057,
                    0x0000005a,
                    0x00000065,
                    0x0000007f,
                    0x00000401,
                    0x00000402,
                    0x00000403,
                    0x00000404,
                    0x00000405,
                    0x00000406,
                    0x00000407,
                    0x00000408,
                    0x00000409,
                    0x0000040a,
                    0x0000040b,
                    0x0000040c,
                    0x0000040d,
                    0x0000040e,
                    0x0000040f,
                    0x00000410,
                    0x00000411,
                    0x00000412,
                    0x00000413,
                    0x00000414,
                    0x00000415,
                    0x00000416,
                    0x00000417,
                    0x00000418,
                    0x00000419,
                    0x0000041a,
                    0x0000041b,
                    0x0000041c,
                    0x0000041d,
                    0x0000041e,
                    0x0000041f,
                    0x00000420,
                    0x00000421,
                    0x00000422,
                    0x00000423,
                    0x00000424,
                    0x00000425,
                    0x00000426,
                    0x00000427,
                    0x00000428,
                    0x00000429,
                    0x0000042a,
                    0x0000042b,
                    0x0000042c,
                    0x0000042d,
                    0x0000042e,
                    0x0000042f,
                    0x00000432,
                    0x00000434,
                    0x00000435,
                    0x00000436,
                    0x00000437,
                    0x00000438,
                    0x00000439,
                    0x0000043a,
                    0x0000043b,
                    0x0000043e,
                    0x0000043f,
                    0x00000440,
                    0x00000441,
                    0x00000442,
                    0x00000443,
                    0x00000444,
                    0x00000445,
                    0x00000446,
                    0x00000447,
                    0x00000448,
                    0x00000449,
                    0x0000044a,
                    0x0000044b,
                    0x0000044c,
                    0x0000044d,
                    0x0000044e,
                    0x0000044f,
                    0x00000450,
                    0x00000451,
                    0x00000452,
                    0x00000453,
                    0x00000454,
                    0x00000456,
                    0x00000457,
                    0x0000045a,
                    0x0000045b,
                    0x0000045d,
                    0x0000045e,
                    0x00000461,
                    0x00000462,
                    0x00000463,
                    0x00000464,
                    0x00000465,
                    0x00000468,
                    0x0000046a,
                    0x0000046b,
                    0x0000046c,
                    0x0000046d,
                    0x0000046e,
                    0x0000046f,
                    0x00000470,
                    0x00000478,
                    0x0000047a,
                    0x0000047c,
                    0x0000047e,
                    0x00000480,
                    0x00000481,
                    0x00000482,
                    0x00000483,
                    0x00000484,
                    0x00000485,
                    0x00000486,
                    0x00000487,
                    0x00000488,
                    0x0000048c,
                    0x00000491,
                    0x00000801,
                    0x00000804,
                    0x00000807,
                    0x00000809,
                    0x0000080a,
                    0x0000080c,
                    0x00000810,
                    0x00000813,
                    0x00000814,
                    0x00000816,
                    0x0000081a,
                    0x0000081d,
                    0x0000082c,
                    0x0000082e,
                    0x0000083b,
                    0x0000083c,
                    0x0000083e,
                    0x00000843,
                    0x00000845,
                    0x00000850,
                    0x0000085d,
                    0x0000085f,
                    0x0000086b,
                    0x00000c01,
                    0x00000c04,
                    0x00000c07,
                    0x00000c09,
                    0x00000c0a,
                    0x00000c0c,
                    0x00000c1a,
                    0x00000c3b,
                    0x00000c6b,
                    0x00001001,
                    0x00001004,
                    0x00001007,
                    0x00001009,
                    0x0000100a,
                    0x0000100c,
                    0x0000101a,
                    0x0000103b,
                    0x00001401,
                    0x00001404,
                    0x00001407,
                    0x00001409,
                    0x0000140a,
                    0x0000140c,
                    0x0000141a,
                    0x0000143b,
                    0x00001801,
                    0x00001809,
                    0x0000180a,
                    0x0000180c,
                    0x0000181a,
                    0x0000183b,
                    0x00001c01,
                    0x00001c09,
                    0x00001c0a,
                    0x00001c1a,
                    0x00001c3b,
                    0x00002001,
                    0x00002009,
                    0x0000200a,
                    0x0000201a,
                    0x0000203b,
                    0x00002401,
                    0x00002409,
                    0x0000240a,
                    0x0000241a,
                    0x0000243b,
                    0x00002801,
                    0x00002809,
                    0x0000280a,
                    0x0000281a,
                    0x00002c01,
                    0x00002c09,
                    0x00002c0a,
                    0x00002c1a,
                    0x00003001,
                    0x00003009,
                    0x0000300a,
                    0x0000301a,
                    0x00003401,
                    0x00003409,
                    0x0000340a,
                    0x00003801,
                    0x0000380a,
                    0x00003c01,
                    0x00003c0a,
                    0x00004001,
                    0x00004009,
                    0x0000400a,
                    0x00004409,
                    0x0000440a,
                    0x00004809,
                    0x0000480a,
                    0x00004c0a,
                    0x0000500a,
                    0x0000540a,
                    0x00007c04,
                    0x00007c1a
            };

        // Stops at the first match; the order of the list does not affect the result.
        for (int i = 0; i < cultures.length; i++) {
            int supportedLCID = cultures[i];
            if (cultureId == supportedLCID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the cached date-time format with no checks. A null argument makes the next
     * getCompareInfo build a fresh one, and on an instance from getCultureByName the change is
     * shared with every holder.
     */
    public void setCompareInfo(DateTimeFormatInfo compareInfo) {
        this.compareInfo = compareInfo;
    }

    /**
     * Fixed list of ids treated as neutral: values below 0x100 plus 0x7c04 and 0x7c1a. So "zh-CHT"
     * and "sr" count as neutral, while 0x7f is absent and the invariant culture counts as specific
     * and gets full formats.
     */
    private boolean isNeutralId(int cultureId) {
        boolean isNeutral = false;

        int[] cultures =
            {
                0x00000001,
                    0x00000002,
                    0x00000003,
                    0x00000004,
                    0x00000005,
                    0x00000006,
                    0x00000007,
                    0x00000008,
                    0x00000009,
                    0x0000000a,
                    0x0000000b,
                    0x0000000c,
                    0x0000000d,
                    0x0000000e,
                    0x0000000f,
                    0x00000010,
                    0x00000011,
                    0x00000012,
                    0x00000013,
                    0x00000014,
                    0x00000015,
                    0x00000016,
                    0x00000018,
                    0x00000019,
                    0x0000001a,
                    0x0000001b,
                    0x0000001c,
                    0x0000001d,
                    0x0000001e,
                    0x0000001f,
                    0x00000020,
                    0x00000021,
                    0x00000022,
                    0x00000023,
                    0x00000024,
                    0x00000025,
                    0x00000026,
                    0x00000027,
                    0x00000029,
                    0x0000002a,
                    0x0000002b,
                    0x0000002c,
                    0x0000002d,
                    0x0000002f,
                    0x00000036,
                    0x00000037,
                    0x00000038,
                    0x00000039,
                    0x0000003e,
                    0x0000003f,
                    0x00000040,
                    0x00000041,
                    0x00000043,
                    0x00000044,
                    0x00000046,
                    0x00000047,
                    0x00000049,
                    0x0000004a,
                    0x0000004b,
                    0x0000004e,
                    0x0000004f,
                    0x00000050,
                    0x00000056,
                    0x00000057,
                    0x0000005a,
                    0x00000065,
                    0x00007c04,
                    0x00007c1a
            };

        // Breaks at the first match; any id not in the list, including unknown ones, gives false.
        for (int i = 0; i < cultures.length; i++) {
            int supportedLCID = cultures[i];
            if (cultureId == supportedLCID) {
                isNeutral = true;
                break;
            }
        }

        return isNeutral;
    }

    /**
     * Uses getId(), the id the culture was created with, not the id initData may have remapped.
     */
    public boolean isNeutralCulture() {
        return isNeutralId(getId());
    }

    /**
     * True only for the invariant culture, set in the static block; constructors and
     * memberwiseClone leave it false.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Gets the Culture's id.
     *
     * @return Culture ID
     */
    public int getId() {
        // Unboxes the Integer cultureId field, which after construction holds the id resolved from
        // the name or passed in.
        return cultureId;
    }

    /**
     * Returns the name as given to the constructor, or as found by nameFromId for the int
     * constructor, so its letter case can differ from idByName's key.
     */
    public String getName() {
        return name;
    }

    /**
     * Maps an instance of java.util.Locale object to the name of the matching culture.
     *
     * @param locale the Locale object to be converted.
     * @return resulting culture name.
     */
    private static String localeToName(Locale locale) {
        // Lower-cases Locale.toString() with Locale.ROOT for matching only. The fallback at the
        // end uses the original string, so the letter case of language and country is kept.
        String lName = locale.toString().toLowerCase(Locale.ROOT);
        String name;

        // These special cases map Locale strings that the plain underscore-to-hyphen rule would
        // not turn into an idByName key, among them codes such as "iw" and "in" and script or
        // extension suffixes in Locale's "_#" form. Example: "sr__#Latn" lower-cases to
        // "sr__#latn" and becomes "sr".
        if (lName.equals("ar_sd"))
            name = "ar";
        else if (lName.equals("el_cy"))
            name = "el";
        else if (lName.equals("en_mt"))
            name = "en";
        else if (lName.equals("ga"))
            name = "ga-IE";
        else if (lName.equals("iw"))
            name = "he";
        else if (lName.equals("iw_il"))
            name = "he-IL";
        else if (lName.equals("in"))
            name = "id";
        else if (lName.equals("in_id"))
            name = "id-ID";
        else if (lName.equals("ja_jp_jp"))
            name = "ja-JP";
        else if (lName.equals("ja_jp_jp_#u-ca-japanese"))
            name = "ja-JP";
        else if (lName.equals("mt"))
            name = "mt-MT";
        else if (lName.equals("no_no") || lName.equals("no_no_ny"))
            name = "no";
        else if (lName.equals("sh") ||
            lName.equals("sh_yu") ||
            lName.equals("sr__#latn") ||
            lName.equals("sr_yu"))
            name = "sr";
        else if (lName.equals("sr_ba_#latn"))
            name = "sr-Latn-BA";
        else if (lName.equals("sr_me_#latn"))
            name = "sr-Latn-ME";
        else if (lName.equals("sr_rs_#latn"))
            name = "sr-Latn-RS";
        else if (lName.equals("th_th_th") ||
            lName.equals("th_th_th_#u-nu-thai"))
            name = "th-TH";
        else if (lName.equals("zh"))
            name = "zh-CN";
        else
            name = locale.toString().replace('_', '-');
        // Default example: Locale("de", "AT") gives "de_AT", returned as "de-AT". An unlisted
        // script form such as "uz_UZ_#Latn" becomes "uz-UZ-#Latn", which idFromName later rejects
        // with ArgumentException.
        return name;
    }

    /**
     * Culture name as supplied. toLocale splits it on hyphens, and getName and toString return it.
     */
    private String name;
    /**
     * Boxed id. The value -1 is only seen on an instance from the private constructor, before
     * memberwiseClone copies the real id.
     */
    private Integer cultureId = -1;
    /**
     * Set by initData from isNeutralId and read there to decide whether to load formats;
     * memberwiseClone copies it. Other methods recompute neutrality through isNeutralCulture.
     */
    private boolean neutral = true;
    /**
     * Result of CultureRegistry.getCultureFormat for the original id; clones share it by
     * reference.
     */
    private Calendar2 cultureData;
    /**
     * Filled on the first getOptionalCalendars call; memberwiseClone gives the clone a shallow
     * array copy.
     */
    private Calendar2[] optionalCalendars;
    /**
     * Set only for the invariant culture and reported by isReadOnly.
     */
    private boolean readOnly = false;
    /**
     * Decides whether a neutral culture gets format data. With true, the default the public
     * constructors keep, a neutral culture has no formats; with false, initData loads the formats
     * of a specific id. equals compares it and hashCode mixes it in.
     */
    private boolean useUserOverride = true;
    /**
     * Cache for toLocale, filled on the first conversion; memberwiseClone does not copy it.
     */
    private Locale locale = null;
    /**
     * Monitor guarding cacheByName and cacheById in getCultureByName.
     */
    private static Object lock = new Object();

    /**
     * Gets the list of calendars that can be used by the culture represented by
     * this CultureInfo2 object.
     *
     * @return Array of the calendars that can be used by this culture.
     */
    public Calendar2[] getOptionalCalendars() {
        // Loaded from CultureRegistry for getId() on the first call and reused after that. The
        // cached array itself is returned, so callers share it.
        if (optionalCalendars == null)
            optionalCalendars = CultureRegistry.getCultureFormats(getId());
        return optionalCalendars;
    }

    /**
     * Date-time format for this culture, set by initData, by setCompareInfo, or lazily by
     * getCompareInfo. It is a different object from dateTimeFormat.
     */
    private DateTimeFormatInfo compareInfo = null;
    /**
     * Set by initData for cultures that get formats, otherwise created on demand by
     * getNumberFormat; setNumberFormat can replace it.
     */
    private NumberFormatInfo numberFormat;
    // ---------- Static fields --------------------
    private static HashSet<Integer> knownIds;
    /**
     * Name-to-id table used by idFromName and nameFromId, and through its values by knownIds.
     * Names are keyed in their mixed-case spelling and looked up exactly before any
     * case-insensitive scan.
     */
    private static HashMap<String, Integer> idByName = new HashMap<String, Integer>();

    static {
        // The empty name maps to 0x7f, the id the static block later uses to build the invariant
        // culture. The id 0x046c appears under both "ns-ZA" and "nso-ZA", so reverse lookup
        // through nameFromId is not one-to-one.
        idByName.put("", 0x7f);
        idByName.put("af", 0x36);
        idByName.put("af-ZA", 0x436);
        idByName.put("am-ET", 0x45e);
        idByName.put("ar", 0x01);
        idByName.put("ar-AE", 0x3801);
        idByName.put("ar-BH", 0x3c01);
        idByName.put("ar-DZ", 0x1401);
        idByName.put("ar-EG", 0x0c01);
        idByName.put("ar-IQ", 0x0801);
        idByName.put("ar-JO", 0x2c01);
        idByName.put("ar-KW", 0x3401);
        idByName.put("ar-LB", 0x3001);
        idByName.put("ar-LY", 0x1001);
        idByName.put("ar-MA", 0x1801);
        idByName.put("arn-CL", 0x047a);
        idByName.put("ar-OM", 0x2001);
        idByName.put("ar-QA", 0x4001);
        idByName.put("ar-SA", 0x0401);
        idByName.put("ar-SY", 0x2801);
        idByName.put("ar-TN", 0x1c01);
        idByName.put("ar-YE", 0x2401);
        idByName.put("as-IN", 0x044d);
        idByName.put("az", 0x2c);
        idByName.put("az-Cyrl-AZ", 0x082c);
        idByName.put("az-Latn-AZ", 0x042c);
        idByName.put("ba-RU", 0x046d);
        idByName.put("be", 0x23);
        idByName.put("be-BY", 0x0423);
        idByName.put("bg", 0x02);
        idByName.put("bg-BG", 0x0402);
        idByName.put("bn-BD", 0x0845);
        idByName.put("bn-IN", 0x0445);
        idByName.put("bo-CN", 0x0451);
        idByName.put("br-FR", 0x047e);
        idByName.put("bs-Cyrl-BA", 0x201a);
        idByName.put("bs-Latn-BA", 0x141a);
        idByName.put("ca", 0x03);
        idByName.put("ca-ES", 0x0403);
        idByName.put("co-FR", 0x0483);
        idByName.put("cs", 0x05);
        idByName.put("cs-CZ", 0x0405);
        idByName.put("cy-GB", 0x0452);
        idByName.put("da", 0x06);
        idByName.put("da-DK", 0x0406);
        idByName.put("de", 0x07);
        idByName.put("de-AT", 0x0c07);
        idByName.put("de-CH", 0x0807);
        idByName.put("de-DE", 0x0407);
        idByName.put("de-LI", 0x1407);
        idByName.put("de-LU", 0x1007);
        idByName.put("dsb-DE", 0x082e);
        idByName.put("dv", 0x65);
        idByName.put("dv-MV", 0x0465);
        idByName.put("el", 0x08);
        idByName.put("el-GR", 0x0408);
        idByName.put("en", 0x09);
        idByName.put("en-029", 0x2409);
        idByName.put("en-AU", 0x0c09);
        idByName.put("en-BZ", 0x2809);
        idByName.put("en-CA", 0x1009);
        idByName.put("en-GB", 0x0809);
        idByName.put("en-IE", 0x1809);
        idByName.put("en-IN", 0x4009);
        idByName.put("en-JM", 0x2009);
        idByName.put("en-MY", 0x4409);
        idByName.put("en-NZ", 0x1409);
        idByName.put("en-PH", 0x3409);
        idByName.put("en-SG", 0x4809);
        idByName.put("en-TT", 0x2c09);
        idByName.put("en-US", 0x0409);
        idByName.put("en-ZA", 0x1c09);
        idByName.put("en-ZW", 0x3009);
        idByName.put("es", 0x0a);
        idByName.put("es-AR", 0x2c0a);
        idByName.put("es-BO", 0x400a);
        idByName.put("es-CL", 0x340a);
        idByName.put("es-CO", 0x240a);
        idByName.put("es-CR", 0x140a);
        idByName.put("es-DO", 0x1c0a);
        idByName.put("es-EC", 0x300a);
        idByName.put("es-ES", 0x0c0a);
        idByName.put("es-GT", 0x100a);
        idByName.put("es-HN", 0x480a);
        idByName.put("es-MX", 0x080a);
        idByName.put("es-NI", 0x4c0a);
        idByName.put("es-PA", 0x180a);
        idByName.put("es-PE", 0x280a);
        idByName.put("es-PR", 0x500a);
        idByName.put("es-PY", 0x3c0a);
        idByName.put("es-SV", 0x440a);
        idByName.put("es-US", 0x540a);
        idByName.put("es-UY", 0x380a);
        idByName.put("es-VE", 0x200a);
        idByName.put("et", 0x25);
        idByName.put("et-EE", 0x0425);
        idByName.put("eu", 0x2d);
        idByName.put("eu-ES", 0x042d);
        idByName.put("fa", 0x29);
        idByName.put("fa-IR", 0x0429);
        idByName.put("fi", 0x0b);
        idByName.put("fi-FI", 0x040b);
        idByName.put("fil-PH", 0x0464);
        idByName.put("fo", 0x38);
        idByName.put("fo-FO", 0x0438);
        idByName.put("fr", 0x0c);
        idByName.put("fr-BE", 0x080c);
        idByName.put("fr-CA", 0x0c0c);
        idByName.put("fr-CH", 0x100c);
        idByName.put("fr-FR", 0x040c);
        idByName.put("fr-LU", 0x140c);
        idByName.put("fr-MC", 0x180c);
        idByName.put("fy-NL", 0x0462);
        idByName.put("ga-IE", 0x083c);
        idByName.put("gd-GB", 0x0491);
        idByName.put("gl", 0x56);
        idByName.put("gl-ES", 0x0456);
        idByName.put("gsw-FR", 0x0484);
        idByName.put("gu", 0x47);
        idByName.put("gu-IN", 0x0447);
        idByName.put("ha-Latn-NG", 0x0468);
        idByName.put("he", 0x0d);
        idByName.put("he-IL", 0x040d);
        idByName.put("hi", 0x39);
        idByName.put("hi-IN", 0x0439);
        idByName.put("hr", 0x1a);
        idByName.put("hr-BA", 0x101a);
        idByName.put("hr-HR", 0x041a);
        idByName.put("hsb-DE", 0x042e);
        idByName.put("hu", 0x0e);
        idByName.put("hu-HU", 0x040e);
        idByName.put("hy", 0x2b);
        idByName.put("hy-AM", 0x042b);
        idByName.put("id", 0x21);
        idByName.put("id-ID", 0x0421);
        idByName.put("ig-NG", 0x0470);
        idByName.put("ii-CN", 0x0478);
        idByName.put("is", 0x0f);
        idByName.put("is-IS", 0x040f);
        idByName.put("it", 0x10);
        idByName.put("it-CH", 0x0810);
        idByName.put("it-IT", 0x0410);
        idByName.put("iu-Cans-CA", 0x045d);
        idByName.put("iu-Latn-CA", 0x085d);
        idByName.put("ja", 0x11);
        idByName.put("ja-JP", 0x0411);
        idByName.put("ka", 0x37);
        idByName.put("ka-GE", 0x0437);
        idByName.put("kk", 0x3f);
        idByName.put("kk-KZ", 0x043f);
        idByName.put("kl-GL", 0x046f);
        idByName.put("km-KH", 0x0453);
        idByName.put("kn", 0x4b);
        idByName.put("kn-IN", 0x044b);
        idByName.put("ko", 0x12);
        idByName.put("kok", 0x57);
        idByName.put("kok-IN", 0x0457);
        idByName.put("ko-KR", 0x0412);
        idByName.put("ky", 0x40);
        idByName.put("ky-KG", 0x0440);
        idByName.put("lb-LU", 0x046e);
        idByName.put("lo-LA", 0x0454);
        idByName.put("lt", 0x27);
        idByName.put("lt-LT", 0x0427);
        idByName.put("lv", 0x26);
        idByName.put("lv-LV", 0x0426);
        idByName.put("mi-NZ", 0x0481);
        idByName.put("mk", 0x2f);
        idByName.put("mk-MK", 0x042f);
        idByName.put("ml-IN", 0x044c);
        idByName.put("mn", 0x50);
        idByName.put("mn-MN", 0x0450);
        idByName.put("mn-Mong-CN", 0x0850);
        idByName.put("moh-CA", 0x047c);
        idByName.put("mr", 0x4e);
        idByName.put("mr-IN", 0x044e);
        idByName.put("ms", 0x3e);
        idByName.put("ms-BN", 0x083e);
        idByName.put("ms-MY", 0x043e);
        idByName.put("mt-MT", 0x043a);
        idByName.put("nb-NO", 0x0414);
        idByName.put("ne-NP", 0x0461);
        idByName.put("nl", 0x13);
        idByName.put("nl-BE", 0x0813);
        idByName.put("nl-NL", 0x0413);
        idByName.put("nn-NO", 0x0814);
        idByName.put("no", 0x14);
        idByName.put("ns-ZA", 0x046c);
        idByName.put("nso-ZA", 0x046c);
        idByName.put("oc-FR", 0x0482);
        idByName.put("or-IN", 0x0448);
        idByName.put("pa", 0x46);
        idByName.put("pa-IN", 0x0446);
        idByName.put("pl", 0x15);
        idByName.put("pl-PL", 0x0415);
        idByName.put("prs-AF", 0x048c);
        idByName.put("ps-AF", 0x0463);
        idByName.put("pt", 0x16);
        idByName.put("pt-BR", 0x0416);
        idByName.put("pt-PT", 0x0816);
        idByName.put("qut-GT", 0x0486);
        idByName.put("quz-BO", 0x046b);
        idByName.put("quz-EC", 0x086b);
        idByName.put("quz-PE", 0x0c6b);
        idByName.put("rm-CH", 0x0417);
        idByName.put("ro", 0x18);
        idByName.put("ro-RO", 0x0418);
        idByName.put("ru", 0x19);
        idByName.put("ru-RU", 0x0419);
        idByName.put("rw-RW", 0x0487);
        idByName.put("sa", 0x4f);
        idByName.put("sah-RU", 0x0485);
        idByName.put("sa-IN", 0x044f);
        idByName.put("se-FI", 0x0c3b);
        idByName.put("se-NO", 0x043b);
        idByName.put("se-SE", 0x083b);
        idByName.put("si-LK", 0x045b);
        idByName.put("sk", 0x1b);
        idByName.put("sk-SK", 0x041b);
        idByName.put("sl", 0x24);
        idByName.put("sl-SI", 0x0424);
        idByName.put("sma-NO", 0x183b);
        idByName.put("sma-SE", 0x1c3b);
        idByName.put("smj-NO", 0x103b);
        idByName.put("smj-SE", 0x143b);
        idByName.put("smn-FI", 0x243b);
        idByName.put("sms-FI", 0x203b);
        idByName.put("sq", 0x1c);
        idByName.put("sq-AL", 0x041c);
        idByName.put("sr", 0x7c1a);
        idByName.put("sr-Cyrl-BA", 0x1c1a);
        idByName.put("sr-Cyrl-CS", 0x0c1a);
        idByName.put("sr-Cyrl-ME", 0x301a);
        idByName.put("sr-Cyrl-RS", 0x281a);
        idByName.put("sr-Latn-BA", 0x181a);
        idByName.put("sr-Latn-CS", 0x081a);
        idByName.put("sr-Latn-ME", 0x2c1a);
        idByName.put("sr-Latn-RS", 0x241a);
        idByName.put("sv", 0x1d);
        idByName.put("sv-FI", 0x081d);
        idByName.put("sv-SE", 0x041d);
        idByName.put("sw", 0x41);
        idByName.put("sw-KE", 0x0441);
        idByName.put("syr", 0x5a);
        idByName.put("syr-SY", 0x045a);
        idByName.put("ta", 0x49);
        idByName.put("ta-IN", 0x0449);
        idByName.put("te", 0x4a);
        idByName.put("te-IN", 0x044a);
        idByName.put("tg-Cyrl-TJ", 0x0428);
        idByName.put("th", 0x1e);
        idByName.put("th-TH", 0x041e);
        idByName.put("tk-TM", 0x0442);
        idByName.put("tn-ZA", 0x0432);
        idByName.put("tr", 0x1f);
        idByName.put("tr-TR", 0x041f);
        idByName.put("tt", 0x44);
        idByName.put("tt-RU", 0x0444);
        idByName.put("tzm-Latn-DZ", 0x085f);
        idByName.put("ug-CN", 0x0480);
        idByName.put("uk", 0x22);
        idByName.put("uk-UA", 0x0422);
        idByName.put("ur", 0x20);
        idByName.put("ur-PK", 0x0420);
        idByName.put("uz", 0x43);
        idByName.put("uz-Cyrl-UZ", 0x0843);
        idByName.put("uz-Latn-UZ", 0x0443);
        idByName.put("vi", 0x2a);
        idByName.put("vi-VN", 0x042a);
        idByName.put("wo-SN", 0x0488);
        idByName.put("xh-ZA", 0x0434);
        idByName.put("yo-NG", 0x046a);
        idByName.put("zh-CHS", 0x04);
        idByName.put("zh-CHT", 0x7c04);
        idByName.put("zh-CN", 0x0804);
        idByName.put("zh-HK", 0x0c04);
        idByName.put("zh-MO", 0x1404);
        idByName.put("zh-SG", 0x1004);
        idByName.put("zh-TW", 0x0404);
        idByName.put("zu-ZA", 0x0435);

        // Built after every put, so it holds each id value once; nameFromId uses it to reject
        // unknown ids before scanning. A name added after this line would leave its id missing
        // from knownIds.
        knownIds = new HashSet<Integer>(idByName.values());
    }

    // ----------- Text Info ------------------
    TextInfo textInfo = null;

    /**
     * Text data per culture id, looked up by getTextInfo. An id without an entry makes getTextInfo
     * throw.
     */
    private static HashMap<Integer, TextInfo.TextInfoData> textInfoData;

    static {
        // Created before the registrations below, since registerTextData writes into it.
        textInfoData = new HashMap<Integer, TextInfo.TextInfoData>();

        // One registration per culture id. The arguments are, in order, the id, four code-page
        // numbers, the list separator character and a right-to-left flag.
        registerTextData(0x7f, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x36, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x436, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x45e, 0, 0x1f4, 0x2, 0x1, '\u1363', false);
        registerTextData(0x1, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x3801, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x3c01, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x1401, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0c01, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0801, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x2c01, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x3401, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x3001, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x1001, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x1801, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x047a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x2001, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x4001, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0401, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x2801, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x1c01, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x2401, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x044d, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x2c, 0x4e6, 0x51a9, 0x2761, 0x359, ';', false);
        registerTextData(0x082c, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x042c, 0x4e6, 0x51a9, 0x2761, 0x359, ';', false);
        registerTextData(0x046d, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x23, 0x4e3, 0x1f4, 0x2717, 0x362, ';', false);
        registerTextData(0x0423, 0x4e3, 0x1f4, 0x2717, 0x362, ';', false);
        registerTextData(0x02, 0x4e3, 0x4fc4, 0x2717, 0x362, ';', false);
        registerTextData(0x0402, 0x4e3, 0x4fc4, 0x2717, 0x362, ';', false);
        registerTextData(0x0845, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0445, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0451, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x047e, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x201a, 0x4e3, 0x366, 0x2762, 0x357, ';', false);
        registerTextData(0x141a, 0x4e2, 0x366, 0x2762, 0x354, ';', false);
        registerTextData(0x03, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0403, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0483, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x05, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x0405, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x0452, 0x4e4, 0x4f3d, 0x2710, 0x352, ',', false);
        registerTextData(0x06, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x0406, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x07, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x0c07, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x0807, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x0407, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x1407, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x1007, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x082e, 0x4e4, 0x366, 0x2710, 0x352, ';', false);
        registerTextData(0x65, 0, 0x1f4, 0x2, 0x1, '\u060c', true);
        registerTextData(0x0465, 0, 0x1f4, 0x2, 0x1, '\u060c', true);
        registerTextData(0x08, 0x4e5, 0x4f31, 0x2716, 0x2e1, ';', false);
        registerTextData(0x0408, 0x4e5, 0x4f31, 0x2716, 0x2e1, ';', false);
        registerTextData(0x09, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x2409, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x0c09, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x2809, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x1009, 0x4e4, 0x25, 0x2710, 0x352, ',', false);
        registerTextData(0x0809, 0x4e4, 0x4f3d, 0x2710, 0x352, ',', false);
        registerTextData(0x1809, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x4009, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x2009, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x4409, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x1409, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x3409, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x4809, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x2c09, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0409, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x1c09, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x3009, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ';', false);
        registerTextData(0x2c0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x400a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x340a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x240a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x140a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x1c0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x300a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x0c0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ';', false);
        registerTextData(0x100a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x480a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x080a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x4c0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x180a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x280a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x500a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x3c0a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x440a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x540a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x380a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x200a, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x25, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x0425, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x2d, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x042d, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x29, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0429, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x040b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x0464, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x38, 0x4e4, 0x4f35, 0x275f, 0x352, ';', false);
        registerTextData(0x0438, 0x4e4, 0x4f35, 0x275f, 0x352, ';', false);
        registerTextData(0x0c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x080c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0c0c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x100c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x040c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x140c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x180c, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0462, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x083c, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x0491, 0x4e4, 0x4f3d, 0x2710, 0x352, ',', false);
        registerTextData(0x56, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x0456, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x0484, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x47, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0447, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0468, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x0d, 0x4e7, 0x1f4, 0x2715, 0x35e, ',', true);
        registerTextData(0x040d, 0x4e7, 0x1f4, 0x2715, 0x35e, ',', true);
        registerTextData(0x39, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0439, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x1a, 0x4e2, 0x1f4, 0x2762, 0x354, ';', false);
        registerTextData(0x101a, 0x4e2, 0x366, 0x2762, 0x354, ';', false);
        registerTextData(0x041a, 0x4e2, 0x1f4, 0x2762, 0x354, ';', false);
        registerTextData(0x042e, 0x4e4, 0x366, 0x2710, 0x352, ';', false);
        registerTextData(0x0e, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x040e, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x2b, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x042b, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x21, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0421, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0470, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x0478, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0f, 0x4e4, 0x5187, 0x275f, 0x352, ';', false);
        registerTextData(0x040f, 0x4e4, 0x5187, 0x275f, 0x352, ';', false);
        registerTextData(0x10, 0x4e4, 0x4f38, 0x2710, 0x352, ';', false);
        registerTextData(0x0810, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0410, 0x4e4, 0x4f38, 0x2710, 0x352, ';', false);
        registerTextData(0x045d, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x085d, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x11, 0x3a4, 0x4f42, 0x2711, 0x3a4, ',', false);
        registerTextData(0x0411, 0x3a4, 0x4f42, 0x2711, 0x3a4, ',', false);
        registerTextData(0x37, 0, 0x1f4, 0x2, 0x1, ';', false);
        registerTextData(0x0437, 0, 0x1f4, 0x2, 0x1, ';', false);
        registerTextData(0x3f, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x043f, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x046f, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x0453, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x4b, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x044b, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x12, 0x3b5, 0x5161, 0x2713, 0x3b5, ',', false);
        registerTextData(0x57, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0457, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0412, 0x3b5, 0x5161, 0x2713, 0x3b5, ',', false);
        registerTextData(0x40, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0440, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x046e, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0454, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x27, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x0427, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x26, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x0426, 0x4e9, 0x1f4, 0x272d, 0x307, ';', false);
        registerTextData(0x0481, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x2f, 0x4e3, 0x1f4, 0x2717, 0x362, ';', false);
        registerTextData(0x042f, 0x4e3, 0x1f4, 0x2717, 0x362, ';', false);
        registerTextData(0x044c, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x50, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0450, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0850, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x047c, 0x4e4, 0x25, 0x2710, 0x352, ',', false);
        registerTextData(0x4e, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x044e, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x3e, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x083e, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x043e, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x043a, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0414, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x0461, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x13, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0813, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0413, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0814, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x14, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x046c, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x0482, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0448, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x46, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0446, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x15, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x0415, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x048c, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', false);
        registerTextData(0x0463, 0, 0x1f4, 0x2, 0x1, ';', false);
        registerTextData(0x16, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0416, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0816, 0x4e4, 0x1f4, 0x2710, 0x352, ';', false);
        registerTextData(0x0486, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x046b, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x086b, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x0c6b, 0x4e4, 0x4f3c, 0x2710, 0x352, ',', false);
        registerTextData(0x0417, 0x4e4, 0x4f31, 0x2710, 0x352, ';', false);
        registerTextData(0x18, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x0418, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x19, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0419, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0487, 0x4e4, 0x25, 0x2710, 0x1b5, ';', false);
        registerTextData(0x4f, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0485, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x044f, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0c3b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x043b, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x083b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x045b, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x1b, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x041b, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x24, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x0424, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x183b, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x1c3b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x103b, 0x4e4, 0x4f35, 0x2710, 0x352, ';', false);
        registerTextData(0x143b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x243b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x203b, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x1c, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x041c, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x7c1a, 0x4e3, 0x5221, 0x2717, 0x357, ';', false);
        registerTextData(0x1c1a, 0x4e3, 0x5221, 0x2717, 0x357, ';', false);
        registerTextData(0x0c1a, 0x4e3, 0x5221, 0x2717, 0x357, ';', false);
        registerTextData(0x301a, 0x4e3, 0x5221, 0x2717, 0x357, ';', false);
        registerTextData(0x281a, 0x4e3, 0x5221, 0x2717, 0x357, ';', false);
        registerTextData(0x181a, 0x4e2, 0x366, 0x2762, 0x354, ';', false);
        registerTextData(0x081a, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x2c1a, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x241a, 0x4e2, 0x1f4, 0x272d, 0x354, ';', false);
        registerTextData(0x1d, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x081d, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x041d, 0x4e4, 0x4f36, 0x2710, 0x352, ';', false);
        registerTextData(0x41, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x0441, 0x4e4, 0x1f4, 0x2710, 0x1b5, ',', false);
        registerTextData(0x5a, 0, 0x1f4, 0x2, 0x1, ',', true);
        registerTextData(0x045a, 0, 0x1f4, 0x2, 0x1, ',', true);
        registerTextData(0x49, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0449, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x4a, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x044a, 0, 0x1f4, 0x2, 0x1, ',', false);
        registerTextData(0x0428, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x1e, 0x36a, 0x5166, 0x2725, 0x36a, ',', false);
        registerTextData(0x041e, 0x36a, 0x5166, 0x2725, 0x36a, ',', false);
        registerTextData(0x0442, 0x4e2, 0x5190, 0x272d, 0x354, ';', false);
        registerTextData(0x0432, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x1f, 0x4e6, 0x51a9, 0x2761, 0x359, ';', false);
        registerTextData(0x041f, 0x4e6, 0x51a9, 0x2761, 0x359, ';', false);
        registerTextData(0x44, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0444, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x085f, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0480, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ',', false);
        registerTextData(0x22, 0x4e3, 0x1f4, 0x2721, 0x362, ';', false);
        registerTextData(0x0422, 0x4e3, 0x1f4, 0x2721, 0x362, ';', false);
        registerTextData(0x20, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x0420, 0x4e8, 0x4fc4, 0x2714, 0x2d0, ';', true);
        registerTextData(0x43, 0x4e6, 0x1f4, 0x272d, 0x359, ';', false);
        registerTextData(0x0843, 0x4e3, 0x5190, 0x2717, 0x362, ';', false);
        registerTextData(0x0443, 0x4e6, 0x1f4, 0x272d, 0x359, ';', false);
        registerTextData(0x2a, 0x4ea, 0x1f4, 0x2710, 0x4ea, ',', false);
        registerTextData(0x042a, 0x4ea, 0x1f4, 0x2710, 0x4ea, ',', false);
        registerTextData(0x0488, 0x4e4, 0x4f49, 0x2710, 0x352, ';', false);
        registerTextData(0x0434, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);
        registerTextData(0x046a, 0x4e4, 0x25, 0x2710, 0x1b5, ',', false);
        registerTextData(0x04, 0x3a8, 0x1f4, 0x2718, 0x3a8, ',', false);
        registerTextData(0x7c04, 0x3b6, 0x1f4, 0x2712, 0x3b6, ',', false);
        registerTextData(0x0804, 0x3a8, 0x1f4, 0x2718, 0x3a8, ',', false);
        registerTextData(0x0c04, 0x3b6, 0x1f4, 0x2712, 0x3b6, ',', false);
        registerTextData(0x1404, 0x3b6, 0x1f4, 0x2712, 0x3b6, ',', false);
        registerTextData(0x1004, 0x3a8, 0x1f4, 0x2718, 0x3a8, ',', false);
        registerTextData(0x0404, 0x3b6, 0x1f4, 0x2712, 0x3b6, ',', false);
        registerTextData(0x0435, 0x4e4, 0x1f4, 0x2710, 0x352, ',', false);

        // Built last because the constructor calls nameFromId and initData, which need idByName
        // and knownIds from the earlier static block. 0x7f is not in the neutral list, so the
        // invariant culture gets full formats even though useUserOverride stays true.
        CultureInfo2 ic = new CultureInfo2(0x7f, false);
        // Marked read-only before the static field publishes it, so getInvariantCulture returns it
        // with the flag already set.
        ic.readOnly = true;
        invariant = ic;
    }

    /**
     * Tests whether parameter object is equals to this CultureInfo2 object.
     * Two CultureInfo2 objects are equal if their ids, override flags and names
     * are equal and, unless the culture is neutral, their number and date-time
     * formats are equal too.
     *
     * @param value the object to test.
     * @return <code>true</code> if object is an equal CultureInfo2;
     *         <code>false</code> in other case.
     */
    @Override
    public boolean equals(Object value) {
        // Identity shortcut: an object equals itself without touching the lazy getters.
        if (this == value) return true;
        // Requires exactly the same class, so an instance of a subclass never equals a
        // CultureInfo2, which keeps the relation symmetric.
        if (value == null || this.getClass() != value.getClass()) return false;

        // The exact class check above guarantees this cast succeeds.
        CultureInfo2 that = (CultureInfo2) value;

        // compare simple fields
        boolean result = that.getId() == this.getId() &&
            that.useUserOverride == this.useUserOverride &&
            StringHelper.equalsStrings(that.name, this.name);

        // Formats are compared only when the simple fields match and the culture can have formats,
        // that is when it is not neutral or useUserOverride is false; otherwise getNumberFormat
        // would throw. The getters may create formats lazily on both objects.
        if (result) {
            // compare complex fields
            if (!isNeutralCulture() || !useUserOverride) {
                // compare NumberFormatInfo, then DateTimeFormatInfo
                result = this.getNumberFormat().equals(that.getNumberFormat())
                    && this.getCompareInfo().equals(that.getCompareInfo());
            }
        }

        // Example: two separate new CultureInfo2("en-US") objects have equal ids, flags and names,
        // and are equal, though not identical, when their NumberFormatInfo and DateTimeFormatInfo
        // equals calls return true.
        return result;
    }

    /**
     * Matches equals: equal objects share id and useUserOverride, so they get the same hash.
     * Example: id 0x409 with useUserOverride true gives 31 * 1033 + 1 = 32024.
     */
    @Override
    public int hashCode() {
        // Only fields that equals compares and that never change after construction are mixed
        // in, so the result stays the same after calls to the lazy getters.
        int result = getId();
        result = 31 * result + (useUserOverride ? 1 : 0);
        return result;
    }

    /**
     * Created lazily by getDateTimeFormat. The field is package-private, so code in this package
     * can read or replace it directly.
     */
    CompareInfo dateTimeFormat;

    /**
     * Makes internal copy of the object.
     *
     * @return copy of the object.
     */
    protected Object memberwiseClone() {
        // Shallow copy through the private constructor. cultureData is shared, the calendars array
        // and text info are cloned, and numberFormat, compareInfo, locale, dateTimeFormat and
        // readOnly stay at their defaults.
        CultureInfo2 ci = new CultureInfo2();
        ci.cultureId = this.cultureId;
        ci.neutral = this.neutral;
        ci.cultureData = this.cultureData;
        // getOptionalCalendars and getTextInfo are called on the source, which fills its own
        // caches first. getTextInfo throws NullPointerException when the id has no text data, so
        // such a culture cannot be cloned.
        ci.optionalCalendars = (Calendar2[]) getOptionalCalendars().clone();
        ci.textInfo = (TextInfo) getTextInfo().clone();
        ci.name = this.getName();
        // isUserOverride maps a null userOverride to false, so the clone holds a non-null flag.
        ci.userOverride = this.isUserOverride();
        ci.useUserOverride = this.useUserOverride;
        // A clone of the invariant culture has readOnly false. Its number and date-time formats
        // are built again on demand unless deepClone sets them.
        return ci;
    }

    @Override
    public Object deepClone() {
        // Starts from the shallow copy, which carries no format objects.
        CultureInfo2 clone = (CultureInfo2) this.memberwiseClone();

        // Same condition as in initData and equals: only cultures that can have formats get deep
        // copies, so the clone never shares format objects with the source. For a neutral culture
        // with useUserOverride true, getNumberFormat here would throw.
        if (!isNeutralCulture() || !useUserOverride) {
            clone.setNumberFormat((NumberFormatInfo) this.getNumberFormat().deepClone());
            clone.setCompareInfo((DateTimeFormatInfo) this.getCompareInfo().deepClone());
        }

        return clone;
    }

    /**
     * Gets an instance of a service, if available.
     *
     * @param serviceType the type of service to fetch.
     * @return an instance of requested service or <code>null</code> if not available.
     */
    @Override
    public Object getFormat(Type2 serviceType) {
        // Stays null for any service type other than the two format types.
        Object result = null;

        // Compares with equalsType against ValueConverter's type info for the Java class, so a
        // null serviceType fails at this call. Asking for NumberFormatInfo on a neutral culture
        // with useUserOverride true throws from getNumberFormat.
        if (serviceType.equalsType(ValueConverter.getTypeInfo(NumberFormatInfo.class))) {
            result = this.getNumberFormat();
        } else if (serviceType.equalsType(ValueConverter.getTypeInfo(DateTimeFormatInfo.class))) {
            result = this.getCompareInfo();
        }
        return result;
    }

    /**
     * Creates a NumberFormatInfo for the culture of the given argument.
     */
    private static NumberFormatInfo createNumberFormat(CultureInfo2 source) {
        // Uses getId(), the original id, and the same false argument that initData passes.
        return new NumberFormatInfo(source.getId(), false);
    }

    /**
     * Gets the object that defines how numbers are formatted for this culture,
     * creating it on first use.
     *
     * @return NumberFormatInfo defining how numbers are to be formatted for this
     *         CultureInfo2 object
     */
    public NumberFormatInfo getNumberFormat() {
        // Neutral cultures created with useUserOverride true have no number format. The check
        // comes before the lazy creation, so none is ever built for them.
        if (isNeutralCulture() && useUserOverride)
            throw new EncodingDataMissingException(
                StringHelper.concat("Culture \"", getName(), "\" is ",
                    "a neutral culture. It can not be used in formatting ",
                    "and parsing and therefore cannot be set as the thread's ",
                    "current culture."));

        // Built on first use when initData skipped it or setNumberFormat cleared it; later calls
        // return the same object.
        if (numberFormat == null) {
            numberFormat = createNumberFormat(this);
        }
        return numberFormat;
    }

    /**
     * No checks. A null value makes the next getNumberFormat rebuild from getId(), and a value set
     * on a cached instance is shared with every holder.
     */
    public void setNumberFormat(NumberFormatInfo numberFormat) {
        this.numberFormat = numberFormat;
    }

    public boolean isUserOverride() {
        // Null, possible only before a constructor or memberwiseClone assigns the field, reads as
        // false.
        if (userOverride != null)
            return userOverride.booleanValue();
        else
            return false;
    }

    public TextInfo getTextInfo() {
        // Created once per instance from the static textInfoData entry for getId().
        if (textInfo == null) {
            final int id = getId();
            TextInfo.TextInfoData data = textInfoData.get(id);
            // A missing entry is reported as a NullPointerException naming the culture. textInfo
            // stays null, so every later call fails the same way.
            if (data == null) {
                throw new NullPointerException("textInfoData is null for " + getName());
            }
            // The TextInfo receives this culture, its id and the shared TextInfoData.
            textInfo = new TextInfo(this, id, data);
        }
        return textInfo;
    }

    /**
     * Override of Object.toString() method.
     *
     * @return the name of the culture
     */
    @Override
    public String toString() {
        // Same as getName(), so the text shows the name as supplied, for example "EN-us" if that
        // was the argument.
        return getName();
    }

    /**
     * Converts instance of CultureInfo2 object to java.util.Locale object.
     * Only valid values are converted successfully, invalid values are not
     * detected.
     *
     * @return resulting java.util.Locale object.
     */
    public static Locale toLocale(CultureInfo2 value) {
        // Null in, null out.
        if (value == null)
            return null;

        // May be locale have been already set?
        if (value.locale == null) {
            // The Locale is built once and stored on the argument, so later calls return the same
            // Locale object.
            String language = "", country = "", variant = "";

            // Splits at the first hyphen: the text before it is the language and the rest the
            // country. With no hyphen the whole name is the language, so the invariant culture's
            // empty name gives an empty Locale.
            int pos = value.name.indexOf('-');
            if (pos >= 0) {
                language = value.name.substring(0, pos);
                country = value.name.substring(pos + 1);
                // A second hyphen splits the remainder: the middle part becomes the variant and
                // the last part the country. Example: "sr-Latn-RS" gives language "sr", variant
                // "Latn", country "RS"; with a third hyphen, the rest after the second stays in
                // the country string.
                pos = country.indexOf('-');
                if (pos >= 0) {
                    variant = country.substring(0, pos);
                    country = country.substring(pos + 1);
                }
            } else
                language = value.name;

            // The pieces go to the Locale constructor as they are; "en-029" gives language "en"
            // and country "029".
            value.locale = new Locale(language, country, variant);
        }
        return value.locale;
    }

    /**
     * Converts instance of java.util.Locale object to CultureInfo2 object.
     *
     * @param locale the Locale object to be converted.
     * @return resulting CultureInfo2 object.
     */
    public static CultureInfo2 getCultureByLocale(Locale locale) {
        // Null in, null out.
        if (locale == null)
            return null;

        // Always builds a new, uncached instance through the package constructor with
        // useUserOverride false, so a neutral name here gets the formats of the id that
        // getSpecificLcid returns. An unknown mapped name throws ArgumentException from
        // idFromName.
        return new CultureInfo2(false, localeToName(locale));
    }
}
