/*
 * Provides shared date arithmetic for calendars whose year and month lengths come from a per-year
 * table that subclasses supply through getCalendarData. Each date query validates the ticks, asks
 * the default GregorianCalendar2 for its year, month and day, and converts that triple with
 * computeDate into a table-calendar year, month and day. The results come back through one-element
 * arrays. In the table, a nonzero type 0 marks a thirteenth month, types 1 and 2 give the
 * Gregorian month and day on which a table year begins, and type 3 is a bit mask of 30-day months.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;

/// <summary>
/// Base for calendars whose months are taken from per-year tables.
/// </summary>
@ApiMarker
public abstract class GregorianCalendarBase extends CalendarBase {

    /**
     * Days before each Gregorian month in a common year, indexed by month minus one. For example,
     * index 2 (March) is 31 + 28 = 59.
     */
    static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /// <summary>
    /// Days before each Gregorian month, for leap years
    /// </summary>
    static final int[] DAYS_BEFORE_MONTH_LEAP = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

    GregorianCalendarBase() {
    }

    @Override
    public int getDayOfMonth(DateTicks time) {
        // Throws ArgumentException2 for ticks outside getMinDate..getMaxDate before any table
        // lookup.
        checkTicks(time.getTicks());
        int y = 0;
        int m = 0;
        int d = 0;
        // One-element arrays act as out parameters for splitDate, and the initial zeros are
        // overwritten.
        int[] arr = new int[1];
        arr[0] = y;
        int[] arr0 = new int[1];
        arr0[0] = m;
        int[] arr1 = new int[1];
        arr1[0] = d;
        splitDate(time, arr, arr0, arr1);
        y = arr[0];
        m = arr0[0];
        d = arr1[0];

        return d;
    }

    @Override
    public int getDayOfWeek(DateTicks time) {
        checkTicks(time.getTicks());
        // The day of week is the integer quotient of the ticks by 864000000000, plus one, modulo
        // 7. A quotient of 0 gives 1, and a quotient of 6 gives 0.
        return (int) (time.getTicks() / 864000000000L + 1) % 7;
    }

    @Override
    public int getDayOfYear(DateTicks time) {
        checkTicks(time.getTicks());
        int y = 0;
        int m = 0;
        int d = 0;
        int[] arr = new int[1];
        arr[0] = y;
        int[] arr0 = new int[1];
        arr0[0] = m;
        int[] arr1 = new int[1];
        arr1[0] = d;
        splitDate(time, arr, arr0, arr1);
        y = arr[0];
        m = arr0[0];
        d = arr1[0];
        // Adds the lengths of every earlier month of the table year to the day of month. For
        // example, month 3 day 5, after months of 30 and 29 days, gives 5 + 30 + 29 = 64.
        for (int index = 1; index < m; index++) {
            d += getDaysInMonth(y, index);
        }

        return d;
    }

    @Override
    public int getDaysInYearInEra(int year, int era) {
        year = checkedYear(year, era);
        int days = 0;
        // A nonzero type-0 entry makes the year sum 13 month lengths instead of 12, each 29 or 30
        // days.
        int monthCount = hasThirteenthMonth(year) ? 13 : 12;
        for (int i = monthCount; i != 0; i--) {
            days += getDaysInMonth(year, i);
        }

        return days;
    }

    @Override
    public int getMonth(DateTicks time) {
        checkTicks(time.getTicks());
        int y = 0;
        int m = 0;
        int d = 0;
        int[] arr = new int[1];
        arr[0] = y;
        int[] arr0 = new int[1];
        arr0[0] = m;
        int[] arr1 = new int[1];
        arr1[0] = d;
        splitDate(time, arr, arr0, arr1);
        y = arr[0];
        m = arr0[0];
        d = arr1[0];
        return m;
    }

    @Override
    public int getYearOfDate(DateTicks time) {
        checkTicks(time.getTicks());
        int y = 0;
        int m = 0;
        int d = 0;
        int[] arr = new int[1];
        arr[0] = y;
        int[] arr0 = new int[1];
        arr0[0] = m;
        int[] arr1 = new int[1];
        arr1[0] = d;
        splitDate(time, arr, arr0, arr1);
        y = arr[0];
        m = arr0[0];
        d = arr1[0];
        // The subclass may map the split year further using the original time.
        return yearOf(y, time);
    }

    @Override
    public int getYear() {
        if (year == -1) {
            year = 2029;
        }

        return year;
    }

    @Override
    public void setYear(final int value) {
        super.checkNotReadOnly();
        // Accepts 99 through the subclass's maximum year, inclusive. The read-only check runs
        // first.
        if (value >= 99 && value <= getMaxYear()) {
            year = value;
        } else {
            throw new ArgumentException2("value");
        }
    }

    abstract int yearOf(int year, DateTicks time);

    abstract int getCalendarData(int year, int type);

    abstract int normalizeYear(int year, int enra);

    abstract int getMaxYear();

    abstract DateTicks getMaxDate2();

    abstract int getMinYear();

    abstract DateTicks getMinDate2();

    void checkTicks(long ticks) {
        // Both bounds are inclusive and come from the subclass's public getMinDate and getMaxDate.
        if (ticks < getMinDate().getTicks() || ticks > getMaxDate().getTicks()) {
            throw new ArgumentException2("time");
        }
    }

    private int checkedYear(int year, int era) {
        int newyear;
        checkEra(era);
        // The era is checked first, then the subclass normalizes the year, and the result must lie
        // within getMinYear..getMaxYear.
        newyear = normalizeYear(year, era);
        if (newyear > getMaxYear() || newyear < getMinYear()) {
            throw new ArgumentException2("year");
        }

        return newyear;
    }

    private void splitDate(DateTicks time, int[] year, int[] month, int[] day) {
        // The Gregorian fields come from the shared default GregorianCalendar2 instance, not from
        // this calendar.
        CalendarBase gc = GregorianCalendar2.getDefaultInstance();
        computeDate(gc.getYearOfDate(time), gc.getMonth(time), gc.getDayOfMonth(time), year, month, day);
    }

    private void checkEra(int era) {
        // Era 0 is replaced by getEraCount before the range check.
        if (era == 0) {
            era = getEraCount();
        }

        // Valid eras run from the era of getMinDate2 to the era of getMaxDate2.
        if (era < getEra(getMinDate2()) || era > getEra(getMaxDate2())) {
            throw new ArgumentException2("era");
        }
    }

    /**
     * Returns 1 for Gregorian leap years and 0 otherwise: 2024 gives 1, 1900 gives 0 and 2000
     * gives 1.
     */
    private static int isLeapYear(int year) {
        if (year % 4 == 0) {
            if (year % 100 != 0) {
                return 1;
            } else {
                if ((year % 400) == 0) {
                    return 1;
                }
            }
        }

        return 0;
    }

    private void computeDate(int ticksYear, int ticksMonth, int ticksDay, int[] year, int[] month, int[] day) {
        int m = 0;
        int d = 0;
        int y = 0;
        int monthMax1;
        int monthMax2;
        int monthMax3;
        // num becomes the Gregorian day of year. For example, 15 March in a leap year gives 60 +
        // 15 = 75.
        int num = isLeapYear(ticksYear) == 1 ? DAYS_BEFORE_MONTH_LEAP[ticksMonth - 1] : DAYS_BEFORE_MONTH[ticksMonth - 1];
        num += ticksDay;
        int num2 = ticksYear;
        // A Gregorian year one past the table's last year always steps back to the previous table
        // year in the else branch. Otherwise the year's own start date decides.
        if (num2 != getMaxYear() + 1) {
            int hijriYearAdjustment = num2;
            monthMax1 = getCalendarData(hijriYearAdjustment, 1);
            monthMax2 = getCalendarData(hijriYearAdjustment, 2);
            // A date before the table year's start (month monthMax1, day monthMax2) belongs to the
            // previous table year. The day count is therefore extended by that Gregorian year's
            // length, and the start is reread for it.
            if (ticksMonth < monthMax1 || ((ticksMonth == monthMax1) && (ticksDay < monthMax2))) {
                num2--;
                num += ((isLeapYear(num2) == 1) ? 366 : 365);
                monthMax1 = getCalendarData(num2, 1);
                monthMax2 = getCalendarData(num2, 2);
            }
        } else {
            num2--;
            num += (isLeapYear(num2) == 1) ? 366 : 365;
            monthMax1 = getCalendarData(num2, 1);
            monthMax2 = getCalendarData(num2, 2);
        }

        // Turns num into a 1-based day of the table year by subtracting the start date's own day
        // of year. For example, a start of 1 March and a date of 15 March in a common year give 74
        // - 59 - 0 = 15.
        num -= DAYS_BEFORE_MONTH[monthMax1 - 1];
        num -= (monthMax2 - 1);
        y = num2;
        m = 1;
        // 32768 is the mask bit for month 1, and each step shifts it right one place. A set bit
        // means a 30-day month, and a clear bit means 29 days.
        int num5 = 32768;
        monthMax3 = getCalendarData(num2, 3);
        int num7 = ((monthMax3 & num5) != 0) ? 30 : 29;
        // Subtracts whole months while the remaining days exceed the current month's length. For
        // example, 45 days with a 30-day first month end at month 2, day 15.
        while (num > num7) {
            num -= num7;
            m++;
            num5 >>= 1;
            num7 = ((monthMax3 & num5) != 0) ? 30 : 29;
        }

        d = num;
        year[0] = y;
        month[0] = m;
        day[0] = d;
    }

    private int getDaysInMonth(int year, int month) {
        int monthDays = getCalendarData(year, 3);
        // Month 1 tests bit 32768, month 2 tests bit 16384, and so on through the type-3 mask.
        if ((monthDays & (32768 >> (month - 1))) == 0) {
            return 29;
        } else {
            return 30;
        }
    }

    private boolean hasThirteenthMonth(int year) {
        return 0 != getCalendarData(year, 0);
    }

}
