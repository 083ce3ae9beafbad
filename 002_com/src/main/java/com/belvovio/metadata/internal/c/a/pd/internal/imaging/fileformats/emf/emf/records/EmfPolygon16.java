/*
 * Stores one polygon record with 16-bit points as a bounds rectangle and a single point array; the
 * points are null until setAPoints is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf Polygon16 record type class.
 */
public final class EmfPolygon16 extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
	private Point[] points;

	public EmfPolygon16(EmfRecord previousRecord) {
        super(previousRecord);
    }	

	public EmfPolygon16() {
        super(86); // EMR_POLYGON16
    }	

    public Rectangle getBounds() {
        return this.bounds;
    }	

    /**
     * Writes through value.CloneTo into the rectangle created with the field, so a null value
     * throws NullPointerException.
     */
    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public Point[] getAPoints() {
        return this.points;
    }	

    public void setAPoints(Point[] value) {
        this.points = value;
    }
}
