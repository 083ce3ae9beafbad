/*
 * Stores a palette selection record's ihPal value; there is no no-argument constructor, so
 * instances are made from an existing record and ihPal reads 0 until set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf SelectPalette record type class.
 */
public final class EmfSelectPalette extends EmfObjectManipulationRecordType {
	
    private int ihPal;

    public EmfSelectPalette(EmfRecord previousRecord) {
        super(previousRecord);
    }	

    public int getIhPal() {
        return this.ihPal;
    }	

    public void setIhPal(int value) {
        this.ihPal = value;
    }
}
