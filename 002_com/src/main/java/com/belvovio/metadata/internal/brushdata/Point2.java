/*
 * Holds an integer X/Y pair with value equality on both coordinates and a fixed encoded size of 8
 * bytes.
 */
package com.belvovio.metadata.internal.brushdata;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Size: 8 bytes.
 */
public final class Point2 extends Dimensions {
    private int x;
    private int y;

    public final int getY() {
        return this.y;
    }

    public final void setY(int value) {
        this.y = value;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }


    @Override
    public String toString() {
        return StringHelper.format("X: {0}, Y: {1}", new Object[]{this.x, this.y});
    }

    private boolean isEqualTo(Point2 obj) {
        return this.x == obj.x && this.y == obj.y;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }

        // The class is final, so the instance check accepts only Point2 objects themselves.
        return (TypeConverter.isInstanceOf(obj, Point2.class) && this.isEqualTo((Point2) obj));
    }

    @Override
    public int hashCode() {
        // Example: x = 3 and y = 5 give 3 * 397 = 1191, and 1191 ^ 5 = 1186; large coordinates
        // wrap on overflow.
        int hash = this.x * 397 ^ this.y;
        return hash;
    }

    @Override
    public int sizeInBytes() {
        return 8;
    }

    public Point2() {
    }
}
