/*
 * Defines a single-era calendar whose supported range runs from 1901-02-19 to just past 2101-01-28
 * 23:59:59.999, with per-year data read from a table that is loaded once when the class
 * initializes. getEra passes the ticks to the inherited checkTicks before answering, and
 * getYearPart reads the table by year offset.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.private_.array.DateTime;
import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.zip.private_.calendardata.LunarDataLoader;

public class ChineseLunisolarCalendar extends ArithmeticCalendar {
    static DateTime minDate = new DateTime(1901, 2, 19);
    static DateTime maxDate;

    static {
        DateTime lastDate = new DateTime(2101, 1, 28, 23, 59, 59, 999);
        // Adds 9999 ticks to the last millisecond, so maxDate lies just after 23:59:59.999 rather
        // than on it.
        maxDate = new DateTime(lastDate.getTicks() + 9999);
    }

    public static int defaultEra = 1;

    /**
     * Rows are ordered by year from 1901, so the row for a year sits at index year - 1901.
     */
    private static final int[][] lunarYearTable = LunarDataLoader.load();


    public ChineseLunisolarCalendar() {
    }

    @Override
    public int getEra(DateTime dateTime) {
        super.checkTicks(dateTime.getTicks());
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return minDate;
    }

    @Override
    public Object clone() {
        // Only the two-digit year maximum is carried over, because the range, era and table are
        // static and shared.
        ChineseLunisolarCalendar c = new ChineseLunisolarCalendar();
        c.setTwoDigitYearMax(getTwoDigitYearMax());
        return c;
    }

    @Override
    int getMaxYear() {
        return 2100;
    }

    @Override
    int getYearInEra(int year, DateTime time) {
        return year;
    }

    @Override
    int getYearPart(int year, int part) {
        // Years outside 1901..2100 are rejected before indexing; for example 1901 reads row 0 and
        // 2100 reads row 199, with part choosing the column.
        if ((year < 1901) || (year > 2100)) {
            throw new ArgumentOutOfRangeException("year");
        }

        return lunarYearTable[year - 1901][part];
    }

}
