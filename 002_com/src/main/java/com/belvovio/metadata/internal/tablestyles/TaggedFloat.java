/*
 * A small mutable value holding a ChartSeriesInfo tag and a float weight. It supports copying,
 * equality by value over both fields, and a hash combining both fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

class TaggedFloat extends ChartRendererBase {
    public ChartSeriesInfo tag;
    public float weight;

    public TaggedFloat() {
    }

    public TaggedFloat(ChartSeriesInfo tag, float weight) {
        this.tag = tag;
        this.weight = weight;
    }

    /**
     * The tag reference is shared, not duplicated, so a copy and its source point to the same
     * ChartSeriesInfo.
     */
    public void copyTo(TaggedFloat target) {
        target.tag = this.tag;
        target.weight = this.weight;
    }

    public TaggedFloat copy() {
        TaggedFloat result = new TaggedFloat();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean valueEquals(TaggedFloat other) {
        // Weights are compared with ==, so a NaN weight is never equal to another instance's
        // weight. An instance is still equal to itself, because equals checks for the same
        // reference first.
        return ObjectUtil.areEqual(other.tag, this.tag) && other.weight == this.weight;
    }

    @Override
    public int hashCode() {
        return HashHelper.combine(this.tag, this.weight);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof TaggedFloat) ? false : this.valueEquals((TaggedFloat) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
