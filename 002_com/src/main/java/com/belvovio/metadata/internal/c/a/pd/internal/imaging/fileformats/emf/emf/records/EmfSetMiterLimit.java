/*
 * State record holding an integer miter limit, stored as given without any range check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetMiterLimit extends EmfStateRecordType {
    private int miterLimit;

    public EmfSetMiterLimit(EmfRecord parent) {
        super(parent);
    }

    public EmfSetMiterLimit() {
        // Standalone form: passes type code 58 to the superclass instead of a parent record.
        super(58);
    }

    public int getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(int value) {
        this.miterLimit = value;
    }
}
