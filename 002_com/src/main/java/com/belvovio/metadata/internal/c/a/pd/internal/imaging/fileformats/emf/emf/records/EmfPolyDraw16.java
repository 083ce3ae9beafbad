package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyDraw16 record type class.
 */
public final class EmfPolyDraw16 extends EmfDrawingRecordType {

    /**
     * Owned rectangle; the bounds setter copies into it and never reassigns the field.
     */
    private Rectangle bounds = new Rectangle();
	private Point[] points;
    /**
     * Meant to run parallel to points, but setting one array does not check or resize the other.
     */
    private byte[] types;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyDraw16(EmfRecord previousRecord) {
        // This class has no type-code constructor, so it can only be built from an existing
        // record, which supplies its type and size.
        super(previousRecord);
    }

    /**
     * Gets EmfPolyDraw16 record bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyDraw16 record bounds
     * 
     * @param value Rectangle to set as EmfPolyDraw16 record bounds
     */
    public void setBounds(Rectangle value) {
        // The argument is copied by value, so a null argument throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyDraw16 points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolyDraw16 points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        this.points = value;
    }

    /**
     * Gets abTypes array
     * 
     * @return
     */
    public byte[] getAbTypes() {
        return this.types;
    }

    /**
     * Sets abTypes array
     * 
     * @param value types array
     */
    public void setAbTypes(byte[] value) {
        // Kept by reference; its length is not checked against points.
        this.types = value;
    }
}
