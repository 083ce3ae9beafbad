/*
 * Gregorian calendar whose day, month and day-of-year answers come from CalendarMath.getDatePart
 * on the raw tick count, with no range check and an era that is always 1. getInstance keeps one
 * lazily created shared instance, which CalendarBase reads for its conversions.
 */
package com.belvovio.metadata.internal.globalization;

import com.belvovio.metadata.internal.shared.runtime.core.internal.calendarsupport.CalendarMath;
import com.belvovio.metadata.internal.shared.runtime.core.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.ApiMarker;
import com.belvovio.metadata.internal.shared.runtime.core.internal.system.DateTimeTicks;

@ApiMarker
public class GregorianCalendar extends Calendar2 {
    int type;

    public GregorianCalendar() {
        this(1);
    }

    public GregorianCalendar(int type) {
        // Any type code from 1 to 12 is accepted and stored, while getSupportedTypes lists only 1.
        if (type < 1 || type > 12) {
            throw new ArgumentOutOfRangeException("type");
        }
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[] { 1 };
    }

    @Override
    public DateTimeTicks getMaxDate() {
        return DateTimeTicks.maxValue.copy();
    }

    @Override
    public DateTimeTicks getMinDate() {
        return DateTimeTicks.minValue.copy();
    }

    @Override
    public int getYear() {
        // -1 marks an unset year, and the first read stores 2029 in its place.
        if (year == -1) {
            year = 2029;
        }
        return year;
    }

    @Override
    public void setYear(int value) {
        super.ensureWritable();
        // The upper bound is fixed at 9999 here, and a failure names "year".
        if (value < 99 || value > 9999) {
            throw new ArgumentOutOfRangeException("year");
        }
        year = value;
    }

    @Override
    public int getDayOfMonth(DateTimeTicks dateTimeTicks) {
        return CalendarMath.getDatePart(dateTimeTicks.getTicks(), 3);
    }

    /**
     * Same formula as CalendarBase, but with no range check, so any tick value is accepted.
     */
    @Override
    public int getDayOfWeek(DateTimeTicks dateTimeTicks) {
        // 864000000000 ticks make one day
        return (int) ((dateTimeTicks.getTicks() / 864000000000L) + 1L) % 7;
    }

    public static Calendar2 getInstance() {
        // The first call creates the instance and later calls return that same object, so state
        // set on it, such as the year, is seen by every caller.
        if (instance == null) {
            instance = new GregorianCalendar();
        }
        return instance;
    }

    @Override
    public int getEra(DateTimeTicks dateTimeTicks) {
        return 1;
    }

    @Override
    public int getMonth(DateTimeTicks dateTimeTicks) {
        return CalendarMath.getDatePart(dateTimeTicks.getTicks(), 2);
    }

    @Override
    public int getDayOfYear(DateTimeTicks dateTimeTicks) {
        return CalendarMath.getDatePart(dateTimeTicks.getTicks(), 0);
    }

    public Object deepClone() {
        // The copy keeps the type, and its year passes through setYear again, so the writability
        // check and the 99 to 9999 check apply to the new object.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(getType());
        gregorianCalendar.setYear(getYear());
        return gregorianCalendar;
    }

    public static int defaultTypeCode = 1;
    private static Calendar2 instance;
}
