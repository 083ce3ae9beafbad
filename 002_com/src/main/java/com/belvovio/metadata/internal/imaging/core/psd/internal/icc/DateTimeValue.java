/*
 * Holds six integer date-time fields as a copyable value with field-by-field equality. copy, clone
 * and Clone all fill a new instance through copyTo, so the result shares no fields with the
 * source, and equals compares all six fields.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.CloneableValue;

class DateTimeValue extends CloneableValue
{
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    @Override
    public String toString()
    {
        // Builds one bracketed line with each field labelled, in order from year to seconds.
        CharBuffer2 cb = new CharBuffer2();
        cb.appendFormat("[Year={0};", year);
        cb.appendFormat(" Month={0};", month);
        cb.appendFormat(" Day={0};", day);
        cb.appendFormat(" Hours={0};", hours);
        cb.appendFormat(" Minutes={0}", minutes);
        cb.appendFormat(" Seconds={0}]", seconds);
        return cb.toString();
    }

    /**
     * Overwrites every field of dst, so dst must not be null.
     */
    public void copyTo(DateTimeValue dst)
    {
        dst.year = year;
        dst.month = month;
        dst.day = day;
        dst.hours = hours;
        dst.minutes = minutes;
        dst.seconds = seconds;
    }

    public DateTimeValue copy()
    {
        DateTimeValue result = new DateTimeValue();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean matches(DateTimeValue other)
    {
        return
            other.year == year &&
            other.month == month &&
            other.day == day &&
            other.hours == hours &&
            other.minutes == minutes &&
            other.seconds == seconds;
    }

    @Override
    public boolean equals(Object obj)
    {
        // A null argument gives false and the same instance gives true before the type check.
        // Otherwise only a DateTimeValue whose six fields are all equal counts as equal.
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DateTimeValue))
            return false;
        return matches((DateTimeValue)obj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
