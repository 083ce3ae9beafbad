/*
 * Holds the names and patterns used to format dates and times: day and month names in full,
 * abbreviated, genitive and shortest forms, era names, AM/PM designators, separators and standard
 * patterns. An instance starts with English defaults and stays writable until getReadOnly makes a
 * read-only copy, after which most setters throw InvalidOperationException. Name-array setters
 * check the length (7 for days, 13 for months) and look for null elements before storing, public
 * getters hand out copies, and the ...Internal getters return the stored array itself. The
 * calendar is resolved lazily from calendarType and cached. cloneFormatInfo rebuilds an instance
 * through the same setters, and deepClone then attaches the calendar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FormatProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteDumper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.globalization.CultureInfoLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;

import java.util.Arrays;
import java.util.HashMap;

@ApiAttribute
public final class Descriptor implements DeepCloneable, FormatProvider, Cloneable {
    private static final String readOnlyMessage = "This instance is read only";
    private static final String[] defaultAbbreviatedDayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] defaultDayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Month arrays hold 13 entries so that they pass validateMonthNames' length rule and cover the
     * 1..13 range accepted by the month-name getters.
     */
    private static final String[] defaultAbbreviatedMonthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""};
    private static final String[] defaultMonthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December", ""};
    static String[] defaultShortestDayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Built on the first getInvariantInfo call and reused by every later call.
     */
    private static Descriptor invariantInfo;
    /**
     * getRoundtripPattern returns this constant, whatever the instance's own fields hold.
     */
    private static final String roundtripPatternValue = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.fffffffK";
    /**
     * When true, the setters that check it throw InvalidOperationException. It is set through the
     * constructor or getReadOnly, and deepClone clears it on the copy.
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
     * Stays null until getCalendar loads it from calendarType or setCalendar stores one.
     */
    private Calendar2 calendar = null;
    private int calendarWeekRule;
    private String[] abbreviatedDayNames;
    private String[] dayNames;
    private String[] monthNames;
    private String[] abbreviatedMonthNames;
    /**
     * In this class these pattern lists are written only by initializeDefaultPatterns and read
     * only by hashCode.
     */
    private String[] shortDatePatterns;
    private String[] longDatePatterns;
    private String[] shortTimePatterns;
    private String[] longTimePatterns;
    private String[] monthDayPatterns;
    private String[] yearMonthPatterns;
    private String[] shortestDayNames;
    private int calendarFlags;
    private boolean hasCustomPatterns;
    private boolean useUserOverride;
    private int calendarType;
    private boolean useGenitiveMonths;
    private String nativeCalendarName;
    private String timeMarkerSuffix;
    private String[] eraNames;
    private String[] abbreviatedEraNames;
    private String[] timePatterns;
    private String[] dateTimePatterns;
    private int[] calendarEras;
    private String[] yearMonthNames;
    private String[] monthGenitiveNames;
    private String[] abbreviatedMonthGenitiveNames;
    private String[] genitiveDayNames;
    private String eraSymbol;
    // Standard date/time format specifier characters.
    private static char[] standardFormatChars = {'d', 'D', 'f', 'F', 'g', 'G', 'm', 'M', 'o', 'O', 'r', 'R', 's', 't', 'T', 'u', 'U',
            'y', 'Y'};
    /**
     * The setter stores the caller's array, while the getter returns a copy or null.
     */
    String[] additionalPatterns;
    /**
     * Maps a format character to its list of patterns. It is null until setFormatPatterns runs.
     */
    HashMap<Character, String[]> formatPatterns;

    /**
     * Starts from English defaults. The readOnly flag is taken as given, which is why the
     * package-private form exists next to the public no-argument constructor.
     */
    Descriptor(boolean readOnly) {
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
        // These fields point at the shared static arrays, not copies. The setters replace the
        // references with fresh copies, so the statics are left unchanged by them.
        this.abbreviatedDayNames = defaultAbbreviatedDayNames;
        this.dayNames = defaultDayNames;
        this.abbreviatedMonthNames = defaultAbbreviatedMonthNames;
        this.monthNames = defaultMonthNames;
        this.abbreviatedMonthGenitiveNames = defaultAbbreviatedMonthNames;
        this.monthGenitiveNames = defaultMonthNames;
        this.shortestDayNames = defaultShortestDayNames;
    }

    /**
     * Gives a writable instance with the defaults.
     */
    public Descriptor() {
        this(false);
    }

    /**
     * Asks the provider for a Descriptor through getFormat. A null provider, or a provider that
     * returns null, falls back to getDefaultInfo.
     */
    public static Descriptor getInstance(FormatProvider formatProvider) {
        Descriptor descriptor;
        if (formatProvider != null && (descriptor = (Descriptor) formatProvider.getFormat(ValueConverter.getTypeDescriptor(Descriptor.class))) != null) {
            return descriptor;
        }
        return getDefaultInfo();
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    /**
     * Clones first so the argument stays writable. The flag is set on the clone afterwards,
     * because deepClone always leaves its result writable.
     */
    public static Descriptor getReadOnly(Descriptor descriptor) {
        Descriptor descriptor2 = (Descriptor) descriptor.deepClone();
        descriptor2.readOnly = true;
        return descriptor2;
    }

    @Override
    public Object deepClone() {
        Descriptor descriptor = (Descriptor) cloneFormatInfo();
        // cloneFormatInfo does not copy the calendar object, so it is attached here. getCalendar
        // may load it from calendarType first, and setCalendar succeeds because the fresh copy is
        // not read-only. Both instances then hold the same calendar reference.
        descriptor.setCalendar(getCalendar());
        // Forces the clone to be writable even when the source is read-only. getReadOnly relies on
        // this and sets the flag afterwards.
        descriptor.readOnly = false;
        return descriptor;
    }

    @Override
    public Object getFormat(TypeDescriptor typeDescriptor) {
        if (typeDescriptor.isAssignableFrom(ValueConverter.getTypeDescriptor(Descriptor.class))) {
            return this;
        }
        return null;
    }

    public String getEraName(int i) {
        // A linear search for the era value among the calendar's eras. The position of the match
        // picks the name at the same position, so with eras {4, 3, 2, 1} and i = 2 the index is 2.
        int[] eras = getCalendar().getEras();
        boolean found = false;
        int index = 0;
        while (true) {
            if (index < eras.length) {
                if (i != eras[index]) {
                    index++;
                } else {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!found) {
            // Reached when no calendar era equals i, including when the calendar reports no eras
            // at all.
            throw new ArgumentOutOfRangeException("era", Integer.toString(i));
        }
        // The name array must be at least as long as the calendar's era list and aligned with it
        // by position.
        return this.abbreviatedEraNames[index];
    }

    public String getMonthName(int i) {
        // Accepts 1..13 and maps it to index 0..12, so 1 reads slot 0 and 13 reads the thirteenth
        // slot.
        if (i < 1 || i > 13) {
            throw new ArgumentOutOfRangeException();
        }
        return this.abbreviatedMonthNames[i - 1];
    }

    public int getEraIndex(String str) {
        // Both era-name arrays must have been set before this is called, and they must line up by
        // position with the calendar's eras.
        if (str == null) {
            throw new ArgumentNullException();
        }
        for (int i = 0; i < this.eraNames.length; i++) {
            // Full names are tried before abbreviated ones, so a string found in both lists
            // resolves through the full-name list. The result is the calendar's era value at the
            // matching position, not the position itself. For example, eraNames {"A.D."} with eras
            // {1} maps "A.D." to 1.
            if (CultureInfo.current().compareInfo().compare(str, this.eraNames[i], 1L) == 0) {
                return getCalendar().getEras()[i];
            }
        }
        for (int j = 0; j < this.abbreviatedEraNames.length; j++) {
            if (CultureInfo.current().compareInfo().compare(str, this.abbreviatedEraNames[j], 1L) == 0) {
                return getCalendar().getEras()[j];
            }
        }
        // -1 means that neither list matched.
        return -1;
    }

    public String getAbbreviatedEraName(int i) {
        // Uses the same search as getEraName, but reads its result from the other name array.
        int[] eras = getCalendar().getEras();
        boolean found = false;
        int index = 0;
        while (true) {
            if (index < eras.length) {
                if (i != eras[index]) {
                    index++;
                } else {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (!found) {
            throw new ArgumentOutOfRangeException("era", Integer.toString(i));
        }
        return this.eraNames[index];
    }

    public String getAbbreviatedMonthName(int i) {
        // Same 1..13 range and index mapping as getMonthName.
        if (i < 1 || i > 13) {
            throw new ArgumentOutOfRangeException();
        }
        return this.monthNames[i - 1];
    }

    public String[] getAbbreviatedDayNames() {
        // Returns a copy, so a caller's edits never reach this instance.
        return copyArray(getAbbreviatedDayNamesInternal());
    }

    public void setAbbreviatedDayNames(String[] strArr) {
        // Goes through the internal setter, which checks read-only state, null, the 7-element
        // length and null elements, then stores a copy.
        setAbbreviatedDayNamesInternal(strArr);
    }

    /**
     * Returns the stored array itself, not a copy. On an instance still using the defaults, that
     * is the shared static array, so writes through it reach every such instance.
     */
    public String[] getAbbreviatedDayNamesInternal() {
        return this.abbreviatedDayNames;
    }

    void setAbbreviatedDayNamesInternal(String[] strArr) {
        // Validation runs before the copy, so a rejected array leaves the field unchanged.
        validateDayNames(strArr);
        this.abbreviatedDayNames = copyArray(strArr);
    }

    public String[] getAbbreviatedMonthNames() {
        return copyArray(getAbbreviatedMonthNamesInternal());
    }

    public void setAbbreviatedMonthNames(String[] strArr) {
        setAbbreviatedMonthNamesInternal(strArr);
    }

    public String[] getAbbreviatedMonthNamesInternal() {
        return this.abbreviatedMonthNames;
    }

    void setAbbreviatedMonthNamesInternal(String[] strArr) {
        // Month arrays must have exactly 13 elements, none of them null.
        validateMonthNames(strArr);
        this.abbreviatedMonthNames = copyArray(strArr);
    }

    public String[] getDayNames() {
        return copyArray(getDayNamesInternal());
    }

    public void setDayNames(String[] strArr) {
        setDayNamesInternal(strArr);
    }

    public String[] getDayNamesInternal() {
        return this.dayNames;
    }

    void setDayNamesInternal(String[] strArr) {
        validateDayNames(strArr);
        this.dayNames = copyArray(strArr);
    }

    public String[] getMonthNames() {
        return copyArray(getMonthNamesInternal());
    }

    public void setMonthNames(String[] strArr) {
        setMonthNamesInternal(strArr);
    }

    public String[] getMonthNamesInternal() {
        return this.monthNames;
    }

    void setMonthNamesInternal(String[] strArr) {
        validateMonthNames(strArr);
        this.monthNames = copyArray(strArr);
    }

    public String[] getAbbreviatedMonthGenitiveNames() {
        return copyArray(this.abbreviatedMonthGenitiveNames);
    }

    public void setAbbreviatedMonthGenitiveNames(String[] strArr) {
        // After validation this stores the caller's array itself, so the caller's later edits to
        // that array show up here.
        validateMonthNames(strArr);
        this.abbreviatedMonthGenitiveNames = strArr;
    }

    public String[] getMonthGenitiveNames() {
        return copyArray(this.monthGenitiveNames);
    }

    public void setMonthGenitiveNames(String[] strArr) {
        // Like the abbreviated genitive setter, it stores the array without copying it.
        validateMonthNames(strArr);
        this.monthGenitiveNames = strArr;
    }

    public String getNativeCalendarName() {
        return "";
    }

    public String[] getShortestDayNames() {
        return copyArray(this.shortestDayNames);
    }

    public void setShortestDayNames(String[] strArr) {
        // Validated as a 7-element day array and then stored without a copy.
        validateDayNames(strArr);
        this.shortestDayNames = strArr;
    }

    public String getAMDesignator() {
        return this.amDesignator;
    }

    public void setAMDesignator(String str) {
        // The read-only check comes before the null check, so a read-only instance throws
        // InvalidOperationException even for a null argument. The setters below follow the same
        // order.
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.amDesignator = str;
    }

    public String getPMDesignator() {
        return this.pmDesignator;
    }

    public void setPMDesignator(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.pmDesignator = str;
    }

    public String getDateSeparator() {
        return this.dateSeparator;
    }

    public void setDateSeparator(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.dateSeparator = str;
    }

    public String getTimeSeparator() {
        return this.timeSeparator;
    }

    public void setTimeSeparator(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.timeSeparator = str;
    }

    public String getLongDatePattern() {
        return this.longDatePattern;
    }

    public void setLongDatePattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.longDatePattern = str;
    }

    public String getShortDatePattern() {
        return this.shortDatePattern;
    }

    public void setShortDatePattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.shortDatePattern = str;
    }

    public String getShortTimePattern() {
        return this.shortTimePattern;
    }

    public void setShortTimePattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.shortTimePattern = str;
    }

    public String getLongTimePattern() {
        return this.longTimePattern;
    }

    public void setLongTimePattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.longTimePattern = str;
    }

    public String getMonthDayPattern() {
        return this.monthDayPattern;
    }

    public void setMonthDayPattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.monthDayPattern = str;
    }

    public String getYearMonthPattern() {
        return this.yearMonthPattern;
    }

    public void setYearMonthPattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.yearMonthPattern = str;
    }

    public String getFullDateTimePattern() {
        return this.fullDateTimePattern;
    }

    public void setFullDateTimePattern(String str) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (str == null) {
            throw new ArgumentNullException();
        }
        this.fullDateTimePattern = str;
    }

    /**
     * Returns whatever the current culture provider's descriptor() gives.
     */
    public static Descriptor getDefaultInfo() {
        return CultureInfo.provider().descriptor();
    }

    public static Descriptor getInvariantInfo() {
        if (invariantInfo == null) {
            // Makes a read-only clone of a fresh default instance.
            invariantInfo = getReadOnly(new Descriptor());
            // initializeDefaultPatterns writes the fields directly, so the read-only flag set just
            // before does not block it.
            invariantInfo.initializeDefaultPatterns();
        }
        return invariantInfo;
    }

    public int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int i) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        // Accepts 0..6, matching the seven entries of the day-name arrays and the range of
        // getDayName.
        if (i < 0 || i > 6) {
            throw new ArgumentOutOfRangeException();
        }
        this.firstDayOfWeek = i;
    }

    public Calendar2 getCalendar() {
        // Loads the calendar from calendarType on first use and caches it, so a later change to
        // calendarType alone does not replace an already loaded calendar.
        if (this.calendar == null) {
            this.calendar = CultureInfoLoader.getTypeHandler(this.calendarType);
        }
        return this.calendar;
    }

    public void setCalendar(Calendar2 calendar2) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        // A null calendar is rejected, which keeps getCalendar from reloading a calendar once one
        // has been set here.
        if (calendar2 == null) {
            throw new ArgumentNullException();
        }
        this.calendar = calendar2;
    }

    public int getCalendarWeekRule() {
        return this.calendarWeekRule;
    }

    /**
     * Checks only read-only state. The week-rule value is stored without a range check.
     */
    public void setCalendarWeekRule(int i) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        this.calendarWeekRule = i;
    }

    /**
     * Unlike the pattern setters above, this stores the value without a read-only or null check,
     * and so do the two sortable-pattern setters below.
     */
    public void setRfc1123Pattern(String str) {
        this.rfc1123Pattern = str;
    }

    public String getRfc1123Pattern() {
        return this.rfc1123Pattern;
    }

    public String getRoundtripPattern() {
        return roundtripPatternValue;
    }

    public void setSortableDateTimePattern(String str) {
        this.sortableDateTimePattern = str;
    }

    public String getSortableDateTimePattern() {
        return this.sortableDateTimePattern;
    }

    public void setUniversalSortableDateTimePattern(String str) {
        this.universalSortableDateTimePattern = str;
    }

    public String getUniversalSortableDateTimePattern() {
        return this.universalSortableDateTimePattern;
    }

    public String[] getAdditionalPatterns() {
        // Returns null when nothing has been set, and a copy otherwise.
        if (this.additionalPatterns != null) {
            return copyArray(this.additionalPatterns);
        }
        return null;
    }

    public void setAdditionalPatterns(String[] strArr) {
        this.additionalPatterns = strArr;
    }

    public void setFormatPatterns(HashMap<Character, String[]> hashMap) {
        this.formatPatterns = hashMap;
    }

    public String[] getFormatPatterns(char c) {
        // setFormatPatterns must have run first. A character with no entry yields null.
        return this.formatPatterns.get(c);
    }

    public String getDayName(int i) {
        // Day indexes run 0..6 and match the 7-element arrays that validateDayNames enforces.
        if (i < 0 || i > 6) {
            throw new ArgumentOutOfRangeException();
        }
        return this.dayNames[i];
    }

    public String getAbbreviatedDayName(int i) {
        if (i < 0 || i > 6) {
            throw new ArgumentOutOfRangeException();
        }
        return this.abbreviatedDayNames[i];
    }

    private void initializeDefaultPatterns() {
        // Fills the pattern lists with fresh arrays. Unlike the name arrays, nothing here is
        // shared with other instances.
        this.shortDatePatterns = new String[]{"MM/dd/yyyy"};
        this.longDatePatterns = new String[]{"dddd, dd MMMM yyyy"};
        this.longTimePatterns = new String[]{"HH:mm:ss"};
        this.shortTimePatterns = new String[]{"HH:mm", "hh:mm tt", "H:mm", "h:mm tt"};
        this.monthDayPatterns = new String[]{"MMMM dd"};
        this.yearMonthPatterns = new String[]{"yyyy MMMM"};
    }

    // Joins every pattern of the first array with every pattern of the second, separated by a space.
    static String[] combinePatterns(String[] strArr, String[] strArr2) {
        // A null on either side gives null, not an empty array.
        if (strArr == null || strArr2 == null) {
            return null;
        }
        // The result length is the product of the two lengths, so {"a", "b"} with {"x"} gives {"a
        // x", "b x"}, and an empty side gives an empty result.
        String[] combined = new String[strArr.length * strArr2.length];
        int i = 0;
        for (String str : strArr) {
            for (String str2 : strArr2) {
                combined[i++] = StringHelper.concatAll(new String[]{str, " ", str2});
            }
        }
        return combined;
    }

    public String getShortestDayName(int i) {
        int index = i;
        // Same 0..6 range as the other day-name getters.
        if (index < 0 || index > 6) {
            throw new ArgumentOutOfRangeException();
        }
        return this.shortestDayNames[index];
    }

    private void validateDayNames(String[] strArr) {
        // Checks run in order: read-only state, null, length, then null elements. For example, a
        // writable instance given a 6-element array throws ArgumentException.
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (strArr == null) {
            throw new ArgumentNullException();
        }
        if (strArr.length != 7) {
            throw new ArgumentException("An array with exactly 7 elements is required");
        }
        // A non-negative result is reported as the index of a null element.
        int indexOf = ByteDumper.indexOf(strArr, null, 0, strArr.length);
        if (indexOf >= 0) {
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{Integer.valueOf(indexOf)}));
        }
    }

    private void validateMonthNames(String[] strArr) {
        if (isReadOnly()) {
            throw new InvalidOperationException(readOnlyMessage);
        }
        if (strArr == null) {
            throw new ArgumentNullException();
        }
        // Month arrays need 13 entries, so a 12-element array is rejected here.
        if (strArr.length != 13) {
            throw new ArgumentException("An array with exactly 13 elements is required");
        }
        int indexOf = ByteDumper.indexOf(strArr, null, 0, strArr.length);
        if (indexOf >= 0) {
            throw new ArgumentNullException(StringHelper.format("Element at index {0} is null", new Object[]{Integer.valueOf(indexOf)}));
        }
    }

    protected Object cloneFormatInfo() {
        // The copy is built writable so that every setter below passes its read-only check. It is
        // also a fresh instance, so it holds the constructor defaults until each setter overwrites
        // them.
        Descriptor copy = new Descriptor(false);
        copy.setFirstDayOfWeek(getFirstDayOfWeek());
        copy.setCalendarWeekRule(getCalendarWeekRule());
        // The era setters turn null into a single default name, so this guard keeps a null field
        // null in the copy.
        if (this.eraNames != null) {
            copy.setEraNames(this.eraNames);
        }
        if (this.abbreviatedEraNames != null) {
            copy.setAbbreviatedEraNames(this.abbreviatedEraNames);
        }
        // Each array comes through a public getter that returns a copy, so the copy shares no name
        // arrays with this instance, even where a setter stores its argument directly. The arrays
        // are checked again by the setters.
        copy.setAbbreviatedDayNames(getAbbreviatedDayNames());
        copy.setAbbreviatedMonthGenitiveNames(getAbbreviatedMonthGenitiveNames());
        copy.setAbbreviatedMonthNames(getAbbreviatedMonthNames());
        copy.setDayNames(getDayNames());
        copy.setMonthGenitiveNames(getMonthGenitiveNames());
        copy.setMonthNames(getMonthNames());
        copy.setShortestDayNames(getShortestDayNames());
        copy.setAMDesignator(getAMDesignator());
        copy.setPMDesignator(getPMDesignator());
        copy.setDateSeparator(getDateSeparator());
        copy.setTimeSeparator(getTimeSeparator());
        copy.setFullDateTimePattern(getFullDateTimePattern());
        copy.setLongDatePattern(getLongDatePattern());
        copy.setLongTimePattern(getLongTimePattern());
        copy.setShortDatePattern(getShortDatePattern());
        copy.setShortTimePattern(getShortTimePattern());
        copy.setRfc1123Pattern(getRfc1123Pattern());
        copy.setUniversalSortableDateTimePattern(getUniversalSortableDateTimePattern());
        copy.setSortableDateTimePattern(getSortableDateTimePattern());
        copy.setMonthDayPattern(getMonthDayPattern());
        copy.setYearMonthPattern(getYearMonthPattern());
        copy.setAdditionalPatterns(getAdditionalPatterns());
        if (this.formatPatterns != null) {
            // The map itself is copied, but its String[] values are the same arrays in both
            // instances.
            copy.setFormatPatterns(new HashMap<Character, String[]>(this.formatPatterns));
        }
        // Only the calendar type is copied. The calendar object is left for deepClone to attach.
        copy.setCalendarType(getCalendarType());
        return copy;
    }

    public int getCalendarType() {
        return this.calendarType;
    }

    public void setCalendarType(int i) {
        this.calendarType = i;
    }

    public void setEraNames(String[] strArr) {
        // A null or empty array is replaced with a single default era name.
        if (strArr == null || strArr.length <= 0) {
            this.eraNames = new String[]{"A.D."};
        } else {
            this.eraNames = copyArray(strArr);
        }
    }

    public void setAbbreviatedEraNames(String[] strArr) {
        // Uses the same null-or-empty fallback as setEraNames, with a single default abbreviated
        // name.
        if (strArr == null || strArr.length <= 0) {
            this.abbreviatedEraNames = new String[]{"AD"};
        } else {
            this.abbreviatedEraNames = copyArray(strArr);
        }
    }

    private String[] copyArray(String[] strArr) {
        if (strArr == null) {
            return null;
        }
        int length = strArr.length;
        // An empty array holds nothing that could change, so it is returned as is, and null passes
        // through unchanged.
        if (length == 0) {
            return strArr;
        }
        String[] strArr2 = new String[length];
        System.arraycopy(strArr, 0, strArr2, 0, length);
        return strArr2;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Descriptor) {
            Descriptor other = (Descriptor) obj;
            // Compares the calendar type, week rule and first day of the week, the era names,
            // every name array by content, the designators, separators and single patterns, and
            // additionalPatterns. The read-only flag and the cached calendar object are not
            // compared.
            return getCalendarType() == other.getCalendarType() && getCalendarWeekRule() == other.getCalendarWeekRule() && getFirstDayOfWeek() == other.getFirstDayOfWeek() && Arrays.equals(this.eraNames, other.eraNames) && Arrays.equals(this.abbreviatedEraNames, other.abbreviatedEraNames) && Arrays.equals(getAbbreviatedDayNames(), other.getAbbreviatedDayNames()) && Arrays.equals(getAbbreviatedMonthGenitiveNames(), other.getAbbreviatedMonthGenitiveNames()) && Arrays.equals(getAbbreviatedMonthNames(), other.getAbbreviatedMonthNames()) && Arrays.equals(getDayNames(), other.getDayNames()) && Arrays.equals(getMonthGenitiveNames(), other.getMonthGenitiveNames()) && Arrays.equals(getMonthNames(), other.getMonthNames()) && Arrays.equals(getShortestDayNames(), other.getShortestDayNames()) && StringHelper.equalsNullSafe(getAMDesignator(), other.getAMDesignator()) && StringHelper.equalsNullSafe(getPMDesignator(), other.getPMDesignator()) && StringHelper.equalsNullSafe(getDateSeparator(), other.getDateSeparator()) && StringHelper.equalsNullSafe(getTimeSeparator(), other.getTimeSeparator()) && StringHelper.equalsNullSafe(getFullDateTimePattern(), other.getFullDateTimePattern()) && StringHelper.equalsNullSafe(getLongDatePattern(), other.getLongDatePattern()) && StringHelper.equalsNullSafe(getLongTimePattern(), other.getLongTimePattern()) && StringHelper.equalsNullSafe(getShortDatePattern(), other.getShortDatePattern()) && StringHelper.equalsNullSafe(getShortTimePattern(), other.getShortTimePattern()) && StringHelper.equalsNullSafe(getRfc1123Pattern(), other.getRfc1123Pattern()) && StringHelper.equalsNullSafe(getUniversalSortableDateTimePattern(), other.getUniversalSortableDateTimePattern()) && StringHelper.equalsNullSafe(getSortableDateTimePattern(), other.getSortableDateTimePattern()) && StringHelper.equalsNullSafe(getMonthDayPattern(), other.getMonthDayPattern()) && StringHelper.equalsNullSafe(getYearMonthPattern(), other.getYearMonthPattern()) && Arrays.equals(getAdditionalPatterns(), other.getAdditionalPatterns());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1 for a read-only instance and from 0 otherwise, then folds in each field as
        // result = 31 * result + h. For example, a read-only instance with "AM" gives 31 * 1 +
        // 2092 = 2123 after the next step.
        int result = this.readOnly ? 1 : 0;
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
        result = 31 * result + (this.calendar != null ? this.calendar.hashCode() : 0);
        result = 31 * result + this.calendarWeekRule;
        // Array fields are hashed by content with Arrays.hashCode, and a null field adds 0.
        result = 31 * result + (this.abbreviatedDayNames != null ? Arrays.hashCode(this.abbreviatedDayNames) : 0);
        result = 31 * result + (this.dayNames != null ? Arrays.hashCode(this.dayNames) : 0);
        result = 31 * result + (this.monthNames != null ? Arrays.hashCode(this.monthNames) : 0);
        result = 31 * result + (this.abbreviatedMonthNames != null ? Arrays.hashCode(this.abbreviatedMonthNames) : 0);
        result = 31 * result + (this.shortDatePatterns != null ? Arrays.hashCode(this.shortDatePatterns) : 0);
        result = 31 * result + (this.longDatePatterns != null ? Arrays.hashCode(this.longDatePatterns) : 0);
        result = 31 * result + (this.shortTimePatterns != null ? Arrays.hashCode(this.shortTimePatterns) : 0);
        result = 31 * result + (this.longTimePatterns != null ? Arrays.hashCode(this.longTimePatterns) : 0);
        result = 31 * result + (this.monthDayPatterns != null ? Arrays.hashCode(this.monthDayPatterns) : 0);
        result = 31 * result + (this.yearMonthPatterns != null ? Arrays.hashCode(this.yearMonthPatterns) : 0);
        result = 31 * result + (this.shortestDayNames != null ? Arrays.hashCode(this.shortestDayNames) : 0);
        result = 31 * result + this.calendarFlags;
        result = 31 * result + (this.hasCustomPatterns ? 1 : 0);
        result = 31 * result + (this.useUserOverride ? 1 : 0);
        result = 31 * result + this.calendarType;
        result = 31 * result + (this.useGenitiveMonths ? 1 : 0);
        result = 31 * result + (this.nativeCalendarName != null ? this.nativeCalendarName.hashCode() : 0);
        result = 31 * result + (this.timeMarkerSuffix != null ? this.timeMarkerSuffix.hashCode() : 0);
        result = 31 * result + (this.eraNames != null ? Arrays.hashCode(this.eraNames) : 0);
        result = 31 * result + (this.abbreviatedEraNames != null ? Arrays.hashCode(this.abbreviatedEraNames) : 0);
        result = 31 * result + (this.timePatterns != null ? Arrays.hashCode(this.timePatterns) : 0);
        result = 31 * result + (this.dateTimePatterns != null ? Arrays.hashCode(this.dateTimePatterns) : 0);
        result = 31 * result + (this.calendarEras != null ? Arrays.hashCode(this.calendarEras) : 0);
        result = 31 * result + (this.yearMonthNames != null ? Arrays.hashCode(this.yearMonthNames) : 0);
        result = 31 * result + (this.monthGenitiveNames != null ? Arrays.hashCode(this.monthGenitiveNames) : 0);
        result = 31 * result + (this.abbreviatedMonthGenitiveNames != null ? Arrays.hashCode(this.abbreviatedMonthGenitiveNames) : 0);
        result = 31 * result + (this.genitiveDayNames != null ? Arrays.hashCode(this.genitiveDayNames) : 0);
        result = 31 * result + (this.eraSymbol != null ? this.eraSymbol.hashCode() : 0);
        result = 31 * result + (this.additionalPatterns != null ? Arrays.hashCode(this.additionalPatterns) : 0);
        // The map's hash covers its keys and the identity-based hashes of its String[] values.
        result = 31 * result + (this.formatPatterns != null ? this.formatPatterns.hashCode() : 0);
        return result;
    }
}
