package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf Polygon record type class.
 */
public final class EmfPolygon extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
    /**
     * Null until set; the array is stored by reference.
     */
    private Point[] points;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolygon(EmfRecord previousRecord) {
        // Takes the type and size from the given record; the points must be assigned separately.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolygon record type
     */
    public EmfPolygon() {
        super(3); // EMR_POLYGON
    }

    /**
     * Gets EmfPolygon bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolygon bounds
     * 
     * @param value Rectangle to set as EmfPolygon bounds
     */
    public void setBounds(Rectangle value) {
        // Copies into the owned rectangle, so a null argument throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolygon points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolygon points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        // Stores the caller's array with no copy and no minimum point count.
        this.points = value;
    }
}
