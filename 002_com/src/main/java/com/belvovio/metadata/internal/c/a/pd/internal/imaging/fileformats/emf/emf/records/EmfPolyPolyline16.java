/*
 * Stores one polypolyline record with 16-bit points: a bounds rectangle that getBounds hands out
 * by reference, and a jagged point array that is set and read as the same array object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyPolyline16 record type class.
 */
public final class EmfPolyPolyline16 extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
	private Point[][] points;

	public EmfPolyPolyline16(EmfRecord previousRecord) {
        super(previousRecord);
    }	

	public EmfPolyPolyline16() {
        super(90); // EMR_POLYPOLYLINE16
    }	

    /**
     * Returns the owned object itself, so changes made through it alter this record's bounds.
     */
    public Rectangle getBounds() {
        return this.bounds;
    }	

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
