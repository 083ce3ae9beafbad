/*
 * Implements a Persian solar calendar on DateTimeValue ticks using a 33-year leap-cycle table and
 * a table of days before each month, without a helper object. absoluteDateOfYear and absoluteDate
 * turn a date into a zero-based day count, and getDatePart turns ticks back into year, day of
 * year, month or day; each tick getter goes through getDatePart. The checkEra, checkYear,
 * checkDate and checkTicks guards limit inputs to era 0 or 1, years 1 to 9378 (whose last day is
 * day 10 of month 10) and ticks between minDate and maxDate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CultureData;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class PersianCalendar extends Calendar {
    /**
     * Represents the current era. This field is constant.
     */
    public static final int CurrentEra = 1;
    /**
     * Entry m-1 is added for month m. Months 1 to 6 have 31 days and months 7 to 11 have 30, so
     * month 7 starts after 186 days.
     */
    static int[] cumulativeDaysPerMonth = new int[] {
            0, 31, 62, 93, 124, 155, 186, 216, 246, 276, 306, 336
    };
    /**
     * Indexed by year % 33. The 8 ones among 33 entries give 33*365+8 = 12053 days per cycle, the
     * figure absoluteDateOfYear uses.
     */
    static int[] leapYearPattern = new int[] {
            0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0,
            0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0
    };
    /**
     * checkTicks rejects ticks before this bound, and getDatePart and getEra both call checkTicks.
     */
    static DateTimeValue minDate = new DateTimeValue(622, 3, 21);
    static DateTimeValue maxDate = DateTimeValue.maxValue.copy();

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return new int[] {CurrentEra};
    }

    @Override
    public DateTimeValue getMaxDate() {
        return maxDate;
    }

    @Override
    public DateTimeValue getMinDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 1410;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        if (value < 99 || value > 9378) {
            throw new ArgumentOutOfRangeException("value");
        }
        twoDigitYearMax = value;
    }

    @Override
    public DateTimeValue addMonths(DateTimeValue date, int months) {
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }

        // Each part comes from a separate getDatePart call, and each call re-checks the ticks and
        // repeats the year search.
        int y = getDatePart(date.getTicks(), 0);
        int m = getDatePart(date.getTicks(), 2);
        int d = getDatePart(date.getTicks(), 3);
        // i is the zero-based month index after the shift; for example, month 3 plus 10 gives
        // i=12, which is month 1 of the next year.
        int i = m - 1 + months;

        if (i >= 0) {
            m = i % 12 + 1;
            y = y + (i / 12);
        } else {
            // Negative i needs its own formulas because Java's / and % truncate toward zero. For
            // month 1 minus 13, i=-13 gives m = 12 + (-12 % 12) = 12 and y += (-24)/12 = -2.
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }

        // Clamps the day to the target month's length, so day 31 moved into month 7 becomes day
        // 30.
        int days = getDaysInMonth(y, m);
        if (d > days) {
            d = days;
        }
        // Rebuilds the date from the new day count and keeps the original time of day by adding
        // the ticks remainder within a day.
        long ticks = (absoluteDate(y, m, d) * 864000000000L +
                date.getTicks() % 864000000000L);
        CultureData.checkTicksRange(ticks, getMinDate(), getMaxDate());
        return new DateTimeValue(ticks);
    }

    @Override
    public DateTimeValue addYears(DateTimeValue date, int years) {
        // Years are shifted as whole months, so the 120000-month limit in addMonths bounds the
        // shift to 10000 years either way.
        return addMonths(date, years * 12);
    }

    @Override
    public int getDayOfMonth(DateTimeValue date) {
        return getDatePart(date.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        // Day zero of the tick scale maps to 1, and the result cycles through 0 to 6, one step per
        // day.
        return (int)(1L + time.getTicks() / 864000000000L) % 7;
    }

    @Override
    public int getDayOfYear(DateTimeValue date) {
        return getDatePart(date.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        checkDate(year, month, era);

        // Year 9378 is cut short: its month 10 has only 10 days, and checkDate rejects any later
        // month.
        if (year == 9378 && month == 10) {
            return 10;
        }
        if (month == 12) {
            // Month 12 holds the leap day: 30 days in a leap year, 29 otherwise.
            return (isLeapYear(year, 0) ? 30 : 29);
        }
        if (month <= 6) {
            return 31;
        }
        return 30;
    }

    @Override
    public int getDaysInYear(int year, int era) {
        checkYear(year, era);
        if (year == 9378) {
            // 276 days before month 10 plus that month's 10 days gives 286 days for the truncated
            // final year.
            return cumulativeDaysPerMonth[9] + 10;
        }
        return (isLeapYear(year, 0) ? 366 : 365);
    }

    @Override
    public int getEra(DateTimeValue date) {
        checkTicks(date.getTicks());
        return CurrentEra;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        checkYear(year, era);
        return 0;
    }

    @Override
    public int getMonth(DateTimeValue date) {
        return getDatePart(date.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        checkYear(year, era);
        if (year == 9378) {
            return 10;
        }
        return 12;
    }

    @Override
    public int getYear(DateTimeValue time) {
        return getDatePart(time.getTicks(), 0);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        if (day > getDaysInMonth(year, month, era) || (day < 1)) {
            throw new ArgumentOutOfRangeException("day");
        }

        // Only day 30 of month 12 in a leap year counts, which matches the extra day added in
        // getDaysInMonth.
        return month == 12 && day == 30 && isLeapYear(year, era);
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        checkDate(year, month, era);
        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        checkYear(year, era);
        // For example, year 34 uses entry 1 and is a leap year, as is year 1.
        return (leapYearPattern[year % 33] == 1);
    }

    @Override
    public DateTimeValue toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // Checking the day through getDaysInMonth also validates year, month and era via
        // checkDate.
        if ((day > getDaysInMonth(year, month, era)) || (day < 1)) {
            throw new ArgumentOutOfRangeException("day");
        }
        long ticks = absoluteDate(year, month, day);
        // Whole days are scaled by 864000000000 ticks per day before the time-of-day ticks are
        // added.
        if (ticks >= 0) {
            return new DateTimeValue((ticks * 864000000000L + Calendar.timeToTicks(hour, minute, second, millisecond)));
        }
        throw new ArgumentOutOfRangeException(null);
    }

    @Override
    public int getValidYear(int year) {
        // Years below 100 go to the base class; larger years up to 9378 are returned unchanged.
        if (year < 100) {
            return super.getValidYear(year);
        }
        if (year > 9378) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    @Override
    public int getMinEra() {
        return CurrentEra;
    }

    @Override
    public Object deepClone() {
        PersianCalendar result = new PersianCalendar();
        result.setTwoDigitYearMax(getTwoDigitYearMax());
        return result;
    }

    static void checkEra(int era) {
        // Era 0 is accepted alongside CurrentEra, and isLeapYear and getDaysInYear pass 0
        // internally.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    static void checkTicks(long ticks) {
        if ((ticks > maxDate.getTicks()) || (ticks < minDate.getTicks())) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    static void checkDate(int year, int month, int era) {
        checkYear(year, era);
        if (year == 9378 && month > 10) {
            throw new ArgumentOutOfRangeException("month");
        } else if ((month > 12) || (month < 1)) {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    static void checkYear(int year, int era) {
        checkEra(era);
        if ((9378 < year) || (year < 1)) {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    private long absoluteDateOfYear(int y) {
        // Each 33-year leap cycle has 12053 days.
        int index = (y - 1) / 33;
        int i = (y - 1) % 33;
        // Year 1 starts at day count 226894, the result for y=1. For year 2, i=1 adds 365 plus 1
        // because year 1 is a leap year, giving 227260.
        long absoluteDate = index * 12053L + 226894L;

        // Adds the lengths of the earlier years in the current cycle, checking each for leap
        // status by its position 1..i in the pattern.
        while (i > 0) {
            absoluteDate += 365;
            if (isLeapYear(i, 0)) {
                absoluteDate++;
            }
            i--;
        }
        return absoluteDate;
    }

    private long absoluteDate(int y, int m, int d) {
        if ((y < 1) || (y > 9378) || (m < 1) || (m > 12)) {
            throw new ArgumentOutOfRangeException(null);
        }

        // The result is a zero-based day count; for example, year 1, month 2, day 1 gives 226894 +
        // 31 + 0 = 226925.
        return absoluteDateOfYear(y) + cumulativeDaysPerMonth[m - 1] + d - 1;
    }

    int getDatePart(long ticks, int part) {
        checkTicks(ticks);

        int y;
        int d;
        int m;
        // n is one-based, so the first day of year 1 (ticks equal to 226894 days) gives n =
        // 226895.
        long n = (ticks / 864000000000L) + 1;

        // Estimate the year from the 33-year cycle, then correct it by one if needed.
        y = (int) ((33 * (n - 226894)) / 12053) + 1;
        // firstDay is the zero-based count at the start of year y, so n - firstDay is the
        // one-based day of year; for example, 226895 - 226894 = 1.
        long firstDay = absoluteDateOfYear(y);
        int daysInYear = getDaysInYear(y, 0);

        // An estimate that is one year too high is moved back. n == firstDay means day 0 of y,
        // which is the last day of the previous year, so that year's length is subtracted. An
        // estimate that is one year too low moves forward when n lies past the last day of y.
        if (n < firstDay) {
            y--;
            firstDay -= daysInYear;
        } else if (n == firstDay) {
            y--;
            firstDay -= getDaysInYear(y, 0);
        } else if (n > firstDay + daysInYear) {
            y++;
            firstDay += daysInYear;
        }

        if (part == 0) {
            return y;
        }

        // From here on, n is the day of the year, from 1 to 366.
        n -= firstDay;
        if (part == 1) {
            return (int)n;
        }

        // The loop stops at the first month whose days-before total reaches n, and that index is
        // the one-based month. For example, n=32 stops at m=2 because 32 > 31 but 32 <= 62, and
        // any n above 336 ends with m=12.
        for (m = 0; m < 12; m++) {
            if (n <= cumulativeDaysPerMonth[m]) {
                break;
            }
        }

        if (part == 2) {
            return m;
        }

        // For example, n=32 in month 2 gives d = 32 - 31 = 1.
        d = (int)n - cumulativeDaysPerMonth[m - 1];
        if (part == 3) {
            return d;
        }

        // Only part codes 0 (year), 1 (day of year), 2 (month) and 3 (day) are handled.
        throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
    }
}
