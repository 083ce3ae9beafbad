/*
 * Holds one XYZ triple as a copyable value. The static Equals and notEquals compare components
 * with float ==, and the instance equals delegates to Equals after a type check. copy, clone and
 * Clone return new instances through copyTo.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CharBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.CloneableValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

class XyzNumber extends CloneableValue
{
    public float xComponent;
    public float yComponent;
    public float zComponent;

    public static boolean Equals(XyzNumber x, XyzNumber y)
    {
        // Float == means NaN components never compare equal and 0.0 equals -0.0; a null argument
        // throws NullPointerException on the field access.
        return x.xComponent == y.xComponent && x.yComponent == y.yComponent && x.zComponent == y.zComponent;
    }

    public static boolean notEquals(XyzNumber x, XyzNumber y)
    {
        return !Equals(x, y);
    }

    @Override
    public boolean equals(Object obj)
    {
        // The type check runs first, so an object of another type returns false without reaching
        // Equals.
        return TypeUtils.isInstance(obj, XyzNumber.class) &&
            Equals(TypeUtils.unbox(obj, XyzNumber.class), this);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    public String toString()
    {
        CharBuffer2 cb = new CharBuffer2();
        // Each component is printed in a four-decimal format.
        cb.appendFormat("[X={0:F4};", xComponent);
        cb.appendFormat(" Y={0:F4};", yComponent);
        cb.appendFormat(" Z={0:F4}]", zComponent);
        return cb.toString();
    }

    public void copyTo(XyzNumber dst)
    {
        dst.xComponent = xComponent;
        dst.yComponent = yComponent;
        dst.zComponent = zComponent;
    }

    public XyzNumber copy()
    {
        XyzNumber result = new XyzNumber();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
