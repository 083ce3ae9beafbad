/*
 * Mutable point with double coordinates and an optional FontProgramOwner. translate shifts the
 * point in place, while copyPoint and clone each return a new point with the same coordinates but
 * no owner.
 */
package com.belvovio.metadata.internal.font.woff;

public class PointD implements PointMutable {

    private double x;
    private double y;

    PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    void setX(double value) {
        this.x = value;
    }

    public double getY() {
        return this.y;
    }

    void setY(double value) {
        this.y = value;
    }

    private FontProgramOwner owner;

    void setOwner(FontProgramOwner value) {
        owner = value;
    }

    @Override
    public PointMutable copyPoint() {
        return new PointD(this.x, this.y);
    }

    @Override
    public void translate(double dx, double dy) {
        this.x += dx;
        this.y += dy;
    }

    @Override
    public Object clone() {
        return new PointD(this.x, this.y);
    }
}
