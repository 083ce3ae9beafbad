/*
 * Pairs a short fill mode with an int reserved field. The short is signed, so a value above 32767
 * needs a cast and turns negative.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetPolyFillMode extends WmfObject {
    private short polyFillMode;
    private int reserved;

    public short getPolyFillMode() {
        return this.polyFillMode;
    }

    public void setPolyFillMode(short value) {
        this.polyFillMode = value;
    }

    public int getReserved() {
        return this.reserved;
    }

    public void setReserved(int value) {
        this.reserved = value;
    }
}
