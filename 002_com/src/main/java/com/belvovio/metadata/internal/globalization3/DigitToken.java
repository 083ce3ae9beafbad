package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.compat.bridge.core.internal.lang.DateTime;
import com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CalendarCore;

/**
 * Calendar that delegates date breakdown to a CalendarCore over calendar data set 1. Only the
 * default year and the accepted year range are decided here.
 */
@com.belvovio.metadata.internal.compat.bridge.core.system.ApiMarker
public class DigitToken extends CalendarBase
{
	/**
	 * Despite its name, this is the earliest date the calendar accepts, and getMinDate returns it.
	 */
	static final DateTime maxDate = new DateTime(1912, 1, 1);
	CalendarCore calendarCore = new CalendarCore(this, com.belvovio.metadata.internal.compat.bridge.core.internal.globalizationdata.CalendarDataProvider.getCalendarData1());

	/**
	 * Returns the eras in which the present Calendar allows
	 *
	 * @return an array of the eras in which the present Calendar allows
	 *
	 */
	@Override
	public int[] getEras()
	{
		return calendarCore.getEras();
	}

	/**
	 * Returns the largest value that can be as argument for any
	 * method call passed to the calendar
	 *
	 * @return an object of the maximum argument value
	 */
	@Override
	public DateTime getMaxDate()
	{
		return DateTime.MAX_VALUE.copy();
	}

	/**
	 * Returns the smallest value that can be as argument for any
	 * method call passed to the calendar
	 *
	 * @return an object of the minimum argument value
	 */
	@Override
	public DateTime getMinDate()
	{
		// Returns the shared static instance, whereas getMaxDate hands out a copy.
		return maxDate;
	}

	/**
	 * Returns the year value, initializing it to the default on first use
	 *
	 * @return the year value
	 *
	 */
	@Override
	public int getYear()
	{
		// -1 marks the year as unset. The first read stores 99, the lowest value setYear accepts.
		if (year == -1)
			year = 99;
		return year;
	}

	/**
	 * Sets the year value
	 *
	 * @param value The year.
	 * 		If the value is outside the range of the present calendar,
	 * 		an exception is thrown
	 */
	@Override
	public void setYear(int value)
	{
		// Writability is checked before the range, so a read-only calendar rejects every value, in
		// range or not.
		super.checkWritable();
		if (value < 99 || value > calendarCore.getMaxYear()) 
			throw new com.belvovio.metadata.internal.compat.bridge.core.internal.Exceptions.ArgumentException2("year");
		this.year = value;
	}

	/**
	 * Get the day of month in a time specified
	 *
	 * @param time The time needed to get the day of month
	 *
	 * @return the day of month
	 */
	@Override
	public int getDayOfMonth(DateTime time)
	{
		return calendarCore.getDayOfMonth(time);
	}

	/**
	 * Get the day of week in a time specified
	 *
	 * @param time The time needed to get the day of week
	 *
	 * @return the day of week
	 */
	@Override
	public int getDayOfWeek(DateTime time)
	{
		return calendarCore.getDayOfWeek(time);
	}

	/**
	 * Get the era in a time specified
	 *
	 * @param time The time needed to get the era
	 *
	 * @return the era
	 */
	@Override
	public int getEra(DateTime time)
	{
		return calendarCore.getEra(time);
	}

	/**
	 * Get the month in a time specified
	 *
	 * @param time The time needed to get the month
	 *
	 * @return the month
	 */
	@Override
	public int getMonth(DateTime time)
	{
		return calendarCore.getMonth(time);
	}

	/**
	 * Get the year in a time specified
	 *
	 * @param time The time needed to get the year
	 *
	 * @return the year
	 */
	@Override
	public int getYearPart(DateTime time)
	{
		return calendarCore.getYearPart(time);
	}

	/**
	 * Creates a DateTime according to the date specified
	 *
	 * @return a DateTime object represents the date specified
	 */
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
		// The year goes through setYear, so it is range-checked again on the new instance.
		DigitToken c = new DigitToken();
		c.setYear (this.getYear ());
		return c;
	}
}
