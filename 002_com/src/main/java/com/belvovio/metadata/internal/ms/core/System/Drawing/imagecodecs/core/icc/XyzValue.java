/*
 * Holds one XYZ color as three floats and compares them by value. isEqual is the shared test
 * behind isNotEqual and equals, and copyInto is the copying routine behind copy, clone, Clone and
 * CloneTo. toString prints each component with four decimal places.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.MemberwiseCloneBase;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * The XYZ color value.
 */
class XyzValue extends MemberwiseCloneBase {
    /**
     * The X.
     */
    public float X;

    /**
     * The Y.
     */
    public float Y;

    /**
     * The Z.
     */
    public float Z;

    public XyzValue() {}

    /**
     * Returns a value indicating whether the specified values are equal.
     *
     * @param value1 The first value.
     * @param value2 The second value.
     * @return <b>true</b> if the value1 is equal to value2; <b>false</b> otherwise.
     */
    public static boolean isEqual(XyzValue value1, XyzValue value2) {
        // Components are compared with float ==, so a NaN component never matches and 0.0 matches
        // -0.0. A null argument throws NullPointerException.
        return value1.X == value2.X &&
                value1.Y == value2.Y &&
                value1.Z == value2.Z;
    }

    /**
     * Returns a value indicating whether the specified values are not equal.
     *
     * @param value1 The first value.
     * @param value2 The second value.
     * @return <b>true</b> if the value1 is not equal to value2; <b>false</b> otherwise.
     */
    public static boolean isNotEqual(XyzValue value1, XyzValue value2) {
        // This is exactly the negation of isEqual, with the same NaN and null behavior.
        return !isEqual(value1, value2);
    }

    /**
     * Determines whether this instance and a specified object, which must also be a <see cref="XyzValue"/> object, have the same value.
     *
     * @param obj The object.
     * @return <b>true</b> if obj is a <see cref="XyzValue"/> object and its value is the same as this instance; otherwise, <b>false</b>.
     */
    @Override
    public boolean equals(Object obj) {
        // Because of the short-circuit &&, isEqual runs only when ValueConverter.isInstance2
        // accepts obj.
        return ValueConverter.isInstance2(obj, XyzValue.class) && isEqual(ValueConverter.<XyzValue>requireNonNull(obj, XyzValue.class), this);
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Returns the string representation of current object.
     *
     * @return The string representation of current object.
     */
    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        // The {0:F4} format asks for four decimal places, so values that differ only beyond that
        // print the same.
        sb.appendFormat("[X={0:F4};", ValueConverter.cloneValue(X));
        sb.appendFormat(" Y={0:F4};", ValueConverter.cloneValue(Y));
        sb.appendFormat(" Z={0:F4}]", ValueConverter.cloneValue(Z));
        return sb.toString();
    }

    /**
     * Copies fields of this instance to another instance.
     *
     * @param to The destination instance.
     */
    public void copyInto(/* out */XyzValue to) {
        // Copies the three floats into to, which must be non-null. Nothing is shared afterward.
        to.X = X;
        to.Y = Y;
        to.Z = Z;
    }

    /**
     * Creates new instance with copy of current object data.
     *
     * @return The copy instance.
     */
    public XyzValue copy() {
        XyzValue to = new XyzValue();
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
        // A fresh XyzValue is built, so the clone is always exactly this type and independent of
        // this instance.
        XyzValue to = new XyzValue();
        copyInto(to);
        return to;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object o) {
        // The cast throws ClassCastException when o is not an XyzValue.
        copyInto((XyzValue) o);
    }
}
