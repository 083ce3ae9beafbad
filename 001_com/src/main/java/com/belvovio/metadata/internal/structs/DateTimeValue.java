/*
 * Stores six integer date and time components and gives them value semantics. Equality compares
 * every field, and copy, clone, Clone and CloneTo all build or fill another instance field by
 * field. No field is range-checked, so any int, including zero or a negative value, is kept and
 * compared as is.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.core.shared.imaging.internal.system.ObjectTypes;
import com.belvovio.metadata.internal.core.shared.imaging.internal.runtime.Holder;
import com.belvovio.metadata.internal.core.shared.imaging.internal.text.TextBuilder;

/**
 * Holds the components of a date and time value.
 */
class DateTimeValue extends Holder {
    public int year;
    public int month;
    public int day;
    public int hours;
    public int minutes;
    public int seconds;

    /**
     * default constructor
     */
    public DateTimeValue() {
        super();
    }

    /**
     * Returns a text form of the date and time components.
     *
     * @return a text form of the date and time components.
     */
    @Override
    public String toString() {

        // Builds one bracketed line in the order Year, Month, Day, Hours, Minutes, Seconds, each
        // value formatted into its label.
        final TextBuilder StringBuilder = new TextBuilder();

        StringBuilder.appendFormat("[Year={0};", new Object[]{year});
        StringBuilder.appendFormat(" Month={0};", new Object[]{month});
        StringBuilder.appendFormat(" Day={0};", new Object[]{day});
        StringBuilder.appendFormat(" Hours={0};", new Object[]{hours});
        StringBuilder.appendFormat(" Minutes={0}", new Object[]{minutes});
        StringBuilder.appendFormat(" Seconds={0}]", new Object[]{seconds});

        return StringBuilder.toString();
    }

    /**
     * Writes this object's six fields into src, overwriting whatever src held; a null argument
     * throws NullPointerException.
     */
    public void copyTo(DateTimeValue src)
    {
        src.year = year;
        src.month = month;
        src.day = day;
        src.hours = hours;
        src.minutes = minutes;
        src.seconds = seconds;
    }

    /**
     * The new instance is independent: all fields are ints, so changing the copy never affects
     * this one.
     */
    public DateTimeValue copy()
    {
        final DateTimeValue ret = new DateTimeValue();
        copyTo(ret);
        return ret;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    @Override
    public Object Clone()
    {
        return this.copy();
    }

    private boolean valuesEqual(DateTimeValue obj) {
        return obj.year == this.year
                && obj.month == this.month
                && obj.day == this.day
                && obj.hours == this.hours
                && obj.minutes == this.minutes
                && obj.seconds == this.seconds;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is never equal, and the same reference is equal without comparing fields. Any
        // object that is not a DateTimeValue is unequal.
        if (ObjectTypes.referenceEquals(null, obj))
            return false;
        if (ObjectTypes.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof DateTimeValue))
            return false;

        return this.valuesEqual((DateTimeValue) obj);
    }

    @Override
    public void CloneTo(Object src) {
        // The cast throws ClassCastException when src is not a DateTimeValue, before any field is
        // written.
        copyTo((DateTimeValue) src);
    }
}
