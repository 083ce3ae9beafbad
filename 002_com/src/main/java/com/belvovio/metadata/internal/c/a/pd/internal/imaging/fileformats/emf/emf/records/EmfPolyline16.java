package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf Polyline16 record type class.
 */
public final class EmfPolyline16 extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
    /**
     * Stored by reference and null until set.
     */
    private Point[] points;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyline16(EmfRecord previousRecord) {
        // Only the base type and size are copied from the given record.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolyline16 record type
     */
    public EmfPolyline16() {
        super(87); // EMR_POLYLINE16
    }

    /**
     * Gets EmfPolyline16 bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyline16 bounds
     * 
     * @param value Rectangle to set as EmfPolyline16 bounds
     */
    public void setBounds(Rectangle value) {
        // Copies the values into the owned rectangle; a null value throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyline16 points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolyline16 points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        // Keeps the caller's array without copying it.
        this.points = value;
    }
}
