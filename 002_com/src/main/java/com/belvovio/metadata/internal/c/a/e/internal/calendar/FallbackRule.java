/*
 * Calendar rule that hands nearly all date arithmetic to a GregorianCalendarHelper built with
 * MinMaxYear.getFallback() and given this rule as its owner. The class itself handles only the
 * year setting, the era count, the min and max dates and cloning. The year field comes from
 * CultureRule and is resolved lazily through getYear.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.shared.platform.runtime.system.FormatInfo;
import com.belvovio.metadata.internal.shared.platform.runtime.system.exceptions.ArgumentOutOfRangeException;

public class FallbackRule extends CultureRule {
    public static int eraValue = 1;

    /**
     * Created with each rule instance; every delegating method below passes its arguments to it
     * unchanged and returns its result.
     */
    com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.GregorianCalendarHelper helper = new com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.GregorianCalendarHelper(this, com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.MinMaxYear.getFallback());

    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    @Override
    public FormatInfo getMinDate() {
        return FormatInfo.MIN_VALUE.copy();
    }

    @Override
    public FormatInfo getMaxDate() {
        return FormatInfo.MAX_VALUE.copy();
    }

    @Override
    public int getYear() {
        // -1 marks a year that was never set; the first read stores 2572, so later reads return
        // the stored value.
        if (year == -1) {
            year = 2572; // default value for year in this calendar is 2572
        }
        return year;
    }

    @Override
    public void setYear(int value) {
        super.verifyWritable();
        // Accepts 99 up to the helper's maximum year inclusive; 98, for example, throws.
        // verifyWritable runs first, so a read-only rule rejects even an in-range value.
        if (value >= 99 && value <= helper.getMaxYear()) {
            year = value;
        } else {
            throw new ArgumentOutOfRangeException("year");
        }
    }

    @Override
    public int getMonthPart(FormatInfo date) {
        return helper.getMonthPart(date);
    }

    @Override
    public int getDayPart(FormatInfo date) {
        return helper.getDayPart(date);
    }

    @Override
    public int getYearPart(FormatInfo date) {
        return helper.getYearPart(date);
    }

    @Override
    public int toDate(int year, int month, int day) {
        return helper.toDate(year, month, day);
    }

    @Override
    public int getDaysInMonth(int year, int month) {
        return helper.getDaysInMonth(year, month);
    }

    @Override
    public int getDayOfYear(FormatInfo date) {
        return helper.getDayOfYear(date);
    }

    @Override
    public int getWeekOfYear(FormatInfo date) {
        return helper.getWeekOfYear(date);
    }

    @Override
    public int getDaysInPeriod(int year, int month) {
        return helper.getDaysInPeriod(year, month);
    }

    @Override
    public int getDaysInYear(FormatInfo date) {
        return helper.getDaysInYear(date);
    }

    @Override
    public boolean isLeapMonth(int year, int month) {
        return helper.isLeapMonth(year, month);
    }

    @Override
    public int getEraCount() {
        // Fixed at one, whatever helper.getEras() returns.
        return 1;
    }


    @Override
    public Object deepClone() {
        FallbackRule rule = new FallbackRule();
        // Only the year is carried over. getYear turns an unset year into 2572, so the clone
        // always has an explicit year, and setYear applies its range and writability checks to the
        // new rule.
        rule.setYear(this.getYear());
        return rule;

    }


}
