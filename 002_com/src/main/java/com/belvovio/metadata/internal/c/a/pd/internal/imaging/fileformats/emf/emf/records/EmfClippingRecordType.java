/*
 * Abstract base for clipping records; each constructor passes an existing EmfRecord or a numeric
 * record type to EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public abstract class EmfClippingRecordType extends EmfRecord {
    protected EmfClippingRecordType(EmfRecord record) {
        super(record);
    }

    protected EmfClippingRecordType(int type) {
        super(type);
    }
}
