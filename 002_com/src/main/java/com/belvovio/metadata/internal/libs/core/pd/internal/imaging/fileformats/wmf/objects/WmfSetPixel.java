/*
 * Adds an int color reference to the position inherited from WmfPointObject, stored without any
 * check.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetPixel extends WmfPointObject {
    private int colorRef;

    public int getColorRef() {
        return this.colorRef;
    }

    public void setColorRef(int value) {
        this.colorRef = value;
    }
}
