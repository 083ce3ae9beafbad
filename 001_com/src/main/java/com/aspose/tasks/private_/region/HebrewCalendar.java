/*
 * Converts between Gregorian DateTicks and Hebrew year, month and day using two lookup tables:
 * yearTable holds two entries per Gregorian year from 1583, a code for the Hebrew date falling on
 * 1 January and a year-type index (hindex), and monthTable[hindex][month] holds month lengths,
 * with zero for a month absent in that year type. getDatePart walks forward from the 1 January
 * anchor to find the Hebrew parts of a date, and createDate goes the other way through buildDate
 * and daysBetween. Valid Hebrew years are 5343 to 5999, and conversions are range-checked against
 * minDate and maxDate.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.globalization.CalendarTables;

@ApiMarker
public class HebrewCalendar extends CalendarBase {
    static final DateTicks minDate = new DateTicks(1583, 1, 1);
    static final DateTicks maxDate;
    private static final int[] yearTable = CalendarTables.getHebrewYearTable();
    private static final int[][] monthTable = CalendarTables.getHebrewMonthTable();

    static {
        // Built at 23:59:59.999 and then moved 9999 ticks further, to the last tick of 29
        // September 2239.
        DateTicks dateTicks = new DateTicks(2239, 9, 29, 23, 59, 59, 999);
        maxDate = new DateTicks(dateTicks.getTicks() + 9999);
    }

    @Override
    public int[] getEras()
    {
        return new int[] { 1 };
    }

    @Override
    public DateTicks getMaxDate()
    {
        return maxDate;
    }

    @Override
    public DateTicks getMinDate()
    {
        return minDate;
    }

    @Override
    public int getYear()
    {
        // An unset year reads as 5790 and is stored, so later reads skip this branch.
        if (year == -1) {
            year = 5790;
        }
        return year;
    }

    @Override
    public void setYear(int value)
    {
        super.checkNotReadOnly();
        // 99 is let through without the 5343..5999 check; any other value must fall inside that
        // range, checked with era 1.
        if (value != 99)
        {
            checkYear(value, 1, "value");
        }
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
        // Whole days since tick zero plus one, modulo 7, so day zero maps to 1; no Hebrew table is
        // involved.
        return (int) ((time.getTicks() / 864000000000L + 1) % 7);
    }

    @Override
    public int getDayOfYear(DateTicks time)
    {
        // Builds Hebrew month 1, day 1 of the same Hebrew year and counts whole days from it, so
        // that day itself is day 1.
        DateTicks begin = createDate(getYearOfDate(time), 1, 1, 0, 0, 0, 0, 0);
        return (int) ((time.getTicks() - begin.getTicks()) / 864000000000L) + 1;
    }

    public int getDaysInMonth(int year, int month, int era)
    {
        checkEra(era);
        int hindex = getYearTableIndex(year, era);
        checkMonth(year, month, era);
        // A zero entry means the month does not exist in this year type even though it passed
        // checkMonth.
        int result = monthTable[hindex][month];
        if (result == 0) throw new ArgumentException2("month");
        return result;
    }

    @Override
    public int getDaysInYearInEra(int year, int era)
    {
        checkEra(era);
        int hindex = getYearTableIndex(year, era);
        if (hindex < 4) //this is one of the smaller years - count will be 352 + 0,1,2,3
        {
            return 352 + hindex;
        }
        else //this is one of the larger years
        {
            // Example: hindex 5 gives 382 + 2 = 384 days.
            return 382 + (hindex - 3);
        }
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

    public int getMonthsInYear(int year, int era)
    {
        if (!isLeapYear(year, era)) return 12;
        return 13;
    }

    @Override
    public int getYearOfDate(DateTicks time)
    {
        return getDatePart(time.getTicks(), 0);
    }

    public boolean isLeapYear(int year, int era)
    {
        checkYear(year, era, "year");
        // Example: for 5784, 7 * 5784 + 1 = 40489, which is 0 modulo 19 and below 7, so the year
        // is leap and getMonthsInYear returns 13.
        return ((7 * year + 1) % 19) < 7;
    }

    public DateTicks createDate(int year, int month, int day, int hour, int minute, int second, int millisecond, int era)
    {
        // The year, month and day checks run before buildDate, and the final range check rejects
        // results outside minDate..maxDate.
        checkYear(year, era, "year");
        checkMonth(year, month, era);
        checkDay(year, month, day, era);
        DateTicks result = buildDate(year, month, day, hour, minute, second, millisecond);
        checkRange(result.getTicks());
        return result;
    }

    @Override
    public int getEraCount()
    {
        return 1;
    }

    @Override
    public Object createInstance()
    {
        HebrewCalendar result = new HebrewCalendar();
        result.setYear(getYear());
        return result;
    }

    static void checkEra(int era) {
        if (era == 0 || era == 1) return;
        throw new ArgumentException2("era");
    }

    static int getYearTableIndex(int year, int era) {
        checkYear(year, era, "year");
        // year - 3760 - 1583 is the Gregorian row and each row holds two entries, the second being
        // the hindex; 5784 reads entry (2024 - 1583) * 2 + 1 = 883.
        return yearTable[(year - 3760 - 1583) * 2 + 1];
    }

    private void checkDay(int year, int month, int day, int era) {
        // getDaysInMonth repeats the era and month checks before the day is compared.
        int daysInMonth = getDaysInMonth(year, month, era);
        if (day < 1 || day > daysInMonth) throw new ArgumentException2("day");
    }

    private void checkMonth(int year, int month, int era) {
        int months = getMonthsInYear(year, era);

        if ( month < 1 || month > months )
        {
            throw new ArgumentException2("month");
        }
    }

    private static void checkYear(int year, int era, String paramName) {
        checkEra(era);
        // 5343 and 5999 are 1583 and 2239 plus 3760, the first and last Gregorian rows getYearInfo
        // accepts.
        if ( year < 5343 || year > 5999)
        {
            throw new ArgumentException2(paramName);
        }
    }

    private static void checkRange(long date) {
        if (date < minDate.getTicks() || date > maxDate.getTicks()) throw new ArgumentException2("time");
    }

    static int getDatePart(long ticks, int part)
    {
        // Ticks outside minDate..maxDate are rejected before any table lookup, so the Gregorian
        // year always has a yearTable row.
        checkRange(ticks);

        DateTicks dt = new DateTicks(ticks);
        int year = dt.getYear();
        int month = dt.getMonth();
        int day = dt.getDay();

        // get the Hebrew year (year in the era), hebrewYear is return value.
        int[] parts = { 0 };
        int[] monthOfNewYear = { 0 };
        int[] dayOfNewYear = { 0 };
        // The Hebrew year starts as the Gregorian year plus 3760 and only grows when the walk
        // below passes into a new Hebrew year.
        parts[0] = year + 3760;

        int i = getYearInfo(year, parts, monthOfNewYear, dayOfNewYear); // returns hindex for calc the length of year
        int hebrewYear = parts[0];
        int hebrewMonth = monthOfNewYear[0];
        int hebrewDay = dayOfNewYear[0];

        long absoluteDate = CalendarTables.getAbsoluteDate(year, month, day);
        // Gregorian 1 January maps straight to the anchor month and day; any other date is
        // measured as n days after it.
        if (month != 1 || day != 1)
        {
            long n = absoluteDate - CalendarTables.getAbsoluteDate(year, 1, 1);
            // If the anchor day plus n still fits in the anchor month, the date is in that month.
            // Example: anchor day 25 in a 29-day month with n = 3 gives day 28.
            if (n + dayOfNewYear[0] <= monthTable[i][monthOfNewYear[0]])
            {
                int dayInMonth = hebrewDay + (int)n;
                if (part == 0)
                {
                    return hebrewYear;
                }
                if (part == 2)
                    return hebrewMonth;
                if (part == 3)
                    return dayInMonth;
                else
                {
                    throw new ArgumentNullException2("InvalidOperation_DateTimeParsing");
                }
            }
            hebrewMonth++;
            hebrewDay = 1;
            // n becomes the day number within the following month: with anchor day 25, a 29-day
            // month and n = 10, n is now 6, the 6th of the next month.
            n -= monthTable[i][monthOfNewYear[0]] - dayOfNewYear[0]; // remaining days
            if (n > 1)
            {
                // Whole months are subtracted until n fits; passing month 13 or reaching a
                // zero-length month starts the next Hebrew year at month 1, using the year type
                // stored for the next Gregorian year.
                while (n > monthTable[i][hebrewMonth])
                {
                    n -= monthTable[i][hebrewMonth++];
                    if (hebrewMonth > 13 || monthTable[i][hebrewMonth] == 0)
                    {
                        hebrewYear++;
                        int hmind = year + 1 - 1583;
                        i = yearTable[hmind * 2 + 1]; // new year entry index
                        hebrewMonth = 1;
                    }
                }
                // n counts from 1 for the first day of the month, hence the minus one; when n is 1
                // the loop is skipped and the day stays 1.
                hebrewDay += (int)(n - 1);
            }
        }

        // Part 0 returns the year, 2 the month and 3 the day; any other part throws.
        if (part == 0)
        {
            return hebrewYear;
        }
        if (part == 2)
            return hebrewMonth;
        if (part == 3)
            return hebrewDay;
        else
        {
            throw new ArgumentNullException2("InvalidOperation_DateTimeParsing");
        }
    }

    // Gets the distance in days between two month/day positions of the same Hebrew year.
    // The result is positive when the first position is later than the second one.
    private static int daysBetween(int hindex, int M1, int D1, int M2, int D2)
    {
        if (M1 == M2)
        {
            return D1 - D2;
        }
        else
        {
            int retVal = 0;
            int pM1, pD1, pM2, pD2;

            // put the positions in order
            boolean negateResult = M1 > M2;
            if (negateResult)
            {
                pM1 = M2;
                pD1 = D2;
                pM2 = M1;
                pD2 = D1;
            }
            else
            {
                pM1 = M1;
                pD1 = D1;
                pM2 = M2;
                pD2 = D2;
            }
            // starting from pM1, walk forward until reaching pM2
            retVal = monthTable[hindex][pM1] - pD1;
            for (++pM1; pM1 < pM2; ++pM1)
            {
                retVal += monthTable[hindex][pM1];
            }
            retVal += pD2;

            // Example: if month 1 has 30 days, daysBetween(h, 2, 5, 1, 20) swaps the positions,
            // counts 30 - 20 = 10 to the end of month 1 plus 5, and returns 15.
            return negateResult ? retVal : -retVal;
        }
    }

    // get the hindex for the year info; also stores the first month and day of the Hebrew year
    static int getYearInfo(int year, int hebrewYear[], int monthOfNewYear[], int dayOfNewYear[])
    {
        // The Gregorian year's row must lie within 0..656, that is years 1583 to 2239.
        int hindex = year - 1583;
        if (hindex < 0 || hindex > 656)
        {
            throw new ArgumentException2("gregorianYear");
        }

        int i = hindex * 2;
        dayOfNewYear[0] = yearTable[i];

        int hmind = yearTable[i + 1];
        // The first slot is read as a day of month 4 by default; a few specific values instead
        // select month 5 or month 3 with a fixed day, and 0x1e keeps its own value as the day in
        // month 3. The second slot, the year-type index, is returned.
        switch (dayOfNewYear[0])
        {
            case 0:
                monthOfNewYear[0] = 5;
                dayOfNewYear[0] = 1;
                break;
            case 0x1e:
                monthOfNewYear[0] = 3;
                break;
            case 0x1f:
                monthOfNewYear[0] = 5;
                dayOfNewYear[0] = 2;
                break;
            case 0x20:
                monthOfNewYear[0] = 5;
                dayOfNewYear[0] = 3;
                break;
            case 0x21:
                monthOfNewYear[0] = 3;
                dayOfNewYear[0] = 0x1d;
                break;
            default:
                monthOfNewYear[0] = 4;
                break;
        }
        return hmind;
    }

    private static DateTicks buildDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        int hindex;
        int M0, D0;              // the first month and day of the year.


        // year - 3760 gives the Gregorian year whose 1 January anchor is used; the Hebrew month
        // and day are then placed relative to that anchor.
        int hmind = year - 3760;
        // determine the hindex and first months/days of the hebrew year
        // to see if they coincide with the incoming hebrew month/day;
        // otherwise add the difference in days to the start of the year.
        int[] parts = { 0 };
        int[] monthOfNewYear = { 0 };
        int[] dayOfNewYear = { 0 };
        hindex = getYearInfo(hmind, parts, monthOfNewYear, dayOfNewYear);
        year = parts[0];
        M0 = monthOfNewYear[0];
        D0 = dayOfNewYear[0];
        // When the requested month and day equal the anchor, the result is Gregorian 1 January of
        // that year at the given time.
        if (month == M0 && day == D0)
        {
            return new DateTicks(hmind, 1, 1, hour, minute, second, millisecond);
        }
        else
        {
            // daysBetween is positive when the requested position comes after the anchor and
            // negative when before, so adding n days to 1 January lands on the date either way.
            int n = daysBetween(hindex, month, day, M0, D0);
            DateTicks date = new DateTicks(hmind, 1, 1);
            // n is widened to long by the day constant before multiplying, so the offset does not
            // overflow int arithmetic.
            return new DateTicks(date.getTicks() + n * 864000000000L + CalendarBase.toTicks(hour, minute, second, millisecond));
        }
    }
}
