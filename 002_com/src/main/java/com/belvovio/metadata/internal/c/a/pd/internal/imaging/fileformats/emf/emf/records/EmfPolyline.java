/*
 * Stores one polyline record as a bounds rectangle and one point array. The bounds object is
 * created once with the record and updated in place, while setAPoints swaps the whole point array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf Polyline record type class.
 */
public final class EmfPolyline extends EmfDrawingRecordType {

	private Rectangle bounds = new Rectangle();
	private Point[] points;

	public EmfPolyline(EmfRecord previousRecord) {
        super(previousRecord);
    }	
	
	public EmfPolyline() {
        super(4); // EMR_POLYLINE
    }	

    public Rectangle getBounds() {
        return this.bounds;
    }	

    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public Point[] getAPoints() {
        return this.points;
    }	

    /**
     * Keeps the caller's array without copying.
     */
    public void setAPoints(Point[] value) {
        this.points = value;
    }
}
