/*
 * Holds two RangeKey references, the second of which may be null, and provides copying and value
 * equality for them. copy, clone and Clone all go through copyTo, which assigns the two references
 * to a fresh instance. A copy therefore shares the same RangeKey objects as its source. equals
 * compares both fields with ObjectUtil.equal.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.core.api.shared.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.ChartRendererBase;

/**
 * Pair of keys; the second one may be null.
 */
public class RangePair extends ChartRendererBase {
    public final com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey getFirst() {
        return first;
    }

    private com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey first;

    public final com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey getSecond() {
        return second;
    }

    private com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey second;

    /**
     * Leaves both first and second null.
     */
    public RangePair() {
    }

    public RangePair(com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey key) {
        first = key;
        second = null;
    }

    public RangePair(com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey first, com.belvovio.metadata.internal.core.api.shared.internal.model.RangeKey second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Overwrites both fields of target, including setting its second to null when this one's is
     * null. target must not be null, or the first assignment throws.
     */
    public void copyTo(RangePair target) {
        target.first = first;
        target.second = second;
    }

    public RangePair copy() {
        RangePair copy = new RangePair();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean sameValues(RangePair other) {
        return ObjectUtil.equal(other.first, first) && ObjectUtil.equal(other.second, second);
    }

    /**
     * Checks run in order. A null argument returns false, the same reference returns true, any
     * non-RangePair returns false, and anything else is compared field by field.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        return !(obj instanceof RangePair) ? false : sameValues((RangePair) obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
