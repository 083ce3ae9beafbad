/*
 * Holds one culture's date and time formatting data: separators, standard patterns, day, month and
 * era names, AM/PM designators, first day of week, week rule and a calendar. Most setters refuse
 * changes once the instance is read-only and reject null, and the day and month name setters also
 * check the array length and that no element is null. copy() rebuilds an instance through those
 * setters, deepClone() adds the calendar, and asReadOnly() clones and then locks the clone.
 * getInstance asks a CultureInfo2 for its format object and falls back to the current culture's;
 * getInvariantInfo lazily builds one shared read-only instance.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.cultureData.CultureDataLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ArrayUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CultureInfo2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemType;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Doubles as its own CultureInfo2: getFormat hands back this instance when asked for this type, so
 * it can be passed wherever a format provider is expected.
 */
@com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror
public final class DateTimeFormatInfo implements DeepCloneable, CultureInfo2, Cloneable {
    /**
     * The default name arrays are shared by every instance built with the package constructor, and
     * fields are replaced rather than written into.
     */
    private static final String[] defaultAbbreviatedDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] defaultDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month arrays hold 13 entries and the 13th default is empty; validateMonthNames demands
     * exactly 13.
     */
    private static final String[] defaultAbbreviatedMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static final String[] defaultMonthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    static String[] defaultShortestDayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Built on the first getInvariantInfo call and returned by every later one.
     */
    private static DateTimeFormatInfo invariantInfo;
    /**
     * Checked by most setters and by validateDayNames/validateMonthNames; only asReadOnly sets it
     * to true.
     */
    private boolean readOnly;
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
    private boolean reservedFlag1;
    private boolean reservedFlag2;
    /**
     * Selects the calendar that getCalendar loads when no calendar has been set; the default is 0.
     */
    private int calendarId;
    private boolean reservedFlag3;
    private String reservedText1;
    private String reservedText2;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] reservedArray1;
    private String[] reservedArray2;
    private int[] reservedIntArray;
    private String[] reservedArray3;
    private String[] genitiveMonthNames;
    private String[] abbreviatedGenitiveMonthNames;
    private String[] reservedArray4;
    private String reservedText3;
    private String amDesignator = "AM";
    private String pmDesignator = "PM";
    private int firstDayOfWeek = 0;
    /**
     * Null until getCalendar loads it or setCalendar sets it.
     */
    private Calendar2 calendar = null;
    private int reservedInt;

    /**
     * Starts from a writable instance so the setters below do not throw, then copies each value
     * through the public getters and setters, which re-run the length and null checks on the name
     * arrays. The calendar and readOnly flag are not carried over here; deepClone handles them.
     */
    protected Object copy() {
        DateTimeFormatInfo info = new DateTimeFormatInfo(false);
        info.setCalendarWeekRule(getCalendarWeekRule());
        info.setFirstDayOfWeek(getFirstDayOfWeek());
        // Skipped when null because setEraNames would turn null into {"A.D."}, which would make
        // the copy differ from this instance.
        if (this.eraNames != null) {
            info.setEraNames(this.eraNames);
        }
        if (this.abbreviatedEraNames != null) {
            info.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }
        info.setAbbreviatedDayNames(getAbbreviatedDayNames());
        info.setAbbreviatedGenitiveMonthNames(getAbbreviatedGenitiveMonthNames());
        info.setAbbreviatedMonthNames(getAbbreviatedMonthNames());
        info.setDayNames(getDayNames());
        info.setGenitiveMonthNames(getGenitiveMonthNames());
        info.setMonthNames(getMonthNames());
        info.setShortestDayNames(getShortestDayNames());
        info.setAmDesignator(getAmDesignator());
        info.setPmDesignator(getPmDesignator());
        info.setDateSeparator(getDateSeparator());
        info.setTimeSeparator(getTimeSeparator());
        info.setFullDateTimePattern(getFullDateTimePattern());
        info.setLongDatePattern(getLongDatePattern());
        info.setLongTimePattern(getLongTimePattern());
        info.setShortDatePattern(getShortDatePattern());
        info.setShortTimePattern(getShortTimePattern());
        info.setRfc1123Pattern(getRfc1123Pattern());
        info.setUniversalSortableDateTimePattern(getUniversalSortableDateTimePattern());
        info.setSortableDateTimePattern(getSortableDateTimePattern());
        info.setMonthDayPattern(getMonthDayPattern());
        info.setYearMonthPattern(getYearMonthPattern());
        // getAdditionalPatterns already returns a fresh array, so the copy does not share it with
        // this instance.
        info.setAdditionalPatterns(getAdditionalPatterns());
        // The new HashMap is a separate map, but its String[] values are the same arrays as in
        // this instance's map.
        if (this.customPatternMap != null) {
            info.setCustomPatternMap(new HashMap<>(this.customPatternMap));
        }
        info.setCalendarId(getCalendarId());
        return info;
    }

    public int getCalendarId() {
        return this.calendarId;
    }

    public void setCalendarId(int calendarId) {
        this.calendarId = calendarId;
    }

    /**
     * Fills every standard pattern and name array with the built-in defaults; the name fields
     * point at the shared static arrays until a setter replaces them.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.dateSeparator = "/";
        this.timeSeparator = ":";
        this.calendarWeekRule = 0;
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
        this.abbreviatedDayNames = defaultAbbreviatedDayNames;
        this.dayNames = defaultDayNames;
        this.abbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.monthNames = defaultMonthNames;
        this.abbreviatedGenitiveMonthNames = defaultAbbreviatedMonthNames;
        this.genitiveMonthNames = defaultMonthNames;
        this.shortestDayNames = defaultShortestDayNames;
        this.readOnly = readOnly;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * Returns the culture's own instance when the culture yields one; a null culture or a null
     * answer from getFormat falls back to the current culture's formatting data.
     */
    public static DateTimeFormatInfo getInstance(CultureInfo2 culture) {
        DateTimeFormatInfo info;
        if (culture != null && (info = (DateTimeFormatInfo) culture.getFormat(TypeUtils.typeOf(DateTimeFormatInfo.class))) != null) {
            return info;
        }
        return getDefaultInfo();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Works on a deep clone, so the given instance stays writable. readOnly is set on the field
     * directly because no setter can do it.
     */
    public static DateTimeFormatInfo asReadOnly(DateTimeFormatInfo dtfi) {
        DateTimeFormatInfo newdtfi = (DateTimeFormatInfo) dtfi.deepClone();
        newdtfi.readOnly = true;
        return newdtfi;
    }

    /**
     * copy() leaves the calendar unset, so it is copied here; getCalendar loads it first if it was
     * never loaded, so the clone always gets a calendar. readOnly is forced to false even when
     * cloning a read-only instance.
     */
    @Override
    public Object deepClone() {
        DateTimeFormatInfo newdtfi = (DateTimeFormatInfo) copy();
        newdtfi.setCalendar(getCalendar());
        newdtfi.readOnly = false;
        return newdtfi;
    }

    @Override
    public Object getFormat(SystemType t) {
        if (t.isSameNativeClass(TypeUtils.typeOf(DateTimeFormatInfo.class))) {
            return this;
        }
        return null;
    }

    /**
     * Accepts 1 to 13 and subtracts one for the array index, so month 1 reads entry 0 and month 13
     * reads the 13th entry, empty by default.
     */
    public String getAbbreviatedMonthName(int month) {
        if (month < 1 || month > 13) {
            throw new ArgumentException();
        }
        return this.abbreviatedMonthNames[month - 1];
    }

    /**
     * Finds the position of the era in the calendar's era list and uses that position to index
     * eraNames, so eraNames must be at least as long as getEras(). Example: eras {1} and era 1
     * give eraNames[0]. Era names that were never set read as the default "A.D.".
     */
    public String getEraName(int era) {
        boolean found = false;
        int[] eras = getCalendar().getEras();
        int i = 0;
        while (true) {
            if (i < eras.length) {
                if (era != eras[i]) {
                    i++;
                } else {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!found) {
            throw new ArgumentException("era", Integer.toString(era));
        }
        if (this.eraNames == null) {
            return "A.D."; // same default as setEraNames
        }
        return this.eraNames[i];
    }

    public String getMonthName(int month) {
        if (month < 1 || month > 13) {
            throw new ArgumentException();
        }
        return this.monthNames[month - 1];
    }

    /**
     * Public getters return a copy, so changing the returned array does not change this instance
     * or the shared defaults.
     */
    public String[] getAbbreviatedDayNames() {
        return copyArray(abbreviatedDayNamesInternal());
    }

    public void setAbbreviatedDayNames(String[] value) {
        setAbbreviatedDayNamesInternal(value);
    }

    /**
     * Unlike the getter, returns the stored array itself, with no copy.
     */
    public String[] abbreviatedDayNamesInternal() {
        return this.abbreviatedDayNames;
    }

    /**
     * Validation runs before the copy, so a rejected array leaves the old names in place; the
     * stored array is a private copy of the caller's.
     */
    void setAbbreviatedDayNamesInternal(String[] value) {
        validateDayNames(value);
        this.abbreviatedDayNames = copyArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(abbreviatedMonthNamesInternal());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        setAbbreviatedMonthNamesInternal(value);
    }

    void setAbbreviatedMonthNamesInternal(String[] value) {
        validateMonthNames(value);
        this.abbreviatedMonthNames = copyArray(value);
    }

    public String[] abbreviatedMonthNamesInternal() {
        return this.abbreviatedMonthNames;
    }

    public void setDayNames(String[] value) {
        setDayNamesInternal(value);
    }

    public String[] getDayNames() {
        return copyArray(dayNamesInternal());
    }

    void setDayNamesInternal(String[] value) {
        validateDayNames(value);
        this.dayNames = copyArray(value);
    }

    public String[] dayNamesInternal() {
        return this.dayNames;
    }

    public void setMonthNames(String[] value) {
        setMonthNamesInternal(value);
    }

    public String[] getMonthNames() {
        return copyArray(monthNamesInternal());
    }

    void setMonthNamesInternal(String[] value) {
        validateMonthNames(value);
        this.monthNames = copyArray(value);
    }

    public String[] monthNamesInternal() {
        return this.monthNames;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show up in this instance;
     * the getter still returns a copy.
     */
    public void setAbbreviatedGenitiveMonthNames(String[] value) {
        validateMonthNames(value);
        this.abbreviatedGenitiveMonthNames = value;
    }

    public String[] getAbbreviatedGenitiveMonthNames() {
        return copyArray(this.abbreviatedGenitiveMonthNames);
    }

    public void setGenitiveMonthNames(String[] value) {
        validateMonthNames(value);
        this.genitiveMonthNames = value;
    }

    public String[] getGenitiveMonthNames() {
        return copyArray(this.genitiveMonthNames);
    }

    /**
     * Checked like the other day name arrays (7 elements, none null) but stored as given, without
     * a copy.
     */
    public void setShortestDayNames(String[] value) {
        validateDayNames(value);
        this.shortestDayNames = value;
    }

    public String[] getShortestDayNames() {
        return copyArray(this.shortestDayNames);
    }

    /**
     * A null or empty array becomes the single name "A.D."; any other array is copied. The
     * readOnly flag is not checked here.
     */
    public void setEraNames(String[] value) {
        if (value == null || value.length <= 0) {
            this.eraNames = new String[]{"A.D."};
        } else {
            this.eraNames = copyArray(value);
        }
    }

    /**
     * Same rule as setEraNames, with "AD" as the single default.
     */
    public void setAbbreviatedEraNames(String[] value) {
        if (value == null || value.length <= 0) {
            this.abbreviatedEraNames = new String[]{"AD"};
        } else {
            this.abbreviatedEraNames = copyArray(value);
        }
    }

    public String getAmDesignator() {
        return this.amDesignator;
    }

    /**
     * Each of these setters checks read-only first and null second, so a null value on a read-only
     * instance reports the read-only error.
     */
    public void setAmDesignator(String amDesignator) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (amDesignator == null) {
            throw new ArgumentNullException();
        }
        this.amDesignator = amDesignator;
    }

    public String getPmDesignator() {
        return this.pmDesignator;
    }

    public void setPmDesignator(String pmDesignator) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (pmDesignator == null) {
            throw new ArgumentNullException();
        }
        this.pmDesignator = pmDesignator;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String dateSeparator) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (dateSeparator == null) {
            throw new ArgumentNullException();
        }
        this.dateSeparator = dateSeparator;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String timeSeparator) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (timeSeparator == null) {
            throw new ArgumentNullException();
        }
        this.timeSeparator = timeSeparator;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String longDatePattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (longDatePattern == null) {
            throw new ArgumentNullException();
        }
        this.longDatePattern = longDatePattern;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String shortDatePattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (shortDatePattern == null) {
            throw new ArgumentNullException();
        }
        this.shortDatePattern = shortDatePattern;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String shortTimePattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (shortTimePattern == null) {
            throw new ArgumentNullException();
        }
        this.shortTimePattern = shortTimePattern;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String longTimePattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (longTimePattern == null) {
            throw new ArgumentNullException();
        }
        this.longTimePattern = longTimePattern;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String monthDayPattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (monthDayPattern == null) {
            throw new ArgumentNullException();
        }
        this.monthDayPattern = monthDayPattern;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String yearMonthPattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (yearMonthPattern == null) {
            throw new ArgumentNullException();
        }
        this.yearMonthPattern = yearMonthPattern;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String fullDateTimePattern) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (fullDateTimePattern == null) {
            throw new ArgumentNullException();
        }
        this.fullDateTimePattern = fullDateTimePattern;
    }

    /**
     * Resolved on every call from the current culture; nothing is cached here.
     */
    public static DateTimeFormatInfo getDefaultInfo() {
        return Culture.getCurrentCulture().getDateTimeFormat();
    }

    /**
     * The read-only flag is set before initializeDefaultPatterns runs; that method writes the
     * fields directly, so the flag does not block it.
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        if (invariantInfo == null) {
            invariantInfo = asReadOnly(new DateTimeFormatInfo());
            invariantInfo.initializeDefaultPatterns();
        }
        return invariantInfo;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        // Accepts 0 to 6, the same range as the dayOfWeek indexes of getDayName.
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentException();
        }
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Loads lazily from calendarId and keeps the result, so changing calendarId after the first
     * call does not change the calendar.
     */
    public Calendar2 getCalendar() {
        if (this.calendar == null) {
            this.calendar = CultureDataLoader.getResourceHandler(this.calendarId);
        }
        return this.calendar;
    }

    public void setCalendar(Calendar2 value) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (value == null) {
            throw new ArgumentNullException();
        }
        this.calendar = value;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Only the read-only check applies; the value is stored without a range check.
     */
    public void setCalendarWeekRule(int calendarWeekRule) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        this.calendarWeekRule = calendarWeekRule;
    }

    /**
     * This setter and the two sortable-pattern setters below do no read-only or null check, unlike
     * the other pattern setters.
     */
    public void setRfc1123Pattern(String rfc1123Pattern) {
        this.rfc1123Pattern = rfc1123Pattern;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    /**
     * Fixed for every instance; there is no field or setter behind it.
     */
    public String getRoundTripDateTimePattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String sortableDateTimePattern) {
        this.sortableDateTimePattern = sortableDateTimePattern;
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String universalSortableDateTimePattern) {
        this.universalSortableDateTimePattern = universalSortableDateTimePattern;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    /**
     * A null field stays null; otherwise the caller gets a copy.
     */
    public String[] getAdditionalPatterns() {
        if (this.additionalPatterns != null) {
            return copyArray(this.additionalPatterns);
        }
        return null;
    }

    /**
     * Stores the caller's array itself, without a copy.
     */
    public void setAdditionalPatterns(String[] additionalPatterns) {
        this.additionalPatterns = additionalPatterns;
    }

    String[] additionalPatterns;

    /**
     * Stores the map itself; only copy() makes a new map.
     */
    public void setCustomPatternMap(HashMap<Character, String[]> customPatternMap) {
        this.customPatternMap = customPatternMap;
    }

    HashMap<Character, String[]> customPatternMap;

    /**
     * The index is used as is, with 0 mapped to the first entry ("Sunday" with the defaults).
     */
    public String getDayName(int dayOfWeek) {
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            throw new ArgumentException();
        }
        return this.dayNames[dayOfWeek];
    }

    public String getAbbreviatedDayName(int dayOfWeek) {
        if (dayOfWeek < 0 || dayOfWeek > 6) {
            throw new ArgumentException();
        }
        return this.abbreviatedDayNames[dayOfWeek];
    }

    /**
     * Fills the pattern list fields, which stay null in instances built by the constructors; in
     * this class only getInvariantInfo calls it.
     */
    private void initializeDefaultPatterns() {
        this.shortDatePatterns = new String[]{"MM/dd/yyyy"};
        this.longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        this.longTimePatterns = new String[]{"HH:mm:ss"};
        this.shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        this.monthDayPatterns = new String[]{"MMMM dd"};
        this.yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    /**
     * Checks in a fixed order: read-only, null array, a length of exactly 7, then null elements.
     * Example: {"Sun", null, "Tue", "Wed", "Thu", "Fri", "Sat"} fails with "Element at index 1 is
     * null".
     */
    private void validateDayNames(String[] values) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (values == null) {
            throw new ArgumentNullException();
        }
        if (values.length != 7) {
            throw new InvalidValueException("An array with exactly 7 elements is required");
        }
        // ArrayUtil.indexOf is asked for the first null element; a result of -1 means none was
        // found.
        int at = ArrayUtil.indexOf(values, null, 0, values.length);
        if (at >= 0) {
            throw new ArgumentNullException(StringFormatter.format("Element at index {0} is null", new Object[]{Integer.valueOf(at)}));
        }
    }

    /**
     * Same checks as validateDayNames, with a required length of 13.
     */
    private void validateMonthNames(String[] values) {
        if (isReadOnly()) {
            throw new ArgumentException3("This instance is read only");
        }
        if (values == null) {
            throw new ArgumentNullException();
        }
        if (values.length != 13) {
            throw new InvalidValueException("An array with exactly 13 elements is required");
        }
        int at = ArrayUtil.indexOf(values, null, 0, values.length);
        if (at >= 0) {
            throw new ArgumentNullException(StringFormatter.format("Element at index {0} is null", new Object[]{Integer.valueOf(at)}));
        }
    }

    /**
     * Null gives null, and an empty array is returned as is because a copy of it could hold
     * nothing different; any other array is copied element by element.
     */
    private String[] copyArray(String[] array) {
        if (array == null) {
            return null;
        }
        int len = array.length;
        if (len == 0) {
            return array;
        }
        String[] newArray = new String[len];
        System.arraycopy(array, 0, newArray, 0, len);
        return newArray;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof DateTimeFormatInfo)) {
            return false;
        }
        DateTimeFormatInfo other = (DateTimeFormatInfo) obj;
        return getCalendarId() == other.getCalendarId() && getCalendarWeekRule() == other.getCalendarWeekRule() && getFirstDayOfWeek() == other.getFirstDayOfWeek() && Arrays.equals(this.eraNames, other.eraNames) && Arrays.equals(this.abbreviatedEraNames, other.abbreviatedEraNames) && Arrays.equals(getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) && Arrays.equals(getAbbreviatedGenitiveMonthNames(), other.getAbbreviatedGenitiveMonthNames()) && Arrays.equals(getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) && Arrays.equals(getDayNames(), other.getDayNames()) && Arrays.equals(getGenitiveMonthNames(), other.getGenitiveMonthNames()) && Arrays.equals(getMonthNames(), other.getMonthNames()) && Arrays.equals(getShortestDayNames(), other.getShortestDayNames()) && StringFormatter.areEqual(getAmDesignator(), other.getAmDesignator()) && StringFormatter.areEqual(getPmDesignator(), other.getPmDesignator()) && StringFormatter.areEqual(getDateSeparator(), other.getDateSeparator()) && StringFormatter.areEqual(getTimeSeparator(), other.getTimeSeparator()) && StringFormatter.areEqual(getFullDateTimePattern(), other.getFullDateTimePattern()) && StringFormatter.areEqual(getLongDatePattern(), other.getLongDatePattern()) && StringFormatter.areEqual(getLongTimePattern(), other.getLongTimePattern()) && StringFormatter.areEqual(getShortDatePattern(), other.getShortDatePattern()) && StringFormatter.areEqual(getShortTimePattern(), other.getShortTimePattern()) && StringFormatter.areEqual(getRfc1123Pattern(), other.getRfc1123Pattern()) && StringFormatter.areEqual(getUniversalSortableDateTimePattern(), other.getUniversalSortableDateTimePattern()) && StringFormatter.areEqual(getSortableDateTimePattern(), other.getSortableDateTimePattern()) && StringFormatter.areEqual(getMonthDayPattern(), other.getMonthDayPattern()) && StringFormatter.areEqual(getYearMonthPattern(), other.getYearMonthPattern()) && Arrays.equals(getAdditionalPatterns(), other.getAdditionalPatterns());
    }

    @Override // java.lang.Object
    public int hashCode() {
        // readOnly, the calendar and the lazily filled pattern lists and map are left out, so a
        // read-only copy hashes like its source and the hash stays the same after lazy loads.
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
        result = 31 * result + this.firstDayOfWeek;
        result = 31 * result + this.calendarWeekRule;
        result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        result = 31 * result + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
        result = 31 * result + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
        result = 31 * result + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
        result = 31 * result + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0);
        result = 31 * result + this.reservedInt;
        result = 31 * result + (this.reservedFlag1 ? 1 : 0);
        result = 31 * result + (this.reservedFlag2 ? 1 : 0);
        result = 31 * result + this.calendarId;
        result = 31 * result + (this.reservedFlag3 ? 1 : 0);
        result = 31 * result + (this.reservedText1 != null ? this.reservedText1.hashCode() : 0);
        result = 31 * result + (this.reservedText2 != null ? this.reservedText2.hashCode() : 0);
        result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        result = 31 * result + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
        result = 31 * result + (this.reservedArray1 != null ? Arrays.hashCode(this.reservedArray1) : 0);
        result = 31 * result + (this.reservedArray2 != null ? Arrays.hashCode(this.reservedArray2) : 0);
        result = 31 * result + (this.reservedIntArray != null ? Arrays.hashCode(this.reservedIntArray) : 0);
        result = 31 * result + (this.reservedArray3 != null ? Arrays.hashCode(this.reservedArray3) : 0);
        result = 31 * result + (this.genitiveMonthNames != null ? Arrays.hashCode(this.genitiveMonthNames) : 0);
        result = 31 * result + (this.abbreviatedGenitiveMonthNames != null ? Arrays.hashCode(this.abbreviatedGenitiveMonthNames) : 0);
        result = 31 * result + (this.reservedArray4 != null ? Arrays.hashCode(this.reservedArray4) : 0);
        result = 31 * result + (this.reservedText3 != null ? this.reservedText3.hashCode() : 0);
        result = 31 * result + (this.additionalPatterns != null ? Arrays.hashCode(this.additionalPatterns) : 0);
        return result;
    }
}
