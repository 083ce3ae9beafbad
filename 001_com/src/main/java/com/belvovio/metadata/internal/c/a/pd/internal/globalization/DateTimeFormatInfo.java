/*
 * Holds the culture-specific names and patterns used to format dates and times: day and month
 * names (plain, abbreviated, shortest and genitive), era names, AM/PM designators, separators and
 * standard date and time patterns. A new instance starts from English defaults set in the package
 * constructor. Most setters refuse changes once readOnly is set, and the name-array setters also
 * require exactly 7 day names or 13 month names with no null element. Callers obtain instances
 * through getInstance, which asks a CultureInfo2 provider and falls back to the current culture,
 * or through getInvariantInfo, which builds and caches one read-only instance. deepClone rebuilds
 * a copy through createWritable, which replays every value through the setters of a fresh writable
 * instance, and getReadOnly locks such a copy; the calendar is loaded lazily from calendarId.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.globalization;

import com.belvovio.metadata.internal.c.a.pd.internal.culture.CultureInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CultureInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements CultureInfo2 so an instance can act as its own format provider: getFormat hands back
 * this instance when asked for DateTimeFormatInfo, which is how getInstance resolves when it is
 * passed one of these directly.
 */
@Experimental
public final class DateTimeFormatInfo implements DeepCloneable, CultureInfo2, Cloneable {
    /**
     * Shared message for every InvalidOperationException2 thrown when a setter or name validation
     * runs on a read-only instance.
     */
    private static String readOnlyMessage = "This instance is read only";

    /**
     * Day-name arrays are indexed 0 to 6, so getDayName(0) returns the first entry; the seven
     * entries match the length validateDayNames demands.
     */
    private static String[] defaultAbbreviatedDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String[] defaultDayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month arrays carry thirteen entries so they satisfy validateMonthNames, and getMonthName(13)
     * reads the last slot.
     */
    private static String[] defaultAbbreviatedMonthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static String[] defaultMonthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
/**
 * Shortest forms of the day names, package-visible and used as the constructor default for
 * shortestDayNames.
 */
static String[] defaultShortestDayNames = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Built on the first call to getInvariantInfo and returned unchanged on every later call.
     */
    private static DateTimeFormatInfo cachedInstance;
    private static final String sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    /**
     * Set by the constructor or by getReadOnly. Most setters and both name validators check it
     * before changing anything.
     */
    private boolean readOnly;
    private String amDesignator;
    private String pmDesignator;
    private String dateSeparator;
    private String timeSeparator;
    private String shortDatePattern;
    private String longDatePattern;
    private String shortTimePattern;
    private String longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimeWithZonePattern;
    private String rfc1123Pattern;
    private String sortableNoFractionPattern;
    private String universalSortablePattern;
    /**
     * Kept in the range 0 to 6 by setFirstDayOfWeek. The default 0 lines up with index 0 of the
     * day-name arrays.
     */
    private int firstDayOfWeek;
    /**
     * Stays null until getCalendar first loads a calendar for calendarId, or until setCalendar or
     * deepClone assigns one.
     */
    private Calendar2 calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int sortOrder;
    private boolean useGenitive;
    private boolean useLeapMonth;
    private int calendarId;
    private boolean useEraRange;
    private String rfcPattern;
    private String unixPattern;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] shortDayGenitiveNames;
    private String[] shortestMonthNames;
    private int[] calendarIds;
    private String[] yearMonthGenitivePatterns;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] monthGenitiveNames;
    private String[] monthGenitivePatterns;
    private String monthDayGenitivePattern;
    private static char[] formatSpecifiers = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    /**
     * Null until setAllDateTimePatterns supplies an array. The getter hands out a copy, and equals
     * compares it as an array.
     */
    String[] allDateTimePatterns;
    /**
     * Maps a format specifier character to its list of patterns and is read by
     * getPatternsForSpecifier. createWritable copies the map itself, but the pattern arrays inside
     * it stay shared.
     */
    HashMap<Character, String[]> specifierPatterns;

    /**
     * Fills every scalar field with English defaults; the calendar, era names and pattern lists
     * stay unset until something assigns them.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.readOnly = readOnly;
        this.amDesignator = "AM";
        this.pmDesignator = "PM";
        this.dateSeparator = "/";
        this.timeSeparator = ":";
        this.shortDatePattern = "MM/dd/yyyy";
        this.longDatePattern = "dddd, dd MMMM yyyy";
        this.shortTimePattern = "HH:mm";
        this.longTimePattern = "HH:mm:ss z";
        this.monthDayPattern = "MMMM dd";
        this.yearMonthPattern = "MMMM, yyyy";
        this.fullDateTimeWithZonePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH\':\'mm\':\'ss \'GMT\'";
        this.sortableNoFractionPattern = "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss";
        this.universalSortablePattern = "yyyy\'-\'MM\'-\'dd HH\':\'mm\':\'ss\'Z\'";
        this.firstDayOfWeek = 0;
        // The default name arrays are assigned by reference, so every fresh instance shares the
        // same static arrays until a setter replaces them. The Raw getters hand that shared array
        // out directly.
        this.abbreviatedDayNames = defaultAbbreviatedDayNames;
        this.dayNames = defaultDayNames;
        this.abbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.monthNames = defaultMonthNames;
        // Genitive month names start out identical to the nominative ones, so both getters return
        // equal contents on a new instance.
        this.abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
        this.monthGenitiveNames = defaultMonthNames;
        this.shortestDayNames = defaultShortestDayNames;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Resolves the format info for a provider. A non-null provider is asked through getFormat for
     * the DateTimeFormatInfo type. A null provider, or a null answer from it, falls through to the
     * current culture's info.
     */
    public static DateTimeFormatInfo getInstance(CultureInfo2 provider) {
        if (provider != null) {
            // The cast assumes the provider answers either null or a DateTimeFormatInfo for this
            // type request.
            DateTimeFormatInfo info = (DateTimeFormatInfo) provider.getFormat((ValueConverter.getTypeInfo(DateTimeFormatInfo.class)));
            if (info != null) {
                return info;
            }
        }
        return getCurrentInfo();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Produces a locked copy and leaves the argument unchanged, so the original stays writable.
     */
    public static DateTimeFormatInfo getReadOnly(DateTimeFormatInfo dateTimeFormat) {
        DateTimeFormatInfo info = (DateTimeFormatInfo) dateTimeFormat.deepClone();
        // The flag is set only after deepClone returns, because deepClone fills the copy through
        // setters that throw on a read-only target.
        info.readOnly = true;
        return info;
    }

    @Override
    public Object deepClone() {
        // createWritable copies every name, pattern and setting; the calendar object is handled
        // separately on the next line.
        DateTimeFormatInfo info = (DateTimeFormatInfo) this.createWritable();
        // Reading this instance's calendar may trigger its lazy load from calendarId. The copy
        // then holds the same Calendar2 object rather than loading its own.
        info.setCalendar(this.getCalendar());
        info.readOnly = false;
        return info;
    }

    @Override
    public Object getFormat(ReflectedType formatType) {
        // Answers this instance when formatType.isInstance accepts DateTimeFormatInfo's type info,
        // and null otherwise, which is the contract getInstance relies on.
        return !formatType.isInstance(ValueConverter.getTypeInfo(DateTimeFormatInfo.class)) ? null : this;
    }

    public String getAbbreviatedEraName(int era) {
        // Finds the position of the era number in the calendar's era list; the abbreviated name is
        // read from the same position. For eras {1} and era 1, the loop stops at index 0 and
        // abbreviatedEraNames[0] is returned.
        int[] eras = this.getCalendar().getEras();
        int intI;
        boolean isFound = false;
        for (intI = 0; intI < eras.length; ++intI) {
            if (era == eras[intI]) {
                isFound = true;
                break;
            }
        }
        // An era number the calendar does not list is rejected before any array is touched.
        if (!isFound) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("era", Integer.toString(era));
        }
        return this.abbreviatedEraNames[intI];
    }

    public String getAbbreviatedMonthName(int month) {
        // Accepts 1 to 13 and shifts to a zero-based index, so month 1 reads entry 0 and month 13
        // reads the last of the thirteen slots.
        if (month < 1 || month > 13) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        return this.abbreviatedMonthNames[month - 1];
    }

    public int getEra(String eraName) {
        int i;
        // A null name is rejected up front instead of being treated as no match.
        if (eraName == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        String[] names = this.eraNames;
        for (i = 0; i < names.length; ++i) {
            // Full era names are searched first, using the invariant culture's comparison. A hit
            // returns the calendar era at the same index, so the era-name arrays must line up with
            // the calendar's era list.
            if (CultureInfo.getInvariantCulture().getCompareInfo().compare(eraName, names[i], (long) 1) == 0) {
                return this.getCalendar().getEras()[i];
            }
        }
        // The abbreviated names are searched only after no full name matched, so a string that
        // appears in both lists resolves through its full-name position.
        names = this.abbreviatedEraNames;
        for (i = 0; i < names.length; ++i) {
            if (CultureInfo.getInvariantCulture().getCompareInfo().compare(eraName, names[i], (long) 1) == 0) {
                return this.getCalendar().getEras()[i];
            }
        }
        // Returns -1 rather than throwing when neither list contains the name.
        return -1;
    }

    public String getEraName(int era) {
        int[] eras = this.getCalendar().getEras();

        int intI;
        boolean isFound = false;
        for (intI = 0; intI < eras.length; ++intI) {
            if (era == eras[intI]) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2("era", Integer.toString(era));
        }
        // Before any era names are assigned, every valid era reports the same fallback that
        // setEraNames would store for a null or empty array.
        if (this.eraNames == null) {
            return "A.D."; // same default as setEraNames
        }
        return this.eraNames[intI];
    }

    public String getMonthName(int month) {
        if (month < 1 || month > 13) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        return this.monthNames[month - 1];
    }


    /**
     * Returns a fresh copy, so callers may change the result without affecting this instance.
     */
    public String[] getAbbreviatedDayNames() {
        return this.copyArray(this.getAbbreviatedDayNamesRaw());
    }

    public void setAbbreviatedDayNames(String[] value) {
        setAbbreviatedDayNamesRaw(value);
    }

    /**
     * Returns the stored array itself with no copy; writing into it changes this instance, and on
     * a new instance it changes the shared defaults as well.
     */
    public String[] getAbbreviatedDayNamesRaw() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs first, so a read-only instance or a bad array throws before the field
     * changes. A valid array is then stored as a private copy.
     */
    void setAbbreviatedDayNamesRaw(String[] value) {
        validateDayNames(value);
        abbreviatedDayNames = copyArray(value);
    }

    /**
     * Copying getter; the Raw form hands out the stored array itself.
     */
    public String[] getAbbreviatedMonthNames() {
        return this.copyArray(getAbbreviatedMonthNamesRaw());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        setAbbreviatedMonthNamesRaw(value);
    }

    public String[] getAbbreviatedMonthNamesRaw() {
        return this.abbreviatedMonthNames;
    }

    /**
     * Same order as the day-name setter: validate for read-only, null, length 13 and null
     * elements, then store a copy.
     */
    void setAbbreviatedMonthNamesRaw(String[] value) {
        validateMonthNames(value);
        abbreviatedMonthNames = copyArray(value);
    }

    public String[] getDayNames() {
        return copyArray(getDayNamesRaw());
    }

    public void setDayNames(String[] value) {
        setDayNamesRaw(value);
    }

    public String[] getDayNamesRaw() {
        return dayNames;
    }

    /**
     * A valid array of seven non-null names is copied before it is stored.
     */
    void setDayNamesRaw(String[] value) {
        validateDayNames(value);
        dayNames = copyArray(value);
    }

    public String[] getMonthNames() {
        return copyArray(getMonthNamesRaw());
    }

    public void setMonthNames(String[] value) {
        setMonthNamesRaw(value);
    }

    public String[] getMonthNamesRaw() {
        return monthNames;
    }

    /**
     * A valid array of thirteen non-null names is copied before it is stored.
     */
    void setMonthNamesRaw(String[] value) {
        validateMonthNames(value);
        monthNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return this.copyArray(this.abbreviatedMonthGenitiveNames);
    }

    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        // Unlike the Raw setters, this setter stores the caller's array itself rather than a copy.
        this.abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return this.copyArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        // Stores the caller's array as given, after the same 13-element validation as the other
        // month-name setters.
        this.monthGenitiveNames = value;
    }

    public String getNativeCalendarName() {
        return "";
    }

    public String[] getShortestDayNames() {
        return this.copyArray(this.shortestDayNames);
    }

    public void setShortestDayNames(String[] value) {
        this.validateDayNames(value);
        // Stored as given after the 7-element validation.
        this.shortestDayNames = value;
    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    public void setAMDesignator(String value) {
        // This read-only check, then a null check, is the guard pattern that every scalar pattern
        // and separator setter below repeats.
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.amDesignator = value;
    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    public void setPMDesignator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.pmDesignator = value;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.dateSeparator = value;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.timeSeparator = value;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.longDatePattern = value;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.shortDatePattern = value;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.shortTimePattern = value;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.longTimePattern = value;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.monthDayPattern = value;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.yearMonthPattern = value;
    }

    public String getFullDateTimeWithZonePattern() {
        return this.fullDateTimeWithZonePattern;
    }

    public void setFullDateTimeWithZonePattern(String value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.fullDateTimeWithZonePattern = value;
    }

    /**
     * Delegates to whatever date-time format the current culture reports, and is the fallback used
     * by getInstance.
     */
    public static DateTimeFormatInfo getCurrentInfo() {
        return CultureInfo.getCurrentCulture().getDateTimeFormat();
    }

    public static DateTimeFormatInfo getInvariantInfo() {
        // The cached instance is created once, locked with getReadOnly, and then given its pattern
        // lists.
        if (cachedInstance == null) {
            cachedInstance = getReadOnly(new DateTimeFormatInfo());
            // This works on the now read-only instance because initializeDateTimePatterns assigns
            // the fields directly instead of going through the checked setters.
            cachedInstance.initializeDateTimePatterns();
        }
        return cachedInstance;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        // Accepts only 0 to 6, the same index range as the day-name arrays and getDayName.
        if (value < 0 || value > 6) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        this.firstDayOfWeek = value;
    }

    public Calendar2 getCalendar() {
        // The first call loads a calendar for the current calendarId and caches it. Changing
        // calendarId later does not replace a calendar that is already cached.
        if (this.calendar == null) {
            this.calendar = CultureInfoLoader.getFormatter(this.calendarId);
        }
        return this.calendar;
    }

    public void setCalendar(Calendar2 value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        this.calendar = value;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Only the read-only flag is checked; any int is accepted as the week rule.
     */
    public void setCalendarWeekRule(int value) {
        if (isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        this.calendarWeekRule = value;
    }

    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * Returns a fixed literal rather than a field, so no setter or clone can change it.
     */
    public String getSortableDateTimePattern() {
        return "yyyy\'-\'MM\'-\'dd\'T\'HH\':\'mm\':\'ss.fffffffK";
    }

    public void setSortableNoFractionPattern(String value) {
        this.sortableNoFractionPattern = value;
    }

    public String getSortableNoFractionPattern() {
        return this.sortableNoFractionPattern;
    }

    public void setUniversalSortablePattern(String value) {
        this.universalSortablePattern = value;
    }

    public String getUniversalSortablePattern() {
        return this.universalSortablePattern;
    }

    public String[] getAllDateTimePatterns() {
        // A null field stays null. Otherwise callers get a copy they may change without affecting
        // this instance.
        return this.allDateTimePatterns != null ? this.copyArray(this.allDateTimePatterns) : null;
    }

    public void setAllDateTimePatterns(String[] value) {
        this.allDateTimePatterns = value;
    }

    public void setSpecifierPatterns(HashMap<Character, String[]> patterns) {
        this.specifierPatterns = patterns;
    }

    public String[] getPatternsForSpecifier(char specifier) {
        // HashMap.get returns null when the specifier has no entry.
        return this.specifierPatterns.get(specifier);
    }

    public String getDayName(int day) {
        int intDay = day;
        // Day indexes run 0 to 6, so with the default names 0 yields "Sunday" and 6 yields
        // "Saturday".
        if (intDay < 0 || intDay > 6) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        return this.dayNames[intDay];
    }

    public String getAbbreviatedDayName(int day) {
        int intDay = day;
        if (intDay < 0 || intDay > 6) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        return this.abbreviatedDayNames[intDay];
    }

    private void initializeDateTimePatterns() {
        // Fills the per-kind pattern lists with single English entries, except the short-time
        // list, which holds four variants.
        this.shortDatePatterns = new String[]{"MM/dd/yyyy"};
        this.longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        this.longTimePatterns = new String[]{"HH:mm:ss"};
        this.shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        this.monthDayPatterns = new String[]{"MMMM dd"};
        this.yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    // Every pattern of the first list joined with every pattern of the second, separated by a space.
    static String[] combinePatterns(String[] p1, String[] p2) {
        // If either list is null the result is null, not an empty array.
        if (p1 != null && p2 != null) {
            // The result holds one entry per pair. For p1 = {"a","b"} and p2 = {"c"}, the size is
            // 2 × 1 = 2.
            String[] result = new String[p1.length * p2.length];
            int i = 0;
            for (String p1Element : p1) {
                for (String p2Element : p2) {
                    // The outer list varies slowest, so the example above gives {"a c", "b c"}.
                    result[i++] = StringHelper.concat5(new String[]{p1Element, " ", p2Element});
                }
            }
            return result;
        } else {
            return null;
        }
    }

    public String getShortestDayName(int day) {
        int intDay = day;
        // Same 0 to 6 range as getDayName, checked against the shortest-name array.
        if (intDay < 0 || intDay > 6) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2();
        }
        return this.shortestDayNames[intDay];
    }

    private void validateDayNames(String[] dayNames) {
        // The read-only check comes first, so a locked instance throws InvalidOperationException2
        // even when the array itself is invalid.
        if (this.isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (dayNames == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        // Only an array of exactly seven entries passes, matching the 0 to 6 indexing in
        // getDayName.
        if (dayNames.length != 7) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2("An array with exactly 7 elements is required");
        }
        // Scans for the first null element. For {"Su", null, ...}, the index is 1 and the message
        // reports element 1.
        int nullIndex = ArrayUtils.indexOf(dayNames, null, 0, dayNames.length);
        if (nullIndex >= 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
        }
    }

    private void validateMonthNames(String[] monthNames) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException2(readOnlyMessage);
        }
        if (monthNames == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3();
        }
        // Only an array of exactly thirteen entries passes, matching the 1 to 13 month argument
        // range.
        if (monthNames.length != 13) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2("An array with exactly 13 elements is required");
        }
        int nullIndex = ArrayUtils.indexOf(monthNames, null, 0, monthNames.length);
        if (nullIndex >= 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
        }
    }

    protected Object createWritable() {
        // The copy starts writable, so every checked setter below accepts its value. deepClone
        // sets the calendar after this returns, and getReadOnly locks the copy last.
        DateTimeFormatInfo clonedDtfi = new DateTimeFormatInfo(false);
        clonedDtfi.setCalendarWeekRule(this.getCalendarWeekRule());
        clonedDtfi.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // Era names are copied only when present, because setEraNames would turn a null into its
        // one-entry default and the copy would no longer match the source.
        if (this.eraNames != null) {
            clonedDtfi.setEraNames(this.eraNames);
        }
        if (this.abbreviatedEraNames != null) {
            clonedDtfi.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }
        // Each array is read through a copying getter. The Raw-backed setters copy again, while
        // the genitive and shortest-name setters keep the copy they receive.
        clonedDtfi.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        clonedDtfi.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
        clonedDtfi.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
        clonedDtfi.setDayNames(this.getDayNames());
        clonedDtfi.setMonthGenitiveNames(this.getMonthGenitiveNames());
        clonedDtfi.setMonthNames(this.getMonthNames());
        clonedDtfi.setShortestDayNames(this.getShortestDayNames());
        clonedDtfi.setAMDesignator(this.getAMDesignator());
        clonedDtfi.setPMDesignator(this.getPMDesignator());
        clonedDtfi.setDateSeparator(this.getDateSeparator());
        clonedDtfi.setTimeSeparator(this.getTimeSeparator());
        clonedDtfi.setFullDateTimeWithZonePattern(this.getFullDateTimeWithZonePattern());
        clonedDtfi.setLongDatePattern(this.getLongDatePattern());
        clonedDtfi.setLongTimePattern(this.getLongTimePattern());
        clonedDtfi.setShortDatePattern(this.getShortDatePattern());
        clonedDtfi.setShortTimePattern(this.getShortTimePattern());
        clonedDtfi.setRfc1123Pattern(this.getRfc1123Pattern());
        clonedDtfi.setUniversalSortablePattern(this.getUniversalSortablePattern());
        clonedDtfi.setSortableNoFractionPattern(this.getSortableNoFractionPattern());
        clonedDtfi.setMonthDayPattern(this.getMonthDayPattern());
        clonedDtfi.setYearMonthPattern(this.getYearMonthPattern());
        // Passes a copy of the pattern list, or null when the source has none.
        clonedDtfi.setAllDateTimePatterns(this.getAllDateTimePatterns());
        if (this.specifierPatterns != null) {
            // The map is copied so the two instances can add or remove specifiers separately, but
            // the pattern arrays inside remain shared.
            clonedDtfi.setSpecifierPatterns(new HashMap<Character, String[]>(this.specifierPatterns));
        }
        // Carries the calendar id across, so a copy that never receives a calendar would lazily
        // load one for the same id.
        clonedDtfi.setCalendarId(this.getCalendarId());
        return clonedDtfi;
    }

    public int getCalendarId() {
        return this.calendarId;
    }

    public void setCalendarId(int value) {
        this.calendarId = value;
    }

    public void setEraNames(String[] eraNames) {
        // A null or empty array is replaced by a one-entry default. A non-empty array is stored as
        // a copy.
        if (eraNames != null && eraNames.length > 0) {
            this.eraNames = this.copyArray(eraNames);
        } else {
            this.eraNames = new String[]{"A.D."};
        }

    }

    public void setAbbreviatedEraNames(String[] value) {
        // Same rule as setEraNames, with its own one-entry abbreviated default.
        if (value != null && value.length > 0) {
            this.abbreviatedEraNames = this.copyArray(value);
        } else {
            this.abbreviatedEraNames = new String[]{"AD"};
        }

    }

    /**
     * Makes a shallow copy: the array is new, but the string elements are shared.
     */
    private String[] copyArray(String[] values) {
        if (values == null) {
            return null;
        } else {
            int length = values.length;
            // An empty array is returned as is, since there are no elements to protect.
            if (length == 0) {
                return values;
            } else {
                String[] newArray = new String[length];
                System.arraycopy(values, 0, newArray, 0, length);
                return newArray;
            }
        }
    }


    @Override
    public boolean equals(Object value) {
        // Any non-DateTimeFormatInfo argument, including null, is unequal.
        if (value != null && value instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo dtfiOperand = (DateTimeFormatInfo) value;
            // Compares the calendar id, week rule and first day, then the name arrays, then the
            // designators, separators and patterns. Arrays go through Arrays.equals, which treats
            // two null arrays as equal, and strings go through StringHelper.isEqualOrdinal; the
            // first mismatch ends the check.
            return this.getCalendarId() == dtfiOperand.getCalendarId()
                    && this.getCalendarWeekRule() == dtfiOperand.getCalendarWeekRule()
                    && this.getFirstDayOfWeek() == dtfiOperand.getFirstDayOfWeek()
                    && Arrays.equals(this.eraNames, dtfiOperand.eraNames)
                    && Arrays.equals(this.abbreviatedEraNames, dtfiOperand.abbreviatedEraNames)
                    && Arrays.equals(this.getAbbreviatedDayNames(), dtfiOperand.getAbbreviatedDayNames())
                    && Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), dtfiOperand.getAbbreviatedMonthGenitiveNames())
                    && Arrays.equals(this.getAbbreviatedMonthNames(), dtfiOperand.getAbbreviatedMonthNames())
                    && Arrays.equals(this.getDayNames(), dtfiOperand.getDayNames())
                    && Arrays.equals(this.getMonthGenitiveNames(), dtfiOperand.getMonthGenitiveNames())
                    && Arrays.equals(this.getMonthNames(), dtfiOperand.getMonthNames())
                    && Arrays.equals(this.getShortestDayNames(), dtfiOperand.getShortestDayNames())
                    && StringHelper.isEqualOrdinal(this.getAMDesignator(), dtfiOperand.getAMDesignator())
                    && StringHelper.isEqualOrdinal(this.getPMDesignator(), dtfiOperand.getPMDesignator())
                    && StringHelper.isEqualOrdinal(this.getDateSeparator(), dtfiOperand.getDateSeparator())
                    && StringHelper.isEqualOrdinal(this.getTimeSeparator(), dtfiOperand.getTimeSeparator())
                    && StringHelper.isEqualOrdinal(this.getShortDatePattern(), dtfiOperand.getShortDatePattern())
                    && StringHelper.isEqualOrdinal(this.getLongDatePattern(), dtfiOperand.getLongDatePattern())
                    && StringHelper.isEqualOrdinal(this.getShortTimePattern(), dtfiOperand.getShortTimePattern())
                    && StringHelper.isEqualOrdinal(this.getLongTimePattern(), dtfiOperand.getLongTimePattern())
                    && StringHelper.isEqualOrdinal(this.getMonthDayPattern(), dtfiOperand.getMonthDayPattern())
                    && StringHelper.isEqualOrdinal(this.getRfc1123Pattern(), dtfiOperand.getRfc1123Pattern())
                    && StringHelper.isEqualOrdinal(this.getUniversalSortablePattern(), dtfiOperand.getUniversalSortablePattern())
                    && StringHelper.isEqualOrdinal(this.getSortableNoFractionPattern(), dtfiOperand.getSortableNoFractionPattern())
                    && StringHelper.isEqualOrdinal(this.getYearMonthPattern(), dtfiOperand.getYearMonthPattern())
                    && StringHelper.isEqualOrdinal(this.getFullDateTimeWithZonePattern(), dtfiOperand.getFullDateTimeWithZonePattern())
                    && Arrays.equals(this.getAllDateTimePatterns(), dtfiOperand.getAllDateTimePatterns());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiply-by-31 scheme, so amDesignator is multiplied by
        // 31 thirty-eight times and allDateTimePatterns is added last without a multiplier. Null
        // references contribute 0, booleans contribute 1 or 0, and the int arithmetic wraps
        // silently on overflow.
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (
                (this.amDesignator != null ? this.amDesignator.hashCode() : 0))
                + (this.pmDesignator != null ? this.pmDesignator.hashCode() : 0))
                + (this.dateSeparator != null ? this.dateSeparator.hashCode() : 0))
                + (this.timeSeparator != null ? this.timeSeparator.hashCode() : 0))
                + (this.shortDatePattern != null ? this.shortDatePattern.hashCode() : 0))
                + (this.longDatePattern != null ? this.longDatePattern.hashCode() : 0))
                + (this.shortTimePattern != null ? this.shortTimePattern.hashCode() : 0))
                + (this.longTimePattern != null ? this.longTimePattern.hashCode() : 0))
                + (this.monthDayPattern != null ? this.monthDayPattern.hashCode() : 0))
                + (this.yearMonthPattern != null ? this.yearMonthPattern.hashCode() : 0))
                + (this.fullDateTimeWithZonePattern != null ? this.fullDateTimeWithZonePattern.hashCode() : 0))
                + (this.rfc1123Pattern != null ? this.rfc1123Pattern.hashCode() : 0))
                + (this.sortableNoFractionPattern != null ? this.sortableNoFractionPattern.hashCode() : 0))
                + (this.universalSortablePattern != null ? this.universalSortablePattern.hashCode() : 0))
                + this.firstDayOfWeek)
                + this.calendarWeekRule)
                + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0))
                + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0))
                + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0))
                + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0))
                + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0))
                + this.sortOrder)
                + (this.useGenitive ? 1 : 0))
                + (this.useLeapMonth ? 1 : 0))
                + this.calendarId)
                + (this.useEraRange ? 1 : 0))
                + (this.rfcPattern != null ? this.rfcPattern.hashCode() : 0))
                + (this.unixPattern != null ? this.unixPattern.hashCode() : 0))
                + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0))
                + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0))
                + (this.shortDayGenitiveNames != null ? Arrays.hashCode(this.shortDayGenitiveNames) : 0))
                + (this.shortestMonthNames != null ? Arrays.hashCode(this.shortestMonthNames) : 0))
                + (this.calendarIds != null ? Arrays.hashCode(this.calendarIds) : 0))
                + (this.yearMonthGenitivePatterns != null ? Arrays.hashCode(this.yearMonthGenitivePatterns) : 0))
                + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0))
                + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0))
                + (this.monthGenitivePatterns != null ? Arrays.hashCode(this.monthGenitivePatterns) : 0))
                + (this.monthDayGenitivePattern != null ? this.monthDayGenitivePattern.hashCode() : 0))
                + (this.allDateTimePatterns != null ? Arrays.hashCode(this.allDateTimePatterns) : 0);
    }
}
