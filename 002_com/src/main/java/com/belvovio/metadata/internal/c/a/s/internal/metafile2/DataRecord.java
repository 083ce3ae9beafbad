/*
 * Stores a data-block record's object index and its payload bytes beside what DataBlockRecord
 * holds, and gives the record value equality over the base fields, the index and the byte
 * contents, with a matching hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.internal.arrays.ArrayHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public class DataRecord extends DataBlockRecord {
    private long objectIndex;
    private byte[] data;

    public DataRecord(EmfRecord header) {
        super(header);
    }

    /**
     * Gets the object index
     */
    public final long getObjectIndex() {
        return this.objectIndex;
    }

    /**
     * Sets the object index
     */
    public final void setObjectIndex(long value) {
        this.objectIndex = value;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this record's equality
     * and hash.
     */
    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     * The byte arrays are compared through ArrayHelper.equalByteArrays, not by reference.
     */
    protected final boolean isEqualTo(DataRecord other) {
        return super.equalsDataBlockRecord(other)
                && this.objectIndex == other.objectIndex
                && ArrayHelper.equalByteArrays(this.data, other.data);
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

        return this.isEqualTo((DataRecord) obj);
    }

    @Override
    public int hashCode() {
        // A null payload contributes 0, and the long index is cut to its low 32 bits before it is
        // mixed in.
        return ((super.hashCode() * 397) ^ (int) this.objectIndex) * 397
                ^ (this.data != null ? SystemArray.systemArrayWrap(this.data).hashCode() : 0);
    }
}
