/*
 * Holds the settings used to format dates and times: AM/PM designators, separators, named
 * patterns, day, month and era names, and a calendar. A new instance starts from fixed defaults.
 * Most setters refuse changes while the read-only flag is set, then reject null or wrong-sized
 * input, and each name array is copied on the way in or out so callers hold their own arrays.
 * Copies are made by createClone, which replays each value through the setters onto a fresh
 * writable instance, and readOnly wraps that copy and flags it. getInstance resolves an instance
 * from a FormatProvider and falls back to the current UI culture.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.shared.support.internal.exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.ApiMarker;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.ArrayBase;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.DeepCloneable;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.FormatProvider;
import com.belvovio.metadata.internal.core.shared.support.internal.lang.StringUtils;
import com.belvovio.metadata.internal.array.TypeRef;
import com.belvovio.metadata.internal.core.shared.support.internal.reflection.ObjectConverter;

import java.util.Arrays;
import java.util.HashMap;

@ApiMarker

public final class DateTimeFormatInfo implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * Default name tables that every new instance starts from; the month tables have 13 entries
     * with an empty last one, which matches the 13-element rule in validateMonthNames.
     */
    private static final String[] ABBREVIATED_DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] DAY_NAMES = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private static final String[] ABBREVIATED_MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static final String[] MONTH_NAMES = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    static String[] SUPER_SHORT_DAY_NAMES = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Cached invariant instance, built on the first call to getInvariantInfo.
     */
    private static DateTimeFormatInfo invariantInfo;
    /**
     * Set only by readOnly(); while it is true, the guarded setters and the name validators throw
     * InvalidStateException.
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
    private Calendar2 calendar;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] longTimePatterns;
    private String[] shortTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] superShortDayNames;
    private int digitSubstitution;
    private boolean forceOverride;
    private boolean customized;
    private int formatFlags;
    private String calendarName;
    private boolean hasCalendarOverride;
    private String pattern;
    private String alternatePattern;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] eraNameFallback;
    private String[] fallbackMonthNames;
    private int[] calendarEras;
    private String[] genitiveDayNames;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] shortestMonthNames;
    private String ordinalSuffix;
    private static final char[] DATE_FORMAT_CHARS = new char[]{'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U', 'y', 'Y'};
    /**
     * Null until set; getAllDateTimePatterns passes null through and copies anything else.
     */
    String[] allDateTimePatterns;
    HashMap<Character, String[]> formatPatternsByChar;

    /**
     * Fills every pattern and name with fixed defaults. The name fields point at the shared static
     * tables rather than copies, and calendar stays null until getCalendar resolves it.
     */
    DateTimeFormatInfo(boolean readOnly) {
        this.calendar = null;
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
        this.abbreviatedDayNames = ABBREVIATED_DAY_NAMES;
        this.dayNames = DAY_NAMES;
        this.abbreviatedMonthNames = ABBREVIATED_MONTH_NAMES;
        this.monthNames = MONTH_NAMES;
        this.abbreviatedMonthGenitiveNames = ABBREVIATED_MONTH_NAMES;
        this.monthGenitiveNames = MONTH_NAMES;
        this.superShortDayNames = SUPER_SHORT_DAY_NAMES;
    }

    public DateTimeFormatInfo() {
        this(false);
    }

    /**
     * The provider is asked for this type. A null provider and a null answer both fall back to the
     * current UI culture's instance, and an answer of another type fails the cast.
     */
    public static DateTimeFormatInfo getInstance(FormatProvider provider) {
        if (provider != null) {
            DateTimeFormatInfo instance = (DateTimeFormatInfo) provider.getFormat(ObjectConverter.getTypeInfo(DateTimeFormatInfo.class));
            if (instance != null) {
                return instance;
            }
        }
        return getCurrentInfo();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Returns a read-only copy and leaves the argument writable. The flag is set only after
     * deepClone, because the copy is filled through guarded setters that would throw on a
     * read-only target.
     */
    public static DateTimeFormatInfo readOnly(DateTimeFormatInfo dtfi) {
        DateTimeFormatInfo dtfiReadOnly = (DateTimeFormatInfo) dtfi.deepClone();
        dtfiReadOnly.readOnly = true;
        return dtfiReadOnly;
    }

    @Override
    public Object deepClone() {
        // createClone does not copy the calendar, so it is set here; if none is held yet,
        // getCalendar first resolves one from a culture.
        DateTimeFormatInfo clone = (DateTimeFormatInfo) this.createClone();
        clone.setCalendar(this.getCalendar());
        // A copy is always writable, even when this instance is read-only.
        clone.readOnly = false;
        return clone;
    }

    @Override
    public Object getFormat(TypeRef type) {
        // Only a request for DateTimeFormatInfo returns this; any other type gets null, which
        // getInstance treats as no answer.
        return !type.isSameClass(ObjectConverter.getTypeInfo(DateTimeFormatInfo.class)) ? null : this;
    }

    /**
     * Month is 1-based, and 13 is allowed for the extra slot: by default 1 gives "Jan" from index
     * 0 and 13 gives the empty string.
     */
    public String getAbbreviatedMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return abbreviatedMonthNames[month - 1];
        }
        throw new ArgumentOutOfRangeException();
    }

    /**
     * The era's position in the calendar's supported list selects the name. With a calendar whose
     * list is {1}, era 1 is found at i = 0 and returns eraNames[0], while era 2 is not found and
     * throws. eraNames must therefore hold an entry for each position in that list.
     */
    public String getEraName(int era) {
        int[] eras = this.getCalendar().getSupportedTypes();
        int i = 0;
        boolean found = false;
        while (true) {
            if (i >= eras.length) {
                break;
            } else if (era == eras[i]) {
                found = true;
                break;
            } else {
                ++i;
            }
        }
        if (!found) {
            throw new ArgumentOutOfRangeException("era", Integer.toString(era));
        }
        // No era names were set, so a fixed default is returned without indexing.
        if (eraNames == null) {
            return "A.D."; // same default as setEraNames
        }
        return eraNames[i];
    }

    public String getMonthName(int month) {
        if (month >= 1 && month <= 13) {
            return monthNames[month - 1];
        }
        throw new ArgumentOutOfRangeException();
    }

    /**
     * Public getters hand back a copy, so changes to the result do not reach this instance.
     */
    public String[] getAbbreviatedDayNames() {
        return this.cloneArray(this.getRawAbbreviatedDayNames());
    }

    public void setAbbreviatedDayNames(String[] value) {
        this.storeAbbreviatedDayNames(value);
    }

    /**
     * Returns the stored array itself; no copy is made.
     */
    public String[] getRawAbbreviatedDayNames() {
        return abbreviatedDayNames;
    }

    /**
     * Validation runs before the copy, so a rejected array leaves the old names in place. The
     * stored array is a copy, so later changes by the caller do not show through.
     */
    void storeAbbreviatedDayNames(String[] value) {
        validateDayNames(value);
        abbreviatedDayNames = this.cloneArray(value);
    }

    public String[] getAbbreviatedMonthNames() {
        return this.cloneArray(this.getRawAbbreviatedMonthNames());
    }

    public void setAbbreviatedMonthNames(String[] value) {
        this.storeAbbreviatedMonthNames(value);
    }

    public String[] getRawAbbreviatedMonthNames() {
        return abbreviatedMonthNames;
    }

    /**
     * Same as the day-name store, but under the 13-element month rule.
     */
    void storeAbbreviatedMonthNames(String[] value) {
        this.validateMonthNames(value);
        this.abbreviatedMonthNames = this.cloneArray(value);
    }

    public String[] getDayNames() {
        return this.cloneArray(this.getRawDayNames());
    }

    public void setDayNames(String[] value) {
        this.storeDayNames(value);
    }

    public String[] getRawDayNames() {
        return dayNames;
    }

    void storeDayNames(String[] value) {
        this.validateDayNames(value);
        dayNames = this.cloneArray(value);
    }

    public String[] getMonthNames() {
        return this.cloneArray(this.getRawMonthNames());
    }

    public void setMonthNames(String[] value) {
        this.storeMonthNames(value);
    }

    public String[] getRawMonthNames() {
        return monthNames;
    }

    void storeMonthNames(String[] value) {
        this.validateMonthNames(value);
        monthNames = this.cloneArray(value);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return this.cloneArray(abbreviatedMonthGenitiveNames);
    }

    public void setAbbreviatedMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        // The validated array is kept by reference, not copied, as in the other genitive and
        // super-short setters.
        abbreviatedMonthGenitiveNames = value;
    }

    public String[] getMonthGenitiveNames() {
        return this.cloneArray(monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] value) {
        this.validateMonthNames(value);
        monthGenitiveNames = value;
    }

    public String[] getSuperShortDayNames() {
        return this.cloneArray(superShortDayNames);
    }

    public void setSuperShortDayNames(String[] value) {
        this.validateDayNames(value);
        superShortDayNames = value;
    }

    public String getAmDesignator() {
        return amDesignator;
    }

    /**
     * The read-only check comes before the null check, so a read-only instance throws
     * InvalidStateException even for null. The same order holds in the other guarded setters.
     */
    public void setAmDesignator(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            amDesignator = value;
        }
    }

    public String getPmDesignator() {
        return pmDesignator;
    }

    public void setPmDesignator(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            pmDesignator = value;
        }
    }

    public String getDateSeparator() {
        return dateSeparator;
    }

    public void setDateSeparator(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            dateSeparator = value;
        }
    }

    public String getTimeSeparator() {
        return timeSeparator;
    }

    public void setTimeSeparator(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            timeSeparator = value;
        }
    }

    public String getLongDatePattern() {
        return longDatePattern;
    }

    public void setLongDatePattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            longDatePattern = value;
        }
    }

    public String getShortDatePattern() {
        return shortDatePattern;
    }

    public void setShortDatePattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            shortDatePattern = value;
        }
    }

    public String getShortTimePattern() {
        return shortTimePattern;
    }

    public void setShortTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            shortTimePattern = value;
        }
    }

    public String getLongTimePattern() {
        return longTimePattern;
    }

    public void setLongTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            longTimePattern = value;
        }
    }

    public String getMonthDayPattern() {
        return monthDayPattern;
    }

    public void setMonthDayPattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            monthDayPattern = value;
        }
    }

    public String getYearMonthPattern() {
        return yearMonthPattern;
    }

    public void setYearMonthPattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            yearMonthPattern = value;
        }
    }

    public String getFullDateTimePattern() {
        return fullDateTimePattern;
    }

    public void setFullDateTimePattern(String value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            fullDateTimePattern = value;
        }
    }

    /**
     * Looked up from the current UI culture on every call; nothing is cached here.
     */
    public static DateTimeFormatInfo getCurrentInfo() {
        CultureInfo2 culture = CultureInfo2.getCurrentUICulture();
        return culture.getDateTimeFormat();
    }

    /**
     * Built once and kept in the static field. initializePatterns runs after readOnly because it
     * assigns fields directly and skips the read-only checks.
     */
    public static DateTimeFormatInfo getInvariantInfo() {
        if (invariantInfo == null) {
            // readOnly copies a default instance, which also resolves a calendar for the copy
            // through getCalendar.
            invariantInfo = readOnly(new DateTimeFormatInfo());
            invariantInfo.initializePatterns();
        }

        return invariantInfo;
    }

    public int getCalendarWeekRule() {
        return calendarWeekRule;
    }

    /**
     * No range check here, unlike setFirstDayOfWeek.
     */
    public void setCalendarWeekRule(int value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else {
            calendarWeekRule = value;
        }
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Accepts 0 to 6, the same range as the day-name indexes; 0 is the default, and the default
     * table names it Sunday.
     */
    public void setFirstDayOfWeek(int value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value >= 0 && value <= 6) {
            firstDayOfWeek = value;
        } else {
            throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Resolved lazily and cached. calendarName has no assignment in this class, so the lookup
     * always uses the current UI culture's name.
     */
    public Calendar2 getCalendar() {
        if (calendar == null) {
            String calendarName = this.getCalendarName();
            if (calendarName == null) {
                calendarName = CultureInfo2.getCurrentUICulture().getName();
            }

            calendar = CultureInfo2.getCultureByName(calendarName).getCalendar();
        }

        return calendar;
    }

    public void setCalendar(Calendar2 value) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (value == null) {
            throw new ArgumentNullException();
        } else {
            calendar = value;
        }
    }

    /**
     * Unlike the pattern setters above, this one has no read-only or null check. The same holds
     * for the two sortable setters and setAllDateTimePatterns.
     */
    public void setRfc1123Pattern(String value) {
        rfc1123Pattern = value;
    }

    public String getRfc1123Pattern() {
        return rfc1123Pattern;
    }

    /**
     * A fixed string, separate from sortableDateTimePattern and unaffected by its setter.
     */
    public String getSortablePattern() {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    }

    public void setSortableDateTimePattern(String value) {
        sortableDateTimePattern = value;
    }

    public String getSortableDateTimePattern() {
        return sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String value) {
        universalSortableDateTimePattern = value;
    }

    public String getUniversalSortableDateTimePattern() {
        return universalSortableDateTimePattern;
    }

    public String[] getAllDateTimePatterns() {
        return allDateTimePatterns != null ? this.cloneArray(allDateTimePatterns) : null;
    }

    public void setAllDateTimePatterns(String[] value) {
        allDateTimePatterns = value;
    }

    /**
     * The map is stored by reference.
     */
    public void setFormatPatternsByChar(HashMap<Character, String[]> formatPatternsByChar) {
        this.formatPatternsByChar = formatPatternsByChar;
    }

    /**
     * Day indexes are 0-based, unlike month numbers, which start at 1.
     */
    public String getDayName(int index) {
        if (index >= 0 && index <= 6) {
            return dayNames[index];
        }
        throw new ArgumentOutOfRangeException();
    }

    public String getAbbreviatedDayName(int index) {
        if (index >= 0 && index <= 6) {
            return abbreviatedDayNames[index];
        }
        throw new ArgumentOutOfRangeException();
    }

    /**
     * Assigns the plural pattern lists directly with no read-only check, which is why
     * getInvariantInfo can call it on an instance that is already read-only.
     */
    private void initializePatterns() {
        shortDatePatterns = new String[]{"MM/dd/yyyy"};
        longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        longTimePatterns = new String[]{"HH:mm:ss"};
        shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        monthDayPatterns = new String[]{"MMMM dd"};
        yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    /**
     * The checks run in order and the first failure throws: read-only, null array, a length other
     * than 7, then any null element. An array with a null at index 3 fails with "Element at index
     * 3 is null".
     */
    private void validateDayNames(String[] values) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (values == null) {
            throw new ArgumentNullException();
        } else if (values.length != 7) {
            throw new ArgumentException("An array with exactly 7 elements is required");
        } else {
            // A negative result means no element is null.
            int num = ArrayBase.indexOf(values, null, 0, values.length);
            if (num >= 0) {
                throw new ArgumentNullException(StringUtils.format("Element at index {0} is null", new Object[]{num}));
            }
        }
    }

    /**
     * Same checks as validateDayNames, with 13 entries required.
     */
    private void validateMonthNames(String[] names) {
        if (this.isReadOnly()) {
            throw new InvalidStateException("This instance is read only");
        } else if (names == null) {
            throw new ArgumentNullException();
        } else if (names.length != 13) {
            throw new ArgumentException("An array with exactly 13 elements is required");
        } else {
            int num = ArrayBase.indexOf(names, null, 0, names.length);
            if (num >= 0) {
                throw new ArgumentNullException(StringUtils.format("Element at index {0} is null", new Object[]{num}));
            }
        }
    }

    /**
     * Builds a writable instance and copies each value through the public setters, so every value
     * is validated again. The getters used here return copies, so the new instance shares no name
     * arrays with this one, even through the setters that store by reference. The calendar is left
     * to deepClone.
     */
    protected Object createClone() {
        DateTimeFormatInfo clone = new DateTimeFormatInfo(false);
        clone.setCalendarWeekRule(this.getCalendarWeekRule());
        clone.setFirstDayOfWeek(this.getFirstDayOfWeek());
        // Era names are copied only when present, since setEraNames would turn null into a
        // one-entry default and the copy would then differ under equals.
        if (eraNames != null) {
            clone.setEraNames(eraNames);
        }

        if (abbreviatedEraNames != null) {
            clone.setAbbreviatedEraNames(abbreviatedEraNames);
        }

        clone.setAbbreviatedDayNames(this.getAbbreviatedDayNames());
        clone.setAbbreviatedMonthGenitiveNames(this.getAbbreviatedMonthGenitiveNames());
        clone.setDayNames(this.getDayNames());
        clone.setAbbreviatedMonthNames(this.getAbbreviatedMonthNames());
        clone.setMonthGenitiveNames(this.getMonthGenitiveNames());
        clone.setMonthNames(this.getMonthNames());
        clone.setSuperShortDayNames(this.getSuperShortDayNames());
        clone.setAmDesignator(this.getAmDesignator());
        clone.setPmDesignator(this.getPmDesignator());
        clone.setDateSeparator(this.getDateSeparator());
        clone.setTimeSeparator(this.getTimeSeparator());
        clone.setFullDateTimePattern(this.getFullDateTimePattern());
        clone.setLongDatePattern(this.getLongDatePattern());
        clone.setLongTimePattern(this.getLongTimePattern());
        clone.setShortDatePattern(this.getShortDatePattern());
        clone.setShortTimePattern(this.getShortTimePattern());
        clone.setRfc1123Pattern(this.getRfc1123Pattern());
        clone.setUniversalSortableDateTimePattern(this.getUniversalSortableDateTimePattern());
        clone.setSortableDateTimePattern(this.getSortableDateTimePattern());
        clone.setMonthDayPattern(this.getMonthDayPattern());
        clone.setYearMonthPattern(this.getYearMonthPattern());
        // getAllDateTimePatterns returns null for null, so a missing list stays missing in the
        // copy.
        clone.setAllDateTimePatterns(this.getAllDateTimePatterns());
        if (formatPatternsByChar != null) {
            // The new map holds the same entries, so the arrays inside are shared with this
            // instance.
            clone.setFormatPatternsByChar(new HashMap<>(formatPatternsByChar));
        }
        clone.setFormatFlags(this.getFormatFlags());
        return clone;
    }

    public int getFormatFlags() {
        return formatFlags;
    }

    public void setFormatFlags(int formatFlags) {
        this.formatFlags = formatFlags;
    }

    String getCalendarName() {
        return calendarName;
    }

    void setCalendarName(String name) {
        // The value is not stored.
        String ignored = name;
    }

    /**
     * Null or empty input stores the one-entry default rather than null; anything else is copied.
     * No read-only check is made.
     */
    public void setEraNames(String[] values) {
        if (values != null && values.length > 0) {
            eraNames = this.cloneArray(values);
        } else {
            eraNames = new String[]{"A.D."};
        }

    }

    /**
     * Same rule as setEraNames, with its own one-entry default.
     */
    public void setAbbreviatedEraNames(String[] values) {
        if (values != null && values.length > 0) {
            abbreviatedEraNames = this.cloneArray(values);
        } else {
            abbreviatedEraNames = new String[]{"AD"};
        }

    }

    /**
     * Null passes through as null, and a zero-length array is returned itself since it has no
     * elements to change. Anything else gets a new array with the same elements.
     */
    private String[] cloneArray(String[] source) {
        if (source == null) {
            return null;
        } else {
            int length = source.length;
            if (length == 0) {
                return source;
            } else {
                String[] dest = new String[length];
                System.arraycopy(source, 0, dest, 0, length);
                return dest;
            }
        }
    }

    /**
     * Compares the flags, week rule, first day, era names, every name array, the designators, the
     * separators, the single patterns and the full pattern list. The calendar is not part of the
     * comparison.
     */
    public boolean equals(Object o) {
        if (o != null && o instanceof DateTimeFormatInfo) {
            DateTimeFormatInfo other = (DateTimeFormatInfo) o;
            return this.getFormatFlags() == other.getFormatFlags() && this.getCalendarWeekRule() == other.getCalendarWeekRule() && this.getFirstDayOfWeek() == other.getFirstDayOfWeek() && Arrays.equals(eraNames, other.eraNames) && Arrays.equals(abbreviatedEraNames, other.abbreviatedEraNames) && Arrays.equals(this.getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) && Arrays.equals(this.getAbbreviatedMonthGenitiveNames(), other.getAbbreviatedMonthGenitiveNames()) && Arrays.equals(this.getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) && Arrays.equals(this.getDayNames(), other.getDayNames()) && Arrays.equals(this.getMonthGenitiveNames(), other.getMonthGenitiveNames()) && Arrays.equals(this.getMonthNames(), other.getMonthNames()) && Arrays.equals(this.getSuperShortDayNames(), other.getSuperShortDayNames()) && StringUtils.equals(this.getAmDesignator(), other.getAmDesignator()) && StringUtils.equals(this.getPmDesignator(), other.getPmDesignator()) && StringUtils.equals(this.getDateSeparator(), other.getDateSeparator()) && StringUtils.equals(this.getTimeSeparator(), other.getTimeSeparator()) && StringUtils.equals(this.getFullDateTimePattern(), other.getFullDateTimePattern()) && StringUtils.equals(this.getLongDatePattern(), other.getLongDatePattern()) && StringUtils.equals(this.getLongTimePattern(), other.getLongTimePattern()) && StringUtils.equals(this.getShortDatePattern(), other.getShortDatePattern()) && StringUtils.equals(this.getShortTimePattern(), other.getShortTimePattern()) && StringUtils.equals(this.getRfc1123Pattern(), other.getRfc1123Pattern()) && StringUtils.equals(this.getUniversalSortableDateTimePattern(), other.getUniversalSortableDateTimePattern()) && StringUtils.equals(this.getSortableDateTimePattern(), other.getSortableDateTimePattern()) && StringUtils.equals(this.getMonthDayPattern(), other.getMonthDayPattern()) && StringUtils.equals(this.getYearMonthPattern(), other.getYearMonthPattern()) && Arrays.equals(this.getAllDateTimePatterns(), other.getAllDateTimePatterns());
        } else {
            return false;
        }
    }

    /**
     * Folds each field into the result in a fixed order by multiplying by 31 and adding the
     * field's hash. A null field adds 0, and a boolean adds 1 or 0.
     */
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
        result = 31 * result + this.firstDayOfWeek;
        result = 31 * result + this.calendarWeekRule;
        result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        result = 31 * result + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
        result = 31 * result + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
        result = 31 * result + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
        result = 31 * result + (this.superShortDayNames != null ? Arrays.hashCode(this.superShortDayNames) : 0);
        result = 31 * result + this.digitSubstitution;
        result = 31 * result + (this.forceOverride ? 1 : 0);
        result = 31 * result + (this.customized ? 1 : 0);
        result = 31 * result + this.formatFlags;
        result = 31 * result + (this.hasCalendarOverride ? 1 : 0);
        result = 31 * result + (this.pattern != null ? this.pattern.hashCode() : 0);
        result = 31 * result + (this.alternatePattern != null ? this.alternatePattern.hashCode() : 0);
        result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        result = 31 * result + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
        result = 31 * result + (this.eraNameFallback != null ? Arrays.hashCode(this.eraNameFallback) : 0);
        result = 31 * result + (this.fallbackMonthNames != null ? Arrays.hashCode(this.fallbackMonthNames) : 0);
        result = 31 * result + (this.calendarEras != null ? Arrays.hashCode(this.calendarEras) : 0);
        result = 31 * result + (this.genitiveDayNames != null ? Arrays.hashCode(this.genitiveDayNames) : 0);
        result = 31 * result + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
        result = 31 * result + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0);
        result = 31 * result + (this.shortestMonthNames != null ? Arrays.hashCode(this.shortestMonthNames) : 0);
        result = 31 * result + (this.ordinalSuffix != null ? this.ordinalSuffix.hashCode() : 0);
        result = 31 * result + (this.allDateTimePatterns != null ? Arrays.hashCode(this.allDateTimePatterns) : 0);
        return result;
    }
}
