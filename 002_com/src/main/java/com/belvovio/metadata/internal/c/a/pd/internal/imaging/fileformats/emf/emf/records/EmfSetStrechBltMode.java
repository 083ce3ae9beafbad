/*
 * State record holding one integer stretch mode. Only a parent constructor exists, so this class
 * never sets a standalone type code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetStrechBltMode extends EmfStateRecordType {
    private int stretchMode;

    public EmfSetStrechBltMode(EmfRecord parent) {
        super(parent);
    }

    public int getStretchMode() {
        return this.stretchMode;
    }

    public void setStretchMode(int value) {
        this.stretchMode = value;
    }
}
