/*
 * Holds a mutable pair of float coordinates with value equality, a hash built from their integer
 * parts, text formatting and copying through copyTo.
 */
package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.ObjectUtil;
import com.belvovio.metadata.internal.core.imaging.engine.internal.common.StringUtil;
import com.belvovio.metadata.internal.core.imaging.engine.internal.globalization.CultureHelper;
import com.belvovio.metadata.internal.core.imaging.engine.system.ValueType;

public class FloatPoint extends ValueType {

    public FloatPoint() {
    }

    private static final FloatPoint EMPTY = new FloatPoint();


    private float x;

    public float getX() {
        return x;
    }
    public void setX(float value) {
        x = value;
    }

    private float y;

    public float getY() {
        return y;
    }
    public void setY(float value) {
        y = value;
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FloatPoint) ) {
            return false;
        }
        FloatPoint point = ((FloatPoint) object).copy();
        // Equality needs both coordinates and the exact same runtime type, so a subclass instance
        // never equals a plain FloatPoint; float == makes a NaN coordinate unequal to itself and
        // treats 0.0 and -0.0 as equal.
        return point.getX() == getX() && point.getY() == getY()
                && ObjectUtil.getTypeOf(point).isSame(ObjectUtil.getTypeOf(this));
    }

    @Override
    public int hashCode() {
        // The casts truncate toward zero, so fractions drop out: (2.7, 3.9) gives (2 << 16) | 3 =
        // 131075, the same as (2.1, 3.2); y keeps only its low 16 bits.
        return ((int)x << 16) | ((int)y & 0xffff);
    }

    @Override
    public String toString() {
        return StringUtil.format(CultureHelper.getCulture(), "{{X={0}, Y={1}}}", Float.valueOf(x), Float.valueOf(y));
    }

    public void copyTo(FloatPoint value) {
        value.x = x;
        value.y = y;
    }

    public FloatPoint copy() {
        FloatPoint result = new FloatPoint();
        copyTo(result);
        return result;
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
