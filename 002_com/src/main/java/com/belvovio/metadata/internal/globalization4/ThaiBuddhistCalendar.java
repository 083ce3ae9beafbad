/*
 * Thai Buddhist calendar that passes era lookup, date-part extraction and date creation to a
 * CalendarEngine built from this instance and DateMath's Thai Buddhist data. Locally it keeps a
 * default year, the range check on setYear and a fixed era count of one. deepClone creates a fresh
 * instance, whose own engine is built during construction, and copies the year through setYear.
 */
package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.runtime.support.ms.System.DateTime;
import com.belvovio.metadata.internal.core.runtime.support.ms.System.FormulaException;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.support.internal.calendar.CalendarEngine;
import com.belvovio.metadata.internal.tablestyles.internal.cultures.DateMath;

@FormulaException
public class ThaiBuddhistCalendar extends Calendar2
{
    /**
     * This public static mutable field is shared by every instance. The methods shown here do not
     * read it.
     */
    public static int era = 1;
    /**
     * Each calendar builds its own engine while the object is being constructed, passing itself as
     * the owner.
     */
    CalendarEngine engine = new CalendarEngine(
            this,
            DateMath.getThaiBuddhistData()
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
        return DateTime.MinValue.copy();
    }

    @Override
    public int getYear()
    {
        // If the year is unset it becomes 2572 on the first read, and the value is stored so later
        // reads return the same year.
        if (year == -1)
            year = 2572;
        return year;
    }

    @Override
    public void setYear(int year)
    {
        super.verifyWritable();
        // The lower bound of 99 is shared with the Japanese calendar. The upper bound comes from
        // the engine data, so the default 2572 is accepted only if the engine's maximum year is at
        // least 2572.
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
        return 1;
    }


    @Override
    public Object deepClone()
    {
        ThaiBuddhistCalendar newCalendar = new ThaiBuddhistCalendar();
        // For a source whose year is unset, this passes 2572 through setYear, so cloning succeeds
        // only when engine.getMaxYear() allows that year.
        newCalendar.setYear(this.getYear());
        return newCalendar;
    }
}
