package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.port.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.runtime.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.port.runtime.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.runtime.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.cultures.CultureDataLoader;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.ClrType;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.CloneableArray;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.FormatProvider;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.SystemArray;

import java.util.Arrays;
import java.util.HashMap;

/**
 *
 * Provides culture-specific information for formatting and parsing date and time values.
 */
@ArrayMarker
public final class DateTimeFormatInfo implements CloneableArray, FormatProvider, Cloneable {
    private static String readOnlyErrorMessage = "This instance is read only";
    private static String[] defaultAbbreviatedDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String[] defaultDayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};
    /**
     * Month arrays hold 13 entries to allow for a thirteenth month; the last entry is empty for
     * calendars that have only twelve, and the setters reject any array whose length is not
     * exactly 13.
     */
    private static String[] defaultAbbreviatedMonthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "" };
    private static String[] defaultMonthNames = new String[] { "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December", "" };

    static String[] defaultShortestDayNames = new String[] { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };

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
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortablePattern;

    private int firstDayOfWeek;
    private Calendar calendar = null;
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

    private int patternVersion;

    private boolean hasOverrides;
    private boolean isNeutralCulture;

    private int calendarId;
    private boolean isInvariantFlag;
    private String nativeCalendarName;
    private String eraNameFallback;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] dayPeriodNames;
    private String[] timeMarkerNames;
    private int[] eraIds;
    private String[] genitiveScratchNames;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] superShortDayNames;
    private String nativeCalendarHint;
    private static char[] standardFormatChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r',
            'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    String[] formatStrings;
    HashMap<Character, String[]> formatOverrides;

    /**
     * Package-private constructor used by the public no-argument constructor and by cloneInfo; it
     * fills every pattern, separator and name array with the invariant defaults, so a new instance
     * is usable without any culture data.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.readOnly = readOnly;
        amDesignator = "AM";
        pmDesignator = "PM";
        dateSeparator = "/";
        timeSeparator = ":";
        shortDatePattern = "MM/dd/yyyy";
        longDatePattern = "dddd, dd MMMM yyyy";
        shortTimePattern = "HH:mm";
        longTimePattern = "HH:mm:ss z";
        monthDayPattern = "MMMM dd";
        yearMonthPattern = "MMMM, yyyy";
        fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";
        rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
        sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        universalSortablePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        firstDayOfWeek = 0;
        // The name arrays start out as the shared static defaults rather than copies; that is only
        // harmless because every setter below replaces the field with a new array instead of
        // writing into it.
        abbreviatedDayNames = defaultAbbreviatedDayNames;
        dayNames = defaultDayNames;
        abbreviatedMonthNames = defaultAbbreviatedMonthNames;
        monthNames = defaultMonthNames;
        // The genitive month arrays start as the very same arrays as the nominative ones, so a
        // fresh instance formats genitive and plain month names identically until a setter
        // replaces them.
        abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
        monthGenitiveNames = defaultMonthNames;
        shortestDayNames = defaultShortestDayNames;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     *
     Returns the {@link DateTimeFormatInfo} supplied by the given format provider, or the current one if the provider is null or supplies none.
     */
    public static DateTimeFormatInfo getInstance(FormatProvider provider) {
        if (provider != null) {
            // The cast assumes a provider asked for this type hands back a DateTimeFormatInfo or
            // null; a null result falls through to the current culture rather than failing.
            DateTimeFormatInfo info = (DateTimeFormatInfo) provider.getFormat(TypeConverter.getTypeInfo(DateTimeFormatInfo.class));
            if (info != null) {
                return info;
            }
        }
        return getCurrentInfo();
    }

    /**
     *
     Specifies a value indicating whether this {@link DateTimeFormatInfo} object is read-only.

     true if this {@link DateTimeFormatInfo} object is read-only; otherwise, false.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     *
     Returns a read-only copy of the given {@link DateTimeFormatInfo} object.

     animalsSpecialInfo
     The original object to be cloned.
     */
    public static DateTimeFormatInfo readOnly(DateTimeFormatInfo animalsSpecialInfo) {
        // The copy comes from deepClone, so the argument itself is never changed; only the
        // returned copy is made read-only, after it is fully filled.
        DateTimeFormatInfo dtfi = (DateTimeFormatInfo) animalsSpecialInfo.deepClone();
        dtfi.readOnly = true;
        return dtfi;
    }

    /**
     *
     Creates a new, writeable object whose properties are copied from this object.
     */
    @Override
    public Object deepClone() {
        // cloneInfo builds the copy through the public setters, which throw on read-only
        // instances; it works because the new object is created writable and readOnly is only
        // decided afterwards.
        DateTimeFormatInfo clone = (DateTimeFormatInfo) cloneInfo();
        // The calendar is fetched through getCalendar, so a source that never had a calendar loads
        // one by its calendar id here, and the clone receives that same instance.
        clone.setCalendar(getCalendar());
        // The clone is always writable, even when this instance is read-only; readOnly(...) sets
        // the flag again on its own copy.
        clone.readOnly = false;
        return (Object) clone;
    }

    /**
     *
     Gets an object that defines how to format the specified type.

     This instance if formatType is the {@link DateTimeFormatInfo} type; otherwise, null.
     */
    @Override
    public Object getFormat(ClrType formatType) {
        // Only a request for this exact type is answered; any other format type yields null, which
        // getInstance treats as "use the current culture".
        return formatType.matches(TypeConverter.getTypeInfo(DateTimeFormatInfo.class)) ? this : null;
    }

    /**
     *
     Gets the abbreviated name of the specified month.

     The month (1 for January, 2 for February, and so on).

     monthIndex must be between 1 and 13.
     */
    public String getAbbreviatedMonthName(int monthIndex) {

        // Valid indexes are 1 to 13 and map to array slots 0 to 12, e.g. monthIndex 1 gives slot 0
        // ("Jan") and 13 gives the trailing entry.
        if (monthIndex < 1 || monthIndex > 13)
            throw new ArgumentException2();
        return abbreviatedMonthNames[monthIndex - 1];
    }

    /**
     *
     Gets the name of the specified era.

     The numeric identifier for the era.

     era must be one of the eras of the current calendar.
     */
    public String getEraName(int era) {

        // Era ids are matched against the calendar's own era list, and the position found is used
        // to index eraNames, so eraNames must be kept in the same order as getEras().
        int[] eras = getCalendar().getEras();
        int index = 0;
        boolean found = false;
        for (int i = 0; i < eras.length; ++i) {
            if (era == eras[i]) {
                index = i;
                found = true;
                break;
            }
        }

        // An id missing from the calendar's eras is rejected here, before eraNames is touched.
        if (!found)
            throw new ArgumentException2("era", Integer.toString(era));
        if (eraNames == null)
            return "A.D."; // same default as setEraNames
        return eraNames[index];
    }

    /**
     *
     Gets the name of the specified month.

     The month (1 for January, 2 for February, and so on).

     monthIndex must be between 1 and 13.
     */
    public String getMonthName(int monthIndex) {

        if (monthIndex < 1 || monthIndex > 13)
            throw new ArgumentException2();
        return monthNames[monthIndex - 1];
    }

    /**
     *
     Gets a copy of the culture-specific abbreviated names of the days of the week.
     */
    public String[] getAbbreviatedDayNames() {

        // A copy is handed out so callers cannot change this instance, read-only or not, through
        // the returned array; the peek methods skip the copy and return the live array.
        return copyArray(peekAbbreviatedDayNames());
    }

    /**
     *
     Sets the array of the culture-specific abbreviated names of the days of the week.

     The array of day names.

     value is null.

     value does not contain seven elements.

     The DateTimeFormatInfo object is read-only.

     -or-

     The value of at least one of the seven elements in value is null.
     */
    public void setAbbreviatedDayNames(String[] value) {

        applyAbbreviatedDayNames(value);
    }

    /**
     * Fast operation to obtain internal array of abbreviated days of weeks names.
     */
    public String[] peekAbbreviatedDayNames() {

        return abbreviatedDayNames;
    }

    /**
     * Validation runs before the copy, so a rejected array leaves the current names in place; the
     * copy keeps later changes to the caller's array from reaching this instance.
     */
    void applyAbbreviatedDayNames(String[] value) {

        validateDayNames(value);
        abbreviatedDayNames = copyArray(value);
    }

    /**
     *
     Gets a copy of the culture-specific abbreviated names of the months.
     */
    public String[] getAbbreviatedMonthNames() {

        return copyArray(peekAbbreviatedMonthNames());
    }

    /**
     *
     Sets an array of the culture-specific abbreviated names of the months.

     The array of month names.

     The DateTimeFormatInfo object is read-only.

     value is null.

     value does not contain 13 elements.

     -or-

     The value of one of the elements in value is null.
     */
    public void setAbbreviatedMonthNames(String[] value) {

        applyAbbreviatedMonthNames(value);
    }

    /**
     * Fast operation to obtain internal array of abbreviated month names.
     */
    public String[] peekAbbreviatedMonthNames() {

        return abbreviatedMonthNames;
    }

    void applyAbbreviatedMonthNames(String[] value) {

        validateMonthNames(value);
        abbreviatedMonthNames = copyArray(value);
    }

    /**
     *
     Gets a copy of the culture-specific full names of the days of the week.
     */
    public String[] getDayNames() {

        return copyArray(peekDayNames());
    }

    /**
     *
     Sets the array of the culture-specific full names of the days of the week.

     The array of day names.

     The DateTimeFormatInfo object is read-only.

     value does not contain seven elements.

     value is null.

     The value of at least one of the seven elements in value is null.
     */
    public void setDayNames(String[] value) {

        applyDayNames(value);
    }

    /**
     * Fast operation to obtain internal array of day names.
     */
    public String[] peekDayNames() {

        return dayNames;
    }

    void applyDayNames(String[] value) {

        validateDayNames(value);
        dayNames = copyArray(value);
    }

    /**
     *
     Gets a copy of the culture-specific full names of the months.
     */
    public String[] getMonthNames() {

        return copyArray(peekMonthNames());
    }

    /**
     *
     Sets an array of the culture-specific full names of the months.

     The array of month names.

     The DateTimeFormatInfo object is read-only.

     value is null.

     value does not contain 13 elements.

     -or-

     The value of one of the elements in value is null.
     */
    public void setMonthNames(String[] value) {

        applyMonthNames(value);
    }

    /**
     * Fast operation to obtain internal array of month names.
     */
    public String[] peekMonthNames() {

        return monthNames;
    }

    void applyMonthNames(String[] value) {

        validateMonthNames(value);
        monthNames = copyArray(value);
    }

    /**
     *
     Gets a copy of the culture-specific abbreviated genitive month names.
     */
    public String[] getAbbreviatedMonthGenitiveNames() {

        return copyArray(abbreviatedMonthGenitiveNames);
    }

    /**
     *
     Sets an array of culture-specific abbreviated genitive month names.

     value does not contain 13 elements.

     -or-

     The value of one of the elements in value is null.

     The {@link DateTimeFormatInfo} object is read-only.

     value is null.
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {

        validateMonthNames(value);
        // Unlike the other name setters, this one stores the caller's array itself, so later
        // changes to that array show through here.
        abbreviatedMonthGenitiveNames = value;
    }

    /**
     *
     Gets a copy of the culture-specific genitive month names.
     */
    public String[] getMonthGenitiveNames() {

        return copyArray(monthGenitiveNames);
    }

    /**
     *
     Sets an array of culture-specific genitive month names.

     value does not contain 13 elements.

     -or-

     The value of one of the elements in value is null.

     The {@link DateTimeFormatInfo} object is read-only.

     value is null.
     */
    public void setMonthGenitiveNames(String[] value) {

        validateMonthNames(value);
        monthGenitiveNames = value;
    }

    /**
     *
     Gets a copy of the culture-specific shortest unique strings that represent the days of the week.
     */
    public String[] getShortestDayNames() {

        return copyArray(shortestDayNames);
    }

    /**
     *
     Sets an array of the culture-specific shortest unique strings that represent the days of the week.

     value does not contain seven elements.

     -or-

     The value of one of the seven elements in the value parameter is null.

     The {@link DateTimeFormatInfo} object is read-only.

     value is null.
     */
    public void setShortestDayNames(String[] value) {

        validateDayNames(value);
        // Stored without a copy, as with the genitive month names.
        shortestDayNames = value;
    }

    /**
     *
     Gets or sets the string designator for hours that are "ante meridiem" (before noon).

     The string designator for hours that are "ante meridiem" (before noon). The default is "AM".

     value is null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getAMDesignator() {

        return amDesignator;
    }

    public void setAMDesignator(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        amDesignator = value;
    }

    /**
     *
     Gets or sets the string designator for hours that are "post meridiem" (after noon).

     The string designator for hours that are "post meridiem" (after noon). The default is "PM".

     {@link DateTimeFormatInfo} object is read-only.

     value is null.
     */
    public String getPMDesignator() {

        return pmDesignator;
    }

    public void setPMDesignator(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        pmDesignator = value;
    }

    /**
     *
     Gets or sets the string that separates the components of a date, that is, the year, month, and day.

     The string that separates the components of a date, that is, the year, month, and day. The default is "/".

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getDateSeparator() {

        return dateSeparator;
    }

    public void setDateSeparator(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        dateSeparator = value;
    }

    /**
     *
     Gets or sets the string that separates the components of time, that is, the hour, minutes, and seconds.

     The string that separates the components of time, that is, the hour, minutes, and seconds. The default is ":".

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getTimeSeparator() {

        return timeSeparator;
    }

    public void setTimeSeparator(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        timeSeparator = value;
    }

    /**
     *
     Gets or sets the custom format string for a long date value.

     The custom format string for a long date value.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getLongDatePattern() {

        return longDatePattern;
    }

    public void setLongDatePattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        longDatePattern = value;
    }

    /**
     *
     Gets or sets the custom format string for short date values.

     The custom format string for short date values.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getShortDatePattern() {

        return shortDatePattern;
    }

    public void setShortDatePattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        shortDatePattern = value;
    }

    /**
     *
     Gets or sets the custom format string for short time values.

     The custom format string for short time values.

     the property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getShortTimePattern() {

        return shortTimePattern;
    }

    public void setShortTimePattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        shortTimePattern = value;
    }

    /**
     *
     Gets or sets the custom format string for long time values.

     The custom format string for long time values.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getLongTimePattern() {

        return longTimePattern;
    }

    public void setLongTimePattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        longTimePattern = value;
    }

    /**
     *
     Gets or sets the custom format string for a month and day value.

     The custom format string for a month and day value.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getMonthDayPattern() {

        return monthDayPattern;
    }

    public void setMonthDayPattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        monthDayPattern = value;
    }

    /**
     *
     Gets or sets the custom format string for a month and year value.

     The custom format string for a month and year value.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getYearMonthPattern() {

        return yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        yearMonthPattern = value;
    }

    /**
     *
     Gets or sets the custom format string for a full date and time value.

     The custom format string for a full date and time value.

     The property is being set to null.

     The {@link DateTimeFormatInfo} object is read-only.
     */
    public String getFullDateTimePattern() {

        return fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        fullDateTimePattern = value;
    }

    /**
     *
     Gets the {@link DateTimeFormatInfo} object associated with the current culture.
     */
    public static DateTimeFormatInfo getCurrentInfo() {

        return CultureProvider.getInstance().getDateTimeFormat();
    }

    /**
     *
     Gets the default read-only {@link DateTimeFormatInfo} object that is culture-independent (invariant).

     The default read-only {@link DateTimeFormatInfo} object.

     The formatting patterns are as follows:

     The short date pattern is "MM/dd/yyyy".

     The long date pattern is "dddd, dd MMMM yyyy".

     The short time pattern is "HH:mm".

     The long time pattern is "HH:mm:ss z".

     The full date/time pattern is "dddd, dd MMMM yyyy HH:mm:ss zzz".

     The month/day pattern is "MMMM dd".

     The year month pattern is "MMMM, yyyy".

     The RFC1123 pattern is "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'".

     The sortable date/time pattern is "yyyy'-'MM'-'dd'T'HH':'mm':'ss".

     The Universal sortable date/time pattern is "yyyy'-'MM'-'dd HH':'mm':'ss'Z'".
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        // Built lazily on first call without any locking; two threads arriving together may each
        // build one, and the last assignment wins.
        if (invariantInfo == null) {
            // readOnly(...) returns a clone that is already read-only; initDefaultPatterns is
            // private and writes the fields directly, so the read-only flag does not stop it.
            invariantInfo = DateTimeFormatInfo.readOnly(new DateTimeFormatInfo());
            invariantInfo.initDefaultPatterns();
        }
        return invariantInfo;
    }

    /**
     *
     Gets or sets the first day of the week.

     A day of week value (0 to 6) indicating the first day of the week. The default is 0 (Sunday).

     The operation is attempted on a read-only {@link DateTimeFormatInfo} object.

     The operation is attempted to set the property to a value outside 0 to 6.
     */
    public int getFirstDayOfWeek() {

        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        // Day numbers run 0 (Sunday) to 6, matching the order of the day name arrays.
        if (value < 0 || value > 6)
            throw new ArgumentException2();
        firstDayOfWeek = value;
    }

    /**
     *
     Gets or sets the default calendar to use for the culture.

     When none was set, the calendar is looked up by the calendar id.

     The assigned value is null.

     The current {@link DateTimeFormatInfo} object is read-only.
     */
    public Calendar getCalendar() {

        // The calendar is created on first use from calendarId, so setCalendarId only has an
        // effect while no calendar has been assigned or loaded yet.
        if (this.calendar == null) {
            this.calendar = CultureDataLoader.getHandler(this.calendarId);
        }
        return this.calendar;
    }

    public void setCalendar(Calendar value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (value == null)
            throw new ArgumentNullException();
        calendar = value;
    }

    /**
     *
     Gets or sets a value that specifies what rule is used to determine the first calendar week of the year.

     The operation is attempted on a read-only {@link DateTimeFormatInfo} object.
     */
    public int getCalendarWeekRule() {

        return calendarWeekRule;
    }

    /**
     * No range check is made on the rule value; only the read-only flag is enforced.
     */
    public void setCalendarWeekRule(int value) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        calendarWeekRule = value;
    }

    /**
     * This setter, and the two sortable pattern setters below, neither check the read-only flag
     * nor reject null, so cloneInfo can call them on any instance.
     */
    public void setRfc1123Pattern(String value) {

        rfc1123Pattern = value;
    }

    /**
     *
     Gets the custom format string for an RFC1123 pattern.
     */
    public String getRfc1123Pattern() {

        return rfc1123Pattern;
    }

    /**
     *
     Gets the custom format string for a round-trip date and time pattern.
     */
    public String getRoundTripPattern() {

        // The round-trip pattern is fixed and cannot be set.
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String value) {

        sortableDateTimePattern = value;
    }

    /**
     *
     Gets the custom format string for a sortable date and time pattern.
     */
    public String getSortableDateTimePattern() {

        return sortableDateTimePattern;
    }

    public void setUniversalSortablePattern(String value) {

        universalSortablePattern = value;
    }

    /**
     *
     Gets the custom format string for a universal, sortable date and time string.
     */
    public String getUniversalSortablePattern() {

        return universalSortablePattern;
    }

    public String[] getFormatStrings() {

        // Returns a copy, or null when no format strings were ever set, so cloneInfo passes null
        // through unchanged.
        if (this.formatStrings != null)
            return copyArray(formatStrings);
        return null;
    }

    public void setFormatStrings(String[] value) {

        this.formatStrings = value;
    }

    public void setFormatOverrides(HashMap<Character, String[]> value) {

        this.formatOverrides = value;
    }

    /**
     *
     Gets the name of the specified day of the week.

     The day of the week (0 to 6).

     The culture-specific name of the day of week represented by dayofweek.
     */
    public String getDayName(int dayofweek) {

        if (dayofweek < 0 || dayofweek > 6)
            throw new ArgumentException2();
        return dayNames[dayofweek];
    }

    /**
     *
     Gets the abbreviated name of the specified day of the week.

     The day of the week (0 to 6).

     The abbreviated name of the culture-specific day of the week represented by dayofweek.

     dayofweek is not a valid day of week.
     */
    public String getAbbreviatedDayName(int dayofweek) {

        if (dayofweek < 0 || dayofweek > 6)
            throw new ArgumentException2();
        return abbreviatedDayNames[dayofweek];
    }

    private void initDefaultPatterns() {

        // Fills the pattern lists only for the invariant instance; on other instances these lists
        // stay null.
        shortDatePatterns = new String[]{"MM/dd/yyyy"};
        longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        longTimePatterns = new String[]{"HH:mm:ss"};
        shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        monthDayPatterns = new String[]{"MMMM dd"};
        yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    private void validateDayNames(String[] names) {

        // Every array setter goes through this check first, so read-only instances reject changes
        // before the array itself is examined.
        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (names == null)
            throw new ArgumentNullException();
        if (names.length != 7)
            throw new ArgumentException("An array with exactly 7 elements is required");

        // Reports the first null element by its index, e.g. {"a", null, ...} fails with "Element
        // at index 1 is null".
        int r = SystemArray.indexOfObjectRange(names, null, 0, names.length);
        if (r >= 0)
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", r));
    }

    private void validateMonthNames(String[] names) {

        if (isReadOnly())
            throw new InvalidOperationException2(readOnlyErrorMessage);
        if (names == null)
            throw new ArgumentNullException();
        if (names.length != 13)
            throw new ArgumentException("An array with exactly 13 elements is required");

        int r = SystemArray.indexOfObjectRange(names, null, 0, names.length);
        if (r >= 0)
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", r));
    }

    protected Object cloneInfo() {

        DateTimeFormatInfo clone = new DateTimeFormatInfo(false);

        // The clone is still writable at this point, so each setter's read-only check passes; its
        // validation also re-checks the array lengths and nulls.
        clone.setCalendarWeekRule(getCalendarWeekRule());
        clone.setFirstDayOfWeek(getFirstDayOfWeek());

        // Era names are copied only when present; passing null would turn them into the single
        // default era instead of leaving them null.
        if (eraNames != null)
            clone.setEraNames(eraNames);

        if (abbreviatedEraNames != null)
            clone.setAbbreviatedEraNames(abbreviatedEraNames);

        clone.setAbbreviatedDayNames(getAbbreviatedDayNames());
        clone.setAbbreviatedMonthGenitiveNames(getAbbreviatedMonthGenitiveNames());
        clone.setAbbreviatedMonthNames(getAbbreviatedMonthNames());
        clone.setDayNames(getDayNames());
        clone.setMonthGenitiveNames(getMonthGenitiveNames());
        clone.setMonthNames(getMonthNames());
        clone.setShortestDayNames(getShortestDayNames());
        clone.setAMDesignator(getAMDesignator());
        clone.setPMDesignator(getPMDesignator());
        clone.setDateSeparator(getDateSeparator());
        clone.setTimeSeparator(getTimeSeparator());
        clone.setFullDateTimePattern(getFullDateTimePattern());
        clone.setLongDatePattern(getLongDatePattern());
        clone.setLongTimePattern(getLongTimePattern());
        clone.setShortDatePattern(getShortDatePattern());
        clone.setShortTimePattern(getShortTimePattern());
        clone.setRfc1123Pattern(getRfc1123Pattern());
        clone.setUniversalSortablePattern(getUniversalSortablePattern());
        clone.setSortableDateTimePattern(getSortableDateTimePattern());
        clone.setMonthDayPattern(getMonthDayPattern());
        clone.setYearMonthPattern(getYearMonthPattern());
        clone.setFormatStrings(getFormatStrings());
        // The map is copied shallowly: the clone gets its own map, but the String[] values are
        // shared with this instance.
        if (formatOverrides != null) {
            clone.setFormatOverrides(new HashMap<Character, String[]>(formatOverrides));
        }

        clone.setCalendarId(getCalendarId());
        return (Object) clone;
    }

    public int getCalendarId() {

        return this.calendarId;
    }

    public void setCalendarId(int value) {

        this.calendarId = value;
    }

    public void setEraNames(String[] names) {

        if (names != null && names.length > 0)
            this.eraNames = copyArray(names);
        else
            this.eraNames = new String[]{"A.D."}; // default value
    }

    public void setAbbreviatedEraNames(String[] names) {

        if (names != null && names.length > 0)
            this.abbreviatedEraNames = copyArray(names);
        else
            this.abbreviatedEraNames = new String[]{"AD"};
    }

    private String[] copyArray(String[] names) {

        if (names == null) {
            return null;
        }

        int size = names.length;

        // An empty array holds nothing that could change, so it is returned as it is rather than
        // copied.
        if (size == 0) {
            return names;
        }

        String[] result = new String[size];
        System.arraycopy(names, 0, result, 0, size);
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        boolean result = true;

        // The readOnly flag and the calendar object are not compared, so a read-only copy equals
        // its writable source.
        if (obj == null || !(obj instanceof DateTimeFormatInfo)) {
            return false;
        }

        DateTimeFormatInfo ainfo = (DateTimeFormatInfo) obj;

        result = result && getCalendarId() == ainfo.getCalendarId();

        result = result && getCalendarWeekRule() == ainfo.getCalendarWeekRule();
        result = result && getFirstDayOfWeek() == ainfo.getFirstDayOfWeek();
        result = result && Arrays.equals(eraNames, ainfo.eraNames);
        result = result && Arrays.equals(abbreviatedEraNames, ainfo.abbreviatedEraNames);
        result = result && Arrays.equals(getAbbreviatedDayNames(), ainfo.getAbbreviatedDayNames());
        result = result && Arrays.equals(getAbbreviatedMonthGenitiveNames(), ainfo.getAbbreviatedMonthGenitiveNames());
        result = result && Arrays.equals(getAbbreviatedMonthNames(), ainfo.getAbbreviatedMonthNames());
        result = result && Arrays.equals(getDayNames(), ainfo.getDayNames());
        result = result && Arrays.equals(getMonthGenitiveNames(), ainfo.getMonthGenitiveNames());
        result = result && Arrays.equals(getMonthNames(), ainfo.getMonthNames());
        result = result && Arrays.equals(getShortestDayNames(), ainfo.getShortestDayNames());

        result = result && StringHelper.areEqual(getAMDesignator(), ainfo.getAMDesignator());
        result = result && StringHelper.areEqual(getPMDesignator(), ainfo.getPMDesignator());
        result = result && StringHelper.areEqual(getDateSeparator(), ainfo.getDateSeparator());
        result = result && StringHelper.areEqual(getTimeSeparator(), ainfo.getTimeSeparator());
        result = result && StringHelper.areEqual(getFullDateTimePattern(), ainfo.getFullDateTimePattern());
        result = result && StringHelper.areEqual(getLongDatePattern(), ainfo.getLongDatePattern());
        result = result && StringHelper.areEqual(getLongTimePattern(), ainfo.getLongTimePattern());
        result = result && StringHelper.areEqual(getShortDatePattern(), ainfo.getShortDatePattern());
        result = result && StringHelper.areEqual(getShortTimePattern(), ainfo.getShortTimePattern());
        result = result && StringHelper.areEqual(getRfc1123Pattern(), ainfo.getRfc1123Pattern());
        result = result && StringHelper.areEqual(getUniversalSortablePattern(), ainfo.getUniversalSortablePattern());
        result = result && StringHelper.areEqual(getSortableDateTimePattern(), ainfo.getSortableDateTimePattern());
        result = result && StringHelper.areEqual(getMonthDayPattern(), ainfo.getMonthDayPattern());
        result = result && StringHelper.areEqual(getYearMonthPattern(), ainfo.getYearMonthPattern());

        result = result && Arrays.equals(getFormatStrings(), ainfo.getFormatStrings());

        return result;
    }

    @Override
    public int hashCode() {

        // readOnly, the calendar and the lazily filled pattern lists and overrides are left out,
        // so a read-only copy hashes like its source and the hash stays the same after lazy loads.
        int hash = 0;

        hash = 31 * hash + (null == amDesignator ? 0 : amDesignator.hashCode());
        hash = 31 * hash + (null == pmDesignator ? 0 : pmDesignator.hashCode());
        hash = 31 * hash + (null == dateSeparator ? 0 : dateSeparator.hashCode());
        hash = 31 * hash + (null == timeSeparator ? 0 : timeSeparator.hashCode());
        hash = 31 * hash + (null == shortDatePattern ? 0 : shortDatePattern.hashCode());
        hash = 31 * hash + (null == longDatePattern ? 0 : longDatePattern.hashCode());
        hash = 31 * hash + (null == shortTimePattern ? 0 : shortTimePattern.hashCode());
        hash = 31 * hash + (null == longTimePattern ? 0 : longTimePattern.hashCode());
        hash = 31 * hash + (null == monthDayPattern ? 0 : monthDayPattern.hashCode());
        hash = 31 * hash + (null == yearMonthPattern ? 0 : yearMonthPattern.hashCode());
        hash = 31 * hash + (null == fullDateTimePattern ? 0 : fullDateTimePattern.hashCode());
        hash = 31 * hash + (null == rfc1123Pattern ? 0 : rfc1123Pattern.hashCode());
        hash = 31 * hash + (null == sortableDateTimePattern ? 0 : sortableDateTimePattern.hashCode());
        hash = 31 * hash + (null == universalSortablePattern ? 0 : universalSortablePattern.hashCode());
        hash = 31 * hash + (firstDayOfWeek);
        hash = 31 * hash + (calendarWeekRule);
        hash = 31 * hash + (null == abbreviatedDayNames ? 0 : Arrays.hashCode(abbreviatedDayNames));
        hash = 31 * hash + (null == dayNames ? 0 : Arrays.hashCode(dayNames));
        hash = 31 * hash + (null == monthNames ? 0 : Arrays.hashCode(monthNames));
        hash = 31 * hash + (null == abbreviatedMonthNames ? 0 : Arrays.hashCode(abbreviatedMonthNames));
        hash = 31 * hash + (null == shortestDayNames ? 0 : Arrays.hashCode(shortestDayNames));
        hash = 31 * hash + (patternVersion);
        hash = 31 * hash + (hasOverrides ? 1 : 0);
        hash = 31 * hash + (isNeutralCulture ? 1 : 0);
        hash = 31 * hash + (calendarId);
        hash = 31 * hash + (isInvariantFlag ? 1 : 0);

        hash = 31 * hash + (null == nativeCalendarName ? 0 : nativeCalendarName.hashCode());
        hash = 31 * hash + (null == eraNameFallback ? 0 : eraNameFallback.hashCode());

        hash = 31 * hash + (null == eraNames ? 0 : Arrays.hashCode(eraNames));
        hash = 31 * hash + (null == abbreviatedEraNames ? 0 : Arrays.hashCode(abbreviatedEraNames));
        hash = 31 * hash + (null == dayPeriodNames ? 0 : Arrays.hashCode(dayPeriodNames));
        hash = 31 * hash + (null == timeMarkerNames ? 0 : Arrays.hashCode(timeMarkerNames));
        hash = 31 * hash + (null == eraIds ? 0 : Arrays.hashCode(eraIds));
        hash = 31 * hash + (null == genitiveScratchNames ? 0 : Arrays.hashCode(genitiveScratchNames));
        hash = 31 * hash + (null == monthGenitiveNames ? 0 : Arrays.hashCode(monthGenitiveNames));
        hash = 31 * hash + (null == abbreviatedMonthGenitiveNames ? 0 : Arrays.hashCode(abbreviatedMonthGenitiveNames));
        hash = 31 * hash + (null == superShortDayNames ? 0 : Arrays.hashCode(superShortDayNames));
        hash = 31 * hash + (null == nativeCalendarHint ? 0 : nativeCalendarHint.hashCode());

        hash = 31 * hash + (null == formatStrings ? 0 : Arrays.hashCode(formatStrings));

        return hash;
    }
}
