/*
 * State record holding a viewport origin as a Point that is created once and never replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfSetViewportOrgEx extends EmfStateRecordType {
    private Point origin = new Point();

    public EmfSetViewportOrgEx(EmfRecord parent) {
        super(parent);
    }

    public EmfSetViewportOrgEx() {
        // Standalone form: passes type code 12 to the superclass.
        super(12);
    }

    public Point getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point value) {
        // Writes into the existing origin, so references returned earlier by getOrigin remain the
        // record's own point.
        value.CloneTo(this.origin);
    }
}
