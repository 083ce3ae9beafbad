/*
 * Holds three mutable short components and provides copy, equality and hashing for them. Copying
 * and cloning go through copy and copyTo, and equality compares all three components.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

class ShortVector3 extends CloneableBase {
    short x;
    short y;
    short z;

    public ShortVector3() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    public ShortVector3(short x, short y, short z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ShortVector3(int x, int y, int z) {
        // Each int is truncated to 16 bits. For example, 70000 becomes 4464.
        this((short)x, (short)y, (short)z);
    }

    public static ShortVector3 fromArray(short[] array, int startIndex) {
        // startIndex counts vectors, not array elements, so index 2 reads elements 6, 7 and 8.
        return new ShortVector3(array[startIndex * 3], array[startIndex * 3 + 1], array[startIndex * 3 + 2]);
    }

    public void copyTo(ShortVector3 target) {
        target.x = this.x;
        target.y = this.y;
        target.z = this.z;
    }

    public ShortVector3 copy() {
        return new ShortVector3(this.x, this.y, this.z);
    }

    private boolean matches(ShortVector3 other) {
        return other.x == this.x && other.y == this.y && other.z == this.z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            return !(obj instanceof ShortVector3) ? false : this.matches((ShortVector3)obj);
        }
    }

    @Override
    public int hashCode() {
        // x and y are ORed together before the shift, so vectors that differ only by swapping x
        // and y hash alike.
        return (this.y | this.x) << 16 | this.z;
    }

    public static boolean areEqual(ShortVector3 a, ShortVector3 b) {
        // a must not be null. A null b gives false through the instanceof check.
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a ShortVector3, otherwise the cast throws ClassCastException.
        this.copyTo((ShortVector3)target);
    }
}
