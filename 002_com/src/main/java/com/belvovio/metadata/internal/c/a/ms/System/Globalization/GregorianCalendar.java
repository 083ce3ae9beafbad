package com.belvovio.metadata.internal.c.a.ms.System.Globalization;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.ms.System.ModuleMapper;
import com.belvovio.metadata.internal.runtime.ms.core.System.Globalization.CalendarMath;

/**
 * Represents the Gregorian calendar.
 *
 */
 public class GregorianCalendar extends Calendar2 {
     public GregorianCalendar() {
         this(1);
     }

    int calendarType;
    public static int defaultCalendarType = 1;

    /**
     * Initializes a new instance of the GregorianCalendar class that uses the specified type of a Gregorian calendar. 
     *
     * @param type
     */
    public GregorianCalendar(int type)
    {
        // Only types 1 through 12 are accepted. The no-argument constructor uses type 1.
        if (type < 1 || type > 12)
            throw new ArgumentOutOfRangeException("type");
        this.calendarType = type; 
    }
 
 
       /// <summary>
        /// currently calendar type
        /// </summary>
        public int getCalendarTypeValue()
        {
            return this.calendarType;
        }
 
     
    /**
     * Gets the eras supported by the current calendar. 
     */
    @Override
    public int[] getEras()
    {
        // There is a single era with id 1, which getEra also always returns.
        // DateTimeFormatInfo.getEraName maps it to the first era name.
        return new int[] { 1 };
    }

    @Override
    public ModuleMapper getMinSupportedDateTime()
    {
        return ModuleMapper.minDateTime.resolve();
    }

    @Override
    public ModuleMapper getMaxSupportedDateTime()
    {
        return ModuleMapper.maxDateTime.resolve();
    }

    /**
     * Gets the latest year that can be represented by a 2-digit year number.
     *
     * @return 
     */
    @Override
    public int getTwoDigitYearMax()
    {
        // -1 means the value has not been set. The first read replaces it with 2029 and keeps that
        // value.
        if (twoDigitYearMax == -1)
            twoDigitYearMax = 2029;

        return twoDigitYearMax;
    }

    
    /**
     * Sets the latest year that can be represented by a two-digit year.
     * 
     * @param value
     */
    @Override
    public void setTwoDigitYearMax(int value)
    {
        
        // The read-only check runs before the range check, so a read-only calendar rejects even a
        // valid year.
        super.checkReadOnly();
        
        // Accepts years from 99 to 9999, inclusive.
        if (value < 99 || value > 9999)
            throw new ArgumentOutOfRangeException("year");
        
         twoDigitYearMax = value;
        
    }

    @Override
    public int getDayOfYear(ModuleMapper time)
    {
        return CalendarMath.getPart(time.getTicks(), 3);
    }

    @Override
    public int getDayOfWeek(ModuleMapper time)
    {
        // The quotient plus one is narrowed to int before the remainder is taken. The result is 0
        // to 6 whenever that int is non-negative.
        return (int)(time.getTicks() / 0xC92A69C000L + 1) % 7;
    }

    @Override
    public int getEra(ModuleMapper time)
    {
        return 1;
    }

    @Override
    public int getDayOfMonth(ModuleMapper time)
    {
        return CalendarMath.getPart(time.getTicks(), 2);
    }

    @Override
    public int getYear(ModuleMapper time)
    {
        return CalendarMath.getPart(time.getTicks(), 0);
    }

          /// <summary>
        /// Create deep copy of the object
        /// </summary>
        /// <returns></returns>
        @Override
        public Object deepClone()
        {
            GregorianCalendar res = new GregorianCalendar(this.getCalendarTypeValue() );
            // Reading through the getter turns an unset -1 into 2029, so the clone always carries
            // an explicit value.
            res.setTwoDigitYearMax( this.getTwoDigitYearMax() );
            return res;
        }
}
