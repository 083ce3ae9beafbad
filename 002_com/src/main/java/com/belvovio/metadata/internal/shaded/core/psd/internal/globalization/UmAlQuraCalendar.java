/*
 * Converts between DateTime values and Hijri years 1318 to 1450 using a per-year table instead of
 * arithmetic rules. toHijriParts walks the table rows and month-length bits forward from a
 * DateTime. toGregorianParts and toDayNumber go the other way by adding month lengths to a row's
 * start date. Getters check the time against minDate and maxDate before converting, and toDateTime
 * checks the year, month, era and day first.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.cultureData.CalendarData;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.TimeSpan;
import com.belvovio.metadata.internal.shaded.core.psd.system.ApiMirror;

@ApiMirror
public class UmAlQuraCalendar extends Calendar2 {
    // One row per year from 1318: month-length bit mask, then Gregorian year, month and day of the year's first day.
    private static final int[][] monthLengthBits = CalendarData.getYearTable();
    /**
     * These are the bounds that checkTicks applies to every DateTime conversion.
     */
    static DateTime minDate;
    static DateTime maxDate;

    static {
        minDate = new DateTime(1900, 4, 30);
        // Adding 9,999 ticks to the last millisecond makes maxDate the day's final tick, since one
        // millisecond is 10,000 ticks.
        DateTime c = new DateTime(2029, 5, 13, 23, 59, 59, 999);
        maxDate = new DateTime(c.getTicks() + 9999L);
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
    public int getTwoDigitYearMax() {
        // The first read replaces the unset value -1 with 1451, so later reads and deepClone see
        // 1451.
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 1451;
        }

        return this.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // Accepts 99 or a year from 1318 to 1450. The value is checked before checkReadOnly, so a
        // bad value on a read-only calendar reports the value error.
        if (value != 99 && (value < 1318 || value > 1450)) {
            throw new ArgumentException("value");
        } else {
            super.checkReadOnly();
            this.twoDigitYearMax = value;
        }
    }

    public UmAlQuraCalendar() {
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return this.getDatePart(time, 3);
    }

    /**
     * Adding 1 to the whole-day count before taking the remainder maps day 0 to 1 and day 6 to 0.
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // 864000000000 ticks make one day
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    /**
     * The year, month and era are checked first, which keeps the row index year - 1318 between 0
     * and 132. Month m reads bit m - 1, so a mask of 5 gives 30 days to months 1 and 3 and 29 to
     * month 2.
     */
    public int getDaysInMonth(int year, int month, int era) {
        checkYearMonthEra(year, month, era);
        // A set bit marks a 30-day month
        return (monthLengthBits[year - 1318][0] & 1 << month - 1) == 0 ? 29 : 30;
    }

    @Override
    public int getEra(DateTime time) {
        checkTicks(time.getTicks());
        return 1;
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return this.getDatePart(time, 2);
    }

    @Override
    public int getYear(DateTime time) {
        return this.getDatePart(time, 0);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // Days 1 to 29 exist in every month, so only the range checks run for them. A later day
        // needs the month's length, and day 30 throws in a 29-day month.
        if (day >= 1 && day <= 29) {
            checkYearMonthEra(year, month, era);
        } else {
            int daysInMonth = this.getDaysInMonth(year, month, era);
            if (day < 1 || day > daysInMonth) {
                throw new ArgumentException("day");
            }
        }

        // n is an absolute day count. Multiplying it by the ticks per day and adding the
        // time-of-day ticks gives the DateTime.
        long n = UmAlQuraCalendar.toDayNumber(year, month, day);
        if (n < 0L) {
            throw new ArgumentException("ArgumentOutOfRange_BadYearMonthDay");
        } else {
            return new DateTime(n * 864000000000L + (long) Calendar2.getTimeOfDayTicks(hour, minute, second, millisecond));
        }
    }

    @Override
    public Object deepClone() {
        // Copies only the two-digit-year limit. readOnly starts false, so the copy is writable.
        UmAlQuraCalendar clone = new UmAlQuraCalendar();
        clone.twoDigitYearMax = this.twoDigitYearMax;
        return clone;
    }

    static void checkEra(int era) {
        // Era 0 passes as well as 1, which lets the seven-argument toDateTime in Calendar2 work
        // here.
        if (era < 0 || era > 1) {
            throw new ArgumentException("era");
        }
    }

    /**
     * Both ends are inclusive, so minDate and maxDate themselves pass.
     */
    static void checkTicks(long ticks) {
        if (maxDate.getTicks() < ticks || minDate.getTicks() > ticks) {
            throw new ArgumentException("time");
        }
    }

    static void checkYearMonthEra(int year, int month, int era) {
        checkYearEra(year, era);
        if (month < 1 || month > 12) {
            throw new ArgumentException("month");
        }
    }

    static void checkYearEra(int year, int era) {
        checkEra(era);
        if (year < 1318 || year > 1450) {
            throw new ArgumentException("year");
        }
    }

    private static DateTime createDateTime(int[] dataRow) {
        return new DateTime(dataRow[1], dataRow[2], dataRow[3]);
    }

    private static void toHijriParts(DateTime time, int[] year, int[] month, int[] day) {
        // Estimates the row from days since minDate divided by 355. It steps forward to the first
        // row starting on or after the time, then back one row unless the time is exactly that
        // row's start.
        int index = (int) ((time.getTicks() - minDate.getTicks()) / 864000000000L) / 355;

        do {
            ++index;
        } while (time.compareTo(createDateTime(monthLengthBits[index])) > 0);

        if (time.compareTo(createDateTime(monthLengthBits[index])) != 0) {
            --index;
        }

        TimeSpan span = time.subtract(createDateTime(monthLengthBits[index]));
        year[0] = index + 1318;
        month[0] = 1;
        day[0] = 1;
        double days = span.getTotalDays();
        int monthDays = monthLengthBits[index][0];

        int numberOfDays;
        // Each month's 29 or 30 days are subtracted until fewer remain than the current month
        // holds. For example, 40 days into a year whose first months have 30 and 29 days gives
        // month 2 with 10 days left.
        for (numberOfDays = 29 + (monthDays & 1); days >= (double) numberOfDays; ++month[0]) {
            days -= (double) numberOfDays;
            monthDays >>= 1;
            numberOfDays = 29 + (monthDays & 1);
        }

        // Any time of day makes days fractional, and the cast drops it, so 10.75 remaining days
        // gives day 11.
        day[0] += (int) days;
    }

    private static void toGregorianParts(int year, int month, int day, int[] gyear, int[] gmonth, int[] gday) {
        // Adds day - 1 plus every earlier month's length to the row's first day. For example,
        // month 3 day 5 after months of 30 and 29 days adds 4 + 59 = 63 days.
        int days = day - 1;
        int index = year - 1318;
        DateTime time = createDateTime(monthLengthBits[index]);
        int monthDays = monthLengthBits[index][0];

        for (int i = 1; i < month; ++i) {
            days += 29 + (monthDays & 1);
            monthDays >>= 1;
        }

        time = time.addDays(days);
        gyear[0] = time.getYear();
        gmonth[0] = time.getMonth();
        gday[0] = time.getDay();
    }

    private static long toDayNumber(int year, int month, int day) {
        int[] parts1 = new int[1];
        int[] parts2 = new int[1];
        int[] parts3 = new int[1];
        toGregorianParts(year, month, day, parts1, parts2, parts3);
        return CalendarData.getAbsoluteDays(parts1[0], parts2[0], parts3[0]);
    }

    /**
     * Part codes are 0 for year, 1 for day of year, 2 for month and 3 for day, and any other code
     * throws.
     */
    int getDatePart(DateTime time, int part) {
        int[] year = new int[1];
        int[] month = new int[1];
        int[] day = new int[1];
        checkTicks(time.getTicks());
        toHijriParts(time, year, month, day);
        int dateYear = year[0];
        int dateMonth = month[0];
        int dateDay = day[0];
        switch (part) {
            case 0:
                return dateYear;
            case 1:
                // Day of year is the day-number gap from the 1st of month 1, plus 1. For example,
                // month 2 day 11 after a 30-day month gives 40 + 1 = 41.
                return (int) (toDayNumber(dateYear, dateMonth, dateDay) - toDayNumber(dateYear, 1, 1) + 1L);
            case 2:
                return dateMonth;
            case 3:
                return dateDay;
            default:
                throw new ArgumentException3("InvalidOperation_DateTimeParsing");
        }
    }
}
