/*
 * Keeps one int color reference, passed through unchanged by its getter and setter.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetBkColor extends WmfObject {
    private int colorRef;

    public int getColorRef() {
        return this.colorRef;
    }

    public void setColorRef(int value) {
        this.colorRef = value;
    }
}
