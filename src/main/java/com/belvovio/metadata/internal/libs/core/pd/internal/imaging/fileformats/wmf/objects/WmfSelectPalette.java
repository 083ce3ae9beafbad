/*
 * Holds only an int object index, without the graphic object lookup that WmfSelectObject does.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSelectPalette extends WmfObject {
    private int objectIndex;

    public int getObjectIndex() {
        return this.objectIndex;
    }

    public void setObjectIndex(int value) {
        this.objectIndex = value;
    }
}
