/*
 * Drawing record for one pixel: a point and a color packed into an int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;

public final class EmfSetPixelV extends EmfDrawingRecordType {
    private Point pixel = new Point();
    private int argb32Color;

    public EmfSetPixelV(EmfRecord parent) {
        super(parent);
    }

    public EmfSetPixelV() {
        // Standalone form: passes type code 15 to the superclass.
        super(15);
    }

    public Point getPixel() {
        return this.pixel;
    }

    public void setPixel(Point value) {
        // Writes into the point created when the record was built, keeping the same instance. A
        // null value throws NullPointerException.
        value.CloneTo(this.pixel);
    }

    public int getArgb32Color() {
        return this.argb32Color;
    }

    public void setArgb32Color(int value) {
        this.argb32Color = value;
    }
}
