/*
 * Supplies Gregorian calendar rules on top of Calendar2. Dates arrive as DateTimeValue ticks, are
 * split into year, month and day through CalendarMath.getDatePart, adjusted in that form, and
 * turned back into ticks through CalendarMath.dateToDays. Year, month and era arguments are
 * checked against 1–9999, 1–12 and 0 or 1 before any lookup. Leap years follow the 4/100/400 rule,
 * which picks between the 366- and 365-day cumulative month tables. Each instance holds a calendar
 * type code and the inherited two-digit year limit; both setters call verifyWritable first, and
 * getInstance hands out one shared, lazily created object.
 */
package com.belvovio.metadata.internal.c.a.n.internal.globalization;

import com.belvovio.metadata.internal.core.lib.net.internal.time.DateTimeValue;
import com.belvovio.metadata.internal.core.lib.net.internal.calendar.CalendarMath;
import com.belvovio.metadata.internal.core.lib.net.system.exceptions.ArgumentOutOfRangeException;

public class GregorianCalendar extends Calendar2 {

    /**
     * Calendar type code. The constructor accepts any value from 1 to 12, while setCalendarType
     * accepts only 1, 2 and 9 to 12.
     */
    int calendarType;

    public GregorianCalendar() {
        // Uses type 1, the same value that DEFAULT_TYPE holds.
        this(1);
    }

    public GregorianCalendar(int type) {
        if (type < 1 || type > 12) {
            throw new ArgumentOutOfRangeException("type");
        }

        calendarType = type;
    }

    @Override
    public int getId() {
        return 1;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int value) {
        // The inherited writability check runs before the value is examined, so whatever it throws
        // takes precedence over the range error below.
        super.verifyWritable();

        switch (value) {
            case 1:
            case 2:
            case 9:
            case 10:
            case 11:
            case 12:
                calendarType = value;
                return;
            default:
                throw new ArgumentOutOfRangeException("gregorianCalendarType");
        }
    }

    @Override
    public int[] getCalendarTypes() {
        return new int[]{1};
    }

    @Override
    public DateTimeValue getMaxSupportedDate() {
        return DateTimeValue.MAX_VALUE.copy();
    }

    @Override
    public DateTimeValue getMinSupportedDate() {
        return DateTimeValue.MIN_VALUE.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        // A value of -1 in the inherited field means no limit has been set yet. The first read
        // stores 2029, so later reads and clones see that stored value.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();

        // Accepted limits run from 99 to 9999 inclusive; anything outside throws before the field
        // changes.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        twoDigitYearMax = value;
    }

    @Override
    public DateTimeValue addMonths(DateTimeValue time, int months) {
        // Caps the shift at ±120000 months, which is 10000 years, before any year arithmetic is
        // done.
        if (months < -120000 || months > 120000) {
            throw new ArgumentOutOfRangeException("months");
        }

        int y = CalendarMath.getDatePart(time.getTicks(), 0);
        int m = CalendarMath.getDatePart(time.getTicks(), 2);
        int d = CalendarMath.getDatePart(time.getTicks(), 3);

        // i is the zero-based month count from January of year y. Splitting it into years and
        // months needs separate forms for each sign, because Java's / and % truncate toward zero.
        int i = m - 1 + months;
        if (i >= 0) {
            m = i % 12 + 1;
            y = y + i / 12;
        } else {
            // Example: March minus 5 months gives i = -3, so m = 12 + (-2 % 12) = 10 and y changes
            // by (-14)/12 = -1, which is October of the previous year. With i = -1 the result is
            // December of the previous year.
            m = 12 + (i + 1) % 12;
            y = y + (i - 11) / 12;
        }

        int[] monthsTable = y % 4 == 0 && (y % 100 != 0 || y % 400 == 0) ? CalendarMath.DAYS_TO_MONTH_366 : CalendarMath.DAYS_TO_MONTH_365;
        int daysInMonth = monthsTable[m] - monthsTable[m - 1];

        // Clamps to the last day of the target month, so 31 January plus one month in a non-leap
        // year gives 28 February.
        if (d > daysInMonth) {
            d = daysInMonth;
        }

        // Rebuilds midnight of the new date and adds back the original time of day, which is the
        // tick remainder modulo the 864000000000 ticks in a day. The sum is then checked against
        // the supported range.
        long ticks = toTicks(y, m, d) + time.getTicks() % 864000000000L;
        CalendarMath.checkAddResult(ticks, getMinSupportedDate(), getMaxSupportedDate());
        return new DateTimeValue(ticks);
    }

    @Override
    public DateTimeValue addYears(DateTimeValue time, int years) {
        // Year shifts become month shifts, so the same day clamping applies: 29 February plus one
        // year lands on 28 February.
        return addMonths(time, years * 12);
    }

    @Override
    public int getDayOfMonth(DateTimeValue time) {
        return CalendarMath.getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        // Counts whole days since tick zero, adds one and takes the result modulo 7. Day 0 gives
        // 1, and day 6 gives 0.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateTimeValue time) {
        // Date part 1 gives the day of the year; getYear, getMonth and getDayOfMonth use parts 0,
        // 2 and 3.
        return CalendarMath.getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }

        // Each table is cumulative, so the length of a month is the difference between its entry
        // and the previous one.
        int[] monthsTable = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? CalendarMath.DAYS_TO_MONTH_366 : CalendarMath.DAYS_TO_MONTH_365;
        return monthsTable[month] - monthsTable[month - 1];
    }

    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 366 : 365;
    }

    public static Calendar2 getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new GregorianCalendar();
        }
        return instance;
    }

    @Override
    public int getEra(DateTimeValue time) {
        return 1;
    }

    @Override
    public int getFirstMonth(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        return 0;
    }

    @Override
    public int getMonth(DateTimeValue time) {
        return CalendarMath.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        return 12;
    }

    @Override
    public int getWeekOfYear(DateTimeValue time, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }

        // Rule 0 defers to the base class. Rules 1 and 2 both call getWeekOfYearFullDays and
        // differ only in passing 7 or 4.
        switch (rule) {
            case 1:
                return CalendarMath.getWeekOfYearFullDays(this, time, firstDayOfWeek, 7, 365);
            case 2:
                return CalendarMath.getWeekOfYearFullDays(this, time, firstDayOfWeek, 4, 365);
            case 0:
                return super.getFirstDayWeekOfYear(time, firstDayOfWeek);
            default:
                throw new ArgumentOutOfRangeException("rule");
        }
    }

    @Override
    public int getYear(DateTimeValue time) {
        return CalendarMath.getDatePart(time.getTicks(), 0);
    }

    @Override
    public boolean isValidDate(int year, int month, int day, int era) {
        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }

        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        // Out-of-range parts throw rather than return false. Among valid dates, only 29 February
        // of a leap year returns true.
        if (day < 1 || day > getDaysInMonth(year, month)) {
            throw new ArgumentOutOfRangeException("day");
        }

        if (!isLeapYear(year)) {
            return false;
        }

        return month == 2 && day == 29;
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (month < 1 || month > 12) {
            throw new ArgumentOutOfRangeException("month");
        }

        return false;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        if (year < 1 || year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        if (year % 4 != 0) {
            return false;
        }

        return year % 100 != 0 || year % 400 == 0;
    }

    @Override
    public DateTimeValue createDate(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }

        // Only the era is checked here; the other parts go unchanged to the DateTimeValue
        // constructor.
        return new DateTimeValue(year, month, day, hour, minute, second, millisecond);
    }

    @Override
    public int toFourDigitYear(int year) {
        // Only the upper bound is checked here; all smaller years go to the base conversion.
        if (year > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        return super.toFourDigitYear(year);
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // Reading getTwoDigitYearMax on the source fixes the 2029 default if no limit was set, so
        // the clone carries a concrete value.
        GregorianCalendar cln = new GregorianCalendar(getCalendarType());
        cln.setTwoDigitYearMax(getTwoDigitYearMax());
        return cln;
    }

    long toTicks(int y, int m, int d) {
        // The day count from dateToDays multiplied by the ticks in a day gives midnight of that
        // date.
        return CalendarMath.dateToDays(y, m, d) * 864000000000L;
    }

    /**
     * Shared object that getInstance creates on demand.
     */
    private static Calendar2 instance;

    public static int DEFAULT_TYPE = 1;
}
