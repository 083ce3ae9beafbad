/*
 * Holds a Bezier-to drawing record with a bounding Rectangle and an array of Points, built from an
 * existing EmfRecord or from the type code 0x05. It keeps no current position; that belongs to
 * whatever code replays the records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfPolyBezierTo extends EmfDrawingRecordType {
    private Rectangle bounds = new Rectangle();
    private Point[] aPoints;

    public EmfPolyBezierTo(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfPolyBezierTo() {
        // Passes 0x05 as the record type. The bounds then read as a fresh Rectangle, and aPoints
        // stays null.
        super(0x05);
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
     * Stores the caller's array directly; a null or empty array is accepted without checks.
     */
    public final void setAPoints(Point[] value) {
        this.aPoints = value;
    }
}
