/*
 * Abstract base for records that carry a single int index after the common header; two records are
 * equal only when they share a runtime class, their header fields match and the index is the same.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;

public abstract class IndexedRecord extends EmfRecord {
    private int index;

    protected IndexedRecord(EmfRecord header) {
        super(header);
    }

    /**
     * Gets the index
     */
    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    protected final boolean isEqualTo(IndexedRecord other) {
        return super.equalsHeader(other)
                && this.index == other.index;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((IndexedRecord) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 16 bits of index enter the hash, so indexes 1 and 65537 hash alike while
        // equals still tells them apart.
        return (super.hashCode() * 397) ^ (this.index & 0xFFFF);
    }
}
