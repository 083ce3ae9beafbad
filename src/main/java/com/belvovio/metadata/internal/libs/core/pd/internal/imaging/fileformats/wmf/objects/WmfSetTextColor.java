/*
 * Stores an int color reference plus a separate extendedByte. The byte is signed, so an unsigned
 * 200 must be cast and reads back as -56.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetTextColor extends WmfObject {
    private int colorRef;
    private byte extendedByte;

    public int getColorRef() {
        return this.colorRef;
    }

    public void setColorRef(int value) {
        this.colorRef = value;
    }

    public byte getExtendedByte() {
        return this.extendedByte;
    }

    public void setExtendedByte(byte value) {
        this.extendedByte = value;
    }
}
