/*
 * Holds a mutable key of two bytes and two ints, compared by value and copied field by field
 * through the CloneableValue overrides. If a key sits in a hash-based collection, changing its
 * fields afterwards breaks lookups for it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.cloning.CloneableValue;

/**
 * Represents cache items.
 */
public class RleCacheKey extends CloneableValue {

    /**
     * The first byte.
     */
    public byte byteFirst;

    /**
     * The second byte.
     */
    public byte byteSecond;

    /**
     * The first int32.
     */
    public int intFirst;

    /**
     * The second int32.
     */
    public int intSecond;

    /**
     * Copies contents of this instance to target instance.
     *
     * @param target The target instance.
     */
    public void copyTo(RleCacheKey target) {
        target.byteFirst = byteFirst;
        target.byteSecond = byteSecond;
        target.intFirst = intFirst;
        target.intSecond = intSecond;
    }

    /**
     * Clones this instance.
     *
     * @return The instance clone.
     */
    public RleCacheKey copy() {
        // Since every field is primitive, the clone shares no state with this instance.
        RleCacheKey clone = new RleCacheKey();
        copyTo(clone);
        return clone;
    }

    private boolean matches(RleCacheKey rleCacheItem) {
        return rleCacheItem.byteFirst == byteFirst && rleCacheItem.byteSecond == byteSecond &&
                rleCacheItem.intFirst == intFirst && rleCacheItem.intSecond == intSecond;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument fails here; without them the next check returns
        // false.
        assert obj != null;
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }

        // The instanceof test also accepts subclasses, because the class is not final.
        if (!(obj instanceof RleCacheKey)) {
            return false;
        }

        return matches((RleCacheKey) obj);
    }

    @Override
    public int hashCode() {
        // The ^ operator binds tighter than |, and bytes are sign-extended. For example, byteFirst
        // 1 and intSecond 2 with the other fields zero give (2^1)|(0^0) = 3.
        return intSecond ^ byteFirst | intFirst ^ byteSecond;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target of any other type throws ClassCastException here.
        copyTo((RleCacheKey) target);
    }
}
