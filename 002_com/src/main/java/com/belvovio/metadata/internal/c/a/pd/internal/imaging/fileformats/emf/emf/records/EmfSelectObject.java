/*
 * Stores an object selection record's handle, an int the record keeps without checking.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf SelectObject record type class.
 */
public final class EmfSelectObject extends EmfRecord {

	private int objectHandle;

	/**
	 * Copies only size and type from the given record, so objectHandle starts at 0.
	 */
	public EmfSelectObject(EmfRecord previousRecord) {
        super(previousRecord);
    }	
	
	public EmfSelectObject() {
        super(37); // EMR_SELECTOBJECT
    }	
	
    public int getObjectHandle() {
        return this.objectHandle;
    }	

    public void setObjectHandle(int value) {
        this.objectHandle = value;
    }
}
