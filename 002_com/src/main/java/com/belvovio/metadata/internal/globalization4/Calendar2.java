/*
 * Abstract calendar base in which subclasses supply eras, date-part extraction and date creation.
 * This class keeps a year setting guarded by a read-only flag and converts time-of-day parts into
 * 100-nanosecond ticks. Every write through setYear must first pass verifyWritable. clone relies
 * on deepClone for the copy and then makes the result writable.
 */
package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.runtime.support.ms.System.CellAddressFormatter;
import com.belvovio.metadata.internal.core.runtime.support.ms.System.DateTime;
import com.belvovio.metadata.internal.core.runtime.support.ms.System.FormulaException;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.runtime.support.exceptions.InvalidOperationException2;

@FormulaException
public abstract class Calendar2 implements CellAddressFormatter, Cloneable
{
    public static int zero = 0;
    /**
     * When true, verifyWritable throws, so setYear and any other caller of verifyWritable refuses
     * to change state.
     */
    private boolean readOnly;
    /**
     * A value of -1 means no year has been set yet; the subclasses here replace it with their own
     * default on first read.
     */
    int year = -1;

    protected Calendar2()
    {
    }

    public abstract int[] getEras();

    public DateTime getMaxDate()
    {
        return DateTime.MaxValue.copy();
    }

    public DateTime getMinDate()
    {
        return DateTime.MinValue.copy();
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        verifyWritable();
        this.year = year;
    }

    public abstract int getEraCount();

    public abstract int getEra(DateTime time);

    public abstract int getYearPart(DateTime time);

    public abstract int getMonthPart(DateTime time);

    public abstract int getDayPart(DateTime time);

    public abstract int getWeekdayPart(DateTime time);

    public Object clone()
    {
        Calendar2 calendar = (Calendar2) this.deepClone();
        // The copy is made writable even when this calendar was read-only, so callers can edit a
        // clone of a locked calendar.
        calendar.setReadOnly(false);
        return calendar;
    }

    public DateTime createDate(int year, int month, int day, int hour, int minute, int second, int millisecond)
    {
        // Era 0 is passed through unchanged; which era it selects is decided by the subclass
        // implementation.
        return this.createDateWithEra(year, month, day, hour, minute, second, millisecond, 0);
    }

    public abstract DateTime createDateWithEra(int year, int month, int day, int hour, int minute, int second, int millisecond, int era);

    void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    static long toTicks(int hour, int minute, int second, int millisecond)
    {
        // Each part is checked against its clock range before conversion. For example, 1:02:03.004
        // is 3723 seconds times 10,000,000, which is 37,230,000,000 ticks, plus 4 times 10,000,
        // which is 40,000, for a total of 37,230,040,000.
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60 || second < 0 || second >= 60)
        {
            throw new ArgumentException2(null);
        }
        if (millisecond < 0 || millisecond >= 1000)
        {
            throw new ArgumentException2("millisecond");
        }
        return (hmsToTicks(hour, minute, second) + ((long) millisecond * (long) 10000L));
    }

    static long hmsToTicks(int hour, int minute, int second)
    {
        long ticks = (long) hour * 3600 + (long) minute * 60 + second;
        // The bound is Long.MAX_VALUE divided by 10,000,000, so the multiplication below cannot
        // overflow a long.
        if (ticks > (long) 922337203685L || ticks < (long) -922337203685L)
        {
            throw new ArgumentException2("Overflow_TimeSpanTooLong");
        }
        return ticks * (long) 10000000L;
    }

    void verifyWritable()
    {
        if (this.readOnly)
        {
            throw new InvalidOperationException2("InvalidOperation_ReadOnly");
        }
    }
}
