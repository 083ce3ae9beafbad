/*
 * A Gregorian calendar whose year, day of year and day of week come from AngleRange.getDatePart on
 * the tick count, with part codes 3, 2 and 0 respectively. Each instance carries a calendarType
 * from 1 to 12. getDefaultCalendar creates one shared instance on first use, and
 * ArithmeticCalendar.splitDate reads it. The two-digit-year cap follows the same lazy 2029 default
 * as ArithmeticCalendar but has a fixed upper bound of 9999.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.zip.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.z.private_.array.DateTime;
import com.belvovio.metadata.internal.zip.private_.time.AngleRange;

public class GregorianCalendar extends CalendarBase {

    int calendarType;
    public static int defaultEra2 = 1;
    /**
     * Created lazily by getDefaultCalendar and shared by all its callers.
     */
    private static CalendarBase defaultInstance = null;

    public GregorianCalendar() {
        this(1);
    }

    public GregorianCalendar(int type) {
        // Any value outside 1..12 throws with the parameter name "type"; the no-argument
        // constructor uses 1.
        if (type >= 1 && type <= 12) {
            this.calendarType = type;
        } else {
            throw new ArgumentOutOfRangeException("type");
        }
    }

    public int getCalendarType() {
        return this.calendarType;
    }

    @Override
    public int[] getEras() {
        // A single era numbered 1; each call returns a new array.
        return new int[]{1};
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.minValue.copy();
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.maxValue.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        if (this.twoDigitYearMax == -1) {
            this.twoDigitYearMax = 2029;
        }

        return this.twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.throwIfReadOnly();
        // The upper bound is a fixed 9999 here, where ArithmeticCalendar uses getMaxYear().
        if (value >= 99 && value <= 9999) {
            this.twoDigitYearMax = value;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getYear(DateTime time) {
        return AngleRange.getDatePart(time.getTicks(), 3);
    }

    @Override
    public int getMonth(DateTime time) {
        return (int) (time.getTicks() / 864000000000L + 1L) % 7;
    }

    public static CalendarBase getDefaultCalendar() {
        // Check-then-create with no locking; once set, the same instance is returned on every
        // later call.
        if (defaultInstance == null) {
            defaultInstance = new GregorianCalendar();
        }

        return defaultInstance;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return 1;
    }

    @Override
    public int getDayOfYear(DateTime time) {
        return AngleRange.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return AngleRange.getDatePart(time.getTicks(), 0);
    }

    @Override
    public Object clone() {
        // Carries over the calendar type and the two-digit-year cap; reading the cap stores 2029
        // on the source if it was still unset.
        GregorianCalendar gc = new GregorianCalendar(this.getCalendarType());
        gc.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return gc;
    }
}
