/*
 * Abstract base for operations that a TiffTagListHelper visitor walks through accept; each
 * operation can record a PointF2 owner, and onClipChange is an empty hook.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;

public abstract class ContentOperation {
    private PointF2 owner;

    public abstract void accept(TiffTagListHelper visitor) throws Exception;

    /**
     * Does nothing by default, so subclasses that ignore clip changes need not override it.
     */
    public void onClipChange(FloatPoint[] top, FloatPoint[] bottom, MatrixValue matrix) {

    }

    public PointF2 getOwner() {
        return this.owner;
    }

    public void setOwner(PointF2 value) {
        this.owner = value;
    }

}
