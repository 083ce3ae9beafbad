/*
 * Holds a small value record for decoding: top, dataOffset, width, height, a depth, and an offset
 * kept to 32 unsigned bits. copyTo, copy and Clone build independent copies field by field. equals
 * and hashCode read the same six fields, so a copy always compares equal to its source and hashes
 * the same.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.CloneableValue;

public class DecodeState extends CloneableValue {

    /**
     * Package code can write this field directly and skip the 32-bit mask that setOffset applies;
     * getOffset masks again on read.
     */
    long offset;

    int top;

    private int depth;

    long dataOffset;

    int height;


    int width;

    public long getOffset() {
        return (long) (this.offset & 0xffffffffL);
    }

    public void setOffset(long offset) {
        this.offset = (long) (offset & 0xffffffffL);
    }


    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }


    /**
     * Overwrites all six fields of other, which must not be null; copy relies on this to fill a
     * fresh instance.
     */
    public void copyTo(DecodeState other) {
        other.top = this.top;
        other.dataOffset = this.dataOffset;
        other.width = this.width;
        other.height = this.height;
        other.offset = this.offset;
        other.depth = this.depth;
    }

    /**
     * 公开复制方法
     */
    public DecodeState copy() {
        DecodeState clone = new DecodeState();
        this.copyTo(clone);
        return clone;
    }


    private boolean isSameState(DecodeState other) {
        return other.top == this.top
                && other.dataOffset == this.dataOffset
                && other.width == this.width
                && other.height == this.height
                && other.offset == this.offset
                && other.depth == this.depth;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DecodeState))
            return false;
        return isSameState((DecodeState) o);
    }

    @Override
    public int hashCode()
    {
        return (int)(this.offset ^ this.top ^ this.dataOffset | this.width | this.height  & this.offset ^ this.depth);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
