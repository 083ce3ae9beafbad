/*
 * State record holding one integer text alignment mode, stored without validation.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetTextAlign extends EmfStateRecordType {
    private int textAlignmentMode;

    public EmfSetTextAlign(EmfRecord parent) {
        super(parent);
    }

    public EmfSetTextAlign() {
        // Standalone form: passes type code 22 to the superclass rather than a parent record.
        super(22);
    }

    public int getTextAlignmentMode() {
        return this.textAlignmentMode;
    }

    public void setTextAlignmentMode(int value) {
        this.textAlignmentMode = value;
    }
}
