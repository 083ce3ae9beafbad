/*
 * Converts between Gregorian DateTimeValue instants and Hijri year, month and day, using monthData
 * rows, one per Hijri year from 1318 to 1450. Each row holds 12 month-length bits in entry 0 and
 * the Gregorian date of that year's first day in entries 1 to 3. toHijriParts finds the row whose
 * start date is at or before a date and then walks the month bits, while toGregorianParts goes the
 * other way by adding days to a row's start date. The public getters check that the date lies
 * between minDate and maxDate before converting.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.DateTimeValue;
import com.aspose.tasks.private_.convert.TimeSpanValue;
import com.aspose.tasks.private_.calendars.CalendarTables;

@ApiMarker
public class UmmAlQuraCalendar extends DateValueFunction {
	/**
	 * Inclusive bounds used by checkDateRange; dates outside them throw before any table lookup.
	 */
	static DateTimeValue minDate = new DateTimeValue(1900, 4, 30);
	static DateTimeValue maxDate;
	/**
	 * Row i describes Hijri year 1318 + i. A set bit in entry 0 means a 30-day month and a clear
	 * bit a 29-day month, with month 1 in the lowest bit.
	 */
	private final static int[][] monthData;

	static {
		monthData = CalendarTables.getMonthData();
		DateTimeValue dt = new DateTimeValue(2029, 5, 13, 23, 59, 59, 999);
		maxDate = new DateTimeValue(dt.getTicks() + 9999);
	}

	public UmmAlQuraCalendar() {
	}

	@Override
	public int[] getEras() {
		return new int[]{1};
	}

	@Override
	public DateTimeValue getMaxSupportedDateTime() {
		return maxDate;
	}

	@Override
	public DateTimeValue getMinSupportedDateTime() {
		return minDate;
	}

	@Override
	public int getTwoDigitYearMax() {
		// A value of -1 means unset, so the first read stores and returns 1451.
		if (twoDigitYearMax == -1) twoDigitYearMax = 1451;
		return twoDigitYearMax;
	}

	@Override
	public void setTwoDigitYearMax(int i) {
		// Accepts 99 or a year in 1318..1450; the value is checked before ensureWritable.
		if (i != 99 && (i < 1318 || i > 1450))
			throw new ArgumentException2("value");
		ensureWritable();
		twoDigitYearMax = i;
	}

	@Override
	public int getDayOfMonth(DateTimeValue dt) {
		return getDatePart(dt, 3);
	}

	@Override
	public int getDayOfWeek(DateTimeValue dt) {
		// Whole days since tick zero, plus one, modulo 7; for example, day 0 gives 1 and day 6
		// gives 0.
		return (int) (dt.getTicks() / 864000000000L + 1) % 7;
	}

	@Override
	public int getDayOfYear(DateTimeValue dt) {
		return getDatePart(dt, 1);
	}

	@Override
	public int getDaysInYear(int year, int era) {
		validateYear(year, era);

		return getYearDays(year);
	}

	@Override
	public int getEra(DateTimeValue newDate) {
		checkDateRange(newDate.getTicks());
		return 1;
	}

	@Override
	public int getMonth(DateTimeValue dt) {
		return getDatePart(dt, 2);
	}

	@Override
	public int getYear(DateTimeValue dt) {
		return getDatePart(dt, 0);
	}

	@Override
	public int getAlgorithmType() {
		return 1;
	}

	@Override
	public Object clone() {
		// The clone copies only the two-digit year limit, read through the getter so the default
		// is filled in first.
		Object dtCal = new UmmAlQuraCalendar();
		((UmmAlQuraCalendar)dtCal).twoDigitYearMax = getTwoDigitYearMax();
		return dtCal;
	}

	static void validateEra(int era) {
		if (era < 0 || era > 1)
			throw new ArgumentException2("era");
	}

	static void checkDateRange(long tick) {
		if (maxDate.getTicks() < tick || minDate.getTicks() > tick)
			throw new ArgumentException2("time");
	}

	static void validateYear(int year, int era) {
		validateEra(era);

		if (year < 1318 || year > 1450)
			throw new ArgumentException2("year");
	}

	private static DateTimeValue toDateTime(final int[] arr) {
		return new DateTimeValue(arr[1], arr[2], arr[3]);
	}

	/**
	 * Dividing by 864000000000 turns the tick difference from minDate into whole days, and those
	 * days over 355 give the first row guess.
	 */
	private static void toHijriParts(DateTimeValue dt, int[] outYear, int[] outMonth, int[] outDayOfMonth) {
		int daysSince = (int) ((dt.getTicks() - minDate.getTicks()) / 864000000000L);
		int index = (daysSince / 355); // first estimate of the year index, corrected by the loop below

		// The index is raised before each comparison, so the loop stops at the first row whose
		// start date is not before dt. The step below moves back one row unless dt falls exactly
		// on that start date.
		while (dt.compareTo(toDateTime(monthData[++index])) > 0) {
		}

		if (dt.compareTo(toDateTime(monthData[index])) != 0)
			index--;

		TimeSpanValue timeSpan = dt.subtract(toDateTime(monthData[index]));

		outYear[0] = 1318 + index;
		outMonth[0] = 1;
		outDayOfMonth[0] = 1;

		double totalDays = timeSpan.getTotalDays();

		// The first month's length comes from bit 0; the remaining bits are shifted into yearBits
		// for the months after it.
		int monthLen = 29 + (monthData[index][0] & 1);
		int yearBits = monthData[index][0] >> 1;

		// For example, 45 days into a year whose first month has 30 days: 45 becomes 15 in month
		// 2, and 15 is less than 29 or 30, so the loop stops and the day is 1 + 15 = 16.
		while (totalDays >= monthLen) {
			totalDays -= monthLen;
			monthLen = 29 + (yearBits & 1);
			yearBits >>= 1;
			outMonth[0]++;
		}

		// totalDays keeps the time of day as a fraction; the int cast drops it.
		outDayOfMonth[0] += (int) totalDays;
	}

	/**
	 * Adds the lengths of the months before hMonth plus hDay - 1 to the row's start date. For
	 * example, month 3, day 5 with months of 30 and 29 days gives 30 + 29 + 4 = 63 days.
	 */
	private static void toGregorianParts(int hYear, int hMonth, int hDay, int[] outYear, int[] outMonth, int[] outDayOfMonth) {
		int dayOfYear = hDay - 1;

		int index = hYear - 1318;

		DateTimeValue dt = toDateTime(monthData[index]);

		int yearBits = monthData[index][0];

		for (int m = 1; m < hMonth; ++m) {
			dayOfYear += 29 + (yearBits & 1);
			yearBits >>= 1;
		}

		dt = dt.addDays(dayOfYear);
		outYear[0] = dt.getYear();
		outMonth[0] = dt.getMonth();
		outDayOfMonth[0] = dt.getDay();
	}

	private static long toTicks(int year, int month, int day) {
		int[] y = new int[1];
		int[] m = new int[1];
		int[] d = new int[1];

		toGregorianParts(year, month, day, y, m, d);

		return CalendarTables.toTicks(y[0], m[0], d[0]);
	}

	int getDatePart(DateTimeValue time, int part) {
		int[] d = new int[1];
		int[] m = new int[1];
		int[] y = new int[1];

		checkDateRange(time.getTicks());
		toHijriParts(time, y, m, d);

		int[] values = {y[0], m[0], d[0]};

		switch (part) {
			case 0:
				return values[0]; // Year

			case 1:
				// The difference of two tick values, in whole days, is taken as the day of year, plus
				// 1 so the first day is 1.
				return (int) ((toTicks(values[0], values[1], values[2]) - toTicks(values[0], 1, 1)) / 864000000000L + 1); // Day of Year

			case 2:
				return values[1]; // Month

			case 3:
				return values[2]; // Day
			default:
				throw new ArgumentNullException2("InvalidOperation_DateTimeParsing");
		}
	}

	/**
	 * Sums the 12 month lengths from the row's bits; six 30-day and six 29-day months give 354.
	 * There is no range check here, so callers check the year first, as getDaysInYear does.
	 */
	static int getYearDays(int year) {
		int days = 0;
		int yearsOfDays = monthData[year - 1318][0];

		for (int m = 1; m <= 12; m++) {
			int daysToAdd = 29 + (yearsOfDays & 1);
			days += daysToAdd;
			yearsOfDays >>= 1;
		}

		return days;
	}
}
