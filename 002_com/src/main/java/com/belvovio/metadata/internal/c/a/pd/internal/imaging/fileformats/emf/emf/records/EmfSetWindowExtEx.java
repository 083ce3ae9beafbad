/*
 * State record holding a window extent as a Size that is created once with the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;

public final class EmfSetWindowExtEx extends EmfStateRecordType {
    private Size extent = new Size();

    public EmfSetWindowExtEx(EmfRecord parent) {
        super(parent);
    }

    public EmfSetWindowExtEx() {
        // Standalone form: passes type code 9 to the superclass.
        super(9);
    }

    public Size getExtent() {
        return this.extent;
    }

    public void setExtent(Size value) {
        // Writes into the existing extent instead of storing value. A null value throws
        // NullPointerException.
        value.CloneTo(this.extent);
    }
}
