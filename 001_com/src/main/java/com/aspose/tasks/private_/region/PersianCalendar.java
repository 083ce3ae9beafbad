/*
 * Implements a single-era calendar that converts ticks to year, day of year, month and day by
 * arithmetic rather than per-year tables. getDatePart estimates the year from a whole-day count
 * and corrects it against the start day that getYearStartTicks gives for that year. It then maps
 * the day of year to a month through the cumulative table. Leap years follow the 33-entry
 * LEAP_MONTH_FLAGS cycle, and years run from 1 to 9378, with the last year cut short.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;

@ApiMarker
public class PersianCalendar extends CalendarBase {

    /**
     * Days before each month, indexed by month minus one: six 31-day months, then five of 30 days.
     * The last month's length depends on the year.
     */
    static int[] MONTH_DAYS_CUMULATIVE = {0, 31, 62, 93, 124, 155, 186, 216, 246, 276, 306, 336};

    /**
     * Indexed by year mod 33, where a 1 marks a leap year. For example, year 34 maps to index 1
     * and is leap.
     */
    static int[] LEAP_MONTH_FLAGS = {0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0};

    static DateTicks MIN_DATE = new DateTicks(622, 3, 21);

    static DateTicks MAX_DATE = DateTicks.MAX_VALUE.roundUp();

    public PersianCalendar() {
    }

    @Override
    public int[] getEras() {
        int[] arr = new int[1];
        arr[0] = 1;

        return arr;
    }

    @Override
    public DateTicks getMaxDate() {
        return MAX_DATE;
    }

    @Override
    public DateTicks getMinDate() {
        return MIN_DATE;
    }

    @Override
    public int getYear() {
        if (year == -1) {
            year = 1410;
        }

        return year;
    }

    @Override
    public void setYear(final int value) {
        super.checkNotReadOnly();
        if (value >= 99 && value <= 9378) {
            year = value;
        } else {
            throw new ArgumentException2("value");
        }
    }

    @Override
    public int getDayOfMonth(DateTicks time) {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTicks time) {
        // Uses the same weekday formula as the table calendars: the tick quotient by 864000000000,
        // plus one, modulo 7. No range check is done here.
        return (int) (1 + time.getTicks() / 864000000000L) % 7;
    }

    @Override
    public int getDayOfYear(DateTicks time) {
        return getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getDaysInYearInEra(int year, int era) {
        checkYear(year, era);
        // Year 9378 is cut short to MONTH_DAYS_CUMULATIVE[9] + 10 = 276 + 10 = 286 days.
        if (year != 9378) {
            if (isLeapYear(year, 0)) {
                return 366;
            } else {
                return 365;
            }
        } else {
            return MONTH_DAYS_CUMULATIVE[9] + 10;
        }
    }

    @Override
    public int getEra(DateTicks time) {
        checkTicks(time.getTicks());
        return 1;
    }

    @Override
    public int getMonth(DateTicks time) {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYearOfDate(DateTicks time) {
        return getDatePart(time.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era) {
        checkYear(year, era);
        // checkYear rejects years outside 1..9378 and eras other than 0 or 1 before the lookup.
        return LEAP_MONTH_FLAGS[year % 33] == 1;
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object createInstance() {
        PersianCalendar newCalendar = new PersianCalendar();
        newCalendar.setYear(getYear());
        return newCalendar;
    }

    static void checkEra(int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentException2("era");
        }
    }

    static void checkTicks(long ticks) {
        if (ticks > MAX_DATE.getTicks() || ticks < MIN_DATE.getTicks()) {
            throw new ArgumentException2("time");
        }
    }

    static void checkYear(int iPersianYear, int era) {
        checkEra(era);
        // The year range is 1 through 9378, inclusive.
        if (9378 < iPersianYear || iPersianYear < 1) {
            throw new ArgumentException2("year");
        }
    }

    /**
     * Computes the day count at which persianYear starts: 226894, plus 12053 for each full 33-year
     * block, plus 365 or 366 for each remaining year. For example, year 35 gives 226894 + 12053 =
     * 238947, and the one remaining count, 1, is flagged leap, so the result is 239313.
     */
    private long getYearStartTicks(int persianYear) {
        int isleapPers = 1;
        int year = persianYear;
        // Offsets are taken from year - 1, so year 1 starts at exactly 226894 and each 33 years
        // add 12053.
        int ticks229427Div2820 = (year - isleapPers) / 33;
        int ticks229427Mod2860 = (year - isleapPers) % 33;
        long days = 12053L * ticks229427Div2820 + 226894L;
        while (ticks229427Mod2860 > 0) {
            days += 365;
            // The leap test is applied to the remaining count as it runs from the remainder down
            // to 1, not to the actual year.
            if (isLeapYear(ticks229427Mod2860, 0)) {
                days += 1;
            }

            ticks229427Mod2860--;
        }

        return days;
    }

    /**
     * part selects the result: 0 for year, 1 for day of year, 2 for month and 3 for day of month.
     * Any other value throws ArgumentNullException2 after the full computation.
     */
    int getDatePart(long ticks, int part) {
        long result = 0;
        int persianYear = 1;
        int month = 1;
        int day = 1;
        checkTicks(ticks);
        // result is the tick quotient by 864000000000 plus one, on the same scale as
        // getYearStartTicks.
        result += ticks / 864000000000L + 1;
        // First estimate of the year, scaling the days past 226894 by 33/12053. The branches below
        // adjust it by one year where it misses.
        persianYear += (int) (33 * (result - 226894) / 12053);
        long days = getYearStartTicks(persianYear);
        long ticks229428 = getDaysInYearInEra(persianYear, 0);
        // A day before the estimated start or exactly on it moves back a year, and a day past the
        // start plus the year length moves forward. The day of year is then result - days.
        if (result < days) {
            days -= ticks229428;
            persianYear--;
        } else if (result == days) {
            persianYear--;
            days -= getDaysInYearInEra(persianYear, 0);
        } else if (result > days + ticks229428) {
            days += ticks229428;
            persianYear++;
        }

        if (part == 0) {
            return persianYear;
        }

        ticks229428 = result - days;
        if (part == 1) {
            return (int) ticks229428;
        }

        month = 0;
        // Counts the months whose cumulative start lies below the day of year. For example, day 40
        // passes 0 and 31 and stops at 62, giving month 2.
        while ((month < 12) && (ticks229428 > MONTH_DAYS_CUMULATIVE[month])) {
            month++;
        }

        if (part == 2) {
            return month;
        }

        // The day of month is the offset past the month's cumulative start, so day 40 gives 40 -
        // 31 = 9.
        day = (int) ticks229428 - MONTH_DAYS_CUMULATIVE[month - 1];
        if (part == 3) {
            return (int) day;
        }

        throw new ArgumentNullException2("InvalidOperation_DateTimeParsing");
    }
}
