/*
 * Calendar rule that forwards almost all date arithmetic to a GregorianCalendarHelper built with
 * MinMaxYear.getDefault() and owned by this rule. The class itself handles only the year setting,
 * the era count, the min and max dates and cloning. The inherited year field is resolved lazily
 * through getYear, with 99 as the default when it is unset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.shared.platform.runtime.system.FormatInfo;
import com.belvovio.metadata.internal.shared.platform.runtime.system.exceptions.ArgumentOutOfRangeException;

public class SignRule extends CultureRule
{
    /**
     * A single shared value.
     */
    static final FormatInfo jpStartDate = new FormatInfo(1912, 1, 1);

    /**
     * Created with each rule; the year bounds in MinMaxYear.getDefault() give setYear its upper
     * limit through getMaxYear.
     */
    com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.GregorianCalendarHelper helper = new com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.GregorianCalendarHelper(this, com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.MinMaxYear.getDefault());



    @Override
    public int[] getEras() {
        return helper.getEras();
    }



    @Override
    public FormatInfo getMinDate() {
        return FormatInfo.MIN_VALUE.copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FormatInfo getMaxDate() {
        return FormatInfo.MAX_VALUE.copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getYear() {
        // -1 marks an unset year; the first read stores 99, which is also the lowest value setYear
        // accepts, so the default always passes that check.
        if (year == -1) {
            year = 99; // default value for year in this calendar is 99
        }
        return year;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setYear(int value) {
        super.verifyWritable();
        // The range is 99 up to helper.getMaxYear() inclusive. verifyWritable runs first, so a
        // read-only rule throws before the value is even checked.
        if (value >= 99 && value <= helper.getMaxYear()) {
            year = value;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMonthPart(FormatInfo date) {
        return helper.getMonthPart(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDayPart(FormatInfo date) {
        return helper.getDayPart(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getYearPart(FormatInfo date) {
        return helper.getYearPart(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int toDate(int year, int month, int day) {
        return helper.toDate(year, month, day);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDaysInMonth(int year, int month) {
        return helper.getDaysInMonth(year, month);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDayOfYear(FormatInfo date) {
        return helper.getDayOfYear(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWeekOfYear(FormatInfo date) {
        return helper.getWeekOfYear(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDaysInPeriod(int year, int month) {
        return helper.getDaysInPeriod(year, month);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDaysInYear(FormatInfo date) {
        return helper.getDaysInYear(date);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLeapMonth(int year, int month) {
        return helper.isLeapMonth(year, month);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getEraCount() {
        // Fixed at one, whatever helper.getEras() returns.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deepClone() {
        SignRule rule = new SignRule();
        // Only the year is carried over; an unset year reaches the clone as 99. The new rule
        // builds its own helper, and setYear applies its writability and range checks to the
        // clone.
        rule.setYear(this.getYear());
        return rule;

    }



}
