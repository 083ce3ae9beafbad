/*
 * Maps DateTimeValue ticks to and from Hebrew calendar dates for Gregorian years 1583 to 2239,
 * which correspond to Hebrew years 5343 to 5999 through an offset of 3760. Conversion rests on two
 * precomputed tables from CalendarMath. yearTable holds a pair for each Gregorian year: a code for
 * the Hebrew date of 1 January, then a year type. monthTable gives the days of each month for each
 * year type, with 0 marking a month that year lacks. getDatePart walks forward from 1 January to
 * turn ticks into a Hebrew year, month and day, while fromHebrewDate counts days from that same
 * anchor in the other direction. The arithmetic methods work in Hebrew year and month numbers and
 * rebuild ticks through createDate, which validates year, month, day and the final tick range.
 */
package com.belvovio.metadata.internal.c.a.n.internal.globalization;

import com.belvovio.metadata.internal.core.lib.net.internal.time.DateTimeValue;
import com.belvovio.metadata.internal.core.lib.net.internal.calendar.CalendarMath;
import com.belvovio.metadata.internal.core.lib.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.lib.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.lib.net.system.exceptions.InvalidOperationException;

public class HebrewCalendar extends Calendar2 {

    public static final int ERA = 1;

    /**
     * Bounds of the range that yearTable covers; checkTicks rejects any tick value outside them.
     */
    static final DateTimeValue MIN_DATE;
    static final DateTimeValue MAX_DATE;

    static {
        MIN_DATE = new DateTimeValue(1583, 1, 1);

        // The upper bound is extended 9999 ticks past the start of the last millisecond, so ticks
        // inside that millisecond still pass checkTicks.
        DateTimeValue dt = new DateTimeValue(2239, 9, 29, 23, 59, 59, 999);
        MAX_DATE = new DateTimeValue(dt.getTicks() + 9999L);
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public int[] getCalendarTypes() {
        return new int[]{1};
    }

    @Override
    public DateTimeValue getMaxSupportedDate() {
        return MAX_DATE;
    }

    @Override
    public DateTimeValue getMinSupportedDate() {
        return MIN_DATE;
    }

    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            // A value of -1 means no limit has been set yet, and the first read stores 5790.
            twoDigitYearMax = 5790;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        // 99 is accepted as is. Any other value must be a Hebrew year from 5343 to 5999; the era
        // argument 1 passes checkEra.
        if (value != 99) {
            checkYear(value, 1, "value");
        }

        twoDigitYearMax = value;
    }


    @Override
    public DateTimeValue addMonths(DateTimeValue time, int months) {
        try {
            int y = getDatePart(time.getTicks(), 0);
            int m = getDatePart(time.getTicks(), 2);
            int d = getDatePart(time.getTicks(), 3);

            // Moves backwards, borrowing whole years as needed. Each year is measured separately
            // because leap years have 13 months.
            if (months < 0) {
                int i = m + months;
                if (i <= 0) {
                    // Example: month 2 minus 3 months gives i = -1, so months becomes 1 and y
                    // drops by one. If that year has 12 months, m = 12 - 1 = 11.
                    months = -months - m;
                    y--;
                    while (months >= getMonthsInYear(y, 0)) {
                        months -= getMonthsInYear(y, 0);
                        y--;
                    }

                    m = getMonthsInYear(y, 0) - months;
                } else {
                    m = i;
                }
            } else {
                // Moves forwards and wraps into following years. For example, month 12 of a
                // 12-month year plus 2 gives month 2 of the next year.
                m += months;
                while (m > getMonthsInYear(y, 0)) {
                    m -= getMonthsInYear(y, 0);
                    y++;
                }
            }

            int daysInMonth = getDaysInMonth(y, m);
            if (d > daysInMonth) {
                d = daysInMonth;
            }

            // Midnight of the new date plus the original time of day. createDate also rejects a
            // result outside the supported range.
            return new DateTimeValue(createDate(y, m, d, 0, 0, 0, 0).getTicks() + time.getTicks() % 864000000000L);
        } catch (ArgumentException ae) {
            throw new ArgumentOutOfRangeException("months");
        }
    }

    @Override
    public DateTimeValue addYears(DateTimeValue time, int years) {
        int y = getDatePart(time.getTicks(), 0);
        int m = getDatePart(time.getTicks(), 2);
        int d = getDatePart(time.getTicks(), 3);

        int newY = y + years;

        // Rejects a target year outside 5343–5999 before any table lookup, reporting it against
        // years.
        checkYear(newY, 0, "years");
        int months = getMonthsInYear(newY, 0);
        // Keeps the month number but clamps it. Month 13 of a leap year plus one year lands on
        // month 12 if the new year has 12 months.
        if (m > months) {
            m = months;
        }

        int daysInMonth = getDaysInMonth(newY, m);
        if (d > daysInMonth) {
            d = daysInMonth;
        }

        long ticks = createDate(newY, m, d, 0, 0, 0, 0).getTicks() + time.getTicks() % 864000000000L;
        CalendarMath.checkAddResult(ticks, getMinSupportedDate(), getMaxSupportedDate());

        return new DateTimeValue(ticks);
    }

    @Override
    public int getDayOfMonth(DateTimeValue time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        // Uses the same whole-day count modulo 7 as the Gregorian calendar, because a weekday does
        // not depend on the calendar.
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    @Override
    public int getDayOfYear(DateTimeValue time) {
        // Counts whole days from month 1 day 1 of the same Hebrew year and adds one, so that first
        // day gives 1.
        DateTimeValue yearStart = createDate(getYear(time), 1, 1, 0, 0, 0, 0, 0);
        return (int) ((time.getTicks() - yearStart.getTicks()) / 864000000000L) + 1;
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        checkEra(era);

        int yearInfo = getYearIndex(year, era);
        checkMonth(year, month, era);

        // The row is chosen by year type. A 0 entry means that month does not exist in this kind
        // of year.
        int days = monthTable[yearInfo][month];
        if (days == 0) {
            throw new ArgumentOutOfRangeException("month");
        }

        return days;
    }

    @Override
    public int getDaysInYear(int year, int era) {
        checkEra(era);

        int yearInfo = getYearIndex(year, era);
        // Year types below 4 give 352 plus the type, so type 1 gives 353. Higher types give 382
        // plus (type - 3), so type 5 gives 384.
        if (yearInfo < 4) {
            return 352 + yearInfo;
        }

        return 382 + (yearInfo - 3);
    }

    @Override
    public int getEra(DateTimeValue time) {
        return ERA;
    }

    @Override
    public int getFirstMonth(int year, int era) {
        // Returns 7 for a leap year, which is the same month number that isLeapMonth reports as
        // the leap month; otherwise it returns 0.
        if (isLeapYear(year, era)) {
            return 7;
        }

        return 0;
    }

    @Override
    public int getMonth(DateTimeValue time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        // A year has 13 months when isLeapYear holds, and 12 otherwise.
        if (!isLeapYear(year, era)) {
            return 12;
        }

        return 13;
    }

    @Override
    public int getYear(DateTimeValue time) {
        return getDatePart(time.getTicks(), 0);
    }

    @Override
    public boolean isValidDate(int year, int month, int day, int era) {
        // A valid day in the leap month returns true, and a leap year's month 6 day 30 returns
        // true without a day check. Every other date returns false after checkDay, or throws if
        // the day is out of range.
        if (isLeapMonth(year, month, era)) {
            checkDay(year, month, day, era);
            return true;
        } else if (isLeapYear(year, 0) && month == 6 && day == 30) {
            return true;
        } else {
            checkDay(year, month, day, era);
            return false;
        }
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        boolean leapYear = isLeapYear(year, era);
        checkMonth(year, month, era);

        // The month is range-checked first, so an invalid month throws rather than returning
        // false.
        return leapYear && month == 7;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        checkYear(year, era, "year");
        // A year is leap when (7 × year + 1) mod 19 is below 7. For 5784 this is 40489 mod 19 = 0,
        // so 5784 is leap.
        return (7 * (long) year + 1) % 19 < 7;
    }


    @Override
    public DateTimeValue createDate(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        checkYear(year, era, "year");
        checkMonth(year, month, era);
        checkDay(year, month, day, era);

        // The final tick check catches dates that pass the year check but still fall outside
        // MIN_DATE and MAX_DATE.
        DateTimeValue dt = fromHebrewDate(year, month, day, hour, minute, second, millisecond);
        checkTicks(dt.getTicks());

        return dt;
    }

    @Override
    public int toFourDigitYear(int year) {
        // Two-digit years go through the base conversion, years from 5343 to 5999 pass unchanged,
        // and anything else throws.
        if (year < 100) {
            return super.toFourDigitYear(year);
        } else if (year <= 5999 && year >= 5343) {
            return year;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getMaxEra() {
        return ERA;
    }

    @Override
    public Object deepClone() {
        HebrewCalendar cln = new HebrewCalendar();
        cln.setTwoDigitYearMax(getTwoDigitYearMax());
        return cln;
    }

    static void checkEra(int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    static int getYearIndex(int year, int era) {
        checkYear(year, era, "year");
        // Odd slots of yearTable hold the year type. For 5784 this gives 5784 - 3760 = 2024 and 2
        // × (2024 - 1583) + 1 = 883.
        int index = 2 * (year - 3760 - 1583) + 1;
        return yearTable[index];
    }

    private void checkDay(int year, int month, int day, int era) {
        int daysInMonth = getDaysInMonth(year, month, era);

        if (day < 1 || day > daysInMonth) {
            throw new ArgumentOutOfRangeException("day");
        }
    }

    private void checkMonth(int year, int month, int era) {
        int monthsInYear = getMonthsInYear(year, era);

        if (month < 1 || month > monthsInYear) {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    private static void checkYear(int year, int era, String argName) {
        checkEra(era);
        if (year < 5343 || year > 5999) {
            throw new ArgumentOutOfRangeException(argName);
        }
    }

    private static void checkTicks(long ticks) {
        if (ticks < MIN_DATE.getTicks() || ticks > MAX_DATE.getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    /**
     * Returns part 0 (year), 2 (month) or 3 (day). It finds the Hebrew date of 1 January of the
     * tick's Gregorian year, then walks forward by the days elapsed since then.
     */
    static int getDatePart(long ticks, int part) {
        checkTicks(ticks);

        DateTimeValue dt = new DateTimeValue(ticks);
        int newYear = dt.getYear();
        int newMonth = dt.getMonth();
        int newDay = dt.getDay();

        int hebrewYear[] = {0};
        int hebrewMonth[] = {0};
        int hebrewDay[] = {0};
        // getYearInfo does not write this array, so the Hebrew year is taken to be the Gregorian
        // year plus 3760.
        hebrewYear[0] = newYear + 3760;

        int yearInfo = getYearInfo(newYear, hebrewYear, hebrewMonth, hebrewDay);
        int hYear = hebrewYear[0];
        int hMonth = hebrewMonth[0];
        int hDay = hebrewDay[0];

        long startOfYearTicks = CalendarMath.dateToDays(newYear, newMonth, newDay);
        // On 1 January the table lookup already gives the answer, so no walk is needed.
        if (newMonth != 1 || newDay != 1) {
            long inDays = startOfYearTicks - CalendarMath.dateToDays(newYear, 1, 1);
            // Example: 1 January maps to month 4 day 20 and month 4 has 29 days. On 15 January,
            // inDays = 14 and 14 + 20 > 29, so inDays becomes 14 - 9 = 5 at month 5 day 1, and the
            // result is month 5 day 5.
            if (inDays + hebrewDay[0] > monthTable[yearInfo][hebrewMonth[0]]) {
                inDays -= monthTable[yearInfo][hebrewMonth[0]] - hebrewDay[0];
                hMonth++;
                hDay = 1;
                if (inDays > 1L) {
                    while (inDays > monthTable[yearInfo][hMonth]) {
                        inDays -= monthTable[yearInfo][hMonth++];
                        // Passing month 13, or reaching a month the year lacks, starts the next
                        // Hebrew year. The walk continues at month 1 with the year type stored for
                        // the following Gregorian year.
                        if (hMonth > 13 || monthTable[yearInfo][hMonth] == 0) {
                            hYear++;
                            yearInfo = yearTable[2 * (newYear + 1 - 1583) + 1];
                            hMonth = 1;
                        }
                    }

                    // Day 1 of the current month already counts as one elapsed day, hence inDays -
                    // 1.
                    hDay += (int) (inDays - 1L);
                }
            } else {
                hDay += (int) inDays;
            }
        }

        // Any other part code, including 1, throws.
        if (part == 0) {
            return hYear;
        } else if (part == 2) {
            return hMonth;
        } else if (part == 3) {
            return hDay;
        } else {
            throw new InvalidOperationException("InvalidOperation_DateTimeParsing");
        }
    }

    /**
     * Returns the first date minus the second in days, so the result is positive when the first
     * date is later in the year.
     */
    private static int getDaysBetween(int yearInfo, int startMonth, int startDay, int endMonth, int endDay) {
        if (startMonth == endMonth) {
            return startDay - endDay;
        }

        //Always start from the month with the lower value.
        boolean reverse = startMonth > endMonth;
        if (reverse) {
            int tmpMonth = startMonth;
            int tmpDay = startDay;
            startMonth = endMonth;
            startDay = endDay;
            endMonth = tmpMonth;
            endDay = tmpDay;
        }

        // Days left in the earlier month, plus every whole month strictly between, plus the day in
        // the later month.
        int sum = monthTable[yearInfo][startMonth] - startDay;

        startMonth++;
        while (startMonth < endMonth) {
            sum += monthTable[yearInfo][startMonth++];
        }

        sum += endDay;

        // Example: (5, 3) against (4, 20) with a 29-day month 4 is swapped, summed as 9 + 3 = 12,
        // and returned as +12.
        return !reverse ? -sum : sum;
    }

    // Looks up the Hebrew month and day of January 1st of the given Gregorian year and returns its year type.
    static int getYearInfo(int gregorianYear, int hebrewYear[], int hebrewMonth[], int hebrewDay[]) {
        // Indexes 0 to 656 cover Gregorian years 1583 to 2239; each year takes two slots.
        int index = gregorianYear - 1583;
        if (index < 0 || index > 656) {
            throw new ArgumentOutOfRangeException("gregorianYear");
        }

        index *= 2;
        hebrewDay[0] = yearTable[index];
        int value = yearTable[index + 1];
        // Codes 0, 31 and 32 mean month 5 day 1, 2 and 3. Code 30 means month 3 day 30, and code
        // 33 means month 3 day 29. Any other value is a day of month 4.
        switch (hebrewDay[0]) {
            case 0:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 1;
                return value;
            case 30:
                hebrewMonth[0] = 3;
                return value;
            case 31:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 2;
                return value;
            case 32:
                hebrewMonth[0] = 5;
                hebrewDay[0] = 3;
                return value;
            case 33:
                hebrewMonth[0] = 3;
                hebrewDay[0] = 29;
                return value;
            default:
                hebrewMonth[0] = 4;
                return value;
        }
    }

    private static DateTimeValue fromHebrewDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        int newYear = year - 3760;

        int hebrewYear[] = {0};
        int hebrewMonth[] = {0};
        int hebrewDay[] = {0};
        int yearInfo = getYearInfo(newYear, hebrewYear, hebrewMonth, hebrewDay);
        int startMonth = hebrewMonth[0];
        int startDay = hebrewDay[0];
        int startYear = hebrewYear[0];

        // Exactly 1 January needs no offset; the time parts go directly into the constructor.
        if (month == startMonth && day == startDay) {
            return new DateTimeValue(newYear, 1, 1, hour, minute, second, millisecond);
        }

        // Hebrew dates before this year's 1 January anchor give a negative difference, so they
        // land in the previous Gregorian year.
        int dayDifference = getDaysBetween(yearInfo, month, day, startMonth, startDay);
        DateTimeValue gregorianNewYear = new DateTimeValue(newYear, 1, 1);

        return new DateTimeValue(gregorianNewYear.getTicks() + 864000000000L * dayDifference + Calendar2.timeToTicks(hour, minute, second, millisecond));
    }

    /**
     * Both tables are loaded once when the class is initialised. Every conversion and month-length
     * check reads them.
     */
    private static final int[] yearTable = CalendarMath.getHebrewYearTable();
    private static final int[][] monthTable = CalendarMath.getHebrewMonthTable();
}
