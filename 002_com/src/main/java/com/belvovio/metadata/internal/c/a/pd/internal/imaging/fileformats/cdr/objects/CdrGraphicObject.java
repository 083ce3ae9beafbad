/*
 * Base for drawable objects: adds a width and height plus pixel bounds, which start as a new
 * RectangleF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;

public abstract class CdrGraphicObject extends CdrObject {
    private double width;
    private double height;
    private RectangleF boundsInPixels;

    public CdrGraphicObject() {
        this.boundsInPixels = new RectangleF();
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double value) {
        this.width = value;
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
    }

    /**
     * Both bounds accessors go through Clone instead of sharing the field, so changes must go back
     * through setBoundsInPixels; a null argument to the setter fails when Clone is called on it.
     */
    public final RectangleF getBoundsInPixels() {
        return this.boundsInPixels.Clone();
    }

    public final void setBoundsInPixels(RectangleF value) {
        this.boundsInPixels = value.Clone();
    }
}
