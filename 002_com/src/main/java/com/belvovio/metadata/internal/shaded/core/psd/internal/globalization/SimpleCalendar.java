/*
 * A Calendar2 with a single era, numbered 1, supporting the whole DateTime range. Year, month and
 * day come from CalendarData.getDatePart on the tick count, and the weekday from whole days since
 * tick zero. The month type is fixed at construction to 1..12 and carried into deepClone. The
 * two-digit year limit is -1 until set or first read, and the first read stores 2029.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.cultureData.CalendarData;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DateTime;

@com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror
public class SimpleCalendar extends Calendar2 {
    int monthType;
    public static int defaultEra = 1;

    public SimpleCalendar() {
        this(1);
    }

    /**
     * Any month type outside 1..12 fails at construction, so getType always returns a value in
     * that range.
     */
    public SimpleCalendar(int monthType) {
        if (monthType < 1 || monthType > 12) {
            throw new ArgumentException("type");
        }
        this.monthType = monthType;
    }

    public int getType() {
        return this.monthType;
    }

    @Override
    public int[] getEras() {
        return new int[]{1};
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.MIN_VALUE.copy();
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
        super.checkReadOnly();
        if (value < 99 || value > 9999) {
            throw new ArgumentException("year");
        }
        this.twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 3);
    }

    /**
     * Whole days since tick zero, plus one, modulo 7: ticks 0 give 1, and six full days give 7 % 7
     * = 0, so results run 0..6 for non-negative ticks.
     */
    @Override
    public int getDayOfWeek(DateTime time) {
        // 864000000000 ticks make one day
        return ((int) ((time.getTicks() / 864000000000L) + 1)) % 7;
    }

    @Override
    public int getEra(DateTime time) {
        return 1;
    }

    @Override
    public int getMonth(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 2);
    }

    @Override
    public int getYear(DateTime time) {
        return CalendarData.getDatePart(time.getTicks(), 0);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        // Era 0 is accepted along with the calendar's only era 1; once checked, the era plays no
        // further part.
        if (era != 0 && era != 1) {
            throw new ArgumentException("era");
        }
        return new DateTime(year, month, day, hour, minute, second, millisecond);
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    /**
     * Reading through getTwoDigitYearMax replaces the unset -1 with 2029 first, which keeps the
     * value inside the setter's 99..9999 range.
     */
    @Override
    public Object deepClone() {
        SimpleCalendar calendar = new SimpleCalendar(getType());
        calendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return calendar;
    }
}
