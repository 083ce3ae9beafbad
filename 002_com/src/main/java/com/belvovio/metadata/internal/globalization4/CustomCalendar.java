package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.datemath.DateMath;
import com.belvovio.metadata.internal.tablestyles.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.tablestyles.ms.System.DateTime;

/// <summary>
/// Hebrew calendar covering the years 5343 to 5999.
/// </summary>
@ArrayMarker
public class CustomCalendar extends Calendar2 {
    /**
     * Lower bound 1 January 1583 is the first Gregorian year that the yearInfo table covers.
     */
    static final DateTime minDate = new DateTime(1583, 1, 1);
    static final DateTime maxDate;

    static {
        DateTime dt = new DateTime(2239, 9, 29, 23, 59, 59, 999);
        // Adds 9999 ticks (10000 ticks per millisecond) so maxDate is the very last tick of 29
        // September 2239 rather than its last whole millisecond.
        maxDate = new DateTime(dt.getTicks() + 9999L);
    }

    /// <summary>
    /// Two entries per Gregorian year starting with 1583: the code of the Hebrew date that
    /// falls on 1 January, followed by the type of the Hebrew year.
    /// </summary>
    private static final int[] yearInfo = DateMath.getYearInfoTable();

    /// <summary>
    /// monthDays[i][j] is the number of days in month j of a year of type i.
    /// </summary>
    private static final int[][] monthDays = DateMath.getMonthDaysTable();


    @Override
    public int[] getEras() { return new int[]{1};  }

    @Override
    public DateTime getMaxDate() { return CustomCalendar.maxDate; }

    @Override
    public DateTime getMinDate() { return minDate; }

    // Defaults to 5790 when no value has been set.
    @Override
    public int getYear() { if (year == -1) year = 5790; return year; }

    @Override
    public void setYear(int year) {
        verifyWritable();
        // The value 99 is stored without the range check; any other year must lie in 5343–5999.
        if (year != 99)
            checkYear(year, 1, "value");
        this.year = year;
    }

    /// <summary>
    /// Returns the Hebrew day of the month of the specified DateTime value.
    /// </summary>
    @Override
    public int getEra(DateTime time) {
        return getDatePart(time.getTicks(), 3);
    }

    /// <summary>
    /// Returns the day of the week of the specified DateTime value.
    /// </summary>
    @Override
    public int getYearPart(DateTime time) {
        // Whole days since tick zero, plus one, modulo 7, so a time on day zero yields 1. One day
        // is 864,000,000,000 ticks.
        return (int) (((time.getTicks() / (10000 * (1000 * 60 * 60 * 24L)))) + 1) % 7;
    }

    /// <summary>
    /// Returns the era, which is always 1.
    /// </summary>
    @Override
    public int getMonthPart(DateTime time) {
        return 1;
    }

    /// <summary>
    /// Returns the Hebrew month of the specified DateTime value.
    /// </summary>
    @Override
    public int getDayPart(DateTime time) {
        return getDatePart(time.getTicks(), 2);
    }

    /// <summary>
    /// Returns the Hebrew year of the specified DateTime value.
    /// </summary>
    @Override
    public int getWeekdayPart(DateTime time) {
        return getDatePart(time.getTicks(), 0);
    }

    /// <summary>
    /// Returns the number of days in the specified month and year of the specified era
    /// </summary>
    /// <returns>The number of days in the specified month of the specified year</returns>
    public int getDaysInMonth(int year, int month, int era) {
        checkEra(era);

        // Type of the Hebrew year, used as the row of monthDays; this call also rejects years
        // outside 5343–5999.
        int j = getYearInfo(year, era);

        // Return the days of specified month in a year.
        checkMonth(year, month, era);
        // A zero entry means that month does not exist in a year of this type.
        int result = monthDays[j][month];
        if (result == 0)
            throw new ArgumentException2("month");
        return result;
    }

    /// <summary>
    /// Returns the number of months in the specified year of the specified era
    /// </summary>
    /// <returns>Returns 12 if this Hebrew year is a normal year or 13 if it is a leap year</returns>
    public int getMonthsInYear(int year, int era) {
        if(!isLeapYear(year, era))
            return 12;
        return 13;
    }

    /// <summary>
    /// Checks if the specified year is a leap year according to the Hebrew calendar
    /// </summary>
    /// <returns>True if the specified year is leap or false otherwise</returns>
    public boolean isLeapYear(int year, int era) {
        checkYear(year, era, "year");
        // 19-year cycle test. For 5784: 7*5784+1 = 40489, and 40489 % 19 = 0, which is below 7, so
        // the year is leap with 13 months.
        return (((7 * year + 1) % 19) < 7);
    }

    /// <summary>
    /// Returns a value of the new DateTime object
    /// </summary>
    /// <param name="year">The year value for the new DateTime object</param>
    /// <param name="month">The month value for the new DateTime object</param>
    /// <param name="day">The day value for the new DateTime object</param>
    /// <param name="hour">The hour value for the new DateTime object</param>
    /// <param name="minute">The minute value for the new DateTime object</param>
    /// <param name="second">The second value for the new DateTime object</param>
    /// <param name="millisecond">The millisecond value for the new DateTime object</param>
    /// <param name="era">The era value for the new DateTime object</param>
    /// <returns>A new DateTime object with specified date and time parts according to the Hebrew calendar</returns>
    @Override
    public DateTime createDateWithEra(int year, int month, int day, int hour, int minute, int second,
                                 int millisecond, int era) {
        checkYear(year, era, "year");
        checkMonth(year, month, era);
        checkDay(year, month, day, era);

        DateTime dt = toDate(year, month, day, hour, minute, second, millisecond);
        // Valid Hebrew parts can still map outside minDate..maxDate, so the resulting ticks are
        // checked too.
        checkTicks(dt.getTicks());
        return dt;
    }


    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        // getYear() fills in the default 5790 first, so the clone always gets an explicit year.
        CustomCalendar dr = new CustomCalendar();
        dr.setYear(this.getYear());
        return dr;
    }

    /// <summary>
    /// Throws an exception if the era value is neither 0 nor 1
    /// </summary>
    static void checkEra(int era) {
        if ((era == 0) || (era == 1)) {
            return;
        }
        throw new ArgumentException2("era");
    }

    static int getYearInfo(int year, int era){
        checkYear(year, era, "year");
        // Hebrew year minus 3760 gives the Gregorian year. For 5784: (2024 - 1583) * 2 + 1 = 883,
        // the type slot of that year's pair.
        return yearInfo[(((year - 3760) - 1583) * 2) + 1];
    }

    private void checkDay(int year, int month, int day, int era) {
        // getDaysInMonth also validates the month, so day is checked only against a month that
        // exists.
        if (day < 1 || day > getDaysInMonth(year, month, era)) {
            throw new ArgumentException2("day");
        }
    }

    private void checkMonth(int year, int month, int era) {
        if ((month < 1) || (month > getMonthsInYear(year, era))) {
            throw new ArgumentException2("month");
        }
    }

    static private void checkYear(int year, final int era, final String paramName) {
        checkEra(era);

        // 5343 and 5999 are 1583 and 2239 plus 3760, matching minDate, maxDate and the 0..656
        // index range in getYearStart.
        if (!((year >= 5343) && (year <= 5999)))
            throw new ArgumentException2(paramName);
    }

    private static void checkTicks(long ticks) {
        if (ticks < minDate.getTicks() || ticks > maxDate.getTicks()) {
            throw new ArgumentException2("time");
        }
    }

    /// <summary>
    /// Returns the Hebrew year (part 0), month (part 2) or day (part 3) of the specified Ticks value
    /// </summary>
    /// <returns>A part of the Ticks value according to the specified part flag</returns>
    static int getDatePart(long ticks, int part) {
        checkTicks(ticks);
        DateTime    time = new DateTime(ticks);

        int gYear = time.getYear();
        int gMonth = time.getMonth();
        int gDay = time.getDay();

        // One-element arrays act as out parameters for getYearStart.
        int[] HijriYear = new int[]{0};
        int[] HijriMonth = new int[]{0};
        int[] HijriDay = new int[]{0};

        // Hebrew year in progress on 1 January of the Gregorian year.
        HijriYear[0] = gYear + 3760;
        int j = getYearStart(gYear, HijriYear, HijriMonth, HijriDay);
        long daysToGivenDate = DateMath.getAbsoluteDays(gYear, gMonth, gDay);

        // On 1 January the values from getYearStart are already the answer.
        if ((gMonth != 1) || (gDay != 1)) {
            // Days between 1 January of the Gregorian year and the given date.
            daysToGivenDate -=
                    DateMath.getAbsoluteDays(gYear, 1, 1);

            // The date still falls in the Hebrew month that was current on 1 January.
            if (daysToGivenDate + HijriDay[0] <= CustomCalendar.monthDays[j][HijriMonth[0]]) {
                if (part == 3)
                    return (int) (HijriDay[0] + daysToGivenDate);
                if (part == 0)
                    return HijriYear[0];
                if (part == 2)
                    return HijriMonth[0];
            } else {
                // Removes the rest of the starting month; what remains counts days into the
                // following months.
                daysToGivenDate -= CustomCalendar.monthDays[j][HijriMonth[0]] - HijriDay[0];

                // Add subsequent months till we get to the current one
                HijriMonth[0]++;
                HijriDay[0] = 1;
                if (daysToGivenDate > 1) {
                    while (daysToGivenDate > CustomCalendar.monthDays[j][HijriMonth[0]]) {
                        daysToGivenDate -= CustomCalendar.monthDays[j][HijriMonth[0]];
                        HijriMonth[0]++;
                        // Moving past month 13, or onto a month with zero days, starts the next
                        // Hebrew year, whose type comes from the next Gregorian year's entry.
                        if ((HijriMonth[0] > 13) || (CustomCalendar.monthDays[j][HijriMonth[0]] == 0)) {
                            HijriYear[0]++;
                            HijriMonth[0] = 1;
                            j = CustomCalendar.yearInfo[(gYear + 1 - 1583) * 2 + 1];
                        }
                    }
                    // Example: start on day 20 of a 30-day month, 15 days on. 15 + 20 > 30, so 15
                    // - 10 = 5 remains and the result is day 1 + 4 = 5 of the next month.
                    HijriDay[0] += (int) (daysToGivenDate - 1);
                }
            }
        }

        if (part == 3)
            return HijriDay[0];
        if (part == 0)
            return HijriYear[0];
        if (part == 2)
            return HijriMonth[0];
        throw new InvalidOperationException2("InvalidOperation_DateTimeParsing");
    }

    /// <summary>
    /// Returns the signed number of days from (mm,dd) to (m,d) within a year of type j
    /// </summary>
    private static int countDaysBetween(int j, int m, int d, int mm, int dd) {
        int result = 0;
        boolean swap = false;
        // Same month: the plain day difference, which may be negative.
        if (m == mm) {
            return d - dd;
        }

        // Swaps so the walk always runs forward from the earlier date. swap records that (m,d) was
        // the later date.
        if (m > mm) {
            int t = m;
            int t1 = d;
            m = mm;
            d = dd;
            mm = t;
            dd = t1;
            swap = true;
        }

        // Example: (m,d) = (5,1), (mm,dd) = (4,20), month 4 has 30 days. After the swap this gives
        // 30 - 20 = 10, then +1 = 11, and it stays positive.
        result = CustomCalendar.monthDays[j][m] - d;
        m++;
        while (m < mm) {
            result += CustomCalendar.monthDays[j][m];
            m++;
        }
        result += dd;
        if (!swap) {
            // Negative when (m,d) comes before (mm,dd) in the year.
            result = -result;
        }
        return result;
    }

    /// <summary>
    /// Sets the Hebrew month and day that fall on 1 January of the specified Gregorian year
    /// and returns the type of that Hebrew year
    /// </summary>
    static int getYearStart(int gregorianYear, int[] hijriYear, int[] hijriMonth, int[] hijriDay) {
        int i = gregorianYear - 1583;
        // Only Gregorian years 1583–2239 (0..656) have table entries.
        if (i < 0 || i > 656)
            throw new ArgumentException2("gregorianYear");
        i = i * 2;

        hijriDay[0] = CustomCalendar.yearInfo[i];

        int j = CustomCalendar.yearInfo[i + 1];
        // The first entry is a day of month 4 unless it is 0 or 30–33. Those codes stand for the
        // listed days in month 3 or month 5.
        if (hijriDay[0] == 0) {

            hijriMonth[0] = 5;
            hijriDay[0] = 1;
        } else if (hijriDay[0] == 30) {
            hijriMonth[0] = 3;
        } else if (hijriDay[0] == 31) {
            hijriMonth[0] = 5;
            hijriDay[0] = 2;
        } else if (hijriDay[0] == 32) {
            hijriMonth[0] = 5;
            hijriDay[0] = 3;
        } else if (hijriDay[0] == 33) {
            hijriMonth[0] = 3;
            hijriDay[0] = 29;
        } else {
            hijriMonth[0] = 4;
        }
        return j;
    }

    /// <summary>
    /// Converts the Hebrew date values to a Gregorian DateTime value
    /// </summary>
    /// <param name="year">The year value in the converting Hebrew date</param>
    /// <param name="month">The month value in the converting Hebrew date</param>
    /// <param name="day">The day value in the converting Hebrew date</param>
    /// <param name="hour">The hour value in the converting Hebrew date</param>
    /// <param name="minute">The minute value in the converting Hebrew date</param>
    /// <param name="second">The second value in the converting Hebrew date</param>
    /// <param name="millisecond">The millisecond value in the converting Hebrew date</param>
    /// <returns>The Gregorian DateTime value of the specified Hebrew date</returns>
    private static DateTime toDate(int year, int month, int day, int hour,
                                         int minute, int second, int millisecond) {
        // From here on, year is the Gregorian year whose 1 January anchors the conversion.
        year = year - 3760;
        int[] dummyYear = new int[]{0};
        int[] startMonth = new int[]{0};
        int[] startDay = new int[]{0};

        int j = CustomCalendar.getYearStart(year, dummyYear, startMonth, startDay);

        if ((month == startMonth[0]) && (day == startDay[0])) {
            return new DateTime(year, 1, 1, hour, minute, second, millisecond);
        }
        int totalDays = 0;
        // Signed offset from 1 January; negative for Hebrew dates that fall before it.
        totalDays += countDaysBetween(j, month, day, startMonth[0], startDay[0]);

        DateTime gd = new DateTime(year, 1, 1);
        // The long day constant makes the product long, so large day offsets do not overflow int.
        return new DateTime(gd.getTicks() + totalDays * (10000 * (1000 * 60 * 60 * 24L)) + toTicks(hour, minute, second, millisecond));
    }
}
