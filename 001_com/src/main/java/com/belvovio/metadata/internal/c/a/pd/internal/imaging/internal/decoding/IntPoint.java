/*
 * A mutable pair of int coordinates with value equality, copying and clone support. A static block
 * registers a factory with ValueConverter for the class, so that registration runs when IntPoint
 * is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class IntPoint extends CloneableBase {
    int x;
    int y;

    static {
        ValueConverter.cacheConstructor(IntPoint.class, new Factory() {
            public IntPoint createPoint() {
                return new IntPoint();
            }

            @Override
            public Object create() {
                return createPoint();
            }
        });
    }

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this();
        this.x = x;
        this.y = y;
    }

    public static IntPoint zero() {
        IntPoint temp_point = new IntPoint();

        temp_point.x = 0;
        temp_point.y = 0;

        return temp_point;
    }

    void reset() {
        this.x = 0;
        this.y = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IntPoint)) {
            return false;
        }

        return equalsPoint((IntPoint) obj);
    }


    @Override
    public int hashCode() {
        // x is multiplied by 397 so that swapped coordinates differ: (1, 2) hashes to 397 ^ 2 =
        // 399, while (2, 1) hashes to 794 ^ 1 = 795.
        return (this.x * 397) ^ this.y;
    }


    public boolean equalsPoint(IntPoint value) {
        // A null value throws NullPointerException here, unlike equals, which returns false for
        // null.
        return (this.x == value.x) && (this.y == value.y);
    }

    public static boolean isEqual(IntPoint first, IntPoint second) {
        // isEqual, notEqual and isEqualValue all call equals on first, so a null first argument
        // throws NullPointerException.
        return first.equals(second);
    }

    public static boolean notEqual(IntPoint first, IntPoint second) {
        return !first.equals(second);
    }

    public void copyTo(IntPoint value) {
        value.x = this.x;
        value.y = this.y;
    }

    public IntPoint copy() {
        IntPoint temp = new IntPoint();
        this.copyTo(temp);
        return temp;
    }

    public static boolean isEqualValue(IntPoint first, IntPoint second) {
        return first.equals(second);
    }


    @Override
    public Object Clone() {
        return copy();
    }


    @Override
    public void CloneTo(Object memberClone) {
        // The argument must be an IntPoint or the cast throws ClassCastException; its x and y are
        // overwritten.
        copyTo((IntPoint) memberClone);
    }
}
