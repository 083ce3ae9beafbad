/*
 * Holds the single Point of a line-to record and derives from EmfRecord directly. It is built from
 * an existing EmfRecord or from the type code 0x36.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfLineTo extends EmfRecord {
    private Point point = new Point();

    public EmfLineTo(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfLineTo() {
        // Gives the parent only the type code 0x36. The point field then reads as a freshly
        // constructed Point.
        super(0x36);
    }

    public final Point getPoint() {
        return this.point;
    }

    /**
     * The point field is never replaced; CloneTo on the argument writes into it, and a null
     * argument throws NullPointerException.
     */
    public final void setPoint(Point value) {
        value.CloneTo(point);
    }
}
