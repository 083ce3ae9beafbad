/*
 * Record holding a single integer background mode, which is set and read without validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetBkMode extends EmfStateRecordType {
    private int backgroundMode;

    public EmfSetBkMode(EmfRecord parent) {
        super(parent);
    }

    public EmfSetBkMode() {
        // Standalone form: passes type code 18 to the superclass rather than a parent record.
        super(18);
    }

    public int getBackgroundMode() {
        return this.backgroundMode;
    }

    public void setBackgroundMode(int value) {
        this.backgroundMode = value;
    }
}
