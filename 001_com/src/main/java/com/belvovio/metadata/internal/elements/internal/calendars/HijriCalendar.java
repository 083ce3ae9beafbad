/*
 * Maps dates to and from a table-driven Hijri calendar for years 1318–1450, from Gregorian
 * 1900-04-30 to the end of 2029-05-13. Each monthPatterns row has a bit mask of the 30-day months
 * and the Gregorian date that year starts on. To split a date, splitDate estimates the row from
 * days since minDate, scans forward to the right year, then walks the mask bits to find month and
 * day. getDatePart checks the range first and returns one part. Day of year is found by converting
 * back through toDateParts and HijriData.toTicks. Month and year lengths come straight from the
 * mask, and a year counts as leap when its months add up to 355 days.
 */
package com.belvovio.metadata.internal.elements.internal.calendars;

import com.belvovio.metadata.internal.elements.internal.calendardata.HijriData;
import com.belvovio.metadata.internal.elements.system.DateTime;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.elements.system.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.elements.system.TimeSpan;

public class HijriCalendar extends Calendar2 {
    // Per year from 1318: a bit mask of the 30-day months, then the Gregorian year, month and day the year starts on.
    private final static int[][] monthPatterns = HijriData.getMonthPatterns();
    /**
     * This is the first supported date and also the origin for splitDate's row estimate.
     */
    static DateTime minDate = new DateTime(1900, 4, 30);
    static DateTime maxDate = null;

    static {
        DateTime lastDate = new DateTime(2029, 5, 13, 23, 59, 59, 999);
        // 9,999 more ticks reach the last tick of the final millisecond, so validateTicks accepts
        // all of 2029-05-13.
        maxDate = new DateTime(lastDate.getTicks() + 9999);
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime getMaxSupportedDate() {
        return maxDate;
    }

    @Override
    public DateTime getMinSupportedDate() {
        return minDate;
    }

    @Override
    public int getEra() {
        // An unset era (-1) reads as 1451 and is stored on the first read.
        if (era == -1) era = 1451;
        return era;
    }

    @Override
    public void setEra(int value) {
        // Accepts 99 or 1318–1450. The range check runs before the read-only check, so a bad value
        // on a read-only calendar raises a range error.
        if (value != 99 && (value < 1318 || value > 1450)) {
            throw new ArgumentOutOfRangeException2("value");
        }
        super.checkReadOnly();
        era = value;
    }

    @Override
    public int getDayOfMonth(DateTime date) {
        return getDatePart(date, 3);
    }

    @Override
    public int getDayOfWeek(DateTime date) {
        // A day has 864,000,000,000 ticks. Whole days plus 1, mod 7: tick 0 gives 1, and day 6
        // gives 0.
        return (int) (date.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateTime date) {
        return getDatePart(date, 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        validateDate(year, month, era);
        // Bit month-1 set means 30 days, so month 1 is bit 0. Mask 0b101 gives 30, 29, 30 for
        // months 1–3.
        if ((monthPatterns[year - 1318][0] & (1 << (month - 1))) == 0) return 29;
        return 30;
    }

    @Override
    public int getDaysInYear(int year, int era) {
        validateYear(year, era);
        return sumMonthDays(year);
    }

    @Override
    public int getLeapMonth(DateTime date) {
        validateTicks(date.getTicks());
        // Gives 1 for any date in range; a date out of range throws.
        return 1;
    }

    @Override
    public int getMonth(DateTime date) {
        return getDatePart(date, 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        validateYear(year, era);
        return 12;
    }

    @Override
    public int getYear(DateTime date) {
        return getDatePart(date, 0);
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        validateYear(year, era);
        // With twelve months of 29 or 30 days a year lasts 348–360 days; only exactly 355 counts
        // as leap here.
        return sumMonthDays(year) == 355;
    }

    @Override
    public int getAlgorithmType() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Only era is carried over; the new instance starts writable.
        HijriCalendar copy = new HijriCalendar();
        copy.era = era;
        return copy;
    }

    static void validateEra(int era) {
        // Only 0 and 1 pass, and 0 is what the base-class overloads send.
        if (era >= 0 && era <= 1) return;
        throw new ArgumentOutOfRangeException2("era");
    }

    static void validateTicks(long ticks) {
        // Both bounds are inclusive.
        if (maxDate.getTicks() >= ticks && minDate.getTicks() <= ticks) return;
        throw new ArgumentOutOfRangeException2("time");
    }

    static void validateDate(int year, int month, int era) {
        validateYear(year, era);
        if (month >= 1 && month <= 12) return;
        throw new ArgumentOutOfRangeException2("month");
    }

    static void validateYear(int year, int era) {
        validateEra(era);
        if (year >= 1318 && year <= 1450) return;
        throw new ArgumentOutOfRangeException2("year");
    }

    private static void splitDate(DateTime date, int[] years, int[] months, int[] days) {
        // Whole days since minDate divided by 355 give a starting row. The loop moves index
        // forward while the date is after that row's start, so it stops at the first row whose
        // start is not before the date. If that start is not exactly the date, the date falls in
        // the year before.
        int index = (int) (((int) ((date.getTicks() - minDate.getTicks()) / 864000000000L) / 355));
        while (date.compareTo(buildDate(monthPatterns[++index])) > 0) ;

        if (date.compareTo(buildDate(monthPatterns[index])) != 0) {
            index--;
        }

        TimeSpan remaining = date.subtract(buildDate(monthPatterns[index]));
        years[0] = index + 1318;
        months[0] = 1;
        days[0] = 1;
        // Whole month lengths are taken off using the mask bits, and the whole days left are added
        // to day 1. Example: 45.5 days with a 30-day first month leaves 15.5, which is less than
        // 29, so the result is month 2, day 16.
        double remainingDays = remaining.getTotalDays();
        int pattern = monthPatterns[index][0];
        int daysInMonth = 29 + (pattern & 1);

        while (remainingDays >= (double) daysInMonth) {
            remainingDays -= daysInMonth;
            pattern >>= 1;
            daysInMonth = 29 + (pattern & 1);
            months[0]++;
        }

        days[0] += (int) remainingDays;
    }

    /**
     * Turns a Hijri year, month and day into Gregorian parts. The day offset (day-1) plus the
     * lengths of the earlier months is added to the year's Gregorian start. For 1318/3/5 with
     * months of 30 and 29 days, that is 4 + 59 = 63 days after the start.
     */
    private static void toDateParts(int year, int month, int day, int[] years, int[] months, int[] days) {
        int dayIndex = day - 1;
        int yearIndex = year - 1318;
        DateTime start = buildDate(monthPatterns[yearIndex]);
        int pattern = monthPatterns[yearIndex][0];

        for (int m = 1; m < month; ++m) {
            dayIndex += 29 + (pattern & 1);
            pattern >>= 1;
        }

        DateTime result = start.addDays(dayIndex);
        years[0] = result.getYear();
        months[0] = result.getMonth();
        days[0] = result.getDay();
    }

    private static long dateToTicks(int year, int month, int day) {
        int[] years = new int[1];
        int[] months = new int[1];
        int[] days = new int[1];
        toDateParts(year, month, day, years, months, days);
        return HijriData.toTicks(years[0], months[0], days[0]);
    }

    /**
     * Part codes: 0 year, 1 day of year, 2 month, 3 day; any other code throws.
     */
    int getDatePart(DateTime date, int part) {
        int[] years = new int[1];
        int[] months = new int[1];
        int[] days = new int[1];
        validateTicks(date.getTicks());
        splitDate(date, years, months, days);
        int year = years[0];
        int month = months[0];
        int day = days[0];

        switch (part) {
            case 0:
                return year;
            case 2:
                return month;
            case 3:
                return day;
            default:
                if (part != 1) {
                    throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
                }
                // The gap from Hijri 1/1 of the same year, in days, plus 1. It uses the split
                // year, month and day, so the time of day plays no part.
                return (int) ((dateToTicks(year, month, day) - dateToTicks(year, 1, 1)) / 864000000000L + 1L);
        }
    }

    static int sumMonthDays(int year) {
        int total = 0;
        // Adds up all twelve months from the low 12 bits of the year's mask.
        int pattern = monthPatterns[year - 1318][0];

        for (int m = 1; m <= 12; ++m) {
            total += 29 + (pattern & 1);
            pattern >>= 1;
        }

        return total;
    }

    private static DateTime buildDate(int[] pattern) {
        // Columns 1–3 hold the Gregorian year, month and day the Hijri year starts on.
        return new DateTime(pattern[1], pattern[2], pattern[3]);
    }
}
