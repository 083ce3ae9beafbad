/*
 * Object manipulation record holding one integer, ihCS, which is set and read unchanged. Only the
 * parent constructor exists.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetColorSpace extends EmfObjectManipulationRecordType {
    private int ihCS;

    public EmfSetColorSpace(EmfRecord parent) {
        super(parent);
    }

    public int getIhCS() {
        return this.ihCS;
    }

    public void setIhCS(int value) {
        this.ihCS = value;
    }
}
