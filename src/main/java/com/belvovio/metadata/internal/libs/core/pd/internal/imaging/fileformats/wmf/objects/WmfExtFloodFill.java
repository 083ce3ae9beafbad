/*
 * Adds an unchecked int mode to the inherited flood fill color and start point.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfExtFloodFill extends WmfFloodFill {
    private int mode;

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }
}
