/*
 * A mutable pair of bytes with value-style copying and equality. copy, clone and Clone all build a
 * new pair through copyTo, and CloneTo fills an existing pair.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.lossless;

import com.belvovio.metadata.internal.compat.System.CloneableValue;

class BytePair extends CloneableValue implements Cloneable {

    public byte first;
    public byte second;

    public BytePair() {
    }

    public BytePair(byte first, byte second) {
        this.first = first;
        this.second = second;
    }

    public void copyTo(BytePair target) {
        target.first = this.first;
        target.second = this.second;
    }

    public BytePair copy() {
        BytePair result = new BytePair();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Two pairs are equal exactly when both bytes match, so for example (1, 2) and (2, 1) differ.
     */
    private boolean isEqualTo(BytePair other) {
        return other.first == this.first && other.second == this.second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BytePair)) return false;
        return isEqualTo((BytePair) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public static boolean areEqual(BytePair x, BytePair y) {
        // Throws NullPointerException when x is null; a null y gives false.
        return x.equals(y);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when target is not a BytePair.
        copyTo((BytePair) target);
    }
}
