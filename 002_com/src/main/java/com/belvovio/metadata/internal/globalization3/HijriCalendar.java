/*
 * Converts between DateTime values and Hijri dates by table lookup instead of arithmetic, covering
 * Hijri years 1318 to 1450 in a single era. Reading a part goes through getPart, which checks the
 * ticks against minDate and maxDate, finds the year's row with getDateParts, and walks month
 * lengths to reach a month and day. Building goes the other way: createDateTime validates its
 * inputs, toDateParts adds month lengths and the day offset to the row's start date, getDayNumber
 * turns that date into a day count, and the time of day is added as ticks.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.core.net.runtime.internal.arrays.TimeSpan;
import com.belvovio.metadata.internal.core.net.runtime.internal.culture.CalendarData;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.net.runtime.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.net.runtime.system.Arrays2;

@Arrays2
public class HijriCalendar extends CalendarBase
{
    // One row per year from 1318: [0] is a bit mask of the 30-day months, [1..3] the Gregorian start date
    private static int[][] monthTable;
    static DateTime minDate;
    static DateTime maxDate;
    
    @Override
    public int[] getEras() {
        // Era 1 is the only era; validateEra also accepts 0, which is what the seven-argument
        // createDateTime passes.
        return new int[] { 1 };
    }
    
    @Override
    public DateTime getMaxDate() {
        return HijriCalendar.maxDate;
    }
    
    @Override
    public DateTime getMinDate() {
        return HijriCalendar.minDate;
    }
    
    @Override
    public int getYear() {
        // An unset year reads as 1451 and is stored, so later calls return it too; setYear itself
        // accepts only 99 or 1318 to 1450.
        if (super.year == -1) {
            super.year = 1451;
        }
        return super.year;
    }
    
    @Override
    public void setYear(final int value) {
        // The range is checked before checkWritable, so a bad value throws ArgumentException2 even
        // on a read-only calendar.
        if (value != 99 && (value < 1318 || value > 1450)) {
            throw new ArgumentException2("value");
        }
        super.checkWritable();
        super.year = value;
    }
    
    @Override
    public int getDayOfMonth(final DateTime time) {
        return this.getPart(time, 3);
    }
    
    @Override
    public int getDayOfWeek(final DateTime time) {
        // One day is 864,000,000,000 ticks; the result is whole days since tick 0, plus 1, modulo
        // 7, so day 0 gives 1 and day 6 gives 0. No range check is made here.
        return (int)(time.getTicks() / 864000000000L + 1L) % 7;
    }
    
    public int getDaysInMonth(final int year, final int month, final int era) {
        validateDate(year, month, era);
        // Bit month - 1 of the row's mask marks a 30-day month, since - binds tighter than <<.
        // Example: mask 0b101 gives 30 days to months 1 and 3 and 29 to month 2.
        if ((HijriCalendar.monthTable[year - 1318][0] & 1 << month - 1) != 0x0) {
            return 30;
        }
        return 29;
    }
    
    @Override
    public int getEra(final DateTime time) {
        validateTicks(time.getTicks());
        return 1;
    }
    
    @Override
    public int getMonth(final DateTime time) {
        return this.getPart(time, 2);
    }
    
    @Override
    public int getYearPart(final DateTime time) {
        return this.getPart(time, 0);
    }
    
    @Override
    public DateTime createDateTime(final int year, final int month, final int day, final int hour, final int minute, final int second, final int millisecond, final int era) {
        // Days 1 to 29 exist in every month, so only year, month and era need checking; any other
        // day needs the table lookup in getDaysInMonth, which checks those same values.
        if (day >= 1 && day <= 29) {
            validateDate(year, month, era);
        }
        else {
            final int maxDays = this.getDaysInMonth(year, month, era);
            if (day < 1 || day > maxDays) {
                throw new ArgumentException2("day");
            }
        }
        final long dayNumber = getDayNumber(year, month, day);
        if (dayNumber < 0L) {
            throw new ArgumentException2("ArgumentOutOfRange_BadYearMonthDay");
        }
        // The day count times ticks per day gives midnight of that day, and toTicks adds the time
        // of day, throwing if the time is invalid.
        return new DateTime(dayNumber * 864000000000L + CalendarBase.toTicks(hour, minute, second, millisecond));
    }
    
    @Override
    public int getEraCount() {
        return 1;
    }
    
    @Override
    public Object deepClone() {
        final HijriCalendar c = new HijriCalendar();
        // The year field is copied directly, so an unset year stays unset in the copy. The copy's
        // read-only flag starts at its default of false.
        c.year = super.year;
        return c;
    }
    
    static void validateEra(final int era) {
        if (era >= 0 && era <= 1) {
            return;
        }
        throw new ArgumentException2("era");
    }
    
    static void validateTicks(final long ticks) {
        // Both bounds are inclusive.
        if (HijriCalendar.maxDate.getTicks() >= ticks && HijriCalendar.minDate.getTicks() <= ticks) {
            return;
        }
        throw new ArgumentException2("time");
    }
    
    static void validateDate(final int year, final int month, final int era) {
        validateYear(year, era);
        if (month >= 1 && month <= 12) {
            return;
        }
        throw new ArgumentException2("month");
    }
    
    static void validateYear(final int year, final int era) {
        validateEra(era);
        if (year >= 1318 && year <= 1450) {
            return;
        }
        throw new ArgumentException2("year");
    }
    
    private static void getDateParts(final DateTime date, final int[] year, final int[] month, final int[] day) {
        // Estimate the year row, then move to the row whose start date is not after the given date
        final int y = (int)((date.getTicks() - HijriCalendar.minDate.getTicks()) / 864000000000L) / 355;
        int mi;
        // mi is incremented before each test, so the loop starts at row y + 1 and stops at the
        // first row whose start is on or after date; the step back below applies unless date falls
        // exactly on that start. Example: a date between the starts of rows 5 and 6 stops at 6 and
        // steps back to 5.
        for (mi = y; date.compareTo(dateFromRow(HijriCalendar.monthTable[++mi])) > 0; ) {}
        if (date.compareTo(dateFromRow(HijriCalendar.monthTable[mi])) != 0) {
            --mi;
        }
        // Time since the start of the year's row; getTotalDays has a fraction when date has a time
        // of day, and the cast at the end drops it.
        final TimeSpan ts = date.subtract(dateFromRow(HijriCalendar.monthTable[mi]));
        year[0] = mi + 1318;
        month[0] = 1;
        day[0] = 1;
        double d = ts.getTotalDays();
        int md = HijriCalendar.monthTable[mi][0];
        int mdays = 29 + (md & 0x1);
        // Month lengths come from the low bit of the mask, which shifts one bit per month.
        // Example: with month 1 at 30 days and d = 45, month 1 is passed, leaving d = 15 in month
        // 2, which makes day 16.
        while (d >= mdays) {
            d -= (double)mdays;
            md >>= 1;
            mdays = 29 + (md & 0x1);
            final int[] array = month;
            final int n = 0;
            ++array[n];
        }
        final int[] array2 = day;
        final int n2 = 0;
        array2[n2] += (int)d;
    }
    
    private static void toDateParts(final int year, final int month, final int day, final int[] resultYear, final int[] resultMonth, final int[] resultDay) {
        // Days from the year's start are day - 1 plus the length of each earlier month. Example:
        // day 10 of month 3, with 30 and 29 days in months 1 and 2, gives 9 + 30 + 29 = 68.
        int y = day - 1;
        final int mi = year - 1318;
        final DateTime mid = dateFromRow(HijriCalendar.monthTable[mi]);
        int md = HijriCalendar.monthTable[mi][0];
        for (int mj = 1; mj < month; ++mj) {
            y += 29 + (md & 0x1);
            md >>= 1;
        }
        final DateTime m = mid.addDays(y);
        // The outputs are the year, month and day of the resulting DateTime, which getDayNumber
        // passes on to CalendarData.getAbsoluteDay.
        resultYear[0] = m.getYear();
        resultMonth[0] = m.getMonth();
        resultDay[0] = m.getDay();
    }
    
    private static long getDayNumber(final int h_year, final int h_month, final int h_day) {
        final int[] year = new int[1];
        final int[] month = new int[1];
        final int[] day = new int[1];
        toDateParts(h_year, h_month, h_day, year, month, day);
        // createDateTime multiplies this by ticks per day and rejects a negative result.
        return CalendarData.getAbsoluteDay(year[0], month[0], day[0]);
    }
    
    int getPart(final DateTime time, final int part) {
        final int[] y = new int[1];
        final int[] m = new int[1];
        final int[] d = new int[1];
        validateTicks(time.getTicks());
        getDateParts(time, y, m, d);
        // Part codes are 0 for year, 1 for day of year, 2 for month and 3 for day of month; any
        // other code throws.
        switch (part) {
            case 2: {
                return m[0];
            }
            case 3: {
                return d[0];
            }
            case 0: {
                return y[0];
            }
            case 1: {
                // Day of year is the distance from the year's first day plus one, so the first day
                // of a year gives 1.
                return (int)(getDayNumber(y[0], m[0], d[0]) - getDayNumber(y[0], 1, 1) + 1L);
            }
            default: {
                throw new ArgumentException3("InvalidOperation_DateTimeParsing");
            }
        }
    }
    
    private static DateTime dateFromRow(final int[] row) {
        return new DateTime(row[1], row[2], row[3]);
    }
    
    static {
        HijriCalendar.monthTable = CalendarData.getHijriMonthTable();
        HijriCalendar.minDate = new DateTime(1900, 4, 30);
        final DateTime last = new DateTime(2029, 5, 13, 23, 59, 59, 999);
        // Adds 9999 ticks, one fewer than a millisecond's 10,000, so maxDate is the last tick of
        // the final millisecond.
        HijriCalendar.maxDate = new DateTime(last.getTicks() + 9999L);
    }
}
