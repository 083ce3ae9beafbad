/*
 * A mutable 2D point with an optional PointTag, moved in place by offset and by a
 * ComponentTransform. copy and clone both build a new point from x and y only, so neither carries
 * the tag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

public class Point2D2 implements Transformable
{
    private double x;

    private double y;

    private PointTag tag;

    Point2D2(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public double getX()
    {
        return this.x;
    }

    void setX(double value)
    {
        this.x = value;
    }

    public double getY()
    {
        return this.y;
    }

    void setY(double value)
    {
        this.y = value;
    }

    PointTag getTag()
    {
        return this.tag;
    }

    void setTag(PointTag value)
    {
        this.tag = value;
    }

    @Override
    public Transformable copy()
    {
        return new Point2D2(this.x, this.y);
    }

    @Override
    public void offset(double x, double y)
    {
        this.x += x;
        this.y += y;
    }

    @Override
    public void transform(ComponentTransform transform)
    {
        // transformPoint returns its results through one-element arrays, which are seeded with the
        // current coordinates; they are copied back only after the call, so both outputs are
        // computed from the original x and y.
        double[] rx = {this.x};
        double[] ry = {this.y};
        transform.transformPoint(this.x, this.y, rx, ry);
        this.x = rx[0];
        this.y = ry[0];
    }

    /**
     * Like copy, this leaves the tag null on the new point.
     */
    @Override
    public Object clone()
    {
        return new Point2D2(this.x, this.y);
    }
}
