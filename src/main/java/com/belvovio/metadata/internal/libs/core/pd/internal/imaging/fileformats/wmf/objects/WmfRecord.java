package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * Represents base WMF record.
 */
public class WmfRecord extends MetaObject {
    /**
     * Stored as a long, so an unsigned 32-bit size keeps its value.
     */
    private long size;
    /**
     * Signed 16-bit, so type codes above 0x7FFF read back as negative.
     */
    private short recordType;

    /**
     * Gets the size of the record.
     */
    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    /**
     * Gets the record type.
     */
    public short getRecordType() {
        return this.recordType;
    }

    public void setRecordType(short value) {
        this.recordType = value;
    }
}
