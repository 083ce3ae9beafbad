/*
 * A calendar built on Calendar2 that hands every date-part query and the reverse build in
 * toDateTime to one CalendarHelper. That helper is bound to this instance and to the era table
 * from CalendarData.getTaiwanEras(). It reports a single era, allows dates from a fixed lower
 * bound up to DateTime.MAX_VALUE, and keeps only the two-digit-year limit as its own state.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.globalization;

import com.belvovio.metadata.internal.shaded.core.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CalendarData;
import com.belvovio.metadata.internal.shaded.core.psd.internal.cultures.CalendarHelper;
import com.belvovio.metadata.internal.shaded.core.psd.internal.runtime.DateTime;
import com.belvovio.metadata.internal.shaded.core.psd.system.ApiMirror;

@ApiMirror
public class GridResourceHandler extends Calendar2 {

    /**
     * Lower bound reported by getMinSupportedDateTime, built once from (1912, 1, 1) and held in a
     * static field.
     */
    static final DateTime minDate = new DateTime(1912, 1, 1);

    /**
     * Built with this instance as its calendar when the object is constructed; all the delegating
     * methods below use it.
     */
    CalendarHelper helper = new CalendarHelper(this, CalendarData.getTaiwanEras());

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
        return GridResourceHandler.minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset limit; the first read stores 99, which is also the smallest value
        // setTwoDigitYearMax accepts.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // The read-only check comes first, so a locked calendar throws before the range is looked
        // at.
        super.checkReadOnly();

        // Inclusive range from 99 to helper.getMaxYear(); for example 98 throws and 99 is stored.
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
        GridResourceHandler clone = new GridResourceHandler();
        // Uses the validating setter, so the default of 99 copies over without error.
        clone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return clone;
    }
}
