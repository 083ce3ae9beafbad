/*
 * Mutable three-float vector with exact component equality, copying into an existing or new
 * instance, and a bracketed X, Y, Z text form.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.text.StringJoiner;
import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;
import com.belvovio.metadata.internal.lib.common.engine.system.ValueType;

@SuppressWarnings("ALL")
class Vector3F2 extends ValueType {
    public float x;
    public float y;
    public float z;

    public Vector3F2() {
    }

    /**
     * Uses float ==, so a NaN component never matches and 0.0 matches -0.0. Both arguments must be
     * non-null.
     */
    public static boolean equal(Vector3F2 a, Vector3F2 b) {
        return a.x == b.x &&
                a.y == b.y &&
                a.z == b.z;
    }

    public static boolean notEqual(Vector3F2 a, Vector3F2 b) {
        return !equal(a, b);
    }

    @Override
    public boolean equals(Object obj) {
        // Any object TypeUtil accepts as a Vector3F2 is compared componentwise, and everything
        // else gives false.
        if (TypeUtil.isInstance(obj, Vector3F2.class)) {
            return equal(TypeUtil.cast(obj, Vector3F2.class), this);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringJoiner builder = new StringJoiner();
        builder.appendFormat("[X={0:F4};", new Object[]{TypeUtil.formatFloat(this.x)});
        builder.appendFormat(" Y={0:F4};", new Object[]{TypeUtil.formatFloat(this.y)});
        builder.appendFormat(" Z={0:F4}]", new Object[]{TypeUtil.formatFloat(this.z)});
        return builder.toString();
    }

    /**
     * Copies the three components into an existing vector. copy, clone and Clone each build a new
     * vector through this.
     */
    public void copyTo(Vector3F2 dstObj) {
        dstObj.x = (float) this.x;
        dstObj.y = (float) this.y;
        dstObj.z = (float) this.z;
    }

    public Vector3F2 copy() {
        Vector3F2 v = new Vector3F2();
        copyTo(v);
        return v;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
