/*
 * Holds two byte values and two int values that can be copied into another instance, duplicated,
 * compared field by field and hashed, so instances can serve as value keys.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.types.CloneableValue;

public class ColorKey extends CloneableValue {

    protected byte flagA;
    protected byte flagB;
    protected int index;
    protected int depth;

    public void copyTo(ColorKey other) {
        other.flagA = flagA;
        other.flagB = flagB;
        other.index = index;
        other.depth = depth;
    }

    public ColorKey copy() {
        ColorKey copy = new ColorKey();
        copyTo(copy);

        return copy;
    }

    private boolean sameValues(ColorKey other) {
        return (other.flagA == flagA) &&
               (other.flagB == flagB) &&
               (other.index == index) &&
               (other.depth == depth);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof ColorKey) {
           // Any ColorKey, subclasses included, is equal when all four fields match; other types,
           // null among them, are unequal.
           return sameValues((ColorKey)obj);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Java binds ^ tighter than |, so this is (depth ^ flagA) | (index ^ flagB), with the
        // bytes sign-extended first.
        return
            depth ^ flagA |
            index ^ flagB;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
