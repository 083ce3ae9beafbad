/*
 * Stores one polypolygon record with 16-bit points as a bounds rectangle plus a jagged point
 * array, one inner array per polygon, filled through the setters after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyPolygon16 record type class.
 */
public final class EmfPolyPolygon16 extends EmfDrawingRecordType {
	
	private Rectangle bounds = new Rectangle();
	private Point[][] points;

	public EmfPolyPolygon16(EmfRecord previousRecord) {
        super(previousRecord);
    }	

	public EmfPolyPolygon16() {
        super(91); // EMR_POLYPOLYGON16
    }	

    public Rectangle getBounds() {
        return this.bounds;
    }	

    public void setBounds(Rectangle value) {
        value.CloneTo(this.bounds);
    }

    public Point[][] getAPoints() {
        return this.points;
    }	

    /**
     * Keeps the caller's array itself, not a copy, so later edits to it show through getAPoints.
     */
    public void setAPoints(Point[][] value) {
        this.points = value;
    }
}
