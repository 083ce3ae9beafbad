/*
 * Holds a mutable X, Y, Z float triple with component-wise equality, a matching hash, a formatted
 * string and copy helpers. copy and Clone build a new instance, while copyTo and CloneTo overwrite
 * an existing one.
 */
package com.belvovio.metadata.internal.streams2.internal.colors;

import com.belvovio.metadata.internal.encoding.NumberStringBuilder;

public class Tristimulus extends com.belvovio.metadata.internal.lookup.BaseObject {
    public float getX() {
        return x;
    }

    float x;

    public float getY() {
        return y;
    }

    float y;

    public float getZ() {
        return z;
    }

    float z;

    public void setX(float value) {
        this.x = value;
    }

    public void setY(float value) {
        this.y = value;
    }

    public void setZ(float value) {
        this.z = value;
    }

    /**
     * Compares with ==, so 0.0 and -0.0 match, a NaN component never matches, and a null argument
     * throws NullPointerException.
     */
    public static boolean isEqual(Tristimulus tsA, Tristimulus tsB) {
        return tsA.x == tsB.x && tsA.y == tsB.y && tsA.z == tsB.z;
    }

    public static boolean notEqual(Tristimulus tsA, Tristimulus tsB) {
        return !isEqual(tsA, tsB);
    }

    @Override
    public boolean equals(Object obj) {
        // The identity check lets an instance equal itself even when one of its components is NaN.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tristimulus)) {
            return false;
        }
        Tristimulus item = (Tristimulus) obj;
        return isEqual(item, this);
    }

    @Override
    public int hashCode() {
        // Built from x, y and z, with 0.0 and -0.0 hashing alike to match equals.
        int result = hashComponent(x);
        result = 31 * result + hashComponent(y);
        result = 31 * result + hashComponent(z);
        return result;
    }

    private static int hashComponent(float value) {
        return value == 0.0f ? 0 : Float.floatToIntBits(value);
    }

    @Override
    public String toString() {
        // Each component is appended through appendFormat with its own literal text, giving
        // bracketed X, Y and Z fields separated by semicolons.
        NumberStringBuilder builder = new NumberStringBuilder();
        builder.appendFormat("[X={0:F4};", new Object[]{Float.valueOf(x)});
        builder.appendFormat(" Y={0:F4};", new Object[]{Float.valueOf(y)});
        builder.appendFormat(" Z={0:F4}]", new Object[]{Float.valueOf(z)});
        return builder.toString();
    }

    public void copyTo(Tristimulus dest) {
        // A null dest throws NullPointerException before any field is written.
        dest.x = x;
        dest.y = y;
        dest.z = z;
    }

    public Tristimulus copy() {
        Tristimulus dest = new Tristimulus();
        copyTo(dest);
        return dest;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object t) {
        // Throws ClassCastException when t is not a Tristimulus.
        copyTo((Tristimulus) t);
    }
}
