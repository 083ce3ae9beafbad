/*
 * Holds an integer x, y pair with value equality. equals, valueEquals and the static equal and
 * notEqual all compare both coordinates, and hashCode combines them. copy, copyTo, Clone and
 * CloneTo transfer the two fields. The static block registers a factory with ObjectConverter, when
 * the class is initialized, that builds instances through the no-arg constructor.
 */
package com.belvovio.metadata.internal.vp8;

import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ActivatorFactory;
import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.BaseObject;
import com.belvovio.metadata.internal.imaging.core.engine.internal.objects.ObjectConverter;

public class MotionVector extends BaseObject
{
    static {
        ObjectConverter.registerActivator(MotionVector.class, new ActivatorFactory() {
            public MotionVector create() {
                return new MotionVector();
            }

            @Override
            public Object createInstance() {
                return create();
            }
        });
    }

    public MotionVector()
    {
    }

    public MotionVector(int x, int y) {
        this();
        this.x = x;
        this.y = y;
    }

    public static MotionVector create()
    {
        MotionVector vector = new MotionVector();
        vector.x = 0;
        vector.y = 0;
        return vector;
    }

    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so a null argument returns false and never reaches
        // valueEquals.
        if (!(obj instanceof MotionVector))
        {
            return false;
        }
        return valueEquals((MotionVector)obj);
    }

    @Override
    public int hashCode()
    {
        // Multiplication binds tighter than XOR, so (1, 2) gives 397 ^ 2 = 399, and (0, 0) gives
        // 0.
        return x * 397 ^ y;
    }

    public boolean valueEquals(MotionVector other)
    {
        // other must be non-null. Unlike equals, this method has no type or null check.
        return x == other.x && y == other.y;
    }

    public static boolean equal(MotionVector left, MotionVector right)
    {
        // Calls equals on left, so a null left throws NullPointerException, while a null right
        // just compares unequal.
        return left.equals(right);
    }

    public static boolean notEqual(MotionVector left, MotionVector right)
    {
        return !left.equals(right);
    }

    public void copyTo(MotionVector target)
    {
        target.x = x;
        target.y = y;
    }

    public MotionVector copy()
    {
        MotionVector vector = new MotionVector();
        copyTo(vector);
        return vector;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object obj)
    {
        // Throws ClassCastException when obj is not a MotionVector.
        copyTo((MotionVector)obj);
    }

    int x;

    int y;
}
