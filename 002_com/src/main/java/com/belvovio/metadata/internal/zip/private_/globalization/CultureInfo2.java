/*
 * Describes a culture by name and numeric LCID, and hands out its date/time and number formatting
 * objects, calendars, text info and compare info. Static tables filled by registerName map
 * lowercased names to LCIDs, map each LCID back to the first name registered with it, and mark
 * neutral names. Every constructor resolves the name and LCID through these tables before
 * initialize copies the registry's CultureData into a DateTimeFormatInfo kept in numberFormat and
 * builds a NumberFormatInfo kept in dateTimeFormat. Calendars, text info, compare info and the
 * Java Locale are built lazily by their getters and cached on the instance. A lock-guarded static
 * map caches instances by lowercased name for getCultureByName, and the invariant culture is built
 * last in static initialization, after every table is filled.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.z.private_.array.ICalendar;
import com.belvovio.metadata.internal.c.a.z.private_.array.IFormatProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.core.api.zip.private_.cultures.CultureData;
import com.belvovio.metadata.internal.zip.private_.culture.CultureRegistry;
import com.belvovio.metadata.internal.core.api.zip.private_.reflection.TypeDefaults;
import com.belvovio.metadata.internal.core.api.zip.private_.threading.CultureContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Represents information about a specific culture including the names of the
 * culture, the writing system, and the calendar used, as well as access to
 * culture-specific objects that provide methods for formatting dates, numbers,
 * or for performing string operations.
 *
 * @see NumberFormatInfo
 * @see DateTimeFormatInfo
 */
public class CultureInfo2 implements ICalendar, IFormatProvider, Cloneable {
    /**
     * Cache behind getCultureByName, keyed by the lowercased requested name, so "en-US" and
     * "EN-US" share one instance. In the shown code it is read and written only while the
     * cacheLock monitor is held.
     */
    private static final HashMap<String, CultureInfo2> instancesByName = new HashMap<String, CultureInfo2>();
    /**
     * Private monitor held by getCultureByName across lookup, creation and store. Two threads
     * asking for the same name at the same moment therefore receive the same object rather than
     * two separately built instances.
     */
    private static final Object cacheLock = new Object();
    /**
     * The text information.
     *
     * @see #getTextInfo()
     */
    TextInfo textInfo = null;
    /**
     * The compare info.
     *
     * @see #getCompareInfo()
     */
    CompareInfo compareInfo;
    /**
     * The calendar.
     *
     * @see #getCalendar()
     */
    private CalendarBase calendar;
    /**
     * The optional calendars.
     *
     * @see #getOptionalCalendars()
     */
    private CalendarBase[] optionalCalendars;
    /**
     * The culture name.
     *
     * @see #getCultureName()
     */
    private String cultureName;
    /**
     * The flag to use user's override.
     *
     * @see #getUseUserOverride()
     */
    private Boolean useUserOverride;
    /**
     * The is invariant flag.
     *
     * @see #isInvariantCulture()
     */
    private boolean isInvariant = false;
    /**
     * The neutral only flag.
     */
    private boolean neutralOnly = false;
    /**
     * The cached Java Locale instance.
     */
    private Locale cachedLocale = null;
    /**
     * The date and time format information.
     *
     * @see #getNumberFormat()
     */
    private DateTimeFormatInfo numberFormat = null;
    /**
     * The LCID.
     *
     * @see #getLcid()
     */
    private Integer lcid = -1;
    /**
     * The {@link NumberFormatInfo} of the culture.
     *
     * @see #getDateTimeFormat()
     */
    private NumberFormatInfo dateTimeFormat;
    /**
     * The is neutral culture flag.
     *
     * true if the CultureInfo represents neutral culture.
     */
    private boolean neutralCulture = true;
    /**
     * Set from CultureData.englishName in initialize. copyState does not carry it over, so a copy
     * keeps this declared default.
     */
    private String englishName = "";

    /**
     * Assigned once at the end of the second static block. Static initializers run in text order,
     * so it is built only after lcidByName, nameByLcid, neutralNames and formatInfos have been
     * filled; its constructor needs those maps.
     */
    private static final CultureInfo2 invariantCulture;

    /**
     * Used only by copyState. It performs no lookups, so every field keeps its declared default
     * until copyState assigns it: lcid stays -1, neutralCulture stays true and isInvariant stays
     * false unless overwritten.
     */
    private CultureInfo2() {
    }

    /**
     * Initializes a new instance of the {@link CultureInfo2} class based on the culture
     * specified by culture identifier.
     *
     * @param lcid          A culture identifier.
     * @param useUserOverride true to use the user-selected culture settings; false to use the
     *                      default culture settings.
     */
    public CultureInfo2(int lcid, boolean useUserOverride) {
        // nameForLcid runs first and throws for a negative or unregistered LCID, so initialize
        // only ever receives a name present in lcidByName. Example: 1033 resolves to "en-US". 4096
        // resolves to "aa", because "aa" was the first name registered with that value.
        this.cultureName = nameForLcid(lcid);
        // Must be assigned before initialize, which passes this.lcid to setCultureFlags on the
        // date/time format. Without this order the flags would be computed from the declared
        // default of -1.
        this.lcid = lcid;
        this.useUserOverride = useUserOverride;
        // initialize receives the resolved name, not the LCID, and looks the LCID up again from
        // lcidByName. Because nameByLcid only holds names registered with that same LCID, both
        // lookups agree.
        initialize(this.cultureName);
    }

    /**
     * Initializes a new instance of the CultureInfo class based on the culture
     * specified by name.
     *
     * @param name            The name of a culture.
     * @param useUserOverride true to use the user-selected culture settings; false to use the
     *                      default culture settings.
     */
    public CultureInfo2(String name, boolean useUserOverride) {
        // The name is stored with the caller's casing. Lookups elsewhere lowercase it, but
        // getCultureName, toString and the CultureRegistry calls receive it unchanged.
        this.cultureName = name;
        this.useUserOverride = useUserOverride;
        // lcidFromName throws ArgumentNullException for null and ArgumentException for an
        // unregistered name, before initialize runs. This matters because initialize unboxes its
        // map lookup and cannot cope with a missing key. Example: "EN-us" resolves to 1033 through
        // the case-insensitive scan.
        lcid = lcidFromName(this.cultureName);
        initialize(this.cultureName);
    }

    /**
     * Initializes a new instance of the CultureInfo class based on the culture
     * specified by name with neutralOnly flag.
     *
     * @param neutralOnly the neutral only flag.
     * @param name        The name of a culture.
     */
    CultureInfo2(boolean neutralOnly, String name) {
        // Must be set before initialize, which skips the specific-LCID substitution when this is
        // true. getDateTimeFormat later refuses any neutral culture built with this flag set.
        this.neutralOnly = neutralOnly;
        this.cultureName = name;
        // This constructor always records the user-override flag as true. fromLocale reaches it
        // with neutralOnly false.
        useUserOverride = true;
        // Same name checks as the public name constructor: null, or a name absent from lcidByName,
        // throws here before any lookup in initialize.
        lcid = lcidFromName(this.cultureName);
        initialize(this.cultureName);
    }

    /**
     * Initializes an instance of {@link CultureInfo2} class.
     *
     * @param cultureName the culture name.
     */
    private void initialize(String cultureName) {
        // Lowercasing matches the keys written by registerName. The Integer result is unboxed to
        // int, so the name must already be registered, which every constructor guarantees. An
        // empty name resolves to 127 through the entry registered first in the table.
        int culture = lcidByName.get(cultureName.toLowerCase(Locale.ROOT));
        // Both registry lookups use the LCID looked up from the name. Both fields are overwritten
        // further down from CultureData, so these early values only survive if that later
        // assignment is removed.
        calendar = CultureRegistry.getCalendar(culture);
        optionalCalendars = CultureRegistry.getOptionalCalendars(culture);
        // Neutrality comes from the neutralNames set, not from the shape of the name. For example
        // "az-Cyrl" counts as neutral while "mn-MN" does not.
        neutralCulture = isNeutralName(cultureName);
        // A neutral culture built without neutralOnly swaps in the registry's specific LCID when
        // one exists. Example: for "en" (9), a non-null CultureRegistry.getSpecificLcid(9)
        // replaces 9. Only the NumberFormatInfo built just after sees the swapped value.
        if (neutralCulture && !neutralOnly) {
            Integer specificLcid = CultureRegistry.getSpecificLcid(culture);
            if (specificLcid != null) {
                culture = specificLcid;
            }
        }
        // The NumberFormatInfo is stored in the field named dateTimeFormat. It is built from the
        // name as given and the possibly substituted LCID, and getDateTimeFormat and getFormat
        // return it.
        dateTimeFormat = new NumberFormatInfo(cultureName, culture, false);
        // The DateTimeFormatInfo is stored in the field named numberFormat and filled setter by
        // setter from CultureData below. getNumberFormat returns this object as long as the field
        // stays non-null.
        numberFormat = new DateTimeFormatInfo(false);
        // CultureData is looked up by the name exactly as passed to the constructor, so the
        // registry sees the caller's casing.
        CultureData cultureData = CultureRegistry.getCulture(cultureName);
        englishName = cultureData.englishName;
        // These two assignments replace the calendars fetched by LCID above. toArray with a
        // zero-length argument produces a new array, so later changes to optionalCalendars do not
        // reach cultureData's collection.
        calendar = cultureData.calendar;
        optionalCalendars = cultureData.optionalCalendars.toArray(new CalendarBase[0]);
        // From here on, every date/time field of cultureData.dateTimeData is copied into
        // numberFormat. getNumberFormat rebuilds with the same field list, so a field added in one
        // place must also be added in the other to keep both paths alike.
        this.numberFormat.setLongDatePattern(cultureData.dateTimeData.longDatePattern);
        this.numberFormat.setTimeSeparator(cultureData.dateTimeData.timeSeparator);
        this.numberFormat.setSortableDateTimePattern(cultureData.dateTimeData.sortableDateTimePattern);
        this.numberFormat.setUniversalSortableDateTimePattern(cultureData.dateTimeData.universalSortableDateTimePattern);
        this.numberFormat.setAMDesignator(cultureData.dateTimeData.amDesignator);
        this.numberFormat.setMonthDayPattern(cultureData.dateTimeData.monthDayPattern);
        this.numberFormat.setDateSeparator(cultureData.dateTimeData.dateSeparator);
        this.numberFormat.setDayNames(cultureData.dateTimeData.dayNames);
        this.numberFormat.setYearMonthPattern(cultureData.dateTimeData.yearMonthPattern);
        this.numberFormat.setShortTimePattern(cultureData.dateTimeData.shortTimePattern);
        this.numberFormat.setFullDateTimePattern(cultureData.dateTimeData.fullDateTimePattern);
        this.numberFormat.setLongDatePattern(cultureData.dateTimeData.longDatePattern);
        this.numberFormat.setTimeSeparator(cultureData.dateTimeData.timeSeparator);
        this.numberFormat.setSortableDateTimePattern(cultureData.dateTimeData.sortableDateTimePattern);
        this.numberFormat.setUniversalSortableDateTimePattern(cultureData.dateTimeData.universalSortableDateTimePattern);
        this.numberFormat.setAMDesignator(cultureData.dateTimeData.amDesignator);
        this.numberFormat.setMonthDayPattern(cultureData.dateTimeData.monthDayPattern);
        this.numberFormat.setDateSeparator(cultureData.dateTimeData.dateSeparator);
        this.numberFormat.setDayNames(cultureData.dateTimeData.dayNames);
        this.numberFormat.setYearMonthPattern(cultureData.dateTimeData.yearMonthPattern);
        this.numberFormat.setShortTimePattern(cultureData.dateTimeData.shortTimePattern);
        this.numberFormat.setFullDateTimePattern(cultureData.dateTimeData.fullDateTimePattern);
        this.numberFormat.setAbbreviatedDayNames(cultureData.dateTimeData.abbreviatedDayNames);
        this.numberFormat.setPMDesignator(cultureData.dateTimeData.pmDesignator);
        this.numberFormat.setAbbreviatedMonthNames(cultureData.dateTimeData.abbreviatedMonthNames);
        this.numberFormat.setAbbreviatedMonthNamesInternal(cultureData.dateTimeData.abbreviatedMonthNamesInternal);
        this.numberFormat.setShortestDayNames(cultureData.dateTimeData.shortestDayNames);
        this.numberFormat.setCalendarWeekRule(cultureData.dateTimeData.calendarWeekRule);
        this.numberFormat.setLongTimePattern(cultureData.dateTimeData.longTimePattern);
        this.numberFormat.setShortDatePattern(cultureData.dateTimeData.shortDatePattern);
        this.numberFormat.setMonthNames(cultureData.dateTimeData.monthNames);
        this.numberFormat.setRfc1123Pattern(cultureData.dateTimeData.rfc1123Pattern);
        this.numberFormat.setAbbreviatedEraNames(cultureData.dateTimeData.abbreviatedEraNames);
        this.numberFormat.setEraNames(cultureData.dateTimeData.eraNames);
        this.numberFormat.setAbbreviatedMonthGenitiveNames(cultureData.dateTimeData.abbreviatedMonthGenitiveNames);
        this.numberFormat.setMonthGenitiveNames(cultureData.dateTimeData.monthGenitiveNames);
        this.numberFormat.setAdditionalDateTimePatterns(cultureData.dateTimeData.additionalDateTimePatterns);
        // This sets the calendar from dateTimeData, but the final setCalendar call at the end
        // replaces it.
        this.numberFormat.setCalendar(cultureData.dateTimeData.calendar);
        // Uses the constructor's LCID, not the local value that may have been replaced by a
        // specific LCID.
        this.numberFormat.setCultureFlags(this.lcid);
        // The calendar key is the culture name as passed, with its original casing.
        this.numberFormat.setCalendarKey(this.cultureName);
        // The last calendar assignment wins. getCalendar returns the cultureData calendar assigned
        // above, or, when that is null, CultureRegistry.getCalendar(getLcid()). This call must
        // therefore stay after the dateTimeData calendar setter.
        this.numberFormat.setCalendar(getCalendar());
    }

    /**
     * The lookup table of culture names to LCIDS (and vice-versa).
     */
    private static final HashMap<String, Integer> lcidByName = new HashMap<String, Integer>();
    /**
     * Reverse map from LCID to culture name. Because registerName keeps only the first name seen
     * for each LCID, nameForLcid(4) gives "zh-Hans" and not the later alias "zh-CHS".
     */
    private static final HashMap<Integer, String> nameByLcid = new HashMap<Integer, String>();
    /**
     * Lowercased names registered with the neutral flag set. isNeutralName reads this set, and
     * initialize uses it to decide whether to look for a specific LCID.
     */
    private static final HashSet<String> neutralNames = new HashSet<String>();

    /**
     * Fills all three name tables for one entry. The key is lowercased with Locale.ROOT so that
     * lookups do not depend on the default locale. A second name with the same LCID is added to
     * lcidByName, but the reverse map keeps the first. Example: "aa", "aa-DJ" and "aa-ER" all map
     * to 4096, and nameByLcid(4096) stays "aa".
     */
    private static void registerName(String
                                             name, int lcid, boolean neutral) {
        String key = name.toLowerCase(Locale.ROOT);
        lcidByName.put(key, lcid);
        // This is the first-wins rule: without the containsKey check, the last name registered
        // with a shared LCID would become the result of nameForLcid.
        if (!nameByLcid.containsKey(lcid)) {
            nameByLcid.put(lcid, name);
        }
        // Only entries passed true reach neutralNames. Registering an existing name again with
        // false does not remove it from the set.
        if (neutral) {
            neutralNames.add(key);
        }
    }

    static {
        // Registered first so that nameByLcid maps 127 to this name. The invariant culture built
        // in the second static block resolves its name through that entry, and lcidFromName also
        // returns 127 for an empty name.
        registerName("", 127, false);
        // The first entry with 4096. Every later name sharing that value still resolves forward to
        // 4096, but nameForLcid(4096) returns "aa".
        registerName("aa", 4096, true);
        registerName("aa-DJ", 4096, false);
        registerName("aa-ER", 4096, false);
        registerName("aa-ET", 4096, false);
        registerName("af", 54, true);
        registerName("af-NA", 4096, false);
        registerName("af-ZA", 1078, false);
        registerName("agq", 4096, true);
        registerName("agq-CM", 4096, false);
        registerName("ak", 4096, true);
        registerName("ak-GH", 4096, false);
        registerName("am", 94, true);
        registerName("am-ET", 1118, false);
        registerName("ar", 1, true);
        registerName("ar-001", 4096, false);
        registerName("ar-AE", 14337, false);
        registerName("ar-BH", 15361, false);
        registerName("ar-DJ", 4096, false);
        registerName("ar-DZ", 5121, false);
        registerName("ar-EG", 3073, false);
        registerName("ar-ER", 4096, false);
        registerName("ar-IL", 4096, false);
        registerName("ar-IQ", 2049, false);
        registerName("ar-JO", 11265, false);
        registerName("ar-KM", 4096, false);
        registerName("ar-KW", 13313, false);
        registerName("ar-LB", 12289, false);
        registerName("ar-LY", 4097, false);
        registerName("ar-MA", 6145, false);
        registerName("ar-MR", 4096, false);
        registerName("ar-OM", 8193, false);
        registerName("ar-PS", 4096, false);
        registerName("ar-QA", 16385, false);
        registerName("ar-SA", 1025, false);
        registerName("ar-SD", 4096, false);
        registerName("ar-SO", 4096, false);
        registerName("ar-SS", 4096, false);
        registerName("ar-SY", 10241, false);
        registerName("ar-TD", 4096, false);
        registerName("ar-TN", 7169, false);
        registerName("ar-YE", 9217, false);
        registerName("arn", 122, true);
        registerName("arn-CL", 1146, false);
        registerName("as", 77, true);
        registerName("as-IN", 1101, false);
        registerName("asa", 4096, true);
        registerName("asa-TZ", 4096, false);
        registerName("ast", 4096, true);
        registerName("ast-ES", 4096, false);
        registerName("az", 44, true);
        // Names with a script part are registered as neutral in their own right, with their own
        // LCIDs. The region-qualified forms such as "az-Cyrl-AZ" that follow are specific.
        registerName("az-Cyrl", 29740, true);
        registerName("az-Cyrl-AZ", 2092, false);
        registerName("az-Latn", 30764, true);
        registerName("az-Latn-AZ", 1068, false);
        registerName("ba", 109, true);
        registerName("ba-RU", 1133, false);
        registerName("bas", 4096, true);
        registerName("bas-CM", 4096, false);
        registerName("be", 35, true);
        registerName("be-BY", 1059, false);
        registerName("bem", 4096, true);
        registerName("bem-ZM", 4096, false);
        registerName("bez", 4096, true);
        registerName("bez-TZ", 4096, false);
        registerName("bg", 2, true);
        registerName("bg-BG", 1026, false);
        registerName("bin", 102, true);
        registerName("bin-NG", 1126, false);
        registerName("bm", 4096, true);
        registerName("bm-Latn", 4096, true);
        registerName("bm-Latn-ML", 4096, false);
        registerName("bn", 69, true);
        registerName("bn-BD", 2117, false);
        registerName("bn-IN", 1093, false);
        registerName("bo", 81, true);
        registerName("bo-CN", 1105, false);
        registerName("bo-IN", 4096, false);
        registerName("br", 126, true);
        registerName("br-FR", 1150, false);
        registerName("brx", 4096, true);
        registerName("brx-IN", 4096, false);
        registerName("bs", 30746, true);
        registerName("bs-Cyrl", 25626, true);
        registerName("bs-Cyrl-BA", 8218, false);
        registerName("bs-Latn", 26650, true);
        registerName("bs-Latn-BA", 5146, false);
        registerName("byn", 4096, true);
        registerName("byn-ER", 4096, false);
        registerName("ca", 3, true);
        registerName("ca-AD", 4096, false);
        registerName("ca-ES", 1027, false);
        // A three-part name registered as specific. lcidFromName accepts it in any casing, and
        // toLocale must split it through LocaleParts.
        registerName("ca-ES-valencia", 2051, false);
        registerName("ca-FR", 4096, false);
        registerName("ca-IT", 4096, false);
        registerName("ccp", 4096, true);
        registerName("ccp-Cakm", 4096, true);
        registerName("ccp-Cakm-BD", 4096, false);
        registerName("ccp-Cakm-IN", 4096, false);
        registerName("ce", 4096, true);
        registerName("ce-RU", 4096, false);
        registerName("ceb", 4096, true);
        registerName("ceb-Latn", 4096, true);
        registerName("ceb-Latn-PH", 4096, false);
        registerName("cgg", 4096, true);
        registerName("cgg-UG", 4096, false);
        registerName("chr", 92, true);
        registerName("chr-Cher", 31836, true);
        registerName("chr-Cher-US", 1116, false);
        registerName("co", 131, true);
        registerName("co-FR", 1155, false);
        registerName("cs", 5, true);
        registerName("cs-CZ", 1029, false);
        registerName("cu", 4096, true);
        registerName("cu-RU", 4096, false);
        registerName("cy", 82, true);
        registerName("cy-GB", 1106, false);
        registerName("da", 6, true);
        registerName("da-DK", 1030, false);
        registerName("da-GL", 4096, false);
        registerName("dav", 4096, true);
        registerName("dav-KE", 4096, false);
        registerName("de", 7, true);
        registerName("de-AT", 3079, false);
        registerName("de-BE", 4096, false);
        registerName("de-CH", 2055, false);
        registerName("de-DE", 1031, false);
        registerName("de-IT", 4096, false);
        registerName("de-LI", 5127, false);
        registerName("de-LU", 4103, false);
        registerName("dje", 4096, true);
        registerName("dje-NE", 4096, false);
        registerName("dsb", 31790, true);
        registerName("dsb-DE", 2094, false);
        registerName("dua", 4096, true);
        registerName("dua-CM", 4096, false);
        registerName("dv", 101, true);
        registerName("dv-MV", 1125, false);
        registerName("dyo", 4096, true);
        registerName("dyo-SN", 4096, false);
        registerName("dz", 4096, true);
        registerName("dz-BT", 3153, false);
        registerName("ebu", 4096, true);
        registerName("ebu-KE", 4096, false);
        registerName("ee", 4096, true);
        registerName("ee-GH", 4096, false);
        registerName("ee-TG", 4096, false);
        registerName("el", 8, true);
        registerName("el-CY", 4096, false);
        registerName("el-GR", 1032, false);
        registerName("en", 9, true);
        registerName("en-001", 4096, false);
        registerName("en-029", 9225, false);
        registerName("en-150", 4096, false);
        registerName("en-AE", 19465, false);
        registerName("en-AG", 4096, false);
        registerName("en-AI", 4096, false);
        registerName("en-AS", 4096, false);
        registerName("en-AT", 4096, false);
        registerName("en-AU", 3081, false);
        registerName("en-BB", 4096, false);
        registerName("en-BE", 4096, false);
        registerName("en-BI", 4096, false);
        registerName("en-BM", 4096, false);
        registerName("en-BS", 4096, false);
        registerName("en-BW", 4096, false);
        registerName("en-BZ", 10249, false);
        registerName("en-CA", 4105, false);
        registerName("en-CC", 4096, false);
        registerName("en-CH", 4096, false);
        registerName("en-CK", 4096, false);
        registerName("en-CM", 4096, false);
        registerName("en-CX", 4096, false);
        registerName("en-CY", 4096, false);
        registerName("en-DE", 4096, false);
        registerName("en-DK", 4096, false);
        registerName("en-DM", 4096, false);
        registerName("en-ER", 4096, false);
        registerName("en-FI", 4096, false);
        registerName("en-FJ", 4096, false);
        registerName("en-FK", 4096, false);
        registerName("en-FM", 4096, false);
        registerName("en-GB", 2057, false);
        registerName("en-GD", 4096, false);
        registerName("en-GG", 4096, false);
        registerName("en-GH", 4096, false);
        registerName("en-GI", 4096, false);
        registerName("en-GM", 4096, false);
        registerName("en-GU", 4096, false);
        registerName("en-GY", 4096, false);
        registerName("en-HK", 15369, false);
        registerName("en-ID", 14345, false);
        registerName("en-IE", 6153, false);
        registerName("en-IL", 4096, false);
        registerName("en-IM", 4096, false);
        registerName("en-IN", 16393, false);
        registerName("en-IO", 4096, false);
        registerName("en-JE", 4096, false);
        registerName("en-JM", 8201, false);
        registerName("en-KE", 4096, false);
        registerName("en-KI", 4096, false);
        registerName("en-KN", 4096, false);
        registerName("en-KY", 4096, false);
        registerName("en-LC", 4096, false);
        registerName("en-LR", 4096, false);
        registerName("en-LS", 4096, false);
        registerName("en-MG", 4096, false);
        registerName("en-MH", 4096, false);
        registerName("en-MO", 4096, false);
        registerName("en-MP", 4096, false);
        registerName("en-MS", 4096, false);
        registerName("en-MT", 4096, false);
        registerName("en-MU", 4096, false);
        registerName("en-MW", 4096, false);
        registerName("en-MY", 17417, false);
        registerName("en-NA", 4096, false);
        registerName("en-NF", 4096, false);
        registerName("en-NG", 4096, false);
        registerName("en-NL", 4096, false);
        registerName("en-NR", 4096, false);
        registerName("en-NU", 4096, false);
        registerName("en-NZ", 5129, false);
        registerName("en-PG", 4096, false);
        registerName("en-PH", 13321, false);
        registerName("en-PK", 4096, false);
        registerName("en-PN", 4096, false);
        registerName("en-PR", 4096, false);
        registerName("en-PW", 4096, false);
        registerName("en-RW", 4096, false);
        registerName("en-SB", 4096, false);
        registerName("en-SC", 4096, false);
        registerName("en-SD", 4096, false);
        registerName("en-SE", 4096, false);
        registerName("en-SG", 18441, false);
        registerName("en-SH", 4096, false);
        registerName("en-SI", 4096, false);
        registerName("en-SL", 4096, false);
        registerName("en-SS", 4096, false);
        registerName("en-SX", 4096, false);
        registerName("en-SZ", 4096, false);
        registerName("en-TC", 4096, false);
        registerName("en-TK", 4096, false);
        registerName("en-TO", 4096, false);
        registerName("en-TT", 11273, false);
        registerName("en-TV", 4096, false);
        registerName("en-TZ", 4096, false);
        registerName("en-UG", 4096, false);
        registerName("en-UM", 4096, false);
        registerName("en-US", 1033, false);
        registerName("en-VC", 4096, false);
        registerName("en-VG", 4096, false);
        registerName("en-VI", 4096, false);
        registerName("en-VU", 4096, false);
        registerName("en-WS", 4096, false);
        registerName("en-ZA", 7177, false);
        registerName("en-ZM", 4096, false);
        registerName("en-ZW", 12297, false);
        registerName("eo", 4096, true);
        registerName("eo-001", 4096, false);
        registerName("es", 10, true);
        registerName("es-419", 22538, false);
        registerName("es-AR", 11274, false);
        registerName("es-BO", 16394, false);
        registerName("es-BR", 4096, false);
        registerName("es-BZ", 4096, false);
        registerName("es-CL", 13322, false);
        registerName("es-CO", 9226, false);
        registerName("es-CR", 5130, false);
        registerName("es-CU", 23562, false);
        registerName("es-DO", 7178, false);
        registerName("es-EC", 12298, false);
        registerName("es-ES", 3082, false);
        registerName("es-GQ", 4096, false);
        registerName("es-GT", 4106, false);
        registerName("es-HN", 18442, false);
        registerName("es-MX", 2058, false);
        registerName("es-NI", 19466, false);
        registerName("es-PA", 6154, false);
        registerName("es-PE", 10250, false);
        registerName("es-PH", 4096, false);
        registerName("es-PR", 20490, false);
        registerName("es-PY", 15370, false);
        registerName("es-SV", 17418, false);
        registerName("es-US", 21514, false);
        registerName("es-UY", 14346, false);
        registerName("es-VE", 8202, false);
        registerName("et", 37, true);
        registerName("et-EE", 1061, false);
        registerName("eu", 45, true);
        registerName("eu-ES", 1069, false);
        registerName("ewo", 4096, true);
        registerName("ewo-CM", 4096, false);
        registerName("fa", 41, true);
        registerName("fa-IR", 1065, false);
        registerName("ff", 103, true);
        registerName("ff-Latn", 31847, true);
        registerName("ff-Latn-BF", 4096, false);
        registerName("ff-Latn-CM", 4096, false);
        registerName("ff-Latn-GH", 4096, false);
        registerName("ff-Latn-GM", 4096, false);
        registerName("ff-Latn-GN", 4096, false);
        registerName("ff-Latn-GW", 4096, false);
        registerName("ff-Latn-LR", 4096, false);
        registerName("ff-Latn-MR", 4096, false);
        registerName("ff-Latn-NE", 4096, false);
        registerName("ff-Latn-NG", 1127, false);
        registerName("ff-Latn-SL", 4096, false);
        registerName("ff-Latn-SN", 2151, false);
        registerName("fi", 11, true);
        registerName("fi-FI", 1035, false);
        registerName("fil", 100, true);
        registerName("fil-PH", 1124, false);
        registerName("fo", 56, true);
        registerName("fo-DK", 4096, false);
        registerName("fo-FO", 1080, false);
        registerName("fr", 12, true);
        registerName("fr-029", 7180, false);
        registerName("fr-BE", 2060, false);
        registerName("fr-BF", 4096, false);
        registerName("fr-BI", 4096, false);
        registerName("fr-BJ", 4096, false);
        registerName("fr-BL", 4096, false);
        registerName("fr-CA", 3084, false);
        registerName("fr-CD", 9228, false);
        registerName("fr-CF", 4096, false);
        registerName("fr-CG", 4096, false);
        registerName("fr-CH", 4108, false);
        registerName("fr-CI", 12300, false);
        registerName("fr-CM", 11276, false);
        registerName("fr-DJ", 4096, false);
        registerName("fr-DZ", 4096, false);
        registerName("fr-FR", 1036, false);
        registerName("fr-GA", 4096, false);
        registerName("fr-GF", 4096, false);
        registerName("fr-GN", 4096, false);
        registerName("fr-GP", 4096, false);
        registerName("fr-GQ", 4096, false);
        registerName("fr-HT", 15372, false);
        registerName("fr-KM", 4096, false);
        registerName("fr-LU", 5132, false);
        registerName("fr-MA", 14348, false);
        registerName("fr-MC", 6156, false);
        registerName("fr-MF", 4096, false);
        registerName("fr-MG", 4096, false);
        registerName("fr-ML", 13324, false);
        registerName("fr-MQ", 4096, false);
        registerName("fr-MR", 4096, false);
        registerName("fr-MU", 4096, false);
        registerName("fr-NC", 4096, false);
        registerName("fr-NE", 4096, false);
        registerName("fr-PF", 4096, false);
        registerName("fr-PM", 4096, false);
        registerName("fr-RE", 8204, false);
        registerName("fr-RW", 4096, false);
        registerName("fr-SC", 4096, false);
        registerName("fr-SN", 10252, false);
        registerName("fr-SY", 4096, false);
        registerName("fr-TD", 4096, false);
        registerName("fr-TG", 4096, false);
        registerName("fr-TN", 4096, false);
        registerName("fr-VU", 4096, false);
        registerName("fr-WF", 4096, false);
        registerName("fr-YT", 4096, false);
        registerName("fur", 4096, true);
        registerName("fur-IT", 4096, false);
        registerName("fy", 98, true);
        registerName("fy-NL", 1122, false);
        registerName("ga", 60, true);
        registerName("ga-IE", 2108, false);
        registerName("gd", 145, true);
        registerName("gd-GB", 1169, false);
        registerName("gl", 86, true);
        registerName("gl-ES", 1110, false);
        registerName("gn", 116, true);
        registerName("gn-PY", 1140, false);
        registerName("gsw", 132, true);
        registerName("gsw-CH", 4096, false);
        registerName("gsw-FR", 1156, false);
        registerName("gsw-LI", 4096, false);
        registerName("gu", 71, true);
        registerName("gu-IN", 1095, false);
        registerName("guz", 4096, true);
        registerName("guz-KE", 4096, false);
        registerName("gv", 4096, true);
        registerName("gv-IM", 4096, false);
        registerName("ha", 104, true);
        registerName("ha-Latn", 31848, true);
        registerName("ha-Latn-GH", 4096, false);
        registerName("ha-Latn-NE", 4096, false);
        registerName("ha-Latn-NG", 1128, false);
        registerName("haw", 117, true);
        registerName("haw-US", 1141, false);
        registerName("he", 13, true);
        registerName("he-IL", 1037, false);
        registerName("hi", 57, true);
        registerName("hi-IN", 1081, false);
        registerName("hr", 26, true);
        registerName("hr-BA", 4122, false);
        registerName("hr-HR", 1050, false);
        registerName("hsb", 46, true);
        registerName("hsb-DE", 1070, false);
        registerName("hu", 14, true);
        registerName("hu-HU", 1038, false);
        registerName("hy", 43, true);
        registerName("hy-AM", 1067, false);
        registerName("ia", 4096, true);
        registerName("ia-001", 4096, false);
        registerName("ibb", 105, true);
        registerName("ibb-NG", 1129, false);
        registerName("id", 33, true);
        registerName("id-ID", 1057, false);
        registerName("ig", 112, true);
        registerName("ig-NG", 1136, false);
        registerName("ii", 120, true);
        registerName("ii-CN", 1144, false);
        registerName("is", 15, true);
        registerName("is-IS", 1039, false);
        registerName("it", 16, true);
        registerName("it-CH", 2064, false);
        registerName("it-IT", 1040, false);
        registerName("it-SM", 4096, false);
        registerName("it-VA", 4096, false);
        registerName("iu", 93, true);
        registerName("iu-Cans", 30813, true);
        registerName("iu-Cans-CA", 1117, false);
        registerName("iu-Latn", 31837, true);
        registerName("iu-Latn-CA", 2141, false);
        registerName("ja", 17, true);
        registerName("ja-JP", 1041, false);
        registerName("jgo", 4096, true);
        registerName("jgo-CM", 4096, false);
        registerName("jmc", 4096, true);
        registerName("jmc-TZ", 4096, false);
        registerName("jv", 4096, true);
        registerName("jv-Java", 4096, true);
        registerName("jv-Java-ID", 4096, false);
        registerName("jv-Latn", 4096, true);
        registerName("jv-Latn-ID", 4096, false);
        registerName("ka", 55, true);
        registerName("ka-GE", 1079, false);
        registerName("kab", 4096, true);
        registerName("kab-DZ", 4096, false);
        registerName("kam", 4096, true);
        registerName("kam-KE", 4096, false);
        registerName("kde", 4096, true);
        registerName("kde-TZ", 4096, false);
        registerName("kea", 4096, true);
        registerName("kea-CV", 4096, false);
        registerName("khq", 4096, true);
        registerName("khq-ML", 4096, false);
        registerName("ki", 4096, true);
        registerName("ki-KE", 4096, false);
        registerName("kk", 63, true);
        registerName("kk-KZ", 1087, false);
        registerName("kkj", 4096, true);
        registerName("kkj-CM", 4096, false);
        registerName("kl", 111, true);
        registerName("kl-GL", 1135, false);
        registerName("kln", 4096, true);
        registerName("kln-KE", 4096, false);
        registerName("km", 83, true);
        registerName("km-KH", 1107, false);
        registerName("kn", 75, true);
        registerName("kn-IN", 1099, false);
        registerName("ko", 18, true);
        registerName("ko-KP", 4096, false);
        registerName("ko-KR", 1042, false);
        registerName("kok", 87, true);
        registerName("kok-IN", 1111, false);
        registerName("kr", 113, true);
        registerName("kr-Latn", 4096, true);
        registerName("kr-Latn-NG", 1137, false);
        registerName("ks", 96, true);
        registerName("ks-Arab", 1120, true);
        registerName("ks-Arab-IN", 4096, false);
        registerName("ks-Deva", 4096, true);
        registerName("ks-Deva-IN", 2144, false);
        registerName("ksb", 4096, true);
        registerName("ksb-TZ", 4096, false);
        registerName("ksf", 4096, true);
        registerName("ksf-CM", 4096, false);
        registerName("ksh", 4096, true);
        registerName("ksh-DE", 4096, false);
        registerName("ku", 146, true);
        registerName("ku-Arab", 31890, true);
        registerName("ku-Arab-IQ", 1170, false);
        registerName("ku-Arab-IR", 4096, false);
        registerName("kw", 4096, true);
        registerName("kw-GB", 4096, false);
        registerName("ky", 64, true);
        registerName("ky-KG", 1088, false);
        registerName("la", 118, true);
        registerName("la-001", 1142, false);
        registerName("lag", 4096, true);
        registerName("lag-TZ", 4096, false);
        registerName("lb", 110, true);
        registerName("lb-LU", 1134, false);
        registerName("lg", 4096, true);
        registerName("lg-UG", 4096, false);
        registerName("lkt", 4096, true);
        registerName("lkt-US", 4096, false);
        registerName("ln", 4096, true);
        registerName("ln-AO", 4096, false);
        registerName("ln-CD", 4096, false);
        registerName("ln-CF", 4096, false);
        registerName("ln-CG", 4096, false);
        registerName("lo", 84, true);
        registerName("lo-LA", 1108, false);
        registerName("lrc", 4096, true);
        registerName("lrc-IQ", 4096, false);
        registerName("lrc-IR", 4096, false);
        registerName("lt", 39, true);
        registerName("lt-LT", 1063, false);
        registerName("lu", 4096, true);
        registerName("lu-CD", 4096, false);
        registerName("luo", 4096, true);
        registerName("luo-KE", 4096, false);
        registerName("luy", 4096, true);
        registerName("luy-KE", 4096, false);
        registerName("lv", 38, true);
        registerName("lv-LV", 1062, false);
        registerName("mas", 4096, true);
        registerName("mas-KE", 4096, false);
        registerName("mas-TZ", 4096, false);
        registerName("mer", 4096, true);
        registerName("mer-KE", 4096, false);
        registerName("mfe", 4096, true);
        registerName("mfe-MU", 4096, false);
        registerName("mg", 4096, true);
        registerName("mg-MG", 4096, false);
        registerName("mgh", 4096, true);
        registerName("mgh-MZ", 4096, false);
        registerName("mgo", 4096, true);
        registerName("mgo-CM", 4096, false);
        registerName("mi", 129, true);
        registerName("mi-NZ", 1153, false);
        registerName("mk", 47, true);
        registerName("mk-MK", 1071, false);
        registerName("ml", 76, true);
        registerName("ml-IN", 1100, false);
        registerName("mn", 80, true);
        registerName("mn-Cyrl", 30800, true);
        registerName("mn-MN", 1104, false);
        registerName("mn-Mong", 31824, true);
        registerName("mn-Mong-CN", 2128, false);
        registerName("mn-Mong-MN", 3152, false);
        registerName("mni", 88, true);
        registerName("mni-IN", 1112, false);
        registerName("moh", 124, true);
        registerName("moh-CA", 1148, false);
        registerName("mr", 78, true);
        registerName("mr-IN", 1102, false);
        registerName("ms", 62, true);
        registerName("ms-BN", 2110, false);
        registerName("ms-MY", 1086, false);
        registerName("ms-SG", 4096, false);
        registerName("mt", 58, true);
        registerName("mt-MT", 1082, false);
        registerName("mua", 4096, true);
        registerName("mua-CM", 4096, false);
        registerName("my", 85, true);
        registerName("my-MM", 1109, false);
        registerName("mzn", 4096, true);
        registerName("mzn-IR", 4096, false);
        registerName("naq", 4096, true);
        registerName("naq-NA", 4096, false);
        registerName("nb", 31764, true);
        registerName("nb-NO", 1044, false);
        registerName("nb-SJ", 4096, false);
        registerName("nd", 4096, true);
        registerName("nd-ZW", 4096, false);
        registerName("nds", 4096, true);
        registerName("nds-DE", 4096, false);
        registerName("nds-NL", 4096, false);
        registerName("ne", 97, true);
        registerName("ne-IN", 2145, false);
        registerName("ne-NP", 1121, false);
        registerName("nl", 19, true);
        registerName("nl-AW", 4096, false);
        registerName("nl-BE", 2067, false);
        registerName("nl-BQ", 4096, false);
        registerName("nl-CW", 4096, false);
        registerName("nl-NL", 1043, false);
        registerName("nl-SR", 4096, false);
        registerName("nl-SX", 4096, false);
        registerName("nmg", 4096, true);
        registerName("nmg-CM", 4096, false);
        registerName("nn", 30740, true);
        registerName("nn-NO", 2068, false);
        registerName("nnh", 4096, true);
        registerName("nnh-CM", 4096, false);
        // Registered as neutral with no region-qualified entries of its own. toCultureName maps
        // the locale strings "no_no" and "no_no_ny" to this name.
        registerName("no", 20, true);
        registerName("nqo", 4096, true);
        registerName("nqo-GN", 4096, false);
        registerName("nr", 4096, true);
        registerName("nr-ZA", 4096, false);
        registerName("nso", 108, true);
        registerName("nso-ZA", 1132, false);
        registerName("nus", 4096, true);
        registerName("nus-SS", 4096, false);
        registerName("nyn", 4096, true);
        registerName("nyn-UG", 4096, false);
        registerName("oc", 130, true);
        registerName("oc-FR", 1154, false);
        registerName("om", 114, true);
        registerName("om-ET", 1138, false);
        registerName("om-KE", 4096, false);
        registerName("or", 72, true);
        registerName("or-IN", 1096, false);
        registerName("os", 4096, true);
        registerName("os-GE", 4096, false);
        registerName("os-RU", 4096, false);
        registerName("pa", 70, true);
        registerName("pa-Arab", 31814, true);
        registerName("pa-Arab-PK", 2118, false);
        registerName("pa-Guru", 4096, true);
        registerName("pa-IN", 1094, false);
        registerName("pap", 121, true);
        registerName("pap-029", 1145, false);
        registerName("pl", 21, true);
        registerName("pl-PL", 1045, false);
        registerName("prg", 4096, true);
        registerName("prg-001", 4096, false);
        registerName("prs", 140, true);
        registerName("prs-AF", 1164, false);
        registerName("ps", 99, true);
        registerName("ps-AF", 1123, false);
        registerName("ps-PK", 4096, false);
        registerName("pt", 22, true);
        registerName("pt-AO", 4096, false);
        registerName("pt-BR", 1046, false);
        registerName("pt-CH", 4096, false);
        registerName("pt-CV", 4096, false);
        registerName("pt-GQ", 4096, false);
        registerName("pt-GW", 4096, false);
        registerName("pt-LU", 4096, false);
        registerName("pt-MO", 4096, false);
        registerName("pt-MZ", 4096, false);
        registerName("pt-PT", 2070, false);
        registerName("pt-ST", 4096, false);
        registerName("pt-TL", 4096, false);
        registerName("quc", 134, true);
        registerName("quc-Latn", 31878, true);
        registerName("quc-Latn-GT", 1158, false);
        registerName("quz", 107, true);
        registerName("quz-BO", 1131, false);
        registerName("quz-EC", 2155, false);
        registerName("quz-PE", 3179, false);
        registerName("rm", 23, true);
        registerName("rm-CH", 1047, false);
        registerName("rn", 4096, true);
        registerName("rn-BI", 4096, false);
        registerName("ro", 24, true);
        registerName("ro-MD", 2072, false);
        registerName("ro-RO", 1048, false);
        registerName("rof", 4096, true);
        registerName("rof-TZ", 4096, false);
        registerName("ru", 25, true);
        registerName("ru-BY", 4096, false);
        registerName("ru-KG", 4096, false);
        registerName("ru-KZ", 4096, false);
        registerName("ru-MD", 2073, false);
        registerName("ru-RU", 1049, false);
        registerName("ru-UA", 4096, false);
        registerName("rw", 135, true);
        registerName("rw-RW", 1159, false);
        registerName("rwk", 4096, true);
        registerName("rwk-TZ", 4096, false);
        registerName("sa", 79, true);
        registerName("sa-IN", 1103, false);
        registerName("sah", 133, true);
        registerName("sah-RU", 1157, false);
        registerName("saq", 4096, true);
        registerName("saq-KE", 4096, false);
        registerName("sbp", 4096, true);
        registerName("sbp-TZ", 4096, false);
        registerName("sd", 89, true);
        registerName("sd-Arab", 31833, true);
        registerName("sd-Arab-PK", 2137, false);
        registerName("sd-Deva", 4096, true);
        registerName("sd-Deva-IN", 1113, false);
        registerName("se", 59, true);
        registerName("se-FI", 3131, false);
        registerName("se-NO", 1083, false);
        registerName("se-SE", 2107, false);
        registerName("seh", 4096, true);
        registerName("seh-MZ", 4096, false);
        registerName("ses", 4096, true);
        registerName("ses-ML", 4096, false);
        registerName("sg", 4096, true);
        registerName("sg-CF", 4096, false);
        registerName("shi", 4096, true);
        registerName("shi-Latn", 4096, true);
        registerName("shi-Latn-MA", 4096, false);
        registerName("shi-Tfng", 4096, true);
        registerName("shi-Tfng-MA", 4096, false);
        registerName("si", 91, true);
        registerName("si-LK", 1115, false);
        registerName("sk", 27, true);
        registerName("sk-SK", 1051, false);
        registerName("sl", 36, true);
        registerName("sl-SI", 1060, false);
        registerName("sma", 30779, true);
        registerName("sma-NO", 6203, false);
        registerName("sma-SE", 7227, false);
        registerName("smj", 31803, true);
        registerName("smj-NO", 4155, false);
        registerName("smj-SE", 5179, false);
        registerName("smn", 28731, true);
        registerName("smn-FI", 9275, false);
        registerName("sms", 29755, true);
        registerName("sms-FI", 8251, false);
        registerName("sn", 4096, true);
        registerName("sn-Latn", 4096, true);
        registerName("sn-Latn-ZW", 4096, false);
        registerName("so", 119, true);
        registerName("so-DJ", 4096, false);
        registerName("so-ET", 4096, false);
        registerName("so-KE", 4096, false);
        registerName("so-SO", 1143, false);
        registerName("sq", 28, true);
        registerName("sq-AL", 1052, false);
        registerName("sq-MK", 4096, false);
        registerName("sq-XK", 4096, false);
        registerName("sr", 31770, true);
        registerName("sr-Cyrl", 27674, true);
        registerName("sr-Cyrl-BA", 7194, false);
        registerName("sr-Cyrl-CS", 3098, false);
        registerName("sr-Cyrl-ME", 12314, false);
        registerName("sr-Cyrl-RS", 10266, false);
        registerName("sr-Cyrl-XK", 4096, false);
        registerName("sr-Latn", 28698, true);
        registerName("sr-Latn-BA", 6170, false);
        registerName("sr-Latn-CS", 2074, false);
        registerName("sr-Latn-ME", 11290, false);
        registerName("sr-Latn-RS", 9242, false);
        registerName("sr-Latn-XK", 4096, false);
        registerName("ss", 4096, true);
        registerName("ss-SZ", 4096, false);
        registerName("ss-ZA", 4096, false);
        registerName("ssy", 4096, true);
        registerName("ssy-ER", 4096, false);
        registerName("st", 48, true);
        registerName("st-LS", 4096, false);
        registerName("st-ZA", 1072, false);
        registerName("sv", 29, true);
        registerName("sv-AX", 4096, false);
        registerName("sv-FI", 2077, false);
        registerName("sv-SE", 1053, false);
        registerName("sw", 65, true);
        registerName("sw-CD", 4096, false);
        registerName("sw-KE", 1089, false);
        registerName("sw-TZ", 4096, false);
        registerName("sw-UG", 4096, false);
        registerName("syr", 90, true);
        registerName("syr-SY", 1114, false);
        registerName("ta", 73, true);
        registerName("ta-IN", 1097, false);
        registerName("ta-LK", 2121, false);
        registerName("ta-MY", 4096, false);
        registerName("ta-SG", 4096, false);
        registerName("te", 74, true);
        registerName("te-IN", 1098, false);
        registerName("teo", 4096, true);
        registerName("teo-KE", 4096, false);
        registerName("teo-UG", 4096, false);
        registerName("tg", 40, true);
        registerName("tg-Cyrl", 31784, true);
        registerName("tg-Cyrl-TJ", 1064, false);
        registerName("th", 30, true);
        registerName("th-TH", 1054, false);
        registerName("ti", 115, true);
        registerName("ti-ER", 2163, false);
        registerName("ti-ET", 1139, false);
        registerName("tig", 4096, true);
        registerName("tig-ER", 4096, false);
        registerName("tk", 66, true);
        registerName("tk-TM", 1090, false);
        registerName("tn", 50, true);
        registerName("tn-BW", 2098, false);
        registerName("tn-ZA", 1074, false);
        registerName("to", 4096, true);
        registerName("to-TO", 4096, false);
        registerName("tr", 31, true);
        registerName("tr-CY", 4096, false);
        registerName("tr-TR", 1055, false);
        registerName("ts", 49, true);
        registerName("ts-ZA", 1073, false);
        registerName("tt", 68, true);
        registerName("tt-RU", 1092, false);
        registerName("twq", 4096, true);
        registerName("twq-NE", 4096, false);
        registerName("tzm", 95, true);
        registerName("tzm-Arab", 4096, true);
        registerName("tzm-Arab-MA", 1119, false);
        registerName("tzm-Latn", 31839, true);
        registerName("tzm-Latn-DZ", 2143, false);
        registerName("tzm-Latn-MA", 4096, false);
        registerName("tzm-Tfng", 30815, true);
        registerName("tzm-Tfng-MA", 4191, false);
        registerName("ug", 128, true);
        registerName("ug-CN", 1152, false);
        registerName("uk", 34, true);
        registerName("uk-UA", 1058, false);
        registerName("ur", 32, true);
        registerName("ur-IN", 2080, false);
        registerName("ur-PK", 1056, false);
        registerName("uz", 67, true);
        registerName("uz-Arab", 4096, true);
        registerName("uz-Arab-AF", 4096, false);
        registerName("uz-Cyrl", 30787, true);
        registerName("uz-Cyrl-UZ", 2115, false);
        registerName("uz-Latn", 31811, true);
        registerName("uz-Latn-UZ", 1091, false);
        registerName("vai", 4096, true);
        registerName("vai-Latn", 4096, true);
        registerName("vai-Latn-LR", 4096, false);
        registerName("vai-Vaii", 4096, true);
        registerName("vai-Vaii-LR", 4096, false);
        registerName("ve", 51, true);
        registerName("ve-ZA", 1075, false);
        registerName("vi", 42, true);
        registerName("vi-VN", 1066, false);
        registerName("vo", 4096, true);
        registerName("vo-001", 4096, false);
        registerName("vun", 4096, true);
        registerName("vun-TZ", 4096, false);
        registerName("wae", 4096, true);
        registerName("wae-CH", 4096, false);
        registerName("wal", 4096, true);
        registerName("wal-ET", 4096, false);
        registerName("wo", 136, true);
        registerName("wo-SN", 1160, false);
        registerName("xh", 52, true);
        registerName("xh-ZA", 1076, false);
        registerName("xog", 4096, true);
        registerName("xog-UG", 4096, false);
        registerName("yav", 4096, true);
        registerName("yav-CM", 4096, false);
        registerName("yi", 61, true);
        registerName("yi-001", 1085, false);
        registerName("yo", 106, true);
        registerName("yo-BJ", 4096, false);
        registerName("yo-NG", 1130, false);
        registerName("zgh", 4096, true);
        registerName("zgh-Tfng", 4096, true);
        registerName("zgh-Tfng-MA", 4096, false);
        // "zh" carries its own LCID, distinct from "zh-Hans" (4) and "zh-Hant" (31748).
        // toCultureName maps a bare "zh" locale to the specific "zh-CN" rather than to this entry.
        registerName("zh", 30724, true);
        registerName("zh-CN", 2052, false);
        registerName("zh-Hans", 4, true);
        registerName("zh-Hans-HK", 4096, false);
        registerName("zh-Hans-MO", 4096, false);
        registerName("zh-Hant", 31748, true);
        registerName("zh-HK", 3076, false);
        registerName("zh-MO", 5124, false);
        registerName("zh-SG", 4100, false);
        registerName("zh-TW", 1028, false);
        registerName("zu", 53, true);
        registerName("zu-ZA", 1077, false);

        // Aliases
        registerName("zh-CHS", 4, true);
        // The aliases reuse the LCIDs of "zh-Hans" and "zh-Hant" and are flagged neutral. Because
        // they are registered after those names, nameForLcid(4) and nameForLcid(31748) still
        // return the script-based names, while lcidFromName("zh-CHT") gives 31748.
        registerName("zh-CHT", 31748, true);
    }

    /**
     * Returns the culture name for the specified culture Identifier (LCID).
     *
     * @return The culture name.
     */
    private static String nameForLcid(int lcid) {
        // Negative values are rejected with ArgumentOutOfRangeException before any lookup. Zero
        // and other non-negative values fall through to the map.
        if (lcid < 0) {
            throw new ArgumentOutOfRangeException("Positive number required");
        }
        // A null result means no name was registered with this LCID, which produces an
        // ArgumentException that includes the LCID in its message. Example: 1033 gives "en-US",
        // and 9 gives "en".
        String cultureName = nameByLcid.get(lcid);
        if (cultureName == null) {
            throw new ArgumentException(StringHelper.format("Culture ID: {0} is not a supported culture",
                    new Object[]{Integer.valueOf(lcid)}));
        }
        return cultureName;
    }

    /**
     * Retrieves the culture identifier (LCID) for the specified culture name.
     *
     * @param name the name.
     * @return The culture identifier.
     */
    private static int lcidFromName(String name) {
        // A null name is rejected before anything else, so the length check and the map lookups
        // never see it.
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        // An empty name short-circuits to 127 without consulting the map, matching the entry
        // registered with the empty name.
        if (name.length() == 0) {
            return 127;
        }
        // Keys are stored lowercased, so an exact hit happens only for an already-lowercase name
        // such as "en-us". A mixed-case name such as "en-US" misses here and is handled by the
        // scan below.
        Integer ret = lcidByName.get(name);
        if (ret == null) {
            // Linear, case-insensitive scan over all keys. Because each key is unique and
            // lowercase, at most one key can match, so the loop continuing past a match does not
            // change the result.
            for (String k : lcidByName.keySet()) {
                if (k.equalsIgnoreCase(name)) {
                    ret = lcidByName.get(k);
                }
            }
        }
        // Still null means the name is not registered in any casing. The resulting
        // ArgumentException is what the name-based constructors, getCultureByName and fromLocale
        // surface for unknown names.
        if (ret == null) {
            throw new ArgumentException(StringHelper.format("Culture Name: {0} is not a supported culture",
                    new Object[]{name}));
        }
        return ret;
    }

    /**
     * Maps an LCID to a TextInfo.TextInfoData built from one registerFormat row. It is filled in
     * the second static block, before the invariant culture is created.
     */
    private static HashMap<Integer, TextInfo.TextInfoData> formatInfos = new HashMap<Integer, TextInfo.TextInfoData>();

    /**
     * Wraps the code pages, list separator and right-to-left flag in a TextInfoData and stores it
     * under the LCID. A second row for the same LCID would replace the first, because HashMap.put
     * overwrites.
     */
    private static void registerFormat(int lcid, int ansiCodePage, int ebsdicCodePage, int macCodePage, int oemCodePage, char listSeparator, boolean rightToLeft) {
        TextInfo.TextInfoData info = new TextInfo.TextInfoData(ansiCodePage, ebsdicCodePage, macCodePage, oemCodePage, listSeparator, rightToLeft);
        formatInfos.put(lcid, info);
    }

    static {
        // The row for 127, the LCID given to the invariant culture at the end of this block.
        registerFormat(127, 1252, 37, 10000, 437, ',', false);
        registerFormat(54, 1252, 500, 10000, 850, ',', false);
        registerFormat(1078, 1252, 500, 10000, 850, ',', false);
        // Rows may use a non-ASCII list separator given as a Unicode escape. Such rows also pass 0
        // as the first code page argument, and the value is stored exactly as given.
        registerFormat(1118, 0, 500, 2, 1, '\u1363', false);
        // Rows passing true store rightToLeft in their TextInfoData. Here it is set for LCID 1 and
        // its region LCIDs, and further down for others such as 13 and 1037.
        registerFormat(1, 1256, 20420, 10004, 720, ';', true);
        registerFormat(14337, 1256, 20420, 10004, 720, ';', true);
        registerFormat(15361, 1256, 20420, 10004, 720, ';', true);
        registerFormat(5121, 1256, 20420, 10004, 720, ';', true);
        registerFormat(3073, 1256, 20420, 10004, 720, ';', true);
        registerFormat(2049, 1256, 20420, 10004, 720, ';', true);
        registerFormat(11265, 1256, 20420, 10004, 720, ';', true);
        registerFormat(13313, 1256, 20420, 10004, 720, ';', true);
        registerFormat(12289, 1256, 20420, 10004, 720, ';', true);
        registerFormat(4097, 1256, 20420, 10004, 720, ';', true);
        registerFormat(6145, 1256, 20420, 10004, 720, ';', true);
        registerFormat(1146, 1252, 20284, 10000, 850, ',', false);
        registerFormat(8193, 1256, 20420, 10004, 720, ';', true);
        registerFormat(16385, 1256, 20420, 10004, 720, ';', true);
        registerFormat(1025, 1256, 20420, 10004, 720, ';', true);
        registerFormat(10241, 1256, 20420, 10004, 720, ';', true);
        registerFormat(7169, 1256, 20420, 10004, 720, ';', true);
        registerFormat(9217, 1256, 20420, 10004, 720, ';', true);
        registerFormat(1101, 0, 500, 2, 1, ',', false);
        registerFormat(44, 1254, 20905, 10081, 857, ';', false);
        registerFormat(2092, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1068, 1254, 20905, 10081, 857, ';', false);
        registerFormat(1133, 1251, 20880, 10007, 866, ';', false);
        registerFormat(35, 1251, 500, 10007, 866, ';', false);
        registerFormat(1059, 1251, 500, 10007, 866, ';', false);
        registerFormat(2, 1251, 20420, 10007, 866, ';', false);
        registerFormat(1026, 1251, 20420, 10007, 866, ';', false);
        registerFormat(2117, 0, 500, 2, 1, ',', false);
        registerFormat(1093, 0, 500, 2, 1, ',', false);
        registerFormat(1105, 0, 500, 2, 1, ',', false);
        registerFormat(1150, 1252, 20297, 10000, 850, ';', false);
        registerFormat(8218, 1251, 870, 10082, 855, ';', false);
        registerFormat(5146, 1250, 870, 10082, 852, ';', false);
        registerFormat(3, 1252, 500, 10000, 850, ';', false);
        registerFormat(1027, 1252, 500, 10000, 850, ';', false);
        registerFormat(1155, 1252, 20297, 10000, 850, ';', false);
        registerFormat(5, 1250, 500, 10029, 852, ';', false);
        registerFormat(1029, 1250, 500, 10029, 852, ';', false);
        registerFormat(1106, 1252, 20285, 10000, 850, ',', false);
        registerFormat(6, 1252, 20277, 10000, 850, ';', false);
        registerFormat(1030, 1252, 20277, 10000, 850, ';', false);
        registerFormat(7, 1252, 20273, 10000, 850, ';', false);
        registerFormat(3079, 1252, 20273, 10000, 850, ';', false);
        registerFormat(2055, 1252, 20273, 10000, 850, ';', false);
        registerFormat(1031, 1252, 20273, 10000, 850, ';', false);
        registerFormat(5127, 1252, 20273, 10000, 850, ';', false);
        registerFormat(4103, 1252, 20273, 10000, 850, ';', false);
        registerFormat(2094, 1252, 870, 10000, 850, ';', false);
        registerFormat(101, 0, 500, 2, 1, '\u060C', true);
        registerFormat(1125, 0, 500, 2, 1, '\u060C', true);
        registerFormat(8, 1253, 20273, 10006, 737, ';', false);
        registerFormat(1032, 1253, 20273, 10006, 737, ';', false);
        registerFormat(9, 1252, 37, 10000, 437, ',', false);
        registerFormat(9225, 1252, 500, 10000, 850, ',', false);
        registerFormat(3081, 1252, 500, 10000, 850, ',', false);
        registerFormat(10249, 1252, 500, 10000, 850, ';', false);
        registerFormat(4105, 1252, 37, 10000, 850, ',', false);
        registerFormat(2057, 1252, 20285, 10000, 850, ',', false);
        registerFormat(6153, 1252, 500, 10000, 850, ',', false);
        registerFormat(16393, 1252, 37, 10000, 437, ',', false);
        registerFormat(8201, 1252, 500, 10000, 850, ',', false);
        registerFormat(17417, 1252, 37, 10000, 437, ',', false);
        registerFormat(5129, 1252, 500, 10000, 850, ',', false);
        registerFormat(13321, 1252, 500, 10000, 437, ',', false);
        registerFormat(18441, 1252, 37, 10000, 437, ',', false);
        registerFormat(11273, 1252, 500, 10000, 850, ';', false);
        registerFormat(1033, 1252, 37, 10000, 437, ',', false);
        registerFormat(7177, 1252, 500, 10000, 437, ',', false);
        registerFormat(12297, 1252, 500, 10000, 437, ',', false);
        registerFormat(10, 1252, 20284, 10000, 850, ';', false);
        registerFormat(11274, 1252, 20284, 10000, 850, ',', false);
        registerFormat(16394, 1252, 20284, 10000, 850, ',', false);
        registerFormat(13322, 1252, 20284, 10000, 850, ',', false);
        registerFormat(9226, 1252, 20284, 10000, 850, ',', false);
        registerFormat(5130, 1252, 20284, 10000, 850, ',', false);
        registerFormat(7178, 1252, 20284, 10000, 850, ',', false);
        registerFormat(12298, 1252, 20284, 10000, 850, ',', false);
        registerFormat(3082, 1252, 20284, 10000, 850, ';', false);
        registerFormat(4106, 1252, 20284, 10000, 850, ',', false);
        registerFormat(18442, 1252, 20284, 10000, 850, ',', false);
        registerFormat(2058, 1252, 20284, 10000, 850, ',', false);
        registerFormat(19466, 1252, 20284, 10000, 850, ',', false);
        registerFormat(6154, 1252, 20284, 10000, 850, ',', false);
        registerFormat(10250, 1252, 20284, 10000, 850, ',', false);
        registerFormat(20490, 1252, 20284, 10000, 850, ',', false);
        registerFormat(15370, 1252, 20284, 10000, 850, ',', false);
        registerFormat(17418, 1252, 20284, 10000, 850, ',', false);
        registerFormat(21514, 1252, 20284, 10000, 850, ',', false);
        registerFormat(14346, 1252, 20284, 10000, 850, ',', false);
        registerFormat(8202, 1252, 20284, 10000, 850, ',', false);
        registerFormat(37, 1257, 500, 10029, 775, ';', false);
        registerFormat(1061, 1257, 500, 10029, 775, ';', false);
        registerFormat(45, 1252, 500, 10000, 850, ';', false);
        registerFormat(1069, 1252, 500, 10000, 850, ';', false);
        registerFormat(41, 1256, 20420, 10004, 720, ';', true);
        registerFormat(1065, 1256, 20420, 10004, 720, ';', true);
        registerFormat(11, 1252, 20278, 10000, 850, ';', false);
        registerFormat(1035, 1252, 20278, 10000, 850, ';', false);
        registerFormat(1124, 1252, 500, 10000, 437, ',', false);
        registerFormat(56, 1252, 20277, 10079, 850, ';', false);
        registerFormat(1080, 1252, 20277, 10079, 850, ';', false);
        registerFormat(12, 1252, 20297, 10000, 850, ';', false);
        registerFormat(2060, 1252, 20297, 10000, 850, ';', false);
        registerFormat(3084, 1252, 20297, 10000, 850, ';', false);
        registerFormat(4108, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1036, 1252, 20297, 10000, 850, ';', false);
        registerFormat(5132, 1252, 20297, 10000, 850, ';', false);
        registerFormat(6156, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1122, 1252, 500, 10000, 850, ';', false);
        registerFormat(2108, 1252, 500, 10000, 850, ',', false);
        registerFormat(1169, 1252, 20285, 10000, 850, ',', false);
        registerFormat(86, 1252, 500, 10000, 850, ',', false);
        registerFormat(1110, 1252, 500, 10000, 850, ',', false);
        registerFormat(1156, 1252, 20297, 10000, 850, ';', false);
        registerFormat(71, 0, 500, 2, 1, ',', false);
        registerFormat(1095, 0, 500, 2, 1, ',', false);
        registerFormat(1128, 1252, 37, 10000, 437, ',', false);
        registerFormat(13, 1255, 500, 10005, 862, ',', true);
        registerFormat(1037, 1255, 500, 10005, 862, ',', true);
        registerFormat(57, 0, 500, 2, 1, ',', false);
        registerFormat(1081, 0, 500, 2, 1, ',', false);
        registerFormat(26, 1250, 500, 10082, 852, ';', false);
        registerFormat(4122, 1250, 870, 10082, 852, ';', false);
        registerFormat(1050, 1250, 500, 10082, 852, ';', false);
        registerFormat(1070, 1252, 870, 10000, 850, ';', false);
        registerFormat(14, 1250, 500, 10029, 852, ';', false);
        registerFormat(1038, 1250, 500, 10029, 852, ';', false);
        registerFormat(43, 0, 500, 2, 1, ',', false);
        registerFormat(1067, 0, 500, 2, 1, ',', false);
        registerFormat(33, 1252, 500, 10000, 850, ';', false);
        registerFormat(1057, 1252, 500, 10000, 850, ';', false);
        registerFormat(1136, 1252, 37, 10000, 437, ',', false);
        registerFormat(1144, 0, 500, 2, 1, ',', false);
        registerFormat(15, 1252, 20871, 10079, 850, ';', false);
        registerFormat(1039, 1252, 20871, 10079, 850, ';', false);
        registerFormat(16, 1252, 20280, 10000, 850, ';', false);
        registerFormat(2064, 1252, 500, 10000, 850, ';', false);
        registerFormat(1040, 1252, 20280, 10000, 850, ';', false);
        registerFormat(1117, 0, 500, 2, 1, ',', false);
        registerFormat(2141, 1252, 37, 10000, 437, ',', false);
        registerFormat(17, 932, 20290, 10001, 932, ',', false);
        registerFormat(1041, 932, 20290, 10001, 932, ',', false);
        registerFormat(55, 0, 500, 2, 1, ';', false);
        registerFormat(1079, 0, 500, 2, 1, ';', false);
        registerFormat(63, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1087, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1135, 1252, 20277, 10000, 850, ';', false);
        registerFormat(1107, 0, 500, 2, 1, ',', false);
        registerFormat(75, 0, 500, 2, 1, ',', false);
        registerFormat(1099, 0, 500, 2, 1, ',', false);
        registerFormat(18, 949, 20833, 10003, 949, ',', false);
        registerFormat(87, 0, 500, 2, 1, ',', false);
        registerFormat(1111, 0, 500, 2, 1, ',', false);
        registerFormat(1042, 949, 20833, 10003, 949, ',', false);
        registerFormat(64, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1088, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1134, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1108, 0, 500, 2, 1, ',', false);
        registerFormat(39, 1257, 500, 10029, 775, ';', false);
        registerFormat(1063, 1257, 500, 10029, 775, ';', false);
        registerFormat(38, 1257, 500, 10029, 775, ';', false);
        registerFormat(1062, 1257, 500, 10029, 775, ';', false);
        registerFormat(1153, 0, 500, 2, 1, ',', false);
        registerFormat(47, 1251, 500, 10007, 866, ';', false);
        registerFormat(1071, 1251, 500, 10007, 866, ';', false);
        registerFormat(1100, 0, 500, 2, 1, ',', false);
        registerFormat(80, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1104, 1251, 20880, 10007, 866, ';', false);
        registerFormat(2128, 0, 500, 2, 1, ',', false);
        registerFormat(1148, 1252, 37, 10000, 850, ',', false);
        registerFormat(78, 0, 500, 2, 1, ',', false);
        registerFormat(1102, 0, 500, 2, 1, ',', false);
        registerFormat(62, 1252, 500, 10000, 850, ';', false);
        registerFormat(2110, 1252, 500, 10000, 850, ';', false);
        registerFormat(1086, 1252, 500, 10000, 850, ';', false);
        registerFormat(1082, 0, 500, 2, 1, ',', false);
        registerFormat(1044, 1252, 20277, 10000, 850, ';', false);
        registerFormat(1121, 0, 500, 2, 1, ',', false);
        registerFormat(19, 1252, 500, 10000, 850, ';', false);
        registerFormat(2067, 1252, 500, 10000, 850, ';', false);
        registerFormat(1043, 1252, 500, 10000, 850, ';', false);
        registerFormat(2068, 1252, 20277, 10000, 850, ';', false);
        registerFormat(20, 1252, 20277, 10000, 850, ';', false);
        registerFormat(1132, 1252, 500, 10000, 850, ',', false);
        registerFormat(1154, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1096, 0, 500, 2, 1, ',', false);
        registerFormat(70, 0, 500, 2, 1, ',', false);
        registerFormat(1094, 0, 500, 2, 1, ',', false);
        registerFormat(21, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1045, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1164, 1256, 20420, 10004, 720, ';', false);
        registerFormat(1123, 0, 500, 2, 1, ';', false);
        registerFormat(22, 1252, 500, 10000, 850, ';', false);
        registerFormat(1046, 1252, 500, 10000, 850, ';', false);
        registerFormat(2070, 1252, 500, 10000, 850, ';', false);
        registerFormat(1158, 1252, 20284, 10000, 850, ',', false);
        registerFormat(1131, 1252, 20284, 10000, 850, ',', false);
        registerFormat(2155, 1252, 20284, 10000, 850, ',', false);
        registerFormat(3179, 1252, 20284, 10000, 850, ',', false);
        registerFormat(1047, 1252, 20273, 10000, 850, ';', false);
        registerFormat(24, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1048, 1250, 20880, 10029, 852, ';', false);
        registerFormat(25, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1049, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1159, 1252, 37, 10000, 437, ';', false);
        registerFormat(79, 0, 500, 2, 1, ',', false);
        registerFormat(1157, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1103, 0, 500, 2, 1, ',', false);
        registerFormat(3131, 1252, 20278, 10000, 850, ';', false);
        registerFormat(1083, 1252, 20277, 10000, 850, ';', false);
        registerFormat(2107, 1252, 20278, 10000, 850, ';', false);
        registerFormat(1115, 0, 500, 2, 1, ',', false);
        registerFormat(27, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1051, 1250, 20880, 10029, 852, ';', false);
        registerFormat(36, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1060, 1250, 20880, 10029, 852, ';', false);
        registerFormat(6203, 1252, 20277, 10000, 850, ';', false);
        registerFormat(7227, 1252, 20278, 10000, 850, ';', false);
        registerFormat(4155, 1252, 20277, 10000, 850, ';', false);
        registerFormat(5179, 1252, 20278, 10000, 850, ';', false);
        registerFormat(9275, 1252, 20278, 10000, 850, ';', false);
        registerFormat(8251, 1252, 20278, 10000, 850, ';', false);
        registerFormat(28, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1052, 1250, 20880, 10029, 852, ';', false);
        registerFormat(31770, 1251, 21025, 10007, 855, ';', false);
        registerFormat(7194, 1251, 21025, 10007, 855, ';', false);
        registerFormat(3098, 1251, 21025, 10007, 855, ';', false);
        registerFormat(12314, 1251, 21025, 10007, 855, ';', false);
        registerFormat(10266, 1251, 21025, 10007, 855, ';', false);
        registerFormat(6170, 1250, 870, 10082, 852, ';', false);
        registerFormat(2074, 1250, 500, 10029, 852, ';', false);
        registerFormat(11290, 1250, 500, 10029, 852, ';', false);
        registerFormat(9242, 1250, 500, 10029, 852, ';', false);
        registerFormat(29, 1252, 20278, 10000, 850, ';', false);
        registerFormat(2077, 1252, 20278, 10000, 850, ';', false);
        registerFormat(1053, 1252, 20278, 10000, 850, ';', false);
        registerFormat(65, 1252, 500, 10000, 437, ',', false);
        registerFormat(1089, 1252, 500, 10000, 437, ',', false);
        registerFormat(90, 0, 500, 2, 1, ',', true);
        registerFormat(1114, 0, 500, 2, 1, ',', true);
        registerFormat(73, 0, 500, 2, 1, ',', false);
        registerFormat(1097, 0, 500, 2, 1, ',', false);
        registerFormat(74, 0, 500, 2, 1, ',', false);
        registerFormat(1098, 0, 500, 2, 1, ',', false);
        registerFormat(1064, 1251, 20880, 10007, 866, ';', false);
        registerFormat(30, 874, 20838, 10021, 874, ',', false);
        registerFormat(1054, 874, 20838, 10021, 874, ',', false);
        registerFormat(1090, 1250, 20880, 10029, 852, ';', false);
        registerFormat(1074, 1252, 500, 10000, 850, ',', false);
        registerFormat(31, 1254, 20905, 10081, 857, ';', false);
        registerFormat(1055, 1254, 20905, 10081, 857, ';', false);
        registerFormat(68, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1092, 1251, 20880, 10007, 866, ';', false);
        registerFormat(2143, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1152, 1256, 20420, 10004, 720, ',', false);
        registerFormat(34, 1251, 500, 10017, 866, ';', false);
        registerFormat(1058, 1251, 500, 10017, 866, ';', false);
        registerFormat(32, 1256, 20420, 10004, 720, ';', true);
        registerFormat(1056, 1256, 20420, 10004, 720, ';', true);
        registerFormat(67, 1254, 500, 10029, 857, ';', false);
        registerFormat(2115, 1251, 20880, 10007, 866, ';', false);
        registerFormat(1091, 1254, 500, 10029, 857, ';', false);
        registerFormat(42, 1258, 500, 10000, 1258, ',', false);
        registerFormat(1066, 1258, 500, 10000, 1258, ',', false);
        registerFormat(1160, 1252, 20297, 10000, 850, ';', false);
        registerFormat(1076, 1252, 500, 10000, 850, ',', false);
        registerFormat(1130, 1252, 37, 10000, 437, ',', false);
        registerFormat(4, 936, 500, 10008, 936, ',', false);
        registerFormat(31748, 950, 500, 10002, 950, ',', false);
        registerFormat(2052, 936, 500, 10008, 936, ',', false);
        registerFormat(3076, 950, 500, 10002, 950, ',', false);
        registerFormat(5124, 950, 500, 10002, 950, ',', false);
        registerFormat(4100, 936, 500, 10008, 936, ',', false);
        registerFormat(1028, 950, 500, 10002, 950, ',', false);
        registerFormat(1077, 1252, 500, 10000, 850, ',', false);

        // The invariant culture (LCID 127)
        CultureInfo2 culture = new CultureInfo2(127, false);
        // The flag is set only after the constructor has finished, so initialize runs for LCID 127
        // exactly as for any other culture. Assigning invariantCulture last keeps
        // getInvariantCulture from handing out a half-built object during static initialization.
        culture.isInvariant = true;
        invariantCulture = culture;
    }

    /**
     * Gets the calendar that is used by the culture.
     *
     * @return The calendar that is used by the culture.
     */
    public CalendarBase getCalendar() {
        // Lazy fallback: if initialize left calendar null, or a copy carried a null calendar, it
        // is fetched from the registry by LCID and then kept for later calls.
        if (calendar == null) {
            calendar = CultureRegistry.getCalendar(getLcid());
        }
        return calendar;
    }

    /**
     * Retrieves the Invariant culture.
     *
     * @return The invariant {@link CultureInfo2} object.
     */
    public static CultureInfo2 getInvariantCulture() {
        // Always the single instance built during static initialization. It is shared and mutable,
        // so setters called on it affect every caller.
        return invariantCulture;
    }

    /**
     * Retrieves the current culture.
     *
     * @return A {@link CultureInfo2} object that represents the current culture.
     */
    public static CultureInfo2 getCurrentCulture() {
        // Delegates to the CultureContext for the current call. The result is not cached here, so
        // it can differ between calls.
        return CultureContext.current().getCurrentCulture();
    }

    /**
     * Retrieves the object that defines how dates and times are formatted for the culture.
     *
     * @return A {@link DateTimeFormatInfo} for the culture.
     * @see #setNumberFormat(DateTimeFormatInfo)
     */
    public DateTimeFormatInfo getNumberFormat() {
        // Instances built through a constructor already have this field set by initialize, so the
        // rebuild below runs only after setNumberFormat(null) or for an object made through
        // copyState without a copied format.
        if (numberFormat != null) {
            return numberFormat;
        }
        // Uses getCultureName, so the registry lookup sees the stored casing of the name.
        CultureData cultureData = CultureRegistry.getCulture(getCultureName());

        // Built with the no-argument DateTimeFormatInfo constructor, unlike initialize, which
        // passes false.
        DateTimeFormatInfo dateTimeFormatInfo = new DateTimeFormatInfo();
        // Only specific cultures whose name is in lcidByName get the full date/time data. Neutral
        // cultures get only the flags, calendar key and calendar set after the block.
        if (!isNeutralCulture() && containsName(getCultureName())) {
            dateTimeFormatInfo.setLongDatePattern(cultureData.dateTimeData.longDatePattern);
            dateTimeFormatInfo.setTimeSeparator(cultureData.dateTimeData.timeSeparator);
            dateTimeFormatInfo.setSortableDateTimePattern(cultureData.dateTimeData.sortableDateTimePattern);
            dateTimeFormatInfo.setUniversalSortableDateTimePattern(cultureData.dateTimeData.universalSortableDateTimePattern);
            dateTimeFormatInfo.setAMDesignator(cultureData.dateTimeData.amDesignator);
            dateTimeFormatInfo.setMonthDayPattern(cultureData.dateTimeData.monthDayPattern);
            dateTimeFormatInfo.setDateSeparator(cultureData.dateTimeData.dateSeparator);
            dateTimeFormatInfo.setDayNames(cultureData.dateTimeData.dayNames);
            dateTimeFormatInfo.setYearMonthPattern(cultureData.dateTimeData.yearMonthPattern);
            dateTimeFormatInfo.setShortTimePattern(cultureData.dateTimeData.shortTimePattern);
            dateTimeFormatInfo.setFullDateTimePattern(cultureData.dateTimeData.fullDateTimePattern);
            dateTimeFormatInfo.setAbbreviatedDayNames(cultureData.dateTimeData.abbreviatedDayNames);
            dateTimeFormatInfo.setPMDesignator(cultureData.dateTimeData.pmDesignator);
            dateTimeFormatInfo.setAbbreviatedMonthNames(cultureData.dateTimeData.abbreviatedMonthNames);
            dateTimeFormatInfo.setAbbreviatedMonthNamesInternal(cultureData.dateTimeData.abbreviatedMonthNamesInternal);
            dateTimeFormatInfo.setShortestDayNames(cultureData.dateTimeData.shortestDayNames);
            dateTimeFormatInfo.setCalendarWeekRule(cultureData.dateTimeData.calendarWeekRule);
            dateTimeFormatInfo.setLongTimePattern(cultureData.dateTimeData.longTimePattern);
            dateTimeFormatInfo.setShortDatePattern(cultureData.dateTimeData.shortDatePattern);
            dateTimeFormatInfo.setMonthNames(cultureData.dateTimeData.monthNames);
            dateTimeFormatInfo.setRfc1123Pattern(cultureData.dateTimeData.rfc1123Pattern);
            dateTimeFormatInfo.setAbbreviatedEraNames(cultureData.dateTimeData.abbreviatedEraNames);
            dateTimeFormatInfo.setEraNames(cultureData.dateTimeData.eraNames);
            dateTimeFormatInfo.setAbbreviatedMonthGenitiveNames(cultureData.dateTimeData.abbreviatedMonthGenitiveNames);
            dateTimeFormatInfo.setMonthGenitiveNames(cultureData.dateTimeData.monthGenitiveNames);
            dateTimeFormatInfo.setAdditionalDateTimePatterns(cultureData.dateTimeData.additionalDateTimePatterns);
            dateTimeFormatInfo.setCalendar(cultureData.dateTimeData.calendar);
        }
        // These three settings apply to every rebuilt format. The calendar comes from
        // cultureData.calendar, so it replaces the dateTimeData calendar set inside the block.
        dateTimeFormatInfo.setCultureFlags(getLcid());
        dateTimeFormatInfo.setCalendarKey(getCultureName());
        dateTimeFormatInfo.setCalendar(cultureData.calendar);
        // Cached so that later calls and equals compare against the same object.
        numberFormat = dateTimeFormatInfo;
        return dateTimeFormatInfo;
    }

    /**
     * Lowercases before the lookup to match registerName's keys. The name must be non-null.
     */
    private static boolean containsName(String name) {
        return lcidByName.containsKey(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Sets the object that defines how dates and times are formatted for the culture.
     *
     * @param numberFormat A {@link DateTimeFormatInfo} for the culture.
     * @see #getNumberFormat()
     */
    public void setNumberFormat(DateTimeFormatInfo numberFormat) {
        // Replaces the cached DateTimeFormatInfo. Passing null makes the next getNumberFormat
        // rebuild it from the registry.
        this.numberFormat = numberFormat;
    }

    /**
     * Sets the {@link NumberFormatInfo} of the culture.
     *
     * @param dateTimeFormat A {@link NumberFormatInfo} for the culture.
     * @see #getDateTimeFormat()
     */
    public void setDateTimeFormat(NumberFormatInfo dateTimeFormat) {
        // Replaces the cached NumberFormatInfo. Passing null makes the next getDateTimeFormat
        // rebuild it through createDateTimeFormat, unless the culture is neutral-only and neutral,
        // in which case that getter throws first.
        this.dateTimeFormat = dateTimeFormat;
    }

    /**
     * Checks whether the culture name is registered as a neutral culture.
     *
     * @param cultureName the culture name.
     * @return {@code true} if the name denotes a neutral culture; otherwise, {@code false}.
     */
    private static boolean isNeutralName(String cultureName) {
        // Matches case-insensitively by lowercasing. Example: "AZ-cyrl" is neutral because
        // "az-cyrl" is in the set.
        return neutralNames.contains(cultureName.toLowerCase(Locale.ROOT));
    }

    /**
     * Gets a value indicating whether the {@code CultureInfo2} represents a neutral culture.
     *
     * @return {@code true} if the {@code CultureInfo2} represents a neutral culture; otherwise, {@code false}.
     * remarks A neutral culture is a culture that is associated with a language
     * but not with a country/region.
     */
    public boolean isNeutralCulture() {
        // The value initialize stored from neutralNames, or the value copied by copyState.
        return neutralCulture;
    }

    /**
     * Gets a value indicating whether the current {@code CultureInfo2} represents
     * an invariant culture.
     *
     * @return {@code true} if the current {@code CultureInfo2} object represents an invariant culture; otherwise, {@code false}.
     */
    public boolean isInvariantCulture() {
        // True only for the static invariant instance. Other cultures built for LCID 127, and
        // copies of the invariant culture, report false.
        return isInvariant;
    }

    /**
     * Gets the culture Identifier (LCID)
     *
     * @return The culture Identifier (LCID)
     */
    public int getLcid() {
        // Auto-unboxes the Integer field.
        return lcid;
    }

    /**
     * Gets the name of the culture formatted in RFC4646 language-country format
     * For example: cs-CZ
     *
     * @return the name of the culture formatted in RFC4646 language-country format
     */
    public String getCultureName() {
        // The name with the casing it was constructed with, or for LCID construction the casing of
        // the registered name.
        return cultureName;
    }

    /**
     * Converts {@link Locale} instance to
     * a Culture name like: cs-CZ
     *
     * @param locale the locale to be converted.
     * @return the culture name
     */
    private static String toCultureName(Locale locale) {
        // Special cases are matched against the lowercased Locale.toString form, which joins parts
        // with underscores and appends script and extensions after "_#". Example:
        // Locale("ja","JP","JP") becomes "ja_jp_jp" and maps to "ja-JP".
        String localeName = locale.toString().toLowerCase(Locale.ROOT);
        String result;
        if (localeName.equals("ar_sd")) {
            result = "ar";
        } else if (localeName.equals("el_cy")) {
            result = "el";
        } else if (localeName.equals("en_mt")) {
            result = "en";
        } else if (localeName.equals("ga")) {
            // A bare "ga" is mapped to the specific "ga-IE", whereas "mt" maps to "mt-MT" and
            // "ar_sd", "el_cy", "en_mt" map to their neutral language names.
            result = "ga-IE";
        } else if (localeName.equals("iw")) {
            // Maps the codes iw and in that Locale can report to the registered names he and id,
            // with or without their region.
            result = "he";
        } else if (localeName.equals("iw_il")) {
            result = "he-IL";
        } else if (localeName.equals("in")) {
            result = "id";
        } else if (localeName.equals("in_id")) {
            result = "id-ID";
        } else if (localeName.equals("ja_jp_jp")) {
            result = "ja-JP";
        } else if (localeName.equals("ja_jp_jp_#u-ca-japanese")) {
            result = "ja-JP";
        } else if (localeName.equals("mt")) {
            result = "mt-MT";
        } else if (localeName.equals("no_no") || localeName.equals("no_no_ny")) {
            result = "no";
        } else if (localeName.equals("sh") || localeName.equals("sh_yu")
                || localeName.equals("sr__#latn") || localeName.equals("sr_yu")) {
            result = "sr";
        } else if (localeName.equals("sr_ba_#latn")) {
            result = "sr-Latn-BA";
        } else if (localeName.equals("sr_me_#latn")) {
            result = "sr-Latn-ME";
        } else if (localeName.equals("sr_rs_#latn")) {
            result = "sr-Latn-RS";
        } else if (localeName.equals("th_th_th") || localeName.equals("th_th_th_#u-nu-thai")) {
            result = "th-TH";
        } else if (localeName.equals("zh")) {
            // A bare "zh" locale maps to the specific "zh-CN", not to the neutral "zh" entry.
            result = "zh-CN";
        } else {
            // The fallback keeps the locale's own casing and only swaps underscores for hyphens.
            // Example: "en_US" becomes "en-US". A result not in lcidByName makes fromLocale throw
            // from lcidFromName.
            result = locale.toString().replace('_', '-');
        }
        return result;
    }

    /**
     * Gets the list of calendars that can be used by the culture.
     *
     * @return A {@code CalendarBase} type array that represents the
     * calendars that can be used by the culture represented by the current {@code CultureInfo2} object.
     * @remarks The default calendar for a culture is the calendar that can be accessed
     * by using the {@link #getCalendar()} method.
     */
    public CalendarBase[] getOptionalCalendars() {
        // Lazy fallback when no optional calendars were set. The cached array itself is returned,
        // not a copy, so a caller changing its elements changes this culture.
        if (optionalCalendars == null) {
            optionalCalendars = CultureRegistry.getOptionalCalendars(getLcid());
        }
        return optionalCalendars;
    }

    /**
     * Gets the text information.
     *
     * @return The text information.
     */
    public TextInfo getTextInfo() {
        // Built on first use from the registry's TextInfoData for the culture name, with this
        // culture passed in as owner. copyState forces it to be built so that it can clone it.
        if (textInfo == null) {
            TextInfo.TextInfoData textInfoData = CultureRegistry.getCulture(getCultureName()).textInfoData;
            textInfo = new TextInfo(this, textInfoData);
        }
        return textInfo;
    }

    /**
     * @param cultureInfo the culture information.
     * @return The created {@link NumberFormatInfo}.
     */
    private static NumberFormatInfo createDateTimeFormat(CultureInfo2 cultureInfo) {
        // Uses the culture's own LCID, so a neutral culture's rebuilt NumberFormatInfo does not
        // get the specific-LCID substitution done in initialize.
        return new NumberFormatInfo(cultureInfo.getCultureName(), cultureInfo.getLcid(), false);
    }

    /**
     * Gets the {@link NumberFormatInfo} of the culture; not available for a neutral-only culture.
     *
     * @return The {@link NumberFormatInfo} of the culture.
     */
    public NumberFormatInfo getDateTimeFormat() {
        // Only neutral cultures built with neutralOnly true are refused. Example: new
        // CultureInfo2(true, "de") throws NotSupportedException2 here, while new
        // CultureInfo2("de", false) returns its format.
        if (isNeutralCulture() && neutralOnly) {
            throw new NotSupportedException2(StringHelper.concat(new String[]{
                    "Culture \"",
                    getCultureName(),
                    "\" is ",
                    "a neutral culture. It can not be used in formatting ",
                    "and parsing and therefore cannot be set as the thread's ",
                    "current culture."}));
        }
        // Rebuilt only when the field was cleared or never copied. initialize normally sets it.
        if (dateTimeFormat == null) {
            dateTimeFormat = createDateTimeFormat(this);
        }
        return dateTimeFormat;
    }

    @Override
    public String toString() {
        // Returns the stored culture name, so toString and getCultureName always agree.
        return getCultureName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // CultureInfo2, which keeps equals symmetric.
        if (obj == null || (this.getClass() != obj.getClass())) {
            return false;
        }

        CultureInfo2 otherCulture = (CultureInfo2) obj;
        // Identity is LCID, the neutralOnly flag and the stored name as compared by
        // StringHelper.equals. A culture built from "en-US" and one built from LCID 1033 share
        // LCID and flag, so the outcome rests on that name comparison.
        boolean result = otherCulture.getLcid() == this.getLcid()
                && otherCulture.neutralOnly == this.neutralOnly
                && StringHelper.equals(otherCulture.cultureName, this.cultureName);

        // For every culture except neutral-only neutral ones, both format objects must also be
        // equal. The getters may build them lazily at this point. Neutral-only neutral cultures
        // skip this step because getDateTimeFormat would throw for them.
        if (result && (!isNeutralCulture() || !neutralOnly)) {
            result = this.getDateTimeFormat().equals(otherCulture.getDateTimeFormat())
                    && this.getNumberFormat().equals(otherCulture.getNumberFormat());
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Only fields that equals compares and that never change after construction are mixed
        // in, so the result stays the same after calls to the lazy getters.
        int result = getLcid();
        // Example: LCID 1033 with neutralOnly false gives 31 * 1033 + 0 = 32023. Equal objects
        // share both inputs, so they always hash alike.
        result = 31 * result + (neutralOnly ? 1 : 0);
        return result;
    }

    /**
     * Gets standard comparison information for the culture.
     *
     * @return A {@link CompareInfo} that holds the comparison
     * rules for the current culture.
     */
    public CompareInfo getCompareInfo() {
        // Created on first request with this culture as owner and then reused. It is not carried
        // over by copyState.
        if (compareInfo == null) {
            compareInfo = new CompareInfo(this);
        }
        return compareInfo;
    }

    /**
     * Creates a new instance carrying over the internal state of this culture.
     *
     * @return the copied state.
     */
    protected Object copyState() {
        // Builds a bare instance and copies fields by hand. Fields not listed here, such as
        // isInvariant, englishName, cachedLocale, compareInfo and both format objects, keep their
        // declared defaults in the copy. clone3 adds the format objects afterwards.
        CultureInfo2 copyTarget = new CultureInfo2();
        copyTarget.lcid = lcid;
        copyTarget.neutralCulture = neutralCulture;
        // The calendar object is shared by reference, unlike the optional-calendar array and the
        // text info, which are cloned.
        copyTarget.calendar = calendar;
        // Calls the getter so that a lazily missing array is fetched first. clone() on an array
        // copies the element references but not the calendars they point to.
        copyTarget.optionalCalendars = this.getOptionalCalendars().clone();
        // getTextInfo builds the text info first if needed, so the copy always has one, cloned
        // from the original.
        copyTarget.textInfo = (TextInfo) this.getTextInfo().clone();
        copyTarget.cultureName = this.getCultureName();
        // Goes through the getter, so a null override flag is copied as false.
        copyTarget.useUserOverride = this.getUseUserOverride();
        copyTarget.neutralOnly = this.neutralOnly;
        return copyTarget;
    }

    @Override
    public Object clone3() {
        // Starts from copyState and then adds cloned format objects. Without this step, the copy's
        // format fields would be null until their getters rebuild them.
        CultureInfo2 clone = (CultureInfo2) this.copyState();
        // Neutral-only neutral cultures are excluded because getDateTimeFormat throws for them.
        // Their clones keep null formats, and getNumberFormat rebuilds one on demand.
        if (!isNeutralCulture() || !neutralOnly) {
            clone.setDateTimeFormat((NumberFormatInfo) this.getDateTimeFormat().clone3());
            clone.setNumberFormat((DateTimeFormatInfo) this.getNumberFormat().clone3());
        }
        return clone;
    }

    @Override
    public Object getFormat(ServiceProvider serviceType) {
        Object format = null;
        // NumberFormatInfo is checked first and served from the dateTimeFormat field. A
        // DateTimeFormatInfo request is served from the numberFormat field. Any other service type
        // yields null.
        if (serviceType.supports(TypeDefaults.forType(NumberFormatInfo.class))) {
            format = this.getDateTimeFormat();
        } else if (serviceType.supports(TypeDefaults.forType(DateTimeFormatInfo.class))) {
            format = this.getNumberFormat();
        }
        return format;
    }

    /**
     * Gets a value indicating whether the user-selected culture settings are used.
     *
     * @return {@code true} if the user-selected culture settings are used; otherwise, {@code false}.
     */
    public boolean getUseUserOverride() {
        // Null-safe unboxing: a culture whose flag was never set reports false.
        return useUserOverride != null && useUserOverride;
    }

    /**
     * Gets the cached culture information for a culture name, creating it if needed.
     *
     * @param name the culture name.
     * @return the culture information.
     */
    public static CultureInfo2 getCultureByName(String name) {
        if (name == null) {
            throw new ArgumentNullException("name");
        }
        CultureInfo2 instance;

        // Lookup, construction and store all happen while the lock is held, so a slow construction
        // blocks other callers of this method until it finishes.
        synchronized (cacheLock) {
            // The key is lowercased, so every casing of a name hits the same entry. The cached
            // object keeps the casing of the first request, and that is what its getCultureName
            // later returns.
            instance = instancesByName.get(name.toLowerCase(Locale.ROOT));
            if (instance == null) {
                // Built with the user-override flag false. An unknown name throws
                // ArgumentException from the constructor, and nothing is cached for it.
                instance = new CultureInfo2(name, false);
            }
            // Runs on every call, including hits, writing back the same instance under the same
            // key.
            instancesByName.put(name.toLowerCase(Locale.ROOT), instance);
        }
        return instance;
    }

    /**
     * Converts the culture to an instance of Java {@link Locale} class.
     *
     * @param culture the culture information to be converted.
     * @return the {@link Locale} instance.
     */
    public static Locale toLocale(CultureInfo2 culture) {
        // Null in gives null out, matching fromLocale's handling of a null Locale.
        if (culture == null) {
            return null;
        }
        // The Locale is cached on the culture instance on first conversion. The check and the
        // assignment are not done under a lock.
        if (culture.cachedLocale == null) {
            // The culture name is split into language, country and variant by LocaleParts, and
            // these three parts feed the Locale constructor.
            LocaleParts parts = LocaleParts.parse(culture.cultureName);
            culture.cachedLocale = new Locale(parts.getLanguage(), parts.getCountry(), parts.getVariant());
        }
        return culture.cachedLocale;
    }

    /**
     * Converts Java {@link Locale} instance to correct
     * {@link CultureInfo2} instance.
     *
     * @param locale the java locale to be converted
     * @return the culture info instance
     */
    public static CultureInfo2 fromLocale(Locale locale) {
        if (locale == null) {
            return null;
        }
        // Each call builds a new instance through the package-private constructor with neutralOnly
        // false, bypassing the getCultureByName cache. Example: Locale("en","US") gives "en-US",
        // LCID 1033. A locale whose mapped name is not registered throws ArgumentException.
        CultureInfo2 instance = new CultureInfo2(false, toCultureName(locale));
        return instance;
    }


}
