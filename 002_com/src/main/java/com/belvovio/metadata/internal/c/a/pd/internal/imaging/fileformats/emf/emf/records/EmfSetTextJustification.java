/*
 * State record with two independent integers, nBreakExtra and nBreakCount, each set and read
 * unchanged. It can only be built from a parent record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetTextJustification extends EmfStateRecordType {
    private int nBreakExtra;
    private int nBreakCount;

    public EmfSetTextJustification(EmfRecord parent) {
        super(parent);
    }

    public int getNBreakExtra() {
        return this.nBreakExtra;
    }

    public void setNBreakExtra(int value) {
        this.nBreakExtra = value;
    }

    public int getNBreakCount() {
        return this.nBreakCount;
    }

    public void setNBreakCount(int value) {
        this.nBreakCount = value;
    }
}
