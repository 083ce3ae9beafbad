/*
 * State record holding a window origin as a Point that is created once with the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfSetWindowOrgEx extends EmfStateRecordType {
    private Point origin = new Point();

    public EmfSetWindowOrgEx(EmfRecord parent) {
        super(parent);
    }

    public EmfSetWindowOrgEx() {
        // Standalone form: passes type code 10 to the superclass.
        super(10);
    }

    public Point getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point value) {
        // Writes into the existing origin instead of storing value, so the field's instance never
        // changes.
        value.CloneTo(this.origin);
    }
}
