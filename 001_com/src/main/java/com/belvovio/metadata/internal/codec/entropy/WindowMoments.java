/*
 * Running sums for a similarity score between two sample sets A and B: sample count, the two sums,
 * their squares and their cross product. QuantizerTuner adds into one instance across many
 * windows. copyTo, copy and both clone forms duplicate all six fields, and equals compares them
 * exactly.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.conversion2.CloneableValue;

class WindowMoments extends CloneableValue implements Cloneable {
    public double count;

    public double sumA;

    public double sumB;

    public double sumAA;

    public double sumAB;

    public double sumBB;

    public WindowMoments() {
    }

    /**
     * Overwrites all six fields of target, which must be non-null.
     */
    public void copyTo(WindowMoments target) {
        target.count = this.count;
        target.sumA = this.sumA;
        target.sumB = this.sumB;
        target.sumAA = this.sumAA;
        target.sumAB = this.sumAB;
        target.sumBB = this.sumBB;
    }

    public WindowMoments copy() {
        WindowMoments temp = new WindowMoments();
        copyTo(temp);
        return temp;
    }

    @java.lang.Override
    public java.lang.Object clone() {
        return copy();
    }

    private boolean fieldsEqual(WindowMoments other) {
        return (other.count == count)
                && (other.sumA == sumA)
                && (other.sumB == sumB)
                && (other.sumAA == sumAA)
                && (other.sumAB == sumAB)
                && (other.sumBB == sumBB);
    }

    @java.lang.Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowMoments)) {
            return false;
        }
        return fieldsEqual((WindowMoments) obj);
    }

    @java.lang.Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * lhs must be non-null; each field is compared as an exact double.
     */
    public static boolean areEqual(WindowMoments lhs, WindowMoments rhs) {
        return lhs.equals(rhs);
    }

    @java.lang.Override
    public java.lang.Object Clone() {
        return copy();
    }

    /**
     * target is cast, so an object of any other type throws ClassCastException.
     */
    @java.lang.Override
    public void CloneTo(Object target) {
        copyTo((WindowMoments) target);
    }
}
