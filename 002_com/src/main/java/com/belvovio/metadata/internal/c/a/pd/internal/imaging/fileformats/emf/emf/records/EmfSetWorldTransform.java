/*
 * Transform record with no fields of its own; the no-argument form passes type code 35 to the
 * superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetWorldTransform extends EmfTransformRecordType {
    public EmfSetWorldTransform(EmfRecord parent) {
        super(parent);
    }

    public EmfSetWorldTransform() {
        super(35);
    }
}
