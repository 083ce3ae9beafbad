package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

/**
 * Date and time value.
 */
class DateTimeValue
        extends ObjectBase  {
    /**
     * Year value.
     */
    public int year;

    /**
     * Month value.
     */
    public int month;

    /**
     * Day value.
     */
    public int day;

    /**
     * Hour value.
     */
    public int hours;

    /**
     * Minute value.
     */
    public int minutes;

    /**
     * Second value.
     */
    public int seconds;

    /**
     * Returns the properties of this instance.
     *
     * @return The properties as <c>String</c>.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.appendFormat("[Year={0};", new Object[]{NumberUtil.boxInt(this.year)});
        sb.appendFormat(" Month={0};", new Object[]{NumberUtil.boxInt(this.month)});
        sb.appendFormat(" Day={0};", new Object[]{NumberUtil.boxInt(this.day)});
        sb.appendFormat(" Hours={0};", new Object[]{NumberUtil.boxInt(this.hours)});
        // There is no ';' after Minutes, unlike the other fields.
        sb.appendFormat(" Minutes={0}", new Object[]{NumberUtil.boxInt(this.minutes)});
        sb.appendFormat(" Seconds={0}]", new Object[]{NumberUtil.boxInt(this.seconds)});
        return sb.toString();
    }

    /**
     * Copies the contents of this instance to another one.
     *
     * @param obj The target <c>DateTimeValue</c> instance.
     */
    public void copyTo(DateTimeValue obj) {
        // All six fields are copied. No range or calendar checks are made.
        obj.year = this.year;
        obj.month = this.month;
        obj.day = this.day;
        obj.hours = this.hours;
        obj.minutes = this.minutes;
        obj.seconds = this.seconds;
    }

    /**
     * Returns a copy of this <c>DateTimeValue</c> instance.
     *
     * @return The copy of this instance.
     */
    public DateTimeValue copy() {
        DateTimeValue obj = new DateTimeValue();
        this.copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Determines whether the values of this instance is the same to another one.
     *
     * @param obj The <c>DateTimeValue</c> instance to compare.
     * @return true if the values of these instances are equal.
     */
    private boolean matchesFields(DateTimeValue obj) {
        // Values are equal only when all six fields match.
        return obj.year == this.year && obj.month == this.month
                && obj.day == this.day && obj.hours == this.hours
                && obj.minutes == this.minutes
                && obj.seconds == this.seconds;
    }

    /**
     * Determines whether this instance is the same to another one.
     *
     * @param obj The <c>DateTimeValue</c> instance to compare.
     * @return true if these instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and other types are never equal. The same reference is always equal, and otherwise
        // the field values are compared.
        return ObjectEquality.referenceEquals(null, obj)
                ? false : ObjectEquality.referenceEquals(this, obj) ? true : !(obj instanceof DateTimeValue)
                ? false : this.matchesFields((DateTimeValue) obj);
    }

    /**
     * This has the same behaviour as clone, exposed under the base type's name.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
