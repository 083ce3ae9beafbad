/*
 * Computes Julian calendar parts directly from tick counts: getDatePart splits the day count into
 * four-year cycles of 1461 days and returns year, day of year, month or day of month, using the
 * cumulative month arrays from CalendarTables for the last two. The era check accepts only 0 or 1,
 * and the default year is set to 2029 in the constructor instead of through the -1 sentinel.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.globalization.CalendarTables;

@ApiMarker
public class JulianCalendar extends CalendarBase {
    int maxYear = 9999;

    public JulianCalendar()
    {
        year = 2029;
    }

    @Override
    public int[] getEras()
    {
        return new int[] { 1 };
    }

    @Override
    public DateTicks getMaxDate()
    {
        return DateTicks.MAX_VALUE.copy();
    }

    @Override
    public DateTicks getMinDate()
    {
        return DateTicks.MIN_VALUE.copy();
    }

    @Override
    public int getYear()
    {
        return year;
    }

    @Override
    public void setYear(int value)
    {
        super.checkNotReadOnly();
        // Only 99 to maxYear are accepted here, while checkYear accepts any year from 1 to
        // maxYear.
        if (value < 99 || value > maxYear) throw new ArgumentException2("year");
        year = value;
    }

    @Override
    public int getDayOfMonth(DateTicks time)
    {
        return getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(DateTicks time)
    {
        return (int) ((time.getTicks() / 864000000000L + 1) % 7);
    }

    @Override
    public int getDayOfYear(DateTicks time)
    {
        return getDatePart(time.getTicks(), 1);
    }

    @Override
    public int getDaysInYearInEra(int year, int era)
    {
        // Leap years have 366 days and all others 365.
        if (!isLeapYear(year, era)) return 365;
        return 366;
    }

    @Override
    public int getEra(DateTicks time)
    {
        return 1;
    }

    @Override
    public int getMonth(DateTicks time)
    {
        return getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYearOfDate(DateTicks time)
    {
        return getDatePart(time.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era)
    {
        checkYear(year, era);
        // Every fourth year is leap, with no century exception, so 1900 counts as one.
        return (year % 4 == 0);
    }

    @Override
    public int getEraCount()
    {
        return 1;
    }

    @Override
    public Object createInstance()
    {
        JulianCalendar result = new JulianCalendar();
        result.setYear(this.getYear());
        return result;
    }

    static void checkEra(int era) {
        if (era == 0 || era == 1) return;
        throw new ArgumentException2("era");
    }

    void checkYear(int year, int era) {
        checkEra(era);
        if (year > 0 && year <= maxYear) return;
        throw new ArgumentException2("year");
    }

    static int getDatePart(long ticks, int part)
    {
        int DatePartYear = 0;

        // number of days, shifted by two days
        int days = (int) ((ticks + 1728000000000L) / 864000000000L);
        // number of complete four-year cycles
        int year = days / 1461;

        // Two days of ticks (1728000000000) are added first, so tick 0 gives days = 2, year 1, rem
        // 2 and day of year 3. Each cycle is 4 * 365 + 1 = 1461 days.
        int rem = days - year * 1461;

        // year within the four-year cycle; the extra leap day belongs to the fourth year
        int is365 = rem / 365;
        // rem reaches 1460 only on the last day of a cycle; capping at 3 keeps that day in the
        // fourth year, where it becomes day 366.
        if (is365 == 4)
            is365 = 3;
        year = year * 4 + is365 + 1; // years are relative to year 1
        if (part == DatePartYear) {
            return year; // AD year
        }

        // rem is now the zero-based day within the year.
        rem = rem - is365 * 365;
        if (part == 1) {
            return (rem + 1);
        }

        int[] garr;
        if (is365 == 3)
        { // a leap year
            garr = CalendarTables.DAYS_TO_MONTH_366;
        }
        else
        {
            garr = CalendarTables.DAYS_TO_MONTH_365;
        }

        // The scan starts at rem / 64 instead of 0 and advances while rem has reached garr[m], so
        // m ends at the first entry above rem, and the day is counted from garr[m - 1].
        int m = rem >> 6;
        while (rem >= garr[m])
            m++;

        if (part == 2)
            return (m);
        return (rem - garr[m - 1] + 1);
    }
}
