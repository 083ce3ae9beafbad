/*
 * Holds a date and time as six integer fields, with a bracketed text form, field-by-field copying
 * and value equality.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.ObjectUtil;

class  DateValue extends ChartRendererBase {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    @Override
    public String toString() {
        ByteStringBuilder builder = new ByteStringBuilder();
        builder.appendFormat("[Year={0};", TypeConverter.boxInt(this.year));
        builder.appendFormat(" Month={0};", TypeConverter.boxInt(this.month));
        builder.appendFormat(" Day={0};", TypeConverter.boxInt(this.day));
        builder.appendFormat(" Hours={0};", TypeConverter.boxInt(this.hours));
        builder.appendFormat(" Minutes={0}", TypeConverter.boxInt(this.minutes));
        builder.appendFormat(" Seconds={0}]", TypeConverter.boxInt(this.seconds));
        return builder.toString();
    }

    /**
     * Writes all six fields into target; copy relies on this to fill the fresh instance it
     * creates.
     */
    public void copyTo(DateValue target) {
        if (target == null) {
            target = new DateValue();
        }

        target.year = this.year;
        target.month = this.month;
        target.day = this.day;
        target.hours = this.hours;
        target.minutes = this.minutes;
        target.seconds = this.seconds;
    }

    /**
     * copy, clone and Clone all return a new DateValue filled through copyTo, so the result shares
     * no state with this one.
     */
    public DateValue copy() {
        DateValue result = new DateValue();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * other must be non-null here; equals guarantees that before calling.
     */
    private boolean fieldsEqual(DateValue other) {
        return other.year == this.year && other.month == this.month && other.day == this.day && other.hours == this.hours && other.minutes == this.minutes && other.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object other) {
        // Null is ruled out first and then identity. Other types compare unequal, and a DateValue
        // matches only when all six fields are equal, so separately built values with the same
        // date compare equal.
        if (ObjectUtil.referenceEquals(null, other)) {
            return false;
        } else if (ObjectUtil.referenceEquals(this, other)) {
            return true;
        } else {
            return !(other instanceof DateValue) ? false : this.fieldsEqual((DateValue) other);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
