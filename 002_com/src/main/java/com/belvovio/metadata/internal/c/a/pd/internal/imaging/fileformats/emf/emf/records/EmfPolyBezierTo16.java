package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyBezierTo16 record type class.
 */
public final class EmfPolyBezierTo16 extends EmfRecord {

    /**
     * The bounds object is owned by this record and is never replaced; setBounds copies into it,
     * so a caller holding the result of getBounds sees later changes.
     */
    private Rectangle bounds = new Rectangle();
	private Point points[];

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyBezierTo16(EmfRecord previousRecord) {
        // Copies only the size and type kept by the base record; the bounds and points start out
        // empty and must be set afterwards.
        super(previousRecord);
    }

    /**
     * Create new EmfPolyBezierTo16 record
     */
    public EmfPolyBezierTo16() {
        super(88); // EMR_POLYBEZIERTO16
    }

    /**
     * Gets EmfPolyBezierTo16 Bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Sets EmfPolyBezierTo16 bounds
     * 
     * @param value Rectangle to set as EmfPolyBezierTo16 bounds
     */
    public void setBounds(Rectangle value) {
        // Copies the given rectangle's values into the existing field instead of keeping the
        // caller's instance, so later changes to the argument do not reach this record. A null
        // argument throws.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyBezierTo16 points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolyBezierTo16 points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        // Stores the caller's array as is, so edits made to it afterwards show up in this record.
        // Null is accepted and is what the getter returns until a value is set.
        this.points = value;
    }
}
