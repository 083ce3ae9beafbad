/*
 * Defines the shared contract for calendar conversions over DateTicks: subclasses supply era,
 * year, month and day extraction, while this base keeps a settable default year guarded by a
 * read-only flag, derives week-of-year numbers from a subclass's getDayOfYear and getDayOfWeek,
 * and converts a time of day to ticks. clone builds a fresh instance through createInstance and
 * then clears the read-only flag on it, so setYear on the copy is allowed.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;

@ApiMarker
public abstract class CalendarBase implements Disposable, Cloneable {
    public static int baseEra = 0;

    protected CalendarBase()
    {
        super();
    }

    public abstract int[] getEras();

    public DateTicks getMaxDate()
    {
        return DateTicks.MAX_VALUE.copy();
    }

    public DateTicks getMinDate()
    {
        return DateTicks.MIN_VALUE.copy();
    }

    /**
     * Minus one marks the year as unset; several subclasses replace it with their own default on
     * first read.
     */
    int year = -1;

    public int getYear()
    {
        return this.year;
    }

    public void setYear(int value)
    {
        checkNotReadOnly();
        year = value;
    }

    public abstract int getEraCount();

    public abstract int getDayOfMonth(DateTicks time);

    public abstract int getDayOfWeek(DateTicks time);

    public abstract int getDayOfYear(DateTicks time);

    /**
     * Era 0 is passed as the default era.
     */
    public int getDaysInYear(int year)
    {
        return getDaysInYearInEra(year, 0);
    }

    public abstract int getDaysInYearInEra(int year, int era);

    public abstract int getEra(DateTicks time);

    public abstract int getMonth(DateTicks time);

    public int getWeekOfYear(DateTicks time, int rule, int firstDayOfWeek)
    {
        if ((firstDayOfWeek < 0) || (firstDayOfWeek > 6))
        {
            throw new ArgumentException2("firstDayOfWeek");
        }

        // Rule 0 counts weeks from 1 January; rules 1 and 2 need the first week to hold at least 7
        // or 4 days of the new year, otherwise the days before it belong to the previous year's
        // last week.
        switch (rule)
        {
            case 0:
                return weekOfYearFirstDay(time, firstDayOfWeek);
            case 1:
                return weekOfYearMinDays(time, rule, firstDayOfWeek, 7);
            case 2:
                return weekOfYearMinDays(time, rule, firstDayOfWeek, 4);
            default:
                throw new ArgumentException2("rule");
        }
    }

    public abstract int getYearOfDate(DateTicks time);

    @Override
    public Object clone()
    {
        // Each subclass's createInstance returns a new calendar with the year copied; clearing
        // readOnly afterwards makes the copy writable even when this one is read-only.
        CalendarBase result = (CalendarBase) this.createInstance();
        result.setReadOnly(false);
        return result;
    }

    /**
     * Defaults to false; checkNotReadOnly reads it before every year change in the classes shown.
     */
    private boolean readOnly;

    void setReadOnly(boolean value)
    {
        readOnly = value;
    }

    static long toTicks(int hour, int minute, int second, int millisecond)
    {
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60) throw new ArgumentException2(null);

        if (millisecond < 0 || millisecond >= 1000) {
            throw new ArgumentException2("millisecond");
        }

        // With 10,000 ticks per millisecond, toTicks(1, 2, 3, 4) gives 3,723 seconds times
        // 10,000,000 plus 40,000, that is 37,230,040,000 ticks.
        return (hmsToTicks(hour, minute, second) + millisecond * 10000L);
    }

    static long hmsToTicks(int h, int m, int s) {
        long totalSeconds = (long)h * 3600 + (long)m * 60 + (long)s;
        // The bound is Long.MAX_VALUE divided by 10,000,000, rounded down, so the multiplication
        // below cannot overflow a long.
        if (totalSeconds > 922337203685L ||
            totalSeconds < -922337203685L)
            throw new ArgumentException2("Overflow_TimeSpanTooLong");

        return totalSeconds * 10000000L;
    }

    /**
     * num is the zero-based day of year and num3 how far the weekday of 1 January lies past
     * firstDayOfWeek. Example: 1 January on day 3 with firstDayOfWeek 0 gives num3 = 3, so 4
     * January (num 3) is week 1 and 5 January (num 4) is week 2.
     */
    int weekOfYearFirstDay(DateTicks time, int firstDayOfWeek) {
        int num = getDayOfYear(time) - 1;
        int num2 = num % 7;
        int num3 = (getDayOfWeek(time) - num2 - firstDayOfWeek + 14) % 7;
        return (num + num3) / 7 + 1;
    }

    void checkNotReadOnly() {
        if (readOnly) throw new ArgumentNullException2("InvalidOperation_ReadOnly");
    }

    int weekOfYearMinDays(DateTicks time, int rule, int firstDayOfWeek, int minimumDays) {
        int num = getDayOfYear(time) - 1;
        int num2 = num % 7;
        // num3 is the number of days from 1 January to the first firstDayOfWeek; if that leading
        // part-week has at least minimumDays it counts as week 1, so the start moves back 7 days.
        // With minimumDays 7 this never happens, since num3 is at most 6. Example: 1 January on
        // day 4, firstDayOfWeek 1, minimumDays 4 gives num3 = 4, shifted to -3, so 1 January has
        // num4 = 3 and is week 1.
        int num3 = (firstDayOfWeek - (getDayOfWeek(time) - num2) + 14) % 7;
        if (num3 != 0 && num3 >= minimumDays)
        {
            num3 -= 7;
        }
        int num4 = num - num3;
        if (num4 >= 0)
        {
            return num4 / 7 + 1;
        }
        // A negative num4 means the date lies before week 1, so the week is computed for the last
        // day of the previous year.
        return weekOfYearMinDays(time.addDays(-(num + 1)), rule, firstDayOfWeek, minimumDays);
    }
}
