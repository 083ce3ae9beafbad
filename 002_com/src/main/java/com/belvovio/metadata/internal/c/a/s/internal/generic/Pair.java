package com.belvovio.metadata.internal.c.a.s.internal.generic;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

/**
 * Represents a pair of two objects of the same type.
 *
 * @param <T> The type of both objects.
 */
public class Pair<T> extends ChartRendererBase {
    /**
     * Value of the first object in the pair.
     */
    public T first;

    /**
     * Value of the second object in the pair.
     */
    public T second;

    /**
     * Creates an instance of the pair.
     */
    public Pair() {
    }

    /**
     * Creates an instance of the pair with specified values.
     *
     * @param first  The first object.
     * @param second The second object.
     */
    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns a string representation of the pair.
     *
     * @return A string representation of the pair.
     */
    @Override
    @SuppressWarnings("unchecked")
    public String toString() {

        return StringHelper.format("{0} ; {1}", this.first, this.second);
    }

    /**
     * Copies field references only, so the target shares the same first and second objects as this
     * pair.
     */
    public void copyTo(Pair target) {
        target.first = first;
        target.second = second;
    }

    /**
     * Makes a copy of the instance.
     *
     * @return Copy of the instance.
     */
    public Pair copy() {
        // The copy is a raw Pair whose fields refer to the same objects as this one; nothing is
        // cloned deeply.
        Pair copy = new Pair();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        //noinspection CloneDoesntCallSuperClone
        return this.copy();
    }

    /**
     * Each side is compared with ObjectUtil.areEqual, so two pairs with null in the same slot
     * compare as equal.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    private boolean equalsFields(Pair other) {

        return ObjectUtil.areEqual(other.first, this.first)
                && ObjectUtil.areEqual(other.second, this.second);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtil.referenceEquals(this, obj))
            return true;

        // Any Pair matches regardless of its type argument, so pairs of different element types
        // can be equal when their values are.
        if (!(obj instanceof Pair))
            return false;

        return equalsFields((Pair) obj);
    }

    /**
     * Kept alongside clone(); both return the same shallow copy.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
