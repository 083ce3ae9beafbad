/*
 * Keeps an int alignment value next to an int reserved value; both start at 0 and are stored
 * exactly as passed.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetTextAlign extends WmfObject {
    private int textAlign;
    private int reserved;

    public int getTextAlign() {
        return this.textAlign;
    }

    public void setTextAlign(int value) {
        this.textAlign = value;
    }

    public int getReserved() {
        return this.reserved;
    }

    public void setReserved(int value) {
        this.reserved = value;
    }
}
