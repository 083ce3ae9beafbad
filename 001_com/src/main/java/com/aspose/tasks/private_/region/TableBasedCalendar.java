/*
 * Delegates all date parts, era lookup, days-in-year and week numbering to a CalendarData helper
 * built from the table-based era list in CalendarTables, keeping here only the settable year and
 * the full DateTicks range. createInstance copies only the year; each new instance builds its own
 * helper.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.globalization.CalendarData;
import com.aspose.tasks.private_.globalization.CalendarTables;

@ApiMarker
public class TableBasedCalendar extends CalendarBase {
    /**
     * Constructed with this calendar and the era table; each date query below goes through it.
     */
    CalendarData helper = new CalendarData(this, CalendarTables.getTableBasedEras());
    public static int defaultEra = 1;

    @Override
    public int[] getEras()
    {
        return helper.getEras();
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
        // An unset year reads as 4362 and is stored, so later reads return it without the check in
        // setYear.
        if (year == -1) {
            year = 4362;
        }
        return year;
    }

    @Override
    public void setYear(int value)
    {
        super.checkNotReadOnly();
        // 99 is the lowest year allowed, and the helper supplies the highest.
        if (value < 99 || value > helper.getMaxYear())
        {
            throw new ArgumentException2("year");
        }
        year = value;
    }

    @Override
    public int getDayOfMonth(DateTicks time)
    {
        return helper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTicks time)
    {
        return helper.getDayOfWeek(time);
    }

    @Override
    public int getDayOfYear(DateTicks time)
    {
        return helper.getDayOfYear(time);
    }

    @Override
    public int getDaysInYearInEra(int year, int era)
    {
        return helper.getDaysInYear(year, era);
    }

    @Override
    public int getEra(DateTicks time)
    {
        return helper.getEra(time);
    }

    @Override
    public int getMonth(DateTicks time)
    {
        return helper.getMonth(time);
    }

    @Override
    public int getWeekOfYear(DateTicks time, int rule, int firstDayOfWeek)
    {
        // Week numbers come from the helper, not from the week methods in CalendarBase.
        return helper.getWeekOfYear(time, rule, firstDayOfWeek);
    }

    @Override
    public int getYearOfDate(DateTicks time)
    {
        return helper.getYear(time);
    }

    @Override
    public int getEraCount()
    {
        // Reports a single era whatever getEras returns.
        return 1;
    }

    @Override
    public Object createInstance()
    {
        // The new calendar starts writable, and the year goes through setYear's range check.
        TableBasedCalendar result = new TableBasedCalendar();
        result.setYear(this.getYear());
        return result;
    }
}
