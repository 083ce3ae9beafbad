/*
 * Mutable record of year, month, day, hours, minutes and seconds as plain ints, with copying,
 * field-by-field equality and a bracketed text form. copyTo writes every field into an existing
 * record. copy, clone and Clone each return a new record filled through copyTo.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.text.StringJoiner;
import com.belvovio.metadata.internal.lib.common.engine.internal.lang.ObjectUtil;
import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;
import com.belvovio.metadata.internal.lib.common.engine.system.ValueType;

@SuppressWarnings("ALL")
class DateTimeRecord extends ValueType {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    public DateTimeRecord() {
    }

    @Override
    public String toString() {
        // Fields print as Name=value in order. Minutes has no trailing semicolon, so the text ends
        // with Minutes=m Seconds=s].
        StringJoiner builder = new StringJoiner();
        builder.appendFormat("[Year={0};", new Object[]{TypeUtil.toText(this.year)});
        builder.appendFormat(" Month={0};", new Object[]{TypeUtil.toText(this.month)});
        builder.appendFormat(" Day={0};", new Object[]{TypeUtil.toText(this.day)});
        builder.appendFormat(" Hours={0};", new Object[]{TypeUtil.toText(this.hours)});
        builder.appendFormat(" Minutes={0}", new Object[]{TypeUtil.toText(this.minutes)});
        builder.appendFormat(" Seconds={0}]", new Object[]{TypeUtil.toText(this.seconds)});
        return builder.toString();
    }

    public void copyTo(DateTimeRecord dstObj) {
        dstObj.year = this.year;
        dstObj.month = this.month;
        dstObj.day = this.day;
        dstObj.hours = this.hours;
        dstObj.minutes = this.minutes;
        dstObj.seconds = this.seconds;
    }

    public DateTimeRecord copy() {
        DateTimeRecord v = new DateTimeRecord();
        copyTo(v);
        return v;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares all six fields with exact int comparison, and is reached only after equals has
     * ruled out null, self and other types.
     */
    private boolean sameValues(DateTimeRecord other) {
        return other.year == this.year &&
                other.month == this.month &&
                other.day == this.day &&
                other.hours == this.hours &&
                other.minutes == this.minutes &&
                other.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // Null and foreign types give false, and the same instance gives true, before any field is
        // read, so the cast below cannot fail.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof DateTimeRecord)) {
            return false;
        }

        return sameValues((DateTimeRecord) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
