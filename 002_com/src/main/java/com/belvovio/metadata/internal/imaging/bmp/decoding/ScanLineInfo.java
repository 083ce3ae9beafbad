/*
 * Records one scan line's start and end offsets, count, length, flipped flag and index, with
 * copying and value equality over all six fields. hashCode mixes only startOffset, endOffset and
 * flipped, which stays consistent with equals because equal objects agree on those. Clone and
 * CloneTo go through duplicate and copyTo.
 */
package com.belvovio.metadata.internal.imaging.bmp.decoding;

import com.belvovio.metadata.internal.lookup.BaseObject;

public class ScanLineInfo extends BaseObject {
    long startOffset;
    long endOffset;
    int count;
    int length;
    boolean flipped;
    int index;

    public ScanLineInfo() {

    }

    public ScanLineInfo(ScanLineInfo rhs) {
        this.startOffset = rhs.startOffset;
        this.endOffset = rhs.endOffset;
        this.count = rhs.count;
        this.length = rhs.length;
        this.flipped = rhs.flipped;
        this.index = rhs.index;

    }

    public int getCount() {
        return this.count;
    }

    public int getLength() {
        return this.length;
    }

    public void copyTo(ScanLineInfo other) {
        other.startOffset = this.startOffset;
        other.endOffset = this.endOffset;
        other.count = this.count;
        other.length = this.length;
        other.flipped = this.flipped;
        other.index = this.index;
    }

    public ScanLineInfo duplicate() {
        return new ScanLineInfo(this);
    }

    private boolean equalsFields(ScanLineInfo other) {
        return other.startOffset == this.startOffset && other.endOffset == this.endOffset && other.count == this.count && other.length == this.length && other.flipped == this.flipped && other.index == this.index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ScanLineInfo)) {
            return false;
        } else {
            return this.equalsFields((ScanLineInfo)obj);
        }
    }

    @Override
    public int hashCode() {

        // XORs start offset, end offset and the flag bit, then keeps the low 32 bits. For example,
        // start 100, end 200, not flipped gives 100 ^ 200 = 172.
        long result = this.startOffset;

        result ^= this.flipped ? 1L : 0L;

        result ^= this.endOffset;

        return (int)result;
    }

    @Override
    public Object Clone()
    {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object other)
    {
        // The cast throws ClassCastException when other is not a ScanLineInfo.
        this.copyTo(((ScanLineInfo)other));
    }
}
