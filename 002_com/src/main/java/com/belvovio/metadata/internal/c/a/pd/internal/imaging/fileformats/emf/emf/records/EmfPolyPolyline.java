/*
 * Stores one polypolyline record as a bounds rectangle and a jagged point array, one inner array
 * per line; the points stay null until setAPoints runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyPolyline record type class.
 */
public final class EmfPolyPolyline extends EmfDrawingRecordType {

	private Rectangle bounds = new Rectangle();
	private Point[][] points;

	public EmfPolyPolyline(EmfRecord previousRecord) {
        super(previousRecord);
    }	
	
	public EmfPolyPolyline() {
        super(7); // EMR_POLYPOLYLINE
    }	 
	
    public Rectangle getBounds() {
        return this.bounds;
    }	

    /**
     * The held rectangle object is never replaced; it is passed as the target of value.CloneTo,
     * and a null value throws NullPointerException.
     */
    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }	

	public Point[][] getAPoints() {
        return this.points;
    }	

    public void setAPoints(Point[][] value) {
        this.points = value;
    }
}
