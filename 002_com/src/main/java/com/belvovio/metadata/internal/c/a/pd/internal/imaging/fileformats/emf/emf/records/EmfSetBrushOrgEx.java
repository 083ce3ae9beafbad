/*
 * Record holding a brush origin point. The Point instance is created once with the record and is
 * never replaced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfSetBrushOrgEx extends EmfStateRecordType {
    private Point origin = new Point();

    public EmfSetBrushOrgEx(EmfRecord parent) {
        super(parent);
    }

    public EmfSetBrushOrgEx() {
        super(13);
    }

    public Point getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point value) {
        // Writes into the existing origin through CloneTo, so a reference returned earlier by
        // getOrigin is still the record's own point. A null value throws NullPointerException.
        value.CloneTo(this.origin);
    }
}
