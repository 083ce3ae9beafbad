package com.belvovio.metadata.internal.icc;

import com.belvovio.metadata.internal.c.a.e.internal.encoding.MutableString;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.typing.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

/**
 * CIE XYZ values.
 */
class XyzValue
        extends ObjectBase  {
    /**
     * The X value.
     */
    public float x;

    /**
     * The Y value.
     */
    public float y;

    /**
     * The Z value.
     */
    public float z;


    /**
     * Determines whether the object is equal to another one.
     *
     * @param l1 The first <c>XyzValue</c>.
     * @param l2 The second <c>XyzValue</c>.
     * @return true if the objects are equal.
     */
    public static boolean equal(XyzValue l1, XyzValue l2) {
        // Components are compared with exact float ==. Since NaN is never equal to itself, a value
        // containing NaN is not equal even to itself.
        return l1.x == l2.x && l1.y == l2.y && l1.z == l2.z;
    }

    /**
     * Determines whether the object is not equal to another one.
     *
     * @param l1 The first <c>XyzValue</c>.
     * @param l2 The second <c>XyzValue</c>.
     * @return true if the objects are not equal.
     */
    public static boolean notEqual(XyzValue l1, XyzValue l2) {
        return !equal(l1, l2);
    }

    /**
     * Identifies whether another object is equal to this one.
     *
     * @param obj The object to compare.
     * @return true if the other object is equal.
     */
    @Override
    public boolean equals(Object obj) {
        // Non-XyzValue objects, including null, are never equal.
        return NumberUtil.isInstance(obj, XyzValue.class)
                ? equal(NumberUtil.castTo(obj, XyzValue.class), this)
                : false;
    }

    /**
     * Gets a hash code for this object.
     *
     * @return A hash code for the specified object.
     */
    @Override
    public int hashCode() {
        // The hash comes from the base class and not from x, y and z. Equal values may therefore
        // hash differently, so instances should not be used as hash keys by value.
        return super.hashCode();
    }

    /**
     * Returns the properties of this instance.
     *
     * @return The properties as <c>String</c>.
     */
    @Override
    public String toString() {
        MutableString sb = new MutableString();
        // Each component is formatted with four decimal places.
        sb.appendFormat("[X={0:F4};", new Object[]{NumberUtil.boxFloat(this.x)});
        sb.appendFormat(" Y={0:F4};", new Object[]{NumberUtil.boxFloat(this.y)});
        sb.appendFormat(" Z={0:F4}]", new Object[]{NumberUtil.boxFloat(this.z)});
        return sb.toString();
    }

    /**
     * Copies the contents of this instance to another one.
     *
     * @param obj The target <c>XyzValue</c> instance.
     */
    public void copyTo(XyzValue obj) {
        obj.x = this.x;
        obj.y = this.y;
        obj.z = this.z;
    }

    /**
     * Returns a copy of this <c>XyzValue</c> instance.
     *
     * @return The copy of this instance.
     */
    public XyzValue copy() {
        XyzValue obj = new XyzValue();
        this.copyTo(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
