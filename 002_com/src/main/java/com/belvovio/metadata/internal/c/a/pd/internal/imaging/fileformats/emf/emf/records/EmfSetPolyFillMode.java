/*
 * State record holding one integer polygon fill mode, which is passed through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetPolyFillMode extends EmfStateRecordType {
    private int polygonFillMode;

    public EmfSetPolyFillMode(EmfRecord parent) {
        super(parent);
    }

    public EmfSetPolyFillMode() {
        // Standalone form: passes type code 19 to the superclass instead of a parent record.
        super(19);
    }

    public int getPolygonFillMode() {
        return this.polygonFillMode;
    }

    public void setPolygonFillMode(int value) {
        this.polygonFillMode = value;
    }
}
