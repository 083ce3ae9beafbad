package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;

/**
 * Represents time in divisions, such as weeks, months, and years.<br/><br/>
 */
@ArrayMarker
public class HijriCalendar extends Calendar2
{
	static final DateTime maxDate = DateTime.MAX_VALUE.copy();
	/**
	 * Dates before this one are refused by validateTicks, which makes it the first day of the
	 * calendar.
	 */
	static final DateTime minDate = new DateTime(622, 7, 18);
	/**
	 * Days in the year before each month begins; months alternate between 30 and 29 days. Index 12
	 * (355) is the length of a leap year, and the month search loop uses it as its upper limit.
	 */
	static final int[] cumulativeMonthDays = {0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 355};

	/**
	 * Returns the list of eras in the HijriCalendar.
	 *
	 * @return An integer array that contains the eras in the HijriCalendar.
	 */
	@Override
	public int[] getEras()
	{
		return new int[]{1};
	}

	private int hijriAdjustment = 0;

	/**
	 * Gets or sets the adjustment to the calculated date.
	 *
	 * @return A positive or negative number of days to add to the calculated date.
	 */
	public int getHijriAdjustment()
	{
		return hijriAdjustment;
	}

	public void setHijriAdjustment(int value)
	{
		// The range is checked before the writable check, so an out-of-range value fails even on a
		// read-only calendar.
		if (value < -2 || value > 2)
			throw new ArgumentException2("HijriAdjustment");

		super.verifyWritable();
		hijriAdjustment = value;
	}

	@Override
	public DateTime getMaxDate()
	{
		return maxDate;
	}

	@Override
	public DateTime getMinDate()
	{
		return minDate;
	}

	@Override
	public int getYear()
	{
		if (year == -1)
			year = 1451;

		return year;
	}

	@Override
	public void setYear(int value)
	{
		super.verifyWritable();
		// The upper bound matches the largest year that validateYear accepts.
		if (value < 99 || value > 9666)
			throw new ArgumentException2("value");

		year = value;
	}

	// Returns the day of the month of the specified date.
	@Override
	public int getEra(DateTime time)
	{
		return getDatePart(time.getTicks(), 3);
	}

	// Returns the day of the week (0 to 6) of the specified date.
	@Override
	public int getYearPart(DateTime time)
	{
		long ticks = time.getTicks();
		return (int) (ticks / 864000000000L + 1) % 7;
	}

	/**
	 * Returns the number of days in the specified month of the specified year and era.
	 *
	 * @param year  a year.
	 * @param month a month.
	 * @param era   an era.
	 * @return A value that represents the number of days in <paramref name="month" />.
	 * @throws ArgumentException2 The specified year, month or era is not within the range supported by the calendar.
	 */
	public int getDaysInMonth(int year, int month, int era)
	{
		validateDate(year, month, era);

		// Month 12 is the only month whose length depends on the leap year; odd months have 30
		// days and even months 29.
		if (month == 12)
		{
			if (!isLeapYear(year, 0))
			{
				return 29;
			}
			else
			{
				return 30;
			}
		}
		else if (month % 2 != 1)
		{
			return 29;
		}
		else
		{
			return 30;
		}
	}

	/**
	 * Returns the number of days in the specified year and era.
	 *
	 * @param year an integer that represents the year.
	 * @param era  an integer that represents the era.
	 * @return The number of days in the specified year.
	 * @throws ArgumentException2 The specified year is not within the range supported by the calendar.
	 */
	public int getDaysInYear(int year, int era)
	{
		validateYear(year, era);
		if (!isLeapYear(year, 0))
		{
			return 354;
		}
		else
		{
			return 355;
		}
	}

	/**
	 * Validates the specified date and returns its era, which is always 1.
	 *
	 * @param time the date to calculate the era for.
	 * @return The era of the specified date.
	 */
	@Override
	public int getMonthPart(DateTime time)
	{
		validateTicks(time.getTicks());
		return 1;
	}

	/**
	 * Calculates the month component of the specified date.
	 *
	 * @param time the date to calculate the month component for.
	 * @return An integer value that represents the month component of the specified date.
	 */
	@Override
	public int getDayPart(DateTime time)
	{
		return getDatePart(time.getTicks(), 2);
	}

	/**
	 * Returns the year component of the specified date.
	 *
	 * @param time the date to calculate the year component for.
	 * @return An integer value that represents the year component of the specified date.
	 */
	@Override
	public int getWeekdayPart(DateTime time)
	{
		return getDatePart(time.getTicks(), 0);
	}

	/**
	 * Returns an indication whether the specified year and era is a leap year.
	 *
	 * @param year an integer that represents the parsed year.
	 * @param era  an integer that represents the parsed era.
	 * @return {@code true} if the specified year is a leap year; otherwise, false.
	 * @throws ArgumentException2 The specified year or era is outside the range supported by the calendar.
	 */
	public boolean isLeapYear(int year, int era)
	{
		validateYear(year, era);
		// Leap years follow a 30-year cycle, 11 of them per cycle. For example, year 2 gives (22 +
		// 14) % 30 = 6, which is below 11, so year 2 is a leap year.
		return ((year * 11 + 14) % 30) < 11;
	}

	/**
	 * Returns a {@link DateTime} value that is set to the specified date and time in the specified era.
	 *
	 * @param year        an integer that represents the year.
	 * @param month       an integer that represents the month.
	 * @param day         an integer that represents the day.
	 * @param hour        an integer that represents the hour.
	 * @param minute      an integer that represents the minute.
	 * @param second      an integer that represents the second.
	 * @param millisecond an integer that represents the millisecond.
	 * @param era         an integer that represents the era.
	 * @return A value that is set to the specified date and time.
	 * @throws ArgumentException2 When the era, year, month or day is not valid, or the resulting date is negative.
	 */
	@Override
	public DateTime createDateWithEra(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
	{
		int daysInMonth = getDaysInMonth(year, month, era);
		if (day < 1 || day > daysInMonth)
		{
			throw new ArgumentException2("day");
		}

		long lDate = getAbsoluteDay(year, month, day);
		if (lDate >= 0)
		{
			// One day is 864000000000 ticks, and the time of day is added on top of the day count.
			return new DateTime(lDate * 864000000000L + toTicks(hour, minute, second, millisecond));
		}
		else
		{
			throw new ArgumentException2(null);
		}
	}

	private static void validateEra(int era)
	{
		if (era != 0 && era != 1)
		{
			throw new ArgumentException2("era");
		}
	}

	private static void validateTicks(long ticks)
	{
		if (ticks < minDate.getTicks() || ticks > maxDate.getTicks())
		{
			throw new ArgumentException2("time");
		}
	}

	private static void validateDate(int year, int month, int era)
	{
		validateYear(year, era);
		// The last supported year is cut off after its fourth month.
		if (year == 9666 && month > 4)
		{
			throw new ArgumentException2("month");
		}

		if (month < 1 || month > 12)
		{
			throw new ArgumentException2("month");
		}
	}

	private static void validateYear(int year, int era)
	{
		validateEra(era);
		if (year < 1 || year > 9666)
		{
			throw new ArgumentException2("year");
		}
	}

	private long getDaysBeforeYear(int year)
	{
		// Whole 30-year cycles take 10631 days each, and 227013 is the offset at which year 1
		// starts. The years left over within the current cycle are then added one by one.
		int yearsBase = (((year - 1) / 30) * 30);
		long yearDays = ((long) yearsBase * (long) 10631) / 30 + 227013;
		for (int y = year - yearsBase - 1; y > 0; --y)
		{
			yearDays += 354 + (isLeapYear(y, 0) ? 1 : 0);
		}
		return yearDays;
	}

	private long getAbsoluteDay(int year, int month, int day)
	{
		// Subtracting the adjustment here is the inverse of adding it in getDatePart, so the two
		// round-trip.
		return getDaysBeforeYear(year) + cumulativeMonthDays[month - 1] + day - 1 - getHijriAdjustment();
	}

	// part: 0 = year, 1 = day of year, 2 = month, 3 = day of month
	private int getDatePart(long ticks, int part)
	{
		validateTicks(ticks);
		long days = ticks / 864000000000L + 1 + getHijriAdjustment();
		// This is an estimate from the average cycle length. The code below corrects it by at most
		// one year in either direction.
		int year = (int) (((days - 227013) * 30) / 10631) + 1;
		long yearDays = getDaysBeforeYear(year);
		long days2 = getDaysInYear(year, 0);
		if (days < yearDays)
		{
			yearDays -= days2;
			--year;
		}
		else if (days == yearDays)
		{
			--year;
			yearDays -= (long) getDaysInYear(year, 0);
		}
		else if (days > (yearDays + days2))
		{
			yearDays += days2;
			++year;
		}
		if (part == 0)
		{
			return year;
		}

		int month = 1;
		days -= yearDays;

		if (part == 1)
		{
			return (int) days;
		}

		// This finds the first month whose cumulative total is not below the day, then steps back
		// one.
		while (month <= 12 && days > cumulativeMonthDays[month - 1])
		{
			month++;
		}
		--month;

		if (part == 2)
		{
			return month;
		}

		int monthDays = (int) days - cumulativeMonthDays[month - 1];
		if (part == 3)
		{
			return monthDays;
		}
		// Any part value other than 0 to 3 ends up here.
		throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
	}

	/**
	 * Returns an integer that represents the number of eras in the HijriCalendar.
	 *
	 * @return The number of eras in the HijriCalendar.
	 */
	@Override
	public int getEraCount()
	{
		return 1;
	}

	@Override
	public Object deepClone()
	{
		HijriCalendar t = new HijriCalendar();
		t.setHijriAdjustment(getHijriAdjustment());
		t.setYear(getYear());
		return t;
	}
}
