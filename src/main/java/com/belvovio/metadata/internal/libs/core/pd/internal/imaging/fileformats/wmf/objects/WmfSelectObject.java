/*
 * Identifies a graphic object either by reference or by an int index.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSelectObject extends WmfObject {
    private WmfGraphicObject graphicObject;

    public WmfSelectObject(WmfGraphicObject graphicObject) {
        this.graphicObject = graphicObject;
    }

    public WmfSelectObject() {
    }

    private int objectIndex;

    public int getObjectIndex() {
        // A graphic object passed to the constructor overrides the stored index. The no-argument
        // constructor leaves it null, so setObjectIndex then decides the result.
        return this.graphicObject != null ? this.graphicObject.getIndex() : this.objectIndex;
    }

    public void setObjectIndex(int value) {
        this.objectIndex = value;
    }
}
