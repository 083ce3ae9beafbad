/*
 * Base for records that carry one transform matrix. Neither constructor here sets the matrix, so
 * getXform returns null until setXform runs, and setXform keeps the caller's matrix reference
 * rather than a copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

/**
 * Provides the layout for an emf record type that uses transform.
 */
public abstract class EmfTransformRecordType extends EmfRecord {
    private Matrix transform;

    protected EmfTransformRecordType(EmfRecord record) {
        super(record);
    }

    protected EmfTransformRecordType(int recordType) {
        super(recordType);
    }

    public Matrix getXform() {
        return this.transform;
    }

    public void setXform(Matrix value) {
        this.transform = value;
    }
}
