package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.private_.convert.ApiMarker;
import com.aspose.tasks.private_.convert.DateTimeValue;
import com.aspose.tasks.private_.globalization.DateHelper;

/**
 Represents the Gregorian calendar.
*/
@ApiMarker
public class GregorianCalendar2 extends DateValueFunction {
    /**
     * Accepted range is 1 through 12. It is checked only in the constructor.
     */
    int calendarType;
    public static int AD_ERA = 1;

    /**
     Initializes a new instance of the GregorianCalendar class
     using the default calendar type (1).
    */
    public GregorianCalendar2() {
        this(1);
    }

    /**
     Initializes a new instance of the GregorianCalendar class
     using the specified Gregorian calendar type.
     @param type The calendar type, from 1 through 12.
    */
    public GregorianCalendar2(int type) {
        if (type >= 1 && type <= 12) {
            this.calendarType = type;
            return;
        }

        throw new ArgumentOutOfRangeException("type");
    }

    /**
     Gets the calendar type
     that indicates which Gregorian calendar variation the current instance represents.
     @return the calendar type.
    */
    public int getCalendarType() {
        return this.calendarType;
    }

    @Override
    public int[] getEras() {
        return new int[] { 1 };
    }

    /**
     Gets the earliest date that can be represented by this calendar.
     @return the earliest date that this calendar can represent.
    */
    @Override
    public DateTimeValue getMinSupportedDate() {
        return DateTimeValue.MIN_VALUE.copyValue();
    }

    /**
     Gets the latest date that can be represented by this calendar.
     @return the latest date that this calendar can represent.
    */
    @Override
    public DateTimeValue getMaxSupportedDate() {
        return DateTimeValue.MAX_VALUE.copyValue();
    }

    /**
     Gets or sets the latest year that can be represented by a 2-digit year number.
     @return the latest year that can be represented by a 2-digit year number.
    */
    @Override
    public int getTwoDigitYearMax() {
        // -1 marks a value that has not been set yet
        if (this.twoDigitYearMax == -1) {
            // Set lazily on the first read. A value set through the setter is kept.
            this.twoDigitYearMax = 2029;
        }

        return this.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        // Checked after verifyWritable, so a read-only calendar rejects the call before the range
        // is checked.
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }

        this.twoDigitYearMax = value;
    }

    /**
     Returns the day-of-month part of the specified DateTimeValue value.
     @param time The DateTimeValue to read.
     @return A positive integer, representing the day of time represented by time.
    */
    @Override
    public int getDayOfMonth(DateTimeValue time) {
        return DateHelper.getDatePart(time.getTicks(), 3);
    }

    /**
     Returns the day-of-week part of the specified DateTimeValue value.
     @param time The DateTimeValue to read.
     @return A DayOfWeek value, representing the day of the week represented by time.
    */
    @Override
    public int getDayOfWeek(DateTimeValue time) {
        long ticks = time.getTicks();
        // The tick count is divided by the ticks in one day, 864000000000. The +1 makes day 0 fall
        // on 1 when taken mod 7. Example: ticks 0 gives 1, and ticks equal to 6 days gives 0.
        return (int) (((ticks / 864000000000L + 1) % 7));
    }

    /**
     Returns the day-of-year part of the specified DateTimeValue value.
     @param time The DateTimeValue to read.
     @return A positive integer, representing the day of year represented by time.
    */
    @Override
    public int getDayOfYear(DateTimeValue time) {
        return DateHelper.getDatePart(time.getTicks(), 1);
    }

    /**
     Returns the number of days in the specified year.
     @param year The year.
     @param era The era; must be 0 or 1.
     @return The number of days in the specified year.
    */
    @Override
    public int getDaysInYear(int year, int era) {
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year >= 1 && year <= 9999) {
            // Leap year rule: divisible by 4, except centuries unless divisible by 400. Example:
            // 1900 gives 365 days, and 2000 gives 366.
            if ((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
                return 366;
            } else {
                return 365;
            }
        }

        throw new ArgumentOutOfRangeException("year");
    }

    private static DateValueFunction defaultInstance;

    public static DateValueFunction getDefaultInstance() {
        // The lazy initialization is not synchronized. Concurrent first calls may each build an
        // instance, and different callers may receive different ones.
        if (defaultInstance == null) {
            defaultInstance = new GregorianCalendar2();
        }

        return defaultInstance;
    }

    /**
     Returns the era represented by this instance.
     @return This method always returns 1.
    */
    @Override
    public int getEra(DateTimeValue time) {
        return 1;
    }

    /**
     Returns the month part of the specified DateTimeValue.
     @param time The DateTimeValue to read.
     @return A value from 1 through 12 that indicates the month part of time.
    */
    @Override
    public int getMonth(DateTimeValue time) {
        return DateHelper.getDatePart(time.getTicks(), 2);
    }

    /**
     Returns the weekOfYear of the specified DateTimeValue.
     @param time The DateTimeValue to read.
     @param rule  An enumeration value that defines a calendar week.
     In most cultures, the first calendar week of the year begins on the first day of the calendar year. 
     However, some cultures use rules other than the beginning of the year to determine the first calendar week.
     @param firstDayOfWeek An enumeration value that represents the first day of the week.
     This value varies by culture.
     @return the WeekOfYear of time, which is a positive integer that 
     represents the week of the year that includes the date in the time parameter. 
     This parameter ranges from 1 through 53.
    */
    @Override
    public int getWeekOfYear(DateTimeValue time, int rule, int firstDayOfWeek) {
        if (firstDayOfWeek < 0 || firstDayOfWeek > 6) {
            throw new ArgumentOutOfRangeException("firstDayOfWeek");
        }

        switch (rule) {
        case 0:
            return super.getFirstDayWeekOfYear(time, firstDayOfWeek);
        case 1:
            // first week must have 7 days
            return DateHelper.getWeekOfYearWithMinDays(this, time, firstDayOfWeek, 7, 365);
        case 2:
            // first week must have at least 4 days
            return DateHelper.getWeekOfYearWithMinDays(this, time, firstDayOfWeek, 4, 365);
        }

        throw new ArgumentOutOfRangeException("rule");
    }

    /**
     Gets the year part of the specified DateTimeValue value.
     @param time The DateTimeValue to read.
     @return A positive integer representing the year part of time.
    */
    @Override
    public int getYear(DateTimeValue time) {
        return DateHelper.getDatePart(time.getTicks(), 0);
    }

    
    @Override
    public int getEraCount() {
        return 1;
    }
    

    @Override
    public Object clone() {
        // The clone is always writable, because setTwoDigitYearMax is called on the new instance.
        // Reading getTwoDigitYearMax first also fixes the source's lazy default of 2029.
        GregorianCalendar2 obj = new GregorianCalendar2(getCalendarType());
        obj.setTwoDigitYearMax(getTwoDigitYearMax());
        return obj;
    }
}
