/*
 * Holds five integer values (bit depth, color type, filter type, row byte count and buffer
 * position) behind getters and setters with no checks; all of them start at zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.decodestate;

/**
 * Current state of image decoder
 */
class DecodeState {
    private int bitDepth;
    private int colorType;
    private int filterType;
    private int rowBytes; //a bytes count in a row 
    private int bufferPos; //position of buffer 


    /**
     * The constructor goes through the public setters, so a subclass that overrides one of them
     * would run that override during construction.
     */
    public DecodeState() {
        setBitDepth(0);
        setColorType(0);
        setFilterType(0);
        setRowBytes(0);
        setBufferPos(0);
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getRowBytes() {
        return rowBytes;
    }

    public void setRowBytes(int rowBytes) {
        this.rowBytes = rowBytes;
    }

    public int getBufferPos() {
        return bufferPos;
    }

    public void setBufferPos(int bufferPos) {
        this.bufferPos = bufferPos;
    }

}
