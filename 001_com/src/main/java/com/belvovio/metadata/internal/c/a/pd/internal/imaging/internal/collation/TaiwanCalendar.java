/*
 * Implements a Taiwan calendar mostly by delegation. The constructor builds a CalendarHelper from
 * the Taiwan era info, and the date queries, arithmetic and conversion methods forward to it
 * unchanged. The class itself only fixes the date bounds, the single-era count, the minimum era
 * and the default two-digit-year limit of 99, and it checks years against the helper's maximum
 * year.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CalendarHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cultures.CultureData;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ApiAttribute;

@ApiAttribute
public class TaiwanCalendar extends Calendar {
    /**
     * The minimum bound is one shared instance, while getMaxDate calls copy() on
     * DateTimeValue.maxValue on each call.
     */
    static final DateTimeValue minDate = new DateTimeValue(1912, 1, 1);
    CalendarHelper calendarHelper;

    public TaiwanCalendar() {
        // The helper is created per instance and bound to this calendar, and the forwarding
        // methods below use it.
        calendarHelper = new CalendarHelper(this, CultureData.getTaiwanEraInfo());
    }

    @Override
    public int getEraCount() {
        // The era count is fixed at 1 here rather than taken from the helper's era list.
        return 1;
    }

    @Override
    public int[] getEras() {
        return calendarHelper.getEras();
    }

    @Override
    public DateTimeValue getMaxDate() {
        return DateTimeValue.maxValue.copy();
    }

    @Override
    public DateTimeValue getMinDate() {
        return minDate;
    }

    @Override
    public int getTwoDigitYearMax() {
        // -1 marks an unset limit; the first read fixes the default at 99.
        if (twoDigitYearMax == -1) {
            twoDigitYearMax = 99;
        }
        return twoDigitYearMax;
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        // verifyWritable runs before the range check, which accepts 99 up to the helper's maximum
        // year.
        super.verifyWritable();
        if (value < 99 || value > calendarHelper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }

        twoDigitYearMax = value;
    }

    @Override
    public DateTimeValue addMonths(DateTimeValue date, int months) {
        // Month and year arithmetic, including its range handling, is done entirely by the helper.
        return calendarHelper.addMonths(date, months);
    }

    @Override
    public DateTimeValue addYears(DateTimeValue date, int years) {
        return calendarHelper.addYears(date, years);
    }

    @Override
    public int getDayOfMonth(DateTimeValue date) {
        return calendarHelper.getDayOfMonth(date);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        return calendarHelper.getDayOfWeek(time);
    }

    @Override
    public int getDayOfYear(DateTimeValue date) {
        return calendarHelper.getDayOfYear(date);
    }

    @Override
    public int getDaysInMonth(int year, int month, int era) {
        return calendarHelper.getDaysInMonth(year, month, era);
    }

    @Override
    public int getDaysInYear(int year, int era) {
        return calendarHelper.getDaysInYear(year, era);
    }

    @Override
    public int getEra(DateTimeValue date) {
        return calendarHelper.getEra(date);
    }

    @Override
    public int getLeapMonth(int year, int era) {
        return calendarHelper.getLeapMonth(year, era);
    }

    @Override
    public int getMonth(DateTimeValue date) {
        return calendarHelper.getMonth(date);
    }

    @Override
    public int getMonthsInYear(int year, int era) {
        return calendarHelper.getMonthsInYear(year, era);
    }

    @Override
    public int getYear(DateTimeValue time) {
        return calendarHelper.getYear(time);
    }

    @Override
    public int getWeekOfYear(DateTimeValue time, int rule, int firstDayOfWeek) {
        return calendarHelper.getWeekOfYear(time, rule, firstDayOfWeek);
    }

    @Override
    public boolean isLeapDay(int year, int month, int day, int era) {
        return calendarHelper.isLeapDay(year, month, day, era);
    }

    @Override
    public boolean isLeapMonth(int year, int month, int era) {
        return calendarHelper.isLeapMonth(year, month, era);
    }

    @Override
    public boolean isLeapYear(int year, int era) {
        return calendarHelper.isLeapYear(year, era);
    }

    @Override
    public DateTimeValue toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return calendarHelper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int getValidYear(int year) {
        // Any year from 1 to the helper's maximum year is returned unchanged, with no separate
        // path for years below 100 as in PersianCalendar.
        if (year <= 0) {
            throw new ArgumentOutOfRangeException("year");
        }
        if (year > calendarHelper.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    @Override
    public int getMinEra() {
        // The minimum era is fixed at 1 rather than read from the helper.
        return 1;
    }

    @Override
    public Object deepClone() {
        TaiwanCalendar result = new TaiwanCalendar();
        // Only the two-digit-year limit is carried over. It is read through the getter, so an
        // unset source gives the clone 99.
        result.setTwoDigitYearMax(getTwoDigitYearMax());
        return result;
    }
}
