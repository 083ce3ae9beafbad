/*
 * Stores a window scaling record as separate x and y numerator and denominator pairs; nothing here
 * divides them, so any values, including a zero denominator, are kept unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf ScaleWindowExtex record type class.
 */
public final class EmfScaleWindowExtex extends EmfStateRecordType {
	
    private int xNum;
    private int xDenom;
    private int yNum;
    private int yDenom;

    /**
     * Hands the given record to the parent only; the four pairs start at 0 and must be set
     * afterwards.
     */
    public EmfScaleWindowExtex(EmfRecord previousRecord)
    {
        super(previousRecord);
    }	

    public EmfScaleWindowExtex()
    {
        super(32); // EMR_SCALEWINDOWEXTEX
    }	

    public int getXNum() {
        return this.xNum;
    }	

    public void setXNum(int value) {
        this.xNum = value;
    }

    public int getXDenom() {
        return this.xDenom;
    }	

    public void setXDenom(int value) {
        this.xDenom = value;
    }

    public int getYNum() {
        return this.yNum;
    }	

    public void setYNum(int value) {
        this.yNum = value;
    }

    public int getYDenom() {
        return this.yDenom;
    }	

    public void setYDenom(int value) {
        this.yDenom = value;
    }
}
