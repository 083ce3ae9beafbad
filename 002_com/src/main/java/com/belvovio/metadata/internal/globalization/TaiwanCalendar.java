/*
 * Taiwan calendar that forwards date queries, the supported types and the year limit to a
 * CalendarDelegate built from CalendarMath's Taiwan eras. Its earliest date is the fixed static
 * minDate.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarDelegate;
import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarMath;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.ApiMarker;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.DateTimeTicks;

@ApiMarker
public class TaiwanCalendar extends Calendar2 {
    @Override
    public int[] getSupportedTypes() {
        return table.getSupportedTypes();
    }

    @Override
    public DateTimeTicks getMaxDate() {
        return DateTimeTicks.maxValue.copy();
    }

    @Override
    public DateTimeTicks getMinDate() {
        // Returns the shared static minDate itself, whereas getMaxDate returns the result of
        // maxValue.copy().
        return minDate;
    }

    @Override
    public int getYear() {
        if (year == -1) {
            // -1 marks an unset year, and the first read stores 99, which is also the lowest value
            // setYear accepts.
            year = 99;
        }
        return year;
    }

    @Override
    public void setYear(int value) {
        super.ensureWritable();
        // Accepts 99 up to the delegate's maximum year, inclusive.
        if (value < 99 || value > table.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        year = value;
    }

    @Override
    public int getDayOfMonth(DateTimeTicks dateTimeTicks) {
        return table.getDayOfMonth(dateTimeTicks);
    }

    @Override
    public int getDayOfWeek(DateTimeTicks dateTimeTicks) {
        return table.getDayOfWeek(dateTimeTicks);
    }

    @Override
    public int getEra(DateTimeTicks dateTimeTicks) {
        return table.getEra(dateTimeTicks);
    }

    @Override
    public int getMonth(DateTimeTicks dateTimeTicks) {
        return table.getMonth(dateTimeTicks);
    }

    @Override
    public int getDayOfYear(DateTimeTicks dateTimeTicks) {
        return table.getDayOfYear(dateTimeTicks);
    }

    public Object deepClone() {
        // The copy gets a fresh delegate, and the year is read through getYear, so an unset year
        // arrives as 99.
        TaiwanCalendar taiwanCalendar = new TaiwanCalendar();
        taiwanCalendar.setYear(getYear());
        return taiwanCalendar;
    }

    public TaiwanCalendar() {
        table = new CalendarDelegate(this, CalendarMath.getTaiwanEras());
    }

    CalendarDelegate table;
    /**
     * Built once at class load and shared by all instances.
     */
    static final DateTimeTicks minDate = new DateTimeTicks(1912, 1, 1);
}
