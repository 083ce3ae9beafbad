/*
 * Holds the strings and settings used to write and read dates: AM/PM designators, separators,
 * named patterns, day, month and era names, first day of week, week rule and a calendar that is
 * looked up lazily. Every instance starts with invariant English defaults that point at shared
 * static tables, and its readOnly flag is fixed in the constructor. Many setters throw
 * EnumerationChangedException when that flag is set. Day and month name arrays are checked by
 * validateDayNames or validateMonthNames, and most are copied by copyArray on the way in and out.
 * createCopy and clone build writable copies through the public setters. getInstance and getFormat
 * let an IFormatProvider hand out an instance, falling back to getInvariantInfo.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.z.private_.array.ICalendar;
import com.belvovio.metadata.internal.c.a.z.private_.array.IFormatProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.types.TypeDefaults;

import java.util.Arrays;
import java.util.HashMap;

public final class DateTimeFormatInfo implements ICalendar, IFormatProvider, Cloneable {

    /**
     * Set only by the constructor and cleared by clone; the guarded setters and the name
     * validators consult it.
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
    private String universalSortableDateTimePattern;
    private int firstDayOfWeek;
    /**
     * Null until getCalendar resolves it or setCalendar assigns it.
     */
    private CalendarBase calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    private String[] fallbackDayNames;
    private String[] fallbackMonthNames;
    private String[] shortMonthNames;
    private String[] shortMonthGenitiveNames;
    private String[] yearNames;
    private String[] yearGenitiveNames;
    private String[] shortestDayNames;
    private int numberFormatFlags;
    private boolean useUserOverride;
    private boolean ignoreCase;
    private int cultureFlags;
    /**
     * getCalendar falls back to the current culture's name while this is null.
     */
    private String calendarKey;
    private boolean useGenitive;
    private String eraPattern;
    private String twoLetterName;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] leapMonthNames;
    private String[] leapMonthGenitiveNames;
    private int[] groupSizes;
    private String[] secondaryDayNames;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] secondaryMonthNames;
    private String listSeparator;
    /**
     * Index 0 is Sunday, matching the 0..6 range that getDayName and getAbbreviatedDayName accept.
     */
    private static final String[] invariantAbbreviatedDayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] invariantDayNames = new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Thirteen entries with an empty last one, so the table passes the 13-element check in
     * validateMonthNames.
     */
    private static final String[] invariantAbbreviatedMonthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static final String[] invariantMonthNames = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    /**
     * Not final, and every default instance holds this same array object; getShortestDayNames
     * hands out copies of it.
     */
    static String[] invariantShortestDayNames = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    private static final char[] formatSpecifierChars = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    /**
     * Copied into a new HashMap by createCopy, so later puts on one instance do not reach the
     * other, but the String[] values stay shared.
     */
    HashMap<Character, String[]> formatCache;
    String[] additionalDatePatterns;

    /**
     * Builds a writable instance; the package-private constructor lets callers in this package
     * choose read-only.
     */
    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Fills a new writable instance through the public setters, so every value passes the same
     * checks an outside caller would face, and the read-only guards do not fire on the copy. Era
     * names are passed on only when set, because setEraNames would replace null with the "A.D."
     * default. The calendar is not copied here; clone adds it.
     */
    protected Object createCopy() {
        DateTimeFormatInfo dtfi = new DateTimeFormatInfo(false);
        dtfi.setCalendarWeekRule(this.getCalendarWeekRule());
        dtfi.setFirstDayOfWeek(this.getFirstDayOfWeek());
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
        dtfi.setAdditionalDateTimePatterns(this.getAdditionalDateTimePatterns());
        if (this.formatCache != null) {
            dtfi.setFormatCache(new HashMap<Character, String[]>(this.formatCache));
        }

        dtfi.setCultureFlags(this.getCultureFlags());
        return dtfi;
    }

    @Override
    public Object clone() {
        // getCalendar may resolve the source's calendar lazily before the copy receives it.
        DateTimeFormatInfo z = (DateTimeFormatInfo)this.createCopy();
        z.setCalendar(this.getCalendar());
        // Makes the copy writable whatever the source's readOnly flag was.
        z.readOnly = false;
        return z;
    }

    /**
     * Asks the provider for a DateTimeFormatInfo; a null provider or a null answer falls back to
     * getInvariantInfo.
     */
    public static DateTimeFormatInfo getInstance(IFormatProvider formatProvider) {
        if (formatProvider != null) {
            DateTimeFormatInfo dateTimeFormatInfo = (DateTimeFormatInfo)formatProvider.getFormat(TypeDefaults.typeOf(DateTimeFormatInfo.class));
            if (dateTimeFormatInfo != null) {
                return dateTimeFormatInfo;
            }
        }

        return getInvariantInfo();
    }

    @Override
    public Object getFormat(ServiceProvider argType) {
        // Answers with this instance only when argType reports support for DateTimeFormatInfo, and
        // with null otherwise.
        return !argType.isSupported(TypeDefaults.typeOf(DateTimeFormatInfo.class)) ? null : this;
    }

    /**
     * The name arrays point straight at the shared static tables without copying; the name setters
     * that go through copyArray later replace them with private copies.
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
        this.shortestDayNames = invariantShortestDayNames;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getMonthName(int month) {
        // Takes a 1-based month from 1 to 13; month 1 reads index 0 ("January" by default), and
        // month 13 reads the empty 13th entry.
        if (month >= 1 && month <= 13) {
            return this.monthNames[month - 1];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    public String getEraName(int era) {
        // Finds the era's position in the calendar's era list and uses that same position to index
        // eraNames; for example, GregorianCalendar returns {1}, so era 1 reads eraNames[0].
        int[] eras = this.getCalendar().getEras();

        int i;
        boolean valid;
        // break leaves i at the matching position, which is then used as the name index.
        for(valid = false, i = 0; i < eras.length; ++i) {
            if (era == eras[i]) {
                valid = true;
                break;
            }
        }

        if (!valid) {
            throw new ArgumentOutOfRangeException("era", Integer.toString(era));
        } else {
            // If eraNames is shorter than the calendar's era list, this access fails. Until
            // setEraNames has run, the default "A.D." is returned.
            if (this.eraNames == null) {
                return "A.D.";
            }
            return this.eraNames[i];
        }
    }

    public String getAbbreviatedMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return this.abbreviatedMonthNames[month - 1];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Returns a copy; getAbbreviatedDayNamesInternal returns the live array, so its callers must
     * not change it.
     */
    public String[] getAbbreviatedDayNames() {
        return this.copyArray(this.getAbbreviatedDayNamesInternal());
    }

    public void setAbbreviatedDayNames(String[] value) {
        this.setAbbreviatedDayNamesInternal(value);
    }

    public String[] getAbbreviatedDayNamesInternal() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs before the store, so a rejected array leaves the old names in place; the
     * stored copy keeps the caller's later edits out.
     */
    void setAbbreviatedDayNamesInternal(String[] value) {
        this.validateDayNames(value);
        this.abbreviatedDayNames = this.copyArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return this.copyArray(this.getAbbreviatedMonthNamesInternal());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        this.setAbbreviatedMonthNamesInternal(value);
    }

    public void setDayNames(String[] value) {
        this.setDayNamesInternal(value);
    }

    public String[] getAbbreviatedMonthNamesInternal() {
        return this.abbreviatedMonthNames;
    }

    void setAbbreviatedMonthNamesInternal(String[] value) {
        this.validateMonthNames(value);
        this.abbreviatedMonthNames = this.copyArray(value);
    }

    void setDayNamesInternal(String[] value) {
        this.validateDayNames(value);
        this.dayNames = this.copyArray(value);
    }

    public String[] getDayNames() {
        return this.copyArray(this.getDayNamesInternal());
    }

    public void setMonthNames(String[] value) {
        this.setMonthNamesInternal(value);
    }

    public String[] getDayNamesInternal() {
        return this.dayNames;
    }

    void setMonthNamesInternal(String[] value) {
        this.validateMonthNames(value);
        this.monthNames = this.copyArray(value);
    }

    public String[] getMonthNames() {
        return this.copyArray(this.getMonthNamesInternal());
    }

    /**
     * Validated like the month names, but stored as the same array object; the getter still
     * returns a copy.
     */
    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        this.abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthNamesInternal() {
        return this.monthNames;
    }

    public void setMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        this.monthGenitiveNames = value;
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return this.copyArray(this.abbreviatedMonthGenitiveNames);
    }

    /**
     * Stored without copying after the 7-element check.
     */
    public void setShortestDayNames(String[] value) {
        this.validateDayNames(value);
        this.shortestDayNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return this.copyArray(this.monthGenitiveNames);
    }

    /**
     * No read-only check or copy, and null is accepted; getAdditionalDateTimePatterns then returns
     * null.
     */
    public void setAdditionalDateTimePatterns(String[] value) {
        this.additionalDatePatterns = value;
    }

    public String[] getShortestDayNames() {
        return this.copyArray(this.shortestDayNames);
    }

    public void setSortableDateTimePattern(String value) {
        this.sortableDateTimePattern = value;
    }

    /**
     * A null or empty array becomes the single default "A.D."; a non-empty one is copied. There is
     * no read-only check.
     */
    public void setEraNames(String[] value) {
        if (value != null && value.length > 0) {
            this.eraNames = this.copyArray(value);
        } else {
            this.eraNames = new String[]{"A.D."};
        }

    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    public void setUniversalSortableDateTimePattern(String value) {
        this.universalSortableDateTimePattern = value;
    }

    /**
     * Same rule as setEraNames, with "AD" as the single default.
     */
    public void setAbbreviatedEraNames(String[] value) {
        if (value != null && value.length > 0) {
            this.abbreviatedEraNames = this.copyArray(value);
        } else {
            this.abbreviatedEraNames = new String[]{"AD"};
        }

    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    void setCalendarKey(String key) {
        String keyValue = key;
    }

    /**
     * null passes through, and a zero-length array is returned as is because it has no elements to
     * change. Otherwise this makes a shallow copy whose String elements are shared, which is
     * enough because strings cannot change.
     */
    private String[] copyArray(String[] array) {
        if (array == null) {
            return null;
        } else {
            int alen = array.length;
            if (alen == 0) {
                return array;
            } else {
                String[] copy = new String[alen];
                System.arraycopy(array, 0, copy, 0, alen);
                return copy;
            }
        }
    }

    /**
     * Checks run in order: read-only, null array, exactly 7 entries, then the first null element.
     * For example, {"Sun", null, ...} fails with "Element at index 1 is null".
     */
    private void validateDayNames(String[] dayNames) {
        if (this.readOnly) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (dayNames == null) {
            throw new ArgumentNullException();
        } else if (dayNames.length != 7) {
            throw new ArgumentException("An array with exactly 7 elements is required");
        } else {
            int nullIndex = ArrayWrapper.indexOf(dayNames, (Object)null, 0, dayNames.length);
            if (nullIndex >= 0) {
                throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
            }
        }
    }

    /**
     * Same order as validateDayNames but requires 13 entries, so a 12-name month list is rejected.
     */
    private void validateMonthNames(String[] monthNames) {
        if (this.readOnly) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (monthNames == null) {
            throw new ArgumentNullException();
        } else if (monthNames.length != 13) {
            throw new ArgumentException("An array with exactly 13 elements is required");
        } else {
            int nullIndex = ArrayWrapper.indexOf(monthNames, (Object)null, 0, monthNames.length);
            if (nullIndex >= 0) {
                throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{nullIndex}));
            }
        }
    }

    public void setRfc1123Pattern(String value) {
        this.rfc1123Pattern = value;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    /**
     * Like the other guarded string setters, this checks read-only before null; an empty string is
     * accepted.
     */
    public void setAMDesignator(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.amDesignator = value;
        }
    }

    /**
     * A constant, not a field, so no setter changes it and createCopy does not carry it.
     */
    public String getRoundtripPattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setPMDesignator(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.pmDesignator = value;
        }
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setDateSeparator(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.dateSeparator = value;
        }
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    public void setTimeSeparator(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.timeSeparator = value;
        }
    }

    public String[] getAdditionalDateTimePatterns() {
        // Callers get a copy, or null when no additional patterns were set.
        return this.additionalDatePatterns != null ? this.copyArray(this.additionalDatePatterns) : null;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public String getDayName(int dayOfWeek) {
        // Index 0 is always the first entry (Sunday in the defaults); firstDayOfWeek does not
        // shift the lookup.
        if (dayOfWeek >= 0 && dayOfWeek <= 6) {
            return this.dayNames[dayOfWeek];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    public String getAbbreviatedDayName(int dayOfWeek) {
        if (dayOfWeek >= 0 && dayOfWeek <= 6) {
            return this.abbreviatedDayNames[dayOfWeek];
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    public void setLongDatePattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.longDatePattern = value;
        }
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.shortDatePattern = value;
        }
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setFormatCache(HashMap<Character, String[]> formatCache) {
        this.formatCache = formatCache;
    }

    public void setShortTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.shortTimePattern = value;
        }
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.longTimePattern = value;
        }
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.monthDayPattern = value;
        }
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.yearMonthPattern = value;
        }
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.fullDateTimePattern = value;
        }
    }

    public static DateTimeFormatInfo getInvariantInfo() {
        // Returns whatever the current culture's getNumberFormat gives, so the result follows
        // CultureInfo2's current culture.
        return CultureInfo2.getCurrentCulture().getNumberFormat();
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value >= 0 && value <= 6) {
            this.firstDayOfWeek = value;
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Any int is accepted; only the read-only flag is checked.
     */
    public void setCalendarWeekRule(int value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else {
            this.calendarWeekRule = value;
        }
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * Resolved once and cached: a null key falls back to the current culture's name, and that
     * culture's calendar is stored. Because this writes the field directly, it also fills the
     * calendar on a read-only instance, and later culture changes do not affect it.
     */
    public CalendarBase getCalendar() {
        if (this.calendar == null) {
            String calKey = this.getCalendarKey();
            if (calKey == null) {
                calKey = CultureInfo2.getCurrentCulture().getCultureName();
            }

            this.calendar = CultureInfo2.getCultureByName(calKey).getCalendar();
        }

        return this.calendar;
    }

    public void setCalendar(CalendarBase value) {
        if (this.isReadOnly()) {
            throw new EnumerationChangedException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            this.calendar = value;
        }
    }

    public int getCultureFlags() {
        return this.cultureFlags;
    }

    /**
     * No read-only check, unlike most setters.
     */
    public void setCultureFlags(int cultureFlags) {
        this.cultureFlags = cultureFlags;
    }

    String getCalendarKey() {
        return this.calendarKey;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof  DateTimeFormatInfo) {
            DateTimeFormatInfo z = (DateTimeFormatInfo)obj;

            // Name arrays are compared by content through the copying getters. readOnly, calendar
            // and formatCache are not compared, so two equal instances can hold different
            // calendars.
            return this.getCultureFlags() == z.getCultureFlags()
                    && this.getCalendarWeekRule() == z.getCalendarWeekRule()
                    && this.getFirstDayOfWeek() == z.getFirstDayOfWeek()
                    && (Arrays.equals(this.eraNames, z.eraNames))
                    && (Arrays.equals(this.abbreviatedEraNames, z.abbreviatedEraNames))
                    && (Arrays.equals(this.getAbbreviatedDayNames(), z.getAbbreviatedDayNames()))
                    && (Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), z.getAbbreviatedMonthGenitiveNames()))
                    && (Arrays.equals(this.getAbbreviatedMonthNames(), z.getAbbreviatedMonthNames()))
                    && (Arrays.equals(this.getDayNames(), z.getDayNames()))
                    && (Arrays.equals(this.getMonthGenitiveNames(), z.getMonthGenitiveNames()))
                    && (Arrays.equals(this.getMonthNames(), z.getMonthNames()))
                    && (Arrays.equals(this.getShortestDayNames(), z.getShortestDayNames()))
                    && StringHelper.equals(this.getAMDesignator(), z.getAMDesignator())
                    && StringHelper.equals(this.getPMDesignator(), z.getPMDesignator())
                    && StringHelper.equals(this.getDateSeparator(), z.getDateSeparator())
                    && StringHelper.equals(this.getTimeSeparator(), z.getTimeSeparator())
                    && StringHelper.equals(this.getFullDateTimePattern(), z.getFullDateTimePattern())
                    && StringHelper.equals(this.getLongDatePattern(), z.getLongDatePattern())
                    && StringHelper.equals(this.getLongTimePattern(), z.getLongTimePattern())
                    && StringHelper.equals(this.getShortDatePattern(), z.getShortDatePattern())
                    && StringHelper.equals(this.getShortTimePattern(), z.getShortTimePattern())
                    && StringHelper.equals(this.getRfc1123Pattern(), z.getRfc1123Pattern())
                    && StringHelper.equals(this.getUniversalSortableDateTimePattern(), z.getUniversalSortableDateTimePattern())
                    && StringHelper.equals(this.getSortableDateTimePattern(), z.getSortableDateTimePattern())
                    && StringHelper.equals(this.getMonthDayPattern(), z.getMonthDayPattern())
                    && StringHelper.equals(this.getYearMonthPattern(), z.getYearMonthPattern())
                    && Arrays.equals(this.getAdditionalDateTimePatterns(), z.getAdditionalDateTimePatterns());
        } else {
            return false;
        }
    }

    /**
     * Folds each field with the usual 31 multiplier and adds 0 for null fields. readOnly, calendar
     * and formatCache are left out, so a read-only copy hashes like its source and the hash stays
     * the same after the calendar is loaded.
     */
    @Override
    public int hashCode() {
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
        result = 31 * result + (this.universalSortableDateTimePattern != null ? this.universalSortableDateTimePattern.hashCode() : 0);
        // int fields are folded in directly and booleans as 1 or 0.
        result = 31 * result + this.firstDayOfWeek;
        result = 31 * result + this.calendarWeekRule;
        result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        result = 31 * result + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
        result = 31 * result + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
        result = 31 * result + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
        result = 31 * result + (this.fallbackDayNames != null ? Arrays.hashCode(this.fallbackDayNames) : 0);
        result = 31 * result + (this.fallbackMonthNames != null ? Arrays.hashCode(this.fallbackMonthNames) : 0);
        result = 31 * result + (this.shortMonthNames != null ? Arrays.hashCode(this.shortMonthNames) : 0);
        result = 31 * result + (this.shortMonthGenitiveNames != null ? Arrays.hashCode(this.shortMonthGenitiveNames) : 0);
        result = 31 * result + (this.yearNames != null ? Arrays.hashCode(this.yearNames) : 0);
        result = 31 * result + (this.yearGenitiveNames != null ? Arrays.hashCode(this.yearGenitiveNames) : 0);
        result = 31 * result + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0);
        result = 31 * result + this.numberFormatFlags;
        result = 31 * result + (this.useUserOverride ? 1 : 0);
        result = 31 * result + (this.ignoreCase ? 1 : 0);
        result = 31 * result + this.cultureFlags;
        result = 31 * result + (this.useGenitive ? 1 : 0);
        result = 31 * result + (this.eraPattern != null ? this.eraPattern.hashCode() : 0);
        result = 31 * result + (this.twoLetterName != null ? this.twoLetterName.hashCode() : 0);
        result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        result = 31 * result + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
        result = 31 * result + (this.leapMonthNames != null ? Arrays.hashCode(this.leapMonthNames) : 0);
        result = 31 * result + (this.leapMonthGenitiveNames != null ? Arrays.hashCode(this.leapMonthGenitiveNames) : 0);
        result = 31 * result + (this.groupSizes != null ? Arrays.hashCode(this.groupSizes) : 0);
        result = 31 * result + (this.secondaryDayNames != null ? Arrays.hashCode(this.secondaryDayNames) : 0);
        result = 31 * result + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
        result = 31 * result + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0);
        result = 31 * result + (this.secondaryMonthNames != null ? Arrays.hashCode(this.secondaryMonthNames) : 0);
        result = 31 * result + (this.listSeparator != null ? this.listSeparator.hashCode() : 0);
        result = 31 * result + (this.additionalDatePatterns != null ? Arrays.hashCode(this.additionalDatePatterns) : 0);
        return result;
    }
}
