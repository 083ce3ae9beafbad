/*
 * Presents a Japanese era-based calendar by forwarding every date query and the era list to a
 * CalendarData helper built from the Japanese era table in CalendarTables. This class keeps only
 * the settable year, its bounds and the fixed start of the date range, and week numbers come from
 * the helper rather than from the algorithm in CalendarBase.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.globalization.CalendarData;
import com.aspose.tasks.private_.globalization.CalendarTables;

@ApiMarker
public class JapaneseCalendar extends CalendarBase {

    static final DateTicks minDate = new DateTicks(1868, 9, 8);
    /**
     * Constructed with this calendar and the era table; each date query below goes through it.
     */
    CalendarData helper = new CalendarData(this, CalendarTables.getJapaneseEras());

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
        return minDate;
    }

    @Override
    public int getYear()
    {
        // An unset year reads as 99, the lowest value setYear accepts, and is stored.
        if (year == -1) {
            year = 99;
        }
        return year;
    }

    @Override
    public void setYear(int value)
    {
        super.checkNotReadOnly();
        // The upper bound comes from the helper, so it follows the era table.
        if (value < 99 || value > helper.getMaxYear()) {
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
        // The era count is fixed at 4 rather than read from the helper's era list.
        return 4;
    }

    @Override
    public Object createInstance()
    {
        // The new calendar starts writable, and the year is copied through setYear with its range
        // check.
        JapaneseCalendar result = new JapaneseCalendar();
        result.setYear(this.getYear());
        return result;
    }
}
