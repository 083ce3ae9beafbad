/*
 * Holds a calendar date and time as six public integer fields with no range checks. toString
 * renders them as a bracketed list of labels, copyTo and duplicate make value copies, both clone
 * methods return a duplicate, and equals compares all six fields.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.common.imaging.psd.internal.runtime.DefaultInstance;
import com.belvovio.metadata.internal.common.imaging.psd.internal.system.ObjectComparer;
import com.belvovio.metadata.internal.c.a.psd.internal.text.TextBuilder;

class DateTimeValue extends DefaultInstance {
    public int day;
    public int hours;
    public int minutes;
    public int month;
    public int seconds;
    public int year;

    public DateTimeValue() {
    }

    @Override
    public String toString() {
        // Each call appends one labelled field. The Minutes part has no trailing semicolon, unlike
        // the fields before it.
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Year={0};", new Object[]{Integer.valueOf(this.year)});
        sb.appendFormat(" Month={0};", new Object[]{Integer.valueOf(this.month)});
        sb.appendFormat(" Day={0};", new Object[]{Integer.valueOf(this.day)});
        sb.appendFormat(" Hours={0};", new Object[]{Integer.valueOf(this.hours)});
        sb.appendFormat(" Minutes={0}", new Object[]{Integer.valueOf(this.minutes)});
        sb.appendFormat(" Seconds={0}]", new Object[]{Integer.valueOf(this.seconds)});
        return sb.toString();
    }

    /**
     * Overwrites all six fields of the target, which must be non-null; the source is left
     * unchanged.
     */
    public void copyTo(DateTimeValue dateTimeValue) {
        dateTimeValue.year = this.year;
        dateTimeValue.month = this.month;
        dateTimeValue.day = this.day;
        dateTimeValue.hours = this.hours;
        dateTimeValue.minutes = this.minutes;
        dateTimeValue.seconds = this.seconds;
    }

    public DateTimeValue duplicate() {
        DateTimeValue dateTimeValue = new DateTimeValue();
        copyTo(dateTimeValue);
        return dateTimeValue;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    private boolean valuesEqual(DateTimeValue dateTimeValue) {
        return dateTimeValue.year == this.year && dateTimeValue.month == this.month && dateTimeValue.day == this.day && dateTimeValue.hours == this.hours && dateTimeValue.minutes == this.minutes && dateTimeValue.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // The checks run in order: null gives false, the same instance gives true without
        // comparing fields, and a non-DateTimeValue gives false. Only after these are year through
        // seconds compared one by one.
        if (ObjectComparer.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectComparer.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof DateTimeValue)) {
            return false;
        }
        return valuesEqual((DateTimeValue) obj);
    }
}
