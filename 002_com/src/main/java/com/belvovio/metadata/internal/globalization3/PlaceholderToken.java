/*
 * Calendar built on CalendarBase whose date queries, from eras and month parts to date creation,
 * all delegate to a CalendarCore created over getCalendarData2. It keeps its own year value with a
 * lazy default, guards writes with checkWritable and a range test, and reports one era over the
 * full DateTime range.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.compat.bridge.core.internal.lang.DateTime;
import com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CalendarCore;

@com.belvovio.metadata.internal.compat.bridge.core.system.ApiMarker
public class PlaceholderToken extends CalendarBase
{
	public static int defaultEra = 1;

	/**
	 * Each instance builds its own core and passes itself in, so the core is tied to this
	 * calendar.
	 */
	CalendarCore calendarCore = new CalendarCore(this, com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CalendarDataProvider.getCalendarData2());

        /**
         * Returns the eras in which the present Calendar allows
         *
         * @return array of ints
         */
	@Override
	public int[] getEras()
	{
		return calendarCore.getEras();
	}

        @Override
        public DateTime getMaxDate()
        {
               return DateTime.MAX_VALUE.copy();
        }

        @Override
        public DateTime getMinDate()
        {
               return DateTime.MIN_VALUE.copy();
        }

	@Override
	public int getYear()
	{
		// A value of -1 marks the year as unset; the first read stores 2572.
		if (year == -1)
			year = 2572;
		return year;
	}

	@Override
	public void setYear(int value)
	{
		// The writability check runs before the range test, so a read-only calendar fails even for
		// a valid year; accepted values run from 99 through getMaxYear inclusive.
		super.checkWritable();
		if (value < 99 || value > calendarCore.getMaxYear()) 
			throw new com.belvovio.metadata.internal.compat.bridge.core.internal.Exceptions.ArgumentException2("year");
		this.year = value;
	}

        @Override
        public int getDayOfMonth(DateTime time)
        {
	        return calendarCore.getDayOfMonth(time);
        }

        @Override
        public int getDayOfWeek(DateTime time)
        {
                return calendarCore.getDayOfWeek(time);
        }

        @Override
        public int getEra(DateTime time)
        {
                return calendarCore.getEra(time);
        }

        @Override
        public int getMonth(DateTime time)
        {
                return calendarCore.getMonth(time);
        }

        @Override
        public int getYearPart(DateTime time)
        {
                return calendarCore.getYearPart(time);
        }

        @Override
        public DateTime createDateTime(int era, int year, int month, int day, int hour, int minute, int second, int millisecond)
        {
                return calendarCore.createDateTime(era, year, month, day, hour, minute, second, millisecond);
        }

        @Override
        public int getEraCount()
        {
                return 1;
        }

	@Override
	public Object deepClone()
	{
		// The copy starts writable and then takes this year through setYear, so the year is
		// range-checked again.
		PlaceholderToken c = new PlaceholderToken();
		c.setYear(this.getYear());
		return c;
	}
}
