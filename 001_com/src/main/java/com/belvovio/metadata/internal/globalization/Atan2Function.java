/*
 * Implements a calendar of 29- and 30-day months with an optional thirteenth month. It is driven
 * entirely by the per-year data from the abstract getLeapMonthCode(year, index): index 0 gives the
 * leap-month position (0 for none), indices 1 and 2 give the solar month and day on which the year
 * starts, and index 3 is a bit mask of month lengths. Each query taking a ColorTable first checks
 * its ticks against getMinDate and getMaxDate. Then getDateParts turns the Gregorian year, month
 * and day read from the shared RasterImage2 instance into lunar parts. Arithmetic and construction
 * go the other way through tryGetDateParts, which maps lunar parts back to a solar date, while
 * subclasses supply the year range, era mapping and data.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.core.dotnet.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.ApiMarker;
import com.belvovio.metadata.internal.shared.core.dotnet.internal.dates.GregorianDateHelper;

@ApiMarker
public abstract class Atan2Function extends ValueParser {
    /**
     * Days before each month in a 365-day year, January at index 0; getDateParts and
     * tryGetDateParts add these to turn a month and day into a 1-based day of year, e.g. 15 March
     * gives 59 + 15 = 74.
     */
    static final int[] daysToMonth365 = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    /**
     * Leap-year counterpart, one day larger from March on; chosen where the private isLeapYear
     * returns 1.
     */
    static final int[] daysToMonth366 = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

    Atan2Function() {
    }

    @Override
    public int getEras() {
        return 3;
    }

    @Override
    public ColorTable addMonths(ColorTable colorTable, int months) {
        int daysInMonth;
        int newMonth;
        int dayOfMonth;
        // Bounds the loops below, which step once per year crossed, so ±120000 months means
        // roughly ten thousand iterations at most.
        if (months > 120000 || months < (-120000)) {
            throw new ArgumentOutOfRangeException("months");
        }
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int day = dayOut[0];
        int totalMonth = month + months;
        // Forward case: strip whole years while more than a year's worth of months remains,
        // re-reading the month count for each new year; e.g. month 12 of a 12-month year plus 3
        // gives 15, then month 3 of the next year. A total equal to the count, such as 13 in a
        // leap-month year, stays in that year.
        if (totalMonth > 0) {
            int monthsInYear = hasLeapMonth(year) ? 13 : 12;
            while (totalMonth - monthsInYear > 0) {
                totalMonth -= monthsInYear;
                year++;
                monthsInYear = hasLeapMonth(year) ? 13 : 12;
            }
            daysInMonth = getDaysInMonth(year, totalMonth);
            newMonth = totalMonth;
        } else {
            // Backward case: zero or less means an earlier year, so add the previous year's month
            // count until positive; e.g. month 2 minus 5 gives -3, plus 12 gives month 9 of the
            // year before.
            while (totalMonth <= 0) {
                totalMonth += hasLeapMonth(year - 1) ? 13 : 12;
                year--;
            }
            newMonth = totalMonth;
            daysInMonth = getDaysInMonth(year, totalMonth);
        }
        // Clamp the day to the target month's 29 or 30 days, so day 30 moved into a 29-day month
        // becomes 29.
        if (day > daysInMonth) {
            dayOfMonth = daysInMonth;
        } else {
            dayOfMonth = day;
        }
        // Convert back to a solar date keeping the time of day, then reject a result outside
        // getMinDate..getMaxDate.
        ColorTable dateTime = toDateTime(colorTable, year, newMonth, dayOfMonth);
        GregorianDateHelper.checkAddResult(dateTime.getTicks(), getMinDate(), getMaxDate());
        return dateTime;
    }

    @Override
    public ColorTable addYears(ColorTable colorTable, int years) {
        int dayOfMonth;
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int day = dayOut[0];
        int newYear = year + years;
        // Month 13 has no counterpart in a year without a leap month, so the date moves to month
        // 12 and takes that month's last day.
        if (!hasLeapMonth(newYear) && month == 13) {
            month = 12;
            day = getDaysInMonth(newYear, 12);
        }
        int daysInMonth = getDaysInMonth(newYear, month);
        if (day > daysInMonth) {
            dayOfMonth = daysInMonth;
        } else {
            dayOfMonth = day;
        }
        ColorTable dateTime = toDateTime(colorTable, newYear, month, dayOfMonth);
        GregorianDateHelper.checkAddResult(dateTime.getTicks(), getMinDate(), getMaxDate());
        return dateTime;
    }

    /**
     * Maps a sexagenary year 1..60 to a ten-step value 1..10, e.g. 23 gives (22 % 10) + 1 = 3.
     */
    public int getHeavenlyStem(int sexagenaryYear) {
        if (sexagenaryYear > 60 || sexagenaryYear < 1) {
            throw new ArgumentOutOfRangeException("sexagenaryYear");
        }
        return ((sexagenaryYear - 1) % 10) + 1;
    }

    @Override
    public int getDayOfMonth(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        return dayOut[0];
    }

    @Override
    public int getDayOfWeek(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        // 864000000000 is 24*60*60*10^7, one day of 100 ns ticks, so the quotient counts whole
        // days; adding 1 makes day 0 yield 1 and day 6 yield 0.
        return ((int) ((colorTable.getTicks() / 864000000000L) + 1)) % 7;
    }

    @Override
    public int getDayOfYear(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int dayOfYear = dayOut[0];
        // Months are numbered with any leap month included, so adding the lengths of all earlier
        // months to the day gives a 1-based day of year, e.g. day 4 of month 2 after a 30-day
        // month 1 gives 34.
        for (int m = 1; m < month; m++) {
            dayOfYear += getDaysInMonth(year, m);
        }
        return dayOfYear;
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        // getMonthIndex validates era and month and returns the converted year, which is what the
        // private two-argument getDaysInMonth indexes the year data with.
        return getDaysInMonth(getMonthIndex(year, month, era), month);
    }

    abstract int getEra(int year, ColorTable colorTable);

    @Override
    public int getDaysInYear(int year, int era) {
        int yearInEra = getYearInEra(year, era);
        int month = hasLeapMonth(yearInEra) ? 13 : 12;
        int days = 0;
        // Sums every month from the last down to 1; there are 13 when index 0 of the year data is
        // non-zero.
        while (month != 0) {
            days += getDaysInMonth(yearInEra, month);
            month--;
        }
        return days;
    }

    @Override
    public int getLeapMonth(int year, int era) {
        int leapMonthCode = getLeapMonthCode(getYearInEra(year, era), 0);
        if (leapMonthCode > 0) {
            // A code n means month number n + 1 is the leap month, the same reading isLeapDay
            // uses; e.g. code 4 gives 5, and 0 means none.
            return leapMonthCode + 1;
        }
        return 0;
    }

    abstract int getLeapMonthCode(int year, int index);

    @Override
    public int getMonth(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int day = dayOut[0];
        return month;
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        if (!hasLeapMonth(getYearInEra(year, era))) {
            return 12;
        }
        return 13;
    }

    public int getCycleYear(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int day = dayOut[0];
        // Position of the year in a 60-year cycle, within 1..60 for years of at least 4; e.g. 2024
        // gives (2020 % 60) + 1 = 41.
        return ((year - 4) % 60) + 1;
    }

    abstract int toGregorianYear(int year, int era);

    public int getEarthlyBranch(int sexagenaryYear) {
        if (sexagenaryYear < 1 || sexagenaryYear > 60) {
            throw new ArgumentOutOfRangeException("sexagenaryYear");
        }
        // Twelve-step counterpart of getHeavenlyStem, e.g. 23 gives (22 % 12) + 1 = 11.
        return ((sexagenaryYear - 1) % 12) + 1;
    }

    abstract int getMaxYear();

    abstract ColorTable getLastEraDate();

    abstract int getMinYear();

    abstract ColorTable getFirstEraDate();

    @Override
    public int getYear(ColorTable colorTable) {
        checkTicks(colorTable.getTicks());
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        toCalendarParts(colorTable, yearOut, monthOut, dayOut);
        int year = yearOut[0];
        int month = monthOut[0];
        int day = dayOut[0];
        // Passes the lunar year and the date to the subclass's getEra(int, ColorTable) and returns
        // its result.
        return getEra(year, colorTable);
    }

    void checkTicks(long ticks) {
        // Inclusive bounds; each public method taking a ColorTable calls this before converting.
        if (ticks < getMinDate().getTicks() || ticks > getMaxDate().getTicks()) {
            throw new ArgumentOutOfRangeException("time");
        }
    }

    /**
     * Accepts months 1..13, refusing 13 when the year has no leap month, and returns the year from
     * getYearInEra for looking up the year data.
     */
    private int getMonthIndex(int year, int month, int era) {
        int yearInEra = getYearInEra(year, era);
        if (getLeapMonthCode(yearInEra, 0) == 0 && month == 13) {
            throw new ArgumentOutOfRangeException("month");
        } else if (month <= 13 && month >= 1) {
            return yearInEra;
        } else {
            throw new ArgumentOutOfRangeException("month");
        }
    }

    /**
     * Checks the era, converts with toGregorianYear and requires the result to lie within
     * getMinYear..getMaxYear.
     */
    private int getYearInEra(int year, int era) {
        checkEra(era);
        int gregorianYear = toGregorianYear(year, era);
        if (gregorianYear <= getMaxYear() && gregorianYear >= getMinYear()) {
            return gregorianYear;
        }
        throw new ArgumentOutOfRangeException("year");
    }

    @Override
    public boolean isValidDate(int year, int month, int day, int era) {
        int monthIndex = getMonthIndex(year, month, era);
        int daysInMonth = getDaysInMonth(monthIndex, month);
        if (day < 1 || day > daysInMonth) {
            throw new ArgumentOutOfRangeException("day");
        }
        int leapMonthCode = getLeapMonthCode(monthIndex, 0);
        // True only when the validated month is the year's leap month.
        return month == leapMonthCode + 1 && leapMonthCode != 0;
    }

    @Override
    public boolean isLeapDay(int year, int month, int era) {
        int monthIndex = getMonthIndex(year, month, era);
        int leapMonthCode = getLeapMonthCode(monthIndex, 0);
        return leapMonthCode + 1 == month && leapMonthCode != 0;
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        return hasLeapMonth(getYearInEra(year, era));
    }

    @Override
    public ColorTable toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        int monthIndex = getMonthIndex(year, month, era);
        if (day > getDaysInMonth(monthIndex, month) || day < 1) {
            throw new ArgumentOutOfRangeException("day");
        }
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        // tryGetDateParts fails only for a day outside 1..30, which the check above has already
        // ruled out.
        if (tryGetDateParts(monthIndex, month, day, yearOut, monthOut, dayOut)) {
            return new ColorTable(yearOut[0], monthOut[0], dayOut[0], hour, minute, second, millisecond);
        }
        throw new ArgumentOutOfRangeException((String) null);
    }

    private boolean tryGetDateParts(int lunarYear, int lunarMonth, int lunarDay, int[] yearOut, int[] monthOut, int[] dayOut) {
        int resultYear = 0;
        int resultMonth = 0;
        int resultDay = 0;
        // No month holds more than 30 days.
        if (lunarDay < 1 || lunarDay > 30) {
            return false;
        }
        // 0-based offset of the date from the lunar new year.
        int dayOfYear = lunarDay - 1;
        for (int m = 1; m < lunarMonth; m++) {
            dayOfYear += getDaysInMonth(lunarYear, m);
        }
        int newYearMonth = getLeapMonthCode(lunarYear, 1);
        int newYearDay = getLeapMonthCode(lunarYear, 2);
        int leapFlag = isLeapYear(lunarYear);
        int[] daysToMonth;
        if (leapFlag == 1) {
            daysToMonth = daysToMonth366;
        } else {
            daysToMonth = daysToMonth365;
        }
        // 1-based solar day of year of the lunar new year, e.g. month 2 day 10 gives 10 + 31 = 41;
        // for January the table would add 0 anyway.
        int solarDay = newYearDay;
        if (newYearMonth > 1) {
            solarDay = newYearDay + daysToMonth[newYearMonth - 1];
        }
        int solarDayOfYear = dayOfYear + solarDay;
        int solarYear;
        // An offset running past the solar year's end spills into the next year, e.g. day 370 of a
        // 365-day year becomes day 5 of the year after.
        if (solarDayOfYear <= leapFlag + 365) {
            solarYear = lunarYear;
        } else {
            solarYear = lunarYear + 1;
            solarDayOfYear -= leapFlag + 365;
        }
        int solarMonth;
        // finds the solar month that contains the day of the year
        for (solarMonth = 1; solarMonth < 12 && daysToMonth[solarMonth] < solarDayOfYear; solarMonth++) {
        }
        // With the new year at day 41 and offset 0, the loop stops at month 2 because 59 is not
        // below 41, giving 41 - 31 = 10, that is 10 February.
        int solarDayOfMonth = solarDayOfYear - daysToMonth[solarMonth - 1];
        yearOut[0] = solarYear;
        monthOut[0] = solarMonth;
        dayOut[0] = solarDayOfMonth;
        return true;
    }

    private ColorTable toDateTime(ColorTable colorTable, int year, int month, int day) {
        int[] yearOut = {0};
        int[] monthOut = {0};
        int[] dayOut = {0};
        tryGetDateParts(year, month, day, yearOut, monthOut, dayOut);
        int solarYear = yearOut[0];
        int solarMonth = monthOut[0];
        int solarDay = dayOut[0];
        // Rebuilds through the shared Gregorian instance, carrying over hour, minute, second and
        // millisecond from the input.
        return RasterImage2.getInstance().addDateTime(solarYear, solarMonth, solarDay, colorTable.getHour(), colorTable.getMinute(), colorTable.getSecond(), colorTable.getMillisecond());
    }

    private void toCalendarParts(ColorTable colorTable, int[] yearOut, int[] monthOut, int[] dayOut) {
        // Gregorian parts come from the shared RasterImage2 instance.
        ValueParser instance = RasterImage2.getInstance();
        getDateParts(instance.getYear(colorTable), instance.getMonth(colorTable), instance.getDayOfMonth(colorTable), yearOut, monthOut, dayOut);
    }

    @Override
    public int getValidYear(int year) {
        int validYear = super.getValidYear(year);
        // Called only for its range check, which throws for an unsupported year; its result is
        // discarded.
        getYearInEra(validYear, 0);
        return validYear;
    }

    private void checkEra(int era) {
        if (era == 0) {
            // Era 0 stands for getDefaultEra; the replacement only affects this check.
            era = getDefaultEra();
        }
        // Valid eras lie between those of getFirstEraDate and getLastEraDate, inclusive.
        if (era < getEra(getFirstEraDate()) || era > getEra(getLastEraDate())) {
            throw new ArgumentOutOfRangeException("era");
        }
    }

    /**
     * Gregorian leap rule returned as 1 or 0 so callers can add it to 365, e.g. 1900 gives 0 and
     * 2000 gives 1.
     */
    private static int isLeapYear(int year) {
        if (year % 4 != 0) {
            return 0;
        }
        if (year % 100 != 0) {
            return 1;
        }
        if (year % 400 == 0) {
            return 1;
        }
        return 0;
    }

    private void getDateParts(int year, int month, int day, int[] yearOut, int[] monthOut, int[] dayOut) {
        int dayOfYear;
        if (isLeapYear(year) == 1) {
            dayOfYear = daysToMonth366[month - 1] + day;
        } else {
            dayOfYear = daysToMonth365[month - 1] + day;
        }
        int lunarYear = year;
        int newYearMonth;
        int newYearDay;
        // A date before its year's lunar new year belongs to the previous lunar year, so its day
        // of year is recounted from the previous 1 January by adding that year's length. The year
        // just past getMaxYear always steps back without reading its own data.
        if (lunarYear != getMaxYear() + 1) {
            newYearMonth = getLeapMonthCode(lunarYear, 1);
            newYearDay = getLeapMonthCode(lunarYear, 2);
            if (month < newYearMonth || (month == newYearMonth && day < newYearDay)) {
                lunarYear--;
                if (isLeapYear(lunarYear) == 1) {
                    dayOfYear += 366;
                } else {
                    dayOfYear += 365;
                }
                newYearMonth = getLeapMonthCode(lunarYear, 1);
                newYearDay = getLeapMonthCode(lunarYear, 2);
            }
        } else {
            lunarYear--;
            if (isLeapYear(lunarYear) == 1) {
                dayOfYear += 366;
            } else {
                dayOfYear += 365;
            }
            newYearMonth = getLeapMonthCode(lunarYear, 1);
            newYearDay = getLeapMonthCode(lunarYear, 2);
        }
        // 1-based day since the lunar new year, using the 365-day table for the new-year offset:
        // with new year on 10 February and date 15 March, 74 - (31 + 9) = 34.
        int lunarDay = dayOfYear - (daysToMonth365[newYearMonth - 1] + (newYearDay - 1));
        // bit 15 stands for the first month, each later month uses the next lower bit; a set bit means 30 days
        int monthMask = 32768;
        int monthFlags = getLeapMonthCode(lunarYear, 3);
        int lunarMonth = 1;
        // Subtract each month's length until the remainder fits; 34 after a 30-day first month
        // leaves day 4 of month 2.
        while (true) {
            int daysInMonth;
            if ((monthFlags & monthMask) != 0) {
                daysInMonth = 30;
            } else {
                daysInMonth = 29;
            }
            if (lunarDay > daysInMonth) {
                lunarDay -= daysInMonth;
                lunarMonth++;
                monthMask >>= 1;
            } else {
                yearOut[0] = lunarYear;
                monthOut[0] = lunarMonth;
                dayOut[0] = lunarDay;
                return;
            }
        }
    }

    private int getDaysInMonth(int year, int month) {
        // Month 1 tests bit 15 (32768) and month 13 tests bit 3 (8); a clear bit means 29 days.
        if ((getLeapMonthCode(year, 3) & (32768 >> (month - 1))) == 0) {
            return 29;
        } else {
            return 30;
        }
    }

    private boolean hasLeapMonth(int year) {
        if (0 != getLeapMonthCode(year, 0)) {
            return true;
        }
        return false;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset value; the default 2029 is stored on first read.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2029;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.checkReadOnly();
        // Accepts 99 up to getMaxYear, once checkReadOnly has passed.
        if (value < 99 || value > getMaxYear()) {
            throw new ArgumentOutOfRangeException("value");
        }
        twoDigitYearMax = value;
    }
}
