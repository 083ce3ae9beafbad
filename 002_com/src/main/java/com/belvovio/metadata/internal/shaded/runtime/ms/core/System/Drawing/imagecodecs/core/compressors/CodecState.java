/*
 * Holds four small codec state values and gives them value semantics. copy, clone and Clone each
 * build a new instance that copyTo fills, and CloneTo copies into an existing one. equals and
 * hashCode both use exactly the four fields, so equal states hash alike.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.common.runtime.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.common.runtime.ms.lang.MemberwiseCloneBase;

public class CodecState
        extends MemberwiseCloneBase {
    // Kind of state
    public byte kind;

    // State flags
    public byte flags;

    //	Horizontal offset
    public int offsetX;

    //	Vertical offset
    public int offsetY;

    public void copyTo(CodecState target) {
        target.kind = this.kind;
        target.flags = this.flags;
        target.offsetX = this.offsetX;
        target.offsetY = this.offsetY;
    }

    public CodecState copy() {
        CodecState state = new CodecState();

        copyTo(state);

        return state;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean valuesEqual(CodecState another) {
        return (another.kind == this.kind)
                && (another.flags == this.flags)
                && (another.offsetX == this.offsetX)
                && (another.offsetY == this.offsetY);
    }

    @Override
    public boolean equals(Object value) {
        assert value != null;

        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }

        if (!(value instanceof CodecState)) {
            return false;
        }

        return valuesEqual((CodecState) value);
    }

    @Override
    public int hashCode() {
        // Byte fields are widened with their sign before mixing. For kind 1, flags 2, offsetX 3
        // and offsetY 4 the result is ((1*31+2)*31+3)*31+4 = 31810.
        int result = this.kind;
        result = result * 31 + this.flags;
        result = result * 31 + this.offsetX;
        result = result * 31 + this.offsetY;

        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a CodecState; otherwise the target's four
        // fields are overwritten in place.
        this.copyTo((CodecState) target);
    }
}
