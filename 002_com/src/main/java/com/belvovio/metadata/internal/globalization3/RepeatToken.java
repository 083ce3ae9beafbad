/*
 * Supplies a calendar whose date parts come from DateParts.getPart on a DateTime's tick count,
 * with a single era numbered 1 and a year that reads as 2029 until set. The constructor requires a
 * type code from 1 to 12, which deepClone carries over; year writes pass the inherited writability
 * check and a 99 to 9999 range.
 */
package com.belvovio.metadata.internal.globalization3;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DateTime;
import com.belvovio.metadata.internal.c.a.i.internal.calendar.DateParts;
import com.belvovio.metadata.internal.c.a.i.system.ApiMarker;

@ApiMarker
public class RepeatToken extends CalendarBase
{
    int typeCode;
    public static int defaultEra = 1;

    public RepeatToken()
    {
        this(1);
    }

    public RepeatToken(int type)
    {
        // Only 1 through 12 are accepted; the no-argument constructor uses 1.
        if(type < 1 || type > 12)
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2("type");
        typeCode = type;
    }

    public int getTypeCode()
    {
        return typeCode;
    }

    @Override
    public int[] getEras()
    {
        // One era, numbered 1; DateTimeFormatInfo.getEraName maps it to eraNames index 0.
        return (new int[] {
                1
        });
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
       // The first read stores the default in place of -1, so later reads and deepClone see the
       // stored value.
       if(year == -1)
           year = 2029;
       return year;
    }

    @Override
    public void setYear(int value)
    {
        super.checkWritable();
        // Bounds are inclusive: 99 and 9999 pass, 98 throws.
        if(value < 99 || value > 9999)
        {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2("year");
        } else
        {
            year = value;
            return;
        }
    }

    @Override
    public int getDayOfMonth(DateTime time)
    {
        long value = time.getTicks();
        return DateParts.getPart(value, 3);
    }

    @Override
    public int getDayOfWeek(DateTime time)
    {
        // The cast applies before % 7. Zero ticks gives 1; six whole days give 7 % 7 = 0.
        long value = time.getTicks();
        // 0xc92a69c000 ticks make one day
        return (int) (1L + value / 0xc92a69c000L) % 7;
    }

    @Override
    public int getEra(DateTime time)
    {
        return 1;
    }

    @Override
    public int getMonth(DateTime time)
    {
        long value = time.getTicks();
        return DateParts.getPart(value, 2);
    }

    @Override
    public int getYearPart(DateTime time)
    {
        long value = time.getTicks();
        return DateParts.getPart(value, 0);
    }

    @Override
    public DateTime createDateTime(int year, int month, int day, int hour,
                                            int minute, int second, int millisecond, int era)
    {
        // Era 0 is accepted as well as 1, and neither is passed on to the DateTime.
        if(era != 0 && era != 1)
        {
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2("era");
        } else
        {
            return new DateTime(year, month, day, hour, minute, second, millisecond);
        }
    }

    @Override
    public Object deepClone()
    {
        RepeatToken clone = new RepeatToken(getTypeCode());
        // Reading getYear first turns -1 into the default on the source as well.
        clone.setYear(getYear());
        return clone;
    }

    @Override
    public int getEraCount()
    {
        return 1;
    }


}
