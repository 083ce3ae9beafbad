/*
 * Stores one rectangle record, whose single box rectangle is created with the record and then
 * updated in place by setBox.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

/**
 * Emf Rectangle record type class.
 */
public final class EmfRectangle extends EmfDrawingRecordType {

	private Rectangle box = new Rectangle();

	public EmfRectangle(EmfRecord previousRecord) {
        super(previousRecord);
    }

	public EmfRectangle() {
        super(43); // EMR_RECTANGLE
    }	

	/**
	 * Gets box Rectangle
	 * @return
	 */
    public Rectangle getBox() {
        return this.box;
    }	

    /**
     * A null value throws NullPointerException, since CloneTo is called on it.
     */
    public void setBox(Rectangle value) {
        value.CloneTo(this.box);
    }	
}
