/*
 * Record that stores a single integer arc direction and returns it unchanged, with no check on the
 * value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetArcDirection extends EmfStateRecordType {
    private int arcDirection;

    public EmfSetArcDirection(EmfRecord parent) {
        super(parent);
    }

    public EmfSetArcDirection() {
        // Standalone form: passes the fixed type code 57 to the superclass instead of a parent
        // record.
        super(57);
    }

    public int getArcDirection() {
        return this.arcDirection;
    }

    public void setArcDirection(int value) {
        this.arcDirection = value;
    }
}
