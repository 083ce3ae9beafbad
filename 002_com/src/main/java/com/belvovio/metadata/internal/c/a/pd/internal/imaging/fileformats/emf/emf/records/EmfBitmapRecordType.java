/*
 * Abstract base for bitmap records; each constructor passes an existing EmfRecord or a numeric
 * record type to EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public abstract class EmfBitmapRecordType extends EmfRecord {
    protected EmfBitmapRecordType(EmfRecord record) {
        super(record);
    }

    protected EmfBitmapRecordType(int type) {
        super(type);
    }
}
