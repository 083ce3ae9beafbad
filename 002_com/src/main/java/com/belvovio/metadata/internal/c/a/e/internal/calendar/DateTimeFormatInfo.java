/*
 * Holds the culture-specific names, separators and patterns used to format dates and times,
 * starting from English defaults set in the constructor. Callers get an instance through
 * fromProvider, getCurrentInfo or getInvariantInfo, or build one and change it through setters,
 * most of which reject changes once readOnly is set. asReadOnly and deepClone both go through
 * createCopy, which rebuilds a writable instance via the public getters and setters before any
 * read-only flag is applied. Day and month name arrays are checked for length and null elements,
 * and the non-raw array getters hand out copies. The Calendar object is built lazily from
 * calendarId.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ArrayHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.TypeSpec;
import com.belvovio.metadata.internal.globalization2.CultureDataTables;
import com.belvovio.metadata.internal.c.a.e.internal.reflection.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.FormatProvider;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.system.exceptions.InvalidOperationException;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as its own FormatProvider, answering only requests for DateTimeFormatInfo, and supports
 * deepClone through DeepCloneable.
 */
public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * Message of the InvalidOperationException thrown by every setter that checks readOnly.
     */
    private static String readOnlyMessage = "This instance is read only";
    /**
     * Default day tables put Sunday at index 0, the 0-based index that getDayName reads and that
     * setFirstDayOfWeek accepts (0 to 6). New instances point at these shared arrays until a
     * setter stores a copy.
     */
    private static String[] defaultAbbreviatedDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static String[] defaultDayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month tables hold 13 entries with an empty last one, matching the exact length of 13 that
     * validateMonthNames demands and the 1..13 range of getMonthName.
     */
    private static String[] defaultAbbreviatedMonthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static String[] defaultMonthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    static String[] twoLetterDayNameTable = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Cached by getInvariantInfo on its first call and returned on every later call.
     */
    private static DateTimeFormatInfo invariantInstance;
    /**
     * Comes from the constructor argument or from asReadOnly; deepClone clears it on the copy it
     * returns.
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
    private String fullDateTimePattern;
    private String rfc1123Pattern;
    private String sortableDateTimePattern;
    private String universalSortablePattern;
    private int firstDayOfWeek;
    /**
     * Stays null until getCalendar builds it from calendarId or setCalendar supplies one.
     */
    private Calendar calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNamesFull;
    private String[] monthNamesFull;
    private String[] monthNamesAbbreviated;
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] twoLetterDayNames;
    private int eraIndex;
    private boolean useUserOverride;
    private boolean hasOverrides;
    /**
     * Key handed to CultureDataTables.getConverter; changing it after getCalendar has run does not
     * replace the calendar already cached.
     */
    private int calendarId;
    private boolean frozen;
    private String calendarName;
    private String displayName;
    private String[] eraNames;
    private String[] alternateEraNames;
    private String[] ordinalNames;
    private String[] weekdayAliases;
    private int[] calendarEraIds;
    private String[] monthNameAliases;
    private String[] monthNamesGenitive;
    private String[] abbreviatedMonthNamesGenitive;
    private String[] dayNameAliases;
    private String inputFormatHint;
    private static char[] formatSpecifiers = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    /**
     * Null unless setMonthGenitiveNames is called; the getter then returns null rather than an
     * array.
     */
    String[] monthGenitiveNames;
    /**
     * Maps a format character to pattern arrays; createCopy copies the map itself but shares the
     * String[] values.
     */
    HashMap<Character, String[]> formatPatterns;

    /**
     * Package-private so the read-only flag can be chosen at creation; the public constructor
     * passes false. The array fields point at the shared static default tables, not at copies.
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
        this.universalSortablePattern = "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
        this.firstDayOfWeek = 0;
        this.abbreviatedDayNames = defaultAbbreviatedDayNames;
        this.dayNamesFull = defaultDayNames;
        this.monthNamesAbbreviated = defaultAbbreviatedMonthNames;
        this.monthNamesFull = defaultMonthNames;
        this.abbreviatedMonthNamesGenitive = defaultAbbreviatedMonthNames;
        this.monthNamesGenitive = defaultMonthNames;
        this.twoLetterDayNames = twoLetterDayNameTable;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Asks the provider for an instance of this type. A null provider, or one that returns null,
     * falls back to the current culture's instance from getCurrentInfo.
     */
    public static DateTimeFormatInfo fromProvider(FormatProvider provider) {
        if (provider != null) {
            DateTimeFormatInfo info = (DateTimeFormatInfo)provider.getFormat(NumberUtil.typeOf(DateTimeFormatInfo.class));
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
     * The flag is set only after deepClone returns, because createCopy fills the copy through
     * setters that throw once readOnly is true. The source instance is left unchanged.
     */
    public static DateTimeFormatInfo asReadOnly(DateTimeFormatInfo info) {
        DateTimeFormatInfo copy = (DateTimeFormatInfo)info.deepClone();
        copy.readOnly = true;
        return copy;
    }

    @Override
    public Object deepClone() {
        // Calling getCalendar builds this instance's calendar if needed; the copy then holds that
        // same Calendar object, not one rebuilt from the copied calendarId.
        DateTimeFormatInfo copy = (DateTimeFormatInfo)this.createCopy();
        copy.setCalendar(this.getCalendar());
        // createCopy already builds the copy writable; this keeps the clone writable even when the
        // source is read only.
        copy.readOnly = false;
        return copy;
    }

    @Override
    public Object getFormat(TypeSpec typeSpec) {
        // Returns this instance only for a DateTimeFormatInfo request and null for any other type,
        // which fromProvider relies on.
        return !typeSpec.matches(NumberUtil.typeOf(DateTimeFormatInfo.class)) ? null : this;
    }

    /**
     * Months are 1-based, so month 3 reads index 2, which is "Mar" with the defaults. Month 13 is
     * accepted and returns the 13th entry, which is empty by default.
     */
    public String getAbbreviatedMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return this.monthNamesAbbreviated[month - 1];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Era names line up by position with getCalendar().getEras(), so the matching index picks the
     * name. Until setEraNames has run, the default "A.D." is returned.
     */
    public String getEraName(int era) {
        int[] eras = this.getCalendar().getEras();
        boolean eraFound = false;
        int index = 0;

        // Linear search for the era's position. With GregorianCalendar, getEras returns {1}, so
        // era 1 gives index 0.
        for(int i = 0; i < eras.length; ++i) {
            if (era == eras[i]) {
                eraFound = true;
                index = i;
                break;
            }
        }

        if (!eraFound) {
            throw new ArgumentOutOfRangeException("era", Integer.toString(era));
        } else if (this.eraNames == null) {
            return "A.D."; // same default as setEraNames
        } else {
            return this.eraNames[index];
        }
    }

    /**
     * Uses the same 1..13 range and index shift as getAbbreviatedMonthName.
     */
    public String getMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return this.monthNamesFull[month - 1];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Returns a copy, so editing the result leaves this instance unchanged; the Raw variant
     * returns the stored array itself.
     */
    public String[] getAbbreviatedDayNames() {
        return copyArray(this.getAbbreviatedDayNamesRaw());
    }

    /**
     * Goes through the Raw setter, which checks readOnly, null, a length of exactly 7 and null
     * elements before storing a copy.
     */
    public void setAbbreviatedDayNames(String[] names) {
        this.setAbbreviatedDayNamesRaw(names);
    }

    /**
     * Returns the stored array without copying; with the defaults this is the shared static table.
     */
    public String[] getAbbreviatedDayNamesRaw() {
        return this.abbreviatedDayNames;
    }

    void setAbbreviatedDayNamesRaw(String[] names) {
        this.validateDayNames(names);
        this.abbreviatedDayNames = copyArray(names);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(this.getAbbreviatedMonthNamesRaw());
    }

    /**
     * Requires exactly 13 entries, checked by validateMonthNames before a copy is stored.
     */
    public void setAbbreviatedMonthNames(String[] names) {
        this.setAbbreviatedMonthNamesRaw(names);
    }

    public String[] getAbbreviatedMonthNamesRaw() {
        return this.monthNamesAbbreviated;
    }

    void setAbbreviatedMonthNamesRaw(String[] names) {
        this.validateMonthNames(names);
        this.monthNamesAbbreviated = copyArray(names);
    }

    public String[] getDayNames() {
        return copyArray(this.getDayNamesRaw());
    }

    public void setDayNames(String[] names) {
        this.setDayNamesRaw(names);
    }

    public String[] getDayNamesRaw() {
        return this.dayNamesFull;
    }

    void setDayNamesRaw(String[] names) {
        this.validateDayNames(names);
        this.dayNamesFull = copyArray(names);
    }

    public String[] getMonthNames() {
        return copyArray(this.getMonthNamesRaw());
    }

    public void setMonthNames(String[] names) {
        this.setMonthNamesRaw(names);
    }

    public String[] getMonthNamesRaw() {
        return this.monthNamesFull;
    }

    void setMonthNamesRaw(String[] names) {
        this.validateMonthNames(names);
        this.monthNamesFull = copyArray(names);
    }

    public String[] getAbbreviatedMonthNamesGenitive() {
        return copyArray(this.abbreviatedMonthNamesGenitive);
    }

    /**
     * Validated like the other month tables, but the passed array itself is stored rather than a
     * copy, so the caller's later edits to it show here.
     */
    public void setAbbreviatedMonthNamesGenitive(String[] names) {
        this.validateMonthNames(names);
        this.abbreviatedMonthNamesGenitive = names;
    }

    public String[] getMonthNamesGenitive() {
        return copyArray(this.monthNamesGenitive);
    }

    public void setMonthNamesGenitive(String[] names) {
        this.validateMonthNames(names);
        this.monthNamesGenitive = names;
    }

    public String[] getTwoLetterDayNames() {
        return copyArray(this.twoLetterDayNames);
    }

    /**
     * Accepts the same 7-element arrays as setDayNames and, like the genitive setters, stores the
     * array itself.
     */
    public void setTwoLetterDayNames(String[] names) {
        this.validateDayNames(names);
        this.twoLetterDayNames = names;
    }

    public String getAmDesignator() {
        return this.amDesignator;
    }

    /**
     * The readOnly check runs first, so a read-only instance throws InvalidOperationException even
     * for null. The other string setters below that check readOnly keep the same order.
     */
    public void setAmDesignator(String amDesignator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (amDesignator == null) {
            throw new ArgumentNullException();
        } else {
            this.amDesignator = amDesignator;
        }
    }

    public String getPmDesignator() {
        return this.pmDesignator;
    }

    public void setPmDesignator(String pmDesignator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (pmDesignator == null) {
            throw new ArgumentNullException();
        } else {
            this.pmDesignator = pmDesignator;
        }
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String dateSeparator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (dateSeparator == null) {
            throw new ArgumentNullException();
        } else {
            this.dateSeparator = dateSeparator;
        }
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String timeSeparator) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (timeSeparator == null) {
            throw new ArgumentNullException();
        } else {
            this.timeSeparator = timeSeparator;
        }
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String longDatePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (longDatePattern == null) {
            throw new ArgumentNullException();
        } else {
            this.longDatePattern = longDatePattern;
        }
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String shortDatePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (shortDatePattern == null) {
            throw new ArgumentNullException();
        } else {
            this.shortDatePattern = shortDatePattern;
        }
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String shortTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (shortTimePattern == null) {
            throw new ArgumentNullException();
        } else {
            this.shortTimePattern = shortTimePattern;
        }
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String longTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (longTimePattern == null) {
            throw new ArgumentNullException();
        } else {
            this.longTimePattern = longTimePattern;
        }
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String monthDayPattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (monthDayPattern == null) {
            throw new ArgumentNullException();
        } else {
            this.monthDayPattern = monthDayPattern;
        }
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String yearMonthPattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (yearMonthPattern == null) {
            throw new ArgumentNullException();
        } else {
            this.yearMonthPattern = yearMonthPattern;
        }
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String fullDateTimePattern) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (fullDateTimePattern == null) {
            throw new ArgumentNullException();
        } else {
            this.fullDateTimePattern = fullDateTimePattern;
        }
    }

    public static DateTimeFormatInfo getCurrentInfo() {
        return CultureInfo.getCurrent().getDateTimeFormat();
    }

    /**
     * initializePatternTables writes fields directly, which is why it can run after asReadOnly has
     * set the flag; a setter would throw at that point.
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        if (invariantInstance == null) {
            invariantInstance = asReadOnly(new DateTimeFormatInfo());
            invariantInstance.initializePatternTables();
        }

        return invariantInstance;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    /**
     * Accepts 0 to 6, the index range of the day name tables; the default is 0.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (firstDayOfWeek >= 0 && firstDayOfWeek <= 6) {
            this.firstDayOfWeek = firstDayOfWeek;
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Does not check readOnly, so it also fills the cached field on read-only instances.
     */
    public Calendar getCalendar() {
        // created lazily from the calendar id
        if (this.calendar == null) {
            this.calendar = CultureDataTables.getConverter(this.calendarId);
        }

        return this.calendar;
    }

    public void setCalendar(Calendar calendar) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (calendar == null) {
            throw new ArgumentNullException();
        } else {
            this.calendar = calendar;
        }
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Only the readOnly check is applied; the rule value gets no range check.
     */
    public void setCalendarWeekRule(int calendarWeekRule) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else {
            this.calendarWeekRule = calendarWeekRule;
        }
    }

    /**
     * Unlike the pattern setters above, this setter and the two sortable-pattern setters below
     * skip both the readOnly and the null check.
     */
    public void setRfc1123Pattern(String rfc1123Pattern) {
        this.rfc1123Pattern = rfc1123Pattern;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * Fixed string that is not stored in a field, so it is never copied, compared or hashed.
     */
    public String getRoundTripPattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String sortableDateTimePattern) {
        this.sortableDateTimePattern = sortableDateTimePattern;
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setUniversalSortablePattern(String universalSortablePattern) {
        this.universalSortablePattern = universalSortablePattern;
    }

    public String getUniversalSortablePattern() {
        return this.universalSortablePattern;
    }

    public String[] getMonthGenitiveNames() {
        return this.monthGenitiveNames != null ? copyArray(this.monthGenitiveNames) : null;
    }

    /**
     * Stores the array as given; createCopy passes in a copy obtained from the getter.
     */
    public void setMonthGenitiveNames(String[] monthGenitiveNames) {
        this.monthGenitiveNames = monthGenitiveNames;
    }

    public void setFormatPatterns(HashMap<Character, String[]> formatPatterns) {
        this.formatPatterns = formatPatterns;
    }

    /**
     * Days are 0-based, unlike months, so day 0 reads the first entry, "Sunday" with the defaults.
     * Values outside 0..6 throw.
     */
    public String getDayName(int day) {
        int index = day;
        if (index >= 0 && index <= 6) {
            return this.dayNamesFull[index];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    public String getAbbreviatedDayName(int day) {
        int index = day;
        if (index >= 0 && index <= 6) {
            return this.abbreviatedDayNames[index];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Fills the alternative pattern lists. getInvariantInfo calls it on an instance that is
     * already read only, which works because these direct writes bypass the setter checks.
     */
    private void initializePatternTables() {
        this.shortDatePatterns = new String[]{"MM/dd/yyyy"};
        this.longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        this.longTimePatterns = new String[]{"HH:mm:ss"};
        this.shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        this.monthDayPatterns = new String[]{"MMMM dd"};
        this.yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    /**
     * Checks run in a fixed order: readOnly, null array, a length of exactly 7, then null
     * elements, and the first failure throws. A non-negative index from ArrayHelper.indexOfNull is
     * passed into the exception message.
     */
    private void validateDayNames(String[] names) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (names == null) {
            throw new ArgumentNullException();
        } else if (names.length != 7) {
            throw new ArgumentException("An array with exactly 7 elements is required");
        } else {
            int index = ArrayHelper.indexOfNull(names, null, 0, names.length);
            if (index >= 0) {
                throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{Integer.valueOf(index)}));
            }
        }
    }

    /**
     * Same checks as validateDayNames, but with 13 as the required length to match the 13-entry
     * month tables.
     */
    private void validateMonthNames(String[] names) {
        if (this.isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        } else if (names == null) {
            throw new ArgumentNullException();
        } else if (names.length != 13) {
            throw new ArgumentException("An array with exactly 13 elements is required");
        } else {
            int index = ArrayHelper.indexOfNull(names, null, 0, names.length);
            if (index >= 0) {
                throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{Integer.valueOf(index)}));
            }
        }
    }

    /**
     * Builds a writable instance so every setter below passes the readOnly check. Arrays come from
     * the copying getters, so the clone owns its own arrays even where a setter stores its
     * argument directly.
     */
    protected Object createCopy() {
        DateTimeFormatInfo copy;
        copy = new DateTimeFormatInfo(false);
        copy.setCalendarWeekRule(this.getCalendarWeekRule());
        copy.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // The null guards matter here. setEraNames turns null into {"A.D."}, so copying a null
        // would give the clone a value the source lacks, and equals would then fail on eraNames.
        // The same holds for alternateEraNames and {"AD"}.
        if (this.eraNames != null) {
            copy.setEraNames(this.eraNames);
        }

        if (this.alternateEraNames != null) {
            copy.setAlternateEraNames(this.alternateEraNames);
        }

        copy.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        copy.setAbbreviatedMonthNamesGenitive(this.getAbbreviatedMonthNamesGenitive());
        copy.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
        copy.setDayNames(this.getDayNames());
        copy.setMonthNamesGenitive(this.getMonthNamesGenitive());
        copy.setMonthNames(this.getMonthNames());
        copy.setTwoLetterDayNames(this.getTwoLetterDayNames());
        copy.setAmDesignator(this.getAmDesignator());
        copy.setPmDesignator(this.getPmDesignator());
        copy.setDateSeparator(this.getDateSeparator());
        copy.setTimeSeparator(this.getTimeSeparator());
        copy.setFullDateTimePattern(this.getFullDateTimePattern());
        copy.setLongDatePattern(this.getLongDatePattern());
        copy.setLongTimePattern(this.getLongTimePattern());
        copy.setShortDatePattern(this.getShortDatePattern());
        copy.setShortTimePattern(this.getShortTimePattern());
        copy.setRfc1123Pattern(this.getRfc1123Pattern());
        copy.setUniversalSortablePattern(this.getUniversalSortablePattern());
        copy.setSortableDateTimePattern(this.getSortableDateTimePattern());
        copy.setMonthDayPattern(this.getMonthDayPattern());
        copy.setYearMonthPattern(this.getYearMonthPattern());
        copy.setMonthGenitiveNames(this.getMonthGenitiveNames());
        if (this.formatPatterns != null) {
            copy.setFormatPatterns(new HashMap<Character, String[]>(this.formatPatterns));
        }

        // Only the id is copied; deepClone then assigns the source's Calendar object.
        copy.setCalendarId(this.getCalendarId());
        return copy;
    }

    public int getCalendarId() {
        return this.calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * A null or empty array stores the default {"A.D."}, which getEraName also returns while
     * eraNames is null; any other array is stored as a copy. No readOnly check is made.
     */
    public void setEraNames(String[] names) {
        if (names != null && names.length > 0) {
            this.eraNames = copyArray(names);
        } else {
            this.eraNames = new String[]{"A.D."};
        }

    }

    /**
     * A null or empty array stores {"AD"}; any other array is stored as a copy, again with no
     * readOnly check.
     */
    public void setAlternateEraNames(String[] names) {
        if (names != null && names.length > 0) {
            this.alternateEraNames = copyArray(names);
        } else {
            this.alternateEraNames = new String[]{"AD"};
        }

    }

    /**
     * Null gives null, and a zero-length array is returned as is because it holds nothing to
     * change. Otherwise the result is a shallow copy of the same length: 7 names give a new 7-slot
     * array pointing at the same strings.
     */
    private String[] copyArray(String[] names) {
        if (names == null) {
            return null;
        } else {
            int length = names.length;
            if (length == 0) {
                return names;
            } else {
                String[] result = new String[length];
                System.arraycopy(names, 0, result, 0, length);
                return result;
            }
        }
    }

    /**
     * Ignores readOnly and the calendar object, as hashCode does.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo other = (DateTimeFormatInfo)obj;
            // Arrays.equals treats two nulls as equal and otherwise compares element by element;
            // strings are compared with StringHelper.equalsOrdinal. The array getters used here
            // each make a copy before comparing.
            return this.getCalendarId() == other.getCalendarId() && this.getCalendarWeekRule() == other.getCalendarWeekRule() && this.getFirstDayOfWeek() == other.getFirstDayOfWeek() && Arrays.equals(this.eraNames, other.eraNames) && Arrays.equals(this.alternateEraNames, other.alternateEraNames) && Arrays.equals(this.getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) && Arrays.equals(this.getAbbreviatedMonthNamesGenitive(), other.getAbbreviatedMonthNamesGenitive()) && Arrays.equals(this.getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) && Arrays.equals(this.getDayNames(), other.getDayNames()) && Arrays.equals(this.getMonthNamesGenitive(), other.getMonthNamesGenitive()) && Arrays.equals(this.getMonthNames(), other.getMonthNames()) && Arrays.equals(this.getTwoLetterDayNames(), other.getTwoLetterDayNames()) && StringHelper.equalsOrdinal(this.getAmDesignator(), other.getAmDesignator()) && StringHelper.equalsOrdinal(this.getPmDesignator(), other.getPmDesignator()) && StringHelper.equalsOrdinal(this.getDateSeparator(), other.getDateSeparator()) && StringHelper.equalsOrdinal(this.getTimeSeparator(), other.getTimeSeparator()) && StringHelper.equalsOrdinal(this.getFullDateTimePattern(), other.getFullDateTimePattern()) && StringHelper.equalsOrdinal(this.getLongDatePattern(), other.getLongDatePattern()) && StringHelper.equalsOrdinal(this.getLongTimePattern(), other.getLongTimePattern()) && StringHelper.equalsOrdinal(this.getShortDatePattern(), other.getShortDatePattern()) && StringHelper.equalsOrdinal(this.getShortTimePattern(), other.getShortTimePattern()) && StringHelper.equalsOrdinal(this.getRfc1123Pattern(), other.getRfc1123Pattern()) && StringHelper.equalsOrdinal(this.getUniversalSortablePattern(), other.getUniversalSortablePattern()) && StringHelper.equalsOrdinal(this.getSortableDateTimePattern(), other.getSortableDateTimePattern()) && StringHelper.equalsOrdinal(this.getMonthDayPattern(), other.getMonthDayPattern()) && StringHelper.equalsOrdinal(this.getYearMonthPattern(), other.getYearMonthPattern()) && Arrays.equals(this.getMonthGenitiveNames(), other.getMonthGenitiveNames());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds each field in as 31 * result + h, with null as 0 and booleans as 1 or 0. Starting
        // from 0, amDesignator "AM" gives 65 * 31 + 77 = 2092, then pmDesignator's hash is added
        // to 31 * 2092, and so on for each field.
        int result = 0;
        result = 31 * result + (this.amDesignator != null ? this.amDesignator.hashCode() : 0);
        result = 31 * result + (this.pmDesignator != null ? this.pmDesignator.hashCode() : 0);
        result = 31 * result + (this.dateSeparator != null ? this.dateSeparator.hashCode() : 0);
        result = 31 * result + (this.timeSeparator != null ? this.timeSeparator.hashCode() : 0);
        result = 31 * result + (this.shortDatePattern != null ? this.shortDatePattern.hashCode() : 0);
        result = 31 * result + (this.longDatePattern != null ? this.longDatePattern.hashCode() : 0);
        result = 31 * result + (this.shortTimePattern != null ? this.shortTimePattern.hashCode() : 0);
        result = 31 * result + (this.longTimePattern != null ? this.longTimePattern.hashCode() : 0);
        result = 31 * result + (this.monthDayPattern != null ? this.monthDayPattern.hashCode() : 0);
        result = 31 * result + (this.yearMonthPattern != null ? this.yearMonthPattern.hashCode() : 0);
        result = 31 * result + (this.fullDateTimePattern != null ? this.fullDateTimePattern.hashCode() : 0);
        result = 31 * result + (this.rfc1123Pattern != null ? this.rfc1123Pattern.hashCode() : 0);
        result = 31 * result + (this.sortableDateTimePattern != null ? this.sortableDateTimePattern.hashCode() : 0);
        result = 31 * result + (this.universalSortablePattern != null ? this.universalSortablePattern.hashCode() : 0);
        result = 31 * result + this.firstDayOfWeek;
        result = 31 * result + this.calendarWeekRule;
        result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        result = 31 * result + (this.dayNamesFull != null ? Arrays.hashCode(this.dayNamesFull) : 0);
        result = 31 * result + (this.monthNamesFull != null ? Arrays.hashCode(this.monthNamesFull) : 0);
        result = 31 * result + (this.monthNamesAbbreviated != null ? Arrays.hashCode(this.monthNamesAbbreviated) : 0);
        result = 31 * result + (this.twoLetterDayNames != null ? Arrays.hashCode(this.twoLetterDayNames) : 0);
        result = 31 * result + this.eraIndex;
        result = 31 * result + (this.useUserOverride ? 1 : 0);
        result = 31 * result + (this.hasOverrides ? 1 : 0);
        result = 31 * result + this.calendarId;
        result = 31 * result + (this.frozen ? 1 : 0);
        result = 31 * result + (this.calendarName != null ? this.calendarName.hashCode() : 0);
        result = 31 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        result = 31 * result + (this.alternateEraNames != null ? Arrays.hashCode(this.alternateEraNames) : 0);
        result = 31 * result + (this.ordinalNames != null ? Arrays.hashCode(this.ordinalNames) : 0);
        result = 31 * result + (this.weekdayAliases != null ? Arrays.hashCode(this.weekdayAliases) : 0);
        result = 31 * result + (this.calendarEraIds != null ? Arrays.hashCode(this.calendarEraIds) : 0);
        result = 31 * result + (this.monthNameAliases != null ? Arrays.hashCode(this.monthNameAliases) : 0);
        result = 31 * result + (this.monthNamesGenitive != null ? Arrays.hashCode(this.monthNamesGenitive) : 0);
        result = 31 * result + (this.abbreviatedMonthNamesGenitive != null ? Arrays.hashCode(this.abbreviatedMonthNamesGenitive) : 0);
        result = 31 * result + (this.dayNameAliases != null ? Arrays.hashCode(this.dayNameAliases) : 0);
        result = 31 * result + (this.inputFormatHint != null ? this.inputFormatHint.hashCode() : 0);
        result = 31 * result + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
        return result;
    }
}
