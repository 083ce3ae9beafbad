/*
 * Holds a Bezier drawing record, a bounding Rectangle plus an array of Points. It is built from an
 * existing EmfRecord or from the type code 0x02.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfPolyBezier extends EmfDrawingRecordType {
    private Rectangle bounds = new Rectangle();
    private Point[] aPoints;

    public EmfPolyBezier(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfPolyBezier() {
        super(0x02);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
    }

    public final Point[] getAPoints() {
        return this.aPoints;
    }

    /**
     * Keeps the array reference as given, which may be null or of any length. No point count is
     * checked here.
     */
    public final void setAPoints(Point[] value) {
        this.aPoints = value;
    }
}
