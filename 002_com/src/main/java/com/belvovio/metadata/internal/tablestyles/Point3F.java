/*
 * Holds a mutable 3D point of three float components, with value-based equality and copying. ZERO
 * is a shared instance whose public fields are as writable as any other point's.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class Point3F extends ChartRendererBase {
    public static final Point3F ZERO = new Point3F();

    static {
        ZERO.x = 0.0F;
        ZERO.y = 0.0F;
        ZERO.z = 0.0F;
    }

    public float x;
    public float y;
    public float z;

    public Point3F() {
    }

    public void copyTo(Point3F another) {
        another.x = x;
        another.y = y;
        another.z = z;
    }

    public Point3F copy() {
        Point3F another = new Point3F();
        copyTo(another);
        return another;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Components are compared with ==, so 0.0 and -0.0 match, and a NaN component never matches,
     * not even against an otherwise identical copy.
     */
    private boolean isEqualTo(Point3F value) {
        return value.x == x &&
                value.y == y &&
                value.z == z;
    }

    @Override
    public int hashCode() {
        return HashHelper.combine(x, y, z);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Point3F)) {
            return false;
        }
        return isEqualTo((Point3F) obj);
    }

    /**
     * Clone and clone both return a separate point filled by copyTo, so changing the result never
     * changes this point.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
