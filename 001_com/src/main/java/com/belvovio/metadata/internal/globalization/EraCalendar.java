/*
 * Lunisolar calendar with a single era that covers years 918 through 2050, from 14 February 918 to
 * the end of 10 February 2051. Year checks and month lengths rest on the bounds hard-coded here
 * and on a per-year table loaded once in the static block.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.lang.DateTime;

public class EraCalendar extends LunisolarCalendar {
    public static int currentEra = 1;
    static DateTime minDate = new DateTime(918, 2, 14);
    static DateTime maxDate;
    /**
     * Indexed by year minus 918, then by month; it is assigned once in the static block.
     */
    private final static int[][] monthTable;

    @Override
    public int getEra(DateTime date) {
        // Rejects dates outside the supported range; any date inside it belongs to era 1.
        super.checkTicks(date.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[] { 1 };
    }

    @Override
    public DateTime getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTime getMinDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // The value -1 means unset; the first read sets the default of 2029.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Only the two-digit year limit is copied, because the date range and the month table are
        // static and shared.
        EraCalendar cloned = new EraCalendar();
        cloned.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return cloned;
    }

    @Override
    int checkYear(int year, int era) {
        // Era 0 is accepted alongside 1, so callers can pass either value for the single era.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year >= 918 && year <= 2050) {
            return year;
        }
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    DateTime getMinSupportedDate() {
        return minDate;
    }

    @Override
    DateTime getMaxSupportedDate() {
        return maxDate;
    }

    @Override
    int normalizeYear(int year, DateTime date) {
        return year;
    }

    @Override
    int getMonthLength(int year, int month) {
        if (year >= 918 && year <= 2050) {
            // For example, year 2000 reads row 1082; the month index is not checked here, so a
            // value outside the row's bounds throws ArrayIndexOutOfBoundsException.
            return monthTable[year - 918][month];
        }
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    int getMinYear() {
        return 918;
    }

    @Override
    int getMaxYear() {
        return 2050;
    }

    public EraCalendar() {
    }

    static {
        DateTime lastDate = new DateTime(2051, 2, 10, 23, 59, 59, 999);
        // Adds 9999 ticks past the 23:59:59.999 instant, so the maximum lies just beyond the last
        // whole millisecond of 10 February 2051.
        maxDate = new DateTime(lastDate.getTicks() + 9999L);
        monthTable = com.belvovio.metadata.internal.common.compat.dotnet.internal.calendars.LunisolarTables.getYearTable();
    }
}
