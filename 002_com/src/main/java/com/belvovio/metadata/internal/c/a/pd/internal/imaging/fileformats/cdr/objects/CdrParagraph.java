/*
 * A container for paragraph content that also stores a width and height, which are set directly
 * rather than computed from its children.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrParagraph extends CdrObjectContainer {
    private double width;
    private double height;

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
}
