/*
 * Holds one set of date and time formatting settings: AM/PM designators, separators, named
 * patterns, day, month and era names, the first day of the week and a calendar. A new instance
 * starts from fixed English defaults, and most setters refuse changes once the read-only flag is
 * set. The name-array setters also require exactly 7 (days) or 13 (months) non-null entries, and
 * the public name-array getters hand out copies while the ...Internal getters return the live
 * arrays. readOnly() builds a read-only instance by cloning: cloneInternal copies every setting
 * through the setters of a fresh writable object, clone attaches the calendar, and only then is
 * the flag set. getInstance asks a FormatProvider for an instance and otherwise falls back to the
 * format of the current CultureData.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentLengthException;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.FormatProvider;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.convert.TypeToken;
import com.aspose.tasks.private_.types.Types;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The readOnly flag is the only guard on mutation; the setters for the rfc1123, sortable and
 * universal sortable patterns, era names, format flags and pattern caches do not check it.
 */
@ApiMarker
public final class DateTimeFormatInfo implements Disposable,FormatProvider,Cloneable  {
    /**
     * Index 0 is Sunday, and getDayName, getAbbreviatedDayName and setFirstDayOfWeek all use the
     * same 0..6 range. New instances point at these shared arrays rather than copies; none of the
     * shown code writes into them, because getters return copies and setters replace the field
     * instead of filling the array.
     */
    private static final String[] invariantAbbreviatedDayNames = new String[] {

        "Sun",

        "Mon",

        "Tue",

        "Wed",

        "Thu",

        "Fri",

        "Sat" };

    private static final String[] invariantDayNames = new String[] {

        "Sunday",

        "Monday",

        "Tuesday",

        "Wednesday",

        "Thursday",

        "Friday",

        "Saturday" };

    /**
     * Thirteen entries with an empty last one, matching the 13-element rule in validateMonthNames
     * and the 1..13 range of getAbbreviatedMonthName, where month 13 returns this empty string.
     */
    private static final String[] invariantAbbreviatedMonthNames = new String[] {

        "Jan",

        "Feb",

        "Mar",

        "Apr",

        "May",

        "Jun",

        "Jul",

        "Aug",

        "Sep",

        "Oct",

        "Nov",

        "Dec",

        "" };

    private static final String[] invariantMonthNames = new String[] {

        "January",

        "February",

        "March",

        "April",

        "May",

        "June",

        "July",

        "August",

        "September",

        "October",

        "November",

        "December",

        "" };

    /**
     * Package-visible and not final, and each new instance's shortestDayNamesCopy points at this
     * very array until setShortestDayNames replaces it.
     */
    static String[] shortestDayNames = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };

    /**
     * Filled on the first call to getInvariantCulture and reused by later calls.
     */
    private static DateTimeFormatInfo invariantInfo;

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

    private String fullDateTimePattern;

    // Special-case format strings
    private String rfc1123Pattern;

    private String sortableDateTimePattern;

    private String universalSortableDateTimePattern;

    private int firstDayOfWeek;

    /**
     * Stays null until getCalendar resolves it through CultureData, or until setCalendar or clone
     * assigns one.
     */
    private DateValueFunction calendar = null;

    private int calendarWeekRule;

    private String[] abbreviatedDayNames;

    private String[] dayNames;

    private String[] monthNames;

    private String[] abbreviatedMonthNames;

    // other data
    private String[] shortDatePatterns;

    private String[] longDatePatterns;

    private String[] timePatterns;

    private String[] longTimePatterns;

    private String[] monthDayPatterns;

    private String[] yearMonthPatterns;

    private String[] shortestDayNamesCopy;

    private int calendarFlagsUnused;

    private boolean useUserOverride;

    private boolean useNativeDigits;

    private int formatFlags;

    private String nativeCalendarName;

    private boolean ignoreCase;

    private String nativeDayName;

    private String nativeMonthName;

    private String[] eraNames;

    private String[] abbreviatedEraNames;

    private String[] genitiveMonthNames;

    private String[] shortestMonthNames;

    private int[] calendarIds;

    private String[] shortestDayNamesGenitive;

    private String[] monthGenitiveNames;

    private String[] abbreviatedMonthGenitiveNames;

    private String[] monthNamesNative;

    private String nativeDigits;

    private static final char[] formatPatternChars = new char[] { 'd', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y' };

    /**
     * Either null or a list of patterns set from outside; getAllDateTimePatterns returns null in
     * the first case and a copy otherwise.
     */
    String[] allDateTimePatterns;

    /**
     * Cloned as a new map by cloneInternal, so adding or removing keys on a clone does not touch
     * the source, though the String[] values stay shared.
     */
    HashMap<Character, String[]> formatPatternsByChar;

    /**
     * Package-level constructor that lets the class create an instance already marked read-only.
     * It fills the same defaults either way, and the name arrays are taken by reference from the
     * static tables.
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
        this.fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
        this.rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
        this.sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        this.universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        this.firstDayOfWeek = 0;
        this.abbreviatedDayNames = invariantAbbreviatedDayNames;
        this.dayNames = invariantDayNames;
        this.abbreviatedMonthNames = invariantAbbreviatedMonthNames;
        this.monthNames = invariantMonthNames;
        this.abbreviatedMonthGenitiveNames = invariantAbbreviatedMonthNames;
        this.monthGenitiveNames = invariantMonthNames;
        this.shortestDayNamesCopy = shortestDayNames;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * A null provider, or a provider that returns null for this type, leads to getInvariantInfo
     * and so to the current culture's format. The result is cast directly, so a provider must
     * return a DateTimeFormatInfo or null here.
     */
    public static DateTimeFormatInfo getInstance(FormatProvider formatProvider) {
        if (formatProvider != null) {
            DateTimeFormatInfo info = (DateTimeFormatInfo) formatProvider.getFormat(Types.typeOf(DateTimeFormatInfo.class));
            if (info != null) return info;
        }

        return getInvariantInfo();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Clones first and sets the flag afterward, because cloneInternal fills the new object through
     * setters that would throw on a read-only target. The argument itself is left unchanged.
     */
    public static DateTimeFormatInfo readOnly(DateTimeFormatInfo dtfi) {
        DateTimeFormatInfo info = (DateTimeFormatInfo) dtfi.clone();
        info.readOnly = true;
        return info;
    }

    /**
     * Returns a writable copy even when this instance is read-only.
     */
    @Override
    public Object clone() {
        DateTimeFormatInfo info = (DateTimeFormatInfo) this.cloneInternal();
        // Reading through getCalendar resolves the calendar first if it is still null, so the copy
        // always receives a non-null calendar and passes setCalendar's null check. This must
        // happen before the flag is set, since setCalendar rejects read-only instances.
        info.setCalendar(this.getCalendar());
        info.readOnly = false;
        return info;
    }

    @Override
    public Object getFormat(TypeToken typeToken) {
        // Answers any request for a type that DateTimeFormatInfo can be assigned to, which lets an
        // instance be passed directly wherever a FormatProvider is expected and still be found by
        // getInstance.
        return typeToken.isAssignableFrom(Types.typeOf(DateTimeFormatInfo.class)) ? this : null;
    }

    /**
     * Months are 1-based: month 1 reads index 0, and month 13 reads the thirteenth slot, which is
     * empty in the defaults. Anything outside 1..13 throws.
     */
    public String getAbbreviatedMonthName(int month) {
        if (month < 1 || month > 13) throw new ArgumentException2();
        return this.abbreviatedMonthNames[month - 1];
    }

    /**
     * Finds the position of the era number in the calendar's era list and uses that position, not
     * the era number, to index eraNames. For example, with a calendar whose getEras returns {1},
     * era 1 maps to index 0, and era 0 throws because it is absent from the list.
     */
    public String getEraName(int era) {
        int[] eras = this.getCalendar().getEras();
        int eraIndex = 0;
        boolean findEra = false;
        for (; eraIndex < eras.length; ++eraIndex) {
            if (era == eras[eraIndex]) {
                findEra = true;
                break;
            }
        }

           if(!findEra)
            throw new ArgumentException2("era", Integer.toString(era));
        if (this.eraNames == null)
            return "A.D."; // same default as setEraNames
        // Relies on eraNames having at least as many entries as the calendar has eras; setEraNames
        // guarantees at least one.
        return this.eraNames[eraIndex];
    }

    public String getMonthName(int month) {
        if (month < 1 || month > 13) throw new ArgumentException2();
        return this.monthNames[month - 1];
    }

    /**
     * The copy keeps callers from changing this instance through the returned array;
     * getAbbreviatedDayNamesInternal gives the live array instead.
     */
    public String[] getAbbreviatedDayNames() {
        return copyArray(this.getAbbreviatedDayNamesInternal());
    }

    public void setAbbreviatedDayNames(String[] value) {
        this.setAbbreviatedDayNamesInternal(value);
    }

    /**
     * Returns the live array with no copy, so anything written into it changes this instance and
     * every instance still sharing it.
     */
    public String[] getAbbreviatedDayNamesInternal() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs first, so a read-only instance, a null array, a wrong length or a null
     * element each throw before the field changes. The stored value is a copy, so later edits to
     * the caller's array do not show through.
     */
    void setAbbreviatedDayNamesInternal(String[] value) {
        this.validateDayNames(value);
        this.abbreviatedDayNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(this.getAbbreviatedMonthNamesInternal());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        this.setAbbreviatedMonthNamesInternal(value);
    }

    public String[] getAbbreviatedMonthNamesInternal() {
        return this.abbreviatedMonthNames;
    }

    void setAbbreviatedMonthNamesInternal(String[] value) {
        this.validateMonthNames(value);
        this.abbreviatedMonthNames = copyArray(value);
    }

    public String[] getDayNames() {
        return copyArray(this.getDayNamesInternal());
    }

    public void setDayNames(String[] value) {
        this.setDayNamesInternal(value);
    }

    public String[] getDayNamesInternal() {
        return this.dayNames;
    }

    void setDayNamesInternal(String[] value) {
        this.validateDayNames(value);
        this.dayNames = copyArray(value);
    }

    public String[] getMonthNames() {
        return copyArray(this.getMonthNamesInternal());
    }

    public void setMonthNames(String[] value) {
        this.setMonthNamesInternal(value);
    }

    public String[] getMonthNamesInternal() {
        return this.monthNames;
    }

    void setMonthNamesInternal(String[] value) {
        this.validateMonthNames(value);
        this.monthNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyArray(this.abbreviatedMonthGenitiveNames);
    }

    /**
     * After validation the caller's array itself is stored, not a copy, although the getter still
     * returns copies.
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        this.abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return copyArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        this.monthGenitiveNames = value;
    }

    public String[] getShortestDayNames() {
        return copyArray(this.shortestDayNamesCopy);
    }

    /**
     * As with the genitive setters, the validated array is stored as given.
     */
    public void setShortestDayNames(String[] value) {
        this.validateDayNames(value);
        this.shortestDayNamesCopy = value;
    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    /**
     * The read-only check comes before the null check, so a read-only instance throws the
     * read-only error even when the value is null. Every string setter from here to
     * setFullDateTimePattern follows the same two-step order.
     */
    public void setAMDesignator(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.amDesignator = value;
    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    public void setPMDesignator(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.pmDesignator = value;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.dateSeparator = value;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.timeSeparator = value;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.longDatePattern = value;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.shortDatePattern = value;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.shortTimePattern = value;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.longTimePattern = value;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.monthDayPattern = value;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.yearMonthPattern = value;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.fullDateTimePattern = value;
    }

    /**
     * Despite its name, this returns the date/time format of the current CultureData, so the
     * result follows whatever culture is current at the time of the call.
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        return CultureData.getCurrent().getDateTimeFormat();
    }

    public static DateTimeFormatInfo getInvariantCulture() {
        // Builds a default instance, makes a read-only clone of it, and then fills the pattern
        // lists. initPatterns writes the fields directly, so it works on the instance after the
        // flag is set.
        if (invariantInfo == null) { invariantInfo = DateTimeFormatInfo.readOnly(new DateTimeFormatInfo()); invariantInfo.initPatterns(); }
        return invariantInfo;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        // Only 0..6 are accepted, the same indices used by the day-name arrays.
        if (value < 0 || value > 6) throw new ArgumentException2();

        this.firstDayOfWeek = value;
    }

    /**
     * Resolves lazily: it takes the native calendar name when one is stored and otherwise the
     * current culture's default calendar name, looks up the CultureData for that name, and caches
     * the calendar it returns. Later calls return the cached calendar even if the current culture
     * changes.
     */
    public DateValueFunction getCalendar() {
        if (this.calendar == null) {
            String name = this.getNativeCalendarName();
            if (name == null) {
                name = CultureData.getCurrent().getDefaultCalendarName();
            }

            this.calendar = CultureData.forName(name).getCalendar();
        }

        return this.calendar;
    }

    public void setCalendar(DateValueFunction value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (value == null) throw new ArgumentNullException3();

        this.calendar = value;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * No range check is applied to the rule value; only the read-only flag is checked.
     */
    public void setCalendarWeekRule(int value) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        this.calendarWeekRule = value;
    }

    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    public void setSortableDateTimePattern(String value) {
        this.sortableDateTimePattern = value;
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String value) {
        this.universalSortableDateTimePattern = value;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    /**
     * Fixed pattern that is not stored in a field, so it is not copied by cloneInternal or
     * compared by equals.
     */
    public String getRoundtripPattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    /**
     * Returns null when no list has been set, so callers must handle null here, unlike the
     * name-array getters.
     */
    public String[] getAllDateTimePatterns() {
        if (null != this.allDateTimePatterns) {
            return copyArray(this.allDateTimePatterns);
        } else {
            return null;
        }

    }

    public void setAllDateTimePatterns(String[] value) {
        this.allDateTimePatterns = value;
    }

    public void setFormatPatternsByChar(HashMap<Character, String[]> value) {
        this.formatPatternsByChar = value;
    }

    /**
     * Index 0 gives "Sunday" with the default names; values outside 0..6 throw before the array is
     * read.
     */
    public String getDayName(int dayofweek) {
        if (dayofweek < 0 || dayofweek > 6) throw new ArgumentException2();
        return this.dayNames[dayofweek];
    }

    public String getAbbreviatedDayName(int dayofweek) {
        if (dayofweek < 0 || dayofweek > 6) throw new ArgumentException2();
        return this.abbreviatedDayNames[dayofweek];
    }

    /**
     * Fills the pattern lists used by the cached instance from getInvariantCulture. It assigns
     * fields directly, which is why it can run after readOnly has set the flag.
     */
    private void initPatterns() {
        this.shortDatePatterns = new String[] { "MM/dd/yyyy" };
        this.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
        this.longTimePatterns = new String[] { "HH:mm:ss" };
        this.timePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
        this.monthDayPatterns = new String[] { "MMMM dd" };
        this.yearMonthPatterns = new String[] { "yyyy MMMM" };
    }

    /**
     * Checks in a fixed order: read-only, null array, length 7, then null elements. The first
     * failing check decides the exception.
     */
    private void validateDayNames(String[] dayNames) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (dayNames == null) throw new ArgumentNullException3();

        if (dayNames.length != 7) throw new ArgumentLengthException("An array with exactly 7 elements is required");

        int num;
         // SystemArray.indexOf finds the first null element; for {"Sun", null, "Tue", null, ...}
         // the message reports index 1.
         if ((num = SystemArray.indexOf(dayNames, null, 0, dayNames.length)) >= 0) {
            throw new ArgumentNullException3(StringFormatter.format("Element at index {0} is null", new Object[]{num}));
        }
    }

    /**
     * Same order as validateDayNames but with the 13-entry month layout, where the last entry may
     * be an empty string but not null.
     */
    private void validateMonthNames(String[] monthNames) {
        if (this.isReadOnly()) throw new ArgumentNullException2("This instance is read only");

        if (monthNames == null) throw new ArgumentNullException3();

        if (monthNames.length != 13) throw new ArgumentLengthException("An array with exactly 13 elements is required");

        int num;
        if ((num = SystemArray.indexOf(monthNames, null, 0, monthNames.length)) >= 0) {
            throw new ArgumentNullException3(StringFormatter.format("Element at index {0} is null", new Object[]{num}));
        }
    }

    /**
     * Builds a writable instance and copies each setting through the public setters, so every name
     * array is validated again and stored as a fresh copy where those setters copy. The calendar
     * is not copied here; clone sets it afterward.
     */
    protected Object cloneInternal() {
        DateTimeFormatInfo dtfi = new DateTimeFormatInfo(false);
        dtfi.setCalendarWeekRule(this.getCalendarWeekRule());
        dtfi.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // The null checks keep a source without era names from gaining the "A.D." or "AD" default
        // that setEraNames and setAbbreviatedEraNames would substitute for null.
        if (this.eraNames != null) {
            dtfi.setEraNames(this.eraNames);
        }

        if (this.abbreviatedEraNames != null) {
            dtfi.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }

        dtfi.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        dtfi.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
        dtfi.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
        dtfi.setDayNames(this.getDayNames());
        dtfi.setMonthGenitiveNames(this.getMonthGenitiveNames());
        dtfi.setMonthNames(this.getMonthNames());
        dtfi.setShortestDayNames(this.getShortestDayNames());
        dtfi.setAMDesignator(this.getAMDesignator());
        dtfi.setPMDesignator(this.getPMDesignator());
        dtfi.setDateSeparator(this.getDateSeparator());
        dtfi.setTimeSeparator(this.getTimeSeparator());
        dtfi.setFullDateTimePattern(this.getFullDateTimePattern());
        dtfi.setLongDatePattern(this.getLongDatePattern());
        dtfi.setLongTimePattern(this.getLongTimePattern());
        dtfi.setShortDatePattern(this.getShortDatePattern());
        dtfi.setShortTimePattern(this.getShortTimePattern());
        dtfi.setRfc1123Pattern(this.getRfc1123Pattern());
        dtfi.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        dtfi.setSortableDateTimePattern(this.getSortableDateTimePattern());
        dtfi.setMonthDayPattern(this.getMonthDayPattern());
        dtfi.setYearMonthPattern(this.getYearMonthPattern());
        // Passes null through when no pattern list is set, since getAllDateTimePatterns returns
        // null and setAllDateTimePatterns stores it as given.
        dtfi.setAllDateTimePatterns(this.getAllDateTimePatterns());
        if (this.formatPatternsByChar != null) {
            // The HashMap copy constructor copies the entries, so the map is separate but its
            // String[] values are shared with the source.
            dtfi.setFormatPatternsByChar(new HashMap<Character, String[]>(this.formatPatternsByChar));
        }

        dtfi.setFormatFlags(this.getFormatFlags());
        return dtfi;
    }

    public int getFormatFlags() {
        return this.formatFlags;
    }

    public void setFormatFlags(int value) {
        this.formatFlags = value;
    }

    String getNativeCalendarName() {
        return this.nativeCalendarName;
    }

    void setNativeCalendarName(String nativeCalendarName) {
        String str = nativeCalendarName;
    }

    /**
     * Null or empty input is replaced by the single name "A.D."; otherwise a copy is stored. For
     * example, new String[0] gives {"A.D."}, while {"BH", "AH"} is stored as a new two-element
     * array.
     */
    public void setEraNames(String[] value) {
        if (value != null && value.length > 0) {
            eraNames = this.copyArray(value);
        } else {
            eraNames = new String[]{"A.D."};
        }
    }

    /**
     * Works like setEraNames with "AD" as the fallback.
     */
    public void setAbbreviatedEraNames(String[] value) {
        if (value != null && value.length > 0) {
            abbreviatedEraNames = this.copyArray(value);
        } else {
            abbreviatedEraNames = new String[]{"AD"};
        }
    }

    /**
     * Null stays null, and an empty array is returned as is because it has no elements that could
     * change. Any other array is copied element by element into a new array of the same length, a
     * shallow copy that shares the String objects.
     */
    private String[] copyArray(String[] source) {
        if (source == null) {
            return null;
        } else {
            int length = source.length;
            if (length == 0) {
                return source;
            } else {
                String[] copy = new String[length];
                System.arraycopy(source, 0, copy, 0, length);
                return copy;
            }
        }
    }

    @Override public boolean equals(Object value) {
        // Name arrays are read through the copying getters, so each comparison allocates copies.
        // Arrays.equals treats two null arrays as equal, which matters for eraNames and the
        // pattern list when they were never set.
        if (value != null && value instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo that = (DateTimeFormatInfo)value;
            // Compares formatting values and name arrays by content. It ignores readOnly and the
            // calendar, as hashCode does.
            return this.getFormatFlags() == that.getFormatFlags() && this.getCalendarWeekRule() == that.getCalendarWeekRule() && this.getFirstDayOfWeek() == that.getFirstDayOfWeek() && Arrays.equals(this.eraNames, that.eraNames) && Arrays.equals(this.abbreviatedEraNames, that.abbreviatedEraNames) && Arrays.equals(this.getAbbreviatedDayNames(), that.getAbbreviatedDayNames()) && Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), that.getAbbreviatedMonthGenitiveNames()) && Arrays.equals(this.getAbbreviatedMonthNames(), that.getAbbreviatedMonthNames()) && Arrays.equals(this.getDayNames(), that.getDayNames()) && Arrays.equals(this.getMonthGenitiveNames(), that.getMonthGenitiveNames()) && Arrays.equals(this.getMonthNames(), that.getMonthNames()) && Arrays.equals(this.getShortestDayNames(), that.getShortestDayNames()) && StringFormatter.areEqual(this.getAMDesignator(), that.getAMDesignator()) && StringFormatter.areEqual(this.getPMDesignator(), that.getPMDesignator()) && StringFormatter.areEqual(this.getDateSeparator(), that.getDateSeparator()) && StringFormatter.areEqual(this.getTimeSeparator(), that.getTimeSeparator()) && StringFormatter.areEqual(this.getFullDateTimePattern(), that.getFullDateTimePattern()) && StringFormatter.areEqual(this.getLongDatePattern(), that.getLongDatePattern()) && StringFormatter.areEqual(this.getLongTimePattern(), that.getLongTimePattern()) && StringFormatter.areEqual(this.getShortDatePattern(), that.getShortDatePattern()) && StringFormatter.areEqual(this.getShortTimePattern(), that.getShortTimePattern()) && StringFormatter.areEqual(this.getRfc1123Pattern(), that.getRfc1123Pattern()) && StringFormatter.areEqual(this.getUniversalSortableDateTimePattern(), that.getUniversalSortableDateTimePattern()) && StringFormatter.areEqual(this.getSortableDateTimePattern(), that.getSortableDateTimePattern()) && StringFormatter.areEqual(this.getMonthDayPattern(), that.getMonthDayPattern()) && StringFormatter.areEqual(this.getYearMonthPattern(), that.getYearMonthPattern()) && Arrays.equals(this.getAllDateTimePatterns(), that.getAllDateTimePatterns());
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
            // readOnly, the calendar and the lazily filled pattern lists and cache are left out, so
            // a read-only copy hashes like its source and the hash stays the same after lazy loads.
            int result = 0;
            // Each step multiplies the running total by 31 and adds one field's hash, with a null
            // field counting as 0. Arrays.hashCode hashes array contents, so arrays with the same
            // elements give the same value.
            result = 31 * result + (amDesignator != null ? amDesignator.hashCode() : 0);
            result = 31 * result + (pmDesignator != null ? pmDesignator.hashCode() : 0);
            result = 31 * result + (dateSeparator != null ? dateSeparator.hashCode() : 0);
            result = 31 * result + (timeSeparator != null ? timeSeparator.hashCode() : 0);
            result = 31 * result + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
            result = 31 * result + (longDatePattern != null ? longDatePattern.hashCode() : 0);
            result = 31 * result + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
            result = 31 * result + (longTimePattern != null ? longTimePattern.hashCode() : 0);
            result = 31 * result + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
            result = 31 * result + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
            result = 31 * result + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
            result = 31 * result + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
            result = 31 * result + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
            result = 31 * result + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
            result = 31 * result + (firstDayOfWeek);
            result = 31 * result + (calendarWeekRule);
            result = 31 * result + (abbreviatedDayNames != null ? Arrays.hashCode(abbreviatedDayNames) : 0);
            result = 31 * result + (dayNames != null ? Arrays.hashCode(dayNames) : 0);
            result = 31 * result + (monthNames != null ? Arrays.hashCode(monthNames) : 0);
            result = 31 * result + (abbreviatedMonthNames != null ? Arrays.hashCode(abbreviatedMonthNames) : 0);
            result = 31 * result + (shortestDayNamesCopy != null ? Arrays.hashCode(shortestDayNamesCopy) : 0);
            result = 31 * result + (calendarFlagsUnused);
            result = 31 * result + (useUserOverride ? 1 : 0);
            result = 31 * result + (useNativeDigits ? 1 : 0);
            result = 31 * result + (formatFlags);
            result = 31 * result + (ignoreCase ? 1 : 0);
            result = 31 * result + (nativeDayName != null ? nativeDayName.hashCode() : 0);
            result = 31 * result + (nativeMonthName != null ? nativeMonthName.hashCode() : 0);
            result = 31 * result + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
            result = 31 * result + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
            result = 31 * result + (genitiveMonthNames != null ? Arrays.hashCode(genitiveMonthNames) : 0);
            result = 31 * result + (shortestMonthNames != null ? Arrays.hashCode(shortestMonthNames) : 0);
            result = 31 * result + (calendarIds != null ? Arrays.hashCode(calendarIds) : 0);
            result = 31 * result + (shortestDayNamesGenitive != null ? Arrays.hashCode(shortestDayNamesGenitive) : 0);
            result = 31 * result + (monthGenitiveNames != null ? Arrays.hashCode(monthGenitiveNames) : 0);
			result = 31 * result + (abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(abbreviatedMonthGenitiveNames) : 0);
            result = 31 * result + (monthNamesNative != null ? Arrays.hashCode(monthNamesNative) : 0);
            result = 31 * result + (nativeDigits != null ? nativeDigits.hashCode() : 0);
            result = 31 * result + (allDateTimePatterns != null ? Arrays.hashCode(allDateTimePatterns) : 0);
        return result;
    }
}
