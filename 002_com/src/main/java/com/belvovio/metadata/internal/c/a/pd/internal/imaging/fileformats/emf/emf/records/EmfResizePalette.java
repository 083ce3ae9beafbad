/*
 * Stores a palette resize record's ihPal value; with only the copying constructor, instances come
 * from an existing record and ihPal reads 0 until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf ResizePalette record type class.
 */
public final class EmfResizePalette extends EmfObjectManipulationRecordType {
	
    private int ihPal;

    public EmfResizePalette(EmfRecord previousRecord)
    {
        super(previousRecord);
    }	

    public int getIhPal() {
        return this.ihPal;
    }	

    public void setIhPal(int value) {
        this.ihPal = value;
    }
}
