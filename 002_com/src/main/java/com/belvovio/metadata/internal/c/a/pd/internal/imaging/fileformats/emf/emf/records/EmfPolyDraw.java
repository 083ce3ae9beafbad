package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf PolyDraw record type class.
 */
public final class EmfPolyDraw extends EmfDrawingRecordType {

    private Rectangle bounds = new Rectangle();
	private Point[] points;
    /**
     * Expected to be paired one to one with points, but nothing here checks that the two arrays
     * have the same length.
     */
    private byte[] types;

    /**
     * Returns copy of referenced EmfRecord
     * 
     * @param previousRecord Referenced EmfRecord
     */
    public EmfPolyDraw(EmfRecord previousRecord) {
        // Only the base type and size are carried over; points, types and bounds must be filled in
        // afterwards.
        super(previousRecord);
    }

    /**
     * Creates new EmfPolyDraw record type
     */
    public EmfPolyDraw() {
        super(56); // EMR_POLYDRAW
    }

    /**
     * Gets EmfPolyDraw record bounds
     * 
     * @return
     */
    public Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Sets EmfPolyDraw record bounds
     * 
     * @param value Rectangle to set as EmfPolyDraw record bounds
     */
    public void setBounds(Rectangle value) {
        // Copies into the owned rectangle rather than replacing it, so the argument must not be
        // null.
        value.CloneTo(this.bounds);
    }

    /**
     * Gets EmfPolyDraw points
     * 
     * @return
     */
    public Point[] getAPoints() {
        return this.points;
    }

    /**
     * Sets EmfPolyDraw points
     * 
     * @param value Points array
     */
    public void setAPoints(Point[] value) {
        this.points = value;
    }

	/**
	 * Gets abTypes array
	 * @return
	 */
	public byte[] getAbTypes()
	{
		return this.types;
	}

	/**
	 * Sets abTypes array
	 * @param value types array
	 */
	public void setAbTypes(byte[] value) {
        // Stored by reference with no length check against the points array.
        this.types = value;
    }
}
