/*
 * State record holding one text color packed into an int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetTextColor extends EmfStateRecordType {
    private int argb32Color;

    public EmfSetTextColor(EmfRecord parent) {
        super(parent);
    }

    public EmfSetTextColor() {
        // Standalone form: passes type code 24 to the superclass rather than a parent record.
        super(24);
    }

    public int getArgb32Color() {
        return this.argb32Color;
    }

    public void setArgb32Color(int value) {
        this.argb32Color = value;
    }
}
