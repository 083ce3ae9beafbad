/*
 * A calendar built on Calendar2 that hands every date-part query (day, weekday, era, month, year)
 * and the reverse build in toDateTime to one CalendarHelper. That helper is bound to this instance
 * and to the era table from CalendarData.getThaiBuddhistEras(). It accepts the full DateTime range
 * and reports a single era. The only state it keeps itself is the two-digit-year limit, which gets
 * a default on first read and is otherwise written through the range-checked setter.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CalendarData;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CalendarHelper;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.DateTime;
import com.belvovio.metadata.internal.shaded.core.psd.system.ApiMirror;

@ApiMirror
public class ChannelResourceHandler extends Calendar2 {

    public static int defaultEra3 = 1;

    /**
     * Built with this instance as its calendar when the object is constructed; every delegating
     * method below goes through it.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getThaiBuddhistEras());

    @Override
    public int[] getEras() {
        return helper.getEras();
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
        // -1 marks an unset limit; the first read stores 2572 in the field, so later reads return
        // that stored value.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 2572;
        }

        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // The read-only check runs before the range check, so a locked calendar rejects even a
        // valid value. Both bounds are inclusive: 98 throws, while 99 and helper.getMaxYear() are
        // kept.
        super.checkReadOnly();

        if (value >= 99 && value <= helper.getMaxYear()) {
            this.twoDigitYearMax = value;
        } else
            throw new ArgumentOutOfRangeException("year");
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return helper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return helper.getDayOfWeek(time);
    }

    @Override
    public int getEra(DateTime time) {
        return helper.getEra(time);
    }

    @Override
    public int getMonth(DateTime time) {
        return helper.getMonth(time);
    }

    @Override
    public int getYear(DateTime time) {
        return helper.getYear(time);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int getMaxEra() {
        return 1;
    }

    @Override
    public Object deepClone() {
        ChannelResourceHandler clone = new ChannelResourceHandler();
        // The value passes through the validating setter, so the source's limit (2572 by default)
        // is checked against the clone's own helper before it is stored.
        clone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return clone;
    }
}
