/*
 * Implements a CalendarBase whose date queries all go to a CalendarData object built from this
 * instance and the default CalendarTables, so fields such as month, day of week or week of year
 * come from that helper. The class itself keeps only the range limits, an era count of one and the
 * two-digit-year setting held in the inherited year field. That field is treated as unset while it
 * is -1.
 */
package com.aspose.tasks.private_.region;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.globalization.CalendarData;
import com.aspose.tasks.private_.globalization.CalendarTables;
import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.convert.ApiMarker;

@ApiMarker
public class GregorianCalendar extends CalendarBase {

    /**
     * Lower bound returned by getMinDate. It is built once and shared by every instance.
     */
    static final DateTicks MIN_DATE = new DateTicks(1912, 1, 1);

    CalendarData calendarData;

    public GregorianCalendar() {
        // Passing this lets CalendarData call back into the calendar, and each instance gets its
        // own helper.
        calendarData = new CalendarData(this, CalendarTables.getDefaultTables());
    }

    @Override
    public int[] getEras() {
        return calendarData.getEras();
    }

    @Override
    public DateTicks getMaxDate() {
        return DateTicks.MAX_VALUE.roundUp();
    }

    @Override
    public DateTicks getMinDate() {
        return MIN_DATE;
    }

    @Override
    public int getYear() {
        // -1 marks an unset value. The first read stores 99, so later reads and copies see the
        // same number.
        if (year == -1) {
            year = 99;
        }

        return year;
    }

    @Override
    public void setYear(final int value) {
        super.checkNotReadOnly();
        // The accepted range is 99 through the helper's maximum year, inclusive, so 98 throws. The
        // read-only check runs first, so a frozen calendar fails even on a valid value.
        if (value >= 99 && value <= calendarData.getMaxYear()) {
            year = value;
        } else {
            throw new ArgumentException2("year");
        }
    }

    @Override
    public int getDayOfMonth(DateTicks time) {
        return calendarData.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTicks time) {
        return calendarData.getDayOfWeek(time);
    }

    @Override
    public int getDayOfYear(DateTicks time) {
        return calendarData.getDayOfYear(time);
    }

    @Override
    public int getDaysInYearInEra(int year, int era) {
        return calendarData.getDaysInYearInEra(year, era);
    }

    @Override
    public int getEra(DateTicks time) {
        return calendarData.getEra(time);
    }

    @Override
    public int getMonth(DateTicks time) {
        return calendarData.getMonth(time);
    }

    @Override
    public int getWeekOfYear(DateTicks time, int rule, int firstDayOfWeek) {
        return calendarData.getWeekOfYear(time, rule, firstDayOfWeek);
    }

    @Override
    public int getYearOfDate(DateTicks time) {
        return calendarData.getYearOfDate(time);
    }

    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object createInstance() {
        // The copy gets a fresh CalendarData and the same year. setYear on the new, writable
        // instance validates the year again, and an unset year arrives as 99 because getYear fills
        // it in.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setYear(getYear());
        return gc;
    }

}
