/*
 * Adds one long size to the DataRecord data, and compares and hashes it together with the base
 * fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.conversion.engine.render.ms.System.ObjectUtil;

public class SizeRecord extends DataRecord {
    private long size;

    public final long getSize() {
        return size;
    }

    public final void setSize(long value) {
        size = value;
    }

    public SizeRecord(EmfRecord record) {
        super(record);
    }

    protected final boolean isEqual(SizeRecord that) {
        return super.equalsCore(that) && size == that.size;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (ObjectUtil.getType(obj) !=
                ObjectUtil.getType(this)) return false;
        return this.isEqual((SizeRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // The cast drops the upper 32 bits of size, so sizes such as 1 and 0x100000001L share a
        // hash yet stay unequal under isEqual.
        hashCode = (hashCode * 397) ^ (int) size;
        return hashCode;
    }
}
