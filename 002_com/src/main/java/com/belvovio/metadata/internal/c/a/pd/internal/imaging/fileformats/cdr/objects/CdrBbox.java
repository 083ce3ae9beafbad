/*
 * A container that also holds two corner points, (x0, y0) and (x1, y1), in either order, and
 * derives a normalised rectangle from them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.BitUtils;

public class CdrBbox extends CdrObjectContainer {
    private double x0;
    private double y0;
    private double x1;
    private double y1;

    public final double getX0() {
        return this.x0;
    }

    public final void setX0(double value) {
        this.x0 = value;
    }

    public final double getY0() {
        return this.y0;
    }

    public final void setY0(double value) {
        this.y0 = value;
    }

    public final double getX1() {
        return this.x1;
    }

    public final void setX1(double value) {
        this.x1 = value;
    }

    public final double getY1() {
        return this.y1;
    }

    public final void setY1(double value) {
        this.y1 = value;
    }

    /**
     * Takes the smaller x, so corners stored right to left still give the left edge; for x0 = 10
     * and x1 = 4 it returns 4.
     */
    public final double getX() {
        return this.x0 < this.x1 ? this.x0 : this.x1;
    }

    public final double getY() {
        return this.y0 < this.y1 ? this.y0 : this.y1;
    }

    /**
     * Uses BitUtils.abs on x1 - x0, so for x0 = 10 and x1 = 4 the width is 6 rather than -6;
     * getHeight works the same way on y.
     */
    public final double getWidth() {
        return BitUtils.abs(this.x1 - this.x0);
    }

    public final double getHeight() {
        return BitUtils.abs(this.y1 - this.y0);
    }
}
