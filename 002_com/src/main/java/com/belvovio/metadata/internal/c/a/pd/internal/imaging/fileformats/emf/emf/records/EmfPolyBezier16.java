/*
 * Holds the same Rectangle and Point array as EmfPolyBezier, under the type code 0x55. The stored
 * Points are the same class whatever the record type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfPolyBezier16 extends EmfDrawingRecordType {
    private Rectangle bounds = new Rectangle();
    private Point[] aPoints;

    public EmfPolyBezier16(EmfRecord baseRecord) {
        super(baseRecord);
    }

    /**
     * Passes 0x55 to the parent. Apart from this code, the class matches EmfPolyBezier field for
     * field.
     */
    public EmfPolyBezier16() {
        super(0x55);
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
     * Stores the array by reference; later edits by the caller show through getAPoints.
     */
    public final void setAPoints(Point[] value) {
        this.aPoints = value;
    }
}
