/*
 * Holds a fill format and a line format with value semantics. Copies share the same two
 * references, and equality and hashing both use exactly these two fields.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.HashHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;

class TextStyleState extends ChartRendererBase {
    public BaseCanvas fillFormat;
    public Brush lineFormat;

    public TextStyleState() {

    }

    /**
     * Assigns references only, so the copy and the original point at the same format objects.
     */
    public void copyTo(TextStyleState state) {
        state.fillFormat = this.fillFormat;
        state.lineFormat = this.lineFormat;
    }

    public TextStyleState copy() {
        TextStyleState copy = new TextStyleState();
        this.copyTo(copy);
        return copy;
    }

    /**
     * clone and Clone both return a new TextStyleState built by copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(TextStyleState state) {
        return ObjectUtil.areEqual(state.fillFormat, this.fillFormat) && ObjectUtil.areEqual(state.lineFormat, this.lineFormat);
    }

    @Override
    public int hashCode() {
        return HashHelper.combine(this.fillFormat, this.lineFormat);
    }

    @Override
    public boolean equals(Object value) {
        // Null and other types compare unequal, and the same instance returns true without
        // comparing fields.
        if (ObjectUtil.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof TextStyleState)) {
            return false;
        }
        return this.isEqualTo((TextStyleState) value);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
