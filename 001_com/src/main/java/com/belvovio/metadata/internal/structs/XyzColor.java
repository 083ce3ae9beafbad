/*
 * Mutable holder for one XYZ colour with float fields x, y and z. Equality is an exact float
 * comparison on all three components through the static equal helper. Copying goes through copyTo,
 * which copy, clone and Clone share.
 */
package com.belvovio.metadata.internal.structs;

import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;
import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.imaging.raster.core.internal.runtime.Holder;

class XyzColor extends Holder {
    public XyzColor() {
    }

    public static boolean equal(XyzColor c1, XyzColor c2)
    {
        // Uses == on floats with no tolerance, so components that differ only by rounding count as
        // different, and a NaN component makes a colour unequal even to itself; both arguments
        // must be non-null.
        return c1.x == c2.x
                      && c1.y == c2.y
                      && c1.z == c2.z;
    }

    public static boolean notEqual(XyzColor c1, XyzColor c2)
    {
        return !(XyzColor.equal(c1, c2));
    }

    @Override
    public boolean equals(Object obj) {
        // Returns false for null or for an object that is not an XyzColor, then compares the
        // components exactly.
        return ColorMath.isInstance(obj, XyzColor.class) && XyzColor.equal(ColorMath.cast(obj, XyzColor.class), this);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString()
    {
        TextBuilder s = new TextBuilder();
        s.appendFormat("[X={0:F4};", new Object[]{Float.valueOf(x)});
        s.appendFormat(" Y={0:F4};", new Object[]{Float.valueOf(y)});
        s.appendFormat(" Z={0:F4}]", new Object[]{Float.valueOf(z)});

        return s.toString();
    }

    public void copyTo(XyzColor target)
    {
        target.x = x;
        target.y = y;
        target.z = z;
    }

    public XyzColor copy()
    {
        XyzColor target = new XyzColor();
        copyTo(target);

        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    public float x;
    public float y;
    public float z;

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be an XyzColor, otherwise the cast throws ClassCastException.
        copyTo((XyzColor)target);
    }
}
