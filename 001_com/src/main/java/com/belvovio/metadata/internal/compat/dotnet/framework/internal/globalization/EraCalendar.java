/*
 * Implements a calendar whose eras come from the table returned by CalendarEras.forEraCalendar,
 * supported from 1 January 1912 up to the date part of DateTime.MAX_VALUE. Nearly all date
 * arithmetic and field extraction goes to one CalendarHelper built with this calendar and that era
 * table, so the rules for years, months, leap days and weeks live there. The class itself keeps
 * only the supported range, the two-digit-year cutoff, year validation in toFourDigitYear, and
 * cloning.
 */
package com.belvovio.metadata.internal.compat.dotnet.framework.internal.globalization;

import com.belvovio.metadata.internal.compat.dotnet.framework.internal.arrays2.DateTime;
import com.belvovio.metadata.internal.compat.dotnet.framework.system.exceptions.ArgumentOutOfRangeException;

public class EraCalendar extends Calendar {

    static final DateTime MIN_DATE = new DateTime(1912, 1, 1);

    /**
     * Created for each instance during field initialization, with this passed to it, so a calendar
     * made by deepClone gets its own helper.
     */
    com.belvovio.metadata.internal.compat.dotnet.framework.internal.cultures.CalendarHelper helper = new com.belvovio.metadata.internal.compat.dotnet.framework.internal.cultures.CalendarHelper(this, com.belvovio.metadata.internal.compat.dotnet.framework.internal.cultures.CalendarEras.forEraCalendar());

    @Override
    public int getAlgorithmType() {
        return 1;
    }

    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        return DateTime.MAX_VALUE.getDate();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return MIN_DATE;
    }

    @Override
    public int getTwoDigitYearMax() {
        // A value of -1 marks an unset cutoff. The first read replaces it with 99 and stores that,
        // so later reads and clones see 99.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // The base-class read-only check runs before the range check. The accepted range is 99 up
        // to the helper's maximum year: 99 is stored, while 98 or any year past the maximum
        // throws.
        super.checkReadOnly();
        if (value < 99 || value > helper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        twoDigitYearMax = value;
    }

    @Override
    public DateTime addMonths(DateTime time, int months) {
        return helper.addMonths(time, months);
    }

    @Override
    public DateTime addYears(DateTime time, int years) {
        return helper.addYears(time, years);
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
    public int getDayOfYear(DateTime time) {
        return helper.getDayOfYear(time);
    }

    @Override
    public int getDaysInMonth(int year, int month, int day) {
        return helper.getDaysInMonth(year, month, day);
    }

    @Override
    public int getDaysInYear(int year, int month) {
        return helper.getDaysInYear(year, month);
    }

    @Override
    public int getEra(DateTime time) {
        return helper.getEra(time);
    }

    @Override
    public int getLeapMonth(int year, int month) {
        return helper.getLeapMonth(year, month);
    }

    @Override
    public int getMonth(DateTime time) {
        return helper.getMonth(time);
    }

    @Override
    public int getMonthsInYear(int year, int month) {
        return helper.getMonthsInYear(year, month);
    }

    @Override
    public int getWeekOfYear(DateTime time, int part, int calType) {
        return helper.getWeekOfYear(time, part, calType);
    }

    @Override
    public int getYear(DateTime time) {
        return helper.getYear(time);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        return helper.isLeapDay(year, month, day, era);
    }

    @Override
    public boolean isLeapMonth(int year, int month, int day) {
        return helper.isLeapMonth(year, month, day);
    }

    @Override
    public boolean isLeapYear(int year, int month) {
        return helper.isLeapYear(year, month);
    }

    @Override
    public DateTime toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int toFourDigitYear(int year) {
        // Years are taken as already complete, so any value from 1 to the helper's maximum year
        // comes back unchanged. For example, 5 returns 5 and is not expanded with the two-digit
        // cutoff, while 0 or a negative year throws.
        if (year <= 0) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (year > helper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    @Override
    public int getCurrentEraValue() {
        return 1;
    }

    @Override
    public Object deepClone() {
        EraCalendar result = new EraCalendar();

        // Copying through the setter checks the value's range and runs checkReadOnly on the new
        // instance. The getter call first turns an unset -1 cutoff on this instance into 99.
        result.setTwoDigitYearMax(getTwoDigitYearMax());

        return result;
    }
}
