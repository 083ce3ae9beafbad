/*
 * State record storing one integer flags value, built only from a parent record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetMapperFlags extends EmfStateRecordType {
    private int flags;

    public EmfSetMapperFlags(EmfRecord parent) {
        super(parent);
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }
}
