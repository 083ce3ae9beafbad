/*
 * Record holding an integer map mode. Unlike its neighbors, it derives from EmfRecord directly
 * rather than from EmfStateRecordType.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetMapMode extends EmfRecord {
    private int mapMode;

    public EmfSetMapMode(EmfRecord parent) {
        super(parent);
    }

    public int getMapMode() {
        return this.mapMode;
    }

    public void setMapMode(int value) {
        this.mapMode = value;
    }
}
