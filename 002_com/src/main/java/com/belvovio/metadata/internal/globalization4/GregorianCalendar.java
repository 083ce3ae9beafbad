/*
 * Gregorian calendar that sends era lookup, date-part extraction and dated construction to a
 * CalendarHelper built over this instance and the default DateMath. It keeps its own date bounds
 * and a year value that getYear fills with 99 when unset.
 */
package com.belvovio.metadata.internal.globalization4;

import com.belvovio.metadata.internal.core.port.runtime.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.port.runtime.internal.calendars.CalendarHelper;
import com.belvovio.metadata.internal.tablestyles.internal.cultures.DateMath;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.ArrayMarker;
import com.belvovio.metadata.internal.core.port.runtime.ms.System.DateTime;

@ArrayMarker
public class GregorianCalendar extends Calendar {
    static final DateTime minDate = new DateTime(1912, 1, 1);
    /**
     * The helper is bound to this instance, so each calendar, clones included, gets its own
     * helper.
     */
    CalendarHelper calendarHelper = new CalendarHelper(this, DateMath.getDefault());

    @Override
    public int[] getEras() {
        return this.calendarHelper.getEras();
    }

    @Override
    public DateTime getMaxDate() {
        return DateTime.MAX_VALUE.copy();
    }

    @Override
    public DateTime getMinDate() {
        // Returns the shared static instance, whereas getMaxDate returns a copy.
        return minDate;
    }

    @Override
    public int getYear() {
        // A stored -1 is replaced by 99 and kept, so later reads skip this branch.
        if (year == -1)
            year = 99;
        return year;
    }

    @Override
    public void setYear(int value) {
        // Runs before the range check, so a read-only calendar fails before the value is checked.
        verifyWritable();
        int year = this.calendarHelper.getMaxYear();

        // Example: if the helper's maximum were 2029, then 99 and 2029 pass and 98 throws.
        if (value < 99 || value > year)
            throw new ArgumentException2("year");
        this.year = value;
    }

    @Override
    public int getEra(DateTime time) {
        return this.calendarHelper.getEra(time);
    }

    @Override
    public int getYearPart(DateTime time) {
        return this.calendarHelper.getYearPart(time);
    }

    @Override
    public int getMonthPart(DateTime time) {
        return this.calendarHelper.getMonthPart(time);
    }

    @Override
    public int getDayPart(DateTime time) {
        return this.calendarHelper.getDayPart(time);
    }

    @Override
    public int getWeekdayPart(DateTime time) {
        return this.calendarHelper.getWeekdayPart(time);
    }

    @Override
    public DateTime createDateWithEra(int y, int m, int d, int hh, int mm, int ss, int ms, int era) {
        return this.calendarHelper.createDateWithEra(y, m, d, hh, mm, ss, ms, era);
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {

        // Only the year carries over; an unset source gives the copy 99.
        GregorianCalendar c = new GregorianCalendar();
        c.setYear(getYear());

        return c;
    }
}
