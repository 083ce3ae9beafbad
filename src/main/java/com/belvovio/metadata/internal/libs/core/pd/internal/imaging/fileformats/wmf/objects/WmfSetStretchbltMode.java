/*
 * Stores an int stretch mode and an int reserved value, each through a plain getter and setter,
 * with no validation and no defaults beyond 0.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetStretchbltMode extends WmfObject {
    private int stretchMode;
    private int reserved;

    public int getStretchMode() {
        return this.stretchMode;
    }

    public void setStretchMode(int value) {
        this.stretchMode = value;
    }

    public int getReserved() {
        return this.reserved;
    }

    public void setReserved(int value) {
        this.reserved = value;
    }
}
