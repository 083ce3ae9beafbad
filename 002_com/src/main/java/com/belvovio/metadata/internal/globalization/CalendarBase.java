/*
 * Base for lunisolar calendars: each public query first checks the instant against getMinDate and
 * getMaxDate. It then takes three date parts of the instant from the shared GregorianCalendar
 * instance and walks a subclass's per-year table of new-year dates and 29/30-day month flags to
 * get the lunisolar year, month and day. Subclasses provide the table through getMonthStartDay,
 * its last year through getMaxYear, and the day-of-year through getDayOfYearForYear.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.ApiMarker;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.DateTimeTicks;

@ApiMarker
public abstract class CalendarBase extends Calendar2 {
    /**
     * Days before each month, indexed by month minus one: March gives 59 here and 60 in the
     * leap-year table below, and every later entry is likewise one higher there.
     */
    static final int[] DaysBeforeMonth = new int[] { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
    static final int[] DaysBeforeMonthLeap = new int[] { 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 };

    CalendarBase() {
    }

    @Override
    public int getDayOfMonth(DateTimeTicks dateTimeTicks) {
        checkTicksInRange(dateTimeTicks.getTicks());
        int[] yearOut = new int[1];
        int[] monthOut = new int[1];
        int[] dayOut = new int[1];
        decompose(dateTimeTicks, yearOut, monthOut, dayOut);
        int lunarYear = yearOut[0];
        int lunarMonth = monthOut[0];
        return dayOut[0];
    }

    @Override
    public int getDayOfWeek(DateTimeTicks dateTimeTicks) {
        // Tick 0 gives (0 + 1) % 7 = 1, and six full days give (6 + 1) % 7 = 0.
        checkTicksInRange(dateTimeTicks.getTicks());
        // 864000000000 ticks make one day
        return (int) ((dateTimeTicks.getTicks() / 864000000000L) + 1L) % 7;
    }

    @Override
    public int getMonth(DateTimeTicks dateTimeTicks) {
        checkTicksInRange(dateTimeTicks.getTicks());
        int[] yearOut = new int[1];
        int[] monthOut = new int[1];
        int[] dayOut = new int[1];
        decompose(dateTimeTicks, yearOut, monthOut, dayOut);
        int lunarYear = yearOut[0];
        int lunarMonth = monthOut[0];
        int lunarDay = dayOut[0];
        return lunarMonth;
    }

    @Override
    public int getDayOfYear(DateTimeTicks dateTimeTicks) {
        checkTicksInRange(dateTimeTicks.getTicks());
        int[] yearOut = new int[1];
        int[] monthOut = new int[1];
        int[] dayOut = new int[1];
        decompose(dateTimeTicks, yearOut, monthOut, dayOut);
        int lunarYear = yearOut[0];
        int lunarMonth = monthOut[0];
        int lunarDay = dayOut[0];
        return getDayOfYearForYear(lunarYear, dateTimeTicks);
    }

    @Override
    public int getYear() {
        // -1 marks an unset year, and the first read stores 2029 in its place.
        if (year == -1) {
            year = 2029;
        }
        return year;
    }

    @Override
    public void setYear(int value) {
        // ensureWritable runs before the range check, so a read-only calendar fails even for a
        // valid year; values from 99 to getMaxYear inclusive are accepted.
        super.ensureWritable();
        if (value < 99 || value > getMaxYear()) {
            throw new ArgumentOutOfRangeException("value");
        }
        year = value;
    }

    abstract int getDayOfYearForYear(int year, DateTimeTicks dateTimeTicks);

    abstract int getMonthStartDay(int year, int index);

    abstract int getMaxYear();

    void checkTicksInRange(long ticks) {
        if (ticks < getMinDate().getTicks() || ticks > getMaxDate().getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    private void decompose(DateTimeTicks dateTimeTicks, int[] yearOut, int[] monthOut, int[] dayOut) {
        // The three values are passed in the order day-of-year, month, day of month.
        Calendar2 calendar = GregorianCalendar.getInstance();
        computeDateParts(calendar.getDayOfYear(dateTimeTicks), calendar.getMonth(dateTimeTicks), calendar.getDayOfMonth(dateTimeTicks), yearOut, monthOut, dayOut);
    }

    private static int isLeapYear(int year) {
        // Returns 1 or 0 rather than a boolean: 2000 gives 1, and 1900 gives 0 because it divides
        // by 100 but not by 400.
        return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0)) ? 1 : 0;
    }

    // Converts a Gregorian year, month and day into the lunisolar year, month and day.
    private void computeDateParts(int gregorianYear, int gregorianMonth, int gregorianDay, int[] yearOut, int[] monthOut, int[] dayOut) {
        int resultYear = 0;
        int resultMonth = 0;
        int resultDay = 0;
        // Counts from the start of the year: 1 March of a leap year gives 60 + 1 = 61.
        int dayOfYear = (isLeapYear(gregorianYear) == 1 ? DaysBeforeMonthLeap[gregorianMonth - 1] : DaysBeforeMonth[gregorianMonth - 1]) + gregorianDay;
        int lunarYear = gregorianYear;
        int newYearMonth;
        int newYearDay;
        // No table row exists past getMaxYear, so a date in the year after it always belongs to
        // the previous lunar year, and only that year's row is read.
        if (lunarYear != getMaxYear() + 1) {
            newYearMonth = getMonthStartDay(lunarYear, 1);
            newYearDay = getMonthStartDay(lunarYear, 2);
            // A date before this year's new year falls in the previous lunar year; adding that
            // year's length keeps dayOfYear counted from the start of that year, so day 10 after a
            // 365-day year becomes 375.
            if (gregorianMonth < newYearMonth || (gregorianMonth == newYearMonth && gregorianDay < newYearDay)) {
                lunarYear--;
                dayOfYear += isLeapYear(lunarYear) == 1 ? 366 : 365;
                newYearMonth = getMonthStartDay(lunarYear, 1);
                newYearDay = getMonthStartDay(lunarYear, 2);
            }
        } else {
            lunarYear--;
            dayOfYear += isLeapYear(lunarYear) == 1 ? 366 : 365;
            newYearMonth = getMonthStartDay(lunarYear, 1);
            newYearDay = getMonthStartDay(lunarYear, 2);
        }
        // Counts from 1 on new year's day: with new year on day 18 of month 2, that day has
        // dayOfYear 31 + 18 = 49, giving 49 - 31 - 17 = 1.
        int daysSinceNewYear = (dayOfYear - DaysBeforeMonth[newYearMonth - 1]) - (newYearDay - 1);
        // Month 1's flag is bit 15, and each later month shifts the mask one bit to the right.
        int monthMask = 32768;
        int monthFlags = getMonthStartDay(lunarYear, 3);
        int lunarMonth = 1;
        // A set bit in the month flags marks a 30-day month, a clear bit a 29-day month.
        for (int daysInMonth = (monthFlags & monthMask) != 0 ? 30 : 29; daysSinceNewYear > daysInMonth; daysInMonth = (monthFlags & monthMask) != 0 ? 30 : 29) {
            // The loop test is strictly greater, so day 30 of a 30-day month stays in that month;
            // 31 days remaining after a 30-day month 1 gives day 1 of month 2.
            daysSinceNewYear -= daysInMonth;
            lunarMonth++;
            monthMask >>= 1;
        }
        int lunarDay = daysSinceNewYear;
        yearOut[0] = lunarYear;
        monthOut[0] = lunarMonth;
        dayOut[0] = lunarDay;
    }
}
