/*
 * State record holding a viewport extent as a Size that is created once and never replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;

public final class EmfSetViewportExtEx extends EmfStateRecordType {
    private Size extent = new Size();

    public EmfSetViewportExtEx(EmfRecord parent) {
        super(parent);
    }

    public EmfSetViewportExtEx() {
        // Standalone form: passes type code 11 to the superclass.
        super(11);
    }

    public Size getExtent() {
        return this.extent;
    }

    public void setExtent(Size value) {
        // Writes into the existing extent through CloneTo. A null value throws
        // NullPointerException.
        value.CloneTo(this.extent);
    }
}
