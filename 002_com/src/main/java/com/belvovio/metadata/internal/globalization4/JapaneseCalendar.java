/*
 * Japanese calendar that passes era lookup, year, month, day and weekday extraction, and date
 * creation to a CalendarEngine built from this instance and DateMath's Japanese data. Locally it
 * keeps its own minimum date, a default year and the range check on setYear. deepClone rebuilds a
 * fresh instance and copies the year through setYear, so the copy gets its own engine.
 */
package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.runtime.support.ms.System.DateTime;
import com.belvovio.metadata.internal.core.runtime.support.ms.System.FormulaException;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.support.internal.calendar.CalendarEngine;
import com.belvovio.metadata.internal.tablestyles.internal.cultures.DateMath;

@FormulaException
public class JapaneseCalendar extends Calendar2
{
    /**
     * This is one static instance shared by all Japanese calendars, and getMinDate returns it
     * directly rather than a fresh object.
     */
    static final DateTime MinDate = new DateTime(1868, 9, 8);
    /**
     * Each calendar builds its own engine while the object is being constructed, passing itself as
     * the owner.
     */
    CalendarEngine engine = new CalendarEngine(
            this,
            DateMath.getJapaneseData()
    );

    @Override
    public int[] getEras()
    {
        return engine.getEras();
    }

    @Override
    public DateTime getMaxDate()
    {
        return DateTime.MaxValue.copy();
    }

    @Override
    public DateTime getMinDate()
    {
        return MinDate;
    }

    @Override
    public int getYear()
    {
        // If the year is unset it is replaced by 99 on the first read, and that value is kept from
        // then on.
        if (year == -1)
            year = 99;
        return year;
    }

    @Override
    public void setYear(int year)
    {
        super.verifyWritable();
        // The lowest accepted year is 99, so the default value 99 passes this check exactly. The
        // upper limit comes from the engine data.
        if (year < 99 || year > engine.getMaxYear())
            throw new ArgumentException2("year");
        this.year = year;
    }

    @Override
    public int getEra(DateTime time)
    {
        return engine.getEra(time);
    }

    @Override
    public int getYearPart(DateTime time)
    {
        return engine.getYearPart(time);
    }

    @Override
    public int getMonthPart(DateTime time)
    {
        return engine.getMonthPart(time);
    }

    @Override
    public int getDayPart(DateTime time)
    {
        return engine.getDayPart(time);
    }

    @Override
    public int getWeekdayPart(DateTime time)
    {
        return engine.getWeekdayPart(time);
    }

    @Override
    public DateTime createDateWithEra(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
    {
        return engine.createDateWithEra(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int getEraCount()
    {
        // The count is a fixed constant here and is not derived from the engine's era list.
        return 4;
    }

    @Override
    public Object deepClone()
    {
        JapaneseCalendar newCalendar = new JapaneseCalendar();
        // The new instance is not read-only, so verifyWritable passes. Reading the source's year
        // also stores the default 99 in the source if it was unset.
        newCalendar.setYear(this.getYear());
        return newCalendar;
    }
}
