/*
 * Holds a date and time as six plain integer fields and gives them value semantics. copyInto is
 * the single copying routine: copy, clone and Clone each build a fresh instance and fill it
 * through it, and CloneTo fills an existing one. equals compares all six fields after null,
 * identity and type checks, and toString renders them in a bracketed, labelled form.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.shaded.lib.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * ICC date and time.
 */
class IccDateTime extends MemberwiseCloneBase {
    /**
     * The year.
     */
    public int year;

    /**
     * The month.
     */
    public int month;

    /**
     * The day.
     */
    public int day;

    /**
     * The hours.
     */
    public int hours;

    /**
     * The minutes.
     */
    public int minutes;

    /**
     * The seconds.
     */
    public int seconds;

    public IccDateTime() {}

    /**
     * Returns the string representation of current object.
     *
     * @return The string representation of current object.
     */
    @Override
    public String toString() {
        // Each field is boxed through ValueConverter.cloneValue and substituted into a {0}
        // placeholder, which produces a bracketed list of Name=value pairs.
        TextBuilder sb = new TextBuilder();
        sb.appendFormat("[Year={0};", ValueConverter.cloneValue(year));
        sb.appendFormat(" Month={0};", ValueConverter.cloneValue(month));
        sb.appendFormat(" Day={0};", ValueConverter.cloneValue(day));
        sb.appendFormat(" Hours={0};", ValueConverter.cloneValue(hours));
        sb.appendFormat(" Minutes={0}", ValueConverter.cloneValue(minutes));
        sb.appendFormat(" Seconds={0}]", ValueConverter.cloneValue(seconds));
        return sb.toString();
    }

    /**
     * Copies fields of this instance to another instance.
     *
     * @param to The destination instance.
     */
    public void copyInto(/* out */IccDateTime to) {
        // Overwrites every field of to, which must be non-null. All fields are primitives, so
        // nothing is shared afterward.
        to.year = year;
        to.month = month;
        to.day = day;
        to.hours = hours;
        to.minutes = minutes;
        to.seconds = seconds;
    }

    /**
     * Creates new instance with copy of current object data.
     *
     * @return The copy instance.
     */
    public IccDateTime copy() {
        IccDateTime to = new IccDateTime();
        copyInto(to);
        return to;
    }

    /**
     * Creates new instance with copy of current object data.
     *
     * @return The copy instance.
     */
    @Override
    public Object clone() {
        // A new IccDateTime is built directly rather than through the base class, so the result is
        // always exactly this type.
        IccDateTime to = new IccDateTime();
        copyInto(to);
        return to;
    }

    private boolean fieldsEqual(IccDateTime other) {
        // All six fields are compared exactly, so two instances with the same fields are equal
        // whatever their identity.
        return other.year == year &&
                other.month == month &&
                other.day == day &&
                other.hours == hours &&
                other.minutes == minutes &&
                other.seconds == seconds;
    }

    /**
     * Determines whether this instance and a specified object have the same value.
     *
     * @param obj The object to compare to this instance.
     * @return <b>true</b> if the obj parameter is an instance of <see cref="IccDateTime"/> and
     * has the value as this instance; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj) {
        // Null is rejected before the identity test, and any object that is not an IccDateTime
        // compares unequal.
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals((Object) this, obj)) {
            return true;
        }

        if (!(obj instanceof IccDateTime)) {
            return false;
        }

        return fieldsEqual((IccDateTime) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException when o is not an IccDateTime.
        copyInto((IccDateTime) o);
    }
}
