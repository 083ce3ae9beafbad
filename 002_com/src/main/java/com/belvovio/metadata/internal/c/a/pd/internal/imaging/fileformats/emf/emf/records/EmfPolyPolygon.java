package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyPolygon record type class.
 */
public final class EmfPolyPolygon extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
	/**
	 * One inner array per polygon; both the outer and inner arrays are stored by reference, and
	 * null is allowed until set.
	 */
	private Point[][] points;


    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyPolygon(EmfRecord previousRecord) {
        // Carries over only the base type and size from the given record.
        super(previousRecord);
    }

    /**
     * Create new EmfPolyPolygon record type
     */
    public EmfPolyPolygon() {
        super(8); // EMR_POLYPOLYGON
    }

    /**
     * Gets EmfPolyPolygon bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyPolygon bounds
     * 
     * @param value Rectangle to set as EmfPolyPolygon bounds
     */
    public void setBounds(Rectangle value) {
        // Copies the values into the owned rectangle; a null value throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyPolygon points
     * 
     * @return
     */
    public Point[][] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolyPolygon points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[][] value) {
        // The jagged array is kept as given, with no copying and no check for empty or null inner
        // arrays.
        this.points = value;
    }
}
