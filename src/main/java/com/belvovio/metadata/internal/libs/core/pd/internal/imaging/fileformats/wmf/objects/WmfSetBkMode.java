/*
 * Stores a short mode value and a separate int reserved value; neither is validated or derived
 * from the other.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetBkMode extends WmfObject {
    private short bkMode;
    private int reserved;

    public short getBkMode() {
        return this.bkMode;
    }

    public void setBkMode(short value) {
        this.bkMode = value;
    }

    public int getReserved() {
        return this.reserved;
    }

    public void setReserved(int value) {
        this.reserved = value;
    }
}
