package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolylineTo record type class.
 */
public final class EmfPolylineTo extends EmfDrawingRecordType {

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
    public EmfPolylineTo(EmfRecord previousRecord) {
        // Only the base type and size are copied from the given record.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolylineTo record type
     */
    public EmfPolylineTo() {
        super(6); // EMR_POLYLINETO
    }

    /**
     * Gets EmfPolylineTo bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolylineTo bounds
     * 
     * @param value Rectangle to set as EmfPolylineTo bounds
     */
    public void setBounds(Rectangle value) {
        // Copies the values into the owned rectangle; a null value throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolylineTo points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolylineTo points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        // Keeps the caller's array without copying it.
        this.points = value;
    }
}
