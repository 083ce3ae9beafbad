package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.exceptions.EnumerationChangedException;
import com.belvovio.metadata.internal.c.a.z.private_.array.DateTime;
import com.belvovio.metadata.internal.c.a.z.private_.array.ICalendar;

/**
 * Represents the time in calendar dates.
 */
public abstract class ModuleMapper implements ICalendar, Cloneable {
    public static int defaultEra = 0;

    private boolean readOnly;

    /**
     * The last year of the 100-year range used for two-digit years; -1 when not set.
     */
    int twoDigitYearMax = -1;

    protected ModuleMapper() {
    }

    /**
     * Get all of the defined eras for this calendar.
     * <p>Note that some calendars have only 1 era, so the length of the array that this method
     * returns could be 1.
     *
     * @return All of the valid eras for this calendar.
     */
    public abstract int[] getEras();

    /**
     * @return The minimal value that we can support in DateTime for this calendar.
     */
    public DateTime getMinSupportedDateTime() {
        // Returns a copy so callers cannot alter the shared minimum value.
        return DateTime.MIN_VALUE.copy();
    }

    /**
     * @return The maximum value that we can support in DateTime for this calendar.
     */
    public DateTime getMaxSupportedDateTime() {
        // Returns a copy so callers cannot alter the shared maximum value.
        return DateTime.MAX_VALUE.copy();
    }

    /**
     * Indicates the largest year value interpreted as a two-digit year when parsing a string that contains only a two-digit year.
     *
     * @return The last year of the two-digit year range.
     */
    public int getTwoDigitYearMax() {
        return twoDigitYearMax;
    }

    /**
     * Indicates the largest year value interpreted as a two-digit year when parsing a string that contains only a two-digit year.
     *
     * @param value The last year of the two-digit year range.
     */
    public void setTwoDigitYearMax(int value) {
        // Fails before the assignment, so a read-only instance keeps its previous value.
        throwIfReadOnly();
        twoDigitYearMax = value;
    }

    /**
     * Gets the year of the specified date.
     *
     * @param time The specified DateTime.
     * @return An integer representing the year.
     */
    public abstract int getYear(DateTime time);

    /**
     * Gets the month of the specified date.
     *
     * @param time The specified DateTime.
     * @return An integer representing the month.
     */
    public abstract int getMonth(DateTime time);

    /**
     * Gets the day of the month of the specified date.
     *
     * @param time The specified DateTime
     * @return An integer representing the day of the month.
     */
    public abstract int getDayOfMonth(DateTime time);

    /**
     * Gets the day of the year of the specified date.
     *
     * @param time The specified DateTime.
     * @return An integer representing the day.
     */
    public abstract int getDayOfYear(DateTime time);

    /**
     * Gets the day of the week of the specified date.
     *
     * @param time The specified DateTime.
     * @return An integer representing the day of the week.
     */
    public abstract int getDayOfWeek(DateTime time);

    @Override
    public Object clone() {
        ModuleMapper moduleMapper = (ModuleMapper) memberwiseClone();
        // A clone always starts writable, even when cloned from a read-only instance, so callers
        // can customize a copy of a locked calendar.
        moduleMapper.setReadOnly(false);
        return moduleMapper;
    }

    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    void throwIfReadOnly() {
        if (readOnly) {
            // The message is passed as a key-like text and is not formatted here.
            throw new EnumerationChangedException("InvalidOperation_ReadOnly");
        }
    }
}
