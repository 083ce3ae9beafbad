/*
 * Abstract base for state records that forwards either a parent record or an integer type code to
 * EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public abstract class EmfStateRecordType extends EmfRecord {
    protected EmfStateRecordType(EmfRecord parent) {
        super(parent);
    }

    protected EmfStateRecordType(int type) {
        super(type);
    }
}
