/*
 * Stores the ICM mode value for an EMF state record and exposes it through a plain getter and
 * setter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetIcmMode extends EmfStateRecordType {
    /**
     * Stays zero until setIcmMode is called, and any int is accepted without range checks.
     */
    private int icmMode;

    public EmfSetIcmMode(EmfRecord parent) {
        super(parent);
    }

    public int getIcmMode() {
        return this.icmMode;
    }

    public void setIcmMode(int value) {
        this.icmMode = value;
    }
}
