/*
 * Holds the day and month names, AM/PM designators, separators and date/time patterns that date
 * formatting reads, with English defaults filled in by the constructor. Setters check the
 * read-only flag first, and the name-array setters also require exactly 7 day names or 13 month
 * names with no null entries. Array getters return copies. Copies are made in layers:
 * memberwiseClone rebuilds a writable instance through the public setters, deepClone adds the
 * calendar and clears the flag, and asReadOnly then sets it. getInstance asks a provider for an
 * instance and otherwise falls back to the current culture's, while getInvariantInfo builds and
 * caches one read-only instance.
 */
package com.belvovio.metadata.internal.c.a.ms.System.Globalization;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentValidation;
import com.belvovio.metadata.internal.c.a.ms.System.IDeepCloneable;
import com.belvovio.metadata.internal.c.a.ms.System.IFormatProvider;
import com.belvovio.metadata.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.System.Type2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Globalization.CultureRegistry;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Advanced date and time format info 
 *
 */
public final class DateTimeFormatInfo implements IDeepCloneable, IFormatProvider, Cloneable {
    //#region Private Fields

    private static String readOnlyErrorMessage = "This instance is read only";

    // Default format information for en-US locale (Invariant Culture)
    private static String[] abbreviatedDayNames = new String[]
            {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

    /**
     * Shared default arrays; constructors point fresh instances at them directly, and the name
     * setters replace the reference with a copy instead of writing into these arrays.
     */
    private static String[] dayNames = new String[] 
            {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};

    /**
     * Thirteen entries with an empty last one, so the default passes validateMonthNames, which
     * demands exactly 13 elements.
     */
    private static String[] abbreviatedMonthNames = new String[]
            {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec",""};

    private static String[] monthNames = new String[]
            {"January","February","March","April","May","June","July","August","September","October","November","December",""};

    /**
     * Default for shortestDayNames; it is indexed like the other day arrays, with index 0 paired
     * with "Sunday" in dayNames.
     */
    static String[] twoLetterDayNames = {"Su","Mo","Tu","We","Th","Fr","Sa"};

    /**
     * Cached by getInvariantInfo on its first call and returned unchanged afterwards.
     */
    private static DateTimeFormatInfo invariantInfo;

    /**
     * Checked by every validating setter before anything else. Only the constructor argument and
     * asReadOnly set it to true, and deepClone clears it on the copy.
     */
    private boolean readOnly;

    /**
     * The string fields from here on are never null after construction, because their checked
     * setters reject null.
     */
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
    /**
     * Preset by the constructor. Its setter, like the sortable ones, stores any value as given,
     * without the read-only or null checks.
     */
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortableDateTimePattern;

    /**
     * Kept in 0..6 by setFirstDayOfWeek and hashed directly; the constructor starts it at 0.
     */
    private int firstDayOfWeek;
    /**
     * Stays null until getCalendar loads it from calendarType or setCalendar supplies one.
     */
    private Calendar2 calendar = null;
    /**
     * No range check is applied; setCalendarWeekRule only enforces the read-only flag.
     */
    private int calendarWeekRule;

    /**
     * Backing arrays for the name getters. Day arrays hold 7 entries and month arrays hold 13 once
     * set through the validators.
     */
    private String[] abbreviatedDayNamesValue;
    private String[] dayNamesValue;
    private String[] monthNamesValue;
    private String[] abbreviatedMonthNamesValue;

    /**
     * Filled only by initializeCalendarPatterns, which getInvariantInfo calls; other instances
     * leave these null.
     */
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;

    private int reservedInt; //not used
    private boolean reservedFlagA; //not used
    private boolean reservedFlagB; //not used

    //DateTime2 specifics
    private int calendarType;
    private boolean reservedFlagC; //not used

    private String reservedTextA; //not used
    private String reservedTextB; //not used

    /**
     * Parallel to the calendar's era list: getEraName reads the entry at the position where the
     * era number appears in getEras. While this is null, getEraName answers "A.D.".
     */
    private String[] eraNames;
    private String[] abbreviatedEraNames;

    private String[] reservedArrayA; //not used
    private String[] reservedArrayB; //not used
    private int[] reservedIntArray; //not used

    private String[] reservedArrayC; //not used

    //.NET Format specifics
    private String[] monthGenitiveNames;
    /**
     * Replaced only through setAbbreviatedMonthGenitiveNames; the constructor starts it on the
     * same shared array as abbreviatedMonthNamesValue.
     */
    private String[] abbreviatedMonthGenitiveNames;

    private String[] reservedArrayD; //not used
    private String reservedText; //not used

    private static char[] standardPatternChars = new char[]{'d','D','f','F','g','G','m','M','o','O',
            'r','R','s','t','T','u','U','y','Y'};

    // user-selectable formatting
    String[] genitiveDayNames;
    /**
     * memberwiseClone gives each clone its own HashMap, but the String[] values inside are the
     * same objects as in the source map.
     */
    HashMap<Character, String[]> formatPatternsByChar;
    //#endregion

    //#region Writable Properties



    /**
     * Get the current default day names of the DateTimeFormatInfo object.
     *
     * @return
     */
    public String[] getAbbreviatedDayNames() {
        // copyArray allocates a new array for any non-empty source, so writing into the result
        // leaves this instance unchanged.
        return copyArray(getAbbreviatedDayNamesValue());
    }

    /**
     * Set abbreviated day names used for formatting
     *
     * @param value
     */
    public void setAbbreviatedDayNames(String[] value) {
        // Validation and copying happen in the package-private value setter, so this method and
        // that setter behave alike.
        setAbbreviatedDayNamesValue(value);
    }

    /**
     * Abbreviated day names backing field
     *
     * @return
     */
    public String[] getAbbreviatedDayNamesValue() {
        // Unlike getAbbreviatedDayNames, this returns the stored reference itself rather than a
        // copy.
        return abbreviatedDayNamesValue;
    }

    /**
     * Validation runs before assignment, so a rejected array leaves the old value in place. The
     * stored copy is detached from the caller's array.
     */
    void setAbbreviatedDayNamesValue(String[] value) {
        validateDayNames(value);
        this.abbreviatedDayNamesValue = copyArray(value);
    }

    /**
     * Get the current default month names of the DateTimeFormatInfo object.
     *
     * @return
     */
    public String[] getAbbreviatedMonthNames() {
        return copyArray(getAbbreviatedMonthNamesValue());
    }

    /**
     * Set abbreviated month names
     *
     * @param value
     */
    public void setAbbreviatedMonthNames(String[] value) {
        setAbbreviatedMonthNamesValue(value);
    }

    /**
     * Abbreviated month names backing field
     *
     * @return
     */
    public String[] getAbbreviatedMonthNamesValue() {
        return abbreviatedMonthNamesValue;
    }

    /**
     * A 12-element array is rejected here: the 13th slot must be present even when it is empty.
     */
    void setAbbreviatedMonthNamesValue(String[] value) {
        validateMonthNames(value);
        this.abbreviatedMonthNamesValue = copyArray(value);
    }

    /**
     * Get formatting day names
     *
     * @return
     */
    public String[] getDayNames() {
        return copyArray(getDayNamesValue());
    }

    /**
     * Set day names for formatting
     *
     * @param value
     */
    public void setDayNames(String[] value) {
        setDayNamesValue(value);
    }

    /**
     * Day names backing field
     *
     * @return
     */
    public String[] getDayNamesValue() {
        return dayNamesValue;
    }

    /**
     * Set full day names for formatting
     *
     * @param value
     */
    void setDayNamesValue(String[] value) {
        // Throws InvalidOperationException on a read-only instance even when value would also fail
        // the other checks, because the read-only test runs first.
        validateDayNames(value);
        this.dayNamesValue = copyArray(value);
    }

    /**
     * Get the current default month names of the DateTimeFormatInfo object.
     *
     * @return
     */
    public String[] getMonthNames() {
        return copyArray(getMonthNamesValue());
    }

    /**
     * Set formatting month names
     *
     * @param value
     */
    public void setMonthNames(String[] value) {
        setMonthNamesValue(value);
    }

    /**
     * Full month names backing field
     *
     * @return
     */
    public String[] getMonthNamesValue() {
        return monthNamesValue;
    }

    void setMonthNamesValue(String[] value) {
        validateMonthNames(value);
        this.monthNamesValue = copyArray(value);
    }

    /**
     * Get the current default abbreviated month genitive names of the DateTimeFormatInfo object.
     *
     * @return
     */
    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyArray(this.abbreviatedMonthGenitiveNames);
    }

    /**
     * Set formatting abbreviated month genitive names
     *
     * @param value
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        // Applies the same writable, non-null, 13-element, no-null-entry checks as the other month
        // arrays.
        validateMonthNames(value);
        this.abbreviatedMonthGenitiveNames = value;
    }

    /**
     * Get the current default month genitive names of the DateTimeFormatInfo object.
     *
     * @return
     */
    public String[] getMonthGenitiveNames() {
        return copyArray(this.monthGenitiveNames);
    }

    /**
     * Set formatting full month genitive names
     *
     * @param value
     */
    public void setMonthGenitiveNames(String[] value) {
        validateMonthNames(value);
        this.monthGenitiveNames = value;
    }

    /**
     * Get the short two-letter day of the week names.
     *
     * @return
     */
    public String[] getShortestDayNames() {
        return copyArray(this.shortestDayNames);
    }

    /**
     * Set shortest day names
     *
     * @param value
     */
    public void setShortestDayNames(String[] value) {
        // Uses the 7-element day-name rules, so a shortest-name array must have one entry per
        // weekday.
        validateDayNames(value);
        this.shortestDayNames = value;
    }

    /**
     * Get the string designator for hours that are "ante meridiem" (before noon).
     *
     * @return
     */
    public String getAMDesignator() {
        return this.amDesignator;
    }

    /**
     * Set AM designator
     *
     * @param value
     */
    public void setAMDesignator(String value) {
        // The order matters: a read-only instance reports InvalidOperationException before a null
        // value is looked at. Every checked string setter below follows the same order.
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.amDesignator = value;
    }

    /**
     * Get the string designator for hours that are "post meridiem" (after noon).
     *
     * @return
     */
    public String getPMDesignator() {
        return this.pmDesignator;
    }

    /**
     * Set PM designator
     *
     * @param value
     */
    public void setPMDesignator(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.pmDesignator = value;
    }

    /**
     * Get the string that separates the components of a date, that is, the year, month, and day.
     *
     * @return
     */
    public String getDateSeparator() {
        return this.dateSeparator;
    }

    /**
     * Set date component separator
     *
     * @param value
     */
    public void setDateSeparator(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.dateSeparator = value;
    }

    /**
     * Get the string that separates the components of time, that is, the hour, minutes, and seconds.
     *
     * @return
     */
    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    /**
     * Set time component separator
     *
     * @param value
     */
    public void setTimeSeparator(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.timeSeparator = value;
    }

    /**
     * Get the string that defines the format of date values.
     *
     * @return
     */
    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    /**
     * Set long date pattern
     *
     * @param value
     */
    public void setLongDatePattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.longDatePattern = value;
    }

    /**
     * Get the string that defines the abbreviated format of date values.
     *
     * @return
     */
    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    /**
     * Set short date pattern
     *
     * @param value
     */
    public void setShortDatePattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.shortDatePattern = value;
    }

    /**
     * Get the short time pattern.
     *
     * @return
     */
    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    /**
     * Set short time pattern
     *
     * @param value
     */
    public void setShortTimePattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.shortTimePattern = value;
    }

    /**
     * Get the long time pattern.
     *
     * @return
     */
    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    /**
     * Set long time pattern
     *
     * @param value
     */
    public void setLongTimePattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.longTimePattern = value;
    }

    /**
     * Get the month day pattern.
     *
     * @return
     */
    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    /**
     * Set month day pattern
     *
     * @param value
     */
    public void setMonthDayPattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.monthDayPattern = value;
    }

    /**
     * Get the year month pattern.
     *
     * @return
     */
    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    /**
     * Set year month pattern
     *
     * @param value
     */
    public void setYearMonthPattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.yearMonthPattern = value;
    }

    /**
     * Get the full date-time pattern.
     *
     * @return
     */
    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    /**
     * Set full date-time pattern
     *
     * @param value
     */
    public void setFullDateTimePattern(String value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        this.fullDateTimePattern = value;
    }

    //#endregion

    //#region Constructors & Initialization

    DateTimeFormatInfo(boolean d) {
        // d decides at construction whether the checked setters will throw; the public constructor
        // passes false.
        readOnly = d;
        amDesignator = "AM";
        pmDesignator = "PM";
        dateSeparator = "/";
        timeSeparator = ":";
        shortDatePattern = "MM/dd/yyyy";
        longDatePattern = "dddd, dd MMMM yyyy";
        shortTimePattern = "HH:mm";
        // Starts out different from the single longTimePatterns entry that
        // initializeCalendarPatterns sets.
        longTimePattern = "HH:mm:ss z";
        monthDayPattern = "MMMM dd";
        yearMonthPattern = "MMMM, yyyy";
        fullDateTimePattern = "dddd, dd MMMM yyyy HH:mm:ss zzz";

        // The quoted parts such as ':' and 'GMT' are literal text in the pattern syntax the
        // constructor's other patterns also use.
        rfc1123Pattern = "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
        sortableDateTimePattern = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
        universalSortableDateTimePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";

        firstDayOfWeek = 0;
        // No copy is made at this point, so every default instance shares the static arrays until
        // one of its setters replaces them.
        abbreviatedDayNamesValue = abbreviatedDayNames;
        dayNamesValue = dayNames;
        abbreviatedMonthNamesValue = abbreviatedMonthNames;
        monthNamesValue = monthNames;

        // Genitive month arrays start out as the same arrays as the plain month names. They differ
        // only after a genitive setter is called.
        this.abbreviatedMonthGenitiveNames = abbreviatedMonthNames;
        this.monthGenitiveNames = monthNames;
        // eraNames, abbreviatedEraNames, genitiveDayNames and the pattern lists stay null here,
        // and calendarType keeps its default of 0.
        this.shortestDayNames = twoLetterDayNames;
    }

    /**
     * Create a writable format info with the default values
     */
    public DateTimeFormatInfo() {
        // Gives a writable instance, so every checked setter can be used on it straight away.
        this(false);
    }

    //#endregion

    //#region Public Methods

    /**
     * Get the format info supplied by the provider, or the current culture's one
     *
     * @param formatProvider
     * @return
     */
    public static DateTimeFormatInfo getInstance(IFormatProvider formatProvider) {
        if (formatProvider != null) {
            // The provider is asked for the DateTimeFormatInfo type, and its answer is cast.
            // Another provider of this class answers with itself, through getFormat.
            DateTimeFormatInfo mgr = (DateTimeFormatInfo) formatProvider.getFormat(ValueConverter.typeOf(DateTimeFormatInfo.class));
            if (mgr != null)
                return mgr;

        }

        // Reached when the provider is null or returns null for this type.
        return getDefaultInfo();
    }

    /**
     * Indicate whether the object instance is read-only
     *
     * @return
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Create read only format info from an existing format info
     *
     * @param dtfi
     * @return
     */
    public static DateTimeFormatInfo asReadOnly(DateTimeFormatInfo dtfi) {
        // deepClone always hands back a writable copy, so the flag has to be set after it returns.
        // The argument dtfi itself is left writable. A null argument fails with
        // NullPointerException at the deepClone call.
        DateTimeFormatInfo n = (DateTimeFormatInfo) dtfi.deepClone();
        n.readOnly = true;
        return n;
    }

    /**
     * Create deep copy of the object
     *
     * @return
     */
    @Override
    public Object deepClone() {
        // memberwiseClone rebuilds the object through the setters, which runs every validation
        // against a writable instance.
        DateTimeFormatInfo res = (DateTimeFormatInfo) this.memberwiseClone();

        // getCalendar loads the source's calendar first if needed. The clone then receives that
        // same Calendar2 reference; the calendar object itself is not cloned.
        res.setCalendar(this.getCalendar());
        // memberwiseClone already builds a writable instance; this line keeps the result writable
        // however the clone was produced.
        res.readOnly = false;
        return res;
    }

    /**
     * Get formatter
     *
     * @param formatType
     * @return
     */
    @Override
    public Object getFormat(Type2 formatType) {
        // Returns this only when formatType.isAssignableFrom reports true for this class's type;
        // for any other requested type it returns null, which lets getInstance fall back to the
        // current culture.
        return (formatType.isAssignableFrom(ValueConverter.typeOf(DateTimeFormatInfo.class))) ? this : null;
    }

    /**
     * Get the abbreviated name of the specified month.
     *
     * @param month
     * @return
     * @throws ArgumentOutOfRangeException
     */
    public String getAbbreviatedMonthName(int month) {
        // Month numbers are 1-based: month 3 reads index 2, "Mar" by default, and month 13 reads
        // the 13th entry, "" by default. Values 0 and 14 throw.
        if (month >= 1 && month <= 13)
            return abbreviatedMonthNamesValue[month - 1];
        else
            throw new ArgumentOutOfRangeException();
    }

    /**
     * Get the name of the specifed era
     *
     * @param era
     * @return
     * @throws ArgumentOutOfRangeException
     */
    public String getEraName(int era) {
        // The era number is matched by value, not by position. For example, if getEras returns
        // {1}, era 1 gives index 0 and any other era throws.
        int[] ars = getCalendar().getEras();
        int eraIndex = -1;
        for (int i = 0; i < ars.length; i++) {
            if (era == ars[i]) {
                eraIndex = i;
                break;
            }
        }

        if (eraIndex < 0)
            throw new ArgumentOutOfRangeException("era", "" + era);

        // The check on era runs first, so an unknown era throws even while eraNames is null.
        if (eraNames == null)
            return "A.D."; // same default as setEraNames
        // eraNames is indexed by the position found in the calendar's era list, so it needs at
        // least as many entries as that list.
        return eraNames[eraIndex];
    }

    /**
     * Get the name of the specified month
     *
     * @param month
     * @return
     */
    public String getMonthName(int month) {
        if (month >= 1 && month <= 13)
            return monthNamesValue[month - 1];
        else
            throw new ArgumentOutOfRangeException();
    }

    //#endregion

    //#region Private Methods

    private void initializeCalendarPatterns() {
        // Runs on the invariant instance after asReadOnly. It writes the fields directly, so the
        // read-only flag does not block it.
        shortDatePatterns = new String[]{
                "MM/dd/yyyy"};
        longDatePatterns = new String[]{
                "dddd, dd MMMM yyyy"};
        longTimePatterns = new String[]{
                "HH:mm:ss"};
        shortTimePatterns = new String[]{
                "HH:mm",
                "hh:mm tt",
                "H:mm",
                "h:mm tt"};
        monthDayPatterns = new String[]{
                "MMMM dd"};
        yearMonthPatterns = new String[]{
                "yyyy MMMM"};
    }

    /**
     * Checks run in order: read-only flag, null array, length 7, then the first null entry. Each
     * failure raises a different exception type.
     */
    private void validateDayNames(String[] value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        if (value.length != 7)
            throw new ArgumentException(
                    "An array with exactly 7 elements is required");

        // The index reported by indexOfNull goes into the exception message. A negative result
        // means no null entry was found.
        int index = ArgumentValidation.indexOfNull(value, null, 0, value.length);
        if (index >= 0)
            throw new ArgumentNullException(StringHelper.format(
                    "Element at index {0} is null",
                    index
            ));
    }

    /**
     * Same sequence as validateDayNames, but requires 13 elements.
     */
    private void validateMonthNames(String[] value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        if (value.length != 13)
            throw new ArgumentException(
                    "An array with exactly 13 elements is required");

        int index = ArgumentValidation.indexOfNull(value, null, 0, value.length);
        if (index >= 0)
            throw new ArgumentNullException(StringHelper.format(
                    "Element at index {0} is null",
                    index
            ));
    }

    /**
     * Builds the copy field by field through the public setters rather than by copying memory. The
     * array getters supply copies, so the clone never shares these arrays with the source.
     */
    protected Object memberwiseClone() {
        // Created writable so none of the checked setters below throws, even when the source is
        // read-only.
        DateTimeFormatInfo clone = new DateTimeFormatInfo(false);

        clone.setCalendarWeekRule(this.getCalendarWeekRule());
        clone.setFirstDayOfWeek(this.getFirstDayOfWeek());

        // Skipped when null because setEraNames would turn null into {"A.D."}, which would change
        // what getEraName returns.
        if (this.eraNames != null)
            clone.setEraNames(this.eraNames);

        if (this.abbreviatedEraNames != null)
            clone.setAbbreviatedEraNames(this.abbreviatedEraNames);

        // Each array getter/setter pair copies twice and re-validates lengths. A source holding an
        // invalid array would therefore make cloning throw.
        clone.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        clone.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
        clone.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());

        clone.setDayNames(this.getDayNames());
        clone.setMonthGenitiveNames(this.getMonthGenitiveNames());
        clone.setMonthNames(this.getMonthNames());

        clone.setShortestDayNames(this.getShortestDayNames());

        clone.setAMDesignator(this.getAMDesignator());
        clone.setPMDesignator(this.getPMDesignator());
        clone.setDateSeparator(this.getDateSeparator());
        clone.setTimeSeparator(this.getTimeSeparator());
        clone.setFullDateTimePattern(this.getFullDateTimePattern());
        clone.setLongDatePattern(this.getLongDatePattern());
        clone.setLongTimePattern(this.getLongTimePattern());
        clone.setShortDatePattern(this.getShortDatePattern());
        clone.setShortTimePattern(this.getShortTimePattern());

        // These three setters have no checks, so a null pattern in the source is carried over as
        // null.
        clone.setRfc1123Pattern(this.getRfc1123Pattern());
        clone.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        clone.setSortableDateTimePattern(this.getSortableDateTimePattern());

        clone.setMonthDayPattern(this.getMonthDayPattern());
        clone.setYearMonthPattern(this.getYearMonthPattern());
        // getGenitiveDayNames returns a copy or null, and both are stored as given.
        clone.setGenitiveDayNames(this.getGenitiveDayNames());
        // A null map stays null in the clone instead of becoming an empty map.
        if (this.formatPatternsByChar != null)
            clone.setFormatPatternsByChar(new HashMap<Character, String[]>(this.formatPatternsByChar));

        // The calendar is not copied here; deepClone handles it. A clone made only by this method
        // loads its own calendar from this calendarType on first use.
        clone.setCalendarType(this.getCalendarType());
        return clone;
    }

    //#endregion

    public int getCalendarType() {
        return calendarType;
    }

    /**
     * Changes which calendar getCalendar loads only while calendar is still null. It does not
     * check the read-only flag.
     */
    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }


    /**
     * Get the week of the year that is recognized by the culture.
     *
     * @return
     */
    public int getCalendarWeekRule() {
        return calendarWeekRule;
    }

    /**
     * Set the calendar week rule
     *
     * @param value
     */
    public void setCalendarWeekRule(int value) {
        // Only the read-only flag is enforced; any int is accepted.
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        calendarWeekRule = value;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        // Accepts 0..6, the same range getDayName uses to index dayNamesValue. For example, 7
        // throws ArgumentOutOfRangeException.
        if (value >= 0 && value <= 6)
            this.firstDayOfWeek = value;
        else
            throw new ArgumentOutOfRangeException();
    }

    /**
     * Get the Calendar used to format dates
     *
     * @return
     */
    public Calendar2 getCalendar() {
        // The calendar is lazy loaded
        if (calendar == null) {
            // Loaded once from calendarType and then cached. A later setCalendarType does not
            // replace a calendar that is already loaded.
            calendar = CultureRegistry.getCultureFormat(calendarType);
        }
        return calendar;
    }

    /**
     * Set the Calendar used to format dates
     *
     * @param value
     */
    public void setCalendar(Calendar2 value) {
        // The read-only flag is tested before the null check. The instance keeps the given
        // reference as is.
        if (isReadOnly())
            throw new InvalidOperationException(readOnlyErrorMessage);

        if (value == null)
            throw new ArgumentNullException();

        calendar = value;
    }

    /**
     * Stores the value as given, with no read-only or null check; memberwiseClone copies it
     * through this call.
     */
    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    public String getRoundtripPattern() {
        // A fixed pattern, not backed by any field, so it is the same for every instance and is
        // not part of equals or hashCode.
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String value) {
        this.sortableDateTimePattern = value;
    }

    public String getSortableDateTimePattern() {
        return sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String value) {
        this.universalSortableDateTimePattern = value;
    }

    public String getUniversalSortableDateTimePattern() {
        return universalSortableDateTimePattern;
    }

    /**
     * Get static default format informations
     *
     * @return
     */
    public static DateTimeFormatInfo getDefaultInfo() {
        // Not cached here: each call asks CultureInfo2 for the current culture's instance again.
        return CultureInfo2.getCurrentCulture().getDateTimeFormat();
    }

    /**
     * Get static invariant format information
     *
     * @return
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        // Filled on the first call and reused afterwards. The cached instance is read-only, so its
        // checked setters throw.
        if (invariantInfo == null) {
            // asReadOnly clones a fresh default instance, and the pattern lists are then filled on
            // that clone.
            invariantInfo = asReadOnly(new DateTimeFormatInfo());
            invariantInfo.initializeCalendarPatterns();
        }

        return invariantInfo;
    }

    public String[] getGenitiveDayNames() {
        // Returns a copy when set and null otherwise, so memberwiseClone can pass the result
        // straight to the setter.
        if (genitiveDayNames != null)
            return copyArray(genitiveDayNames);
        else
            return null;
    }

    /**
     * Stores the array without checking length, null entries or the read-only flag.
     */
    public void setGenitiveDayNames(String[] genitiveDayNames) {
        this.genitiveDayNames = genitiveDayNames;
    }

    public void setFormatPatternsByChar(HashMap<Character, String[]> formatPatternsByChar) {
        this.formatPatternsByChar = formatPatternsByChar;
    }

    public String getDayName(int dayOfWeek) {
        // Days are 0-based here, unlike months: 0 reads the first entry, "Sunday" by default, and
        // 7 throws.
        if (dayOfWeek >= 0 && dayOfWeek <= 6)
            return this.dayNamesValue[dayOfWeek];
        else
            throw new ArgumentOutOfRangeException();
    }

    public String getAbbreviatedDayName(int dayOfWeek) {
        // Uses the same 0..6 indexing as getDayName, so 6 gives "Sat" with the default names.
        if (dayOfWeek >= 0 && dayOfWeek <= 6)
            return this.abbreviatedDayNamesValue[dayOfWeek];
        else
            throw new ArgumentOutOfRangeException();
    }

    public void setEraNames(String[] value) {
        // A null or empty argument is replaced with the single default name that getEraName also
        // falls back to. Otherwise a copy is stored.
        if (value == null || value.length <= 0)
            eraNames = new String[]{"A.D."};
        else
            eraNames = copyArray(value);
    }

    public void setAbbreviatedEraNames(String[] value) {
        // Same rule as setEraNames, but the default is "AD".
        if (value == null || value.length <= 0)
            abbreviatedEraNames = new String[]{"AD"};
        else
            abbreviatedEraNames = copyArray(value);
    }

    /**
     * Null passes through as null, so getters of unset arrays return null instead of throwing.
     */
    private String[] copyArray(String[] source) {
        if (source == null)
            return null;
        String[] dest;
        int l = source.length;

        // An empty array is returned as the same instance. A zero-length array cannot hold values,
        // so sharing it exposes nothing.
        if (l == 0)
            return source;

        dest = new String[l];
        // The copy is shallow, but String elements cannot be changed, so the result is fully
        // independent of the source.
        System.arraycopy(source, 0, dest, 0, l);
        return dest;
    }

    @Override
    public boolean equals(Object value) {
        // instanceof already rejects null, so a null argument returns false either way.
        if (value == null || !(value instanceof DateTimeFormatInfo))
            return false;
        DateTimeFormatInfo t = (DateTimeFormatInfo) value;

        // Compares calendarType, not the loaded Calendar2 object, and also skips
        // formatPatternsByChar and the pattern lists. Arrays.equals treats two null arrays as
        // equal and compares the rest element by element.
        return getCalendarType() == t.getCalendarType() &&
                getCalendarWeekRule() == t.getCalendarWeekRule() &&
                getFirstDayOfWeek() == t.getFirstDayOfWeek() &&
                Arrays.equals(this.eraNames, t.eraNames) &&
                Arrays.equals(this.abbreviatedEraNames, t.abbreviatedEraNames) &&
                Arrays.equals(getAbbreviatedDayNames(), t.getAbbreviatedDayNames()) &&
                Arrays.equals(getAbbreviatedMonthGenitiveNames(), t.getAbbreviatedMonthGenitiveNames()) &&
                Arrays.equals(getAbbreviatedMonthNames(), t.getAbbreviatedMonthNames()) &&
                Arrays.equals(getDayNames(), t.getDayNames()) &&
                Arrays.equals(getMonthGenitiveNames(), t.getMonthGenitiveNames()) &&
                Arrays.equals(getMonthNames(), t.getMonthNames()) &&
                Arrays.equals(getShortestDayNames(), t.getShortestDayNames()) &&
                StringHelper.equalsStrings(getAMDesignator(), t.getAMDesignator()) &&
                StringHelper.equalsStrings(getPMDesignator(), t.getPMDesignator()) &&
                StringHelper.equalsStrings(getDateSeparator(), t.getDateSeparator()) &&
                StringHelper.equalsStrings(getTimeSeparator(), t.getTimeSeparator()) &&
                StringHelper.equalsStrings(getFullDateTimePattern(), t.getFullDateTimePattern()) &&
                StringHelper.equalsStrings(getLongDatePattern(), t.getLongDatePattern()) &&
                StringHelper.equalsStrings(getLongTimePattern(), t.getLongTimePattern()) &&
                StringHelper.equalsStrings(getShortDatePattern(), t.getShortDatePattern()) &&
                StringHelper.equalsStrings(getShortTimePattern(), t.getShortTimePattern()) &&
                StringHelper.equalsStrings(getRfc1123Pattern(), t.getRfc1123Pattern()) &&
                StringHelper.equalsStrings(getUniversalSortableDateTimePattern(), t.getUniversalSortableDateTimePattern()) &&
                StringHelper.equalsStrings(getSortableDateTimePattern(), t.getSortableDateTimePattern()) &&
                StringHelper.equalsStrings(getMonthDayPattern(), t.getMonthDayPattern()) &&
                StringHelper.equalsStrings(getYearMonthPattern(), t.getYearMonthPattern()) &&
                Arrays.equals(getGenitiveDayNames(), t.getGenitiveDayNames());
    }

    @Override
    public int hashCode() {
        // A 31-multiplier polynomial over the fields, where null counts as 0 and booleans count as
        // 1 or 0. Default instances start with "AM".hashCode() = 65*31+77 = 2092, then 2092*31 +
        // "PM".hashCode() (2557) = 67409. Int overflow wraps silently as Java int arithmetic does.
        int hash = 0;
        hash = hash * 31 + (amDesignator != null ? amDesignator.hashCode() : 0);
        hash = hash * 31 + (pmDesignator != null ? pmDesignator.hashCode() : 0);
        hash = hash * 31 + (dateSeparator != null ? dateSeparator.hashCode() : 0);
        hash = hash * 31 + (timeSeparator != null ? timeSeparator.hashCode() : 0);
        hash = hash * 31 + (shortDatePattern != null ? shortDatePattern.hashCode() : 0);
        hash = hash * 31 + (longDatePattern != null ? longDatePattern.hashCode() : 0);
        hash = hash * 31 + (shortTimePattern != null ? shortTimePattern.hashCode() : 0);
        hash = hash * 31 + (longTimePattern != null ? longTimePattern.hashCode() : 0);
        hash = hash * 31 + (monthDayPattern != null ? monthDayPattern.hashCode() : 0);
        hash = hash * 31 + (yearMonthPattern != null ? yearMonthPattern.hashCode() : 0);
        hash = hash * 31 + (fullDateTimePattern != null ? fullDateTimePattern.hashCode() : 0);
        hash = hash * 31 + (rfc1123Pattern != null ? rfc1123Pattern.hashCode() : 0);
        hash = hash * 31 + (sortableDateTimePattern != null ? sortableDateTimePattern.hashCode() : 0);
        hash = hash * 31 + (universalSortableDateTimePattern != null ? universalSortableDateTimePattern.hashCode() : 0);
        hash = hash * 31 + (firstDayOfWeek);
        hash = hash * 31 + (calendarWeekRule);
        // Arrays.hashCode depends on element values, so a copied array hashes the same as the one
        // it was copied from.
        hash = hash * 31 + (abbreviatedDayNamesValue != null ? Arrays.hashCode(abbreviatedDayNamesValue) : 0);
        hash = hash * 31 + (dayNamesValue != null ? Arrays.hashCode(dayNamesValue) : 0);
        hash = hash * 31 + (monthNamesValue != null ? Arrays.hashCode(monthNamesValue) : 0);
        hash = hash * 31 + (abbreviatedMonthNamesValue != null ? Arrays.hashCode(abbreviatedMonthNamesValue) : 0);
        hash = hash * 31 + (shortestDayNames != null ? Arrays.hashCode(shortestDayNames) : 0);
        hash = hash * 31 + (reservedInt);
        hash = hash * 31 + (reservedFlagA ? 1 : 0);
        hash = hash * 31 + (reservedFlagB ? 1 : 0);
        hash = hash * 31 + (calendarType);
        hash = hash * 31 + (reservedFlagC ? 1 : 0);
        hash = hash * 31 + (reservedTextA != null ? reservedTextA.hashCode() : 0);
        hash = hash * 31 + (reservedTextB != null ? reservedTextB.hashCode() : 0);
        hash = hash * 31 + (eraNames != null ? Arrays.hashCode(eraNames) : 0);
        hash = hash * 31 + (abbreviatedEraNames != null ? Arrays.hashCode(abbreviatedEraNames) : 0);
        hash = hash * 31 + (reservedArrayA != null ? Arrays.hashCode(reservedArrayA) : 0);
        hash = hash * 31 + (reservedArrayB != null ? Arrays.hashCode(reservedArrayB) : 0);
        hash = hash * 31 + (reservedIntArray != null ? Arrays.hashCode(reservedIntArray) : 0);
        hash = hash * 31 + (reservedArrayC != null ? Arrays.hashCode(reservedArrayC) : 0);
        hash = hash * 31 + (monthGenitiveNames != null ? Arrays.hashCode(monthGenitiveNames) : 0);
        hash = hash * 31 + (abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(abbreviatedMonthGenitiveNames) : 0);
        hash = hash * 31 + (reservedArrayD != null ? Arrays.hashCode(reservedArrayD) : 0);
        hash = hash * 31 + (reservedText != null ? reservedText.hashCode() : 0);
        hash = hash * 31 + (genitiveDayNames != null ? Arrays.hashCode(genitiveDayNames) : 0);
        // The field order above is fixed: reordering these steps changes the result for every
        // instance.
        return hash;
    }

}
