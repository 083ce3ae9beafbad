/*
 * Stores a clip path selection record whose regionMode int is kept as given with no check, and
 * reads 0 until setRegionMode is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf SelectClipPath record type class.
 */
public final class EmfSelectClipPath extends EmfClippingRecordType
{
    private int regionMode;

    public EmfSelectClipPath(EmfRecord previousRecord)
    {
        super(previousRecord);
    }	
	
    public EmfSelectClipPath()
    {
        super(67); // EMR_SELECTCLIPPATH
    }	

    public int getRegionMode() {
        return this.regionMode;
    }	

    public void setRegionMode(int value) {
        this.regionMode = value;
    }
}
