/*
 * Holds the text used to format dates and times: AM/PM designators, separators, single patterns,
 * day, month and era names, and pattern lists for one instance. Every instance starts from the
 * invariant defaults set by the package constructor. Most setters check read-only first, and the
 * name-array setters go through validateDayNames or validateMonthNames, which require 7 or 13
 * non-null entries. Read-only instances come from createReadOnly, which deep-clones through
 * cloneInternal and only then raises the flag, because every checked setter throws once the flag
 * is set. getInstance asks a FormatProvider for this type through getFormat and otherwise falls
 * back to getDefaultInstance; getCalendar loads its calendar lazily from calendarId.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.BitReverser;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FormatProvider;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.i.internal.calendar.CultureDataLoader;
import com.belvovio.metadata.internal.c.a.i.internal.reflection.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.ApiMarker;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as its own FormatProvider: getFormat hands back this instance only when asked for the
 * DateTimeFormatInfo type, which is what getInstance relies on.
 */
@ApiMarker
public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable {
    private boolean readOnly; //!< Specifies whether or not this instance is readonly
    private String amDesignator; //!< The AM designator to use for this instance
    private String pmDesignator; //!< The PM designator to use for this instance
    private String dateSeparator; //!< The string to use as the date separator in this instance
    private String timeSeparator; //!< The string to use as the time separator in this instance
    private String shortDatePattern; //!< The string to use as the short date pattern in this instance
    private String longDatePattern; //!< The string to use as the long date pattern in this instance
    private String shortTimePattern;
    private String longTimePattern;
    private String monthDayPattern;
    private String yearMonthPattern;
    private String fullDateTimePattern;
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortableDateTimePattern;
    /**
     * Kept in 0 through 6 by setFirstDayOfWeek, the same range getDayName accepts; 0 by default.
     */
    private int firstDayOfWeek;
    /**
     * Loaded on the first getCalendar call from calendarId and cached after that; setCalendar
     * replaces it, and deepClone gives the clone this same object.
     */
    private CalendarBase calendar = null;
    /**
     * Stored, copied and compared as a plain int; setCalendarWeekRule accepts any value.
     */
    private int calendarWeekRule;
    /**
     * Seven entries starting with Sunday, matching the 7 that validateDayNames requires and the 0
     * to 6 index range of getDayName.
     */
    private static final String[] invariantAbbreviatedDayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
    private static final String[] invariantDayNames = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
    /**
     * Thirteen entries with an empty last one, because validateMonthNames requires exactly 13 and
     * the month getters accept month 13.
     */
    private static final String[] invariantAbbreviatedMonthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };
    private static final String[] invariantMonthNames = new String[] { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", "" };

    /**
     * Default for shortestDayNames; the constructor references this array directly rather than a
     * copy.
     */
    static String[] defaultShortestDayNames = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };
    /**
     * Created on the first getInvariantInstance call and returned unchanged on later calls.
     */
    private static DateTimeFormatInfo invariantInstance;
    /**
     * Each name array set through a validating setter holds 7 entries for days or 13 for months,
     * none of them null.
     */
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    /**
     * These pattern lists stay null on ordinary instances; only initializeDatePatterns, run for
     * the invariant instance, fills them, and cloneInternal, equals and hashCode never read them.
     */
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int unusedCount;
    private boolean unusedFlagA;
    private boolean unusedFlagB;
    /**
     * Key passed to CultureDataLoader.getToken by getCalendar while no calendar is cached; 0
     * unless setCalendarId is called. cloneInternal copies it and equals compares it.
     */
    private int calendarId;
    private boolean unusedFlagC;
    private String unusedNameA;
    private String unusedNameB;
    /**
     * Null until setEraNames runs; getEraName then returns the same default that the setter would
     * install.
     */
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] unusedArrayA;
    private String[] unusedArrayB;
    private int[] unusedIntArray;
    private String[] unusedArrayC;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] unusedArrayD;
    private String unusedName;
    /**
     * Stored by reference in setAllDatePatterns but handed out as a copy by getAllDatePatterns.
     */
    String[] allDatePatterns;
    /**
     * Map keyed by a character to arrays of strings, written only by setFormatCache; cloneInternal
     * gives the clone its own HashMap holding the same String[] values. Neither equals nor
     * hashCode reads it.
     */
    HashMap<Character, String[]> formatCache;

    /**
     * Initializes a new instance of the DateTimeFormatInfo class.
     *
     * @param readOnly A value indicating whether the instance instance is read-only.
     */
    DateTimeFormatInfo(boolean readOnly) {
        // Sets every default in one place; the array fields point at the shared static tables
        // rather than copies, and the public getters hand out copies of them.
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
        this.shortestDayNames = defaultShortestDayNames;
    }

    /**
     * Instances made through the public constructor are always writable.
     */
    public DateTimeFormatInfo() {
        this(false);
    }

    // Get a DateTimeFormatInfo which is associated with the specified FormatProvider.
    public static DateTimeFormatInfo getInstance(FormatProvider provider) {
        // A null provider, or one that answers null for this type, falls through to the current
        // default instance.
        if (provider != null) {
            // getFormat returns Object; the cast throws ClassCastException if a provider answers
            // this type with some other kind of object.
            DateTimeFormatInfo instance = (DateTimeFormatInfo) provider.getFormat(ObjectConverter.getTypeInfo(DateTimeFormatInfo.class));
            if (instance != null) {
                return instance;
            }
        }
        return getDefaultInstance();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    // Create a read-only clone of the given instance.
    public static DateTimeFormatInfo createReadOnly(DateTimeFormatInfo dateTimeFormatInfo) {
        // deepClone returns a writable copy, so every setter it runs succeeds; the flag is raised
        // only on the copy, after all setters are done.
        DateTimeFormatInfo dateTimeFormatInfoClone = (DateTimeFormatInfo) dateTimeFormatInfo.deepClone();
        dateTimeFormatInfoClone.readOnly = true;
        return dateTimeFormatInfoClone;
    }

    @Override
    public Object deepClone() {
        // cloneInternal copies settings through the public setters but leaves the calendar out, so
        // it is set here; getCalendar may first load it from calendarId.
        DateTimeFormatInfo dateTimeFormatInfo = (DateTimeFormatInfo) cloneInternal();
        dateTimeFormatInfo.setCalendar(getCalendar());
        // The clone is returned writable even when this instance is read-only; equals ignores the
        // flag, so the two still compare equal.
        dateTimeFormatInfo.readOnly = false;

        return dateTimeFormatInfo;
    }

    @Override
    public Object getFormat(TypeDescriptor formatType) {
        // Answers this for the DateTimeFormatInfo type and null for any other, so a provider
        // lookup for another type falls through to the caller's fallback.
        return !formatType.isSameClass(ObjectConverter.getTypeInfo(DateTimeFormatInfo.class)) ? (Object) null : (Object) this;
    }

    public String getAbbreviatedMonthName(int month) {
        // Accepts 1 through 13 to match the 13-entry month arrays; month 1 reads index 0 and month
        // 13 reads index 12, the empty string in the invariant table.
        if (month < 1 || month > 13) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2();
        }
        return this.abbreviatedMonthNames[month - 1];
    }

    public String getEraName(int era) {

        // Finds where the era number sits in the calendar's era list and uses that position, not
        // the era number, to index eraNames. With a RepeatToken calendar the list is {1}, so era 1
        // maps to index 0 and any other era throws.
        int[] eras = getCalendar().getEras();

        int id;

        boolean exist = false;
        for (id = 0; id < eras.length; id++) {
            if (era == eras[id]) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2("era", Integer.toString(era));
        }
        // Checked after the era lookup, so an unknown era throws even when no names are set.
        if (this.eraNames == null) {
            return "A.D."; // same default as setEraNames
        }
        return this.eraNames[id];
    }

    public String getMonthName(int month) {
        // Same 1 to 13 range and month minus one indexing as getAbbreviatedMonthName.
        if (month < 1 || month > 13) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2();
        }
        return this.monthNames[month - 1];
    }

    public String[] getAbbreviatedDayNames() {
        // Hands out a copy so callers cannot change this instance's array; the Raw getter returns
        // the stored array itself.
        return copyArray(getAbbreviatedDayNamesRaw());
    }

    public void setAbbreviatedDayNames(String[] values) {
        // The public array setters delegate to package-visible checked versions that validate
        // first and then store a copy of the argument.
        setAbbreviatedDayNamesChecked(values);
    }

    /**
     * Returns the stored array, not a copy.
     */
    public String[] getAbbreviatedDayNamesRaw() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs before the assignment, so a read-only instance, a null array, a length other
     * than 7 or a null entry leaves the field unchanged.
     */
    void setAbbreviatedDayNamesChecked(String[] values) {
        validateDayNames(values);
        this.abbreviatedDayNames = copyArray(values);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(getAbbreviatedMonthNamesRaw());
    }

    public void setAbbreviatedMonthNames(String[] values) {
        setAbbreviatedMonthNamesChecked(values);
    }

    public String[] getAbbreviatedMonthNamesRaw() {
        return this.abbreviatedMonthNames;
    }

    /**
     * Same order as the day-name version, with 13 entries required.
     */
    void setAbbreviatedMonthNamesChecked(String[] values) {
        validateMonthNames(values);
        this.abbreviatedMonthNames = copyArray(values);
    }

    public String[] getDayNames() {
        return copyArray(getDayNamesRaw());
    }

    public void setDayNames(String[] values) {
        setDayNamesChecked(values);
    }

    public String[] getDayNamesRaw() {
        return this.dayNames;
    }

    void setDayNamesChecked(String[] values) {
        validateDayNames(values);
        this.dayNames = copyArray(values);
    }

    public String[] getMonthNames() {
        return copyArray(getMonthNamesRaw());
    }

    public void setMonthNames(String[] values) {
        setMonthNamesChecked(values);
    }

    public String[] getMonthNamesRaw() {
        return this.monthNames;
    }

    void setMonthNamesChecked(String[] values) {
        validateMonthNames(values);
        this.monthNames = copyArray(values);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyArray(this.abbreviatedMonthGenitiveNames);
    }

    public void setAbbreviatedMonthGenitiveNames(String[] values) {
        // Validates like the other month-name setters but stores the given array itself, not a
        // copy.
        validateMonthNames(values);

        this.abbreviatedMonthGenitiveNames = values;
    }

    public String[] getMonthGenitiveNames() {
        return copyArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] values) {
        validateMonthNames(values);

        this.monthGenitiveNames = values;
    }

    public String[] getShortestDayNames() {
        return copyArray(this.shortestDayNames);
    }

    public void setShortestDayNames(String[] values) {
        // Validates like the day-name setters but stores the given array itself, not a copy.
        validateDayNames(values);
        this.shortestDayNames = values;
    }

    public String getAmDesignator() {
        return this.amDesignator;
    }

    public void setAmDesignator(String value) {
        // Each single-value setter checks read-only before null, so passing null to a read-only
        // instance reports the read-only error.
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }

        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }

        this.amDesignator = value;
    }

    public String getPmDesignator() {
        return this.pmDesignator;
    }

    public void setPmDesignator(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.pmDesignator = value;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.dateSeparator = value;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.timeSeparator = value;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.longDatePattern = value;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.shortDatePattern = value;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.shortTimePattern = value;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.longTimePattern = value;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.monthDayPattern = value;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.yearMonthPattern = value;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.fullDateTimePattern = value;
    }

    public static DateTimeFormatInfo getDefaultInstance() {
        // getInstance falls back here when its provider yields no instance.
        return Watch.getCurrent().getDateTimeFormat();
    }

    public static DateTimeFormatInfo getInvariantInstance() {
        // Built lazily: a default instance is frozen through createReadOnly, then
        // initializeDatePatterns fills the pattern lists by assigning fields directly, which is
        // why that step still works after the flag is set.
        if (DateTimeFormatInfo.invariantInstance == null) {
            DateTimeFormatInfo.invariantInstance = DateTimeFormatInfo.createReadOnly(new DateTimeFormatInfo());
            DateTimeFormatInfo.invariantInstance.initializeDatePatterns();
        }
        return DateTimeFormatInfo.invariantInstance;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        // Same 0 to 6 range as getDayName and getAbbreviatedDayName; 7 throws.
        if (value < 0 || value > 6) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2();
        }
        this.firstDayOfWeek = value;
    }

    public CalendarBase getCalendar() {
        // Lazy load keyed by calendarId; once a calendar is loaded or set, later calls return that
        // object even if setCalendarId changes the key afterwards.
        if (this.calendar == null) {
            this.calendar = CultureDataLoader.getToken(calendarId);
        }
        return this.calendar;
    }

    public void setCalendar(CalendarBase value) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        // Rejecting null means the lazy load in getCalendar can only happen before the first
        // successful set.
        if (value == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        this.calendar = (CalendarBase) value;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    public void setCalendarWeekRule(int value) {
        // Only the read-only check applies; no range is enforced.
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        this.calendarWeekRule = value;
    }

    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    public String getIso8601Pattern() {
        // Returned as a constant and not kept in a field, so cloneInternal does not copy it and
        // equals does not compare it.
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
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

    public String getDayName(int dayofweek) {
        // dayofweek indexes dayNames directly, so 0 reads "Sunday" in the invariant table;
        // RepeatToken.getDayOfWeek yields values in this range for non-negative tick counts.
        if (dayofweek < 0 || dayofweek > 6) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2();
        }
        return this.dayNames[dayofweek];
    }

    public String getAbbreviatedDayName(int dayofweek) {
        if (dayofweek < 0 || dayofweek > 6) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2();
        }
        return this.abbreviatedDayNames[dayofweek];
    }

    private void initializeDatePatterns() {
        // Assigns fields without the read-only check, so getInvariantInstance can call it on an
        // instance already frozen by createReadOnly.
        this.shortDatePatterns = new String[] { "MM/dd/yyyy" };
        this.longDatePatterns = new String[] { "dddd, dd MMMM yyyy" };
        this.longTimePatterns = new String[] { "HH:mm:ss" };
        this.shortTimePatterns = new String[] { "HH:mm", "hh:mm tt", "H:mm", "h:mm tt" };
        this.monthDayPatterns = new String[] { "MMMM dd" };
        this.yearMonthPatterns = new String[] { "yyyy MMMM" };
    }

    private void validateDayNames(String[] dayNames) {
        // Read-only is checked first, so a frozen instance rejects even a valid array.
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (dayNames == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        if (dayNames.length != 7) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("An array with exactly 7 elements is required");
        }
        // The search covers the whole array, and a non-negative result is reported as the index of
        // a null entry.
        int index = BitReverser.indexOf(dayNames, null, 0, dayNames.length);
        if (index >= 0) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[] { Integer.valueOf(index) }));
        }
    }

    private void validateMonthNames(String[] monthNames) {
        if (isReadOnly()) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3("This instance is read only");
        }
        if (monthNames == null) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException();
        }
        // Exactly 13, matching the invariant month tables whose last entry is empty.
        if (monthNames.length != 13) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("An array with exactly 13 elements is required");
        }
        int index = BitReverser.indexOf(monthNames, null, 0, monthNames.length);
        if (index >= 0) {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[] { Integer.valueOf(index) }));
        }
    }

    protected Object cloneInternal() {
        // Starts from a writable default instance so every setter below passes the read-only
        // check; each array is read through a copying getter and written through a validating
        // setter.
        DateTimeFormatInfo dateTimeFormatInfo = new DateTimeFormatInfo(false);
        dateTimeFormatInfo.setCalendarWeekRule(getCalendarWeekRule());
        dateTimeFormatInfo.setFirstDayOfWeek(getFirstDayOfWeek());
        // The era arrays are copied only when set, because setEraNames and setAbbreviatedEraNames
        // turn null into a one-entry default; passing null would leave the clone unequal to this
        // instance under equals.
        if (this.eraNames != null) {
            dateTimeFormatInfo.setEraNames(this.eraNames);
        }
        if (this.abbreviatedEraNames != null) {
            dateTimeFormatInfo.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }
        dateTimeFormatInfo.setAbbreviatedDayNames(getAbbreviatedDayNames());
        dateTimeFormatInfo.setAbbreviatedMonthGenitiveNames(getAbbreviatedMonthGenitiveNames());
        dateTimeFormatInfo.setAbbreviatedMonthNames(getAbbreviatedMonthNames());
        dateTimeFormatInfo.setDayNames(getDayNames());
        dateTimeFormatInfo.setMonthGenitiveNames(getMonthGenitiveNames());
        dateTimeFormatInfo.setMonthNames(getMonthNames());
        dateTimeFormatInfo.setShortestDayNames(getShortestDayNames());
        dateTimeFormatInfo.setAmDesignator(getAmDesignator());
        dateTimeFormatInfo.setPmDesignator(getPmDesignator());
        dateTimeFormatInfo.setDateSeparator(getDateSeparator());
        dateTimeFormatInfo.setTimeSeparator(getTimeSeparator());
        dateTimeFormatInfo.setFullDateTimePattern(getFullDateTimePattern());
        dateTimeFormatInfo.setLongDatePattern(getLongDatePattern());
        dateTimeFormatInfo.setLongTimePattern(getLongTimePattern());
        dateTimeFormatInfo.setShortDatePattern(getShortDatePattern());
        dateTimeFormatInfo.setShortTimePattern(getShortTimePattern());
        dateTimeFormatInfo.setRfc1123Pattern(getRfc1123Pattern());
        dateTimeFormatInfo.setUniversalSortableDateTimePattern(getUniversalSortableDateTimePattern());
        dateTimeFormatInfo.setSortableDateTimePattern(getSortableDateTimePattern());
        dateTimeFormatInfo.setMonthDayPattern(getMonthDayPattern());
        dateTimeFormatInfo.setYearMonthPattern(getYearMonthPattern());
        // getAllDatePatterns yields a copy or null, and setAllDatePatterns stores whichever it
        // gets.
        dateTimeFormatInfo.setAllDatePatterns(getAllDatePatterns());

        if (this.formatCache != null) {
            // A new HashMap gives the clone its own map; the String[] values inside are shared
            // with this instance.
            dateTimeFormatInfo.setFormatCache(new HashMap<Character, String[]>(this.formatCache));
        }
        // Only the key is copied, not the cached calendar object; deepClone sets that separately.
        dateTimeFormatInfo.setCalendarId(getCalendarId());
        return dateTimeFormatInfo;
    }

    public int getCalendarId() {
        return this.calendarId;
    }

    public void setCalendarId(int value) {
        this.calendarId = value;
    }

    public void setEraNames(String[] eraNames) {
        // Null or empty input installs a one-entry default instead of an empty field; otherwise a
        // copy is stored.
        if (eraNames != null && eraNames.length > 0) {
            this.eraNames = copyArray(eraNames);
        } else {
            this.eraNames = new String[] { "A.D." };
        }
    }

    public void setAbbreviatedEraNames(String[] eraNames) {
        // Default to AD if the array is null or empty
        if (eraNames != null && eraNames.length > 0) {
            this.abbreviatedEraNames = copyArray(eraNames);
        } else {
            this.abbreviatedEraNames = new String[] { "AD" };
        }
    }

    private String[] copyArray(String[] array) {
        // Null passes through as null, and a zero-length array is returned as it is since it has
        // no elements to change; any other length gets a new array with the same element
        // references.
        if (array == null) {
            return null;
        }

        int length = array.length;
        if (length == 0) {
            return array;
        }

        String[] result = new String[length];
        System.arraycopy(array, 0, result, 0, length);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares calendarId, week rule, first day, era arrays, every name array, each single
        // pattern and separator (ordinally) and allDatePatterns. The read-only flag, the calendar
        // object and formatCache are not compared, so a createReadOnly copy compares equal to its
        // source.
        if (o instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo other = (DateTimeFormatInfo) o;

            return getCalendarId() == other.getCalendarId() &&
                    getCalendarWeekRule() == other.getCalendarWeekRule() &&
                    getFirstDayOfWeek() == other.getFirstDayOfWeek() &&
                    Arrays.equals(this.eraNames, other.eraNames) &&
                    Arrays.equals(this.abbreviatedEraNames, other.abbreviatedEraNames) &&
                    Arrays.equals(getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) &&
                    Arrays.equals(getAbbreviatedMonthGenitiveNames(), other.getAbbreviatedMonthGenitiveNames()) &&
                    Arrays.equals(getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) &&
                    Arrays.equals(getDayNames(), other.getDayNames()) &&
                    Arrays.equals(getMonthGenitiveNames(), other.getMonthGenitiveNames()) &&
                    Arrays.equals(getMonthNames(), other.getMonthNames()) &&
                    Arrays.equals(getShortestDayNames(), other.getShortestDayNames()) &&
                    StringHelper.equalsOrdinal(getAmDesignator(), other.getAmDesignator()) &&
                    StringHelper.equalsOrdinal(getPmDesignator(), other.getPmDesignator()) &&
                    StringHelper.equalsOrdinal(getDateSeparator(), other.getDateSeparator()) &&
                    StringHelper.equalsOrdinal(getTimeSeparator(), other.getTimeSeparator()) &&
                    StringHelper.equalsOrdinal(getFullDateTimePattern(), other.getFullDateTimePattern()) &&
                    StringHelper.equalsOrdinal(getLongDatePattern(), other.getLongDatePattern()) &&
                    StringHelper.equalsOrdinal(getLongTimePattern(), other.getLongTimePattern()) &&
                    StringHelper.equalsOrdinal(getShortDatePattern(), other.getShortDatePattern()) &&
                    StringHelper.equalsOrdinal(getShortTimePattern(), other.getShortTimePattern()) &&
                    StringHelper.equalsOrdinal(getRfc1123Pattern(), other.getRfc1123Pattern()) &&
                    StringHelper.equalsOrdinal(getUniversalSortableDateTimePattern(), other.getUniversalSortableDateTimePattern()) &&
                    StringHelper.equalsOrdinal(getSortableDateTimePattern(), other.getSortableDateTimePattern()) &&
                    StringHelper.equalsOrdinal(getMonthDayPattern(), other.getMonthDayPattern()) &&
                    StringHelper.equalsOrdinal(getYearMonthPattern(), other.getYearMonthPattern()) &&
                    Arrays.equals(getAllDatePatterns(), other.getAllDatePatterns());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds fields in a fixed order as hash = 31 * hash + fieldHash; null contributes 0 and
        // int overflow wraps. Starting from 0, amDesignator "AM" gives 2092 (65 * 31 + 77), and
        // "PM" then gives 31 * 2092 + 2557 = 67409.
        int hash = 0;
        hash = 31 * hash + (this.amDesignator != null ? this.amDesignator.hashCode() : 0);
        hash = 31 * hash + (this.pmDesignator != null ? this.pmDesignator.hashCode() : 0);
        hash = 31 * hash + (this.dateSeparator != null ? this.dateSeparator.hashCode() : 0);
        hash = 31 * hash + (this.timeSeparator != null ? this.timeSeparator.hashCode() : 0);
        hash = 31 * hash + (this.shortDatePattern != null ? this.shortDatePattern.hashCode() : 0);
        hash = 31 * hash + (this.longDatePattern != null ? this.longDatePattern.hashCode() : 0);
        hash = 31 * hash + (this.shortTimePattern != null ? this.shortTimePattern.hashCode() : 0);
        hash = 31 * hash + (this.longTimePattern != null ? this.longTimePattern.hashCode() : 0);
        hash = 31 * hash + (this.monthDayPattern != null ? this.monthDayPattern.hashCode() : 0);
        hash = 31 * hash + (this.yearMonthPattern != null ? this.yearMonthPattern.hashCode() : 0);
        hash = 31 * hash + (this.fullDateTimePattern != null ? this.fullDateTimePattern.hashCode() : 0);
        hash = 31 * hash + (this.rfc1123Pattern != null ? this.rfc1123Pattern.hashCode() : 0);
        hash = 31 * hash + (this.sortableDateTimePattern != null ? this.sortableDateTimePattern.hashCode() : 0);
        hash = 31 * hash + (this.universalSortableDateTimePattern != null ? this.universalSortableDateTimePattern.hashCode() : 0);
        // Int fields are added directly; boolean fields further down add 1 or 0.
        hash = 31 * hash + this.firstDayOfWeek;
        hash = 31 * hash + this.calendarWeekRule;
        hash = 31 * hash + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        hash = 31 * hash + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
        hash = 31 * hash + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
        hash = 31 * hash + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
        hash = 31 * hash + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0);
        hash = 31 * hash + this.unusedCount;
        hash = 31 * hash + (this.unusedFlagA ? 1 : 0);
        hash = 31 * hash + (this.unusedFlagB ? 1 : 0);
        hash = 31 * hash + this.calendarId;
        hash = 31 * hash + (this.unusedFlagC ? 1 : 0);
        hash = 31 * hash + (this.unusedNameA != null ? this.unusedNameA.hashCode() : 0);
        hash = 31 * hash + (this.unusedNameB != null ? this.unusedNameB.hashCode() : 0);
        hash = 31 * hash + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        hash = 31 * hash + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
        hash = 31 * hash + (this.unusedArrayA != null ? Arrays.hashCode(this.unusedArrayA) : 0);
        hash = 31 * hash + (this.unusedArrayB != null ? Arrays.hashCode(this.unusedArrayB) : 0);
        hash = 31 * hash + (this.unusedIntArray != null ? Arrays.hashCode(this.unusedIntArray) : 0);
        hash = 31 * hash + (this.unusedArrayC != null ? Arrays.hashCode(this.unusedArrayC) : 0);
        hash = 31 * hash + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
        hash = 31 * hash + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0);
        hash = 31 * hash + (this.unusedArrayD != null ? Arrays.hashCode(this.unusedArrayD) : 0);
        hash = 31 * hash + (this.unusedName != null ? this.unusedName.hashCode() : 0);
        hash = 31 * hash + (this.allDatePatterns != null ? Arrays.hashCode(this.allDatePatterns) : 0);
        return hash;
    }

    public String[] getAllDatePatterns() {
        // Null when never set, otherwise a copy.
        if (this.allDatePatterns != null) {
            return copyArray(this.allDatePatterns);
        }
        return null;
    }

    public void setAllDatePatterns(String[] dateTimeFormats) {
        // Stores the array as given; cloneInternal passes it a fresh copy.
        this.allDatePatterns = dateTimeFormats;
    }

    public void setFormatCache(HashMap<Character, String[]> formatCache) {
        // Stores the map reference as given; only cloneInternal copies it.
        this.formatCache = formatCache;
    }
}
